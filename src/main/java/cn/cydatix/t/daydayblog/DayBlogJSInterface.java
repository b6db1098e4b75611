/*
 * Bridge object exposed to page JavaScript as "dayday". It never touches views; instead it posts
 * messages to the handler it was built with, whose owner decides what each code means.
 * forDayBlogInterface forwards the page's own code with decoded JSON. The no-argument methods send
 * 1101, 1102 or 1103, and getClientParams returns client identity as JSON.
 */
package cn.cydatix.t.daydayblog;

import android.os.Handler;
import android.util.Log;

import cn.cydatix.t.components.WeiBoApplication;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class DayBlogJSInterface {
	private Handler handler;
	
	public DayBlogJSInterface(Handler handler) {
		this.handler = handler;
	}
	/**
	 * 客户端本x=0x的所有交互
	 * @param x int 值为0x
	 * @param y	String 传递的JSON表达式
	 */
	public void forDayBlogInterface(int x,String y) {
		Log.i("1029",y);
		// Decodes percent escapes and '+' as space with the default charset. A malformed escape
		// throws, and no message is sent.
		String result = URLDecoder.decode(y);
		// x becomes msg.what, so the page picks the action; the activities handle 2, 3 and 4.
		handler.sendMessage(handler.obtainMessage(x,result));
	}
	/**
	 * 沉浸式进度条
	 */
	public void startProgress() {
		handler.sendEmptyMessage(1103);
	}
	/**
	 * 大首页刷新
	 */
	public void reloadrefresh() {
		Log.i("1029", "reloadrefresh");
		handler.sendEmptyMessage(1101);
	}
	/**
	 * 大首页刷新成功
	 */
	public void reloadPage() {
		Log.i("1029", "reloadpage");
		handler.sendEmptyMessage(1102);
	}
	/**
	 * 提供JS的交互函数
	 */
	public void console(String message) {
	}
	/**
	 * 客户端信息传JS
	 */
	public String getClientParams() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("version", WeiBoApplication.VERSION);
			jsonObject.put("msrc", "00004");
			jsonObject.put("uuid", WeiBoApplication.UUID);
			// Each user id is added only when that side is logged in, so the JSON may carry
			// neither.
			if (WeiBoApplication.user != null
					&& WeiBoApplication.user.userId != null) {
				jsonObject.put("cmccid", WeiBoApplication.user.userId);
			}
			if (WeiBoApplication.sinauser != null
					&& WeiBoApplication.sinauser.userId != null) {
				jsonObject.put("sinaid", WeiBoApplication.sinauser.userId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

}
