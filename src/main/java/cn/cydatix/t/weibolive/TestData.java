/*
 * Holds canned JSON strings: an array of seven date strings, and a room object built once by
 * getBREStr when the class loads.
 */
package cn.cydatix.t.weibolive;

import org.json.JSONException;
import org.json.JSONObject;

public class TestData {

	public static String testHomeJsonStr = "[\"2012.8.17\",\"2012.8.18\",\"2012.8.19\",\"2012.8.20\",\"2012.8.21\",\"2012.8.22\",\"2012.8.23\"]";
	
	public static String BroadcastRoomJsonStr = getBREStr();
	/**
	 * Builds an object with uid, state and a nested competionScore holding two names and two
	 * scores; the empty catch returns whatever was put before any exception.
	 */
	public static String getBREStr()
	{
		JSONObject json = new JSONObject();
		try {
			json.put("uid", "xxxxxxxxxx");
			json.put("state", 0);
			JSONObject competionScore = new JSONObject();
			competionScore.put("name1", "中国");
			competionScore.put("name2", "巴西");
			competionScore.put("score1", 10);
			competionScore.put("score2", 1);
			json.put("competionScore", competionScore);
			
		} catch (JSONException e) {
		}
		return json.toString();
	}
}
