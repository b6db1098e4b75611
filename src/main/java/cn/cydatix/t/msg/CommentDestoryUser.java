/*
 * Holds the sid and the id of the comment to delete; Respond has no fields.
 */
package cn.cydatix.t.msg;

public class CommentDestoryUser {
	public static class Request {
		public Request(String sid, String id) {
			this.sid = sid;
			this.id = id;
		}

		public String sid;
		public String id;
	}

	public static class Respond {
		public Respond() {
		}
	}
}
