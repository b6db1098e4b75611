/*
 * Caller-side request and reply for the own-feed query; PersonUserblogInside copies the four
 * request strings into parameters of the same names and fills errorCode or feeds.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Feed;

import java.util.ArrayList;

public class PersonUserblogUser {
    public static class Respond{
    	public int errorCode;
        /**
         * Starts empty, so a reader gets an empty list rather than null when nothing came back.
         */
        public ArrayList<Feed> feeds = new ArrayList<Feed>();
        
    }

    public static class Request{
    	public String sid;
    	public String max_id;
    	public String since_id;
    	public String count;
    	
    	public Request(String sid,String max_id,String since_id,String count){
			this.sid = sid;
			this.max_id = max_id;
			this.since_id = since_id;
			this.count = count;
		}
    	
    }
}
