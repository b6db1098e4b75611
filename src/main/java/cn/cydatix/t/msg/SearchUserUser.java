/*
 * Caller-side holders for a user search: Request keeps sid, q, page and count as strings, and
 * Respond holds the matched Friend entries and an error code.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Friend;

import java.util.ArrayList;

public class SearchUserUser {

	public static class Request {
		public String sid;
		public String q;
		public String page;			
		public String count;		

		public Request(String sid, String q, String page, String count) {
			this.sid = sid;
			this.q = q;
			this.page = page;
			this.count = count;
		}
	}

	public static class Respond {
		/**
		 * Non-null from creation, and it stays empty on error or when nothing matched.
		 */
		public ArrayList<Friend> users = new ArrayList<Friend>();	
		
		public int errorCode;
	}

}
