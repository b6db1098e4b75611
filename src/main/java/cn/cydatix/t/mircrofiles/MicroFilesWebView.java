/*
 * WebView that has JavaScript, DOM storage and cache-first loading turned on, and that sends every
 * plain loadUrl with an "Accept-Encoding: gzip" header. It does this through the two-argument
 * loadUrl and falls back to the plain load if that call fails.
 */
package cn.cydatix.t.mircrofiles;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class MicroFilesWebView extends WebView{
	public MicroFilesWebView(Context context,AttributeSet attrs){
		super(context,attrs);
		setPro();
	}
	
	@Override
	public void loadUrl(String url){
		HashMap<String, String> zipAcceptHeader = new HashMap<String, String>();
		zipAcceptHeader.put("Accept-Encoding", "gzip");
		try{
		// Reflection finds the public two-argument overload below, which passes the header map to
		// the platform loadUrl.
		getClass().getMethod("loadUrl", String.class, Map.class).invoke(this, url, zipAcceptHeader);
		}catch(Exception exp){
			exp.printStackTrace();
			// If the reflective call throws, the URL is loaded once more without the header.
			super.loadUrl(url);
		}
	}
	
	@Override
	public void loadUrl(String url, Map<String, String> additionalHeaders){
		super.loadUrl(url, additionalHeaders);
	}
	
	public void setPro(){
		// 设置支持javascript
		WebSettings webSettings;
		// 获取webSettings对象
		webSettings = this.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		//support DOM storage
		webSettings.setDomStorageEnabled(true);
		
		// 缓存
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 设置缓存模式
	}
}
