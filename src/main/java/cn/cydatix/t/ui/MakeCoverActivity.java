/*
 * Hosts a web-based cover maker in a WebView and routes the page's native requests. onCreate picks
 * the maker page from the channel and catalog extras, stores it in the static MAKE_URL that
 * MakeCoverListActivity also loads, and loads it. When that page finishes, the callback calls the
 * page's main() with a hash-style parameter. Messages reaching mHandler through the registered
 * script bridges open the page editor, finish, load a failure page or reload. The list button
 * opens MakeCoverListActivity, and asks for a result only when the load was cut short, so that
 * returning can restart it.
 */
package cn.cydatix.t.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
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
import cn.cydatix.t.messageaoi.MessageAoiCommon;
import cn.cydatix.t.messageaoi.MessageNotifictionAoi;
import cn.cydatix.t.tool.TitleNotify;
import cn.cydatix.t.weibolive.WeiZhiBoJSInterface;

import org.json.JSONObject;

public class MakeCoverActivity extends BasicActivity {

	/**
	 * Static and reassigned in onCreate, so the value chosen by the last created instance stays in
	 * force for later instances and for MakeCoverListActivity, which both loads it and compares
	 * finished URLs against it.
	 */
	public static String MAKE_URL = "https://assets.example/asset/201209/mmaker/maker.html";
	private Button backBtn;
	private MakeWebView makeWebView;
	private ProgressBar progressBar;
	private Button coverListBtn;
	/**
	 * Set on any finished page, including the failure page, and decides in onClick whether the
	 * list is opened for a result.
	 */
	private boolean isFinishedLoad;

	private static final int MAKE_RUN_PAGE = 1;
	private static final String MAKE_COVER = "#act=index";
	private static final String MAKE_COVER_ID = "#act=catelog&id=";

	private ImageView middleLogo;
	private String channelId;
	private String catelogId;

	private GestureDetector mDetector;
	public static final String TECH_MAKE_URL = "https://assets.example/asset/201303/tech_maker/maker.html";
	public static final String CATE_MAKE_URL = "https://assets.example/asset/201303/cate_maker/maker.html";
	public static final String FILM_MAKE_URL = "https://assets.example/asset/201303/film_maker/maker.html";
	public static final String TOUR_MAKE_URL = "https://assets.example/asset/201303/tour_maker/maker.html";

	/**
	 * Runs the page's main() with the parameter as a quoted script string; for example
	 * "#act=catelog&id=5" becomes javascript:main("#act=catelog&id=5").
	 */
	private void setUrlParams(String params) {
		makeWebView.loadUrl("javascript:main(" + toJsString(params) + ")");
	}

	/**
	 * JSONObject.quote adds the quotes and escapes quotes, backslashes and control characters. %
	 * is then escaped so the javascript: URL cannot percent-decode it into other characters.
	 * U+2028 and U+2029 are escaped too, since older JavaScript treats them as line ends inside a
	 * string literal.
	 */
	private static String toJsString(String value) {
		return JSONObject.quote(value).replace("%", "\\u0025")
				.replace(String.valueOf((char) 0x2028), "\\u2028")
				.replace(String.valueOf((char) 0x2029), "\\u2029");
	}

	private MakeWebView.MakeWebViewCallback callback = new MakeWebView.MakeWebViewCallback() {

		@Override
		public void onPageFinish(String url, final WebView view) {
			isFinishedLoad = true;

			// Only the maker page gets parameters; the failure page or any other page only hides
			// the progress bar.
			if (MAKE_URL.equals(url)) {
				if (catelogId != null) {
					setUrlParams(MAKE_COVER_ID + catelogId);
				} else {
					setUrlParams(MAKE_COVER);
				}
			}
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onLinkLoad(String url) {

		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 100 is used only when the list was opened after stopping an unfinished load. The
		// list returns RESULT_OK on back, so the stopped maker page is loaded again.
		if (resultCode == Activity.RESULT_OK && requestCode == 100) {
			makeWebView.loadUrl(MAKE_URL);
		}

	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			finish();
		} else if (v == coverListBtn) {
			// Once loaded, the list is started plainly and this page is kept as is; otherwise the
			// load is stopped first and the result is awaited so the page can be reloaded.
			if (isFinishedLoad) {
				Intent intentList = new Intent(this, MakeCoverListActivity.class);
				intentList.putExtra("wei_channel_id", channelId);

				intentList.putExtra("fromChannel", getIntent().getBooleanExtra("fromChannel", false));
				startActivity(intentList);
			} else {
				makeWebView.stopLoading();
				Intent intentList = new Intent(this, MakeCoverListActivity.class);
				intentList.putExtra("wei_channel_id", channelId);

				intentList.putExtra("fromChannel", getIntent().getBooleanExtra("fromChannel", false));
				startActivityForResult(intentList, 100);
			}
		}
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Only flings that are mostly horizontal count, and only a rightward move of over 200
			// px closes the screen; for example, from x 100 to x 350 gives 250, which closes it.
			if (Math.abs(velocityX) > Math.abs(velocityY)) {
				float xDistance = e2.getX() - e1.getX();
				if (xDistance > 200) {
					// 返回
					finish();
					overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
				}
			}
			return true;
		}
	};

	private Handler mHandler = new Handler() {

		public void dispatchMessage(Message msg) {
			if (msg.what == MAKE_RUN_PAGE) {
				Intent intent = new Intent(MakeCoverActivity.this, MakePageActivity.class);
				// msg.obj must be non-null, and its string form is passed on as the page
				// parameters. REORDER_TO_FRONT brings an existing MakePageActivity forward instead
				// of stacking a new one.
				intent.putExtra("page_params", msg.obj.toString());
				intent.putExtra("wei_channel_id", channelId);
				intent.putExtra("fromChannel", getIntent().getBooleanExtra("fromChannel", false));
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			} else if (msg.what == 10) {
				finish();
			} else if (msg.what == 1102) {
				makeWebView.loadUrl(EverydayBlogActivity.loadfailurl);
			} else if (msg.what == 1101) {
				makeWebView.loadUrl(MAKE_URL);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.make_main_new);
		goneTitle();
		mDetector = new GestureDetector(this, gestureListener);
		// Both counters are zeroed each time this screen is created.
		TitleNotify.MakeCoverNewCount = 0;
		MessageAoiCommon.microMake_Num = 0;
		RelativeLayout titleLayout;
		RelativeLayout tianxielayout;
		middleLogo = (ImageView) findViewById(R.id.make_title_logo);
		titleLayout = (RelativeLayout) findViewById(R.id.make_main_title);
		backBtn = (Button) titleLayout.findViewById(R.id.make_title_gather);
		coverListBtn = (Button) titleLayout.findViewById(R.id.make_title_list_btn);
		coverListBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);

		catelogId = getIntent().getStringExtra("catelog_id");

		// With a catalog id the back button gets the back style; without one the list button is
		// made visible.
		if (catelogId != null) {
			backBtn.setBackgroundResource(R.drawable.make_back_btn);
		} else {
			coverListBtn.setVisibility(View.VISIBLE);
		}

		// 频道标识
		channelId = getIntent().getStringExtra("wei_channel_id");
		// Channels "0" to "3" each choose a logo and a maker URL. Any other non-null id only gets
		// the back style and leaves the logo and MAKE_URL as they were.
		if (channelId != null) {
			backBtn.setBackgroundResource(R.drawable.make_back_btn);
			if (channelId.equals("0")) { // 科技
				middleLogo.setBackgroundResource(R.drawable.wei_make_science);
				MAKE_URL = TECH_MAKE_URL;
			} else if (channelId.equals("1")) { // 美食
				middleLogo.setBackgroundResource(R.drawable.wei_make_food);
				MAKE_URL = CATE_MAKE_URL;
			} else if (channelId.equals("2")) { // 影视
				middleLogo.setBackgroundResource(R.drawable.wei_make_moive);
				MAKE_URL = FILM_MAKE_URL;
			} else if (channelId.equals("3")) { // 旅游
				middleLogo.setBackgroundResource(R.drawable.wei_make_travel);
				MAKE_URL = TOUR_MAKE_URL;
			}
		} else if (catelogId == null) {
			middleLogo.setBackgroundResource(R.drawable.make_logo);
			MAKE_URL = "https://assets.example/asset/201209/mmaker/maker.html";
		}

		tianxielayout = (RelativeLayout) findViewById(R.id.make_main_content_layout);
		progressBar = (ProgressBar) tianxielayout.findViewById(R.id.make_main_progress);
		makeWebView = (MakeWebView) tianxielayout.findViewById(R.id.make_main_webview);
		makeWebView.getSettings().setDomStorageEnabled(true);
		// LOAD_CACHE_ELSE_NETWORK serves a cached copy even if it is expired, and fetches only
		// when nothing is cached.
		makeWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// All three bridges share mHandler, so the page can post messages under any of these
		// names.
		makeWebView.addJavascriptInterface(new WeiZhiZaoJSInterface(mHandler), "make_handler");
		makeWebView.addJavascriptInterface(new WeiZhiBoJSInterface(mHandler), "live");
		makeWebView.addJavascriptInterface(new WeiZhiBoJSInterface(mHandler), "dayday");
		makeWebView.setOnWeizhiboViewCallback(callback);

		makeWebView.loadUrl(MAKE_URL);

		makeWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mDetector.onTouchEvent(event);
				// Returning false lets the WebView still scroll and take clicks, while the
				// detector only watches for the closing fling.
				return false;
			}
		});

		// Clears the notification shown under id 3.
		MessageNotifictionAoi.getInstance(this).getManager().cancel(3); // 清除微制造通知

	}
}
