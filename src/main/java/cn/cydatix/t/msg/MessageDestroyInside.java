/*
 * Deletes messages. Request forwards sid and ids with the fixed op, and Respond returns an empty
 * MessageDestroyUser.Respond whatever the response holds.
 */
package cn.cydatix.t.msg;

public class MessageDestroyInside {
	static public class Request extends BaseHttpStruct {

		public String op = "Message.destroy";

		public Request(String serialNumber) {
			super(serialNumber);
			setParam("op", op);
		}

		@Override
		public void fromUserStruct(int appid, Object userStruct) {
			MessageDestroyUser.Request t = (MessageDestroyUser.Request) userStruct;
			if (2 == appid) {
				setParam("module", "cmcc");
			} else if (1 == appid) {
				setParam("module", "sina");
			}

			setParam("sid", t.sid);
			// ids is passed on as a single string, unchanged.
			setParam("ids", t.ids);

		}

	}

	static public class Respond extends BaseGsonStruct {
		@Override
		public Object toUserStruct() {
			// error_code is not checked, so this result cannot tell the caller whether the delete
			// succeeded.
			return new MessageDestroyUser.Respond();
		}

	}
}
