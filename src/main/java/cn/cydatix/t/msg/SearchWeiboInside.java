/*
 * Request and response for a feed search under op Search.searchFeed. Request turns a
 * SearchWeiboUser.Request into module, sid, q, page and count parameters, and Respond moves the
 * parsed Feed array into a SearchWeiboUser.Respond.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Feed;

import java.util.Arrays;

public class SearchWeiboInside {

	public static class Respond extends BaseGsonStruct {
		public Feed[] data;	
		
		/**
		 * An error_code other than 0 is reported with no feeds. With 0, feeds receives every
		 * element of a non-empty data array, in order.
		 */
		public Object toUserStruct() {
			SearchWeiboUser.Respond resp = new SearchWeiboUser.Respond();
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

	public static class Request extends BaseHttpStruct {
		public String op="Search.searchFeed";

		public Request(String url) {
			super(url);
			setParam("op", op);
		}
		
		/**
		 * A cscd of 2 or 1 selects the module, and other values omit it.
		 */
		public void fromUserStruct(int cscd, Object userStruct) {
			SearchWeiboUser.Request user = (SearchWeiboUser.Request)userStruct;						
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
