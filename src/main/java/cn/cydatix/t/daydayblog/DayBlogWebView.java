/*
 * WebView subclass that sends a gzip Accept-Encoding header on one-argument loads. The
 * one-argument loadUrl reaches the header overload through reflection. setPro installs the same
 * settings and "dayday" bridge the activities use and loads the main page. Its client loads sUrl
 * after each finished page while sUrl is set.
 */
package cn.cydatix.t.daydayblog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class DayBlogWebView extends WebView {
	/**
	 * The bridge captures this value when setPro runs, so setHandler must be called before setPro
	 * to take effect.
	 */
	private Handler handler;
	private String sUrl;
	public DayBlogWebView(Context context,Handler handler) {
		super(context);
		this.handler = handler;
		
	}
	@Override
	public void loadUrl(String url) {
		Map<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("Accept-Encoding", "gzip");
		try {
			// Reflection resolves to the two-argument override below, which hands url and headers
			// to WebView.
			this.getClass().getMethod("loadUrl", String.class, Map.class)
					.invoke(this, url, extraHeaders);
		} catch (NoSuchMethodException e) {
			super.loadUrl(url);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		super.loadUrl(url, additionalHttpHeaders);
	}
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	/**
	 * 设置WebView支持
	 */
	public void setPro() {
		this.getSettings().setJavaScriptEnabled(true);
		this.getSettings().setDomStorageEnabled(true);
		this.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		this.addJavascriptInterface(new DayBlogJSInterface(handler), "dayday");
		// The main page load starts before the client below is installed.
		this.loadUrl(EverydayBlogActivity.mainurl);
		this.setWebViewClient(client);
	}
	
	private WebViewClient client = new WebViewClient(){
		@Override
		public void onPageFinished(WebView view, String url) 
		{
			// Loads sUrl after each finished page as long as it is non-null; setsUrl(null) stops
			// this.
			if (sUrl != null) {
				loadUrl(sUrl);
			}
			super.onPageFinished(view, url);
		}
	};
	public void setsUrl(String url) {
		sUrl = url;
	}
}
