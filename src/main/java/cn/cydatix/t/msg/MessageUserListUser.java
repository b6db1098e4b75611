/*
 * Caller-side request and result for the message list read through MessageUserListInside; count
 * and offset travel as strings.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Message;

import java.util.ArrayList;

public class MessageUserListUser {

	public static class Request {
		public String sid;
		public String count;
		public String offset;

		public Request(String sid, String count, String offset) {
			this.sid = sid;
			this.count = count;
			this.offset = offset;
		}

	}

	public static class Respond {
		/**
		 * Created empty and only appended to, so it is never null.
		 */
		public ArrayList<Message> data = new ArrayList<Message>();
	}
}
