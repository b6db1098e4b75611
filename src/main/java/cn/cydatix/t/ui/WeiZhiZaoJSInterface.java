/*
 * Links a web page to the app: each method logs, returns client data, or posts a message with a
 * fixed what code to the Handler passed in. The Handler's owner then does the actual work on the
 * handler's thread. getClientParams returns a JSON string with the version, a fixed msrc, the
 * device UUID and, when present, the cmcc and sina user ids.
 */
package cn.cydatix.t.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.cydatix.t.components.WeiBoApplication;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiZhiZaoJSInterface {
	private Handler handler;
	public WeiZhiZaoJSInterface(Handler handler){
		this.handler = handler;
	}
	public String getClientParams(){
		JSONObject jsonObject = new JSONObject();
		// A JSONException is only printed, so the caller gets whatever keys were added before it.
		try {
			jsonObject.put("version", WeiBoApplication.VERSION);
			jsonObject.put("msrc", "00003");
			jsonObject.put("uuid", WeiBoApplication.UUID);
			// Each id key is left out, not sent as null, when its user or userId is null.
			if(WeiBoApplication.user != null) {
				if(WeiBoApplication.user.userId != null) {
					jsonObject.put("cmccid", WeiBoApplication.user.userId);
				}
			}
			if(WeiBoApplication.sinauser != null) {
				if(WeiBoApplication.sinauser.userId != null) {
					jsonObject.put("sinaid", WeiBoApplication.sinauser.userId);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObject.toString();
	}
	
	public  void notice(String message){
		Log.d("Test", message);
	}
	
	public void finish(){
		handler.sendEmptyMessage(10);
	}
	
	public void order(){
		handler.sendEmptyMessage(1201);
	}
	
	public  void log(String message){
		Log.d("Test", message);
	}
	
	public  void showSource(String source) {
		Log.d("Test", source);
	}
	
	public void reloadrefresh(){
		Log.i("1029", "reloadpage");
		handler.sendEmptyMessage(1101);
	}
	public void reloadPage(){
		handler.sendEmptyMessage(1102);
	}
	
	public void showProgress(){
		handler.sendEmptyMessage(1123);
	}
	
	public void goneProgress(){
		handler.sendEmptyMessage(1122);
	}
	
	/**
	 * methodID becomes the message's what and the URL-decoded params its obj, so the page can
	 * trigger any handler case; the one-argument decode uses the platform's default charset.
	 */
	public  void forWeizhiboInterface(int methodID,String params){
		Log.d("Test", methodID + "-" + URLDecoder.decode(params));
		Message msg =  handler.obtainMessage(methodID, URLDecoder.decode(params));
		handler.sendMessage(msg);
	}
}
