/*
 * Shows a channel topic page in a WebView, with a button that opens MakeCoverActivity for that
 * channel. onCreate reads the "url" and "channel_id" extras, starts loading the page, then picks
 * the title and button image from the channel id. onClick later passes the same id on with
 * fromChannel set. Link clicks are routed through WapDetailActivity.openedOutside, and a text
 * label stays visible until loading passes 10 percent.
 */
package cn.cydatix.t.weichannel;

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
import cn.cydatix.t.ui.MakeCoverActivity;

public class ChannelTopicDetailActivity extends BasicActivity implements View.OnClickListener {
	
	private String url;
	
	private Button backBtn;
	private Button rightBtn;
	private TextView title; 
	
	private TextView pindaoText;
	
	private WebView webview; 
	/**
	 * Replaced in onCreate by the "channel_id" extra, so onClick forwards the id the activity was
	 * started with.
	 */
	private String channel_id = "0";
	
	public void onClick(View view) {
		if(view == backBtn) {
			finish();
		} else if(view == rightBtn) {
			Intent intent = new Intent(ChannelTopicDetailActivity.this,MakeCoverActivity.class);
			intent.putExtra("wei_channel_id", channel_id);
			intent.putExtra("fromChannel", true);
			startActivity(intent);
		}
		
		// Runs after this class's own handling, for both buttons and for any other view.
		super.onClick(view);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wei_wapdetail);
		goneTitle();
			
		title = (TextView)findViewById(R.id.make_title_middle_txt);
		backBtn = (Button) findViewById(R.id.make_title_gather);
		rightBtn = (Button) findViewById(R.id.make_title_list_btn);
		backBtn.setBackgroundResource(R.drawable.make_back_btn);
		pindaoText = (TextView) findViewById(R.id.pindao_text);
		backBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		rightBtn.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		pindaoText.setVisibility(View.VISIBLE);
		url = getIntent().getStringExtra("url");
		
		webview = (WebView)findViewById(R.id.wei_detail_webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setDomStorageEnabled(true);
		webview.setVerticalScrollBarEnabled(false);
		// The page can reach WeiChannelJsInterface under the name "channeldetail". The mHandler it
		// receives ignores every message.
		webview.addJavascriptInterface(new WeiChannelJsInterface(mHandler), "channeldetail");
		webview.setWebViewClient(client);
		webview.setWebChromeClient(chromeClient);
		webview.loadUrl(url);
		
		channel_id = getIntent().getStringExtra("channel_id");
		// Only the ids "0" to "3" set a title and button image; any other id leaves the layout's
		// defaults.
		if(channel_id.equals("0")) {
			title.setText("科技");
			Log.i("1029", "科技---"+url);
			rightBtn.setBackgroundResource(R.drawable.wei_make_science_right);
		} else if(channel_id.equals("1")) {
			Log.i("1029", "美食---"+url);
			title.setText("美食");
			rightBtn.setBackgroundResource(R.drawable.wei_make_food_right);
		} else if(channel_id.equals("2")) {
			Log.i("1029", "电影---"+url);
			title.setText("电影");
			rightBtn.setBackgroundResource(R.drawable.wei_make_moive_right);
		} else if(channel_id.equals("3")) {
			Log.i("1029", "旅游---"+url);
			title.setText("旅游");
			rightBtn.setBackgroundResource(R.drawable.wei_make_travel_right);
		}
	}
	
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		};
	};
	
	private WebViewClient client = new WebViewClient(){
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
		
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			view.stopLoading();
		};
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("king", "url "+url);
			// Passes both the page first opened and the clicked link. The link is loaded here only
			// when openedOutside returns false. Returning true in every case stops the WebView's
			// own navigation.
			if(!WapDetailActivity.openedOutside(ChannelTopicDetailActivity.this, ChannelTopicDetailActivity.this.url, url)) {
				view.loadUrl(url);
			}
			return true;
		}
	};
	
	private WebChromeClient chromeClient = new WebChromeClient(){
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			Log.i("1029", "newProgress"+"---"+newProgress);
			// For example, progress 5 keeps the label and 11 hides it; once hidden, the label is
			// never shown again.
			if (newProgress > 10) {
				pindaoText.setVisibility(View.GONE);
			}
		};
	};
	
}
