/*
 * Holds the fields for replying to a comment: sid, text, comment_ori, the target id, and the
 * comment_id of the comment being answered.
 */
package cn.cydatix.t.msg;

public class CommentToCommentUser {
	public static class Request {
		/**
		 * The argument order is sid, text, comment_ori, id, comment_id. CommentToCommentInside may
		 * overwrite id with comment_id.
		 */
		public Request(String sid, String text, String comment_ori, String id,
				String comment_id) {
			this.sid = sid;
			this.text = text;
			this.id = id;
			this.comment_ori = comment_ori;
			this.comment_id = comment_id;
		}

		public String sid;
		public String text;
		public String id;
		public String comment_ori;
		public String comment_id;
	}

	public static class Respond {
		public Respond() {
		}
	}
}
