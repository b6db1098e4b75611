/*
 * Caller-side shapes for a feed search: Request holds sid, q, page and count, all as strings, and
 * Respond gathers Feed results and an error code.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Feed;

import java.util.ArrayList;

public class SearchWeiboUser {

	public static class Request {

		public String sid;
		public String q;
		public String page;		
		public String count;
		
		/**
		 * Leaves all four fields null until they are assigned.
		 */
		public Request(){}
		
		public Request(String sid, String q, String page, String count) {
			this.sid = sid;
			this.q = q;
			this.page = page;
			this.count = count;
		}
	}

	public static class Respond {
		public ArrayList<Feed> feeds= new ArrayList<Feed>();	

		public int errorCode;
		@Override		
		public String toString(){
			return "";
		}
	}
}
