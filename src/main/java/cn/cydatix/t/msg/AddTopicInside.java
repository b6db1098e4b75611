/*
 * Sends Users.subscribeTopic with sid, topic_name and the module chosen by masterOrSpare, then
 * hands the returned TopicEntity array to AddTopicUser.Respond.
 */
package cn.cydatix.t.msg;

public class AddTopicInside {
	public static class Respond extends BaseGsonStruct {
		public TopicEntity[] data;

		@Override
		public Object toUserStruct() {
			AddTopicUser.Respond res = new AddTopicUser.Respond();
			if (data == null) {
				return res;
			}
			// The array is shared, not copied; when data is null, entity stays null.
			res.entity = data;
			return res;
		}
	}

	public static class Request extends BaseHttpStruct {
		private String op = "Users.subscribeTopic";

		public Request(String serialNumber) {
			super(serialNumber);
			setParam("op", op);
		}

		@Override
		public void fromUserStruct(int masterOrSpare, Object request) {
			// 2 gives cmcc and 1 gives sina; any other value omits module.
			if (2 == masterOrSpare) {
				this.setParam("module", "cmcc");
			} else if (1 == masterOrSpare) {
				this.setParam("module", "sina");
			}
			AddTopicUser.Request req = (AddTopicUser.Request) request;
			this.setParam("sid", req.sid);
			this.setParam("topic_name", req.topic_name);
		}

	}
}
