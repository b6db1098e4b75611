/*
 * Holds the sid and paging values, all as strings, for listing comments addressed to the user, and
 * the Feed list or error code returned.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Feed;

import java.util.ArrayList;

public class CommentToMeUser {
	public static class Request {
		public String sid;
		public String count;
		public String maxid;
		public String sinceid;

		/**
		 * The argument order is sid, count, maxid, sinceid, so maxid comes before sinceid.
		 */
		public Request(String sid, String count, String maxid, String sinceid) {
			this.sid = sid;
			this.count = count;
			this.maxid = maxid;
			this.sinceid = sinceid;
		}
	}

	public static class Respond {
		public ArrayList<Feed> feeds = new ArrayList<Feed>();
		public int errorCode;
	}
}
