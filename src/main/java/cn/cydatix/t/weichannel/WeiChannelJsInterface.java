/*
 * Page script sees this object as "channeldetail". It answers getClientParams and getVersionCode
 * directly, and turns the other calls into messages on the hosting screen's Handler.
 * forWeizhiboInterface passes the page's own code with a URL-decoded payload that the handlers
 * parse as JSON, and the remaining calls post fixed codes.
 */
package cn.cydatix.t.weichannel;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.cydatix.t.components.WeiBoApplication;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiChannelJsInterface {
	private Handler handler;
	public WeiChannelJsInterface(Handler handler){
		this.handler = handler;
	}
	
	/**
	 * 供获取client端参数的接口
	 * 
	 * @return JSONObject:{"version","msrc","uuid","versionCode","cmccid","sinaid"}
	 */
	public String getClientParams(){
		// "cmccid" and "sinaid" are included only when that account exists and has a user id; a
		// JSONException keeps the keys added before it.
		JSONObject obj = new JSONObject();
        try {
			obj.put("version", WeiBoApplication.VERSION);
			obj.put("msrc", "00003");
			obj.put("uuid", WeiBoApplication.UUID);
			obj.put("versionCode", WeiBoApplication.VERSION_CODE);
			if(WeiBoApplication.user!=null && WeiBoApplication.user.userId!=null){
				obj.put("cmccid", WeiBoApplication.user.userId);
			}
			if(WeiBoApplication.sinauser!=null && WeiBoApplication.sinauser.userId!=null){
				obj.put("sinaid", WeiBoApplication.sinauser.userId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return obj.toString();
	}
	
	 /**
     * 获取版本号的接口
     */
    public int getVersionCode(){
    	return WeiBoApplication.VERSION_CODE;
    }
	

	public void log(String msg) {
		Log.d("Test", msg);
	}

	public void notice(String msg) {
		Log.d("Test", msg);
	}

	public void showSource(String html) {
		Log.d("Test", html);
	}
	
	public void finish() {
		handler.sendEmptyMessage(10);
	}
	
	public void channelId(String channelId){
		//将channelId放在msg.obj中传递
		Message msg = new Message();
		msg.what = 9988;
		msg.obj = channelId;
		handler.sendMessage(msg);
	}
	
	/** 
     * 移动微刊刷新页面的接口
     */
    public void reloadPage(){
    	Log.i("1029", "reloadpage");
    	handler.sendEmptyMessage(1102);
    }
    
    public void forWeizhiboInterface(int what, String obj){
		Log.i("Test", "1@@@" + what+"-"+obj);
		Log.i("Test", "1@@@" + what+"-"+URLDecoder.decode(obj));
		// Decoding turns %XX escapes into characters and '+' into a space before the payload
		// becomes msg.obj; WapDetailActivity acts on 1022, 1023, 6, 7, 8 and 1101,
		// WapMoreDetailActivity only on 1023.
		handler.sendMessage(handler.obtainMessage(what, URLDecoder.decode(obj)));
    }
    
    /** 
     * 移动微刊刷新页面的接口
     */
    public void reloadrefresh(){
    	Log.i("1029", "reloadrefresh");
    	handler.sendEmptyMessage(1101);
    }
}
