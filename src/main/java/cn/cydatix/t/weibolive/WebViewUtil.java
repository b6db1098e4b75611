/*
 * Holds one WebView reference that callers store with the setter and read back with the getter.
 */
package cn.cydatix.t.weibolive;

import android.webkit.WebView;

/**
 * 描述：WebView 帮助类
 * 
 */
public class WebViewUtil {
	// 当前选中的webview
	private WebView currentWebView;

	/**
	 * 描述：获取当前的webview
	 * @return WebView
	 */
	public WebView getCurrentWebView() {
		// Returns null until the setter has been called.
		return currentWebView;
	}

	/**
	 * 描述：设置当前的webview
	 */
	public void setCurrentWebView(WebView currentWebView) {
		// Replaces any earlier reference; passing null clears it.
		this.currentWebView = currentWebView;
	}
}
