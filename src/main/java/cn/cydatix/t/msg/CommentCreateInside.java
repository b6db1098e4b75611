/*
 * Sends Comment.create with sid, the target id, text, comment_ori and the module chosen by
 * masterOrSpare. The reply becomes an empty CommentCreateUser.Respond.
 */
package cn.cydatix.t.msg;

public class CommentCreateInside {
	public static class Request extends BaseHttpStruct {
		public String op = "Comment.create";

		public Request(String serialNumber) {
			super(serialNumber);
			this.setParam("op", op);
		}

		@Override
		public void fromUserStruct(int masterOrSpare, Object request) {
			CommentCreateUser.Request req = (CommentCreateUser.Request) request;
			if (2 == masterOrSpare) {
				this.setParam("module", "cmcc");
			} else if (1 == masterOrSpare) {
				this.setParam("module", "sina");
			}
			this.setParam("sid", req.sid);
			this.setParam("id", req.id);
			this.setParam("text", req.text);
			// comment_ori is passed through unchanged; a null value is omitted when the request is
			// rendered.
			this.setParam("comment_ori", req.comment_ori);
		}
	}

	public static class Respond extends BaseGsonStruct {
		@Override
		public Object toUserStruct() {
			return new CommentCreateUser.Respond();
		}
	}
}
