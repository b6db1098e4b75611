/*
 * Wire-level request and response for a topic search under op Search.topic. Request copies a
 * SearchTopicUser.Request into query parameters, and Respond turns the parsed reply into a
 * SearchTopicUser.Respond. The constructor sets op, so fromUserStruct only adds module, sid, q,
 * page and count.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Feed;

import java.util.Arrays;

// xxxxx/index.php?&op=<string>&sid=<string>&q=<string>&page=<int>&count=<int>
public class SearchTopicInside {
	
	public static class Respond extends BaseGsonStruct{
		public Feed[] data; 
	
		/**
		 * A non-zero error code wins over any data. A null or empty data array yields an empty
		 * feed list with errorCode left at 0.
		 */
		public Object toUserStruct(){
			SearchTopicUser.Respond resp = new SearchTopicUser.Respond();			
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
	
	
	public static class Request extends BaseHttpStruct{
		public String op="Search.topic";
				
		public Request(String url) {
			super(url);
			setParam("op", op);
		}
		
		/**
		 * A cscd of 2 or 1 picks the module value, and any other number sends no module parameter.
		 * The cast throws ClassCastException if userStruct is another type.
		 */
		public void fromUserStruct(int cscd, Object userStruct)
		{		
			SearchTopicUser.Request user = (SearchTopicUser.Request)userStruct;
			if(2 == cscd){
				setParam("module", "cmcc");
			}
			else if(1 == cscd){
				setParam("module", "sina");
			}
			setParam("sid", user.sid);	
			setParam("q", user.q);	
			setParam("page", user.page);	
			setParam("count", user.count);			
		}
	}
}
