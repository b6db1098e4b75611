/*
 * Builds one profile page from the information_detail layout, fills it from a UserProfile passed
 * to setdata, and turns taps into activity launches or follow and unfollow requests. Every launch,
 * toast and finish goes through the host Activity, so results come back to that Activity under
 * REFSH_REQUESTCODE, QRCODE, CAMERA_WITH_DATA or PHOTO_PICKED_WITH_DATA. Throughout,
 * WeiBoApplication.currentSinaOrCmcc picks the active account: true reads
 * WeiBoApplication.sinauser and sends to TypeDefine.MODULE_SINA, false reads WeiBoApplication.user
 * and sends to TypeDefine.MODULE_CMCC. Follow requests go through SimpleHttpEngine, and their
 * callbacks update the button, the fields read by getIsChangeRelation and getRelationState, and
 * the static resultCode. Call setdata before relying on any click, since every handler reads
 * userProfile.user_id.
 */
package cn.cydatix.t.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.Group;
import cn.cydatix.t.domain.Module;
import cn.cydatix.t.domain.UserProfile;
import cn.cydatix.t.msg.FriendCreateUser;
import cn.cydatix.t.msg.FriendDestroyUser;
import cn.cydatix.t.qrcode.QRCodeActivity;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.imgtool.ImageHandler;
import cn.cydatix.t.tool.imgtool.ImageHandler.DownloadCallback;
import cn.cydatix.t.ui.CMCCTabActivity;
import cn.cydatix.t.ui.CollectActivity;
import cn.cydatix.t.ui.FollowersList;
import cn.cydatix.t.ui.GroupSelectActivity;
import cn.cydatix.t.ui.PersonBlogActivity;
import cn.cydatix.t.ui.PublicActivity;
import cn.cydatix.t.ui.TopicShowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Click listener for the fixed rows, the head image, the topic row and the groups row; the
 * inflated page itself is exposed through the public view field.
 */
public class InformationView implements OnClickListener {
	/**
	 * The constructor's context cast to Activity, so passing any other kind of Context fails with
	 * a ClassCastException at construction.
	 */
	private Activity con;

	public View view;

	private InformationImage information_detail_head_iv;

	private ImageView information_detail_collect_iv;
	private TextView information_detail_sex_tv;

	private TextView information_detail_province_tv;	//地点

	private TextView information_detail_city_tv;

	private TextView information_detail_introduce_tv;

	private TextView information_detail_weibo_tv;

	private TextView information_detail_attention_tv;

	private TextView information_detail_fans_tv;

	private TextView information_detail_topic_tv;		//话题

	private TextView information_detail_collect_tv;

	private LinearLayout information_detail_weibo_ll;

	private LinearLayout information_detail_attention_ll;

	private LinearLayout information_detail_fans_ll;

	private LinearLayout information_detail_collect_ll;

	private LinearLayout information_detail_qrcode_ll;
	
	/**
	 * Container for the tag chips that setBiaoqian rebuilds.
	 */
	private LinearLayout biaoqianll;
	
	private ScrollView cs;
	
	private TextView information_detail_remark_tv;		//备注

    private HorizontalScrollView horizontalScrollView;
	
	/**
	 * Badge that shows "+N" new followers; setdata shows it and a tap on the fans row hides it.
	 */
	private TextView information_detail_fans_new_imgv;
	
	private TextView information_detail_create_tv;		//注册于

	private ImageView information_detail_topic_iv;

	private LinearLayout information_detail_topic_ll;

	private static final int NOTCONCERNED = 0;// 未关注

	private static final int HASCONCERNED = 1;// 已关注

	private ImageView information_detail_groups_iv;

	private View information_detail_groups_ll;

	private LinearLayout information_detail_attentionstate_ll;

	private TextView information_detail_attentionstate_tv;

	private LinearLayout information_detail_bottom_ll;

	private Button information_detail_atta_btn;

	private Button information_detail_attention_btn;

	/**
	 * Replaced by setdata; the click handlers and both follow listeners read user_id, nickname,
	 * icon and the other fields from it.
	 */
	private UserProfile userProfile = new UserProfile();

	/**
	 * Request code for the blog, following, fans and favourites screens, kept apart from QRCODE
	 * and the two photo codes so the host can tell the results apart.
	 */
	public static final int REFSH_REQUESTCODE = 10;

	private SimpleHttpEngine sengine = SimpleHttpEngine.instance();

	List<Group> groups = new ArrayList<Group>();

	/**
	 * Set by setdata; when false, the following-list launch adds the isOtherFollowing extra.
	 */
	private boolean curIsme = false;
	
	private AlertDialog.Builder builder;

	/**
	 * Request codes for the camera and gallery launches; the host Activity receives their results
	 * because both are started through con.
	 */
	public static final int CAMERA_WITH_DATA = 1001;
	public static final int PHOTO_PICKED_WITH_DATA = 1002;
	/**
	 * doTakePhoto joins these two names onto the external storage root to get the file the camera
	 * writes to.
	 */
	private String localTempImgDir = "headimage";
	private String localTempImgFileName = "head.jpg";
	/**
	 * Static and overwritten by each constructor call, so it holds the application of the most
	 * recent instance.
	 */
	public static WeiBoApplication app = null;
	//界面切换后的返回码
	public static int resultCode = -1;
	
	/**
	 * When not null, follow requests carry it as the third argument of FriendCreateUser.Request.
	 */
	private String src;
	private boolean isNewGroups;
	private String relation;
	/**
	 * May be null; the touch handler on the tag strip checks for that before using it.
	 */
	private ViewPager viewPager;
	
	/**
	 * 是否更改了关注状态
	 */
	private boolean isChangeRelation = false;
	/**
	 * 更改后的关注状态
	 */
	private int relationState = -1;
	/**
	 * Request code for the QR code screen.
	 */
	public static final int QRCODE = 2011;
	/**
	 * Binds every view once, registers this as the listener for the clickable rows, and leaves the
	 * attention button on a placeholder listener until setdata gives it a follow or unfollow
	 * handler.
	 */
	public InformationView(Context context, ViewPager viewPager, String src) {

		view = View.inflate(context, R.layout.information_detail, null);
		this.viewPager = viewPager;
		con = (Activity) context;

		app = (WeiBoApplication) con.getApplication();
		this.src = src;
		information_detail_head_iv = (InformationImage) view
				.findViewById(R.id.information_detail_head_iv);
		information_detail_collect_iv = (ImageView) view
				.findViewById(R.id.information_detail_collect_iv);
		information_detail_sex_tv = (TextView) view
				.findViewById(R.id.information_detail_sex_tv);
		information_detail_province_tv = (TextView) view.findViewById(R.id.information_detail_province_tv);
		information_detail_city_tv = (TextView) view.findViewById(R.id.information_detail_city_tv);
		information_detail_introduce_tv = (TextView) view.findViewById(R.id.information_detail_introduce_tv);
		information_detail_weibo_tv = (TextView) view.findViewById(R.id.information_detail_weibo_tv);
		information_detail_attention_tv = (TextView) view.findViewById(R.id.information_detail_attention_tv);
		information_detail_fans_tv = (TextView) view.findViewById(R.id.information_detail_fans_tv);
		information_detail_topic_tv = (TextView) view.findViewById(R.id.information_detail_topic_tv);
		information_detail_collect_tv = (TextView) view.findViewById(R.id.information_detail_collect_tv);
		information_detail_weibo_ll = (LinearLayout) view.findViewById(R.id.information_detail_weibo_ll);
		information_detail_attention_ll = (LinearLayout) view.findViewById(R.id.information_detail_attention_ll);
		information_detail_fans_ll = (LinearLayout) view.findViewById(R.id.information_detail_fans_ll);
		information_detail_collect_ll = (LinearLayout) view.findViewById(R.id.information_detail_collect_ll);
		information_detail_qrcode_ll=(LinearLayout) view.findViewById(R.id.information_detail_qrcode_ll);
		biaoqianll = (LinearLayout) view.findViewById(R.id.biaoqian);
		cs =(ScrollView) view.findViewById(R.id.scrollview);
		information_detail_remark_tv = (TextView) view.findViewById(R.id.information_beizhu);
		horizontalScrollView = (HorizontalScrollView)view.findViewById(R.id.hs);
		//解决横向滑动时viewpager左右滑动的冲突问题
		horizontalScrollView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (InformationView.this.viewPager != null) {
					switch (ev.getAction()) {
					case MotionEvent.ACTION_MOVE:
						//拦截触屏事件
						InformationView.this.viewPager.requestDisallowInterceptTouchEvent(true);
						break;
						// Hands touch interception back to the pager once the gesture ends or is
						// cancelled, so later swipes can change pages again.
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							//放开触屏事件
						InformationView.this.viewPager.requestDisallowInterceptTouchEvent(false);
							
							break;
					default:
						break;
					}
				}
				// Returning false lets the HorizontalScrollView still handle the event itself and
				// scroll.
				return false;
			}
		});
		
		// 为个人信息注册点击监听器
		information_detail_weibo_ll.setOnClickListener(this);
		information_detail_attention_ll.setOnClickListener(this);
		information_detail_fans_ll.setOnClickListener(this);
		information_detail_collect_ll.setOnClickListener(this);
		information_detail_qrcode_ll.setOnClickListener(this);
		information_detail_fans_new_imgv = (TextView) view
				.findViewById(R.id.information_detail_fans_new_imgv);
		information_detail_create_tv = (TextView) view.findViewById(R.id.information_detail_create_tv);
		information_detail_topic_iv = (ImageView) view
				.findViewById(R.id.information_detail_topic_iv);
		information_detail_topic_ll = (LinearLayout) view
				.findViewById(R.id.information_detail_topic_ll);
		information_detail_head_iv.setOnClickListener(this);
		information_detail_topic_ll.setOnClickListener(this);

		information_detail_groups_iv = (ImageView) view
				.findViewById(R.id.information_detail_groups_iv);
		information_detail_groups_ll = view
				.findViewById(R.id.information_detail_groups_ll);
		information_detail_groups_ll.setOnClickListener(this);
		information_detail_attentionstate_ll = (LinearLayout) view
				.findViewById(R.id.information_detail_attentionstate_ll);
		information_detail_attentionstate_tv = (TextView) view
				.findViewById(R.id.information_detail_attentionstate_tv);
		information_detail_bottom_ll = (LinearLayout) view
				.findViewById(R.id.information_detail_bottom_ll);
		information_detail_atta_btn = (Button) view
				.findViewById(R.id.information_detail_atta_btn);
		information_detail_attention_btn = (Button) view
				.findViewById(R.id.information_detail_guanzhu_btn);

		// Only a placeholder listener; for another user's profile, setdata replaces it with
		// friendCreate or friendDestroy.
		setTopRight();

	}
	/***
	 * 打开系统图库
	 */
	private void doSelectImageFromLoacal() {
		// The picker is wrapped in a chooser, and its result reaches the host Activity under
		// PHOTO_PICKED_WITH_DATA.
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		Intent wrappedIntent = Intent.createChooser(intent, "选择图片");
		con.startActivityForResult(wrappedIntent, PHOTO_PICKED_WITH_DATA);

	}

	/**
	 * A null or empty array returns early and leaves the chips already shown; otherwise all chips
	 * are removed and one is added per tag, in order, so duplicate tags give duplicate chips.
	 * Example: {"a","b"} yields two chips, a then b.
	 */
	private void setBiaoqian(String[] tags) {
		if(tags==null||tags.length==0){
			return;
		}else{
			biaoqianll.removeAllViews();
			for(String tag:tags){
				biaoqianll.addView(setBiaoqianView(tag));
			}
		}
		
	}

	/**
	 * Builds one chip: 19sp white text on the biaoqian drawable, wrapping its content. Padding (10
	 * and 5) and side margins (10) are in pixels, because setPadding and setMargins take pixel
	 * values.
	 */
	private View setBiaoqianView(String tagText) {
		TextView biaoqian = new TextView(con);
		biaoqian.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		biaoqian.setBackgroundResource(R.drawable.biaoqian);
		biaoqian.setPadding(10, 5, 10, 5);
		biaoqian.setText(tagText);
		biaoqian.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(10, 0, 10, 0);
		biaoqian.setLayoutParams(lp);
		return biaoqian;
	}

	/**
	 * Attaches this as the attention button's listener.
	 */
	private void setTopRight() {
		information_detail_attention_btn.setOnClickListener((OnClickListener) this);
	}

	/**
	 * "0" shows the follow label and "1" shows the unfollow label; any other value, including
	 * null, only stores relation. Only the label changes; the click listener set by setdata or the
	 * follow callbacks stays as it was.
	 */
	public void changeAttentionBtn(String relation) {
		this.relation = relation;
		if ("0".equals(relation)) {

			information_detail_attention_btn
					.setText(con.getString(R.string.personal_home_frame_attention));
		} else if ("1".equals(relation)) {
			information_detail_attention_btn
					.setText(con.getString(R.string.personal_home_frame_cancle_attention));
		}
	}

	/***
	 * 拍照 获取图片
	 */
	protected void doTakePhoto() {
		// Runs only when external storage is mounted; otherwise it shows a toast. The camera is
		// told through EXTRA_OUTPUT to write to headimage/head.jpg under the storage root, so the
		// picture is saved to that file. If no activity handles ACTION_IMAGE_CAPTURE, the
		// ActivityNotFoundException becomes a toast.
		final String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {

			try {
				String dir = Environment.getExternalStorageDirectory() + "/"
						+ localTempImgDir;
				File dirFile = new File(dir);
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File f = new File(dirFile, localTempImgFileName);
				Uri u = Uri.fromFile(f);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				con.startActivityForResult(intent, CAMERA_WITH_DATA);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(con, "没有找到储存目录", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(con, "没有储存卡", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Flips on every successful follow or unfollow, so a follow followed by an unfollow reads
	 * false again.
	 */
	public boolean getIsChangeRelation() {
		return isChangeRelation;
	}
	/**
	 * Stays -1 until a request succeeds, then becomes 1 after a follow and 0 after an unfollow.
	 */
	public int getRelationState() {
		return relationState;
	}			 

	@Override
	public void onClick(View v) {
		if (v == information_detail_weibo_ll) {
			// Passes the active account's session id and the shown profile's user id, so the blog
			// list is the shown user's.
			Intent intent = new Intent(con, PersonBlogActivity.class);
			if (WeiBoApplication.currentSinaOrCmcc) {
				if (!WeiBoApplication.sinauser.userId.equals(userProfile.user_id)) {
					intent.putExtra("sid", WeiBoApplication.sinauser.sId);
					intent.putExtra("uid", userProfile.user_id);
				} else {
					intent.putExtra("sid", WeiBoApplication.sinauser.sId);
					intent.putExtra("uid", WeiBoApplication.sinauser.userId);
				}
			} else {
				if (!WeiBoApplication.user.userId.equals(userProfile.user_id)) {
					intent.putExtra("sid", WeiBoApplication.user.sId);
					intent.putExtra("uid", userProfile.user_id);
				} else {
					intent.putExtra("sid", WeiBoApplication.user.sId);
					intent.putExtra("uid", WeiBoApplication.user.userId);
				}
			}
			// Appending "" turns a null nickname into the text "null" instead of passing null.
			intent.putExtra("username", userProfile.nickname + "");
			con.startActivityForResult(intent, REFSH_REQUESTCODE);

		}
		// Following list for the shown user; isOtherFollowing marks that the profile is not the
		// viewer's own.
		if (v == information_detail_attention_ll) {
			Intent intent = new Intent();
			intent.setClass(con, FollowersList.class);
			Bundle bundle = new Bundle();
			if (WeiBoApplication.currentSinaOrCmcc) {
				if (!WeiBoApplication.sinauser.userId.equals(userProfile.user_id)) {
					bundle.putString("userid", userProfile.user_id);
				} else {
					bundle.putString("userid", WeiBoApplication.sinauser.userId);
				}
			} else {
				if (!WeiBoApplication.user.userId.equals(userProfile.user_id)) {
					bundle.putString("userid", userProfile.user_id);
				} else {
					bundle.putString("userid", WeiBoApplication.user.userId);
				}
			}
			bundle.putString("isFollowing", "true");
			if (!curIsme){
				bundle.putString("isOtherFollowing", "true");
			}
			intent.putExtras(bundle);
			con.startActivityForResult(intent, REFSH_REQUESTCODE);
		}
		// The unread subtraction runs first. After that, a missing account returns before anything
		// is launched.
		if (v == information_detail_fans_ll) {
			CMCCTabActivity.attention_status = true;
			if (WeiBoApplication.currentSinaOrCmcc) {
				if (WeiBoApplication.sinauser != null) {
					// Fans unread is taken out of the account's total unread count. Example:
					// sinaUnread 7 and follower_unread 3 store 4 under "sinaUnread". When the
					// difference is below 0, the total is neither changed nor stored; 3 minus 3
					// stores 0.
					int unread = CMCCTabActivity.sinaUnread
							- CMCCTabActivity.follower_unread;
					if (unread >= 0) {
						CMCCTabActivity.sinaUnread = unread;
						Tools.storeSetInt(con, "sinaUnread",
								CMCCTabActivity.sinaUnread);
						Log.i("1122", "sinaUnread :"
								+ CMCCTabActivity.sinaUnread);
					}
				}
			} else {
				if (WeiBoApplication.user != null) {
					int unread2 = CMCCTabActivity.cmccUnread
							- CMCCTabActivity.follower_unread;
					if (unread2 >= 0) {
						CMCCTabActivity.cmccUnread = unread2;
						Tools.storeSetInt(con, "cmccUnread",
								CMCCTabActivity.cmccUnread);
						Log.i("1122", "cmccUnread :"
								+ CMCCTabActivity.cmccUnread);
					}

				}

			}
			Intent intent = new Intent();
			intent.setClass(con, FollowersList.class);
			Bundle bundle = new Bundle();
			if (WeiBoApplication.currentSinaOrCmcc) {
				if (WeiBoApplication.sinauser == null) {
					return;
				}
				// Clears the counter and hides the badge; setdata shows the badge again only while
				// this counter is above 0.
				WeiBoApplication.sinauser.follower_unread = 0;
				information_detail_fans_new_imgv.setVisibility(View.GONE);
				if (!WeiBoApplication.sinauser.userId.equals(userProfile.user_id)) {
					bundle.putString("userid", userProfile.user_id);
				} else {
					bundle.putString("userid", WeiBoApplication.sinauser.userId);
				}

			} else {
				if (WeiBoApplication.user == null) {
					return;
				}
				WeiBoApplication.user.follower_unread = 0;

				information_detail_fans_new_imgv.setVisibility(View.GONE);
				if (!WeiBoApplication.user.userId.equals(userProfile.user_id)) {
					bundle.putString("userid", userProfile.user_id);
				} else {
					bundle.putString("userid", WeiBoApplication.user.userId);
				}

			}
			// 查看固定用户的粉丝数,所以传false
			bundle.putString("isFollowing", "false");
			intent.putExtras(bundle);
			con.startActivityForResult(intent, REFSH_REQUESTCODE);
		}
		if (v == information_detail_collect_ll) {

			Intent intent = new Intent(con, CollectActivity.class);
			con.startActivityForResult(intent, REFSH_REQUESTCODE);

		}
		// In Sina mode, the icon and nickname come from the logged-in Sina account and the module
		// is Module.Sina. In CMCC mode, they come from the shown profile, the module is
		// Module.Weibo, and the account's follower_unread is also reset to 0.
		if (v == information_detail_qrcode_ll) {
			Intent intent = new Intent(con, QRCodeActivity.class);
			Bundle bundle = new Bundle();
			if (WeiBoApplication.currentSinaOrCmcc) {
				if (WeiBoApplication.sinauser == null) {
					return;
				}
				if (!WeiBoApplication.sinauser.userId.equals(userProfile.user_id)) {
					bundle.putString("userid", userProfile.user_id);
				} else {
					bundle.putString("userid", WeiBoApplication.sinauser.userId);
				}
				bundle.putString("icon",WeiBoApplication.sinauser.getIcon());
				bundle.putString("nickname",WeiBoApplication.sinauser.getNickName());
				bundle.putInt("module", Module.Sina);
			} else {
				if (WeiBoApplication.user == null) {
					return;
				}
				WeiBoApplication.user.follower_unread = 0;

				if (!WeiBoApplication.user.userId.equals(userProfile.user_id)) {
					bundle.putString("userid", userProfile.user_id);
				} else {
					bundle.putString("userid", WeiBoApplication.user.userId);
				}
				bundle.putString("icon",userProfile.icon);
				bundle.putString("nickname",userProfile.nickname);
				bundle.putInt("module", Module.Weibo);
			}
			intent.putExtras(bundle);
			con.startActivityForResult(intent, QRCODE);
			
		}

		// Only in CMCC mode, and only on the viewer's own profile, does a tap open the photo
		// chooser; in Sina mode the tap does nothing. This matches the flag setdata sets on the
		// head image.
		if (v == information_detail_head_iv) {
			if (!WeiBoApplication.currentSinaOrCmcc) {
				if (userProfile.user_id
						.equals(WeiBoApplication.user.userId)) {
					picDialog();
				}
			}

		}
		// Reuses the host's own launch intent, retargeted to TopicShowActivity, so its existing
		// extras go along with the added title. setdata shows this row only on the viewer's own
		// profile.
		if (v == information_detail_topic_ll) {
			// 如果是当前登录用户，跳转到话题列表
			Intent intent = con.getIntent();
			intent.setClass(con, TopicShowActivity.class);
			intent.putExtra("title", "话题");
			con.startActivity(intent);
		}

		
		// Opens group selection for the shown user, passed as a simple user.
		if (v == information_detail_groups_ll){
			Intent intent = new Intent(con,GroupSelectActivity.class);
		    intent.putExtra("user", userProfile.toSimpleUser());
			con.startActivity(intent);
		}
		
	}
	

	/**
	 * Follow handler. It disables the button until a callback arrives, so repeated taps cannot
	 * send duplicate requests. It then sends MSG_FRIEND_CREATE for the shown user with the active
	 * account's session id, adding src when one was given.
	 */
	private class friendCreate implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			// 获取当前的详细信息界面的用户登陆信息
			information_detail_attention_btn.setClickable(false);
			FriendCreateUser.Request request;
			if (src == null) {
			
				String sId = null;
				String userId = userProfile.user_id;
				if (WeiBoApplication.currentSinaOrCmcc) {
				
					sId = WeiBoApplication.sinauser.sId;
				} else {
					sId = WeiBoApplication.user.sId;
				}
				request = new FriendCreateUser.Request(sId, userId);
			} else {
				// 获取当前的详细信息界面的用户登陆信息
	
				String sId = null;
				String userId = userProfile.user_id;
				if (WeiBoApplication.currentSinaOrCmcc) {
					sId = WeiBoApplication.sinauser.sId;
				} else {
					sId = WeiBoApplication.user.sId;
				}
				String statusTextSrc = src;
				request = new FriendCreateUser.Request(sId, userId,
						statusTextSrc);
			}
			try {
				sengine.sendRequest(
						WeiBoApplication.currentSinaOrCmcc ? TypeDefine.MODULE_SINA
								: TypeDefine.MODULE_CMCC, false,
						TypeDefine.MSG_FRIEND_CREATE, request,
						new SimpleHttpSessionCallback() {

							@Override
							public void onFailure(int msgModule, Object[] msgID,
									int status, Object reqObj, int customErrorCode,
									String customErrorDesc) {
								Toast.makeText(con, customErrorDesc, Toast.LENGTH_SHORT)
										.show();
								information_detail_attention_btn
										.setClickable(true);
							}

							@Override
							public void onSuccess(int msgModule, Object[] msgID,
									Object resObj) {
								// Records a follow for the host: resultCode 1, relationState 1,
								// and the change flag flipped.
								resultCode = 1;
								isChangeRelation = !isChangeRelation;
								relationState = 1;
								// 点击关注，将关注按钮变成取消关注
								information_detail_attention_btn
										.setText(con
												.getString(R.string.personal_home_frame_cancle_attention));
								information_detail_attention_btn.setClickable(true);
								// Swapping the listener makes the next tap unfollow, keeping the
								// label and the action in step.
								information_detail_attention_btn
										.setOnClickListener(new friendDestroy());
								// 发广播通知关注状态已改变
								Intent intent = new Intent();
								intent.setAction("attention");
								intent.putExtra("attention", "1");
								con.sendBroadcast(intent);
								// After a successful follow, the group selection screen opens for
								// the newly followed user.
								Intent intent1 = new Intent(con,GroupSelectActivity.class);
							    intent1.putExtra("user", userProfile.toSimpleUser());
								con.startActivity(intent1);
							}

						});

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Unfollow handler that mirrors friendCreate: it sends MSG_FRIEND_DESTROY and does not open
	 * the group screen.
	 */
	class friendDestroy implements OnClickListener {

		@Override
		public void onClick(View v) {
			information_detail_attention_btn.setClickable(false);
			String sId = null;
			String userId = userProfile.user_id;
			if (WeiBoApplication.currentSinaOrCmcc) {
				sId = WeiBoApplication.sinauser.sId;
			} else {
				sId = WeiBoApplication.user.sId;
			}
			FriendDestroyUser.Request request = new FriendDestroyUser.Request(sId, userId);
			try {
				sengine.sendRequest(
						WeiBoApplication.currentSinaOrCmcc ? TypeDefine.MODULE_SINA
								: TypeDefine.MODULE_CMCC, false,
						TypeDefine.MSG_FRIEND_DESTROY, request,
						new SimpleHttpSessionCallback() {

							@Override
							public void onFailure(int msgModule, Object[] msgID,
									int status, Object reqObj, int customErrorCode,
									String customErrorDesc) {
								Toast.makeText(con, customErrorDesc, Toast.LENGTH_SHORT)
										.show();
								information_detail_attention_btn
										.setClickable(true);
							}

							@Override
							public void onSuccess(int msgModule, Object[] msgID,
									Object resObj) {
								// Records an unfollow: resultCode 2, relationState 0, and the
								// change flag flipped.
								resultCode = 2;
								isChangeRelation = !isChangeRelation;
								relationState = 0;
								information_detail_attention_btn
										.setText(con
												.getString(R.string.personal_home_frame_attention));
								information_detail_attention_btn.setClickable(true);
								// Swaps back to friendCreate so the next tap follows again.
								information_detail_attention_btn
										.setOnClickListener(new friendCreate());
								// 发广播通知关注状态已改变
								Intent intent = new Intent();
								intent.setAction("attention");
								// Broadcasts "0" under the same action and extra as the follow
								// broadcast.
								intent.putExtra("attention", "0");
								con.sendBroadcast(intent);
							}

						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/***
	 * 拍照，相册选择图片弹出选择框
	 */
	public void picDialog() {

		// Item index 0 starts the camera and index 1 starts the gallery, following the order of
		// this array.
		String[] name = { "拍照", "选择图片" };
		builder = new AlertDialog.Builder(con);
		builder.setTitle("设置");
		builder.setItems(name, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0: // 拍照
					doTakePhoto();

					break;

				case 1: // 相册选择图片
					doSelectImageFromLoacal();

					break;
				default:
					break;
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void setDescription(String description) {
		information_detail_introduce_tv.setText(description);
	}

	public void setImage(Bitmap bitmap) {
		information_detail_head_iv.setImageBitmap(bitmap);
	}

	public void setNickname(String nickname) {
	}
	
	/**
	 * 更新个人主页信息
	 * @param userProfile
	 * @param module 用户模式
	 */
	public void setdata(UserProfile userProfile, int module) {
		Log.d("0820", "view更新ui" + userProfile.nickname);
		this.userProfile = userProfile;
		// A profile without user_id shows a toast and finishes the host Activity before any view
		// is filled, although the field has already been replaced.
		if(userProfile.user_id==null){
			Toast.makeText(con, "该用户已经注销", Toast.LENGTH_SHORT).show();
			con.finish();
			return;
		}
		// The head image flag is true only in CMCC mode on the viewer's own profile, the same case
		// in which a tap on the head opens the photo chooser.
		if (WeiBoApplication.currentSinaOrCmcc) {
			information_detail_head_iv.setFlag(false);
		} else {
			if (userProfile.user_id
					.equals(WeiBoApplication.user.userId)) {
				information_detail_head_iv.setFlag(true);
			} else {
				information_detail_head_iv.setFlag(false);
			}
		}
		
		Log.d("Test", "relation:"+userProfile.relation);
		// Relation "1" or "3" means the viewer follows this user, so the groups entry is shown.
		// For other values only the icon is hidden, and the row keeps its previous visibility.
		if ("3".equals(userProfile.relation) || "1".equals(userProfile.relation))
		{
			information_detail_groups_iv.setVisibility(View.VISIBLE);
			information_detail_groups_ll.setVisibility(View.VISIBLE);
		} else {
			information_detail_groups_iv.setVisibility(View.GONE);
		}

		// A remote icon first shows the default image and then downloads. If the download fails,
		// the default stays, and a decode error in the callback is ignored. A null icon, or a path
		// under external storage, leaves the head image unchanged.
		if (userProfile.icon != null && !userProfile.icon.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
			Bitmap bitmap = BitmapFactory.decodeResource(con.getResources(),
					R.drawable.default_icon);
			information_detail_head_iv.setImageBitmap(bitmap);

		    ImageHandler.getInstance().downloadImage(userProfile.getIcon(), new DownloadCallback(){

				@Override
				public void onFailure() {
				}

				@Override
				public void onProcess(int total, int cur) {
				}

				@Override
				public void onSuccess(String path) {
					try {
						Bitmap b = BitmapFactory.decodeFile(path);
						information_detail_head_iv.setImageBitmap(b);
					} catch (Exception e) {
					}
				}});
		}

		// "2" shows 保密 and "0" shows 女; any other value shows 男, for example "1".
		if (userProfile.gender.equals("2")) {// 保密
			information_detail_sex_tv.setText("保密");

		} else {
			information_detail_sex_tv
					.setText((userProfile.gender.equals("0")) ? "女" : "男");
		}
		information_detail_province_tv.setText(userProfile.province);// 地点
		information_detail_city_tv.setText(userProfile.city);
		// A null or empty description gets a placeholder text.
		if (userProfile.description != null
				&& !userProfile.description.equals("")) {
			information_detail_introduce_tv.setText(userProfile.description);
		} else {
			information_detail_introduce_tv.setText("这家伙真懒，什么也没留下");
		}
		Log.d("0820", "remark"+userProfile.remark);
		// The remark line appears only when a remark exists, prefixed with 备注:, and is hidden
		// otherwise.
		if(userProfile.remark!=null&&!userProfile.remark.equals("")){
			information_detail_remark_tv.setVisibility(View.VISIBLE);
			information_detail_remark_tv.setText("备注:"+userProfile.remark);
		}else{
			information_detail_remark_tv.setVisibility(View.GONE);
		}

		// The counts are set from the profile's fields as they are.
		information_detail_weibo_tv.setText(userProfile.statuses_count);
		information_detail_attention_tv.setText(userProfile.followings_count);
		information_detail_fans_tv.setText(userProfile.followers_count);
		information_detail_topic_tv.setText(userProfile.topic_count);
		information_detail_collect_tv.setText(userProfile.fav_count);
		information_detail_create_tv.setText("注册于"+ userProfile.create_time);

		// The badge is shown only when the active account is the profile owner and has unread
		// followers, for example 3 shows "+3". In all other cases its visibility is left as it
		// was.
		if (WeiBoApplication.currentSinaOrCmcc
				&& WeiBoApplication.sinauser.follower_unread > 0
				&& WeiBoApplication.sinauser.userId.equals(userProfile.user_id)) {
			information_detail_fans_new_imgv.setVisibility(View.VISIBLE);
			information_detail_fans_new_imgv.setText("+"+String.valueOf(WeiBoApplication.sinauser.follower_unread));
		} else if (!WeiBoApplication.currentSinaOrCmcc
				&& WeiBoApplication.user.follower_unread > 0
				&& WeiBoApplication.user.userId.equals(userProfile.user_id)) {
			information_detail_fans_new_imgv.setVisibility(View.VISIBLE);
			information_detail_fans_new_imgv.setText("+"+String.valueOf(WeiBoApplication.user.follower_unread));
		}
		// Ownership here is chosen by the module argument (1 reads sinauser) rather than by
		// currentSinaOrCmcc as elsewhere in this class.
		boolean isMe = (module == 1) ? WeiBoApplication.sinauser.userId
				.equals(userProfile.user_id)
				: WeiBoApplication.user.userId.equals(userProfile.user_id);
         
        //判断当前子页面是否是自己的主页
		if (!isMe) {

			// Visitor view: the topic and favourites rows are hidden, and the follow button,
			// status line and bottom bar are shown.
			curIsme = false;
			information_detail_topic_iv.setVisibility(View.GONE);
			information_detail_topic_ll.setVisibility(View.GONE);
			information_detail_collect_ll.setVisibility(View.GONE);
			information_detail_collect_iv.setVisibility(View.GONE);
			information_detail_attention_btn.setVisibility(View.VISIBLE);
			information_detail_attentionstate_ll.setVisibility(View.VISIBLE);

			if (userProfile.vtype.equals("1")) {
			} else if (userProfile.vtype.equals("2")) {
			}

			information_detail_bottom_ll.setVisibility(View.VISIBLE);
			information_detail_atta_btn.setVisibility(View.VISIBLE);
			// Opens the compose screen with two mention strings, for example nickname Lee gives
			// "@Lee ".
			information_detail_atta_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String selfString = "@" + userProfile.nickname + " ";
					String nameSelect = "@" + userProfile.screenname + " ";
					// @nickname,@screenname
					Intent intent1 = new Intent();
					intent1.putExtra("nameselect", nameSelect);
					intent1.putExtra("replacestring", selfString);
					intent1.setClass(con, PublicActivity.class);
					con.startActivity(intent1);
				}
			});
			// Relation "0" or "2" means the viewer does not follow this user, so the button
			// follows. Any other value, for example "3", makes it unfollow. This replaces the
			// placeholder listener set by setTopRight.
			if (userProfile.relation.equals("0")
					|| userProfile.relation.equals("2"))

			{                         //0：未关注  2：TA关注了你
				//关注按钮显示“关注”功能
				information_detail_attention_btn
						.setText(con
								.getString(R.string.personal_home_frame_attention));
				information_detail_attention_btn
						.setOnClickListener(new friendCreate());
			} else {//1：已关注  	3：互相关注
				//关注按钮显示“取消关注”功能
				information_detail_attention_btn.setText(con
						.getString(R.string.personal_home_frame_cancle_attention));
				information_detail_attention_btn
						.setOnClickListener(new friendDestroy());
			}

			// Relation "1" also shows TA没有关注你, since it means only the viewer follows. Values
			// outside 0 to 3 leave the text as it was.
			if (userProfile.relation.equals("0")
					|| userProfile.relation.equals("1")) {
				information_detail_attentionstate_tv
						.setText("TA没有关注你");
			} else if (userProfile.relation.equals("2")) {
				information_detail_attentionstate_tv
						.setText("TA关注了你");
			} else if (userProfile.relation.equals("3")) {
				information_detail_attentionstate_tv.setText("互相关注");
			}

		} else {
			// Owner view: the topic, creation date, favourites and QR code rows are shown, and the
			// follow button and bottom bar are hidden.
			curIsme = true;
			information_detail_topic_iv.setVisibility(View.VISIBLE);
			information_detail_topic_ll.setVisibility(View.VISIBLE);
			information_detail_create_tv.setVisibility(View.VISIBLE);
			information_detail_collect_ll.setVisibility(View.VISIBLE);
			information_detail_qrcode_ll.setVisibility(View.VISIBLE);
			information_detail_attention_btn.setVisibility(View.GONE);
			information_detail_bottom_ll.setVisibility(View.GONE);
			information_detail_atta_btn.setVisibility(View.GONE);
		}
		// Tags are applied last; null or empty tags keep the chips from an earlier call.
		setBiaoqian(userProfile.tags);

	}

}
