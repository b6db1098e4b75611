/*
 * Methods the loaded web page calls through the names "live" and "dayday". Calls that need the app
 * are turned into Handler messages, so the work runs on the handler's thread; the rest write to
 * the "cmcc" log or return client data as JSON.
 */
package cn.cydatix.t.weibolive;

import android.os.Handler;
import android.util.Log;

import cn.cydatix.t.components.WeiBoApplication;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiZhiBoJSInterface
{
	private Handler handler;
	public WeiZhiBoJSInterface(Handler handler) {
		this.handler = handler;
	}
	
	public void finish(){
		handler.sendEmptyMessage(10);
	}
	
	/**
	 * Returns version, msrc and uuid, plus cmccid and sinaid only when the matching user and its
	 * userId are set.
	 */
	public String getClientParams() {
		JSONObject object = new JSONObject();

		try {
			object.put("version", WeiBoApplication.VERSION);
			object.put("msrc", "00001");
			object.put("uuid", WeiBoApplication.UUID);
			if (WeiBoApplication.user != null && WeiBoApplication.user.userId != null) {
				object.put("cmccid", WeiBoApplication.user.userId);
			}
			if (WeiBoApplication.sinauser != null && WeiBoApplication.sinauser.userId != null) {
				object.put("sinaid", WeiBoApplication.sinauser.userId);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
	
	public void forWeizhiboInterface(int what, String desc) {
		Log.d("cmcc", what + "-" + URLDecoder.decode(desc));
		// desc is URL-decoded before it becomes msg.obj, so "a%20b" reaches the handler as "a b",
		// while what is passed through unchanged.
		handler.sendMessage(handler.obtainMessage(what, URLDecoder.decode(desc)));
	}
	public void notice(String desc) {
		Log.d("cmcc", desc);
	}

	public void reloadPage() {
		handler.sendEmptyMessage(1102);
	}

	public void log(String message) {
		Log.d("cmcc", message);
	}

	public void reloadrefresh() {
		handler.sendEmptyMessage(1101);
	}
	
	public void showSource(String html) {
		Log.d("cmcc", html);
	}
}
