/*
 * Builds a Users.topics request from sid, uid and the module chosen by masterOrSpare, and copies
 * the returned TopicEntity array into AttentionTopicUser.Respond's list.
 */
package cn.cydatix.t.msg;

import java.util.Arrays;

public class AttentionTopicInside {

	public static class Request extends BaseHttpStruct {
		private final String op = "Users.topics";

		public Request(String wbjn) {
			super(wbjn);
			this.setParam("op", "Users.topics");
		}

		@Override
		public void fromUserStruct(int masterOrSpare, Object request) {
			AttentionTopicUser.Request req = (AttentionTopicUser.Request) request;
			if (2 == masterOrSpare) {
				// 2 gives cmcc and 1 gives sina; other values send no module.
				this.setParam("module", "cmcc");
			} else if (1 == masterOrSpare) {
				this.setParam("module", "sina");
			}
			this.setParam("sid", req.sid);
			this.setParam("uid", req.uid);
		}

	}

	public static class Respond extends BaseGsonStruct {
		public TopicEntity data[];

		@Override
		public Object toUserStruct() {
			AttentionTopicUser.Respond ursp = new AttentionTopicUser.Respond();
			// A null array leaves the list empty rather than null.
			if (null != data) {
				ursp.list.addAll(Arrays.asList(data));
			}
			return ursp;
		}

	}
}
