/*
 * Shows one article page, opened by WapDetailActivity's article message, with the title and cover
 * button taken from the intent's "channel_id". The page gets the same "channeldetail" bridge, but
 * mHandler acts only on code 1023 and opens the image viewer, so other bridge messages have no
 * effect here. Links are split by WapDetailActivity.openedOutside, load errors only stop loading,
 * and back always finishes.
 */
package cn.cydatix.t.weichannel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.ui.ImageBrowerActivity;
import cn.cydatix.t.ui.MakeCoverActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class WapMoreDetailActivity extends BasicActivity implements
		View.OnClickListener {

	private Button backBtn, rightBtn;
	private TextView title, pindaoText;
	private WebView webview;
	private String pageUrl;
	private String url;
	private String channel_id = "0";

	/**
	 * Bound to the main thread, like the channel screen's handler; the payload is the decoded JSON
	 * string from the bridge, and only its "url" field is read.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1023:
				// 显示大图
				try {
					JSONObject object = new JSONObject(msg.obj.toString());
					String url = "";
					if (!object.isNull("url")) {
						url = object.getString("url");// 显示大图地址--元素标签src属性
					}
					Intent intent = new Intent(getApplicationContext(),
							ImageBrowerActivity.class);
					intent.putExtra("image_url", url);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wei_wapdetail);

		goneTitle();
		title = (TextView) findViewById(R.id.make_title_middle_txt);
		backBtn = (Button) findViewById(R.id.make_title_gather);
		rightBtn = (Button) findViewById(R.id.make_title_list_btn);
		backBtn.setBackgroundResource(R.drawable.make_back_btn);
		pindaoText = (TextView) findViewById(R.id.pindao_text);
		backBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		rightBtn.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		pindaoText.setVisibility(View.VISIBLE);

		// The intent must carry "url"; it is loaded as given, without the version code that the
		// channel screen adds.
		pageUrl = getIntent().getStringExtra("url");
		webview = (WebView) findViewById(R.id.wei_detail_webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setDomStorageEnabled(true);
		webview.setVerticalScrollBarEnabled(false);
		webview.addJavascriptInterface(new WeiChannelJsInterface(mHandler),
				"channeldetail");
		webview.setWebViewClient(client);
		webview.setWebChromeClient(chromeClient);
		webview.loadUrl(pageUrl);
		// Read after loading has started. The intent must carry "channel_id", because equals is
		// called on it and a missing extra is null; values outside "0" to "3" set no title or
		// button image.
		channel_id = getIntent().getStringExtra("channel_id");

		if (channel_id.equals("0")) {
			title.setText("科技");
			Log.i("1029", "科技" + "---" + pageUrl);
			rightBtn.setBackgroundResource(R.drawable.wei_make_science_right);
		} else if (channel_id.equals("1")) {
			Log.i("1029", "美食" + "---" + pageUrl);
			title.setText("美食");
			rightBtn.setBackgroundResource(R.drawable.wei_make_food_right);
		} else if (channel_id.equals("2")) {
			Log.i("1029", "电影" + "---" + pageUrl);
			title.setText("电影");
			rightBtn.setBackgroundResource(R.drawable.wei_make_moive_right);
		} else if (channel_id.equals("3")) {
			Log.i("1029", "旅游" + "---" + pageUrl);
			title.setText("旅游");
			rightBtn.setBackgroundResource(R.drawable.wei_make_travel_right);
		}
	}

	private WebViewClient client = new WebViewClient() {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("king", "url " + url);
			// Same-host links load in this view and others are handed outside; returning true
			// stops the WebView from navigating on its own.
			if (!WapDetailActivity.openedOutside(WapMoreDetailActivity.this, pageUrl, url)) {
				view.loadUrl(url);
			}
			return true;
		};

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Unlike the channel screen, no fallback page is loaded, and the view stays as it
			// stopped.
			view.stopLoading();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	};
	private WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			Log.i("1029", "newProgress---" + newProgress);
			// Hides the channel label once loading passes 10 percent.
			if (newProgress > 10) {
				pindaoText.setVisibility(View.GONE);
			}

		}
	};

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			// Back always finishes, whatever the page history.
			finish();
		} else if (v == rightBtn) {
			Intent i = new Intent(WapMoreDetailActivity.this,
					MakeCoverActivity.class);
			i.putExtra("wei_channel_id", channel_id);
			i.putExtra("fromChannel", true);
			startActivity(i);
		}
		// Every click, including the two above, is also passed to BasicActivity's onClick.
		super.onClick(v);
	}
}
