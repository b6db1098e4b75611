/*
 * Request and response for op Status.atme. Request sends sid, max_id, since_id and count taken
 * from a StatusAtMeUser.Request, and Respond copies the parsed Feed array into a
 * StatusAtMeUser.Respond.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Feed;

import java.util.Arrays;

public class StatusAtMeInside {

	public static class Request extends BaseHttpStruct {
		public String op = "Status.atme";
		
		public Request(String url) {
			super(url);
			setParam("op", op);
		}
		
		/**
		 * module is added only for a cscd of 2 or 1.
		 */
		public void fromUserStruct(int cscd, Object userStruct) {
			StatusAtMeUser.Request user = (StatusAtMeUser.Request)userStruct;
			if(2 == cscd){
				setParam("module", "cmcc");
			}
			else if(1 == cscd){
				setParam("module", "sina");
			}
			setParam("sid", user.sid);
			setParam("max_id", user.max_id);
			setParam("since_id", user.since_id);
			setParam("count", user.count);
		}
	}
	
	public static class Respond extends BaseGsonStruct {
		public Feed[] data; 
		
		/**
		 * A non-zero error_code wins over data. Otherwise every entry of a non-empty data array is
		 * added in order.
		 */
		public Object toUserStruct() {
			StatusAtMeUser.Respond resp = new StatusAtMeUser.Respond();
			if (error_code != 0)
			{
				resp.errorCode=error_code;
			}
			else if (data != null && data.length > 0)
			{
				resp.feeds.addAll(Arrays.asList(data));				
			}
			return resp;
		}
	}
}
