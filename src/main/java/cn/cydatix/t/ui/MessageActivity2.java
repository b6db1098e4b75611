/*
 * Shows the comments a user has received, or those the user has written, for whichever account is
 * active, CMCC or Sina, as chosen by WeiBoApplication.currentSinaOrCmcc. The activity builds a
 * list, footer, adapter and loading view for each account, but puts only the active account's view
 * into the ViewPager. Start-up, pull-down, footer "more", tab messages and group picks all lead to
 * sendHomeTimeline or getCommentByMe. Their callbacks fill remarkList or sinaRemarkList, then call
 * updateRequestRemark or updateRequestSinaRemark by reflection from a method-name string. Tapping
 * a row opens an action dialog that can reply, delete, open the original post or open the author's
 * profile.
 */
package cn.cydatix.t.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.SplashActivity;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.ViewPageAdapter;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.components.WeiboFeedListAdapter;
import cn.cydatix.t.domain.Feed;
import cn.cydatix.t.domain.Module;
import cn.cydatix.t.domain.User;
import cn.cydatix.t.msg.CommentByMeUser;
import cn.cydatix.t.msg.CommentDestoryUser;
import cn.cydatix.t.msg.CommentToMeUser;
import cn.cydatix.t.msg.StatusShowUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.FooterItem;
import cn.cydatix.t.tool.Group;
import cn.cydatix.t.tool.LoadingGif;
import cn.cydatix.t.tool.PullDownViewGroup;
import cn.cydatix.t.tool.TitleNotify;
import cn.cydatix.t.tool.Tools;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity2 extends BasicActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullDownViewGroup.MyPullDownListener {
	/**
	 * The widget fields below hold the views built in onCreate; the click handlers and request
	 * callbacks compare against them to route each event to the right account.
	 */
	Button b;
	public LoadingGif remarkLoadingGif;
	public LoadingGif sinaRemarkLoadingGif;
	/**
	 * Each account has its own adapter, list, footer and pull-down group: "remark" names the CMCC
	 * side and "sinaRemark" the Sina side.
	 */
	private WeiboFeedListAdapter remarkAdapter;
	private WeiboFeedListAdapter sinaRemarkAdapter;
	/**
	 * These lists back the adapters and are changed only in the request callbacks and after a
	 * delete, and rows are looked up by the position of the tapped item.
	 */
	private ArrayList<Feed> remarkList;
	private ArrayList<Feed> sinaRemarkList;
	private FooterItem cmccFooterItem;
	private FooterItem sinaFooterItem;

	private PullDownViewGroup sinaPullDownViewGroup;
	private PullDownViewGroup cmccPullDownViewGroup;

	private ViewPager viewPager;
	
	public Group group;
	private LinearLayout groupLayout;
	private View homegroupLayout;
	private RelativeLayout titleReLayout;
	private LinearLayout lly;
	private ProgressBar refreshProgressBar;
	private LinearLayout svParentLly;
	private GestureDetector mDetector;
	private ImageView publicBTN;

	/**
	 * Stays -1 until a row is tapped; onItemClick sets it, and the dialog and delete handlers then
	 * read it as the index into the active list.
	 */
	private int messageRemarkPosition = -1;
	private int atmePosition = -1;
	private String dialogStr = "";

	public List<View> pagerList;
	/**
	 * Set to 0 in onResume and to 1 in onPause.
	 */
	public  int ispause = 0;
	/**
	 * Shared request engine taken from SimpleHttpEngine.instance(); every request in this activity
	 * goes through it.
	 */
	private SimpleHttpEngine sengine = SimpleHttpEngine.instance();
	/**
	 * Each request callback sets its flag to true once data has loaded for its account and list
	 * type.
	 */
	private boolean remarkHasData = false;
	private boolean sinaRemarkHasData = false;
	private boolean remarkByMeHasData = false;
	private boolean sinaremarkByMeHasData = false;
	
	/**
	 * Says why a load was started: init, pull and tab replace the list in the success callbacks,
	 * while more appends to it.
	 */
	private enum getDataMethod {
		init, more, pull, tab;
	}

	/**
	 * Installed as app.commentMessageHandler in onCreate so that code outside this activity can
	 * post message 1113 to ask for a refresh. If the active account has no logged-in user, the
	 * login prompt is shown instead.
	 */
	public Handler commentMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1113:
				if (!WeiBoApplication.currentSinaOrCmcc) {
					if (WeiBoApplication.user == null) {
						remarkLoadingGif.showLogin();
					} else {
						refrushForTab();
					}
				} else {
					if (WeiBoApplication.sinauser == null) {
						sinaRemarkLoadingGif.showLogin();
					} else {
						sinaRefrushForTab();
					}
				}
				break;
			}
		}
	};

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before anything else so that a message posted while the views are still being
		// built still reaches this instance.
		app.commentMessageHandler = commentMessageHandler;
		
		// The GestureDetector is fed from the pager's touch listener below and turns horizontal
		// flings into tab switches in the parent activity.
		mDetector = new GestureDetector(this, gestureListener);
		setContentView(R.layout.messages);
		setUpBack();
		svParentLly = (LinearLayout) findViewById(R.id.sv_parent_lly);
		groupLayout = (LinearLayout) findViewById(R.id.line_data);
		
		homegroupLayout = View.inflate(this, R.layout.home_group_layout, null);
		ImageView titleIcon = (ImageView) homegroupLayout.findViewById(R.id.titleIcon);
		if (WeiBoApplication.currentSinaOrCmcc) {
			titleIcon.setImageResource(R.drawable.marker_sina);
		}
		homegroupLayout.setOnClickListener(this);
		this.addLeftView(homegroupLayout);
		setTitle("收到的评论");
		
		// The group popup toggles between "comments to me" and "comments by me"; its choice comes
		// back through groupMethodCall.
		if (group == null) {
			group = new Group(this, svParentLly, homegroupLayout, groupLayout, false);
		}
		// Tapping the popup's backdrop closes the popup.
		groupLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (group != null) group.notShow();
			}
		});
		refreshProgressBar = (ProgressBar) this.findViewById(R.id.refresh_progress_bar);

		publicBTN = this.createTitleImageView();
		WeiBoApplication.themeTools.setThemeImageResource(publicBTN, "write_icon_show");
		this.addRightView(publicBTN);
		publicBTN.setOnClickListener(this);

		// CMCC list wiring: the footer is added before setAdapter, and this list alone gets a
		// long-click listener.
		cmccPullDownViewGroup = new PullDownViewGroup(this);
		cmccPullDownViewGroup.setRefreshListener(this);
		cmccFooterItem = new FooterItem(this);
		cmccPullDownViewGroup.myListView.addFooterView(cmccFooterItem
				.homeListFootView);
		remarkAdapter = new WeiboFeedListAdapter(this);
		cmccPullDownViewGroup.myListView.setAdapter(remarkAdapter);
		cmccPullDownViewGroup.myListView.setOnItemClickListener(this);
		cmccPullDownViewGroup.myListView.setOnItemLongClickListener(this);
		remarkList = new ArrayList<Feed>();
		
		sinaPullDownViewGroup = new PullDownViewGroup(this);
		sinaPullDownViewGroup.setRefreshListener(this);
		sinaFooterItem = new FooterItem(this);
		sinaPullDownViewGroup.myListView.addFooterView(sinaFooterItem
				.homeListFootView);
		sinaRemarkAdapter = new WeiboFeedListAdapter(this);
		sinaPullDownViewGroup.myListView.setAdapter(sinaRemarkAdapter);
		sinaPullDownViewGroup.myListView.setOnItemClickListener(this);
		sinaRemarkList = new ArrayList<Feed>();

		viewPager = (ViewPager) findViewById(R.id.pagerLayout);
		pagerList = new ArrayList<View>();

		// Each LoadingGif wraps its pull-down group and supplies the loading, failure, login and
		// data states plus the retry and login buttons handled in onClick.
		remarkLoadingGif = new LoadingGif(this, cmccPullDownViewGroup);
		remarkLoadingGif.but_loadfresh.setOnClickListener(this);
		remarkLoadingGif.but_tologin.setOnClickListener(MessageActivity2.this);

		sinaRemarkLoadingGif = new LoadingGif(this, sinaPullDownViewGroup);
		sinaRemarkLoadingGif.but_loadfresh.setOnClickListener(this);
		sinaRemarkLoadingGif.but_tologin.setOnClickListener(this);

		// The pager always holds a single page, the active account's view, so a fling here
		// switches parent tabs rather than pager pages.
		if (WeiBoApplication.currentSinaOrCmcc) {
			pagerList.add(sinaRemarkLoadingGif.getViewGroup());
		} else {
			pagerList.add(remarkLoadingGif.getViewGroup());
		}
		viewPager.setAdapter(new ViewPageAdapter(pagerList));
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return mDetector.onTouchEvent(event);
			}
		});
		// The first load runs only when the active account has a user, because the request methods
		// read that user's sId; otherwise the login prompt is shown.
		if (WeiBoApplication.currentSinaOrCmcc) {
			if (WeiBoApplication.sinauser != null) {
				sinarequestRemark();
			} else {
				sinaRemarkLoadingGif.showLogin();
			}
		} else {
			if (WeiBoApplication.user == null) {
				remarkLoadingGif.showLogin();
			} else {
				requestRemark();
			}
		}
	}

	
	@Override
	protected void onResume() {
		// If anything in the resume steps throws, the app restarts from SplashActivity and this
		// activity finishes. The second super.onResume() call keeps the lifecycle contract
		// satisfied on that path.
		try {
			super.onResume();
			// Syncs the pager with the account the app currently has selected.
			Tools.setCurrentTabCmccOrSina(viewPager, app);
			ispause = 0;
		} catch (Exception e) {
			Log.d("eorror_exit", "this is MessageActivity onResume()");
			e.printStackTrace();
			startActivity(new Intent(this, SplashActivity.class));
			super.onResume();
			finish();
			return;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is saved for the dialog's click handler, because the dialog is rebuilt on
		// each tap and does not receive the row itself.
		this.messageRemarkPosition = position;
		getMyDialog().show();
	}

	/**
	 * Returns false, so the long press is not consumed.
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return false;
	}

	
	/**
	 * Called by PullDownViewGroup on a pull gesture; it refreshes only the active account's list.
	 */
	public void onPullRefresh() {
		if (WeiBoApplication.currentSinaOrCmcc) {
			sinaRefrushForDrag();
		} else {
			refrushForDrag();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		ispause = 1;
	}

	@Override
	protected void onDestroy() {
		// Drops any pending refresh message, and clears the application's handler only if it still
		// points here, so a newer instance's registration is left alone.
		commentMessageHandler.removeMessages(1113);
		if (app.commentMessageHandler == commentMessageHandler) {
			app.commentMessageHandler = null;
		}
		super.onDestroy();
	}

	// 左右滑动切换标签页
	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			if (Math.abs(velocityX) > Math.abs(velocityY)) {
				if (velocityX > 0) {
					((CMCCTabActivity)getParent()).setTab("tabMessage");
				} else {
					if (!WeiBoApplication.currentSinaOrCmcc) {
						((CMCCTabActivity)getParent()).setTab("tabMore");
					} else {
						((CMCCTabActivity)getParent()).setTab("tabProfile");
					}
				}
			}
			return true;
		}
	};

	/**
	 * Called with the group popup's selection: position 0 means comments to me, and any other
	 * position means comments by me. The choice is stored in isCommentToMe, which every later
	 * refresh, more and dialog path reads, and the list is reloaded from the start with init.
	 */
	public void groupMethodCall(Integer position, String groupStringTitle) {
		isCommentToMe = position == 0;
		
		if (isCommentToMe) {
			if (WeiBoApplication.currentSinaOrCmcc) {
				setTitle(groupStringTitle);
				sinaRemarkLoadingGif.showLoading();
				sendHomeTimeline("0", "0", "updateRequestSinaRemark",
						getDataMethod.init);
			} else {
				setTitle(groupStringTitle);
				remarkLoadingGif.showLoading();
				sendHomeTimeline("0", "0", "updateRequestRemark",
						getDataMethod.init);
			}
		} else {
			if (WeiBoApplication.currentSinaOrCmcc) {
				setTitle(groupStringTitle);
				sinaRemarkLoadingGif.showLoading();
				getCommentByMe("0", "0", "updateRequestSinaRemark",
						getDataMethod.init);
			} else {
				setTitle(groupStringTitle);
				remarkLoadingGif.showLoading();
				getCommentByMe("0", "0", "updateRequestRemark",
						getDataMethod.init);
			}
		}

		
	}

	/**
	 * Dispatches on identity: the retry and login buttons of either loading view, the footers, the
	 * write button, and the title group that toggles the popup.
	 */
	public void onClick(View v) {
		super.onClick(v);
		if (remarkLoadingGif.but_loadfresh == v) {
			remarkLoadingGif.showLoading();
			refrushFeed();
		} else if (sinaRemarkLoadingGif.but_loadfresh == v) {
			sinaRemarkLoadingGif.showLoading();
			sinaRefrushFeed();
		} else if (remarkLoadingGif.but_tologin == v
				|| sinaRemarkLoadingGif.but_tologin == v) {
			
			// Login replaces this activity: it is finished after the login screen starts.
			Intent toLogin = new Intent(this, NewLoginActivity.class);
			startActivity(toLogin);
			finish();
		} else if (v == cmccFooterItem.homeListFootView) {
			// If the footer's progress bar is already visible, a load-more request is in flight,
			// so a second tap does nothing.
			if (!cmccFooterItem.footProgressBar.isShown()) {
				remarkMore();
				cmccFooterItem.showProgress(true);
			}
		} else if (v == sinaFooterItem.homeListFootView) {
			if (!sinaFooterItem.footProgressBar.isShown()) {
				sinaRemarkMore();
				sinaFooterItem.showProgress(true);
			}
		} else if (v == publicBTN) {
			Intent intent = new Intent();
			intent.setClass(this, PublicActivity.class);
			startActivity(intent);
		} else if (v == homegroupLayout) {
			if (null != group) {
				if (group.showOrNot) {
					group.notShow();
				} else {
					group.show(WeiBoApplication.currentSinaOrCmcc, null);
				}
			}
		}
	}

	/**
	 * The menu depends on isCommentToMe: received comments give reply, original, profile and
	 * cancel, while own comments give delete, original and cancel. The handler therefore treats
	 * index 0 as reply or delete and acts on index 2 only for received comments; in the
	 * own-comments menu index 2 is cancel and does nothing.
	 */
	public AlertDialog getMyDialog() {
		String[] items = null;
		if (isCommentToMe) {
			items = new String[] { "回复评论", "查看微博原文", "查看TA的资料", "取消" };
		} else {
			items = new String[] { "删除评论", "查看微博原文", "取消" };
		}
		AlertDialog dialog = new AlertDialog.Builder(
				MessageActivity2.this).setTitle("微博功能").setItems(items,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Feed feed = null;
						String root_id = "";

						// The row comes from the active account's list at messageRemarkPosition,
						// which onItemClick set before showing the dialog.
						if (WeiBoApplication.currentSinaOrCmcc) {
							feed = sinaRemarkList.get(messageRemarkPosition);
							root_id = sinaRemarkList.get(messageRemarkPosition).root_id;
						} else {
							feed = remarkList.get(messageRemarkPosition);
							root_id = remarkList.get(messageRemarkPosition).root_id;
						}
						switch (which) {
						case 1:
							getFeed(root_id);
							break;
						case 0:
							if (isCommentToMe) {
								Intent intent = new Intent();
								intent.putExtra("feed", feed);
								intent.putExtra("remark_flag", true);
								intent.putExtra("flag", 3);
								intent.putExtra("rootId", root_id);
								intent.setClass(MessageActivity2.this,
										PublicActivity.class);
								startActivity(intent);
							} else {
								delectMyComment(feed.id, messageRemarkPosition);
							}
							break;
						case 2:
							if (isCommentToMe) {
								Intent intent = new Intent();
								intent.putExtra("userId", feed.user_id);
								intent.setClass(MessageActivity2.this,
										HimUserInformationActivity.class);
								startActivity(intent);
							}
							break;
						}
					}
				}).create();

		return dialog;
	}

	/**
	 * Loads the full post for statusId and opens it in BlogContentActivity. Progress dialog 265 is
	 * shown first and removed in both callbacks, so onCreateDialog builds a new one on the next
	 * call. The active account must have a user, because its sId is read directly.
	 */
	public void getFeed(String statusId) {
		showDialog(265);

			String sId;
			if (WeiBoApplication.currentSinaOrCmcc) {
				sId = WeiBoApplication.sinauser.sId;
			} else {
				sId = WeiBoApplication.user.sId;
			}

			StatusShowUser.Request request = new StatusShowUser.Request(sId, statusId);
			try {
				
				sengine.sendRequest(
						WeiBoApplication.currentSinaOrCmcc ? TypeDefine.MODULE_SINA : TypeDefine.MODULE_CMCC, false,
						TypeDefine.MSG_STATUS_SHOW, request,
						new SimpleHttpSessionCallback() {
							public void onFailure(int msgModule, Object[] msgID,
									int status, Object reqObj, int customErrorCode,
									String customErrorDesc) {
								removeDialog(265);
								// Error code 17401 gets the "original deleted" toast; every other
								// failure gets a generic retry message.
								if (customErrorCode == 17401) {
									Toast.makeText(
											MessageActivity2.this,
											"原文已被删除！",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(
											MessageActivity2.this,
											"请求失败，请稍候再试",
											Toast.LENGTH_SHORT).show();
								}
							}

							public void onSuccess(int msgModule, Object[] msgID,
									Object resObj) {
								removeDialog(265);
								StatusShowUser.Respond result = (StatusShowUser.Respond) resObj;
								Feed feed = result.feed;
								Intent intent = new Intent(
										MessageActivity2.this,
										BlogContentActivity.class);
								intent.putExtra("feed", feed);
								startActivity(intent);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		
	}

	/**
	 * Builds the dialogs requested with showDialog: 295 is the action menu and 265 is the loading
	 * spinner used by getFeed.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 295:
			return getMyDialog();
		case 265:
			return Tools.createProgressDialog(this,
					this.getString(R.string.load_data));
		}
		return super.onCreateDialog(id);
	}

	/**
	 * True shows comments received and false shows the user's own comments; only groupMethodCall
	 * changes it.
	 */
	private boolean isCommentToMe = true;

	// 刷新微博评论
	public void refrushFeed() {
		// Reloads the CMCC list from the start; max_id "0" later makes updateRequestRemark scroll
		// to the top.
		if (isCommentToMe)
			sendHomeTimeline("0", "0", "updateRequestRemark",
					getDataMethod.init);
		else
			getCommentByMe("0", "0", "updateRequestRemark", getDataMethod.init);
	}

	// 更新最新的未读微博
	public void refrushForDrag() {
		String id = "";
		if (remarkList.size() > 0) {
			id = remarkList.get(0).id;
		}
		// A pull sends "0" as both ids, so the whole first page is fetched again and the list is
		// replaced in the callback rather than merged.
		if (isCommentToMe)
			sendHomeTimeline("0", "0", "updateRequestRemark", getDataMethod.pull);
		else
			getCommentByMe("0", "0", "updateRequestRemark", getDataMethod.pull);
	}

	// 在点击tab按钮时触发
	public void refrushForTab() {
		// The loading flag stops a second tab-triggered request from starting while one is still
		// in progress.
		if (!remarkLoadingGif.loading) {
			remarkLoadingGif.showLoading();
			if (isCommentToMe)
				sendHomeTimeline("0", "0", "updateRequestRemark",
						getDataMethod.tab);
			else
				getCommentByMe("0", "0", "updateRequestRemark",
						getDataMethod.tab);
		}
	}

	// 加载历史数据
	public void remarkMore() {
		// Pages backwards from the last loaded item. For example, if 20 comments are loaded and
		// the last id is "881", the request goes out with max_id "881", and because the method is
		// more the results are appended, not swapped in.
		String minId = "0";
		if (remarkList.size() > 0) {
			minId = remarkList.get(remarkList.size() - 1).id;
		}
		if (isCommentToMe)
			sendHomeTimeline(minId, "0", "updateRequestRemark", getDataMethod.more);
		else
			getCommentByMe(minId, "0", "updateRequestRemark", getDataMethod.more);
	}

	// 取得最新评论
	public void requestRemark() {

		// The loading state is shown before the request goes out, and showData in the success
		// callback replaces it.
		remarkLoadingGif.showLoading();
		if (isCommentToMe)
			sendHomeTimeline("0", "0", "updateRequestRemark", getDataMethod.init);
		else
			getCommentByMe("0", "0", "updateRequestRemark", getDataMethod.init);

	}

	// *******************************新浪微博取得数据开始
	// ***********************************************//

	// 刷新微博评论
	public void sinaRefrushFeed() {
		// The Sina methods below mirror the CMCC ones and differ only in the list they use and in
		// the updateRequestSinaRemark callback name they pass.
		if (isCommentToMe)
			sendHomeTimeline("0", "0", "updateRequestSinaRemark",
					getDataMethod.init);
		else
			getCommentByMe("0", "0", "updateRequestSinaRemark",
					getDataMethod.init);
	}

	// 更新最新的未读微博
	public void sinaRefrushForDrag() {
		String id = "";
		if (sinaRemarkList.size() > 0) {
			id = sinaRemarkList.get(0).id;

		}
		// As with CMCC, a pull fetches from "0" and the list is replaced.
		if (isCommentToMe)
			sendHomeTimeline("0", "0", "updateRequestSinaRemark",
					getDataMethod.pull);
		else
			getCommentByMe("0", "0", "updateRequestSinaRemark",
					getDataMethod.pull);
	}

	// 在点击tab按钮时触发
	public void sinaRefrushForTab() {
		// Guarded by the Sina loading view's flag, in the same way as refrushForTab.
		if (!sinaRemarkLoadingGif.loading) {
			sinaRemarkLoadingGif.showLoading();
			if (isCommentToMe)
				sendHomeTimeline("0", "0", "updateRequestSinaRemark",
						getDataMethod.tab);
			else
				getCommentByMe("0", "0", "updateRequestSinaRemark",
						getDataMethod.tab);
		}
	}

	// 加载历史数据
	public void sinaRemarkMore() {
		// Uses the id of the last Sina item as max_id, or "0" when the list is empty, in which
		// case the first page is fetched and appended.
		String minId = "0";
		if (sinaRemarkList.size() > 0) {
			minId = sinaRemarkList.get(sinaRemarkList.size() - 1).id;
		}
		if (isCommentToMe)
			sendHomeTimeline(minId, "0", "updateRequestSinaRemark",
					getDataMethod.more);
		else
			getCommentByMe(minId, "0", "updateRequestSinaRemark",
					getDataMethod.more);
	}

	// 取得最新评论
	public void sinarequestRemark() {

		sinaRemarkLoadingGif.showLoading();
		if (isCommentToMe)
			sendHomeTimeline("0", "0", "updateRequestSinaRemark",
					getDataMethod.init);
		else
			getCommentByMe("0", "0", "updateRequestSinaRemark",
					getDataMethod.init);
	}

	// 取得评论的方法
	public void sendHomeTimeline(final String max_id, String sinceId,
			final String method, final getDataMethod gdm) {

			// The session id comes from the active account, so that account's user must not be
			// null when this runs.
			String sId;
			if (WeiBoApplication.currentSinaOrCmcc) {
				sId = WeiBoApplication.sinauser.sId;
			} else {
				sId = WeiBoApplication.user.sId;
			}
			// The page size comes from Tools.getNetworkCount.
			String count = Tools.getNetworkCount(this);

			CommentToMeUser.Request request = new CommentToMeUser.Request(sId,count,max_id,sinceId);
			try {

				sengine.sendRequest(
						WeiBoApplication.currentSinaOrCmcc ? TypeDefine.MODULE_SINA : TypeDefine.MODULE_CMCC, false,
						TypeDefine.MSG_COMMENT_TO_ME, request,
						new SimpleHttpSessionCallback() {
							// On failure the server's message is shown as a toast. Module 1
							// selects the Sina loading view to switch to its failure state, and
							// any other module selects the CMCC one.
							public void onFailure(int msgModule, Object[] msgID,
									int status, Object reqObj, int customErrorCode,
									String customErrorDesc) {
								Toast.makeText(MessageActivity2.this, customErrorDesc, Toast.LENGTH_SHORT)
								.show();
								if (msgModule == 1) {
									sinaRemarkLoadingGif.showFiale();
								} else {
									remarkLoadingGif.showFiale();
								}
							}

							public void onSuccess(int msgModule, Object[] msgID,
									Object resObj) {
								// Loading received comments counts as reading them: the module's
								// unread counter is reset, the tab badge is refreshed and the
								// module's notification is cancelled.
								User getUserInfo;
								if (Module.Sina == msgModule) {
									getUserInfo = WeiBoApplication.sinauser;
								} else {
									getUserInfo = WeiBoApplication.user;
								}
								if (getUserInfo != null) {
									getUserInfo.comment_unread = 0;
								}
								CMCCTabActivity.onNotify();
								NotificationManager mNotificationManager = (NotificationManager)MessageActivity2.this.getSystemService(NOTIFICATION_SERVICE);
								mNotificationManager.cancel((Module.Sina == msgModule)? 330011:330000);

								// Clears the new-message flag for the bottom bar of that module
								// only.
								if (Module.Sina == msgModule) {
									//底部红点去除
									TitleNotify.sinaHasNewMsg = false;
								} else {
									//底部红点去除
									TitleNotify.cmccHasNewMsg = false;
								}


								CommentToMeUser.Respond result = (CommentToMeUser.Respond) resObj;
								ArrayList<Feed> feeds = result.feeds;

								ArrayList<Feed> tempList;
								// msgModule 1 selects the Sina list, and any other value selects
								// CMCC. The empty-result toast shows only when both the current
								// list and the response are empty, so an empty page after earlier
								// data makes no toast.
								if (msgModule == 1) {
									tempList = sinaRemarkList;
									if ((feeds != null)
											&& (sinaRemarkList != null)
											&& (sinaRemarkList.size() == 0)
											&& (feeds.size() == 0)) {
										Toast.makeText(
												MessageActivity2.this,
												"暂时没有消息哦，多转发、评论你感兴趣的微博吧",
												Toast.LENGTH_SHORT).show();
									}

									sinaRemarkLoadingGif.showData();
									sinaRemarkHasData = true;
									if (gdm == getDataMethod.pull) {
										WeiBoApplication.sinauser.comment_unread = 0;
									}
								} else {
									tempList = remarkList;
									if ((feeds != null)
											&& (remarkList != null)
											&& (remarkList.size() == 0)
											&& (feeds.size() == 0)) {
										Toast.makeText(
												MessageActivity2.this,
												"暂时没有消息哦，多转发、评论你感兴趣的微博吧",
												Toast.LENGTH_SHORT).show();
									}

									remarkLoadingGif.showData();
									remarkHasData = true;

									if (gdm == getDataMethod.pull) {
										WeiBoApplication.user.comment_unread = 0;
									}
								}

								// init, tab and pull replace the list; more leaves the existing
								// items and the response is appended after them.
								if (gdm == getDataMethod.init
										|| gdm == getDataMethod.tab
										|| getDataMethod.pull == gdm) {
									tempList.clear();
								}

								// A null feeds list counts as zero items, so nothing is added. The
								// list stays cleared if it was cleared above.
								int size = 0;
								if (feeds != null) {
									size = feeds.size();
								}
								for (int i = 0; i < size; i++) {
									tempList.add(feeds.get(i));
								}
								// Calls the method whose name was passed in, with the original
								// max_id. The name must match a public method taking one String,
								// or the call fails and is only logged. For example,
								// "updateRequestRemark" with "0" refreshes the CMCC adapter and
								// scrolls to the top.
								try {
									MessageActivity2.class.getMethod(
											method, String.class).invoke(
											MessageActivity2.this, max_id);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		
	}

	/**
	 * With fewer than 10 items the load-more footer is taken off the list; otherwise it is put
	 * back if missing.
	 */
	public void updateRequestRemark(String max_id) {
		remarkAdapter.setData(remarkList);
		// For example, 7 items take the footer off, while 20 items put it back if
		// getFooterViewsCount() is 0. The footer therefore shows only when the list has at least
		// 10 items.
		if (remarkList.size() < 10) {
			cmccPullDownViewGroup.myListView
					.removeFooterView(cmccFooterItem.homeListFootView);
		} else if (cmccPullDownViewGroup.myListView.getFooterViewsCount() == 0) {
			cmccPullDownViewGroup.myListView
					.addFooterView(cmccFooterItem.homeListFootView);
		}
		// max_id "0" means a fresh first page, so the list jumps back to the top; appended pages
		// keep the scroll position.
		if (max_id.equals("0")) {
			cmccPullDownViewGroup.myListView.setSelection(0);
		}
		// Hides the footer spinner set by a load-more tap and ends the pull-down animation,
		// whatever kind of load just finished.
		cmccFooterItem.showProgress(false);
		cmccPullDownViewGroup.stopRefresh();

	}

	/**
	 * The Sina twin of updateRequestRemark, using the same 10-item footer rule and the same max_id
	 * "0" scroll rule.
	 */
	public void updateRequestSinaRemark(String max_id) {
		sinaRemarkAdapter.setData(sinaRemarkList);
		if (sinaRemarkList.size() < 10) {
			sinaPullDownViewGroup.myListView
					.removeFooterView(sinaFooterItem.homeListFootView);
		} else if (sinaPullDownViewGroup.myListView.getFooterViewsCount() == 0) {
			sinaPullDownViewGroup.myListView
					.addFooterView(sinaFooterItem.homeListFootView);
		}

		if (max_id.equals("0")) {
			sinaPullDownViewGroup.myListView.setSelection(0);
		}
		sinaFooterItem.showProgress(false);
		sinaPullDownViewGroup.stopRefresh();
	}

	// 取得我评论过的微博接口
	public void getCommentByMe(final String max_id, String sinceId,
			final String method, final getDataMethod gdm) {

			String sId;
			if (WeiBoApplication.currentSinaOrCmcc) {
				sId = WeiBoApplication.sinauser.sId;
			} else {
				sId = WeiBoApplication.user.sId;
			}
			String count = Tools.getNetworkCount(this);
			CommentByMeUser.Request request = new CommentByMeUser.Request(sId,
					count, max_id, sinceId);
			try {

				sengine
						.sendRequest(
								WeiBoApplication.currentSinaOrCmcc ? TypeDefine.MODULE_SINA : TypeDefine.MODULE_CMCC,
								false, TypeDefine.MSG_COMMENT_BY_ME, request,
								new SimpleHttpSessionCallback() {
									public void onFailure(int msgModule,
											Object[] msgID, int status,
											Object reqObj, int customErrorCode,
											String customErrorDesc) {
										Toast
												.makeText(
														MessageActivity2.this,
														customErrorDesc,
														Toast.LENGTH_SHORT)
												.show();
										if (msgModule == 1) {
											sinaRemarkLoadingGif.showFiale();
										} else {
											remarkLoadingGif.showFiale();
										}
									}

									public void onSuccess(int msgModule,
											Object[] msgID, Object resObj) {
										CommentByMeUser.Respond result = (CommentByMeUser.Respond) resObj;
										ArrayList<Feed> feeds = result.feeds;

										ArrayList<Feed> tempList;
										if (msgModule == 1) {
											tempList = sinaRemarkList;
											if ((feeds != null)
													&& (sinaRemarkList != null)
													&& (sinaRemarkList.size() == 0)
													&& (feeds.size() == 0)) {
												Toast
														.makeText(
																MessageActivity2.this,
																"暂时没有消息哦，多转发、评论你感兴趣的微博吧",
																Toast.LENGTH_SHORT)
														.show();
											}

											sinaRemarkLoadingGif.showData();
											sinaremarkByMeHasData = true;
										} else {
											tempList = remarkList;
											if ((feeds != null)
													&& (remarkList != null)
													&& (remarkList.size() == 0)
													&& (feeds.size() == 0)) {
												Toast
														.makeText(
																MessageActivity2.this,
																"暂时没有消息哦，多转发、评论你感兴趣的微博吧",
																Toast.LENGTH_SHORT)
														.show();
											}

											remarkLoadingGif.showData();
											remarkByMeHasData = true;
										}

										// Replaces the list for init, tab and pull, and appends
										// for more, in the same way as the received-comments path.
										if (gdm == getDataMethod.init
												|| gdm == getDataMethod.tab
												|| getDataMethod.pull == gdm) {
											tempList.clear();
										}

										int size = 0;
										if (feeds != null) {
											size = feeds.size();
										}
										for (int i = 0; i < size; i++) {
											tempList.add(feeds.get(i));
										}
										try {
											MessageActivity2.class
													.getMethod(method,
															String.class)
													.invoke(
															MessageActivity2.this,
															max_id);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}, "getcommentbyme");
			} catch (Exception e) {
				e.printStackTrace();
			}
		
	}

	/**
	 * Deletes the comment with the given id on the active account's server while a "deleting"
	 * progress dialog is shown. On success the active list drops the entry at
	 * messageRemarkPosition and the adapter is notified; on failure the list is left unchanged.
	 */
	public void delectMyComment(String id, final int position) {
		final Dialog dialog = Tools.createProgressDialog(
				MessageActivity2.this, "删除中...");
		dialog.show();

		String sId;
		if (WeiBoApplication.currentSinaOrCmcc) {
			sId = WeiBoApplication.sinauser.sId;
		} else {
			sId = WeiBoApplication.user.sId;
		}
		CommentDestoryUser.Request request = new CommentDestoryUser.Request(sId,
				id);
		try {

			sengine.sendRequest(WeiBoApplication.currentSinaOrCmcc ? TypeDefine.MODULE_SINA : TypeDefine.MODULE_CMCC,
					false, TypeDefine.MSG_COMMENT_DESTOTY, request,
					new SimpleHttpSessionCallback() {
						public void onFailure(int msgModule, Object[] msgID,
								int status, Object reqObj, int customErrorCode,
								String customErrorDesc) {
							dialog.dismiss();
							Toast.makeText(MessageActivity2.this,
									customErrorDesc, Toast.LENGTH_SHORT).show();
						}

						public void onSuccess(int msgModule, Object[] msgID,
								Object resObj) {
							dialog.dismiss();
							Toast.makeText(MessageActivity2.this, "删除成功",
									Toast.LENGTH_SHORT).show();
							if (WeiBoApplication.currentSinaOrCmcc) {
								sinaRemarkList.remove(messageRemarkPosition);
								if (sinaRemarkAdapter != null) {
									sinaRemarkAdapter.notifyDataSetChanged();
								}
							} else {
								remarkList.remove(messageRemarkPosition);
								if (remarkAdapter != null) {
									remarkAdapter.notifyDataSetChanged();
								}
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// *******************************新浪微博取得数据结束
}
