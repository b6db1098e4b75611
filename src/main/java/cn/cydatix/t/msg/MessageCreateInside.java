/*
 * Sends a message to a user. Request forwards sid, the target uid and the text with the fixed op.
 * Respond reduces the DialogsData to its id and target_id in a MessageCreateUser.Respond.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.DialogsData;

public class MessageCreateInside {
	static public class Request extends BaseHttpStruct {

		public String op = "Message.create";

		public Request(String serialNumber) {
			super(serialNumber);
			setParam("op", op);
		}

		@Override
		public void fromUserStruct(int appid, Object userStruct) {
			// userStruct must be a MessageCreateUser.Request, and module is set only for appid 2
			// or 1.
			MessageCreateUser.Request t = (MessageCreateUser.Request) userStruct;
			if (2 == appid) {
				setParam("module", "cmcc");
			} else if (1 == appid) {
				setParam("module", "sina");
			}

			setParam("sid", t.sid);
			setParam("uid", t.uid);
			setParam("text", t.text);
		}
	}

	static public class Respond extends BaseGsonStruct {

		
		public DialogsData data;

		@Override
		public Object toUserStruct() {

			MessageCreateUser.Respond r = new MessageCreateUser.Respond();
			if (error_code != 0) {
				r.errorCode = error_code;
			} else {
				// A null data throws NullPointerException on the first read. It is caught here as
				// errorCode -1, with id and target_id left null.
				try {
					r.id = data.id;
					r.target_id = data.target_id;
				} catch (Exception e) {
					e.printStackTrace();
					r.errorCode = -1;
				}
			}
			return r;

		}

	}

}
