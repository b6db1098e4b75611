/*
 * Holds the caller-side request and result of a home timeline fetch converted by
 * HomeTimeLineInside; all paging values are passed as strings.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Feed;

import java.util.ArrayList;

public class HomeTimeLineUser {

    public static class Request {
        public String sid;
        public String max_id;
        public String since_id;
        public String count;
        public String list_id;

        /**
         * Leaves every field null, so fromUserStruct passes null sid, paging values and list_id
         * unless the fields are assigned afterwards.
         */
        public Request() {
        }

        /**
         * Defaults list_id to "0", the same value HomeTimeLineInside substitutes when the response
         * has no list_id.
         */
        public Request(String sid, String max_id, String since_id, String count) {
            this.sid = sid;
            this.max_id = max_id;
            this.since_id = since_id;
            this.count = count;
            this.list_id = "0";
        }

        /**
         * The gid argument is stored as list_id, the name used for the request parameter.
         */
        public Request(String sid, String max_id, String since_id, String count, String gid) {
            this.sid = sid;
            this.max_id = max_id;
            this.since_id = since_id;
            this.count = count;
            this.list_id = gid;
        }
    }

    public static class Respond {
    	/**
    	 * After conversion by HomeTimeLineInside this holds the response list_id, or "0" when none
    	 * came back.
    	 */
    	public String gid;
		public int errorCode;
        public ArrayList<Feed> feeds = new ArrayList<Feed>();
        
        @Override
        public String toString() {
            String ret = "";

            return ret;
        }
    }

}
