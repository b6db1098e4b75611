/*
 * Sets up a WebView with JavaScript on and cache-first loading, and sends each loadUrl with a gzip
 * Accept-Encoding header. Finished pages and tapped links go to the one callback set by
 * setOnWeizhiboViewCallback.
 */
package cn.cydatix.t.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView of the maker pages. It reports finished pages and tapped links to its callback.
 */
@SuppressLint("NewApi")
public class MakeWebView extends WebView {

	public interface MakeWebViewCallback {
		public void onLinkLoad(String url);
		public void onPageFinish(String url, WebView view);
	}

	private MakeWebViewCallback callback;

	/**
	 * Field initializers run before the constructor body, so the client exists when init installs
	 * it.
	 */
	private WebViewClient client = new WebViewClient() {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// With no callback set, finished pages go unreported.
			if (callback != null) {
				callback.onPageFinish(url, view);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links stay in the page; the callback decides what a link does.
			if (callback != null) {
				callback.onLinkLoad(url);
			}
			// Returning true stops every link from loading here, with or without a callback.
			return true;
		}
	};

	public MakeWebView(Context context) {
		super(context);
		init();
	}

	public MakeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		getSettings().setJavaScriptEnabled(true);
		// A cached copy is used even if it has expired; the network is used only when none is
		// cached.
		getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		setWebViewClient(client);
	}

	@Override
	public void loadUrl(String url) {
		Map<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("Accept-Encoding", "gzip");
		// This is the two-argument overload, which the class does not override, so the call does
		// not come back into this method.
		super.loadUrl(url, extraHeaders);
	}

	public void setOnWeizhiboViewCallback(MakeWebViewCallback cb) {
		callback = cb;
	}
}
