/*
 * Hosts the comment page in a WebView. onCreate loads the main page, or the failure page when
 * Tools reports no network. Each finished page then calls the page's main() with the escaped feed
 * id and session id to open the comment view. Page JavaScript calls the "dayday" bridge, which
 * posts to the handler: 1101 and 1102 reload or show the failure page, 3 opens a reply and 4 opens
 * a new comment, both in PublicActivity. feedId and feedReplyId persist between messages.
 */
package cn.cydatix.t.daydayblog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.tool.Tools;
import cn.cydatix.t.ui.PublicActivity;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DayBlogCommentActivity extends BasicActivity implements
		View.OnClickListener {
	private WebView webView;

	/**
	 * Filled from the bridge's JSON in messages 3 and 4. It is separate from feed_id, which comes
	 * from the launching intent.
	 */
	private String feedId;
	private String feedReplyId;
	private String feed_id;
	private ImageView refresh;

	/**
	 * Created with the activity, so it runs on the main looper and bridge calls from JavaScript
	 * reach the views only through posted messages.
	 */
	private Handler handler = new Handler() {
		// Only message 3 sets this. When the JSON has no "user" key, the name from an earlier
		// reply is passed on.
		private String userName;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1101:
				loadUrl(EverydayBlogActivity.mainurl);
				break;
			case 1102:
				webView.loadUrl(EverydayBlogActivity.loadfailurl);
				break;
			case 3:
				JSONObject jsonObject;
				try {
					// msg.obj holds the URL-decoded JSON string from forDayBlogInterface. Bad JSON
					// is only logged and nothing opens.
					jsonObject = new JSONObject(msg.obj.toString());
					if (!jsonObject.isNull("feed_id")) {
						feedId = jsonObject
								.getString("feed_id");
					}
					if (!jsonObject
							.isNull("feedreply_id")) {
						feedReplyId = jsonObject
								.getString("feedreply_id");
					}
					if (!jsonObject.isNull("user")) {
						userName = jsonObject
								.getString("user");
					}
					replyCommnet(feedId, feedReplyId, userName);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 4:
				try {
					JSONObject jsonObject2 = new JSONObject(msg.obj.toString());
					// Without a feed_id key nothing opens, unlike case 3, which opens a reply even
					// when keys are missing.
					if (!jsonObject2.isNull("feed_id")) {
						feedId = jsonObject2.getString("feed_id");
						comment(feedId);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Flag 3 with remark_flag false asks PublicActivity for a new comment rather than a reply.
	 * currentSinaOrCmcc false selects the cmcc side first.
	 */
	public void comment(String feedid){
		WeiBoApplication.currentSinaOrCmcc=false;
		Intent intent = new Intent(getApplicationContext(), PublicActivity.class);
		intent.putExtra("feed_id", feedid);
		intent.putExtra("flag", 3);
		intent.putExtra("remark_flag", false);
		intent.putExtra("dayBlogCommentActivity", "DayBlogCommentActivity");
		startActivity(intent);
	}

	public void loadUrl(String url) {
		Map<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("Accept-Encoding", "gzip");
		// Reflection reaches the two-argument loadUrl so the gzip header is sent. If that overload
		// is absent, the plain call is used; other reflection failures are only logged and nothing
		// loads.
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
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == refresh) {
			// Reloads only when the activity was opened with a feed id.
			if (feed_id != null) {
				webView.reload();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.day_blog_comment);
		needLogin();
		setBack();
		refresh = createTitleImageView();
		refresh.setImageResource(R.drawable.web_reflashx);
		addRightView(refresh);
		refresh.setOnClickListener(this);
		setTitle("评论");
		webView = (WebView) findViewById(R.id.webview);
		feed_id = this.getIntent().getStringExtra("feed_id");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Needs a feed id and a cmcc user with a session id; otherwise the page stays on
				// the main page.
				if (feed_id != null && WeiBoApplication.user != null
						&& WeiBoApplication.user.sId != null) {
					// Both values are escaped so quotes or punctuation cannot close the
					// single-quoted JS string argument.
					loadUrl("javascript:main('#act=comment&feedId=" + escapeJsString(feed_id)
							+ "&sid=" + escapeJsString(WeiBoApplication.user.sId) + "')");
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				loadUrl(EverydayBlogActivity.loadfailurl);
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.addJavascriptInterface(new DayBlogJSInterface(handler),
				"dayday");
		if (Tools.getNetWorkType(DayBlogCommentActivity.this) != null) {
			loadUrl(EverydayBlogActivity.mainurl);
		} else {
			webView.loadUrl(EverydayBlogActivity.loadfailurl);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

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

	// 回复评论
	public void replyCommnet(String uid, String cid, String userName) {
		// Same cmcc setting as comment(). The feed id goes out as "uid", and remark_flag true
		// marks a reply to comment cid by userName.
		WeiBoApplication.currentSinaOrCmcc=false;
		Intent intent = new Intent(getApplicationContext(), PublicActivity.class);
		intent.putExtra("uid", uid);
		intent.putExtra("cid", cid);
		intent.putExtra("name", userName);
		intent.putExtra("flag", 3);
		intent.putExtra("remark_flag", true);
		startActivity(intent);

	}
}
