/*
 * Plain holders for a topic search: Request carries session id, query, page and count as strings,
 * and Respond collects feeds plus an error code.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Feed;

import java.util.ArrayList;

public class SearchTopicUser {

	public static class Request {
		public String sid;
		public String q;
		public String page;		
		public String count;
		
		public Request(){}
		
		public Request(String sid,String q, String page,String count){
			this.sid=sid;
			this.q=q;
			this.page=page;
			this.count=count;
		}		
	}

	public static class Respond {
		/**
		 * Created empty, so it is never null, even when the search failed.
		 */
		public ArrayList<Feed> feeds=new ArrayList<Feed>();	

		public int errorCode;
		@Override		
		public String toString(){
			return "";
		}
	}	
}
