/*
 * Wraps the shared WebView CookieManager to set, clear and read cookie strings per URL, and holds
 * an optional Handler for callers to store and retrieve.
 */
package cn.cydatix.t.tool;

import android.os.Handler;
import android.webkit.CookieManager;

public class JsActionInterface {

    private final String TAG = "JsActionInterface";
    private CookieManager cooker;
    
    private Handler mHandler=null;

    public JsActionInterface() {
        cooker = CookieManager.getInstance();
    }
    
    public void addCookies(String url, String cookies){
    	cooker.setCookie(url, cookies);
    }
    
    public void delCookies(String url){
    	
    	// Writes a null value for the URL, then asks the manager to drop expired cookies.
    	cooker.setCookie(url, null);
    	cooker.removeExpiredCookie();
    }
    
    public String getCookies(String url){
    	return cooker.getCookie(url);
    }

	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
}
