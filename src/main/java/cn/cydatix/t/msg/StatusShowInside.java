/*
 * Fetches one status by id under op Status.show. Request sends sid and id plus a module chosen by
 * cscd, and Respond hands the parsed Feed to a StatusShowUser.Respond.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Feed;

// xxxx/index.php?&op=Status.show&sid=<string>&id=<string>

public class StatusShowInside {

	
	public static class Respond extends BaseGsonStruct{
		public Feed data;

		/**
		 * Replaces the preset Feed with data even when error_code is non-zero or data is null, so
		 * feed may end up null.
		 */
		public Object toUserStruct() {
			StatusShowUser.Respond resp = new StatusShowUser.Respond();
			
			resp.feed = data;
			
			return resp;
		}
	}
	

	public static class Request extends BaseHttpStruct{
		public String op = "Status.show";
		public Request(String url){
			super(url);
			setParam("op", op);
		}
		
		public void fromUserStruct(int cscd, Object userStruct) 
		{		
			StatusShowUser.Request user = (StatusShowUser.Request)userStruct;
			
			// A cscd of 2 or 1 picks the module, and any other value sends none.
			if(2 == cscd){
				setParam("module", "cmcc");
			}
			else if(1 == cscd){
				setParam("module", "sina");
			}
			
			setParam("sid",user.sid);  
			setParam("id",user.id); 
		}
	}
	
	
}
