/*
 * Shows a paged list of friends for one user: either the accounts that user follows or that user's
 * followers, on whichever of the two account modules `WeiBoApplication.currentSinaOrCmcc` selects.
 * onCreate reads the userid, isFollowing and isOtherFollowing extras and places the pull-down list
 * inside a LoadingGif on a one-page ViewPager. It then starts the first load through
 * getDataFromServer. Each successful response is merged into the shared `list` and the
 * FollowersAdapter is created lazily. A named public method (cmccUpdatePrivateMsg or
 * cmccPullRefresh) is then invoked by reflection to settle the loading view. With a
 * "search_follower" extra, taps add or remove the friend as a home item instead of opening a
 * profile, and FollowersHandler turns adapter messages into follow or unfollow requests.
 */
package cn.cydatix.t.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.FollowersAdapter;
import cn.cydatix.t.components.ViewPageAdapter;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.components.home.HomeItemEntity;
import cn.cydatix.t.components.home.HomePolyDataHelper;
import cn.cydatix.t.domain.Friend;
import cn.cydatix.t.domain.Module;
import cn.cydatix.t.domain.User;
import cn.cydatix.t.msg.FriendCreateUser;
import cn.cydatix.t.msg.FriendDestroyUser;
import cn.cydatix.t.msg.FriendFollowerUser;
import cn.cydatix.t.msg.FriendFollowingUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.FooterItem;
import cn.cydatix.t.tool.InterfaceTools;
import cn.cydatix.t.tool.LoadingGif;
import cn.cydatix.t.tool.MyListView;
import cn.cydatix.t.tool.PullDownViewGroup;
import cn.cydatix.t.tool.TitleNotify;
import cn.cydatix.t.tool.Tools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 查看粉丝、关注
 */

public class FollowersList extends BasicActivity implements
		View.OnLongClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, ADWidget.CallBack,
		PullDownViewGroup.MyPullDownListener {
	public RelativeLayout title_layout;
	private SimpleHttpEngine sengine = SimpleHttpEngine.instance();
	/**
	 * Single backing list handed to the adapter and mutated by every fetch and follow callback: a
	 * first-page response replaces its contents and later pages append.
	 */
	private ArrayList<Friend> list = new ArrayList<Friend>();
	/**
	 * Holds only the most recent follower page; the following branch uses a local instead.
	 */
	private ArrayList<Friend> feedList;

	public MyListView listView;
	public PullDownViewGroup cmccPullDownViewGroup;
	public Button cmccLoginBtn;
	public FooterItem cmccFooterItem;
	public FollowersAdapter cmccAdapter;
	public LoadingGif cmccLoadingGif;
	public ViewPager viewPager;

	private View cmccRefreshBtn;
	private ImageView toHome;
	private String userId;
	private String isFollowing;
	private String isOtherFollowing;
	/**
	 * 1-based page number actually sent to the server. The offset argument of getDataFromServer
	 * only decides replace versus append. This value goes up on a footer click, goes back down
	 * when a load-more fails, and is reset to 1 by pull refresh.
	 */
	private int cmccPage = 1;
	/**
	 * Request code for the profile screen, matched in onActivityResult.
	 */
	private final int RELATION_RESULT = 100;

	private HomePolyDataHelper dataHelper;
	private LinearLayout searchll;
	/**
	 * Module of the current account used by createEntity; set in onResume from the "currrentType"
	 * extra.
	 */
	private int type;
	private Integer position;

	/**
	 * Created on the activity's thread, so the requests run there. what 1 follows and what 2
	 * unfollows the friend whose list index arrives in msg.obj, which must be an Integer.
	 */
	private Handler FollowersHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				position = (Integer) msg.obj;
				followingOperate(position);

				break;
			case 2:
				position = (Integer) msg.obj;
				followingDestroy(position);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Builds the home-item entity for a friend. The same builder feeds both the existence check in
	 * setisSelect and the insert in onItemClick, so both see identical fields. belong is the Weibo
	 * user only when type equals Module.Weibo; any other type uses the Sina user.
	 */
	private HomeItemEntity createEntity(Friend user) {
		HomeItemEntity entity = new HomeItemEntity();
		entity.id = user.getUid();
		entity.uid = user.getUid();
		entity.name = user.nickname;
		if (type == Module.Weibo) {
			entity.describe = "移动微博";
			entity.belong = WeiBoApplication.user.userId;
		} else {
			entity.describe = "新浪微博";
			entity.belong = WeiBoApplication.sinauser.userId;
		}
		entity.canDrop = 1;
		entity.hasNotify = 0;
		entity.module = type;
		entity.imagePath = "weibo_home_icon_fans";
		entity.action = "interface";
		entity.params = "Status.mine";
		return entity;
	}

	/**
	 * 设置是否是选中状态
	 */
	private void setisSelect() {
		// Marks each friend's flag by whether an equivalent entity already exists in the home
		// items, so the search-mode list can show selection state.
		ArrayList<HomeItemEntity> datas = dataHelper.getDatas();
		for (int i = 0; i < list.size(); i++) {
			if (Tools.isExitInterface(datas, createEntity(list.get(i)))) {
				list.get(i).flag = true;
			} else {
				list.get(i).flag = false;
			}
		}

			// The adapter created here uses the two-argument constructor, without
			// FollowersHandler.
			if (cmccAdapter == null) {

				cmccAdapter = new FollowersAdapter(this, list);
				cmccPullDownViewGroup.myListView.setAdapter(cmccAdapter);

			} else {

				cmccAdapter.notifyDataSetChanged();

			}
	}

	/**
	 * Finishing step after a pull refresh, reached only by reflection from getDataFromServer. It
	 * must stay public because Class.getMethod finds public methods only. It clears the current
	 * account's unread follower count and stops the pull animation before refreshing the list.
	 */
	public void cmccPullRefresh() {
		if (WeiBoApplication.currentSinaOrCmcc) {
			WeiBoApplication.sinauser.follower_unread = 0;
		} else {
			WeiBoApplication.user.follower_unread = 0;
		}
		cmccPullDownViewGroup.stopRefresh();
		if (cmccAdapter == null) {

			// Lazy creation also installs the list layout animation, which the other creation
			// paths do not.
			cmccAdapter = new FollowersAdapter(this, list,FollowersHandler);
			cmccPullDownViewGroup.myListView.setAdapter(cmccAdapter);
			cmccPullDownViewGroup.myListView.setLayoutAnimation(Tools
					.getListAnimationController());
		}
		if (list.size() == 0) {
			cmccLoadingGif.showNoContent();
		} else {
			cmccLoadingGif.showData();
		}
		cmccAdapter.notifyDataSetChanged();

	}

	/**
	 * Finishing step for the first load, the retry button and load-more. Like cmccPullRefresh it
	 * must stay public for the reflective call. It hides the footer spinner and switches between
	 * the empty view and the data.
	 */
	public void cmccUpdatePrivateMsg() {
		if (cmccAdapter == null) {

			cmccAdapter = new FollowersAdapter(this, list,FollowersHandler);
			cmccPullDownViewGroup.myListView.setAdapter(cmccAdapter);

		}
		cmccFooterItem.footProgressBar.setVisibility(View.GONE);
		if (list.size() == 0) {
			cmccLoadingGif.showNoContent();
		} else {
			cmccLoadingGif.showData();
		}
		cmccAdapter.notifyDataSetChanged();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.followers);
		setBack();
		needLogin();
		dataHelper = HomePolyDataHelper.getInstance(this);
		title_layout = (RelativeLayout) findViewById(R.id.msg_title_layout);
		cmccPullDownViewGroup = new PullDownViewGroup(this);
		cmccPullDownViewGroup.setRefreshListener(this);
		cmccLoadingGif = new LoadingGif(this, cmccPullDownViewGroup);
		cmccFooterItem = new FooterItem(this);
		// The retry and login buttons belong to LoadingGif, which also owns the loading, empty and
		// failure views.
		cmccRefreshBtn = cmccLoadingGif.but_loadfresh;
		cmccLoginBtn = cmccLoadingGif.but_tologin;
		searchll = (LinearLayout) findViewById(R.id.search_style_include);
		searchll.setVisibility(View.GONE);
		User newUser = WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser
				: WeiBoApplication.user;
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The extras bundle and its isFollowing value are required: isFollowing.equals is called
		// unguarded here and in getDataFromServer.
		userId = bundle.getString("userid");
		isFollowing = bundle.getString("isFollowing");
		isOtherFollowing = bundle.getString("isOtherFollowing");
		// The home shortcut exists only when a current home is set; otherwise toHome stays null
		// and never matches in onClick.
		if (app.homeItem.currHome != null) {
			toHome = createTitleImageView();
			toHome.setImageResource(R.drawable.bottomicon_home);
			toHome.setOnClickListener(this);
		}
		// Following titles are used when isFollowing is "true", follower titles otherwise.
		// Comparing userId with the current account's id picks the 我的 or TA的 wording.
		if ((userId != null) && (newUser != null)) {
			// 我的粉丝？TA的粉丝
			if (isFollowing.equals("true")) {
				if (userId.equals(newUser.userId)) {
					setTitle("我的关注");
				} else {
					setTitle("TA的关注");
				}
			} else {
				if (userId.equals(newUser.userId)) {
					setTitle("我的粉丝");
				} else {
					setTitle("TA的粉丝");
				}
			}

		}
		if (WeiBoApplication.currentSinaOrCmcc) {
			setTitleIcon(0, R.drawable.marker_sina);
		} else {
			setTitleIcon(0, R.drawable.marker_cmcc);
		}

		// The ViewPager holds a single page: LoadingGif's container, which wraps the pull-down
		// list.
		List<View> viewList = new ArrayList<View>();
		viewList.add(cmccLoadingGif.getViewGroup());

		viewPager = (ViewPager) findViewById(R.id.pagerLayout1);// 得到viewpager
		viewPager.setAdapter(new ViewPageAdapter(viewList));
		cmccRefreshBtn.setOnClickListener(this);
		cmccLoginBtn.setOnClickListener(this);
		cmccPullDownViewGroup.myListView.setOnItemClickListener(this);
		cmccPullDownViewGroup.myListView.setOnItemLongClickListener(this);
		cmccFooterItem.homeListFootView.setOnClickListener(this);
		// On a fresh instance the list is empty, so the first load always takes the replace path
		// with offset "1".
		if (list.size() == 0) {

			cmccLoadingGif.showLoading();
			getDataFromServer("1", "cmccUpdatePrivateMsg");
		}

	}

	/**
	 * Sends either a following or a follower request for userId using the current account's
	 * session id and module. offset "1" means replace and anything else means append; method names
	 * the public no-argument method to invoke after success. When the current account's user
	 * object is null, nothing is sent and the loading view is left as it is.
	 */
	public void getDataFromServer(final String offset, final String method) {
		User user = WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser
				: WeiBoApplication.user;
		if (user != null) {
			// 我的粉丝？TA的粉丝
			if (isFollowing.equals("true")) {

				// The page is taken from cmccPage, not from offset; the page size comes from
				// Tools.getNetworkCount.
				FriendFollowingUser.Request req = new FriendFollowingUser.Request(
						WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.sId
								: WeiBoApplication.user.sId,
						userId, "" + cmccPage, Tools.getNetworkCount(this));

				try {
					sengine.sendRequest(
							WeiBoApplication.currentSinaOrCmcc ? TypeDefine.MODULE_SINA : TypeDefine.MODULE_CMCC, false,
							TypeDefine.MSG_FRIEND_FOLLOWING, req,
							new SimpleHttpSessionCallback() {
								public void onSuccess(int msgModule,
										Object[] msgID, Object resObj) {

									FriendFollowingUser.Respond feedList = (FriendFollowingUser.Respond) resObj;
									ArrayList<Friend> followingList = feedList.friends;
									// The condition holds for any list, so the load-more footer is
									// added after every success; the empty-page check below
									// removes it again.
									if (followingList.size() >= 0) {
										cmccPullDownViewGroup.myListView
												.myAddFooterView(cmccFooterItem.homeListFootView);
									}
									// Examples: a footer click with 20 items sends offset "20" and
									// appends. Offset "1" with a non-empty page replaces the list.
									// Offset "1" with an empty page leaves the existing items
									// untouched.
									if (!offset.equals("1")) {
										list.addAll(followingList);
									} else {
										if (offset.equals("1")
												&& (followingList.size() != 0)) {
											list.clear();
											list.addAll(0, followingList);
										}

									}
									String search_follower = getIntent()
											.getStringExtra("search_follower");
									if ((search_follower != null)
											&& (search_follower
													.equals("search_follower"))) {
										setisSelect();
									} else {
										// The adapter is created once. In this branch
										// FollowersHandler is passed only when isOtherFollowing is
										// "true".
										if (cmccAdapter == null) {
											if (followingList.size() >= 5) {
												cmccPullDownViewGroup.myListView
														.myAddFooterView(cmccFooterItem.homeListFootView);
											}
											if ((isOtherFollowing != null)
													&& (isOtherFollowing
															.equals("true"))) {
												cmccAdapter = new FollowersAdapter(
														FollowersList.this,
														list, FollowersHandler);
											} else {
												cmccAdapter = new FollowersAdapter(
														FollowersList.this,
														list);// 把数据在Adpater中显示
											}

											cmccPullDownViewGroup.myListView
													.setAdapter(cmccAdapter);
											// 刷新数据
											cmccAdapter.notifyDataSetChanged();
										}
									}
									// An empty page is taken to mean there is nothing more to
									// load. cmccAdapter is non-null here because both branches
									// above create it when missing.
									if (followingList.size() == 0) {

										cmccPullDownViewGroup.myListView
												.removeFooterView(cmccFooterItem.homeListFootView);

										cmccAdapter.notifyDataSetChanged();
									}
									// Any failure of the reflective call, such as a renamed or
									// non-public method, is printed and swallowed, leaving the
									// loading view unchanged.
									try {
										FollowersList.class.getMethod(method)
												.invoke(FollowersList.this);
									} catch (Exception e) {
										e.printStackTrace();
									}

								}

								@Override
								public void onFailure(int msgModule,
										Object[] msgID, int status,
										Object reqObj, int customErrorCode, String customErrorDesc) {
									Toast.makeText(FollowersList.this, customErrorDesc,
											Toast.LENGTH_SHORT).show();
									// Undoes the page increment from a footer click so the next
									// click asks for the same page again: page 2, click makes it
									// 3, failure returns it to 2.
									if (!offset.equals("1")) {
										cmccPage = cmccPage - 1;
									}
									sendNetWorkFaile();

								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				String currentUserId = WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.userId
						: WeiBoApplication.user.userId;
				// The last argument is "1" when the listed user is the current account and "0"
				// otherwise.
				FriendFollowerUser.Request req = new FriendFollowerUser.Request(
						WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.sId
								: WeiBoApplication.user.sId,
						userId, "" + cmccPage, Tools.getNetworkCount(this),
						userId.equals(currentUserId) ? "1" : "0");
				try {
					sengine.sendRequest(
							WeiBoApplication.currentSinaOrCmcc ? TypeDefine.MODULE_SINA : TypeDefine.MODULE_CMCC, false,
							TypeDefine.MSG_FRIEND_FOLLOWER, req,
							new SimpleHttpSessionCallback() {
								public void onSuccess(int msgModule,
										Object[] msgID, Object resObj) {

									Log.i("xxzip", "offset " + offset);
									FriendFollowerUser.Respond feedList = (FriendFollowerUser.Respond) resObj;
									FollowersList.this.feedList = feedList.friends;
									// The adapter's static isSelected collection is emptied on
									// every follower response; the following branch does not do
									// this.
									FollowersAdapter.isSelected.clear();
									if (FollowersList.this.feedList.size() >= 0) {
										cmccPullDownViewGroup.myListView
												.myAddFooterView(cmccFooterItem.homeListFootView);
									}
									if (!offset.equals("1")) {
										list.addAll(FollowersList.this.feedList);
									} else {
										if (offset.equals("1")
												&& (FollowersList.this.feedList
														.size() != 0)) {

											list.clear();
											list.addAll(0,
													FollowersList.this.feedList);
										}

									}
									String search_follower = getIntent()
											.getStringExtra("search_follower");
									if ((search_follower != null)
											&& (search_follower
													.equals("search_follower"))) {
										setisSelect();
									} else {
										if (cmccAdapter == null) {

											cmccAdapter = new FollowersAdapter(
													FollowersList.this, list,
													FollowersHandler);// 把数据在Adpater中显示
											cmccPullDownViewGroup.myListView
													.setAdapter(cmccAdapter);
											// 刷新数据
											cmccAdapter.notifyDataSetChanged();
										}
									}
									if (FollowersList.this.feedList.size() == 0) {

										cmccPullDownViewGroup.myListView
												.removeFooterView(cmccFooterItem.homeListFootView);

										cmccAdapter.notifyDataSetChanged();
									}

									// 最后重置下消息数
									String moduleUserId = Module.Sina == msgModule ? WeiBoApplication.sinauser.userId
											: WeiBoApplication.user.userId;

									if (moduleUserId.equals(userId)) {
										User userInfo = Module.Sina == msgModule ? WeiBoApplication.sinauser
												: WeiBoApplication.user;
										if (userInfo == null) {
											// Returning here also skips the reflective finishing
											// call below, so the loading view is not updated.
											return;
										}
										userInfo.follower_unread = 0;
										CMCCTabActivity.onNotify();
										NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
										int actionid = Module.Sina == msgModule ? 330011
												: 330000;
										nm.cancel(actionid);
										// 重置标志位
										if (Module.Sina == msgModule) {
											TitleNotify.sinaHasNewMsg = false;
										} else {
											TitleNotify.cmccHasNewMsg = false;
										}

									}

									try {
										FollowersList.class.getMethod(method)
												.invoke(FollowersList.this);
									} catch (Exception e) {
										e.printStackTrace();
									}

								}

								@Override
								public void onFailure(int msgModule,
										Object[] msgID, int status,
										Object reqObj, int customErrorCode, String customErrorDesc) {
									// Same page rollback as in the following branch, then the
									// failure view and toast.
									if (!offset.equals("1")) {
										cmccPage = cmccPage - 1;
									}
									sendNetWorkFaile();
									Toast.makeText(FollowersList.this, customErrorDesc,
											Toast.LENGTH_SHORT).show();

								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	}

	@Override
	public void onBackClick() {
		// Reports RESULT_OK to the caller, matching the back-key path in onKeyDown.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onClose() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Load-more advances cmccPage before the request and passes the current list size as
		// offset so the success callback appends. For example, 20 items give page 2 and offset
		// "20".
		if (v == cmccFooterItem.homeListFootView) {
			cmccFooterItem.footProgressBar.setVisibility(View.VISIBLE);
			cmccPage=cmccPage+1;
			getDataFromServer(Integer.toString(list.size()),
					"cmccUpdatePrivateMsg");

		} else if (v == cmccRefreshBtn) {
			// Retry reloads through the replace path with offset "1".
			cmccLoadingGif.showLoading();
			getDataFromServer("1", "cmccUpdatePrivateMsg");
		} else if (v == cmccLoginBtn) {
			startActivity(new Intent(this, NewLoginActivity.class));
		} else if (v == toHome) {
			// Going home also closes this screen.
			startActivity(new Intent(this, app.homeItem.getCurrHome()));
			this.finish();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// In search mode the tapped row is found by subtracting the list's header count from the
		// position. The tap toggles the friend: it inserts or deletes the home item and flips
		// flag, keeping them in step. Outside search mode the tap opens the friend's profile for a
		// result so relation changes can flow back.
		String serchType = getIntent().getStringExtra("search_follower");
		if ((serchType != null) && (serchType.equals("search_follower"))) {
			if (!list.get(arg2 - cmccPullDownViewGroup.myListView
					.getHeaderViewsCount()).flag) {
				Friend friend = list
						.get(arg2 - cmccPullDownViewGroup.myListView
								.getHeaderViewsCount());
				HomeItemEntity entity = createEntity(friend);
				dataHelper.insertData(entity);
				friend.flag = true;
				cmccAdapter.notifyDataSetChanged();
			} else {
				Friend friend = list
						.get(arg2 - cmccPullDownViewGroup.myListView
								.getHeaderViewsCount());
				dataHelper.deleteData(friend.uid);
				friend.flag = false;
				cmccAdapter.notifyDataSetChanged();
			}
		} else {
			Friend friend = list.get(arg2);
			if (friend != null) {
				Intent i = new Intent();
				i.putExtra("userId", friend.uid);
				i.setClass(this, HimUserInformationActivity.class);
				startActivityForResult(i, RELATION_RESULT);
			}

		}
	}

	/**
	 * Builds the interface entry for the friend at position from its uid, nickname and icon.
	 */
	public InterfaceTools getInterfaceTools(int position) {
		String icon = list.get(position).icon;
		return InterfaceTools.getInstance().getInterfaces(list.get(position).getUid(), list.get(position).nickname,
				icon, 1);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		return false;
	}

	@Override
	public void onRefresh() {
	}

	/**
	 * Follows the friend at the given list index. On success the friend's relation becomes "1",
	 * the adapter is refreshed and GroupSelectActivity opens for that friend. position is captured
	 * when the request is sent and read again in the callback.
	 */
	public void followingOperate(final int position) {
		Toast.makeText(this, "发送数据中...", Toast.LENGTH_SHORT).show();
		FriendCreateUser.Request req = new FriendCreateUser.Request(
				WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.sId
						: WeiBoApplication.user.sId, list.get(position).getUid());
		try {
			sengine.sendRequest(
					WeiBoApplication.currentSinaOrCmcc ? TypeDefine.MODULE_SINA : TypeDefine.MODULE_CMCC, false, TypeDefine.MSG_FRIEND_CREATE,
					req, new SimpleHttpSessionCallback() {
						public void onSuccess(int msgModule, Object[] msgID,
								Object resObj) {

							Toast.makeText(FollowersList.this, "关注成功",
									Toast.LENGTH_SHORT).show();
							list.get(position).relation = "1";
							if (cmccAdapter != null) {
								cmccAdapter.setData(list);
								cmccAdapter.notifyDataSetChanged();
							}
							Intent intent = new Intent(
									getApplicationContext(),
									GroupSelectActivity.class);
							intent.putExtra("user", list.get(position)
									.toSimpleUser());
							startActivity(intent);

						}

						@Override
						public void onFailure(int msgModule, Object[] msgID,
								int status, Object reqObj, int customErrorCode, String customErrorDesc) {
							Toast.makeText(FollowersList.this, customErrorDesc,
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Unfollows the friend at the given list index; on success that friend's relation becomes "0"
	 * and the adapter is refreshed.
	 */
	public void followingDestroy(final int position) {
		Toast.makeText(this, "发送数据中...", Toast.LENGTH_SHORT).show();
		FriendDestroyUser.Request req = new FriendDestroyUser.Request(
				WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.sId
						: WeiBoApplication.user.sId, list.get(position).getUid());
		try {
			sengine.sendRequest(
					WeiBoApplication.currentSinaOrCmcc ? TypeDefine.MODULE_SINA : TypeDefine.MODULE_CMCC, false,
					TypeDefine.MSG_FRIEND_DESTROY, req,
					new SimpleHttpSessionCallback() {
						public void onSuccess(int msgModule, Object[] msgID,
								Object resObj) {

							Toast
									.makeText(FollowersList.this, "取消关注成功",
											Toast.LENGTH_SHORT).show();
							list.get(position).relation = "0";
							if (cmccAdapter != null) {
								cmccAdapter.setData(list);
								cmccAdapter.notifyDataSetChanged();
							}
						}

						@Override
						public void onFailure(int msgModule, Object[] msgID,
								int status, Object reqObj, int customErrorCode, String customErrorDesc) {
							Toast.makeText(FollowersList.this, customErrorDesc,
									Toast.LENGTH_SHORT).show();

						}
					});
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	@Override
	protected void onResume() {
		// Runs on every resume before super.onResume, so type is set before any item tap. In
		// search mode, 2 or a missing extra (-1) maps to Module.Weibo and 1 maps to Module.Sina.
		// Other values, and every value outside search mode, are kept as read.
		type = getIntent().getIntExtra("currrentType", -1);
		String search_follower = getIntent().getStringExtra("search_follower");
		if (search_follower != null) {
			if ((type == 2) || (type == -1)) {
				type = Module.Weibo;
			} else if (type == 1) {
				type = Module.Sina;
			}
		}
		super.onResume();
	}

	/**
	 * 发送网络错误
	 */
	protected void sendNetWorkFaile() {
		// Shared failure handling: stops the pull animation, hides the footer spinner, and keeps
		// any loaded items visible, showing the failure view only when the list is empty.
		cmccPullDownViewGroup.stopRefresh();
		cmccFooterItem.footProgressBar.setVisibility(View.GONE);
		if (list.size() > 0) {
			cmccLoadingGif.showData();
		} else {
			cmccLoadingGif.showFiale();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if ((isFollowing.equals("true")) && (requestCode == RELATION_RESULT)) {
				if (data.getBooleanExtra("isChangeRelation", false)) {
					cmccLoadingGif.showLoading();
					getDataFromServer("1", "cmccUpdatePrivateMsg");
				}

			} else if ((requestCode == RELATION_RESULT)
					&& (data.getBooleanExtra("isChangeRelation", false))) {
				String id = data.getStringExtra("userId");
				Iterator<Friend> tier = list.iterator();
				while (tier.hasNext()) {
					Friend fri = tier.next();
					if (fri.getUid().equals(id)) {
						fri.relation = String.valueOf(data.getIntExtra(
								"relationState", -1));
					}
				}
				cmccAdapter.notifyDataSetChanged();
			} else {
				cmccAdapter.notifyDataSetChanged();
			}
		} catch (NullPointerException e) {

		}

	};

	@Override
	public void onPullRefresh() {
		// A pull refresh restarts paging at 1 and finishes through cmccPullRefresh instead of
		// cmccUpdatePrivateMsg.
		cmccPage = 1;
		getDataFromServer("1", "cmccPullRefresh");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			setResult(RESULT_OK);
			finish();
			return true;
		}
		// Only back is consumed; other keys get their default handling. Back always reports
		// RESULT_OK to the caller.
		return super.onKeyDown(keyCode, event);// 注意这里的返回值
	};

	@Override
	public boolean onLongClick(View arg0) {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
