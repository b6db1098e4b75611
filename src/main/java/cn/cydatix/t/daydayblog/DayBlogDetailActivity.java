/*
 * Shows one item's detail page in a WebView and gates viewing another user, commenting and sharing
 * behind login. Each finished page calls the page's main() with the escaped id. The bridge's
 * message 2 supplies a user id and environment and asks to show that user. checkLogin picks the
 * sina or cmcc user; when that user is absent it starts login for result with request code 2001,
 * 2002 or 2003, and onActivityResult repeats the matching action on RESULT_OK. The title buttons
 * check the cmcc side and lead to DayBlogCommentActivity or a PublicActivity share.
 */
package cn.cydatix.t.daydayblog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.tool.Tools;
import cn.cydatix.t.ui.HimUserInformationActivity;
import cn.cydatix.t.ui.NewLoginActivity;
import cn.cydatix.t.ui.PublicActivity;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DayBlogDetailActivity extends BasicActivity implements
		View.OnClickListener {
	private WebView webView;
	/** 当前微博ID */
	private String id = " ";
	/**
	 * These single-space defaults are overwritten in onCreate by the intent extras, which may be
	 * null.
	 */
	private String feed_id = " ";
	private String titleName = " ";
	/** 用户userid */
	private String uid = " ";
	/** 当前是新浪还是移动 */
	private boolean sinaOrCmcc = false;
	private final String titlePrefix = "《";
	/**
	 * shareText is prefix, title, suffix and downLoad joined; it stays empty when no title is
	 * passed.
	 */
	private final String titleSuffix = "》，#天天微博#内容很不错，微博上的热点、趣事这里全都有，强烈推荐！下载客户端直接看：";
	private final static String downLoad = "http://portal.example:90/portal.do?do=Client.auto&tpl=wml20&src=0020001400155";
	/** 需要分享的内容 */
	private String shareText = "";
	/** 请求code 用户信息 */
	private static final int informationLogin = 2001;
	/** 请求code 评论 */
	private static final int commentLogin = 2002;
	/** 请求code 转发 */
	private static final int shareLogin = 2003;
	/**
	 * Handles only codes 1101, 1102 and 2. Others, such as 1103 from startProgress, fall to
	 * default and are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1101:
				loadUrl(EverydayBlogActivity.mainurl);
				break;
			case 1102:
				webView.loadUrl(EverydayBlogActivity.loadfailurl);
				break;
			case 2:
				try {
					JSONObject jsonObject2 = new JSONObject(msg.obj.toString());
					if (!jsonObject2.isNull("uid")) {
						uid = jsonObject2.getString("uid");
					}
					// Missing keys leave uid and sinaOrCmcc as set by an earlier message.
					if (!jsonObject2.isNull("sinaorcmcc")) {
						sinaOrCmcc = jsonObject2.getBoolean("sinaorcmcc");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even when parsing fails, then using the last good uid and environment, or
				// the initial " " and false.
				checkLogin(sinaOrCmcc, 1);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * 判断当前环境
	 * 
	 * @param sinaOrCmcc
	 *            true:sina环境，false:cmcc环境
	 * @param loginRequestCode
	 *            1:用户信息，2:评论，3:分享，决定跳转目的
	 */
	public void checkLogin(boolean sinaOrCmcc, int loginRequestCode) {
		// 判断是否是新浪环境
		if (sinaOrCmcc) {
			// 是新浪环境
			if (WeiBoApplication.sinauser == null) {
				// 未登录,登录环境
				Intent intent = new Intent(DayBlogDetailActivity.this,
						NewLoginActivity.class);
				// The request code chosen below is how onActivityResult knows which action to
				// resume after login.
				intent.putExtra("currentEnvironment", "sina");
				intent.putExtra("dayBlogDetailActivity", "DayBlogDetailActivity");
				switch (loginRequestCode) {
				case 1:
					// 用户信息
					DayBlogDetailActivity.this.startActivityForResult(intent,
							informationLogin);
					break;
				case 2:
					// 评论
					DayBlogDetailActivity.this.startActivityForResult(intent,
							commentLogin);
					break;
				case 3:
					// 分享
					DayBlogDetailActivity.this.startActivityForResult(intent,
							shareLogin);
					break;
				// Codes other than 1, 2 and 3 start nothing, in either environment.
				default:
					break;
				}
			} else {
				// 已登录
				switch (loginRequestCode) {
				case 1:
					// 用户信息
					lookOtherInformation(sinaOrCmcc);
					break;
				case 2:
					// 评论
					comment();
					break;
				case 3:
					// 分享
					share(shareText);
					break;
				default:
					break;
				}
			}
		} else {
			// 是cmcc环境
			if (WeiBoApplication.user == null) {
				// 未登录,登录环境
				Intent intent = new Intent(DayBlogDetailActivity.this,
						NewLoginActivity.class);
				intent.putExtra("dayBlogDetailActivity", "DayBlogDetailActivity");
				intent.putExtra("currentEnvironment", "cmcc");
				switch (loginRequestCode) {
				case 1:
					// 用户信息
					DayBlogDetailActivity.this.startActivityForResult(intent,
							informationLogin);
					break;
				case 2:
					// 评论
					DayBlogDetailActivity.this.startActivityForResult(intent,
							commentLogin);
					break;
				case 3:
					// 分享
					DayBlogDetailActivity.this.startActivityForResult(intent,
							shareLogin);
					break;
				default:
					break;
				}
			} else {
				// 已登录
				switch (loginRequestCode) {
				case 1:
					// 用户信息
					lookOtherInformation(sinaOrCmcc);
					break;
				case 2:
					// 评论
					comment();
					break;
				case 3:
					// 分享
					share(shareText);
					break;
				default:
					break;
				}
			}
		}

	}
	/**
	 * 评论
	 */
	public void comment(){
		// Passes only feed_id. The comment screen needs a cmcc session id before its page switches
		// to the comment view.
		Intent  intent = new Intent(getApplicationContext(),
				DayBlogCommentActivity.class);
		intent.putExtra("feed_id", feed_id);
		startActivity(intent);
	}
	public void loadUrl(String url) {
		Map<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("Accept-Encoding", "gzip");
		// Uses the same reflection path as the comment activity: the gzip header when the overload
		// exists, the plain call on NoSuchMethodException, and only a log for other failures.
		try {
			webView.getClass().getMethod("loadUrl", String.class, Map.class)
					.invoke(webView, url, extraHeaders);
		} catch (NoSuchMethodException e) {
			webView.loadUrl(url);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 查看他人信息
	 * 
	 * @param currentSinaOrCmcc
	 *            是否是新浪环境，true:sina环境,false:cmcc环境
	 */
	public void lookOtherInformation(boolean currentSinaOrCmcc) {
		// 判断是否是新浪环境
		if (currentSinaOrCmcc) {
			// 是新浪环境
			if (WeiBoApplication.sinauser != null) {
				// Records the active side globally before opening the profile. When the chosen
				// side has no user, nothing opens.
				WeiBoApplication.currentSinaOrCmcc = true;
				// 已登录,跳过登录
				Intent intent = new Intent(DayBlogDetailActivity.this,
						HimUserInformationActivity.class);
				intent.putExtra("userId", uid);
				// 跳转到查看他人信息界面
				startActivity(intent);
			}
		} else {
			// 不是新浪环境
			if (WeiBoApplication.user != null) {
				WeiBoApplication.currentSinaOrCmcc = false;
				// 已登录,跳过登录
				Intent intent = new Intent(DayBlogDetailActivity.this,
						HimUserInformationActivity.class);
				intent.putExtra("userId", uid);
				// 跳转到查看他人信息界面
				startActivity(intent);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as a cancelled login, drops the pending action.
		if (resultCode==Activity.RESULT_OK) {
			//返回码正确
				if (requestCode == informationLogin) {
					//查看用户信息
					lookOtherInformation(sinaOrCmcc);
				}else if (requestCode == commentLogin) {
					//评论
					comment();
				}else if (requestCode == shareLogin) {
					//分享
					share(shareText);
				}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Both buttons check the cmcc side only; only the bridge's message 2 can select sina.
		if (v == comment) {
			checkLogin(false, 2);
		}else if (v == forward) {
			checkLogin(false, 3);
		}
	}

	private Button comment,forward;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dayblogdetail);
		setBack();
		Bundle extarsBundle = getIntent().getExtras();
		// Requires extras on the launching intent. id, feed_id and titleName may each be null
		// afterwards.
		id = extarsBundle.getString("id");
		feed_id = extarsBundle.getString("feed_id");
		titleName = extarsBundle.getString("titleName");
		if (titleName != null) {
			// For a title T the text is 《T》 followed by the recommendation sentence and the
			// download link.
			shareText = titlePrefix + titleName + titleSuffix + downLoad;
		}
		View rightView = View.inflate(this,
				R.layout.dayday_detail_title_right, null);
		addRightView(rightView);
		comment = (Button) rightView.findViewById(R.id.title_include_comment);
		forward = (Button) rightView.findViewById(R.id.title_include_forward);
		comment.setVisibility(View.VISIBLE);
		forward.setVisibility(View.VISIBLE);
		comment.setOnClickListener(this);
		forward.setOnClickListener(this);
		if (titleName != null) {
			setTitle(titleName);
		}
		webView = (WebView) findViewById(R.id.webview);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// With a null id, main() is not called and the main page stays shown.
				if (id != null) {
					// Escaping keeps any quote in id from ending the JS string literal.
					loadUrl("javascript:main('#act=point&id=" + escapeJsString(id) + "')");
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Shows the failure page through the gzip loadUrl path.
				loadUrl(EverydayBlogActivity.loadfailurl);
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.addJavascriptInterface(new DayBlogJSInterface(handler),
				"dayday");
		// Tools returning null is treated as no network, so the failure page loads directly.
		if (Tools.getNetWorkType(DayBlogDetailActivity.this) != null) {
			loadUrl(EverydayBlogActivity.mainurl);
		} else {
			webView.loadUrl(EverydayBlogActivity.loadfailurl);
		}
	}
	
	

	
	/**
	 * 分享
	 */
	private static String escapeJsString(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append("\\u").append(Integer.toHexString(c | 0x10000).substring(1));
			}
		}
		return sb.toString();
	}

	public void share(String shareText){
		// Flag 22 with content and feed_id asks PublicActivity for a share on the cmcc side. The
		// callers pass the shareText field, which is empty when no title was given.
		WeiBoApplication.currentSinaOrCmcc=false;
		Intent intent = new Intent(getApplicationContext(), PublicActivity.class);
		intent.putExtra("content", shareText);
		intent.putExtra("feed_id", feed_id);
		intent.putExtra("flag", 22);
		startActivity(intent);

	}
}
