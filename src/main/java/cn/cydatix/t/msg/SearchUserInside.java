/*
 * Request and response for a user search under op Search.searchUser. Request fills module, sid, q,
 * page and count from a SearchUserUser.Request, and Respond copies the parsed Friend array into a
 * SearchUserUser.Respond.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Friend;

import java.util.Arrays;

public class SearchUserInside {

	public static class Respond extends BaseGsonStruct{
		public Friend[] data;
		
		/**
		 * A non-zero error_code is passed on and data is ignored. Otherwise a null or empty array
		 * leaves users empty.
		 */
		public Object toUserStruct() {
			SearchUserUser.Respond resp = new SearchUserUser.Respond();
			if (error_code != 0)
			{
				resp.errorCode=error_code;
			}
			else if (data != null && data.length > 0)
			{
				resp.users.addAll(Arrays.asList(data));				
			}
			return resp;
		}
	}

	public static class Request extends BaseHttpStruct{
		public String op="Search.searchUser";

		public Request(String url) 
		{
			super(url);
			setParam("op", op);
		}
		
		/**
		 * Only a cscd of 2 or 1 adds a module parameter.
		 */
		public void fromUserStruct(int cscd, Object userStruct) {
			SearchUserUser.Request user = (SearchUserUser.Request)userStruct;						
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
