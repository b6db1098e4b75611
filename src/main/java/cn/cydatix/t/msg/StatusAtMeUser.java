/*
 * Caller-side shapes for Status.atme: Request holds sid, max_id, since_id and count as strings,
 * and Respond holds Feed results and an error code.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Feed;

import java.util.ArrayList;

public class StatusAtMeUser {

	public static class Request {
		public String sid;
		public String max_id;
		public String since_id;
		public String count;
		
		/**
		 * The second and third arguments go to max_id and since_id, in that order.
		 */
		public Request(String sid, String max, String since, String count) {
			this.sid = sid;
			this.max_id = max;
			this.since_id = since;
			this.count = count;
		}
	}

	public static class Respond {
		public ArrayList<Feed> feeds = new ArrayList<Feed>();
		
		public int errorCode;
	}

}
