/*
 * Hosts a channel page in a WebView and lets page script drive native screens through the
 * "channeldetail" bridge. onCreate adds the app version code to the incoming url, reads the
 * channel digit from it, and sets the title and cover button to match. WeiChannelJsInterface turns
 * script calls into messages on mHandler, which opens article or image screens, records whether an
 * overlay is showing, or reloads. The WebViewClient keeps same-host links in this view and sends
 * others out through openedOutside; after each real page it stores lastUrl and level. The back
 * button and back key read isShow, isShowBigPic and level to decide whether to close an overlay,
 * go back in history or finish.
 */
package cn.cydatix.t.weichannel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.tool.CRequest;
import cn.cydatix.t.ui.ImageBrowerActivity;
import cn.cydatix.t.ui.MakeCoverActivity;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WapDetailActivity extends BasicActivity implements View.OnClickListener{

	private Button backBtn,rightBtn;  
	private TextView title,pindaoText;
	private WebView webview;
	private String pageUrl;
	/**
	 * A single character cut from the url in onCreate; "0" to "3" pick the title and cover-button
	 * image, and the value is passed on to the article and cover screens.
	 */
	private String channel_id="0";
	/**
	 * The last page that finished loading, other than loadfailurl; reload message 1101 loads it,
	 * or loads pageUrl while it is still empty.
	 */
	public String lastUrl = "";
	/**
	 * Set from each finished page by getLevelValueFromUrl; only 1 makes back finish the screen,
	 * and every other value goes back in history.
	 */
	private int level = 1;
	/**
	 * Set from the page through messages 6 and 7; when true, back closes the overlay instead of
	 * navigating.
	 */
	private boolean isShow=false;
	public static final String channelUrl="http://channel.example/index/html/Channelforclient/day#channel/day/";
	public static String loadfailurl = "file:///android_asset/channel4040.html";
	private boolean isClose = false;
	/**
	 * Set from the page through message 8; when both flags are true, back leaves the original
	 * image by going back in history.
	 */
	private boolean isShowBigPic = false;

	/**
	 * 根据移动微刊的url获取level信息
	 */
	public static int getLevelValueFromUrl(String detailurl)
	{
		// A null url keeps this default of 1, and image urls return 4 before any parsing.
		int level = 1;
		if (detailurl != null)
		{
			if (isPicUrl(detailurl))
			{// 图片url
				return 4;
			}
			// The map comes from CRequest.URLRequest; "level=3" gives 3, while a non-numeric value
			// makes Integer.parseInt throw NumberFormatException.
			Map<String, String> map = CRequest.URLRequest(detailurl);
			if (map.get("level") != null)
			{
				level = Integer.parseInt(map.get("level"));
			}
			else
			{// level默认拼文章详情：

				level = 1;
			}

		}

		return level;
	}

	/**
	 * Opens a link to a host other than the page's outside, so that its page does not get the
	 * bridge; true when it did. The channel screens call it before loading a link in their view.
	 */
	static boolean openedOutside(Activity activity, String pageUrl, String url)
	{
		// Hosts are compared without case; a url with no host, such as a javascript: link, never
		// matches and is handed outside, and so is any link when pageUrl itself has no host.
		String host = Uri.parse(url).getHost();
		if(host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost())){
			return false;
		}
		try {
			// If no app can take the intent, the exception is only printed and true is still
			// returned, so the link is loaded nowhere.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		return true;
	}

	public void loadUrl(String url)
	{
		// Every load through this method asks for gzip; the header map reaches the WebView only
		// through the two-argument loadUrl.
		Map<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("Accept-Encoding","gzip");
		try {
			// 通过反射调用带请求头的loadUrl，找不到该方法时退回普通加载
			webview.getClass().getMethod("loadUrl", String.class,
					Map.class).invoke(webview, url, extraHeaders);
		} catch (NoSuchMethodException e) {
			webview.loadUrl(url);
		} catch (IllegalArgumentException e) {
			// For this failure and the two below, nothing is loaded; only a missing method falls
			// back to the plain call.
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Case-sensitive check that the url ends in one of four image extensions. For "a.png" the
	 * length is 5 and lastIndexOf(".png") is 1, which equals 5 - 4; "a.PNG" and "a.png?x=1" do not
	 * match.
	 */
	private static boolean isPicUrl(String detailurl){
		return (detailurl.lastIndexOf(".jpg")!=-1 && detailurl.lastIndexOf(".jpg")==(detailurl.length()-".jpg".length())) 
				|| (detailurl.lastIndexOf(".jpeg")!=-1 && detailurl.lastIndexOf(".jpeg")==(detailurl.length()-".jpeg".length())) 
				|| (detailurl.lastIndexOf(".gif")!=-1 && detailurl.lastIndexOf(".gif")==(detailurl.length()-".gif".length())) 
				|| (detailurl.lastIndexOf(".png")!=-1 && detailurl.lastIndexOf(".png")==(detailurl.length()-".png".length()));
	}
	@Override
	public void onClick(View v) {
		// This does the same as onKeyDown: with an overlay up it either goes back from the
		// original image or runs the page's hideFeedImage, and clears isShow either way; without
		// an overlay it finishes on level 1 and otherwise goes back in history.
		if(v==backBtn){
			if(isShow){
				if(isShowBigPic){
					webview.goBack();
					isShowBigPic = false;
				}else{
					loadUrl("javascript:hideFeedImage()");
				}
				isShow = false;
			}else{
				if(level==1){
					finish();
				}else if(level==2){
					webview.goBack();
				}else{
					webview.goBack();
				}
			}
		}else if(v==rightBtn){
			// Opens the cover maker for the current channel, flagged as coming from a channel.
			Intent i = new Intent(WapDetailActivity.this,MakeCoverActivity.class);
			i.putExtra("wei_channel_id", channel_id);
			i.putExtra("fromChannel", true);
			startActivity(i);
		}
	}
	/**
	 * Created on the main thread, so bridge calls, which the WebView delivers on another thread,
	 * reach the views here on the main thread. Every code handled except 1101 expects msg.obj to
	 * be a JSON string, and malformed JSON is only printed.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Log.d("Test", "what:" + msg.what);
			switch(msg.what){
			case 1022://文章详情页
				try {
					JSONObject object = new JSONObject(msg.obj.toString());
					String url = "";
					if(!object.isNull("url")){
						url = object.getString("url");//详情页地址--转码的地址
					}
					// Opens the article in WapMoreDetailActivity with this channel; a payload
					// without "url" passes an empty string.
					Intent i = new Intent(WapDetailActivity.this,WapMoreDetailActivity.class);
					Log.i("Test", "#@@#" + url);
					i.putExtra("url", url);
					i.putExtra("channel_id", channel_id);
					startActivity(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1023:
				// 显示大图
				try {
					JSONObject object = new JSONObject(msg.obj.toString());
					String url = "";
					if(!object.isNull("url")){
						url = object.getString("url");//显示大图地址--元素标签src属性
					}
					Intent intent = new Intent(getApplicationContext(), ImageBrowerActivity.class);
					intent.putExtra("image_url", url);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 6:
			case 7:
				try {
					JSONObject object = new JSONObject(msg.obj.toString());
					Log.i("1029", "66comeback" + isShow);
					// Codes 6 and 7 are treated alike; a payload without "isShow" leaves the flag
					// unchanged.
					if(!object.isNull("isShow")){
						isShow = object.getBoolean("isShow");
						Log.i("1029", "+++isshow"+":"+isShow);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 8:
				try {
					JSONObject object = new JSONObject(msg.obj.toString());
					Log.i("1029", "88comeback" + isShowBigPic);
					if(!object.isNull("isOriginal")){
						isShowBigPic = object.getBoolean("isOriginal");
						Log.i("1029", "---isshow"+":"+isShowBigPic);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1101:
				Log.i("1029", "lasturl---"  + lastUrl );
				// lastUrl stays empty until some page other than loadfailurl has finished, so the
				// entry url is used until then.
				if(lastUrl.equals("")){
					loadUrl(pageUrl);
				}else{
					loadUrl(lastUrl);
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
		rightBtn = (Button)findViewById(R.id.make_title_list_btn);
		backBtn.setBackgroundResource(R.drawable.make_back_btn);
		pindaoText = (TextView) findViewById(R.id.pindao_text);
		backBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		rightBtn.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		pindaoText.setVisibility(View.VISIBLE);
	
		pageUrl = getIntent().getStringExtra("url");
		// The version code goes before the '#', because the fragment is not sent to the server.
		// For channelUrl followed by "2" the result is .../day&versionCode=N#channel/day/2; with
		// no '#', or one at index 0, the code is appended at the end.
		StringBuffer sbUrl = new StringBuffer(pageUrl);
		int srcIdx = pageUrl.indexOf("#");
		if(srcIdx>0){
			sbUrl.insert(srcIdx, "&versionCode=" + WeiBoApplication.VERSION_CODE);
		}else{
			sbUrl.append("&versionCode=" + WeiBoApplication.VERSION_CODE);
		}
		pageUrl = sbUrl.toString();
		// Takes the single character four places past the last "day", that is, just after "day/";
		// in the example above that gives "2". Ids other than "0" to "3" set no title or button
		// image below.
		channel_id = pageUrl.substring(pageUrl.lastIndexOf("day") + 4,
				pageUrl.lastIndexOf("day") + 5);
		Log.d("Test", "url:" + pageUrl);
		Log.i("king", "channel_id "+channel_id);
		
		if (channel_id.equals("0")) {
			title.setText("科技");
			Log.i("1029", "科技"+"---" + pageUrl);
			rightBtn.setBackgroundResource(R.drawable.wei_make_science_right);
		} else if (channel_id.equals("1")) {
			Log.i("1029", "美食"+"---" + pageUrl);
			title.setText("美食");
			rightBtn.setBackgroundResource(R.drawable.wei_make_food_right);
		} else if (channel_id.equals("2")) {
			Log.i("1029", "电影"+"---" + pageUrl);
			title.setText("电影");
			rightBtn.setBackgroundResource(R.drawable.wei_make_moive_right);
		} else if (channel_id.equals("3")) {
			Log.i("1029", "旅游"+"---" + pageUrl);
			title.setText("旅游");
			rightBtn.setBackgroundResource(R.drawable.wei_make_travel_right);
		}
		
		
		webview = (WebView) findViewById(R.id.wei_detail_webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setDomStorageEnabled(true);
		webview.setVerticalScrollBarEnabled(false);
		// Page script reaches WeiChannelJsInterface as window.channeldetail, and its calls come
		// back as messages to mHandler.
		webview.addJavascriptInterface(new WeiChannelJsInterface(mHandler),
				"channeldetail");
		webview.setWebViewClient(client);
		webview.setWebChromeClient(chromeClient);
		webview.loadUrl(pageUrl);
	}

	
	private WebViewClient client = new WebViewClient(){
		// Returning true in every case stops the WebView from navigating by itself: same-host
		// links are loaded here explicitly, and others go to openedOutside.
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("king", "url " + url);
			if(!openedOutside(WapDetailActivity.this, pageUrl, url)){
				view.loadUrl(url);
			}
			return true;
		};
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			view.stopLoading();
			// Shows the bundled asset page in place of the failed one; onPageFinished skips that
			// url, so lastUrl and level keep describing the last real page.
			view.loadUrl(loadfailurl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if(url != null && !url.equals(loadfailurl)){
				lastUrl = url;
				level = getLevelValueFromUrl(url);
			}
		}
	};
	private WebChromeClient chromeClient = new WebChromeClient(){
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			Log.i("1029", "newProgress---"+newProgress);
			// The channel label is hidden once loading passes 10 percent and is not shown again.
			if(newProgress > 10){
				pindaoText.setVisibility(View.GONE);
			}
		
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here and follows the same steps as the back button.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Log.i("1029", "isshow:"+isShow);
			if(isShow){
				if(isShowBigPic){
					webview.goBack();
					isShowBigPic = false;
				}else{
					loadUrl("javascript:hideFeedImage()");
				}
				isShow = false;
			}else{
				if(level==1){
					finish();
				}else if(level==2){
					webview.goBack();
				}else{
					webview.goBack();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
