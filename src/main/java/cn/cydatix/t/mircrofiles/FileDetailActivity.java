/*
 * Shows a detail page in a web view and reacts to messages sent to a handler that is given to two
 * script interfaces. Message 2 carries a JSON member record. The activity then checks that the
 * user is logged in for that record's source, with "0" meaning one account and "1" the other. It
 * then looks up the follow relation and opens the member screen. The title button goes through the
 * same login check to open a group timeline instead. When login is needed, a login screen is
 * started for a result, and onActivityResult repeats the pending action.
 */
package cn.cydatix.t.mircrofiles;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.cache.InterfaceObj;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.daydayblog.EverydayBlogActivity;
import cn.cydatix.t.domain.Module;
import cn.cydatix.t.domain.User;
import cn.cydatix.t.msg.UsersProfileUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.ui.NewInterfaceActivity;
import cn.cydatix.t.ui.NewLoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 微档案细节
 */

public class FileDetailActivity extends BasicActivity {
	private MicroFilesWebView webview;
	private View webViewLoading;
	private Button theirBlog;
	private String id = "";
	private String name = "";
	private String title = "";
	private String coverImage = "";
	private String groupId = "";
	private String userId = "";
	private String source;
	private String uid="";
	private String sourceActivity = "";

	/**
	 * Request codes for the login screen; onActivityResult uses them to pick which action to
	 * resume.
	 */
	private final int LOGIN_ATTENTION = 24;
	private final int LOGIN_THEIR = 27;
	/**
	 * Set from the looked-up relation and passed on as an extra; "1" means followed and "0" means
	 * not followed.
	 */
	private String attention = "";// 1关注 0 为关注

	/**
	 * Used as the flg argument of checkLogin; the timeline action uses the literal 2.
	 */
	private final int HASFOLLOW = 1;
	private final int NOTFOLLOW = 0;

	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1101:// 加载html
				webview.loadUrl(MicroFileActivity.url);
				break;
			case 1102:// 加载失败
				webview.loadUrl(EverydayBlogActivity.loadfailurl);
				break;
			case 2:
				try {
					// Missing keys keep their previous values. A parse failure is only logged, and
					// checkLogin still runs with whatever the fields held before.
					JSONObject json = new JSONObject(msg.obj.toString());
					if (!json.isNull("id")) {
						id = json.getString("id");
					}
					if (!json.isNull("name")) {
						name = json.getString("name");
					}
					if (!json.isNull("userId")) {
						userId = json.getString("userId");
					}
					if (!json.isNull("source")) {
						source = json.getString("source");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				checkLogin(id,name,source,userId,HASFOLLOW);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * A source other than "0" or "1" does nothing. A flg of 1 looks up the relation and a flg of 2
	 * opens the timeline; when not logged in, the matching request code defers that action until
	 * the login returns.
	 */
	public void checkLogin(String id, String name, String source, String userId,int flg) {
		if ("0".equals(source)) {
			//新浪
			if (WeiBoApplication.sinauser == null) {
				Intent intent = new Intent(this, NewLoginActivity.class);
				intent.putExtra("currentEnvironment", "sina");
				intent.putExtra("fileDetailActivity", "FileDetailActivity");
				switch (flg) {
				case HASFOLLOW:// 关注
					startActivityForResult(intent, LOGIN_ATTENTION);
					break;
				case 2:// 跳转到他们微博

					startActivityForResult(intent, LOGIN_THEIR);
					break;
				default:
					break;
				}
			}else{
				switch (flg) {
				case HASFOLLOW:// 关注
					getUserRelationData(source,id,name,userId);
					break;
				case 2:// 跳转到他们微博
					lookTheriBlog();
					break;
				default:
					break;
				}
				
			}
			
		}else if("1".equals(source)){
			//移动 
			if (WeiBoApplication.user == null) {
				Intent intent = new Intent(this, NewLoginActivity.class);
				intent.putExtra("currentEnvironment", "cmcc");
				intent.putExtra("fileDetailActivity", "FileDetailActivity");
				switch (flg) {
				case HASFOLLOW:// 关注
					startActivityForResult(intent, LOGIN_ATTENTION);
					break;
				case 2:// 跳转到他们微博
					startActivityForResult(intent, LOGIN_THEIR);
					break;
				default:
					break;
				}
			}else{
				switch (flg) {
				case HASFOLLOW:// 关注
					getUserRelationData(source,id,name,userId);
					break;
				case 2:// 跳转到他们微博
					lookTheriBlog();
					break;
				default:
					break;
				}
				
			}
		}
	}

	/**
	 * 获取用户微博的关系 很重要
	 * 
	 * @param source
	 *            0新浪 1移动
	 */
	private void getUserRelationData(String source, String id, String name,
			String uid) {
		Log.i("1022", "source；" + source + " uid :" + uid);
		// The uid argument is the member's userId from the JSON record. Nothing is sent unless the
		// chosen user has a non-null sId.
		User user = null;
		if ("0".equals(source)) {
			user = WeiBoApplication.sinauser;
		} else {
			user = WeiBoApplication.user;
		}
		if (user != null && user.sId != null) {
			UsersProfileUser.Request request = new UsersProfileUser.Request(
					user.sId, uid);

			try {
				sengine.sendRequest("0".equals(source) ? TypeDefine.MODULE_SINA
						: TypeDefine.MODULE_CMCC, false,
						TypeDefine.MSG_USERS_PROFILE, request,
						new SimpleHttpSessionCallback() {

							public void onSuccess(int msgModule, Object[] msgID,// 回调函数  //返回1或3（互相关注）表示有关注
									Object resObj) {
								UsersProfileUser.Respond respond = (UsersProfileUser.Respond) resObj;
								// For example, a relation of "3" gives attention "1", and a
								// relation of "2" gives "0".
								if ("1".equals(respond.profile.relation) || "3".equals(respond.profile.relation)) {
									attention = "1";
								} else {
									attention = "0";
								}

								Intent intent = new Intent(
										getApplicationContext(),
										MemberInformationActivity.class);
								intent.putExtra("name", name);
								intent.putExtra("source", source);
								intent.putExtra("attention", attention);
								intent.putExtra("id", id);
								startActivity(intent);

							}

							public void onFailure(int msgModule, Object[] msgID,
									int status, Object reqObj, int customErrorCode, String customErrorDesc) {
								Toast.makeText(getApplicationContext(), customErrorDesc,
										Toast.LENGTH_LONG).show();
							}

						});
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Set when the activity object is created, so it is ready before onCreate.
	 */
	private SimpleHttpEngine sengine = SimpleHttpEngine.instance();

	/**
	 * Chooses the account from sourceActivity, the launch extra, rather than from the member
	 * record's source. Any value other than "0" uses the cmcc user.
	 */
	public void lookTheriBlog() {

		String myUserId = null;
		if ("0".equals(sourceActivity)) { // 新浪
			myUserId = WeiBoApplication.sinauser.userId;

		} else {
			myUserId = WeiBoApplication.user.userId;
		}

		InterfaceObj iod = new InterfaceObj(myUserId, "Status.homeTimeline",
				"0".equals(sourceActivity) ? Module.Sina : Module.Weibo,
				groupId, 1, "", "", uid, coverImage, title,
				R.drawable.new_first_group);
		Intent intent = new Intent(this, NewInterfaceActivity.class);
		intent.putExtra("interfaceobj", iod);
		intent.putExtra("microfiles", true);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed login leaves the pending action undone.
		if (resultCode == RESULT_OK) {

			if (requestCode == LOGIN_ATTENTION) {// 我关注的
				getUserRelationData(source, id, name, userId);
			} else if (requestCode == LOGIN_THEIR) {// 跳转到他们微博

				lookTheriBlog();
			}
		}

	}

	@Override
	public void onClick(View v) {
		if (v == theirBlog) {

			// Passes groupId as id and an empty name, because the timeline path reads only the
			// activity's own fields.
			checkLogin(groupId,"",sourceActivity,"",2);
		}

		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.micro_files_general);
		setBack();

		theirBlog = createTitleButton();
		theirBlog.setText("TA们的微博");
		theirBlog.setOnClickListener(this);
		addRightView(theirBlog);

		Intent intent = getIntent();
		// An absent extra sets the field to null, replacing its empty-string default.
		id = intent.getStringExtra("id");
		title = intent.getStringExtra("title");
		coverImage = intent.getStringExtra("coverImage");
		groupId = intent.getStringExtra("groupId");
		sourceActivity = intent.getStringExtra("source");
		uid = intent.getStringExtra("uid");

		if (title != null && !title.equals(""))
			setTitle(title);

		webViewLoading = findViewById(R.id.webviewLoadingLabel);

		webview = (MicroFilesWebView) findViewById(R.id.webview);
		// The same handler is reachable from script under both names.
		webview.addJavascriptInterface(new MicroFilesInterface(handler),
				"microfile");
		webview.addJavascriptInterface(new MicroFilesInterface(handler),
				"dayday");
		webview.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				webViewLoading.setVisibility(View.GONE);
				if (null != id) {
					// 转义后放入单引号的脚本字符串中
					String escapedId = id.replace("\\", "\\\\").replace("'", "\\'");
					webview.loadUrl("javascript:main('#act=memberlist&id="+escapedId+"')");
				}
				super.onPageFinished(view, url);
			};

			@Override
			public void onReceivedError(WebView view, int errorCode,// 加载失败调过去
			                String description, String failingUrl) {
				webview.loadUrl(EverydayBlogActivity.loadfailurl);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		// Without a connection, the error page is loaded instead of the main page.
		if (EverydayBlogActivity.isNetworkConnected(getApplicationContext())) {
			webview.loadUrl(MicroFileActivity.url);// internet
		} else {
			webview.loadUrl(MicroFileActivity.errorUrl);// loadfailuri
		}

	}

}
