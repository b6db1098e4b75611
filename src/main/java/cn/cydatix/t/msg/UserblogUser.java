/*
 * Caller-side types for the "Status.mine" call: Request holds string parameters that are copied
 * unchanged into the HTTP request, and Respond gathers the feeds and the error code.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Feed;

import java.util.ArrayList;

public class UserblogUser {

	public static class Respond {
		public ArrayList<Feed> feeds;
		public int errorCode;

		/**
		 * The list is created here so the mapping in UserblogInside can call addAll on it without
		 * creating it first.
		 */
		public Respond() {
			feeds = new ArrayList<Feed>();
		}
	}

	public static class Request {
		public Request(String sid, String max_id, String since_id, String count,
				String uid) {
			this.sid = sid;
			this.max_id = max_id;
			this.since_id = since_id;
			this.count = count;
			this.uid = uid;
		}

		public String sid;
		public String max_id;
		public String since_id;
		public String count;
		public String uid;

	}
}
