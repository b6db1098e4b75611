/*
 * Sends a reply to a comment through the same Comment.create op as CommentCreateInside, adding
 * comment_id to the usual sid, id, text and comment_ori. The reply becomes an empty Respond.
 */
package cn.cydatix.t.msg;

public class CommentToCommentInside {
	public static class Request extends BaseHttpStruct {
		public String op = "Comment.create";

		public Request(String serialNumber) {
			super(serialNumber);
			this.setParam("op", op);
		}

		@Override
		public void fromUserStruct(int masterOrSpare, Object request) {
			CommentToCommentUser.Request req = (CommentToCommentUser.Request) request;
			// For cmcc the assignment below writes into the caller's request object, so afterwards
			// req.id equals comment_id and both parameters carry that value. For sina, id keeps
			// the caller's value.
			if (2 == masterOrSpare) {
				this.setParam("module", "cmcc");
				// cmcc 模块以被回复的评论ID作为 id
				req.id = req.comment_id;
			} else if (1 == masterOrSpare) {
				this.setParam("module", "sina");
			}
			this.setParam("sid", req.sid);
			this.setParam("id", req.id);
			this.setParam("text", req.text);
			this.setParam("comment_ori", req.comment_ori);
			this.setParam("comment_id", req.comment_id);
		}
	}

	public static class Respond extends BaseGsonStruct {
		@Override
		public Object toUserStruct() {
			return new CommentToCommentUser.Respond();
		}
	}
}
