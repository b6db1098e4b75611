/*
 * Shows the private-message conversation list for one of two accounts, picked by the global flag
 * WeiBoApplication.currentSinaOrCmcc (true selects the sina user and list, false the cmcc ones).
 * getDataFromServer sends a MSG_MESSAGE_USER_LIST request and, on success, replaces or extends
 * sinaList or cmccList, creates the matching adapter on first use, then calls by reflection the
 * public no-argument method whose name it was given to finish the screen update. Failures go to
 * sendNetWorkFaile, which picks a data or failure view. The field feeds carries the last server
 * batch from the callback to the update methods, which read it to detect the end of the list. The
 * flag also decides which single page onCreate puts in the ViewPager.
 */
package cn.cydatix.t.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.PrivateMessageAdapter;
import cn.cydatix.t.components.ViewPageAdapter;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.User;
import cn.cydatix.t.msg.MessageUserListUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.FooterItem;
import cn.cydatix.t.tool.LoadingGif;
import cn.cydatix.t.tool.MyListView;
import cn.cydatix.t.tool.PreferenceUtil;
import cn.cydatix.t.tool.PullDownViewGroup;
import cn.cydatix.t.tool.Tools;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 私信别人，判断登录情况！！！
 */
@SuppressLint("HandlerLeak")
public class PrivateMessage extends BasicActivity implements
		View.OnLongClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, ADWidget.CallBack,
		PullDownViewGroup.MyPullDownListener {

	public ViewPager viewPager;

	private SimpleHttpEngine sengine = SimpleHttpEngine.instance();

	public PrivateMessageAdapter cmccAdapter;
	public PrivateMessageAdapter sinaAdapter;

	public PullDownViewGroup sinaPullDownViewGroup;
	public PullDownViewGroup cmccPullDownViewGroup;

	public MyListView listView;

	/**
	 * Each list is shared with its adapter, so it is cleared and refilled in place rather than
	 * replaced; an adapter built on it sees every change after notifyDataSetChanged.
	 */
	private ArrayList<cn.cydatix.t.domain.Message> cmccList = new ArrayList<cn.cydatix.t.domain.Message>();
	private ArrayList<cn.cydatix.t.domain.Message> sinaList = new ArrayList<cn.cydatix.t.domain.Message>();
	/**
	 * Holds the most recent batch returned by the server, not the accumulated list; an empty batch
	 * with a non-empty list means no further messages exist.
	 */
	private ArrayList<cn.cydatix.t.domain.Message> feeds = new ArrayList<cn.cydatix.t.domain.Message>();

	/** 注意！！！由于加载的数据是两块，所以这个footItem使用了sina和cmcc */
	public FooterItem cmccFooterItem;
	public FooterItem sinaFooterItem;

	public LoadingGif sinaLoadingGif;
	public LoadingGif cmccLoadingGif;

	public Button cmccLoginBtn;
	public Button sinaLoginBtn;
	private View cmccRefreshBtn;

	private Button writeBtn;

	private Button cmccText, sinaText;

	private ImageView cmccImageView;
	private ImageView sinaImageView;

	public RelativeLayout title_layout;

	/**
	 * Registered on the application object in onCreate and cleared in onDestroy, so other
	 * components can post message code 2222 to reload the current account's list from the start.
	 */
	public Handler privateMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2222:
				if (WeiBoApplication.currentSinaOrCmcc) {
					getDataFromServer("0", "sinaPullRefresh");
				} else {
					getDataFromServer("0", "cmccPullRefresh");
				}
				break;

			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Offset "0" reloads from the beginning; the method name decides which UI routine runs after
	 * the response arrives.
	 */
	@Override
	public void onPullRefresh() {
		if (WeiBoApplication.currentSinaOrCmcc) {
			getDataFromServer("0", "sinaPullRefresh");
		} else {
			getDataFromServer("0", "cmccPullRefresh");
		}
	}

	/**
	 * Runs only through reflection from getDataFromServer, so it must stay public with no
	 * parameters and keep this exact name; otherwise getMethod throws and the pull spinner is
	 * never stopped.
	 */
	public void cmccPullRefresh() {
		cmccPullDownViewGroup.stopRefresh();
		if (cmccAdapter == null) {
			cmccAdapter = new PrivateMessageAdapter(this, cmccList);
			cmccPullDownViewGroup.myListView.setAdapter(cmccAdapter);
		}

		cmccLoadingGif.showData();
		cmccAdapter.notifyDataSetChanged();
	}

	public void sinaPullRefresh() {
		sinaPullDownViewGroup.stopRefresh();
		if (sinaAdapter == null) {
			sinaAdapter = new PrivateMessageAdapter(this, sinaList);
			sinaPullDownViewGroup.myListView.setAdapter(sinaAdapter);
		}

		sinaLoadingGif.showData();
		sinaAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (WeiBoApplication.currentSinaOrCmcc) {
			getDataFromServer("0", "sinaUpdatePrivateMsg");
		} else {
			getDataFromServer("0", "cmccUpdatePrivateMsg");
		}
	}

	/**
	 * Completion routine for a first load or a "load more". Example: 20 messages are shown and the
	 * next request returns an empty batch, so feeds is empty and sinaList is not; the footer is
	 * hidden and the "no more messages" toast appears. Otherwise the list is redrawn and the
	 * footer is added so more can be requested.
	 */
	public void sinaUpdatePrivateMsg() {
		sinaLoadingGif.showData();
		sinaFooterItem.footProgressBar.setVisibility(View.GONE);
		if (feeds.size() == 0 && sinaList.size() > 0) {
			sinaFooterItem.homeListFootView.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(), "没有其他私信了", Toast.LENGTH_SHORT)
					.show();
		} else {
			if (sinaAdapter == null) {
				sinaAdapter = new PrivateMessageAdapter(this, sinaList);
				sinaPullDownViewGroup.myListView.setAdapter(sinaAdapter);
			}
			sinaAdapter.notifyDataSetChanged();
			sinaPullDownViewGroup.myListView
					.myAddFooterView(sinaFooterItem.homeListFootView);
		}
	}

	/**
	 * Same end-of-list check and footer handling as sinaUpdatePrivateMsg, for the cmcc list.
	 */
	public void cmccUpdatePrivateMsg() {
		cmccFooterItem.footProgressBar.setVisibility(View.GONE);
		cmccLoadingGif.showData();
		if (feeds.size() == 0 && cmccList.size() > 0) {
			cmccFooterItem.homeListFootView.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(), "没有其他私信了", Toast.LENGTH_SHORT)
					.show();
		} else {
			if (cmccAdapter == null) {
				cmccAdapter = new PrivateMessageAdapter(this, cmccList);
				cmccPullDownViewGroup.myListView.setAdapter(cmccAdapter);
			}
			cmccAdapter.notifyDataSetChanged();
			cmccPullDownViewGroup.myListView
					.myAddFooterView(cmccFooterItem.homeListFootView);
		}
	}

	/** 请求私信列表，成功后通过反射调用名为 method 的无参方法刷新界面 */
	public void getDataFromServer(final String count, final String method) {
		User user = WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser
				: WeiBoApplication.user;

		// With no logged-in user nothing is sent and no callback runs, so any loading view shown
		// before the call stays as it is.
		if (user != null) {
			String networkMode = Tools.getNetworkCount(this);
			MessageUserListUser.Request request = new MessageUserListUser.Request(
					WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.sId
							: WeiBoApplication.user.sId, networkMode, count);
			try {
				sengine.sendRequest(WeiBoApplication.currentSinaOrCmcc ? TypeDefine.MODULE_SINA : TypeDefine.MODULE_CMCC,
						false, TypeDefine.MSG_MESSAGE_USER_LIST, request,
						new SimpleHttpSessionCallback() {

							@Override
							public void onSuccess(int msgModule, Object[] msgID,
									Object resObj) {
								MessageUserListUser.Respond respond = (MessageUserListUser.Respond) resObj;

								ArrayList<cn.cydatix.t.domain.Message> list = respond.data;
								// Set before the reflective call below, so the update routine
								// compares against this response's batch.
								feeds = list;

								// Module 1 writes to the sina list and any other module to the
								// cmcc list. The footer thresholds are 15 items for sina and 25
								// for cmcc.
								if (msgModule == 1) {
									// Checks the size before merging, so a list that already held
									// a full page keeps its footer when more arrives.
									if (sinaList.size() >= 15) {
										sinaPullDownViewGroup.myListView
												.myAddFooterView(sinaFooterItem.homeListFootView);
									}
									if (!count.equals("0")) {
										sinaList.addAll(list);
									} else {
										sinaList.clear();
										// After clear, inserting at index 0 gives the same result
										// as a plain addAll; the list now holds only this
										// response.
										sinaList.addAll(0, list);
									}

									// First response path. Example: sinaList was empty and 20
									// items arrive; the check above was skipped, but 20 ≥ 15, so
									// the footer is added here before the adapter is attached.
									if (sinaAdapter == null) {
										if (sinaList.size() >= 15) {
											sinaPullDownViewGroup.myListView
													.myAddFooterView(sinaFooterItem.homeListFootView);
										}

										sinaAdapter = new PrivateMessageAdapter(
												PrivateMessage.this, sinaList);
										sinaPullDownViewGroup.myListView
												.setAdapter(sinaAdapter);
									}
									Tools.showNoContentToast(sinaList,
											PrivateMessage.this);
									sinaAdapter.notifyDataSetChanged();

								} else {

									if (cmccList.size() >= 25) {
										cmccPullDownViewGroup.myListView
												.myAddFooterView(cmccFooterItem.homeListFootView);

									}

									if (!count.equals("0")) {
										cmccList.addAll(list);
									} else {
										cmccList.clear();
										cmccList.addAll(0, list);

									}

									// Same lazy adapter creation as the sina branch; the footer is
									// added before setAdapter.
									if (cmccAdapter == null) {
										if (cmccList.size() >= 25) {
											cmccPullDownViewGroup.myListView
													.myAddFooterView(cmccFooterItem.homeListFootView);
										}
										cmccAdapter = new PrivateMessageAdapter(
												PrivateMessage.this, cmccList);
										cmccPullDownViewGroup.myListView
												.setAdapter(cmccAdapter);
									}
									Tools.showNoContentToast(cmccList,
											PrivateMessage.this);
									cmccAdapter.notifyDataSetChanged();
								}
								// getMethod finds only public methods. Any failure to find or
								// invoke one is printed and swallowed, so a wrong name skips the
								// final UI step without notice.
								try {
									Method m = PrivateMessage.class
											.getMethod(method);
									m.invoke(PrivateMessage.this);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int msgModule, Object[] msgID,
									int status, Object reqObj,
									int customErrorCode, String customErrorDesc) {
								sendNetWorkFaile(msgModule);
							}
						});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Stops the pull spinner in both cases. Existing rows stay visible when the list has data; an
	 * empty list shows the failure view instead.
	 */
	protected void sendNetWorkFaile(Integer module) {
		if (module.intValue() == cn.cydatix.t.domain.Module.Sina) {
			sinaPullDownViewGroup.stopRefresh();
			if (sinaList.size() > 0) {
				sinaLoadingGif.showData();
			} else {
				sinaLoadingGif.showFiale();
			}

		} else {

			cmccPullDownViewGroup.stopRefresh();
			if (cmccList.size() > 0) {
				cmccLoadingGif.showData();
			} else {
				cmccLoadingGif.showFiale();
			}

		}
	}

	/**
	 * Builds both pull-down groups, loading views and footers, but only the current account's view
	 * goes into the pager, so the pager holds one page.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.privatemessage);
		setUpBack();
		needLogin();

		cmccImageView = (ImageView) findViewById(R.id.guide1);
		sinaImageView = (ImageView) findViewById(R.id.guide2);
		mDetector = new GestureDetector(PrivateMessage.this, gestureListener);

		cmccImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cmccImageView.setVisibility(View.GONE);
			}
		});
		sinaImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sinaImageView.setVisibility(View.GONE);
			}
		});

		// Exposes the handler so outside code can ask for a refresh while this activity exists.
		app.privateMsgHandler = privateMsgHandler;

		writeBtn = createTitleButton();
		writeBtn.setText("写私信");
		addRightView(writeBtn);
		// `user` is read once per click. If the current account has no user, the login screen
		// opens with the matching environment and the null check below returns, so the compose
		// screen opens only for a user with a userId.
		writeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				User user = WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser
						: WeiBoApplication.user;
				if (WeiBoApplication.currentSinaOrCmcc
						&& WeiBoApplication.sinauser == null) {
					/** 登录新浪 */
					Intent gotoLogin = new Intent(PrivateMessage.this,
							NewLoginActivity.class);
					gotoLogin.putExtra("currentEnvironment", "sina");
					startActivity(gotoLogin);
				}
				if (!WeiBoApplication.currentSinaOrCmcc
						&& WeiBoApplication.user == null) {
					/** 登录移动 */
					Intent gotoLogin = new Intent(PrivateMessage.this,
							NewLoginActivity.class);
					gotoLogin.putExtra("currentEnvironment", "cmcc");
					startActivity(gotoLogin);
				}
				if (user == null || user.userId == null)
					return;
				Intent writePriviteMsg = new Intent(PrivateMessage.this,
						PrivateMsgDetailActivity.class);
				// "1" tells the detail screen to start a new message; item clicks pass "0" with
				// the peer's data.
				writePriviteMsg.putExtra("isnew", "1");
				startActivity(writePriviteMsg);
			}
		});

		title_layout = (RelativeLayout) findViewById(R.id.msg_title_layout);
		View tabCMTView = findViewById(R.id.msg_sec_title_layout);
		tabCMTView.setVisibility(View.GONE);
		cmccText = (Button) findViewById(R.id.cmcc_sixing);
		cmccText.setOnClickListener(this);
		sinaText = (Button) findViewById(R.id.sina_sixing);
		sinaText.setOnClickListener(this);
		setTitle("私信");

		cmccPullDownViewGroup = new PullDownViewGroup(this);
		cmccPullDownViewGroup.setRefreshListener(this);
		sinaPullDownViewGroup = new PullDownViewGroup(this);
		sinaPullDownViewGroup.setRefreshListener(this);
		sinaLoadingGif = new LoadingGif(this, sinaPullDownViewGroup);
		cmccLoadingGif = new LoadingGif(this, cmccPullDownViewGroup);
		cmccFooterItem = new FooterItem(this);
		sinaFooterItem = new FooterItem(this);

		cmccRefreshBtn = cmccLoadingGif.but_loadfresh;
		cmccLoginBtn = cmccLoadingGif.but_tologin;
		sinaLoginBtn = sinaLoadingGif.but_tologin;

		// Holds a single page, either the sina or the cmcc loading view.
		List<View> viewList = new ArrayList<View>();

		if (WeiBoApplication.currentSinaOrCmcc) {
			viewList.add(sinaLoadingGif.getViewGroup());
		} else {
			viewList.add(cmccLoadingGif.getViewGroup());
		}
		viewPager = (ViewPager) findViewById(R.id.pagerLayout1);
		ViewPageAdapter pager = new ViewPageAdapter(viewList);
		viewPager.setAdapter(pager);
		cmccRefreshBtn.setOnClickListener(this);
		sinaLoadingGif.but_loadfresh.setOnClickListener(this);
		cmccLoginBtn.setOnClickListener(this);
		sinaLoginBtn.setOnClickListener(this);

		cmccPullDownViewGroup.myListView.setOnItemClickListener(this);
		sinaPullDownViewGroup.myListView.setOnItemClickListener(this);
		cmccPullDownViewGroup.myListView.setOnItemLongClickListener(this);
		sinaPullDownViewGroup.myListView.setOnItemLongClickListener(this);

		cmccFooterItem.homeListFootView.setOnClickListener(this);
		sinaFooterItem.homeListFootView.setOnClickListener(this);

		// Starts the first load only for a logged-in account whose list is still empty. Otherwise
		// the login prompt is shown.
		if (WeiBoApplication.currentSinaOrCmcc) {

			if (WeiBoApplication.sinauser != null) {
				/** 拿出数据请求 */
				if (sinaList.size() == 0) {
					sinaLoadingGif.showLoading();
					getDataFromServer("0", "sinaUpdatePrivateMsg");
				}
			} else {
				sinaLoadingGif.showLogin();
			}
		} else if (!WeiBoApplication.currentSinaOrCmcc) {

			if (WeiBoApplication.user != null) {
				/** 拿出数据请求 */
				if (cmccList.size() == 0) {
					cmccLoadingGif.showLoading();
					getDataFromServer("0", "cmccUpdatePrivateMsg");

				}
			} else {
				cmccLoadingGif.showLogin();
			}
		}

		// Passes pager touches to the gesture detector so horizontal flings can switch the parent
		// tab.
		viewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mDetector.onTouchEvent(event);
			}
		});

		// Sets the tab button highlight to match the current account: white text for the selected
		// one, grey for the other.
		if (WeiBoApplication.currentSinaOrCmcc) {
			viewPager.setCurrentItem(1);
			sinaText.setSelected(true);
			cmccText.setSelected(false);
			sinaText.setTextColor(0xffffffff);
			cmccText.setTextColor(Color.parseColor("#cccccc"));
			if (PreferenceUtil.checkGuide("sina_pmsg_guide")) {
			}
		} else {
			viewPager.setCurrentItem(0);
			cmccText.setTextColor(0xffffffff);
			sinaText.setTextColor(Color.parseColor("#cccccc"));
			sinaText.setSelected(false);
			cmccText.setSelected(true);
			if (PreferenceUtil.checkGuide("cmcc_pmsg_guide")) {
			}
		}

	}

	@Override
	protected void onDestroy() {
		app.privateMsgHandler = null;
		super.onDestroy();
	}

	private GestureDetector mDetector;

	/**
	 * Acts only when the fling is more horizontal than vertical. A positive velocityX selects
	 * "tabPlaza" and a negative one "tabProfile". This needs the parent activity to be a
	 * CMCCTabActivity, because of the cast. It always reports the event as handled.
	 */
	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if (Math.abs(velocityX) > Math.abs(velocityY)) {
				if (velocityX > 0) {
					((CMCCTabActivity) getParent()).setTab("tabPlaza");
				} else {
					((CMCCTabActivity) getParent()).setTab("tabProfile");
				}

			}
			return true;
		}
	};

	@Override
	public void onClose() {
	}

	/**
	 * The footers request the next page, using the current list size as the offset, and return at
	 * once. The refresh buttons reload from offset 0. The tab buttons flip the global account
	 * flag, which changes the list that later requests and item clicks use.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == cmccFooterItem.homeListFootView) {
			if (WeiBoApplication.user != null) {

			}
			cmccFooterItem.footProgressBar.setVisibility(View.VISIBLE);
			getDataFromServer(Integer.toString(cmccList.size()),
					"cmccUpdatePrivateMsg");
			return;
		}
		if (v == sinaFooterItem.homeListFootView) {
			if (WeiBoApplication.sinauser != null) {

			}
			sinaFooterItem.footProgressBar.setVisibility(View.VISIBLE);
			getDataFromServer(Integer.toString(sinaList.size()),
					"sinaUpdatePrivateMsg");
			return;
		}
		if (v == cmccRefreshBtn) {
			cmccLoadingGif.showLoading();
			getDataFromServer("0", "cmccUpdatePrivateMsg");
		} else if (v == sinaLoadingGif.but_loadfresh) {
			sinaLoadingGif.showLoading();
			getDataFromServer("0", "sinaUpdatePrivateMsg");
		} else if (v == cmccLoginBtn) {
			Intent gotoLogin = new Intent(this, NewLoginActivity.class);
			startActivity(gotoLogin);
		} else if (v == sinaLoginBtn) {
			Intent gotoLogin = new Intent(this, NewLoginActivity.class);
			startActivity(gotoLogin);
		} else if (v == cmccText) {
			WeiBoApplication.currentSinaOrCmcc = false;
			viewPager.setCurrentItem(0);
		} else if (v == sinaText) {
			WeiBoApplication.currentSinaOrCmcc = true;
			viewPager.setCurrentItem(1);
		}
	}

	/**
	 * position indexes the list of the account currently selected by the global flag. The detail
	 * screen gets the peer's uid, nickname and icon.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {

		if (WeiBoApplication.currentSinaOrCmcc) {
			cn.cydatix.t.domain.Message chatMessage = sinaList.get(position);
			if (chatMessage != null) {
				Intent listChat = new Intent(PrivateMessage.this,
						PrivateMsgDetailActivity.class);
				listChat.putExtra("isnew", "0");
				listChat.putExtra("privateMsgFeedUid",
						chatMessage.user_info.uid);
				listChat.putExtra("chat_name", chatMessage.user_info.nickname);
				listChat.putExtra("icon_url", chatMessage.user_info.icon);
				startActivity(listChat);
			}

		} else {
			cn.cydatix.t.domain.Message chatMessage = cmccList.get(position);
			if (chatMessage != null) {
				Intent listChat = new Intent(PrivateMessage.this,
						PrivateMsgDetailActivity.class);
				listChat.putExtra("isnew", "0");
				listChat.putExtra("privateMsgFeedUid",
						chatMessage.user_info.uid);
				listChat.putExtra("chat_name", chatMessage.user_info.nickname);
				listChat.putExtra("icon_url", chatMessage.user_info.icon);
				startActivity(listChat);
			}
		}

	}

	/**
	 * Returning true consumes the long press, so no further handling follows it.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		return true;
	}

	/**
	 * Returns false, so long clicks on views that use this listener are not consumed.
	 */
	@Override
	public boolean onLongClick(View v) {
		return false;
	}

}
