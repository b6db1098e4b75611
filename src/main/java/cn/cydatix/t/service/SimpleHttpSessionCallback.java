/*
 * Turns a finished HTTP exchange into a callback. parse reads the response JSON into the class
 * held in msgID[1], converts it with toUserStruct when error_code is 0, and hands it to
 * SetCacheHandler. onFailure(int) records a network-level failure instead. Both paths fill a
 * CallbackInfo and post it through sendMsgToHandler, which copies its status into Message.what.
 * handleMsg later routes what 0 to onSuccess and any other value to the abstract onFailure.
 * msgModule, msgID and reqObj must be set before parse or onFailure(int) runs, since both copy
 * them into the CallbackInfo.
 */
package cn.cydatix.t.service;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import cn.cydatix.t.cache.SetCacheHandler;
import cn.cydatix.t.framework.AbstractCallback;
import cn.cydatix.t.msg.AddModuleUser;
import cn.cydatix.t.msg.AdvertismentUser;
import cn.cydatix.t.msg.BaseGsonStruct;
import cn.cydatix.t.msg.HomeTimeLineUser;
import cn.cydatix.t.msg.MicroFileClassfiedUser;
import cn.cydatix.t.msg.PublishTextPicInside2;
import cn.cydatix.t.msg.ShihuiUser;
import cn.cydatix.t.msg.SplashUser;
import cn.cydatix.t.msg.WidgetHtmlResourcesUser;
import cn.cydatix.t.tool.PreferenceUtil;

import com.android.json.stream.JsonObjectReader;
import com.android.json.stream.JsonReader;

import java.io.StringReader;

public abstract class SimpleHttpSessionCallback extends AbstractCallback {
	// 消息模块编号
	public int msgModule;

	// 消息模块对应的msgID，msgID[1]为响应结构体的类
	public Object[] msgID;

	// 请求消息体
	public Object reqObj;

	public String msg;

	/**
	 * Static, so one Context is shared by every callback instance.
	 */
	public static Context mycallbackcontext;

	/**
	 * status values set in this class: 0 for success, 3 for a server-reported error code, 6 for an
	 * exception while parsing or caching, or the raw status passed to onFailure(int).
	 */
	public static class CallbackInfo {
		public int msgModule;

		public Object[] msgID;

		public int status;

		public Object resObj;

		public Object reqObj;

		public int customErrorCode;

		public String customErrorDesc;
	}

	@Override
	protected boolean handleMsg(Message msg) {
		CallbackInfo callbackInfo = (CallbackInfo) msg.obj;

		// Any status other than 0 goes to onFailure, including the codes from onFailure(int); a
		// caller passing 0 there would reach onSuccess with a null resObj.
		if (msg.what == 0) {
			onSuccess(callbackInfo.msgModule, callbackInfo.msgID, callbackInfo.resObj);
		} else {
			onFailure(callbackInfo.msgModule, callbackInfo.msgID, callbackInfo.status, callbackInfo.reqObj, callbackInfo.customErrorCode,
					callbackInfo.customErrorDesc);
		}

		return true;
	}

	public abstract void onSuccess(int msgModule, Object[] msgID, Object resObj);

	public abstract void onFailure(int msgModule, Object[] msgID, int status, Object reqObj, int customErrorCode, String customErrorDesc);

	/**
	 * 请求异常
	 * 
	 * @param status
	 */
	public void onFailure(int status) {
		CallbackInfo callbackInfo = new CallbackInfo();
		callbackInfo.msgModule = msgModule;
		callbackInfo.msgID = msgID;
		// customErrorCode stays 0 on this path; only status 1 is labelled as a timeout, and every
		// other status is labelled as a network error.
		callbackInfo.status = status;
		callbackInfo.reqObj = reqObj;
		// 连接超时
		if (status == 1) {
			callbackInfo.customErrorDesc = "连接超时";
			// 网络异常
		} else {
			callbackInfo.customErrorDesc = "网络异常";
		}

		sendMsgToHandler(callbackInfo);
	}

	/**
	 * 解析响应内容
	 * 
	 * @param responseText 响应的JSON文本
	 * @param cachedata
	 */
	public void parse(String responseText, boolean cachedata) {
		CallbackInfo callbackInfo = new CallbackInfo();
		callbackInfo.msgModule = msgModule;
		callbackInfo.msgID = msgID;

		// responseText is the response; this.reqObj below is the request object.
		StringReader stringReader = new StringReader(responseText);
		// A null responseText already fails in the StringReader constructor above, outside the
		// try, so no callback message is posted in that case.
		JsonReader jsonReader = new JsonReader(stringReader);
		JsonObjectReader objectReader = new JsonObjectReader(jsonReader);

		BaseGsonStruct respond = null;

		try {
			// 同时含有两种上传标记时按图片上传的响应结构解析
			if (responseText.indexOf("SINA_UPLOAD") != -1 && responseText.indexOf("SAPI_UPLOAD") != -1) {
				respond = PublishTextPicInside2.Respond.class.newInstance();
				objectReader.readObject(respond);
			} else {
				// The class in msgID[1] must be a BaseGsonStruct with an accessible no-arg
				// constructor; otherwise the exception lands in the catch and status 6 is posted.
				respond = (BaseGsonStruct) ((Class<?>) msgID[1]).newInstance();
				objectReader.readObject(respond);
			}

			Log.d("res", "res content:" + responseText);
			Log.d("res", "respond.error_code:" + respond.error_code);

			if (respond.error_code == 0) {
				callbackInfo.status = 0;
				callbackInfo.resObj = respond.toUserStruct();

				// Only a HomeTimeLineUser request supplies max_id; for every other request, "0" is
				// passed to SetCacheHandler.
				String max_id = "0";
				if (this.reqObj != null && this.reqObj instanceof HomeTimeLineUser.Request) {
					max_id = ((HomeTimeLineUser.Request) this.reqObj).max_id;
				} else if (this.reqObj != null && this.reqObj instanceof MicroFileClassfiedUser.Request) {
					// For these six request types, the raw JSON text is stored in preferences
					// keyed by the request's toString(), so two requests with equal toString()
					// share one entry.
					PreferenceUtil.setValue(this.reqObj.toString(), responseText);
					Log.i("rejobset", this.reqObj.toString() + " " + responseText);
				} else if (this.reqObj != null && this.reqObj instanceof AdvertismentUser.Request) {
					PreferenceUtil.setValue(this.reqObj.toString(), responseText);
					Log.i("rejobset", this.reqObj.toString() + " " + responseText);
				} else if (this.reqObj != null && this.reqObj instanceof SplashUser.Request) {
					PreferenceUtil.setValue(this.reqObj.toString(), responseText);
					Log.i("rejobset", this.reqObj.toString() + " " + responseText);
				} else if (this.reqObj != null && this.reqObj instanceof WidgetHtmlResourcesUser.Request) {
					PreferenceUtil.setValue(this.reqObj.toString(), responseText);
					Log.i("rejobset", this.reqObj.toString() + " " + responseText);
				} else if (this.reqObj != null && this.reqObj instanceof AddModuleUser.Request) {
					PreferenceUtil.setValue(this.reqObj.toString(), responseText);
					Log.i("rejobset", this.reqObj.toString() + " " + responseText);
				} else if (this.reqObj != null && this.reqObj instanceof ShihuiUser.Request) {
					PreferenceUtil.setValue(this.reqObj.toString(), responseText);
					Log.i("rejobset", this.reqObj.toString() + " " + responseText);
				}
				// Runs inside the try: if caching throws, the catch overwrites status with 6, so
				// the handler calls onFailure even though resObj was already built.
				SetCacheHandler.instance().handle(msgID, msgModule, callbackInfo.resObj, max_id, cachedata);
			} else {
				// resObj stays null here; the server's error_code and msg travel as
				// customErrorCode and customErrorDesc.
				callbackInfo.status = 3;
				callbackInfo.customErrorCode = respond.error_code;
				callbackInfo.customErrorDesc = respond.msg;
				callbackInfo.reqObj = this.reqObj;
			}

		} catch (Exception e) {
			e.printStackTrace();

			callbackInfo.status = 6;
			callbackInfo.reqObj = this.reqObj;
		} finally {
			// In finally so that each path entering the try posts one message.
			sendMsgToHandler(callbackInfo);
		}

	}

	@Override
	public void sendMsgToHandler(Object obj) {
		CallbackInfo info = (CallbackInfo) obj;
		Message msg = new Message();

		msg.what = info.status;
		msg.obj = obj;

		this.sendMessage(msg);
	}
}
