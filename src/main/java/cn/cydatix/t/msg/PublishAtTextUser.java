/*
 * Caller-side input for posting text with mentions; PublishAtTextInside prepends "@" to each name
 * in users.
 */
package cn.cydatix.t.msg;

import java.util.ArrayList;

public class PublishAtTextUser {

	public static class Request {

		public String sid;

		public String text;

		public String lat_;

		public String long_;

		public ArrayList<String> users;

		public Request(String sid, String text, String lat_, String long_,
				ArrayList<String> users) {
			super();
			this.sid = sid;
			this.text = text;
			this.lat_ = lat_;
			this.long_ = long_;
			this.users = users;
		}

	}

	/**
	 * Empty: the converted reply carries no data.
	 */
	public static class Respond {

	}
}
