/*
 * WebView that runs page scripts, prefers cached content and turns user actions into calls on a
 * WeizhiboViewCallback. A chrome client drives an optional progress bar. A web client reports
 * finished pages, hands tapped links to the callback instead of navigating, and swaps in a local
 * 404 page on load errors. Each single-argument loadUrl call goes through the two-argument
 * overload so a gzip Accept-Encoding header is sent, and touch handling turns short horizontal
 * drags into left or right callbacks while keeping normal scrolling.
 */
package cn.cydatix.t.weibolive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.cydatix.t.components.WeiBoApplication;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class MyWeizhiboView extends WebView {
	
	public interface WeizhiboViewCallback{
		public void onTouchToRight();
		public void onTouchToLeft();
		public void onLinkLoad(String url);
		public void onPageFinish(String url);
	}
	
	private WeizhiboViewCallback callback;
	
	private PointF startPoint;
	private ProgressBar webViewProgress;

	private WebChromeClient  chromeClient = new WebChromeClient() {
		public void onProgressChanged(WebView view, int newProgress) {
			if (webViewProgress != null) {
				webViewProgress.setProgress(newProgress);
				// At 100 the bar hides; any lower value shows it again, so a new load brings it
				// back.
				if (newProgress == 100) {
					webViewProgress.setVisibility(View.GONE);

				} else {
					webViewProgress.setVisibility(View.VISIBLE);
				}
			}
		}
	};	
	
	private WebViewClient client = new WebViewClient(){
		public void onLoadResource(WebView view, String url) {
		    super.onLoadResource(view, url);
		
		}
		
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if(callback != null){
				callback.onPageFinish(url);
			}
		}
		
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			
			loadUrl("file:///android_asset/404.html");
		}
		
		// Returning true stops the WebView from following the link itself, so with no callback set
		// the tap does nothing.
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (callback != null) {
				callback.onLinkLoad(url);
			}
			return true;
		}
	};

	public MyWeizhiboView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		getSettings().setDomStorageEnabled(true);
	    setWebChromeClient(chromeClient);
		setWebViewClient(client);
	}
	
	public void addProgressView(ProgressBar webViewProgress) {
		this.webViewProgress = webViewProgress;
	}
	
	@Override
	public void loadUrl(String url) {
		HashMap<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("Accept-Encoding", "gzip");
		try {
			// getMethod finds the public two-argument loadUrl below, so this call ends in
			// super.loadUrl with the header map; any exception falls back to loading without
			// headers.
			Method method = getClass().getMethod("loadUrl", String.class,
					Map.class);
			method.invoke(this, url, extraHeaders);
		} catch (Exception e) {
			e.printStackTrace();
			super.loadUrl(url);
		}
	}

	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		super.loadUrl(url, additionalHttpHeaders);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (startPoint==null) {
				startPoint = new PointF();
			}
			startPoint.set(event.getX(), event.getY());
			break;
		
		case MotionEvent.ACTION_UP:
			// Drag distance from the ACTION_DOWN point, which must have set startPoint first.
			float x = event.getX() - startPoint.x;
			float y = event.getY() - startPoint.y;
			// A rightward drag of at least one eighth of the screen width with under 100 px of
			// vertical drift calls onTouchToLeft; on an 800 px wide screen, x = 120 and y = 30
			// qualify. The mirror-image leftward drag calls onTouchToRight.
			if (x>=WeiBoApplication.screenWidth/8 && Math.abs(y)<100 ) {
				if (callback != null) {
					callback.onTouchToLeft();
				}
			}else if (x<= -WeiBoApplication.screenWidth/8 && Math.abs(y)<100) {
				if (callback != null) {
					callback.onTouchToRight();
				}
			}
			startPoint.set(0, 0);
			break;

		default:
			break;
		}
		
		// The event still reaches the WebView so taps and scrolling keep working.
		return super.onTouchEvent(event);
	}
	
	
	public void setOnWeizhiboViewCallback(WeizhiboViewCallback cb){
		callback = cb;
	}
}
