/*
 * Holds the sid, text, target id and comment_ori for creating a comment; Respond is empty.
 */
package cn.cydatix.t.msg;

public class CommentCreateUser {
	public static class Request {
		public String sid;
		public String text;
		public String id;
		public String comment_ori;

		/**
		 * The argument order is sid, text, comment_ori, id, which differs from the field order, so
		 * swapping id and comment_ori at a call site still compiles.
		 */
		public Request(String sid, String text, String comment_ori, String id) {
			this.sid = sid;
			this.text = text;
			this.id = id;
			this.comment_ori = comment_ori;
		}
	}

	public static class Respond {
		public Respond() {
		}
	}
}
