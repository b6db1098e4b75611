/*
 * Parses one reservation record from a JSON string, copying act, startTime, endTime and lid only
 * when each is present and non-null. On a JSON error it prints the trace and keeps whatever was
 * already set.
 */
package cn.cydatix.t.weibolive;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微直播预约实体类，操作一条微直播预约的信息
 */
public class WeizhiBoOrderEntity{
	
	public String act;
	public String startTime;//开始的时间点
	public String endTime;//结束的时间点
	public String lid;//微直播的id

	public void jsonToObject(String jsonS) {
		JSONObject json = null;
		try {
			json = new JSONObject(jsonS);
			if (!json.isNull("act")) {
				act = json.getString("act");
			}
			if (!json.isNull("startTime")) {
				startTime = json.getString("startTime");
			}
			if (!json.isNull("endTime")) {
				endTime = json.getString("endTime");
			}
			if (!json.isNull("lid")) {
				lid = json.getString("lid");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	 

}
