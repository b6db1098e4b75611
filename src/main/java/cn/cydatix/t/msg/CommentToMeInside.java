/*
 * Sends Comment.tome with sid, count, since_id, max_id and the module chosen by masterOrSpare.
 * toUserStruct returns a CommentToMeUser.Respond holding either the error code or the Feed list.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Feed;

import java.util.Arrays;

public class CommentToMeInside {
	public static class Request extends BaseHttpStruct {
		public String op = "Comment.tome";

		public Request(String serialNumber) {
			super(serialNumber);
			this.setParam("op", op);
		}

		@Override
		public void fromUserStruct(int masterOrSpare, Object request) {
			CommentToMeUser.Request req = (CommentToMeUser.Request) request;
			if (2 == masterOrSpare) {
				this.setParam("module", "cmcc");
			} else if (1 == masterOrSpare) {
				this.setParam("module", "sina");
			}
			this.setParam("sid", req.sid);
			this.setParam("count", req.count);
			// sinceid and maxid are sent as since_id and max_id; null values are left out when the
			// request is rendered.
			this.setParam("since_id", req.sinceid);
			this.setParam("max_id", req.maxid);
		}
	}

	public static class Respond extends BaseGsonStruct {
		public Feed data[];

		@Override
		public Object toUserStruct() {
			CommentToMeUser.Respond res = new CommentToMeUser.Respond();
			// A non-zero error_code is copied and feeds stays empty even if data is present. With
			// error_code 0 and a null or empty array, both keep their defaults.
			if (error_code != 0) {
				res.errorCode = error_code;
			} else if (data != null && data.length > 0) {
				res.feeds.addAll(Arrays.asList(data));
			}
			return res;
		}
	}
}
