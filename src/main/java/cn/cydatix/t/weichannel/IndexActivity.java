/*
 * Hosts a channel index page in a custom WebView, with a back button and a swipe-right gesture
 * that closes the screen. onCreate loads the remote index when a network is active and a bundled
 * error page otherwise. The page's script can post messages to mHandler through
 * WeiChannelJsInterface to retry or to show that error page. Link loads reported by the webview's
 * callback open WapDetailActivity, and a page finish hides the progress bar.
 */
package cn.cydatix.t.weichannel;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.ProgressBar;
import cn.cydatix.t.components.WeiBoApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 微精选的主页面 
 */
public class IndexActivity extends BasicActivity {
	public static final String indexUrl = "https://5.weibo.10086.cn/index/html/Channelforclient/index" + "?versionCode="+WeiBoApplication.VERSION_CODE;
	public static String loadfailurl= "file:///android_asset/channel404.html";
	
	private WeiPinDaoWebview webview;
	private Button backBtn;
	private TextView title;
	private GestureDetector mDetector;
	private ProgressBar progressBar;
	/**
	 * Message 1101 reloads the index with the gzip header, 1102 shows the local failure page, and
	 * 9988 only logs its object; all other messages are ignored.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 9988:
				Log.i("king", "msg.obj "+msg.obj);
				break;
				
			case 1101:
				loadUrl(indexUrl);
				break;
				
			case 1102:
				webview.loadUrl(loadfailurl);
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wei_index);
		goneTitle();
		mDetector = new GestureDetector(this, gestureListener);
		backBtn = (Button) findViewById(R.id.make_title_gather);
		title = (TextView)findViewById(R.id.make_title_middle_txt);
		title.setVisibility(View.VISIBLE);
		title.setText("微精选");
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				IndexActivity.this.finish();
			}
		});
		
		
		webview = (WeiPinDaoWebview) findViewById(R.id.wei_main_webview);
		progressBar = (ProgressBar) findViewById(R.id.make_main_progress);
		webview.setOnWeiPinDaoCallback(callback);
		webview.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				mDetector.onTouchEvent(event);
				// The detector only observes touches; returning false leaves scrolling and taps to
				// the webview.
				return false;
			}
		});
		// Registered under "channel" before the first load, so the page's script can see it.
		webview.addJavascriptInterface(new WeiChannelJsInterface(mHandler), "channel");
		if (isNetworkConnected(getApplicationContext())) {
			loadUrl(indexUrl);
		} else {
			webview.loadUrl(loadfailurl);
		}
	}
	
	/**
	 * Returns false for a null context or when there is no active network; otherwise returns the
	 * active network's availability.
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
	
	public void loadUrl(String url) {
		Log.d("Test", "url:" + url);
		Map<String, String> keyMap = new HashMap<String, String>();
		keyMap.put("Accept-Encoding", "gzip");
		try {
			// The method is looked up on the runtime class. If no loadUrl(String, Map) exists, it
			// falls back to a plain load without the header. Other reflection failures only print
			// a trace and load nothing.
			Method m = webview.getClass().getMethod("loadUrl", String.class,Map.class);
			m.invoke(webview, url, keyMap);
		} catch (NoSuchMethodException e) {
			webview.loadUrl(url);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	private WeiPinDaoWebview.WeiPinDaoCallback callback = new WeiPinDaoWebview.WeiPinDaoCallback() {
		
		public void onPageFinish(String url, WebView view) {
			progressBar.setVisibility(View.GONE);
		}
		
		public void onLinkLoad(String url) {
			Log.d("king", "onLinkLoad:" + url);
			Intent it = new Intent(IndexActivity.this, WapDetailActivity.class);
			it.putExtra("url", url);
			startActivity(it);
		}

	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Invalidates the webview once now, and again on the UI thread about 600 ms later, after
		// the background sleep.
		new AsyncTask<Object, Object, Object>(){
            @Override
            protected Object doInBackground(Object... arg0) {
            	try {
					Thread.sleep(600);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
                return null;
            }
            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
    			webview.invalidate();    
            }

        }.execute();
        webview.invalidate();     
	}
	
	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Closes only on a mostly horizontal fling that moves right by more than 200 pixels.
			// For example, a fling from x=100 to x=350 with velocityX 1200 and velocityY 300
			// closes the screen. A leftward or mostly vertical fling does nothing.
			if (Math.abs(velocityX) > Math.abs(velocityY) && e2.getX() - e1.getX() > 200) {
				IndexActivity.this.finish();
				IndexActivity.this.overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
			}
			return true;
		}
	};
	
}
