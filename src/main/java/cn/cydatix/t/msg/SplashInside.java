/*
 * Fetches splash data under op Widget.getSplash. Request sends platform and csrc from a
 * SplashUser.Request, plus a module chosen by cscd, and Respond copies the parsed SplashInfo array
 * into a SplashUser.Respond list.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.SplashInfo;

import java.util.Arrays;

public class SplashInside {

	public static class Request extends BaseHttpStruct {
		public String op = "Widget.getSplash";
		
		public Request(String url) {
			super(url);
			setParam("op", op);
		}
		
		public void fromUserStruct(int cscd, Object userStruct) {
			SplashUser.Request user = (SplashUser.Request)userStruct;
			if(2 == cscd){
				setParam("module", "cmcc");
			}
			else if(1 == cscd){
				setParam("module", "sina");
			}
			setParam("platform", user.platform);
			// csrc is null when the one-argument SplashUser.Request constructor was used.
			setParam("csrc", user.csrc);
		}
	}
	
	public static class Respond extends BaseGsonStruct {
		public SplashInfo[] data; 
		
		/**
		 * A non-empty data array is appended in order, and a null or empty one leaves the list
		 * empty. SplashUser.Respond has no error field, so only data decides the result.
		 */
		public Object toUserStruct() {
			SplashUser.Respond respond = new SplashUser.Respond();
			// the error code is not checked here
			if (data != null && data.length > 0)
			{
				respond.data.addAll(Arrays.asList(data));				
			}
			return respond;
		}
	}
}
