/*
 * A WebView built from a layout that turns on script and DOM storage and passes navigation to a
 * WeiPinDaoCallback instead of following links itself. Any link the page tries to open goes to
 * onLinkLoad and is never loaded by the view. Finished loads are reported to onPageFinish with the
 * view, and load errors switch the view to IndexActivity.loadfailurl.
 */
package cn.cydatix.t.weichannel;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WeiPinDaoWebview extends WebView{
	private WeiPinDaoCallback callback;
	public WeiPinDaoWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		setVerticalScrollBarEnabled(false);
		// client is already set here, because field initializers run right after the superclass
		// constructor and before this body.
		setWebViewClient(client);
	}
	
	private WebViewClient client = new WebViewClient(){
		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Because true is returned even when no callback is set, a tapped link then does
			// nothing.
			if(callback!=null){
				callback.onLinkLoad(url);
			}
			return true;
		};
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			view.stopLoading();
			view.loadUrl(IndexActivity.loadfailurl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if(callback!=null){
				callback.onPageFinish(url,view);
			}
		}
	};
	
	public void setOnWeiPinDaoCallback(WeiPinDaoCallback callback){
		this.callback = callback;
	}
	
	public interface WeiPinDaoCallback{
		/**
		 * 加载链接url
		 */
		void onLinkLoad(String url);
		/**
		 * 页面加载完成
		 */
		void onPageFinish(String url,WebView webview);
	}
}
