/*
 * Fetches recommended apps via "Widget.recommandApps" with sid and a fixed "Android" platform, and
 * copies the parsed RecommentApp array into the list in RecommentAppsUser.Respond.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.RecommentApp;

import java.util.Arrays;

public class RecommentAppsInside {
	public static class Respond extends BaseGsonStruct{
		
		public RecommentApp[] data;
		
		public Object toUserStruct(){
			RecommentAppsUser.Respond rsp = new RecommentAppsUser.Respond();
			// Null or empty data leaves the list empty.
			if (null != data && data.length > 0) {
				rsp.apps.addAll(Arrays.asList(data));
			}
			return rsp;			
		}
	}
	
	public static class Request extends BaseHttpStruct{

		private String op = "Widget.recommandApps";
		
		public Request(String baseUrl) {
			super(baseUrl);
			setParam("op", op);
		}
		
		/**
		 * module is not read, so no module parameter is sent.
		 */
		public void fromUserStruct(int module, Object stru){
			RecommentAppsUser.Request req = (RecommentAppsUser.Request)stru;
			setParam("sid", req.sid);
			setParam("platform", "Android");
		}
	}
}
