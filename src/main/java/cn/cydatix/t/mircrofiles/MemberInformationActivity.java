/*
 * Shows a community member's profile page in a web view and links page events to native screens.
 * onCreate reads the id, name, source and attention extras, attaches two JavaScript interfaces
 * built on the shared handler, and loads the main or the error URL depending on connectivity.
 * After each page finishes loading, refleshPage calls the page's main function with the member id,
 * the attention value and, when the matching account is logged in, its sid. Handler messages
 * either update attention or go to checkLogin, which opens the blog or comment screen directly or
 * asks for login first; onActivityResult completes that path after a successful login.
 */
package cn.cydatix.t.mircrofiles;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.daydayblog.EverydayBlogActivity;
import cn.cydatix.t.domain.Module;
import cn.cydatix.t.ui.NewLoginActivity;
import cn.cydatix.t.ui.PersonBlogActivity;
import cn.cydatix.t.ui.TopicDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微档案 成员资料 Activity
 * 
 */
public class MemberInformationActivity extends BasicActivity {
	private MicroFilesWebView webview;
	private String memberId = "";
	private String name = "";
	private String uid = "";
	private String attention = "";
	/**
	 * Used by checkLogin to pick the account: "0" means the sina user, "1" means the cmcc user. It
	 * stays "1" unless a case 3 or 4 message carries a "source" key.
	 */
	private String source = "1";
	private String sourceActivity = "";
	/**
	 * Request codes for the login screen; onActivityResult uses them to decide whether to open the
	 * blog or the comments after login.
	 */
	private final int LOGIN_WEIBO = 22;
	private final int LOGIN_COMMENT = 20;
	/**
	 * Guard for handler cases 3 and 4: only the first such message acts, and onCreate and onResume
	 * re-arm it, so repeated taps cannot launch several screens.
	 */
	private boolean flag = true;
	/**
	 * Set only in onStop and never cleared, so every onResume after the first stop refreshes the
	 * page.
	 */
	private boolean fromBack;
	private View webViewLoading;
	public static long start = 0;


	/**
	 * 接收传入的id和name值，并加载页面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.micro_files_general);
		flag = true;
		memberId = getIntent().getStringExtra("id"); // 获取用户id
		name = getIntent().getStringExtra("name"); // 获取用户name
		sourceActivity = getIntent().getStringExtra("source"); // 获取用户来源
		attention = getIntent().getStringExtra("attention"); // 获取是否关注
		IntentFilter filter = new IntentFilter();
		filter.addAction("attention");
		// onResume re-registers this receiver and onDestroy unregisters it, so the registration
		// made here must exist before the first onResume.
		registerReceiver(receiver, filter);
		// Title
		if (null != name && !name.equals("")) {
			this.setTitle(name);
		}
		setBack();
		webViewLoading = findViewById(R.id.webviewLoadingLabel);
		webview = (MicroFilesWebView) findViewById(R.id.webview);
		// 加载功能代码
		webview.addJavascriptInterface(new MicroFilesInterface(handler),
				"microfile");
		webview.addJavascriptInterface(new MicroFilesInterface(handler),
				"dayday");
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs after every finished load, including the error page, so the page state is
				// always rebuilt from the current fields.
				refleshPage();
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Replaces the failed page with the shared error page instead of the WebView's
				// default error view.
				webview.loadUrl(MicroFileActivity.errorUrl);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});


		// 根据当前网络环境加载相应网页
		if (EverydayBlogActivity.isNetworkConnected(getApplicationContext())) {
			webview.loadUrl(MicroFileActivity.url);
		} else {
			webview.loadUrl(MicroFileActivity.errorUrl);
		}
	}

	/**
	 * 注销广播接收器 onDestory
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(receiver);
	}

	/**
	 * Resume 重注册广播 并刷新
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Unregistering first keeps the receiver registered exactly once across repeated resumes.
		this.unregisterReceiver(receiver);
		IntentFilter filter = new IntentFilter();
		filter.addAction("attention");
		this.registerReceiver(receiver, filter);
		// 从后台切换过来刷新页面
		if (fromBack) {
			refleshPage();
		}
		this.flag = true;
	}

	/**
	 * OnStop 表示程序已到后台
	 */
	@Override
	protected void onStop() {
		super.onStop();
		fromBack = true;
	}

	/**
	 * 刷新页面至最新状态(关注后刷新关注的请求)
	 */
	public void refleshPage() {
		webViewLoading.setVisibility(View.GONE);
		String jsMemberId = escapeJsString(memberId);
		String jsAttention = escapeJsString(attention);
		// sourceActivity comes from the "source" extra. Any value other than "0" or "1" skips the
		// page call but still writes the final log line.
		if (sourceActivity.equals("0")) {
			if ( app.sinauser != null) {
				// Every value is escaped before it goes inside the single-quoted JS literal.
				// Example: memberId 42, attention 1, sid abc gives
				// javascript:main('#act=member&id=42&attention=1&sid=abc').
				webview.loadUrl("javascript:main('#act=member&id=" + jsMemberId
						+ "&attention=" + jsAttention + "&sid="
						+ escapeJsString(app.sinauser.sId) + "')");
				// The log masks the sid with *** so the session id is not written to logcat.
				Log.i("1022", "javascript:main('#act=member&id=" + memberId
						+ "&attention=" + attention + "&sid=***')");
			} else {
				webview.loadUrl("javascript:main('#act=member&id=" + jsMemberId
						+ "&attention=" + jsAttention + "')");
			}

		} else if (sourceActivity.equals("1")) {
			if ( app.user != null) {
				webview.loadUrl("javascript:main('#act=member&id=" + jsMemberId
						+ "&attention=" + jsAttention + "&sid="
						+ escapeJsString(app.user.sId) + "')");
				Log.i("1022", "javascript:main('#act=member&id=" + memberId
						+ "&attention=" + attention + "&sid=***')");
			} else {
				webview.loadUrl("javascript:main('#act=member&id=" + jsMemberId
						+ "&attention=" + jsAttention + "')");
			}

		}
		Log.i("1022", "javascript:main('#act=member&id=" + memberId
				+ "&attention=" + attention + "')");

	}

	/**
	 * 转义为单引号 JavaScript 字符串内容
	 */
	private static String escapeJsString(String value) {
		// A null value becomes the bare text null inside the JS string rather than throwing.
		if (value == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '%'
					|| c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * This field is created together with the activity on the main thread, so the web view calls
	 * in handleMessage run on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1101:
				webview.loadUrl(MicroFileActivity.url);
				break;
			case 1102:
				webview.loadUrl(EverydayBlogActivity.loadfailurl);
				break;
			case 1103:
				try {
					// msg.obj is parsed as JSON. A parse error or a missing "attention" key leaves
					// the previous value unchanged.
					JSONObject result = new JSONObject(msg.obj.toString());
					if (!result.isNull("attention")) {
						attention = result.getString("attention");
						Log.i("1204", "1103:--"+attention);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// 微博
			case 3:
				if (flag) {
					try {
						JSONObject result = new JSONObject(msg.obj.toString());
						if (!result.isNull("uid")) {
							uid = result.getString("uid");
						}
						if (!result.isNull("source")) {
							source = result.getString("source");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The flag is cleared before checkLogin runs, so any later message is ignored
					// until onResume sets it again.
					flag = false;
					checkLogin(source, uid, 1);
				}
				break;
			// 评论
			case 4:
				if (flag) {
					try {
						JSONObject result = new JSONObject(msg.obj.toString());
						if (!result.isNull("uid")) {
							uid = result.getString("uid");
						}
						if (!result.isNull("source")) {
							source = result.getString("source");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					flag = false;
					checkLogin(source, uid, 2);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Type 1 leads to the member's blog and type 2 to the comments. If the account chosen by
	 * source is not logged in, the login screen starts with the matching request code; other
	 * source or type values do nothing.
	 */
	public void checkLogin(String source, String uid, int type) {
		// 登录
		if (source.equals("0")) {
			if (null == app.sinauser) {
				Intent loginIntent = new Intent(this, NewLoginActivity.class);
				loginIntent.putExtra("currentEnvironment", "sina");
				loginIntent.putExtra("memberInformationActivity",
						"MemberInformationActivity");
				switch (type) {
				case 1:
					startActivityForResult(loginIntent, LOGIN_WEIBO);
					break;
				case 2:
					startActivityForResult(loginIntent, LOGIN_COMMENT);
					break;

				default:
					break;
				}
			} else {
				switch (type) {
				case 1:
					// uid is the member's id taken from the page message, and the sid belongs to
					// the logged-in account.
					lookHisBlog(app.sinauser.sId, uid, Module.Sina);
					break;
				case 2:
					lookComment(Module.Sina);
					break;
				default:
					break;
					
				}
			}
		} else if (source.equals("1")) {
			if (null == app.user) {
				Intent loginIntent = new Intent(this, NewLoginActivity.class);
				loginIntent.putExtra("memberInformationActivity",
						"MemberInformationActivity");
				loginIntent.putExtra("currentEnvironment", "cmcc");
				switch (type) {
				case 1:
					startActivityForResult(loginIntent, LOGIN_WEIBO);
					break;
				case 2:
					startActivityForResult(loginIntent, LOGIN_COMMENT);
					break;

				default:
					break;
				}
			} else {
				switch (type) {
				case 1:
					lookHisBlog(app.user.sId, uid, Module.Weibo);
					break;
				case 2:
					lookComment(Module.Weibo);
					break;
				default:
					break;
					
				}
			}
		}
	}

	/**
	 * 进入自博客
	 * 
	 * @param sid
	 * @param uid
	 * @param module
	 *            Module.Sina 或 Module.Weibo
	 */
	public void lookHisBlog(String sid, String uid, int module) {
		Intent intent = new Intent(this, PersonBlogActivity.class);
		intent.putExtra("sid", sid);
		intent.putExtra("uid", uid);
		intent.putExtra("username", name);
		// module tells PersonBlogActivity which account kind to use, so it must match the account
		// that supplied sid.
		intent.putExtra("module", module);
		startActivity(intent);
	}

	/**
	 * 进入评论页
	 * 
	 * @param module
	 *            Module.Sina 或 Module.Weibo
	 */
	public void lookComment(int module) {
		Intent intent = new Intent(this, TopicDetailActivity.class);
		intent.putExtra("textshow", false);
		intent.putExtra("topic_name", "微档案-" + name);
		intent.putExtra("topic_title", "网友评价");
		intent.putExtra("microfiles", true);
		// The "modle" key is spelled as the receiving screen expects to read it.
		intent.putExtra("modle", module);
		intent.putExtra("person_name", name);
		// Reuses an existing comment screen already in the task instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	/**
	 * 各个activity返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled login does nothing, and the flag stays false until the next onResume.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == LOGIN_WEIBO) {
				if (source.equals("0")) {
					lookHisBlog(app.sinauser.sId, uid, Module.Sina);
				} else if (source.equals("1")) {
					lookHisBlog(app.user.sId, uid, Module.Weibo);
				}
			} else if (requestCode == LOGIN_COMMENT) {
				// Any source other than "0" uses the Weibo module here.
				lookComment(source.equals("0") ? Module.Sina : Module.Weibo);
			}
		}
	}

	public BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// Takes the new attention value from the broadcast's extras and re-runs the page call
			// so the page shows it.
			attention = bundle.getString("attention");
			refleshPage();
		}
	};
}
