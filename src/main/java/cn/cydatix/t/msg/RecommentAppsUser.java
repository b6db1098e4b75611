/*
 * Caller-side request and reply for recommended apps.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.RecommentApp;

import java.util.ArrayList;

public class RecommentAppsUser {
	
	public static class Request{
		public String sid;
		public Request(String sid){
			this.sid=sid;
		}
		
	}
	
	public static class Respond{
        /**
         * Starts empty, so a reply with no apps still gives a list.
         */
        public ArrayList<RecommentApp> apps = new ArrayList<RecommentApp>();
	}
}
