/*
 * Bridges the web page to the native screen: each method posts a message code to the activity's
 * handler, and the page reads client details from getClientParams. The handler decides what each
 * code does, so any change to a code here must match the handler's switch.
 */
package cn.cydatix.t.mircrofiles;

import android.os.Handler;
import android.util.Log;

import cn.cydatix.t.components.WeiBoApplication;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MicroFilesInterface {

	private Handler handler;
	
	public MicroFilesInterface(Handler handler) {
		this.handler = handler;
	}

	public void forMicroBlogInterface(int what, String data) {
		Log.i("1204", what + "@@" + data);
		// The data is URL-decoded before it is posted; the handler then parses it as JSON for
		// codes 1 and 2.
		handler.sendMessage(handler.obtainMessage(what, URLDecoder.decode(data)));
	}
	
	public void finish(int what){
		handler.sendEmptyMessage(what);
	}
	
	/**
	 * Returns a JSON string with version, msrc and uuid, plus cmccid and sinaid only for signed-in
	 * users that have a user id.
	 */
	public String getClientParams() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("version", WeiBoApplication.VERSION);
			obj.put("msrc", "00002");
			obj.put("uuid", WeiBoApplication.UUID);
			if (WeiBoApplication.user != null
					&& WeiBoApplication.user.userId != null) {
				obj.put("cmccid", WeiBoApplication.user.userId);
			}

			if (WeiBoApplication.sinauser != null
					&& WeiBoApplication.sinauser.userId != null) {
				obj.put("sinaid", WeiBoApplication.sinauser.userId);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("cmcc", "micro:" + obj.toString());
		return obj.toString();
	}
	
	/**
	 * Code 1102 makes the handler load the shared failure page.
	 */
	public void reloadPage(){
		Log.i("1029", "reloadpagexxx");
		handler.sendEmptyMessage(1102);
	}
	
	/**
	 * Code 1101 makes the handler reload the main URL.
	 */
	public void reloadrefresh(){
		Log.i("1029", "reloadpage");
		handler.sendEmptyMessage(1101);
	}

}
