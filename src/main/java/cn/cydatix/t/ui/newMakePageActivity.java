/*
 * Shows one period's articles as swipeable ViewPager pages backed by only three recycled WebViews,
 * with page n always in slot n % 3. onCreate parses the "page_params" JSON for the current id,
 * title, feed id, isbn, page count and the dash-separated list of all ids. It then builds the
 * views and a bottom strip with one segment per page. Initial loading runs one view at a time:
 * load queues up to three views, webViewLoad loads the base page into the queue head, and
 * onPageFinish calls the page's main() with the article id mapped to that slot before starting the
 * next view. On swipes, preloadUrl remaps a slot to the next neighbouring page. Comment and share
 * need a login and otherwise open the login screen.
 */
package cn.cydatix.t.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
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

public class newMakePageActivity extends BasicActivity {

	private static final String	TAG	= "bbking";

	/** 微指造 文章详情 URL参数 */
	private static final String	MAKE_PAGE_ID		= "#act=article&id=";
	
	/**
	 * "1" makes hasLogin check app.user and makes goLoginView choose the "cmcc" environment.
	 */
	private static final String	SOURCE					= "1";

	private Button				backBtn;
	private Button				commentBtn;
	private Button				sharedBtn;

	private String curPageId;

	private String				channelId = "";

	private TextView			noText;
	
	private String	pageParams;
	
	private ViewPager				mViewPager;
	
	private int	total	= 0;
	private String title;//这一期的标题
	
	private String fid;//评论
	private String isbn;//分享

	private Object obj = new Object();
	
	/** 点击评论或分享先要登录平台 **/
	public boolean hasLogin(String type) {
		// "0" checks app.sinauser and "1" checks app.user; any other type yields false.
		if ("0".equals(type)) {
			if (app.sinauser != null) {
				return true;
			}
		} else if ("1".equals(type)) {
			if (app.user != null) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.make_main_new);

		goneTitle();
		// Must run before getDataValues, which writes into titleText and noText found here.
		initTitleBar();

		pageParams = getIntent().getStringExtra("page_params");
		channelId = getIntent().getStringExtra("wei_channel_id");
		
		// Without page_params only the title bar is set up and the pager stays hidden.
		if(pageParams != null){
			
			// Sets total, pageIds and curId, which initWebViews, initProgressBar and the adapter
			// all read, so it must come first.
			getDataValues(pageParams);
			initWebViews();
			initProgressBar(total);
			
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.make_main_content_layout);
			
			layout.setVisibility(View.GONE);
			mViewPager = (ViewPager) findViewById(R.id.make_main_viewpager);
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

		if (app.user != null) {
			app.currentSinaOrCmcc = false;
		}
	}

	private void initProgressBar(int total){
		// Created before the zero check so changeProgressTap finds an empty list rather than null
		// when total is 0.
		progressViews = new ArrayList<ImageView>();
		LinearLayout frame_bottom = (LinearLayout) findViewById(R.id.make_main_bottom_bar);
		frame_bottom.setVisibility(View.VISIBLE);
		
		if(total==0){
			return;
		}

		for(int i=0; i<total; i++){
			ImageView progressView = new ImageView(this);
			progressView.setBackgroundResource(R.drawable.make_progress_bg);
			// Zero width with weight 1 splits the bar evenly; gaps go only between segments, so
			// total 4 gives 4 segments and 3 gaps.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			frame_bottom.addView(progressView, params);
			progressViews.add(progressView);

			if (i < total - 1) {
				ImageView progressGap = new ImageView(this);
				progressGap.setBackgroundResource(R.drawable.make_progress_gap);
				frame_bottom.addView(progressGap);
			}
		}

	}

	private void initTitleBar() {

		RelativeLayout titlLayout = (RelativeLayout) findViewById(R.id.make_main_title);
		// 返回按钮
		backBtn = (Button) titlLayout.findViewById(R.id.make_title_gather);
		backBtn.setBackgroundResource(R.drawable.make_back_btn);
		backBtn.setOnClickListener(this);

		RelativeLayout pageLayout = (RelativeLayout) titlLayout.findViewById(R.id.make_title_page_llayout);
		pageLayout.setVisibility(View.VISIBLE);
		noText = (TextView)titlLayout.findViewById(R.id.make_title_page_no);
		
		titleText = (TextView) titlLayout.findViewById(R.id.make_title_page_text);
		titleText.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);

		ImageView image = (ImageView) findViewById(R.id.make_title_logo);
		image.setVisibility(View.GONE);

		LinearLayout btnLayout = (LinearLayout) titlLayout.findViewById(R.id.make_title_rbtn_layout);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btnLayout.getLayoutParams();
		layoutParams.setMargins(0, 0, 0, 0);

		LinearLayout linearLayout = (LinearLayout) titlLayout.findViewById(R.id.make_btn_2);
		linearLayout.setVisibility(View.VISIBLE);

		// 从频道精选跳转过来的 把评论去掉
		boolean fromChannel = getIntent().getBooleanExtra("fromChannel", false);

		commentBtn = (Button) titlLayout.findViewById(R.id.make_title_comment);
		sharedBtn = (Button) titlLayout.findViewById(R.id.make_title_share);

		if (fromChannel) {
			commentBtn.setVisibility(View.GONE);
			findViewById(R.id.comment_title_gap).setVisibility(View.GONE);
		}

		commentBtn.setOnClickListener(this);
		sharedBtn.setOnClickListener(this);

	}
	
	/**
	 * Every key is optional; fields read before a JSON error keep their values. periodTitle is
	 * URL-decoded as UTF-8 before display.
	 */
	private void getDataValues(String object) {

		try {
			JSONObject jb = new JSONObject(object);
			if (!jb.isNull("pointId")) {
				curPageId = jb.getString("pointId");
			}
			if (!jb.isNull("periodTitle")) {
				
				try {
					title = (URLDecoder.decode(jb.getString("periodTitle"), "utf-8"));
					titleText.setText(title);
				} catch (  UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (!jb.isNull("feedId")) {
				fid = jb.getString("feedId");
			}
			if (!jb.isNull("isbn")) {
				isbn= jb.getString("isbn");
				noText.setText(isbn);
			}
			if (!jb.isNull("total")) {
				total = Tools.parseInt(jb.getString("total"));
			}
			
			if (!jb.isNull("allPointId")) {
				String ids = jb.getString("allPointId");
				if(ids != null && total != 0){
					// Sized by total rather than by the id count: for total 3, "a-b-c-d" gives
					// [a,b,c] and "a-b" gives [a,b,null].
					pageIds = new String[total];
					String[] tmps = ids.split("-");
					for(int i=0; i<tmps.length && i<pageIds.length; i++){
						pageIds[i] = tmps[i];
					}
					for(int i=0; i<pageIds.length; i++){
						// The match is a suffix test, so curPageId "x12" matches "12"; the first
						// match wins, and with none curId stays 0.
						if(curPageId != null && pageIds[i] != null && curPageId.endsWith(pageIds[i])){
							curId = i;
							break;
						}
					}
				}
			}
			
		} catch (JSONException ex) {
			ex.printStackTrace();
		}

	}

	private void changeProgressTap(int index) {
		// Out-of-range indexes are ignored; otherwise exactly one segment is highlighted.
		if(index <0  ||  index >=progressViews.size()){
			return;
		}
		for (int i = 0; i < progressViews.size(); i++) {
			ImageView imageView = progressViews.get(i);
			if (index == i) {
				imageView.setBackgroundResource(R.drawable.make_progress_target);
			} else {
				imageView.setBackgroundResource(R.drawable.make_progress_bg);
			}
		}
	}

	private void setUrlParams(int index,WebView view){
		// index is a slot (0 to 2): it maps to a page index and then to that page's id before
		// main() is run in the given view.
		if(!webViewParams.isEmpty()){
			int pageId = webViewParams.get(index);
			if(pageIds != null && pageId < pageIds.length){
				String subPageId = pageIds[pageId];
				String param = MAKE_PAGE_ID+subPageId;
				String url = "javascript:main('"+param+"')";
				view.loadUrl(url);
			}
		}
	}

	/**
	 * Positions share views by position % 3, so pages 0, 3 and 6 reuse one layout. Adding a view
	 * that is already attached throws and is swallowed, and destroyItem detaches nothing, so all
	 * three views stay in the pager.
	 */
	class PageWebViewAdapter extends PagerAdapter{

		/** 返回内容展示的全部数量 */
		@Override
		public int getCount() {
			return total;
		}
		
		/** 用于判断是否由对象生成界面 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			View child = relativeLayouts.get(position % relativeLayouts.size());

			try {
				((ViewPager)container).addView(child, 0);
			} catch (Exception e) {
			}

			return child;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
		}
		
		public void startUpdate(View container) {
		}
		
		public void finishUpdate(View container) {
		}
		
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		
		public Parcelable saveState() {
			return null;
		}
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

	}

	
	/**
	 * curId is the visible page and perId the one before it; comparing them gives the swipe
	 * direction.
	 */
	private int								curId;
	private int								perId;

	class PageWebViewListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			
			perId = curId;
			curId = position;
			goneProgress(curId);
			changeProgressTap(curId);
			
			// Preloading is only needed when pages outnumber the three views. Moving right from 2
			// to 3 with total 6 preloads page 4 into slot 1. Moving left from 3 to 2 preloads page
			// 1, also into slot 1. The edge limits skip pages already queued by load or past the
			// ends.
			if(total != 0 && total > WEBVIEW_MAX_SIZE){
				if(isFlipToRight(curId, perId)){
					if(curId >= 2 && curId <= total-2){
						int pre = curId + 1;
						preloadUrl(pre);
					}
				}else{
					if(curId <= total-2 && curId > 0){
						int pre = curId - 1;
						preloadUrl(pre);
					}
				}
			}

			if (position > 2) {
				int posi = position % relativeLayouts.size();
			}

		}

	}
	
	private boolean isFlipToRight(int currentId, int preId){
		return currentId > preId ? true : false;
	}

	private static final int WEBVIEW_MAX_SIZE = 3;
	/**
	 * Slot counts and per-slot state all assume three views.
	 */
	private static final int NEET_REFRESH_WEBVIEW_GAP = 2;
	private List<RelativeLayout>		relativeLayouts;
	private List<ImageView>					progressViews;
	/**
	 * Views waiting for their first load; the head is the one currently loading, and it is removed
	 * only when its page finishes.
	 */
	private LinkedList<MakeWebView>			webViewQueue				= new LinkedList<MakeWebView>();
	public static final String DOWNLOAD_PATH="http://client.example:90/portal.do?do=Client.auto&tpl=wml20&src=0020001400155 ";
	/**
	 * Each of the three layouts gets a visible progress bar, cache-else-network loading and the
	 * two bridges. load(curId) then queues the starting pages.
	 */
	private void initWebViews(){

		relativeLayouts = new ArrayList<RelativeLayout>();
		
		LayoutInflater inflater = getLayoutInflater();
		
		for(int i=0; i<WEBVIEW_MAX_SIZE; i++){
			RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.make_webview_new, null);
			relativeLayouts.add(layout);
			
			ProgressBar progress = (ProgressBar)layout.findViewById(R.id.make_main_progress);
			progress.setVisibility(View.VISIBLE);
			
			MakeWebView public_main_webview = (MakeWebView) layout.findViewById(R.id.make_main_webview);
			public_main_webview.setOnWeizhiboViewCallback(callback);
			WebSettings settings =   public_main_webview.getSettings();  
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); 
			public_main_webview.addJavascriptInterface(new WeiZhiZaoJSInterface(mHandler), "make_handler");
			public_main_webview.addJavascriptInterface(new WeiZhiBoJSInterface(mHandler), "dayday");

		}
		
		load(curId);
	}
	
	/** 提前加载指定页 */
	private void preloadUrl(int preloadId){
		
		// Reuses the slot that page number maps to: the old content is cleared and the slot is
		// remapped to the new page.
		int posi = preloadId%relativeLayouts.size();
		RelativeLayout pLayout = relativeLayouts.get(posi);
		MakeWebView view = (MakeWebView) pLayout.findViewById(R.id.make_main_webview);
		view.clearView();
		
		webViewParams.put(posi, preloadId);
		// The base page starts only when no initial load is pending; its finish then sees an empty
		// queue and runs main() for the remapped page.
		if(webViewQueue.isEmpty()){
			view.loadUrl(newMakeCoverActivity.MAKE_URL);
			if (android.os.Build.VERSION.SDK_INT < 8) {
				view.reload();
			}
		}
		
		ProgressBar progress = (ProgressBar)pLayout.findViewById(R.id.make_main_progress);
		progress.setVisibility(View.VISIBLE);
	}
	
	private void webViewLoad(){
		
		/** 开始加载新的页面 */
		if (!webViewQueue.isEmpty()) {
			// The head is loaded but not removed; onPageFinish removes it. With no network type,
			// the current progress is hidden and the failure page is shown instead.
			MakeWebView firstView = webViewQueue.getFirst();
			if (Tools.getNetWorkType(this) != null) {
				firstView.loadUrl(newMakeCoverActivity.MAKE_URL);
			} else {
				goneProgress(curId);
				firstView.loadUrl(EverydayBlogActivity.loadfailurl);
			}
		}
	}
	
	private Map<Integer,Integer> webViewParams = new HashMap<Integer,Integer>();
	/**
	 * Queues the current page first, then two neighbours, shifted inward at the ends. With total
	 * 5: page 0 gives 0,1,2; page 4 gives 4,3,2; page 2 gives 2,1,3. Three consecutive pages
	 * always fall into three distinct slots. Out-of-range neighbours, as when total is 1, are
	 * dropped by loadById.
	 */
	private void load(int pageId){

		/** 这里判断了 用户翻滚的边界问题 边界的处理 */
		if(total != 0 && pageId >= 0 && pageId < total){
			
			if(pageId == 0){
				loadById(pageId);
				loadById(pageId+1);
				loadById(pageId+2);
			}else if(pageId == total-1){
				loadById(pageId);
				loadById(pageId-1);
				loadById(pageId-2);
			}else{
				loadById(pageId);
				loadById(pageId-1);
				loadById(pageId+1);
			}
		}
		
		webViewLoad();
	}
	
	private void goneProgress(int pageId){
		// Uses the same slot mapping as loadById, so the bar belongs to the view showing that
		// page.
		int posi = pageId%WEBVIEW_MAX_SIZE;
		
		ProgressBar bar = (ProgressBar)relativeLayouts.get(posi).findViewById(R.id.make_main_progress);
		bar.setVisibility(View.GONE);
		bar.setProgressBarVisible(View.GONE);
	}
	
	private void showProgress(int pageId){
		int posi = pageId%WEBVIEW_MAX_SIZE;
		
		ProgressBar bar = (ProgressBar)relativeLayouts.get(posi).findViewById(R.id.make_main_progress);
		bar.setVisibility(View.VISIBLE);
		bar.setProgressBarVisible(View.VISIBLE);
		
	}
	
	private void loadById(int pageId){
		
		// Does nothing before initWebViews has built the layouts or for pages outside 0..total-1.
		if(relativeLayouts == null || relativeLayouts.isEmpty()){ 
			return;
		}
		if(total == 0 || pageId < 0 || pageId >= total){
			return;
		}
		
		int posi = pageId%WEBVIEW_MAX_SIZE;
		RelativeLayout layout = relativeLayouts.get(posi);
		
		MakeWebView view = (MakeWebView) layout.findViewById(R.id.make_main_webview);
		// A page is mapped to slot page % 3, and a later page in the same slot replaces the
		// mapping.
		webViewQueue.add(view);
		webViewParams.put(posi, pageId);
	}

	private TextView	titleText;
	public static String	loadfailurl	= "file:///android_asset/channel404.html";
	private static final int NEET_REFRESH_WEBVIEW	= 1123;
	private static final int LISTENER_SHOW_BOTTOM		= 1122;
	private static final int WEBVIEW_LOAD_SUCCESS		= 1101;
	private String[] pageIds;

	private Handler	mHandler	= new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			// 10 finishes, 1122 hides and 1123 shows the current page's progress bar. 1101 reloads
			// the current page into its slot when a network type is present.
			if (msg.what == 10) {
				newMakePageActivity.this.finish();
			}else if(msg.what == LISTENER_SHOW_BOTTOM){
				goneProgress(curId);
			}else if(msg.what == NEET_REFRESH_WEBVIEW){
				showProgress(curId);
			}else if (msg.what == WEBVIEW_LOAD_SUCCESS) {
				if (Tools.getNetWorkType(getApplicationContext()) != null) {
					preloadUrl(curId);
				}
			}
		}
	};

	private MakeWebView.MakeWebViewCallback	callback	= new MakeWebView.MakeWebViewCallback() {

		@Override
		public void onPageFinish(String url, WebView view) {
			
			// Runs for every view; it first finds which slot finished.
			goneProgress(curId);
			
			for(int i=0; i<relativeLayouts.size(); i++){
				RelativeLayout layout = relativeLayouts.get(i);
				MakeWebView webView = (MakeWebView)layout.findViewById(R.id.make_main_webview);
				
				if(view == webView){
					// An empty queue means a preloadUrl load, so main() runs at once. Otherwise
					// the queue head is removed before the comparison. Only when the finishing
					// view was that head is main() run and the next queued view started, which
					// keeps the initial loads in queue order.
					if(webViewQueue.isEmpty()){
						/** 这种情况本类的提前加载 */
						setUrlParams(i,webView);
					}else{
						MakeWebView leadView = webViewQueue.poll();
						if(leadView == view){
							setUrlParams(i,webView);
							/** 开始加载新的页面 */
							webViewLoad();
						}
					}
					
					// Marks this view as having finished a load.
					webView.setTag(Boolean.valueOf(true));
					
				}
			}
			
		}

		@Override
		public void onLinkLoad(String url) {
			
		}
	};

	private View.OnClickListener	listener	= new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	@Override
	public void onClick(View v) {

		if (v == backBtn) {
			// Unlike the cover list, finishes without setting a result.
			this.finish();
			
		} else if (v == commentBtn) {
			// Needs a feed id and a user logged in for SOURCE; otherwise the login screen opens.
			if (fid!= null && hasLogin(SOURCE)) {
				Intent intent = new Intent(this, newMakeCommentActivity.class);
				intent.putExtra("fid", fid);
				intent.putExtra("wei_channel_id", channelId);
				startActivity(intent);
			} else {
				goLoginView(SOURCE);
			}

		} else if (v == sharedBtn) {
			// Share needs isbn, title and a login. The text's tag is chosen from channel id "0" to
			// "3", with a default for anything else, and is sent with flag 48 and onlyCmcc.
			if (isbn != null &&  title != null && hasLogin(SOURCE)) {
				
				Intent shared = new Intent(this, PublicActivity.class);
				String catalogTitle = "微博制造";
				if(channelId != null){
					if(channelId.equals("0")){
						catalogTitle = "科技制造";
					}else if(channelId.equals("1")){
						catalogTitle = "美食制造";
					}else if(channelId.equals("2")){
						catalogTitle = "电影制造";
					}else if(channelId.equals("3")){
						catalogTitle = "旅游制造";
					}
				}
				String content ="#"+ catalogTitle  + "#"+"新一期出炉了：《"+title+"》，我觉得挺有意思的，推荐给各位亲！可以下载客户端看，更方便 http://client.example:90/portal.do?do=Client.auto&tpl=wml20&src=0020001400155 ";
				shared.putExtra("content", content);
				shared.putExtra("flag", 48);
				shared.putExtra("onlyCmcc",true);
				startActivity(shared);
			} else {
				goLoginView(SOURCE);
			}

		}
	}

	/** 点击评论或分享先要登录平台 **/
	private void goLoginView(String source) {

		String catalogTitle = "微博制造";
		if(channelId != null){
			if(channelId.equals("0")){
				catalogTitle = "科技制造";
			}else if(channelId.equals("1")){
				catalogTitle = "美食制造";
			}else if(channelId.equals("2")){
				catalogTitle = "电影制造";
			}else if(channelId.equals("3")){
				catalogTitle = "旅游制造";
			}
		}

		Intent logInIntent = new Intent(newMakePageActivity.this, NewLoginActivity.class);
		String currentEnvironment = source.equals("0") ? "sina" : "cmcc";
		logInIntent.putExtra("currentEnvironment", currentEnvironment);
		logInIntent.putExtra("coverShare", "coverShare");

		String content = "#"+ catalogTitle  + "#"+"新一期出炉了：《"+title+"》，我觉得挺有意思的，推荐给各位亲！可以下载客户端看，更方便 http://client.example:90/portal.do?do=Client.auto&tpl=wml20&src=0020001400155 ";
		logInIntent.putExtra("content", content);
		logInIntent.putExtra("flag", 48);
		
		startActivity(logInIntent);
	}

}
