/*
 * Shows another user's profile page and lets the current account follow or unfollow them, message
 * or mention them, and open their posts, followings, followers, topics and groups. onCreate reads
 * the intent and picks one of three paths: render a passed profile with setData, load one by id
 * through getData, or return to the caller at once. A user who is the signed-in account is sent to
 * MyInformationActivity instead. The static profile field, relationState and isChangeRelation are
 * shared by the click handlers and the network callbacks. On leaving, checkRelationChange hands
 * the follow-change result back to the caller.
 */
package cn.cydatix.t.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.UserInformationView;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.User;
import cn.cydatix.t.domain.UserProfile;
import cn.cydatix.t.msg.FriendCreateUser;
import cn.cydatix.t.msg.FriendDestroyUser;
import cn.cydatix.t.msg.UsersProfileUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.Tools;
import cn.cydatix.t.tool.imgtool.ImageHandler;

public class HimUserInformationActivity extends BasicActivity {

	/**
	 * Request code for every child page opened for a result; onActivityResult reloads the profile
	 * only when a child returns RESULT_OK under this code.
	 */
	public static final int REFSH_REQUESTCODE = 10;
	/**
	 * relationState takes only these two values; setData maps relation codes "1" and "3" to
	 * HASCONCERNED and any other code to NOTCONCERNED.
	 */
	private static final int NOTCONCERNED = 0;
	private static final int HASCONCERNED = 1;
	private String userid;// 上个页面穿过来的用户id，可以为空
	/**
	 * Holds the most recently loaded profile and is static, so every instance of this page shares
	 * it; onResume puts this page's profile back. Follow, unfollow and the @ action read this
	 * field, not curUserProfile.
	 */
	public static UserProfile profile = new UserProfile();// item里面穿过来的上下文的资料
	/**
	 * Also set after a successful load in getData; while it is null the private-message click
	 * closes the page and the group click does nothing.
	 */
	private UserProfile curUserProfile;// 如果不为空，则说明是从item点击头像跳过来的，可能还要刷新
	private TextView username, city, company, describe, weibo_count, cite_count,
			fans_count, topic_count, collection_count, citedLabel;
	private ImageView head, vipIcon, sexIcon, citedIcon, moduleMarker;
	private View fans_item, weibo_item, cite_item, topic_item,
			collection_item, athim_item, cite_him_item, titleBack, primsg_item,
			group_item;// 整个条目
	/**
	 * Decoded avatar, kept so onDestroy can recycle it.
	 */
	private Bitmap bmp;

	/**
	 * Chooses whether the follow button sends a follow or an unfollow request, and is returned to
	 * the caller in checkRelationChange.
	 */
	private int relationState;

	private UserInformationView informationView;

	/**
	 * Flipped on each successful follow or unfollow, so following and then unfollowing on one
	 * visit leaves it false and the caller sees no net change.
	 */
	private boolean isChangeRelation;// 标记是否做过修改关注关注关系的操作，退出时把这个条目位置，该条目用户ID，是否更改过状态的信息返回到上一个页面，刷新其状态
	private int position;// 该条目位置，如果这个页面是从点条目头像跳转过来，可能不用返回值看这个条件,

	private boolean fromQrcode;
	private String module;
	/**
	 * Optional source tag from the intent; when non-null it is added to both the profile request
	 * and the follow request.
	 */
	private String src;

	/**
	 * When true, leaving the page opens NewFirstActivity instead of returning a result to a
	 * caller.
	 */
	private boolean fromOtherApp;

	/**
	 * Created on first use by showProgress and reused; every path that ends a load dismisses it.
	 */
	private ProgressDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are looked up and themed before the identity check further down, because that
		// check can finish the activity early.
		setContentView(R.layout.him_information_activity);
		goneTitle();
		informationView = (UserInformationView) this
				.findViewById(R.id.informationView);
		View user_him_information_layout = View.inflate(this,
				R.layout.user_him_information_layout, null);
		informationView.addInformationView(user_him_information_layout);
		View alphabar = findViewById(R.id.title_alpha_bar);
		WeiBoApplication.themeTools.setThemeViewBackground(alphabar,
				"title_bar_alpha");
		username = (TextView) findViewById(R.id.username);
		city = (TextView) this.findViewById(R.id.city);
		company = (TextView) this.findViewById(R.id.company);
		describe = (TextView) this.findViewById(R.id.describe);
		weibo_count = (TextView) findViewById(R.id.weibo_count);
		cite_count = (TextView) findViewById(R.id.cite_count);
		fans_count = (TextView) findViewById(R.id.fans_count);
		topic_count = (TextView) findViewById(R.id.topic_count);
		collection_count = (TextView) findViewById(R.id.collection_count);
		fans_item = findViewById(R.id.fans_item);
		weibo_item = findViewById(R.id.weibo_item);
		cite_item = findViewById(R.id.cite_item);
		topic_item = findViewById(R.id.topic_item);
		collection_item = findViewById(R.id.collection_item);
		head = (ImageView) findViewById(R.id.head);
		moduleMarker = (ImageView) findViewById(R.id.moduleMarker);
		titleBack = this.findViewById(R.id.titleBack);
		View telecome_icon = this.findViewById(R.id.backIcon);
		WeiBoApplication.themeTools.setThemeImageResource(
				(ImageView) telecome_icon, "icon_back");
		this.setTitle("TA的主页");
		vipIcon = (ImageView) this.findViewById(R.id.vipIcon);
		sexIcon = (ImageView) this.findViewById(R.id.sexIcon);
		citedLabel = (TextView) findViewById(R.id.citedLabel);
		primsg_item = findViewById(R.id.primsg_item);
		citedIcon = (ImageView) this.findViewById(R.id.citedIcon);
		athim_item = findViewById(R.id.athim_item);
		cite_him_item = findViewById(R.id.cite_him_item);
		group_item = findViewById(R.id.group_item);

		// The final true argument together with the pressed and normal names gives these rows
		// themed pressed and normal backgrounds.
		WeiBoApplication.themeTools
				.setThemeViewBackground(weibo_item, "list_item_bg_press",
						"list_item_bg_normal", true);
		WeiBoApplication.themeTools
				.setThemeViewBackground(fans_item, "list_item_bg_press",
						"list_item_bg_normal", true);
		WeiBoApplication.themeTools
				.setThemeViewBackground(cite_item, "list_item_bg_press",
						"list_item_bg_normal", true);
		WeiBoApplication.themeTools.setThemeViewBackground(group_item,
				"list_item_bg_press", "list_item_bg_normal", true);
		WeiBoApplication.themeTools.setThemeViewBackground(primsg_item,
				"weibo_default_btn");
		describe.setTextColor(WeiBoApplication.themeTools
				.getThemeColor("weibo_default_btn_color"));
		((TextView) findViewById(R.id.label_primsg))
				.setTextColor(WeiBoApplication.themeTools
						.getThemeColor("weibo_default_btn_color"));
		((TextView) findViewById(R.id.label_at))
				.setTextColor(WeiBoApplication.themeTools
						.getThemeColor("weibo_default_btn_color"));
		citedLabel.setTextColor(WeiBoApplication.themeTools
				.getThemeColor("weibo_default_btn_color"));

		WeiBoApplication.themeTools.setThemeViewBackground(athim_item,
				"weibo_default_btn");
		WeiBoApplication.themeTools.setThemeViewBackground(cite_him_item,
				"weibo_default_btn");
		ImageView iconPrimsg = (ImageView) findViewById(R.id.icon_primsg);
		WeiBoApplication.themeTools.setThemeImageResource(iconPrimsg,
				"icon_primsg");
		ImageView iconAt = (ImageView) findViewById(R.id.icon_at);
		WeiBoApplication.themeTools.setThemeImageResource(iconAt, "icon_at");

		// Each clickable view uses this activity as its listener, so onClick tells them apart by
		// comparing the view reference.
		group_item.setOnClickListener(this);
		cite_him_item.setOnClickListener(this);
		athim_item.setOnClickListener(this);
		primsg_item.setOnClickListener(this);
		titleBack.setOnClickListener(this);
		head.setOnClickListener(this);
		collection_item.setOnClickListener(this);
		topic_item.setOnClickListener(this);
		cite_item.setOnClickListener(this);
		weibo_item.setOnClickListener(this);
		fans_item.setOnClickListener(this);

		findViewById(R.id.headCamera).setVisibility(View.GONE);

		// Private messaging is offered only in cmcc mode.
		if (WeiBoApplication.currentSinaOrCmcc) {
			primsg_item.setVisibility(View.GONE);
		}

		// A QR-code entry switches the global account mode to match the "module" extra. Any other
		// value leaves the mode alone.
		fromQrcode = getIntent().getBooleanExtra("from_qrcode", false);
		module = getIntent().getStringExtra("module");
		if (fromQrcode) {
			if ("sina".equals(module)) {
				WeiBoApplication.currentSinaOrCmcc = true;
			} else if ("cmcc".equals(module)) {
				WeiBoApplication.currentSinaOrCmcc = false;
			}
		}
		// If the requested user is the logged-in account of the current mode, open
		// MyInformationActivity and stop before any request is sent.
		userid = (String) this.getIntent().getSerializableExtra("userId");
		curUserProfile = (UserProfile) this.getIntent().getSerializableExtra(
				"profile");
		if (WeiBoApplication.currentSinaOrCmcc) {
			if ((userid != null && userid.equals(WeiBoApplication.sinauser.userId))
					|| (curUserProfile != null && curUserProfile.user_id
							.equals(WeiBoApplication.sinauser.userId))) {
				startActivity(new Intent(HimUserInformationActivity.this,
						MyInformationActivity.class));
				finish();
				return;
			}
		} else {
			if ((userid != null && userid.equals(WeiBoApplication.user.userId))
					|| (curUserProfile != null && curUserProfile.user_id
							.equals(WeiBoApplication.user.userId))) {
				startActivity(new Intent(HimUserInformationActivity.this,
						MyInformationActivity.class));
				finish();
				return;
			}
		}

		// Row position in the caller's list, 0 when absent, echoed back in the result so the
		// caller can refresh that row.
		position = Integer.valueOf(getIntent().getIntExtra("position", 0));
		src = getIntent().getStringExtra("src");
		fromOtherApp = getIntent().getBooleanExtra("from_otherapp", false);
		// The marker shows which account mode is active; after a QR-code entry this is the mode
		// just set from the module extra.
		if (WeiBoApplication.currentSinaOrCmcc) {
			moduleMarker.setImageResource(R.drawable.marker_sina);
		} else {
			moduleMarker.setImageResource(R.drawable.marker_cmcc);
		}

		// A passed profile wins over a passed id and is shown with no request; with neither, the
		// page returns a result and closes at once.
		if (this.curUserProfile != null) {
			userid = curUserProfile.user_id;
			HimUserInformationActivity.profile = this.curUserProfile;
			setData(this.curUserProfile);
		} else if (userid != null) {
			this.getData(userid, true);
		} else {
			checkRelationChange();
		}
	}

	/**
	 * 判断关注状态是否已更改做过修改，并且是否有返回值
	 */
	private void checkRelationChange() {
		// Returns RESULT_OK with the follow-change flag, the user id, the relation and the list
		// position, so the caller can refresh that one row.
		if (informationView != null) {
			// Extras keys are isChangeRelation, userId, relationState and position; finish() runs
			// right after, so this is also how the page closes.
			Intent intent = new Intent();
			intent.putExtra("isChangeRelation", this.isChangeRelation);
			intent.putExtra("userId", userid);
			intent.putExtra("relationState", relationState);
			intent.putExtra("position", position);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * 获取他的资料
	 * 
	 * @param userId
	 */
	private void getData(String userId, boolean isShowProgress) {
		// Reloads after a child page pass false so the page stays usable without a dialog.
		if (isShowProgress) {
			showProgress();
		}
		// The session of the account mode in effect now is used for the request.
		User user = WeiBoApplication.currentSinaOrCmcc
				? WeiBoApplication.sinauser
				: WeiBoApplication.user;

		// Without a session id no request can be built, so the page closes and leaves no dialog on
		// screen.
		if (user == null || user.sId == null){
			if (progress != null) {
				progress.dismiss();
			}
			this.finish();
			return;
		}

		UsersProfileUser.Request req = null;

		// The four-argument form is used only when a source tag exists; the third argument is
		// passed as null.
		if (src == null) {
			req = new UsersProfileUser.Request(user.sId, userId);
		} else {
			req = new UsersProfileUser.Request(user.sId, userId, null, src);
		}

		try {
			// The call returns at once and one of the callbacks below runs later. An exception
			// thrown while sending is only logged and the dialog dismissed, so the page stays with
			// its empty fields.
			SimpleHttpEngine.instance()
					.sendRequest(
							WeiBoApplication.currentSinaOrCmcc.booleanValue() ? TypeDefine.MODULE_SINA
									: TypeDefine.MODULE_CMCC,
							false,
							TypeDefine.MSG_USERS_PROFILE,
							req,
							new SimpleHttpSessionCallback() {

								public void onFailure(int msgModule, Object[] msgID,
										int status, Object reqObj,
										int customErrorCode, String customErrorDesc) {
									if (progress != null) {
										progress.dismiss();
									}
									// The server's error text is shown as is; the page stays open
									// with whatever it showed before.
									Toast.makeText(
											HimUserInformationActivity.this
													.getApplicationContext(),
											customErrorDesc, Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onSuccess(int msgModule, Object[] msgID,
										Object resObj) {
									if (progress != null) {
										progress.dismiss();
									}
									// The parsed response arrives in resObj, not in msgID.
									UserProfile profile = ((UsersProfileUser.Respond) resObj).profile;
									// Both the instance field and the shared static field are
									// updated, so the follow, unfollow and @ actions act on this
									// newly loaded user.
									HimUserInformationActivity.this.curUserProfile = profile;
									HimUserInformationActivity.profile = profile;
									setData(profile);
								}
							});
		} catch (Exception e) {
			e.printStackTrace();
			if (progress != null) {
				progress.dismiss();
			}
		}
	}

	private void setData(UserProfile profile) {
		// The avatar is fetched in the background and set only on success; a failure leaves the
		// layout's default image.
		if (profile.getIcon() != null) {
			ImageHandler.getInstance().downloadImage(profile.getIcon(),
					new ImageHandler.DownloadCallback() {

						@Override
						public void onSuccess(String filename) {
							bmp = BitmapFactory.decodeFile(filename);
							head.setImageBitmap(bmp);
						}

						@Override
						public void onProcess(int total, int cur) {

						}

						@Override
						public void onFailure() {
						}
					});
		}
		username.setText(profile.nickname);
		// Gender "0" is female and "1" is male; any other value leaves the icon unchanged.
		if (profile.gender.equals("0")) {
			sexIcon.setImageResource(R.drawable.icon_sex_female);
		} else if (profile.gender.equals("1")) {
			sexIcon.setImageResource(R.drawable.icon_sex_male);
		}

		// Only vtype "0" hides the badge; every other value shows it.
		if (profile.vtype.equals("0")) {
			vipIcon.setVisibility(View.GONE);
		} else {
			vipIcon.setVisibility(View.VISIBLE);
		}

		// For example province "A" and city "B" show as "A-B".
		city.setText(profile.province + "-" + profile.city);
		company.setText("暂无公司");
		// An empty or null description leaves the describe view's layout text unchanged.
		if (profile.description != null && profile.description.length() > 0) {
			describe.setText("简介：" + profile.description);
		}

		weibo_count.setText(profile.statuses_count);
		cite_count.setText(profile.followings_count);
		fans_count.setText(profile.followers_count);
		topic_count.setText(profile.topic_count);
		collection_count.setText(profile.fav_count);

		// Code "3" gets the mutual icon and label; "1" and every unknown code share the
		// single-follow icon and differ only in label and relationState.
		if ("1".equals(profile.relation)) {
			relationState = HASCONCERNED;
			citedLabel.setText("已关注");
			WeiBoApplication.themeTools.setThemeImageResource(citedIcon,
					"icon_cited");
		} else if ("3".equals(profile.relation)) {
			relationState = HASCONCERNED;
			citedLabel.setText("互相关注");
			WeiBoApplication.themeTools.setThemeImageResource(citedIcon,
					"icon_each_cited");
		} else {
			relationState = NOTCONCERNED;
			citedLabel.setText("未关注");
			WeiBoApplication.themeTools.setThemeImageResource(citedIcon,
					"icon_cited");
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Needs a loaded profile; if none was loaded the page reports the user as gone and closes.
		if (view == primsg_item) {
			if (curUserProfile != null) {
				Intent intent = new Intent(HimUserInformationActivity.this,
						PrivateMsgDetailActivity.class);
				intent.putExtra("isnew", "0");
				intent.putExtra("privateMsgFeedUid", curUserProfile.user_id);
				intent.putExtra("chat_name", curUserProfile.nickname);
				intent.putExtra("icon_url", curUserProfile.icon);
				startActivity(intent);
			} else {
				Toast.makeText(HimUserInformationActivity.this, "该用户已注销",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		} else if (view == athim_item) {
			String nameselectString = "";
			String replacestringString = "";
			// For nickname "Ann" and screen name "ann01", nameselect is "@ann01 " and
			// replacestring is "@Ann ", each with a trailing space.
			String working = "@" + HimUserInformationActivity.profile.nickname
					+ " ";
			String living = "@" + HimUserInformationActivity.profile.screenname
					+ " ";
			nameselectString = living;
			replacestringString = working;
			Intent intent = new Intent();
			intent.putExtra("nameselect", nameselectString);
			intent.putExtra("replacestring", replacestringString);
			intent.setClass(HimUserInformationActivity.this,
					PublicActivity.class);
			startActivity(intent);
		} else if (view == cite_him_item) {// 关注他--取消
			// The button is disabled until a callback turns it back on, so a second tap cannot
			// send a second request while one is pending.
			cite_him_item.setClickable(false);
			if (relationState == NOTCONCERNED) {
				createCite();
			} else {
				destroyCite();
			}
		} else if (view == weibo_item) {
			goToWeibo();
		} else if (view == cite_item) {// 他的关注列表
			goToCite();
		} else if (view == fans_item) {// 他的粉丝列表
			goToFans();
		} else if (view == topic_item) {// 参与的话题
			// Reuses the incoming intent, so every extra this page received is passed to
			// TopicShowActivity along with the title.
			Intent intent = getIntent();
			intent.setClass(HimUserInformationActivity.this,
					TopicShowActivity.class);
			intent.putExtra("title", "话题");
			startActivity(intent);
		} else if (view == collection_item) {// 收藏
			Intent intent = new Intent(HimUserInformationActivity.this,
					CollectActivity.class);
			this.startActivityForResult(intent, REFSH_REQUESTCODE);
		} else if (view == titleBack) {
			quit();
		} else if (view == group_item && curUserProfile != null) {
			Intent intent = new Intent(this, GroupSelectActivity.class);
			intent.putExtra("user", curUserProfile.toSimpleUser());
			startActivity(intent);
		}
	}

	/**
	 * 取消他
	 */
	private void destroyCite() {
		User user = WeiBoApplication.currentSinaOrCmcc
				? WeiBoApplication.sinauser
				: WeiBoApplication.user;

		// Uses the shared static profile, which onResume sets back to this page's user.
		FriendDestroyUser.Request req = new FriendDestroyUser.Request(user.sId,
				profile.user_id);
		try {
			SimpleHttpEngine.instance().sendRequest(
					WeiBoApplication.currentSinaOrCmcc ? TypeDefine.MODULE_SINA : TypeDefine.MODULE_CMCC,
					false,
					TypeDefine.MSG_FRIEND_DESTROY,
					req,
					new SimpleHttpSessionCallback() {

						@Override
						public void onFailure(int msgModule, Object[] msgID,
								int status, Object reqObj, int customErrorCode,
								String customErrorDesc) {
							// Failure only turns the button back on; unlike the follow path it
							// shows no message.
							HimUserInformationActivity.this.cite_him_item
									.setClickable(true);
						}

						@Override
						public void onSuccess(int msgModule, Object[] msgID,
								Object resObj) {
							// Other screens learn of the change through the "attention" broadcast
							// below, with "0" meaning unfollowed.
							isChangeRelation = !isChangeRelation;
							relationState = NOTCONCERNED;
							WeiBoApplication.themeTools
									.setThemeImageResource(citedIcon,
											"icon_cited");
							citedLabel.setText("未关注");
							HimUserInformationActivity.this.cite_him_item
									.setClickable(true);
							Intent intent = new Intent();
							intent.setAction("attention");
							intent.putExtra("attention", "0");
							sendBroadcast(intent);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关注他
	 */
	private void createCite() {
		User user = WeiBoApplication.currentSinaOrCmcc
				? WeiBoApplication.sinauser
				: WeiBoApplication.user;
		FriendCreateUser.Request req = null;
		if (src == null) {
			// The source tag, when present, is sent with the follow request as well.
			req = new FriendCreateUser.Request(user.sId, profile.user_id);
		} else {
			req = new FriendCreateUser.Request(user.sId, profile.user_id, src);
		}

		try {
			SimpleHttpEngine.instance().sendRequest(
					WeiBoApplication.currentSinaOrCmcc ? TypeDefine.MODULE_SINA : TypeDefine.MODULE_CMCC,
					false,
					TypeDefine.MSG_FRIEND_CREATE,
					req,
					new SimpleHttpSessionCallback() {

						public void onFailure(int msgModule, Object[] msgID,
								int status, Object reqObj, int customErrorCode,
								String customErrorDesc) {
							Toast.makeText(
									HimUserInformationActivity.this
											.getApplicationContext(), customErrorDesc,
									Toast.LENGTH_SHORT).show();
							HimUserInformationActivity.this.cite_him_item
									.setClickable(true);
						}

						@Override
						public void onSuccess(int msgModule, Object[] msgID,
								Object resObj) {
							// relationState becomes HASCONCERNED whatever code the profile held
							// before.
							isChangeRelation = !isChangeRelation;
							relationState = HASCONCERNED;
							// The mutual label depends on the relation code from the last load; it
							// is not read back from this response.
							if ("3".equals(profile.relation)) {
								WeiBoApplication.themeTools
										.setThemeImageResource(citedIcon,
												"icon_each_cited");
								citedLabel.setText("互相关注");
							} else {
								WeiBoApplication.themeTools
										.setThemeImageResource(citedIcon,
												"icon_cited");
								citedLabel.setText("已关注");
							}
							HimUserInformationActivity.this.cite_him_item
									.setClickable(true);
							Intent intent = new Intent();
							intent.setAction("attention");
							intent.putExtra("attention", "1");
							sendBroadcast(intent);
							// After a follow succeeds the group picker opens for the new user; the
							// "attention" broadcast above carries "1".
							Intent intent1 = new Intent(
									getApplicationContext(),
									GroupSelectActivity.class);
							intent1.putExtra("user", profile.toSimpleUser());
							startActivity(intent1);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 他的微博
	 */
	private void goToWeibo() {
		Intent intent = new Intent(HimUserInformationActivity.this,
				PersonBlogActivity.class);
		// In both branches sid is the current account's session id; uid is the profile's user id,
		// taken from the account object when the two ids match.
		if (WeiBoApplication.currentSinaOrCmcc) {
			if (!WeiBoApplication.sinauser.userId.equals(profile.user_id)) {
				intent.putExtra("sid", WeiBoApplication.sinauser.sId);
				intent.putExtra("uid", profile.user_id);
			} else {
				intent.putExtra("sid", WeiBoApplication.sinauser.sId);
				intent.putExtra("uid", WeiBoApplication.sinauser.userId);
			}
		} else {
			if (!WeiBoApplication.user.userId.equals(profile.user_id)) {
				intent.putExtra("sid", WeiBoApplication.user.sId);
				intent.putExtra("uid", profile.user_id);
			} else {
				intent.putExtra("sid", WeiBoApplication.user.sId);
				intent.putExtra("uid", WeiBoApplication.user.userId);
			}
		}
		intent.putExtra("username", profile.nickname);
		startActivityForResult(intent, REFSH_REQUESTCODE);
	}

	/**
	 * 跳转他的关注人列表
	 */
	private void goToCite() {
		Intent intent = new Intent();
		intent.setClass(HimUserInformationActivity.this, FollowersList.class);
		Bundle bundle = new Bundle();
		// Followings list for the shown user, with the id chosen the same way as in goToWeibo.
		if (WeiBoApplication.currentSinaOrCmcc) {
			if (!WeiBoApplication.sinauser.userId.equals(profile.user_id)) {
				bundle.putString("userid", profile.user_id);
			} else {
				bundle.putString("userid", WeiBoApplication.sinauser.userId);
			}
		} else {
			if (!WeiBoApplication.user.userId.equals(profile.user_id)) {
				bundle.putString("userid", profile.user_id);
			} else {
				bundle.putString("userid", WeiBoApplication.user.userId);
			}
		}
		bundle.putString("isFollowing", "true");
		bundle.putString("isOtherFollowing", "true");
		intent.putExtras(bundle);
		this.startActivityForResult(intent, REFSH_REQUESTCODE);
	}

	/**
	 * 跳转到 他的粉丝
	 */
	private void goToFans() {
		// Before opening the followers list, follower_unread is taken off the account's unread
		// total and stored, but only if the result stays above zero. For example 5 and 2 store 3,
		// while 2 and 2 leave the total unchanged.
		CMCCTabActivity.attention_status = true;
		if (WeiBoApplication.currentSinaOrCmcc) {
			if (WeiBoApplication.sinauser != null
					&& (CMCCTabActivity.sinaUnread - CMCCTabActivity.follower_unread) > 0) {
				CMCCTabActivity.sinaUnread = CMCCTabActivity.sinaUnread
						- CMCCTabActivity.follower_unread;
				Tools.storeSetInt(HimUserInformationActivity.this,
						"sinaUnread", CMCCTabActivity.sinaUnread);
			}
		} else {
			if (WeiBoApplication.user != null
					&& (CMCCTabActivity.cmccUnread - CMCCTabActivity.follower_unread) > 0) {
				CMCCTabActivity.cmccUnread = CMCCTabActivity.cmccUnread
						- CMCCTabActivity.follower_unread;
				Tools.storeSetInt(HimUserInformationActivity.this,
						"cmccUnread", CMCCTabActivity.cmccUnread);
			}
		}


		Intent intent = new Intent(HimUserInformationActivity.this,
				FollowersList.class);
		Bundle bundle = new Bundle();
		// The followers list always uses the profile's own id and marks the list as followers with
		// isFollowing "false".
		bundle.putString("userid", profile.user_id);
		bundle.putString("isFollowing", "false");
		intent.putExtras(bundle);
		this.startActivityForResult(intent, REFSH_REQUESTCODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads by userid, not by the static profile, which another page of this class may have
		// changed.
		if (requestCode == REFSH_REQUESTCODE && resultCode == RESULT_OK) {
			// Reloads this page's user, without a progress dialog. The shared static profile may
			// hold another user's page opened from the child page.
			getData(userid, false);// 刷新数据
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false after quit, which has already finished the page or started the next one.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void quit() {
		// An entry from another app has no caller waiting for a result, so the app's first screen
		// is opened instead.
		if (fromOtherApp) {
			this.startActivity(new Intent(this, NewFirstActivity.class));
			this.finish();
		} else {
			checkRelationChange();
		}
	}

	@Override
	public void onBackClick() {
		quit();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Another page of this class opened from here may have replaced the shared profile; this
		// puts this page's user back before the buttons read it.
		if (curUserProfile != null) {
			HimUserInformationActivity.profile = curUserProfile;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycled only once; setting bmp to null stops a second recycle.
		if (bmp != null) {
			if (!bmp.isRecycled()) {
				bmp.recycle();
				bmp = null;
			}
		}
	}

	private void showProgress() {
		// The dialog is built once with its message and outside-touch setting, then shown again on
		// later loads.
		if (progress == null) {
			progress = new ProgressDialog(this);
			progress.setMessage("正在加载中，请稍候...");
			progress.setCanceledOnTouchOutside(false);
		}
		progress.show();
	}

}
