/*
 * Shows the cover template list by loading the same maker page as MakeCoverActivity, read from its
 * static MAKE_URL, and by calling the page's main with "#act=coverList" once it finishes. A
 * template pick arrives on mHandler as message 0 carrying JSON. The id is taken from that JSON and
 * passed to a new MakeCoverActivity as catelog_id, together with the channel. Back, by button or
 * key, sets RESULT_OK before finishing, which lets a MakeCoverActivity that awaited this screen
 * reload its page.
 */
package cn.cydatix.t.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.MakeWebView;
import cn.cydatix.t.components.ProgressBar;
import cn.cydatix.t.daydayblog.EverydayBlogActivity;
import cn.cydatix.t.weibolive.WeiZhiBoJSInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微制造 后面页面
 * 
 */
public class MakeCoverListActivity extends BasicActivity {
	private RelativeLayout titleLayout;
	private Button backBtn;

	private ProgressBar progressBar;
	private MakeWebView makeWebView;
	private ImageView middleLogo;
	private String channelId; // 企微频道id

	private static final String TAG = "bbking";
	private static final String MAKE_LIST = "#act=coverList";
	
	private static final int MAKE_RUN_CATELOG = 0;
	
	@Override
	public void onClick(View v) {
		if (v == backBtn) { // 返回
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
	
	private MakeWebView.MakeWebViewCallback callback = new MakeWebView.MakeWebViewCallback() {
		@Override
		public void onPageFinish(String url, final WebView view) {
			// Compared against the shared static, so it matches only while MAKE_URL still holds
			// the URL loaded in onCreate.
			if (MakeCoverActivity.MAKE_URL.equals(url)) {
				setUrlParams(MAKE_LIST);
			}
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onLinkLoad(String url) {
		}
	};
	
	private void setUrlParams(String params) {
		makeWebView.loadUrl("javascript:main(" + toJsString(params) + ")");
	}

	/**
	 * Same escaping as in MakeCoverActivity: JSON quoting, plus %, U+2028 and U+2029 escaped for
	 * use inside a javascript: URL.
	 */
	private static String toJsString(String value) {
		return JSONObject.quote(value).replace("%", "\\u0025")
				.replace(String.valueOf((char) 0x2028), "\\u2028")
				.replace(String.valueOf((char) 0x2029), "\\u2029");
	}
	
	
	private Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			if (msg.what == MAKE_RUN_CATELOG) { // 套模板id
				// paramsId is null when the JSON has no usable id. MakeCoverActivity then treats
				// the extra as absent and shows the index view with the list button.
				String paramsId = getDataValues(msg.obj.toString());
				// 跳转写字页面
				Intent intent = new Intent(MakeCoverListActivity.this, MakeCoverActivity.class);
				intent.putExtra("catelog_id", paramsId);
				intent.putExtra("wei_channel_id", channelId);
				intent.putExtra("fromChannel", getIntent().getBooleanExtra("fromChannel", false));
				// Started without asking for a result, so this list stays underneath.
				startActivity(intent);
				
			} else if (msg.what == 10) {
				finish();
			} else if (msg.what == 1102) {
				makeWebView.loadUrl(EverydayBlogActivity.loadfailurl);
			} else if (msg.what == 1101) {
				makeWebView.loadUrl(MakeCoverActivity.MAKE_URL);
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.make_main_new);
		goneTitle();
		
		middleLogo = (ImageView) findViewById(R.id.make_title_logo);
		// getExtras() must not be null. MakeCoverActivity always puts wei_channel_id, even when
		// its value is null, so the bundle exists when opened from there.
		channelId = getIntent().getExtras().getString("wei_channel_id");
		Log.i("king", "channelIdlist " + channelId);
		// Only the logo follows the channel here; the page URL comes from
		// MakeCoverActivity.MAKE_URL.
		if (channelId != null) {
			if (channelId.equals("0")) { // 科技 
				middleLogo.setBackgroundResource(R.drawable.wei_make_science);
			} else if (channelId.equals("1")) { // 美食
				middleLogo.setBackgroundResource(R.drawable.wei_make_food);
			} else if (channelId.equals("2")) { // 影视
				middleLogo.setBackgroundResource(R.drawable.wei_make_moive);
			} else if (channelId.equals("3")) { // 旅游
				middleLogo.setBackgroundResource(R.drawable.wei_make_travel);
			}
		} else {
			middleLogo.setBackgroundResource(R.drawable.make_logo);
		}
		titleLayout = (RelativeLayout) findViewById(R.id.make_main_title);
		backBtn = (Button) titleLayout.findViewById(R.id.make_title_gather);
		backBtn.setBackgroundResource(R.drawable.make_back_btn);
		backBtn.setOnClickListener(this);
		
		RelativeLayout tianxieLayout = (RelativeLayout) findViewById(R.id.make_main_content_layout);
		
		progressBar = (ProgressBar) tianxieLayout.findViewById(R.id.make_main_progress);
		makeWebView = (MakeWebView) tianxieLayout.findViewById(R.id.make_main_webview);
		makeWebView.setOnWeizhiboViewCallback(callback);
		// Unlike MakeCoverActivity, DOM storage is not enabled here.
		makeWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// All three bridges share mHandler, so message codes are handled alike whichever name the
		// page uses.
		makeWebView.addJavascriptInterface(new WeiZhiZaoJSInterface(mHandler), "make_handler");
		makeWebView.addJavascriptInterface(new WeiZhiBoJSInterface(mHandler), "live");
		makeWebView.addJavascriptInterface(new WeiZhiBoJSInterface(mHandler), "dayday");
		makeWebView.loadUrl(MakeCoverActivity.MAKE_URL);
	}
	
	/**
	 * Returns the id as a string; for example {"id":"12"} or {"id":12} gives "12". A missing id, a
	 * JSON null or text that does not parse gives null, and a parse error is only printed.
	 */
	private String getDataValues(String data) {
		String paramsId = null;
		try {
			JSONObject jsonObj = new JSONObject(data);
			if (!(jsonObj.isNull("id") == true)) {
				paramsId = jsonObj.getString("id");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsId;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the back button so that MakeCoverActivity's request 100 sees RESULT_OK; other
		// keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(Activity.RESULT_OK);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
