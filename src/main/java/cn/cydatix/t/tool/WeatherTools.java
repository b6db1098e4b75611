/*
 * Fetches weather for a fixed coordinate. The constructor stores lat/lng, and start() sends an
 * asynchronous request whose success callback fills the public field weaterDataEntity. Callers
 * must read that field only after the response has arrived. Until then it is null or holds an
 * earlier result, and failures or empty data leave it unchanged.
 */
package cn.cydatix.t.tool;

import cn.cydatix.t.components.WeatherRequestEntity;
import cn.cydatix.t.msg.WeatherUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;

public class WeatherTools {
	public WeatherRequestEntity weaterDataEntity;
	private double lat;
	private double lng;
	public WeatherTools(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}
	public void start() {
		 WeatherUser.Request request = new WeatherUser.Request(lat, lng);
         try {
			// Module 0 is passed directly rather than a TypeDefine module constant.
			SimpleHttpEngine.instance().sendRequest(0, false, TypeDefine.MSG_WEATHER, request,
			     new SimpleHttpSessionCallback() {

				@Override
				public void onFailure(int msgModule, Object[] msgID, int status,
						Object reqObj, int customErrorCode, String customErrorDesc) {

				}

				@Override
				public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
					 WeatherUser.Respond resp = (WeatherUser.Respond)resObj;
					 if(resp.data!=null){
						 weaterDataEntity = resp.data;
					 }
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
