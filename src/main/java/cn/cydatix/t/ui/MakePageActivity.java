/*
 * Shows a paged article reader: a ViewPager with `total` pages that reuses only three WebView
 * layouts, chosen by page index modulo three. onCreate parses the "page_params" JSON into page
 * ids, title, feed id and page count, then queues the current page and its neighbours for loading.
 * webViewQueue runs the loads one at a time: webViewLoad starts the head view, and onPageFinish
 * removes it, injects that slot's page id through JavaScript, and starts the next. Page swipes
 * preload the slot that will be needed next, and handler messages show or hide the progress bar,
 * preload, or close the screen.
 */
package cn.cydatix.t.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.MakeWebView;
import cn.cydatix.t.components.ProgressBar;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.daydayblog.EverydayBlogActivity;
import cn.cydatix.t.tool.Tools;
import cn.cydatix.t.weibolive.WeiZhiBoJSInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MakePageActivity extends BasicActivity {

	public static final String DOWNLOAD_PATH = "http://wap.example:90/portal.do?do=Client.auto&tpl=wml20&src=0020001400155 ";
	private static final String SOURCE = "1";
	
	/**
	 * Number of WebView layouts kept in the pool; every page index maps to slot index %
	 * WEBVIEW_MAX_SIZE.
	 */
	private static final int NEET_REFRESH_WEBVIEW_GAP = 2;
	private static final int WEBVIEW_MAX_SIZE = 3;
	
	/**
	 * Prefix of the argument passed to the page's JavaScript main(), followed by the page id.
	 */
	private static final String MAKE_PAGE_ID = "#act=article&id=";
	
	private static final String TAG = "bbking";
	private Button backBtn;
	private Button commentBtn;
	private Button sharedBtn;
	private String pageParams;
	private String curPageId;
	private String[] pageIds;
	private String title;
	private String fid;
	private String isbn;
	private TextView noText;
	private TextView titleText;
	private ViewPager mViewPager;
	/**
	 * Index of the page now shown; perId holds the previous one so a swipe's direction can be
	 * told.
	 */
	private int curId;
	private int perId;
	private int total = 0;
	private List<ImageView> progressViews;
	private List<RelativeLayout> relativeLayouts;
	/**
	 * Maps a pool slot to the page index it should show, read by setUrlParams once that slot's
	 * WebView has loaded.
	 */
	private Map<Integer,Integer> webViewParams = new HashMap<Integer, Integer>();
	/**
	 * WebViews waiting to load the base URL; the head is the one loading now and is removed in
	 * onPageFinish.
	 */
	private LinkedList<MakeWebView> webViewQueue = new LinkedList<MakeWebView>();
	public static String loadfailurl = "file:///android_asset/channel404.html";
	
    private String channelId = "";
    
    private Object obj = new Object();
	
    private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
		}
	};
	
	/**
	 * Handles message codes sent to this handler, which both JavaScript interfaces receive: 10
	 * closes the screen, 1122 and 1123 hide or show the current slot's progress bar, and 1101
	 * preloads the current page when a network type is reported.
	 */
	private Handler mHandler = new Handler(){
		public void dispatchMessage(Message msg) {
			if(msg.what == 10){
				finish();
			}else if(msg.what == 1122){
				goneProgress(curId);
			}else if(msg.what == 1123){
				showProgress(curId);
			}else if(msg.what == 1101){
				if(Tools.getNetWorkType(getApplicationContext()) != null)
					preloadUrl(curId);
			}
		}
	};
	
	/**
	 * Every key is optional. curId is the first position whose id curPageId ends with, e.g.
	 * allPointId "a-b-c", total 3 and pointId "xb" give pageIds {a,b,c} and curId 1. Must run
	 * after initTitleBar, because it writes to titleText and noText.
	 */
	private void getDataValues(String pageParams) {
		try {
			JSONObject object = new JSONObject(pageParams);
			if(!object.isNull("pointId")){
				curPageId = object.getString("pointId");
			}
			
			if(!object.isNull("periodTitle")){
				try {
					// The title arrives URL-encoded as UTF-8 and is decoded before it is shown or
					// used in share text.
					this.title = URLDecoder.decode(object.getString("periodTitle"),"utf-8");
					titleText.setText(title);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
			}
			
			if(!object.isNull("feedId")){
				fid = object.getString("feedId");
			}
			
			if(!object.isNull("isbn")){
				isbn = object.getString("isbn");
				noText.setText(isbn);
			}
			
			if(!object.isNull("total")){
				total = Tools.parseInt(object.getString("total"));
			}
			
			if(!object.isNull("allPointId")){
				String pointId = object.getString("allPointId");
				if(pointId != null && total != 0){
					pageIds = new String[total];
					String[] pageIdArray = pointId.split("-"); 
					for(int i=0; i<pageIdArray.length; i++){
						pageIds[i] = pageIdArray[i];
					}
					for(int i=0; i<pageIds.length; i++){
						if(curPageId.endsWith(pageIds[i])){
							curId = i;
							break;
						}
					}
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens the login screen with share text; channel ids "0" to "3" select a channel title, and
	 * any other or null id keeps the default. A currentEnvironment of "0" sends "sina", and any
	 * other value sends "cmcc".
	 */
	private void goLoginView(String currentEnvironment){
		String title = "微博制造";
		if(channelId != null){
			if(channelId.equals("0")){
				title = "科技制造";
			}else if(channelId.equals("1")){
				title = "美食制造";
			}else if(channelId.equals("2")){
				title = "电影制造";
			}else if(channelId.equals("3")){
				title = "旅游制造";
			}
		}
		Intent intent = new Intent(this,NewLoginActivity.class);
		intent.putExtra("currentEnvironment", currentEnvironment.equals("0") ? "sina" : "cmcc");
		intent.putExtra("coverShare", "coverShare");
		intent.putExtra("content", "#" + title + "#新一期出炉了：《"+ this.title + "》，我觉得挺有意思的，推荐给各位亲！可以下载客户端看，更方便 "+ MakePageActivity.DOWNLOAD_PATH);
		intent.putExtra("flag", 48);
		startActivity(intent);
	}
	
	/**
	 * Hides the progress bar of the slot that shows page cur, found as cur % 3.
	 */
	private void goneProgress(int cur){
		RelativeLayout relativeLayout = relativeLayouts.get(cur%WEBVIEW_MAX_SIZE);
		ProgressBar progressBar = (ProgressBar)relativeLayout.findViewById(R.id.make_main_progress);
		progressBar.setVisibility(View.GONE);
		progressBar.setProgressBarVisible(View.GONE);
	}
	
	/**
	 * Adds one equal-weight segment per page, with a gap image between neighbours, so five pages
	 * give five segments and four gaps. When size is 0 the bar is shown but left empty.
	 */
	private void initProgressBar(int size){
		progressViews = new ArrayList<ImageView>();
		LinearLayout progressLayout = (LinearLayout)findViewById(R.id.make_main_bottom_bar);
		progressLayout.setVisibility(View.VISIBLE);
		if(size==0)
			return;
		for(int i=0; i<size; i++){
			ImageView iv = new ImageView(this);
			iv.setBackgroundResource(R.drawable.make_progress_bg);
			progressLayout.addView(iv,new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1));
			progressViews.add(iv);
			if(i<size-1){
				ImageView ivGap = new ImageView(this);
				ivGap.setBackgroundResource(R.drawable.make_progress_gap);
				progressLayout.addView(ivGap);
			}
		}
	}
	
	
	private void initTitleBar(){
		RelativeLayout title = (RelativeLayout) findViewById(R.id.make_main_title);
		backBtn = (Button)title.findViewById(R.id.make_title_gather);
		backBtn.setBackgroundResource(R.drawable.make_back_btn);
		backBtn.setOnClickListener(this);
		RelativeLayout titleLayout =  (RelativeLayout)title.findViewById(R.id.make_title_page_llayout);
		titleLayout.setVisibility(View.VISIBLE);
		noText = (TextView)title.findViewById(R.id.make_title_page_no);
		titleText = (TextView)title.findViewById(R.id.make_title_page_text);
		titleText.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		ImageView make_title_logo = (ImageView)findViewById(R.id.make_title_logo);
		make_title_logo.setVisibility(View.GONE);
		LinearLayout layout = (LinearLayout)title.findViewById(R.id.make_title_rbtn_layout);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)layout.getLayoutParams();
		lp.setMargins(0, 0, 0, 0);
		LinearLayout btn2 = (LinearLayout)title.findViewById(R.id.make_btn_2);
		btn2.setVisibility(View.VISIBLE);
		boolean fromChannel = getIntent().getBooleanExtra("fromChannel", false);
		commentBtn = (Button)title.findViewById(R.id.make_title_comment);
		sharedBtn = (Button)title.findViewById(R.id.make_title_share);
		// Pages opened from a channel hide the comment button and the gap beside it.
		if(fromChannel){
			commentBtn.setVisibility(View.GONE);
			findViewById(R.id.comment_title_gap).setVisibility(View.GONE);
		}
		commentBtn.setOnClickListener(this);
		sharedBtn.setOnClickListener(this);
	}
	
	/**
	 * Builds the three reusable layouts, each with the shared page callback and two JavaScript
	 * bridges bound to mHandler, then queues the first loads. Must run before the adapter is set,
	 * because instantiateItem reads relativeLayouts.
	 */
	private void initWebViews(){
		relativeLayouts = new ArrayList<RelativeLayout>();
		LayoutInflater inflater = this.getLayoutInflater();
		for(int i=0; i<WEBVIEW_MAX_SIZE; i++){
			RelativeLayout rl = (RelativeLayout)inflater.inflate(R.layout.make_webview_new, null);
			relativeLayouts.add(rl);
			ProgressBar pb = (ProgressBar)rl.findViewById(R.id.make_main_progress);
			pb.setVisibility(View.VISIBLE);
			MakeWebView wv = (MakeWebView)rl.findViewById(R.id.make_main_webview);
			wv.setOnWeizhiboViewCallback(callback);
			wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			wv.addJavascriptInterface(new WeiZhiZaoJSInterface(mHandler), "make_handler");
			wv.addJavascriptInterface(new WeiZhiBoJSInterface(mHandler), "dayday");
		}
		load(curId);
	}
	
	private boolean isFlipToRight(int cur,int per){
		if(cur>per)
			return true;
		else
			return false;
	}
	
	/**
	 * Queues the page and two neighbours, clamped at the ends: index 0 queues 0, 1 and 2, and the
	 * last index queues the last three. loadById drops ids out of range, so with total 2 only 0
	 * and 1 are queued. The call to webViewLoad does nothing when the queue is empty.
	 */
	private void load(int index){
		if(total != 0 && index >=0 && index < total){
			if(index == 0){
				loadById(index);
				loadById(index+1);
				loadById(index+2);
			}else if(index == total-1){
				loadById(index);
				loadById(index-1);
				loadById(index-2);
			}else{
				loadById(index);
				loadById(index-1);
				loadById(index+1);
			}
		}
		webViewLoad();
	}
	
	private void loadById(int index){
		if(relativeLayouts == null || relativeLayouts.isEmpty())
			return;
		if(total == 0)
			return;
		if(index <0 || index>total-1)
			return;
		// Example: page 4 uses slot 1, and webViewParams then records slot 1 → page 4.
		int id = index%WEBVIEW_MAX_SIZE;
		RelativeLayout rl = relativeLayouts.get(id);
		MakeWebView webView = (MakeWebView)rl.findViewById(R.id.make_main_webview);
		webViewQueue.add(webView);
		webViewParams.put(id, index);
	}
	
	/**
	 * Points a slot at another page. It only starts a load when no queued load is in progress;
	 * otherwise the slot gets its page id from the mapping after its next finished load.
	 */
	private void preloadUrl(int position){
		int id = position%WEBVIEW_MAX_SIZE;
		RelativeLayout rl = relativeLayouts.get(id);
		MakeWebView webView = (MakeWebView)rl.findViewById(R.id.make_main_webview);
		webView.clearView();
		webViewParams.put(id, position);
		if(webViewQueue.isEmpty()){
			webView.loadUrl(MakeCoverActivity.MAKE_URL);
			// On API levels below 8 a reload follows loadUrl.
			if(Build.VERSION.SDK_INT < 8)
				webView.reload();
		}
		ProgressBar pb = (ProgressBar)rl.findViewById(R.id.make_main_progress);
		pb.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Sends the slot's page id into the loaded page as a JavaScript call. It returns when no slot
	 * has a mapping, when pageIds is missing, or when the mapped index is past its end.
	 */
	private void setUrlParams(int id,WebView webView){
		if(webViewParams.isEmpty())
			return;
		int cur = webViewParams.get(id);
		if(pageIds == null || cur >= pageIds.length)
			return ;
		String params = MAKE_PAGE_ID + pageIds[cur];
		webView.loadUrl("javascript:main('" + escapeJsString(params) + "')");
	}
	
	private static String escapeJsString(String value){
		StringBuilder sb = new StringBuilder(value.length() * 6);
		for(int i=0; i<value.length(); i++){
			char c = value.charAt(i);
			if((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')){
				sb.append(c);
			}else{
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
	
	class PageWebViewAdapter extends PagerAdapter{
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			
		}
		@Override
		public void finishUpdate(View arg0) {
			
		}
		@Override
		public int getCount() {
			return total;
		}
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		@Override
		public Object instantiateItem(View container, int position) {
			// Pages share the three layouts by position modulo three. A layout that already has a
			// parent makes addView throw, and that exception is ignored. Because destroyItem does
			// nothing, the same views stay attached to the pager.
			int id = position%relativeLayouts.size();
			View view = relativeLayouts.get(id);
			try {
				((ViewPager)container).addView(view, 0);
			} catch (Exception e) {
				
			}
			return view;
			
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			
		}
		@Override
		public Parcelable saveState() {
			return null;
		}
		@Override
		public void startUpdate(View container) {
			
		}
	}
	
	class PageWebViewListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		@Override
		public void onPageSelected(int position) {
			perId = curId;
			curId = position;
			goneProgress(curId);
			changeProgressTap(curId);
			// Only pagers with more than three pages need preloading. Swiping right to page 2
			// through total-2 loads the next page, and swiping left to page 1 through total-2
			// loads the previous one. Example: with total 5, moving from 2 to 3 loads page 4 into
			// slot 1.
			if(total != 0 && total > WEBVIEW_MAX_SIZE){
				if(isFlipToRight(curId,perId)){
					if(curId >= 2 &&  curId <= total-2){
						int id = curId + 1;
						preloadUrl(id);
					}
				}else{
					if(curId <= total-2 && curId > 0){
						int id = curId - 1;
						preloadUrl(id);
					}
				}
			}
			if(position > WEBVIEW_MAX_SIZE -1){
				int id = position%relativeLayouts.size();
			}
			
		}
	}
	
	/**
	 * Marks segment cur as the target and resets all the others; an index out of range changes
	 * nothing.
	 */
	private void changeProgressTap(int cur){
		if (cur < 0 || cur >= progressViews.size())
			return;
		for(int i=0; i<progressViews.size(); i++){
			ImageView view = progressViews.get(i);
			if(cur == i)
				view.setBackgroundResource(R.drawable.make_progress_target);
			else
				view.setBackgroundResource(R.drawable.make_progress_bg);
		}
	}

	@Override
	public void onClick(View view) {
		if(view ==  backBtn){
			finish();
		}else if(view == commentBtn){
			Intent intent = null;
			// Comment and share require the user checked by hasLogin("1"); otherwise the login
			// screen opens and carries the same feed id and channel.
			if (fid != null && hasLogin("1")) {
				intent = new Intent(this,MakeCommentActivity.class);
				intent.putExtra("fid",fid);
				intent.putExtra("wei_channel_id", channelId);
				startActivity(intent);
			} else {
				intent = new Intent(this,NewLoginActivity.class);
				intent.putExtra("coverShare", "coverComment");
				intent.putExtra("fid", fid);
				intent.putExtra("wei_channel_id", channelId);
				startActivity(intent);
			}
		}else if(view == sharedBtn){
			Intent intent = null;
			if (isbn != null && title != null && hasLogin("1")) {
				intent = new Intent(this, PublicActivity.class);
				String title = "微博制造";
				if(channelId != null){
					if(channelId.equals("0")){
						title = "科技制造";
					}else if(channelId.equals("1")){
						title = "美食制造";
					}else if(channelId.equals("2")){
						title = "电影制造";
					}else if(channelId.equals("3")){
						title = "旅游制造";
					}
				}
				intent.putExtra("content", "#" + title + "#新一期出炉了：《"+ this.title + "》，我觉得挺有意思的，推荐给各位亲！可以下载客户端看，更方便 "+ MakePageActivity.DOWNLOAD_PATH);
				intent.putExtra("flag", 48);
				intent.putExtra("onlyCmcc", true);
				startActivity(intent);
			}	else {
				goLoginView("1");
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.make_main_new);
		// initTitleBar must come before getDataValues, which fills the title views, and total must
		// be parsed before the progress bar and pager use it.
		goneTitle();
		initTitleBar();
		pageParams = getIntent().getStringExtra("page_params");
		channelId = getIntent().getStringExtra("wei_channel_id");
		if(pageParams != null){
			getDataValues(pageParams);
			initWebViews();
			initProgressBar(total);
			findViewById(R.id.make_main_content_layout).setVisibility(View.GONE);
			mViewPager = (ViewPager)findViewById(R.id.make_main_viewpager);
			mViewPager.setVisibility(View.VISIBLE);
			mViewPager.setAdapter(new PageWebViewAdapter());
			mViewPager.setOnPageChangeListener(new PageWebViewListener());
			mViewPager.setCurrentItem(curId);
			changeProgressTap(curId);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A logged-in user resets the shared sina/cmcc flag to false each time the screen resumes.
		if (WeiBoApplication.user != null) {
			WeiBoApplication.currentSinaOrCmcc = false;
		}
	}

	/**
	 * "0" checks the sina user and "1" checks the other user; any other value returns false.
	 */
	public boolean hasLogin(String LoginOrder) {
		if ("0".equals(LoginOrder)
				&& WeiBoApplication.sinauser != null) {
			return true;
		} else if ("1".equals(LoginOrder)
				&& WeiBoApplication.user != null) {
			return true;
		}
		return false;
	}
	
	private void showProgress(int cur){
		int id = cur%WEBVIEW_MAX_SIZE;
		RelativeLayout rl = relativeLayouts.get(id);
		ProgressBar pb = (ProgressBar)rl.findViewById(R.id.make_main_progress);
		pb.setVisibility(View.VISIBLE);
		pb.setProgressBarVisible(View.VISIBLE);
	}
	
	private MakeWebView.MakeWebViewCallback callback = new MakeWebView.MakeWebViewCallback() {
		
		@Override
		public void onLinkLoad(String action) {
			
		}
		
		@Override
		public void onPageFinish(String url, WebView view) {
			// Hides the progress bar of the current page, whichever WebView finished.
			goneProgress(curId);
			for(int i=0; i<relativeLayouts.size(); i++){
				MakeWebView wv = (MakeWebView)relativeLayouts.get(i).findViewById(R.id.make_main_webview);
				if(view == wv){
					// With no queue, the finished load came from preloadUrl, so only its page id
					// is injected. Otherwise the queue head is removed, and if it is the view that
					// finished, its id is injected and the next queued view starts. setTag(true)
					// marks the view as having finished a load.
					if(webViewQueue.isEmpty()){
						setUrlParams(i,wv);						
					}else{
						MakeWebView currentMakeWebView = webViewQueue.poll();
						if(currentMakeWebView == view){
							setUrlParams(i,wv);
							webViewLoad();
						}
					}
					wv.setTag(true);
				}
			}
		}
	};
	
	/**
	 * Starts the head view without removing it, so the queue stays busy until onPageFinish polls
	 * it. With no network type, the current page's progress bar is hidden and the failure page is
	 * loaded instead.
	 */
	private void webViewLoad(){
		if(!webViewQueue.isEmpty()){
			MakeWebView wv = webViewQueue.getFirst();
			int cur = curId;
			if(Tools.getNetWorkType(this) != null)
				wv.loadUrl(MakeCoverActivity.MAKE_URL);
			else{
				goneProgress(cur);
				wv.loadUrl(EverydayBlogActivity.loadfailurl);
			}
		}
	}
}
