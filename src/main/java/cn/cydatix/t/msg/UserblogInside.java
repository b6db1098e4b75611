/*
 * Requests a user's posts with op "Status.mine" and turns the returned Feed array into
 * UserblogUser.Respond's list. fromUserStruct adds the platform module, session id, paging ids,
 * count and uid to the op set in the constructor.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Feed;

import java.util.Arrays;

public class UserblogInside {

	public static class Respond extends BaseGsonStruct {
		public Feed[] data;

		@Override
		public Object toUserStruct() {
			// A non-zero error_code leaves feeds empty; with code 0, a null or empty array also
			// gives an empty list rather than null, because the Respond constructor creates it.
			UserblogUser.Respond r = new UserblogUser.Respond();
			if (this.error_code != 0) {
				r.errorCode = error_code;
			} else if (data != null && data.length > 0) {
				r.feeds.addAll(Arrays.asList(data));
			}
			return r;
		}
	}

	public static class Request extends BaseHttpStruct {

		public String op = "Status.mine";

		public Request(String version) {
			super(version);
			setParam("op", op);
		}

		@Override
		public void fromUserStruct(int platform, Object req) {
			UserblogUser.Request r = (UserblogUser.Request) req;
			// 2 maps to "cmcc" and 1 to "sina"; other platforms send no module.
			if (2 == platform) {
				setParam("module", "cmcc");
			} else if (1 == platform) {
				setParam("module", "sina");
			}
			setParam("sid", r.sid);
			setParam("max_id", r.max_id);
			setParam("since_id", r.since_id);
			setParam("count", r.count);
			setParam("uid", r.uid);
		}

	}
}
