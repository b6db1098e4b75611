/*
 * Shows a daily microblog web page in a WebView and opens a detail screen when an item on that
 * page is picked. Page loads go through loadUrl, which adds a gzip Accept-Encoding header when the
 * platform allows it. When a page finishes, the client runs a JavaScript call on it; when a page
 * fails, it shows a local error page. The handler is given to the JavaScript interface registered
 * as "dayday" and acts on numeric message codes: it loads pages, hides the loading label, or
 * parses a JSON item and starts DayBlogDetailActivity. Two flags gate input: refresh is ignored
 * while a reload runs, and item opening is allowed once per resume.
 */
package cn.cydatix.t.daydayblog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.tool.AVerTise;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EverydayBlogActivity extends BasicActivity implements View.OnClickListener {
    private AVerTise av;
    private GestureDetector mDetector;

    /**
     * Each field starts as a single space. A handler item message overwrites only the keys present
     * and non-null in its JSON, so a missing key keeps the value from an earlier item.
     */
    private String id = " ",feed_id = " ", titleName = " ", shareContent = " ";
    
    /**
     * Cleared when a reload starts and set again in onPageFinished, so refresh taps during a load
     * are ignored.
     */
    private boolean refreshClick = true;
    /**
     * Set by the first item message and cleared in onResume, so repeated item messages start at
     * most one detail screen until this screen resumes.
     */
    private boolean isItemClicked;

	@Override
    public void onClick(View v) {    	
		super.onClick(v);
		
		if (v == refresh && refreshClick) {
			// Without a network, no reload starts and a long toast is shown instead.
			if (isNetworkConnected(getApplicationContext())) {
				webView.reload();
				refreshClick = false;
			} else
				Toast.makeText(getApplicationContext(), "没有网络连接", Toast.LENGTH_LONG).show();
		}
    }

    public static String mainurl = "https://5.weibo.10086.cn/asset/201210/tt/tt.html";
    public static String loadfailurl = "file:///android_asset/404.html";
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            // Closes the screen only on a mostly horizontal fling that moves more than 200 px to
            // the right. For example, e1.x=50, e2.x=300, vx=1200, vy=300 gives 250 > 200, so it
            // finishes. A leftward fling of the same size does not close the screen.
            if (Math.abs(velocityX) > Math.abs(velocityY) && e2 != null && e1 != null && (e2.getX() - e1.getX()) > 200) {
                finish();
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            }
            return true;
        }

    };

    /**
     * Returns false for a null context or when there is no active network; otherwise returns
     * whether the active network reports itself available.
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

    /**
     * Created during field initialisation, so this no-argument Handler binds to the looper of the
     * thread constructing the activity and runs its cases there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1101:
                    loadUrl(mainurl);
                    break;
                case 1102:
                    webviewLoadingLabel.setVisibility(View.GONE);
                    // Loads the local error page straight on the WebView, without the gzip header
                    // that loadUrl adds.
                    webView.loadUrl(loadfailurl);
                    break;
                case 1103:
                    webviewLoadingLabel.setVisibility(View.GONE);
                    break;
                case 1:
                	if(!isItemClicked){
                		isItemClicked = true;
	                    JSONObject json = null;
	                    try {
	                        // Parses msg.obj's string form. For {"id":"7","titlename":"x"}, id
	                        // becomes "7" and titleName becomes "x", while feed_id and
	                        // shareContent keep their earlier values. If parsing fails, the
	                        // exception is printed and the detail screen still starts with
	                        // whatever values are held.
	                        json = new JSONObject(msg.obj.toString());
	                        if (!json.isNull("id")) {
	                            id = json.getString("id");
	                        }
	                        if (!json.isNull("feedid")) {
	                            feed_id = json.getString("feedid");
	                        }
	                        if (!json.isNull("titlename")) {
	                            titleName = json.getString("titlename");
	                        }
	                        if (!json.isNull("sharecontent")) {
	                            shareContent = json.getString("sharecontent");
	                        }
	                    } catch (JSONException e) {
	                        e.printStackTrace();
	                    }
	                    Intent intent = new Intent(EverydayBlogActivity.this, DayBlogDetailActivity.class);
	                    intent.putExtra("id", id);
	                    intent.putExtra("feed_id", feed_id);
	                    intent.putExtra("titleName", titleName);
	                    intent.putExtra("shareContent", shareContent);
	                    startActivity(intent);
                	}
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private WebView webView;
    private ImageView refresh;
	private View webviewLoadingLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.everydayblog);
		setUpBack();
		try {
			View layerView = findViewById(R.id.webview);
			// Calls setLayerType(2, null) by reflection. When the method does not exist, the
			// exception is swallowed silently; other reflection failures are only printed.
			layerView.getClass().getMethod("setLayerType", new Class[] { int.class, Paint.class }).invoke(layerView, new Object[] {2, null });
		} catch (NoSuchMethodException e1) {
		} catch (IllegalArgumentException e2) {
			e2.printStackTrace();
		} catch (IllegalAccessException e3) {
			e3.printStackTrace();
		} catch (InvocationTargetException e4) {
			e4.printStackTrace();
		}

		mDetector = new GestureDetector(EverydayBlogActivity.this, gestureListener);
		
		refresh = createTitleImageView();
		refresh.setImageResource(R.drawable.web_reflashx);
		refresh.setOnClickListener(this);

		setTitle("天天微博");
		
		webviewLoadingLabel = findViewById(R.id.webviewLoadingLabel);
		
		// The ad component gets a container from the layout; onDestroy closes it before the
		// activity is torn down.
		av= new AVerTise(app,this,(LinearLayout)findViewById(R.id.mad));
		av.getData(AVerTise.POSEVERYDAYBOLG);
		
		
		webView = (WebView) findViewById(R.id.webview);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// With this cache mode, a cached copy is shown even if it is stale, and the network is
		// used only when there is no cached copy.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.addJavascriptInterface(new DayBlogJSInterface(handler), "dayday");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs after every finished page, including the local error page. The JavaScript
				// call goes through loadUrl, so it also gets the gzip header.
				loadUrl("javascript:main('#act=period')");
				super.onPageFinished(view, url);
				
				refreshClick = true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
                webviewLoadingLabel.setVisibility(View.GONE);
				// Unlike the offline path in onCreate, this loads the error page through loadUrl
				// with the extra header.
				loadUrl(loadfailurl);
			}
		});
		if (isNetworkConnected(getApplicationContext())) {
			loadUrl(mainurl);
		} else {
			webviewLoadingLabel.setVisibility(View.GONE);
			webView.loadUrl(loadfailurl);
		}
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				mDetector.onTouchEvent(event);
				// Returning false lets the WebView still handle the touch, so the gesture detector
				// only watches for the closing fling.
				return false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		av.close();
		super.onDestroy();
	}

	/**
	 * Looks up loadUrl(String, Map) by reflection and, if present, calls it with the gzip header
	 * map. If that method is missing, it falls back to the plain loadUrl. Other reflection
	 * failures are only printed, and then no page load is started.
	 */
	public void loadUrl(String url) {
		Map<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("Accept-Encoding", "gzip");

		Method method;
		try {
			method = webView.getClass().getMethod("loadUrl",
					new Class[] { String.class, Map.class });
			method.invoke(webView, new Object[] { url, extraHeaders });
		} catch (NoSuchMethodException e1) {
			webView.loadUrl(url);
		} catch (IllegalArgumentException e2) {
			e2.printStackTrace();
		} catch (IllegalAccessException e3) {
			e3.printStackTrace();
		} catch (InvocationTargetException e4) {
			e4.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();		

		
		// Sleeps 600 ms on a background thread, then invalidates the WebView from onPostExecute on
		// the main thread. This redraw comes after the immediate one at the end of onResume.
		new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				
				try {
					Thread.sleep( 600 );
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Object result) {

				super.onPostExecute(result);

				webView.invalidate();
			};
			
		}.execute();
		
		// Resetting here lets a new item message open a detail screen after the user comes back.
		isItemClicked = false;
		
		webView.invalidate();

	}
}
