/*
 * Sends a request for a message type straight to the pooled HTTP runner or, when caching is asked
 * for, first tries a locally stored answer on a background thread. sendRequest stamps the callback
 * with msgID, msgModule and reqObj, then picks a branch by comparing msgID[0] with the first
 * element of TypeDefine message arrays. The timeline and may-interested branches ask
 * GetCacheHandler for a response. The other cached branches read a JSON string from PreferenceUtil
 * and convert the parsed inside struct to its user struct. A usable stored answer reaches the
 * caller through callback.sendMsgToHandler with status 0; otherwise SimpleHttpRequestFactory
 * builds a request that is handed to ClientCountPool as a homerequest.
 */
package cn.cydatix.t.service;

import android.util.Log;

import cn.cydatix.t.cache.GetCacheHandler;
import cn.cydatix.t.mhttp.ClientCountPool;
import cn.cydatix.t.mhttp.HttpRequesRunable;
import cn.cydatix.t.msg.AddModuleInside;
import cn.cydatix.t.msg.AddModuleUser;
import cn.cydatix.t.msg.BaseHttpStruct;
import cn.cydatix.t.msg.HomeTimeLineUser;
import cn.cydatix.t.msg.MayInterestedUser;
import cn.cydatix.t.msg.MicroFileClassfiedInside;
import cn.cydatix.t.msg.MicroFileClassfiedUser;
import cn.cydatix.t.msg.ShihuiInside;
import cn.cydatix.t.msg.ShihuiUser;
import cn.cydatix.t.msg.SplashInside;
import cn.cydatix.t.msg.SplashUser;
import cn.cydatix.t.msg.WidgetHtmlResourcesInside;
import cn.cydatix.t.msg.WidgetHtmlResourcesUser;
import cn.cydatix.t.tool.PreferenceUtil;
import cn.cydatix.t.tool.Tools;

import java.lang.reflect.InvocationTargetException;

public class SimpleHttpEngine
{
	/**
	 * The single shared engine is created eagerly when the class loads; the private constructor
	 * keeps other classes from making more.
	 */
	private static SimpleHttpEngine	engine          = new SimpleHttpEngine();
	private SimpleHttpEngine(){}
	/**
	 * Rebuilds the instance only if the static field is null, so repeated calls return the same
	 * object.
	 */
	public static SimpleHttpEngine instance(){
		if (engine==null){
			engine = new SimpleHttpEngine();
		}
		return engine;
	}
	/**
	 * Same as the six-argument form with a null imageName, which is passed on unchanged to the
	 * request runner.
	 */
	public String sendRequest(final int msgModule, boolean iscache,
	        final Object[] msgID, final Object reqObj,
	        final SimpleHttpSessionCallback callback) throws SecurityException,
	        NoSuchMethodException, IllegalArgumentException,
	        IllegalAccessException, InvocationTargetException
	{
		return sendRequest(msgModule, iscache, msgID, reqObj, callback, null);
	}
	/**
	 * msgID[0] must be a String, because both the fallback and the non-cache path cast it to
	 * String when building the request.
	 */
	public String sendRequest(final int msgModule, boolean iscache,
	        final Object[] msgID, final Object reqObj,
	        final SimpleHttpSessionCallback callback, final String imageName) throws SecurityException,
	        NoSuchMethodException, IllegalArgumentException,
	        IllegalAccessException, InvocationTargetException
	{
		BaseHttpStruct requestObj = null;
		// These fields are written on every call, so a callback object holds the identity of the
		// latest request it was given.
		callback.msgID = msgID;
		callback.msgModule = msgModule;
		callback.reqObj = reqObj;
		// Each call starts the callback with an empty SN before either path runs.
		callback.setSN("");
		if (iscache)
		{
			// 先从缓存
			if (msgID[0].equals(TypeDefine.MSG_HOME_TIME_LINE[0]))
			{
				// The cache lookup and any fallback run on a new thread, so sendRequest returns at
				// once and the answer arrives later through the callback.
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						HomeTimeLineUser.Respond hres = (HomeTimeLineUser.Respond) GetCacheHandler.instance().handle(
						        msgID, msgModule, reqObj);
						// A cached timeline is used only when it holds more than 11 feeds: 12
						// feeds are delivered from the cache, while 11 feeds or a null list fall
						// through to a network request.
						if (hres.feeds != null)
							if (hres.feeds.size() > 11)
							{
								// The cached answer is reported with the request's own msgID and
								// msgModule and status 0, and the return skips the network
								// request.
								SimpleHttpSessionCallback.CallbackInfo callbackInfo = new SimpleHttpSessionCallback.CallbackInfo();
								callbackInfo.msgID = msgID;
								callbackInfo.msgModule = msgModule;
								callbackInfo.resObj = hres;
								callbackInfo.status = 0;
								callback.sendMsgToHandler(callbackInfo);
								return;
							}
						// This local requestObj shadows the outer variable, which stays null on
						// every cached path and is only assigned in the non-cache branch.
						BaseHttpStruct requestObj = SimpleHttpRequestFactory
						        .getRequestStruct("", (String) msgID[0],
						                msgModule, reqObj);
						ClientCountPool.run(new HttpRequesRunable.homerequest(
						        requestObj, callback, imageName));
					}
				}).start();
			} else if (msgID[0].equals(TypeDefine.MSG_MAY_INTERESTED[0]))
			{
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						MayInterestedUser.Respond hres = (MayInterestedUser.Respond) GetCacheHandler.instance().handle(
						        msgID, msgModule, reqObj);
						// Unlike the timeline branch, any non-empty user list is enough to answer
						// from the cache.
						if (hres.users != null && hres.users.size() > 0)
						{
							SimpleHttpSessionCallback.CallbackInfo callbackInfo = new SimpleHttpSessionCallback.CallbackInfo();
							callbackInfo.msgID = msgID;
							callbackInfo.msgModule = msgModule;
							callbackInfo.resObj = hres;
							callbackInfo.status = 0;
							callback.sendMsgToHandler(callbackInfo);
							return;
						}
						BaseHttpStruct requestObj = SimpleHttpRequestFactory
						        .getRequestStruct("", (String) msgID[0],
						                msgModule, reqObj);
						ClientCountPool.run(new HttpRequesRunable.homerequest(
						        requestObj, callback, imageName));
					}
				}).start();
			} else if (msgID[0].equals(TypeDefine.MSG_MICROFILES[0]))
			{
				// 全部微档
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						// The stored entry is keyed by reqObj.toString(), so two requests whose
						// reqObj print the same string read the same entry. When no entry exists,
						// getValue returns the null default and the request goes to the network.
						String key = reqObj.toString();
						String res = PreferenceUtil.getValue(key, null);
						// Logs the key and the raw stored JSON under the tag "rejobget".
						Log.i("rejobget", key + " " + res);
						if (res != null)
						{
							// The stored JSON is parsed into the inside struct and then turned
							// into the user struct by toUserStruct, and the callback receives that
							// user struct.
							MicroFileClassfiedInside.Respond hres = (MicroFileClassfiedInside.Respond) Tools
							        .praseJsonString(res,
							                MicroFileClassfiedInside.Respond.class);
							MicroFileClassfiedUser.Respond ures = (MicroFileClassfiedUser.Respond) hres
							        .toUserStruct();

							SimpleHttpSessionCallback.CallbackInfo callbackInfo = new SimpleHttpSessionCallback.CallbackInfo();
							callbackInfo.msgID = msgID;
							callbackInfo.msgModule = msgModule;
							callbackInfo.resObj = ures;
							callbackInfo.status = 0;
							callback.sendMsgToHandler(callbackInfo);
							return;
						}
						BaseHttpStruct requestObj = SimpleHttpRequestFactory
						        .getRequestStruct("", (String) msgID[0],
						                msgModule, reqObj);
						ClientCountPool.run(new HttpRequesRunable.homerequest(
						        requestObj, callback, imageName));
					}
				}).start();
			} else if (msgID[0].equals(TypeDefine.MSG_SPLASH[0]))
			{
				// 闪屏
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						// Uses the same key scheme as the micro-files branch: reqObj.toString()
						// looks up stored splash JSON.
						String key = reqObj.toString();
						String res = PreferenceUtil.getValue(key, null);
						Log.i("rejobget", key + " " + res);
						if (res != null)
						{
							// Parsed as SplashInside and delivered as SplashUser, the same
							// inside-to-user step as the other cached types.
							SplashInside.Respond hres = (SplashInside.Respond) Tools
							        .praseJsonString(res,
							                SplashInside.Respond.class);
							SplashUser.Respond ures = (SplashUser.Respond) hres
							        .toUserStruct();

							SimpleHttpSessionCallback.CallbackInfo callbackInfo = new SimpleHttpSessionCallback.CallbackInfo();
							callbackInfo.msgID = msgID;
							callbackInfo.msgModule = msgModule;
							callbackInfo.resObj = ures;
							callbackInfo.status = 0;
							callback.sendMsgToHandler(callbackInfo);
							return;
						}
						BaseHttpStruct requestObj = SimpleHttpRequestFactory
						        .getRequestStruct("", (String) msgID[0],
						                msgModule, reqObj);
						ClientCountPool.run(new HttpRequesRunable.homerequest(
						        requestObj, callback, imageName));
					}
				}).start();
			} else if (msgID[0].equals(TypeDefine.MSG_HTMLRESOURCE[0]))
			{
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						// HTML resource responses are looked up with the same reqObj.toString()
						// key and fall back to the network when absent.
						String key = reqObj.toString();
						String res = PreferenceUtil.getValue(key, null);
						Log.i("rejobget", key + " " + res);
						if (res != null)
						{
							WidgetHtmlResourcesInside.Respond hres = (WidgetHtmlResourcesInside.Respond) Tools
							        .praseJsonString(res,
							                WidgetHtmlResourcesInside.Respond.class);
							WidgetHtmlResourcesUser.Respond ures = (WidgetHtmlResourcesUser.Respond) hres
							        .toUserStruct();

							SimpleHttpSessionCallback.CallbackInfo callbackInfo = new SimpleHttpSessionCallback.CallbackInfo();
							callbackInfo.msgID = msgID;
							callbackInfo.msgModule = msgModule;
							callbackInfo.resObj = ures;
							callbackInfo.status = 0;
							callback.sendMsgToHandler(callbackInfo);
							return;
						}
						BaseHttpStruct requestObj = SimpleHttpRequestFactory
						        .getRequestStruct("", (String) msgID[0],
						                msgModule, reqObj);
						ClientCountPool.run(new HttpRequesRunable.homerequest(
						        requestObj, callback, imageName));
					}
				}).start();
			} else if (msgID[0].equals(TypeDefine.MSG_ADD_MODULES[0]))
			{
				// 添加模块获取信息
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						// Module information follows the same pattern: a stored entry is delivered
						// at once, and a missing one triggers a network request.
						String key = reqObj.toString();
						String res = PreferenceUtil.getValue(key, null);
						Log.i("rejobget", key + " " + res);
						if (res != null)
						{
							AddModuleInside.Respond hres = (AddModuleInside.Respond) Tools
							        .praseJsonString(res,
							                AddModuleInside.Respond.class);
							AddModuleUser.Respond ures = (AddModuleUser.Respond) hres
							        .toUserStruct();

							SimpleHttpSessionCallback.CallbackInfo callbackInfo = new SimpleHttpSessionCallback.CallbackInfo();
							callbackInfo.msgID = msgID;
							callbackInfo.msgModule = msgModule;
							callbackInfo.resObj = ures;
							callbackInfo.status = 0;
							callback.sendMsgToHandler(callbackInfo);
							return;
						}
						BaseHttpStruct requestObj = SimpleHttpRequestFactory
						        .getRequestStruct("", (String) msgID[0],
						                msgModule, reqObj);
						ClientCountPool.run(new HttpRequesRunable.homerequest(
						        requestObj, callback, imageName));
					}
				}).start();
			} else if (msgID[0].equals(TypeDefine.MSG_SHIHUI_QRCODE[0]))
			{
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						// The QR-code branch also reads stored JSON by reqObj.toString(), then
						// converts ShihuiInside into ShihuiUser.
						String key = reqObj.toString();
						String res = PreferenceUtil.getValue(key, null);
						Log.i("rejobget", key + " " + res);
						if (res != null)
						{
							ShihuiInside.Respond hres = (ShihuiInside.Respond) Tools
							        .praseJsonString(res,
							                ShihuiInside.Respond.class);
							ShihuiUser.Respond ures = (ShihuiUser.Respond) hres
							        .toUserStruct();

							SimpleHttpSessionCallback.CallbackInfo callbackInfo = new SimpleHttpSessionCallback.CallbackInfo();
							callbackInfo.msgID = msgID;
							callbackInfo.msgModule = msgModule;
							callbackInfo.resObj = ures;
							callbackInfo.status = 0;
							callback.sendMsgToHandler(callbackInfo);
							return;
						}
						BaseHttpStruct requestObj = SimpleHttpRequestFactory
						        .getRequestStruct("", (String) msgID[0],
						                msgModule, reqObj);
						ClientCountPool.run(new HttpRequesRunable.homerequest(
						        requestObj, callback, imageName));
					}
				}).start();
			}
		} else if (!iscache)
		{
			// Without caching, the request is built and handed to ClientCountPool on the calling
			// thread, with no background thread in between.
			requestObj = SimpleHttpRequestFactory.getRequestStruct("",
			        (String) msgID[0], msgModule, reqObj);
			ClientCountPool.run(new HttpRequesRunable.homerequest(requestObj,
			        callback, imageName));
		}
		// The return value is an empty string on every path; results are delivered only through
		// the callback.
		return "";
	}
}
