/*
 * Shows a channel's cover list in a MakeWebView and turns messages from its JavaScript bridges
 * into navigation. onCreate picks a header logo from the "wei_channel_id" extra and registers
 * three bridges that all share mHandler. It then loads the base page. When that exact URL
 * finishes, the callback calls the page's main() with the list fragment. A message with what 0
 * carries JSON whose "id" opens newMakeCoverActivity. Other codes finish the screen, load the
 * failure page or reload the base page.
 */
package cn.cydatix.t.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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

public class newMakeCoverListActivity extends BasicActivity {

	private static final String	TAG	= "bbking";

	private Button				backBtn;
	private MakeWebView			makeWebView;
	private ProgressBar			progressBar;
	private String				channelId;
	private ImageView			middleLogo;
	/**
	 * Fragment passed to the page's main() once the base page has finished, so the list view is
	 * chosen by script rather than by URL.
	 */
	private static final String	MAKE_LIST = "#act=coverList";

	private Handler				mHandler;

	public newMakeCoverListActivity() {

		// Built in the constructor, so the handler exists before onCreate hands it to the
		// JavaScript interfaces; it branches only on msg.what.
		mHandler = new Handler() {

			public void dispatchMessage(android.os.Message msg) {
				if (msg.what == MAKE_RUN_CATELOG) {
					// msg.obj must be JSON text; a missing "id" or bad JSON gives a null
					// catelog_id, and the next screen is still started.
					String catelog_id = getDataValues(msg.obj.toString());
					Intent intent = new Intent(newMakeCoverListActivity.this, newMakeCoverActivity.class);
					intent.putExtra("catelog_id", catelog_id);
					intent.putExtra("wei_channel_id", channelId);
					// fromChannel is forwarded from the intent that opened this screen, default
					// false.
					intent.putExtra("fromChannel", getIntent().getBooleanExtra("fromChannel", false));

					startActivity(intent);
				} else if (msg.what == 10) {
					newMakeCoverListActivity.this.finish();
				} else if (msg.what == 1102) {
					// 1101 reloads the base page, whose finish runs the coverList call again in
					// onPageFinish.
					makeWebView.loadUrl(EverydayBlogActivity.loadfailurl);
				} else if (msg.what == 1101) {
					makeWebView.loadUrl(newMakeCoverActivity.MAKE_URL);
				}
			};
		};

	}

	@Override
	public void onClick(View v) {

		// Same outcome as Back in onKeyDown: result RESULT_OK, then finish.
		if (v == backBtn) {
			setResult(RESULT_OK);
			this.finish();
		}

	}
	
	private static final int	MAKE_RUN_CATELOG					= 0;
	
	/**
	 * Returns the "id" string or null when the key is absent, JSON null, or the text fails to
	 * parse; for example {"id":"12"} gives "12". Parse errors are only printed.
	 */
	private String getDataValues(String object) {
		String catalogId = null;
		try {
			JSONObject jb = new JSONObject(object);

			if (!jb.isNull("id")) {
				catalogId = jb.getString("id");
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}

		return catalogId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.make_main_new);
		
		goneTitle();
		
		middleLogo = (ImageView) findViewById(R.id.make_title_logo);
		// Requires the launching intent to carry extras. Values "0" to "3" pick a themed logo, any
		// other non-null value leaves the logo unset, and null uses the default logo.
		channelId = getIntent().getExtras().getString("wei_channel_id");
		Log.i("king", "channelIdlist " + channelId);
		if(channelId != null){
			if(channelId.equals("0")){
				middleLogo.setBackgroundResource(R.drawable.wei_make_science);
			}else if(channelId.equals("1")){
				middleLogo.setBackgroundResource(R.drawable.wei_make_food);
			}else if(channelId.equals("2")){
				middleLogo.setBackgroundResource(R.drawable.wei_make_moive);
			}else if(channelId.equals("3")){
				middleLogo.setBackgroundResource(R.drawable.wei_make_travel);
			}
		}else{
			middleLogo.setBackgroundResource(R.drawable.make_logo);
		}

		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.make_main_title);
		backBtn = (Button) titleLayout.findViewById(R.id.make_title_gather);
		backBtn.setBackgroundResource(R.drawable.make_back_btn);
		backBtn.setOnClickListener(this);

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.make_main_content_layout);
		progressBar = (ProgressBar) layout.findViewById(R.id.make_main_progress);

		makeWebView = (MakeWebView) layout.findViewById(R.id.make_main_webview);
		makeWebView.setOnWeizhiboViewCallback(callback);
		// Mode 1 is WebSettings.LOAD_CACHE_ELSE_NETWORK: cached content is used even when stale.
		makeWebView.getSettings().setCacheMode(1);
		// 添加JavascriptInterface接口
		makeWebView.addJavascriptInterface(new WeiZhiZaoJSInterface(mHandler), "make_handler");
		// All three bridges get the same handler under different JavaScript names, so calls from
		// any of them reach dispatchMessage.
		makeWebView.addJavascriptInterface(new WeiZhiBoJSInterface(mHandler), "live");
		makeWebView.addJavascriptInterface(new WeiZhiBoJSInterface(mHandler), "dayday");
		// 加载微指造首页内容
		makeWebView.loadUrl(newMakeCoverActivity.MAKE_URL);

	}

	private MakeWebView.MakeWebViewCallback	callback	= new MakeWebView.MakeWebViewCallback() {

															@Override
															public void onPageFinish(String url, WebView view) {

																// Only an exact match on the base URL triggers
																// main(); any other finished page, such as the
																// failure page, just hides the progress bar.
																if (newMakeCoverActivity.MAKE_URL.equals(url)) {
																	setUrlParams(MAKE_LIST);
																}
																progressBar.setVisibility(View.GONE);
															}

															@Override
															public void onLinkLoad(String url) {

															}
														};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			this.finish();
			return true;
		}
		// Only Back is consumed; other keys get their default handling. Back finishes with result
		// RESULT_OK.
		return super.onKeyDown(keyCode, event);
	}

	private void setUrlParams(String param) {

		// The parameter sits inside a single-quoted JavaScript literal, so it must contain no
		// single quote.
		String url = "javascript:main('" + param + "')";
		makeWebView.loadUrl(url);
	}

}
