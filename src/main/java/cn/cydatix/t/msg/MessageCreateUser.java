/*
 * Caller-side request and result for sending a message through MessageCreateInside.
 */
package cn.cydatix.t.msg;

public class MessageCreateUser {

	public static class Request {
		public String sid;
		public String uid;
		public String text;

		public Request(String sid, String uid, String text) {
			this.sid = sid;
			this.uid = uid;
			this.text = text;
		}
	}

	public static class Respond {
		/**
		 * 0 on success, the server's code on error, or -1 when data could not be read.
		 */
		public int errorCode;
		public String id;
		public String target_id;

	}
}
