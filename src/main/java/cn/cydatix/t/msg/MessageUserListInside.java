/*
 * Lists message conversations page by page. Request forwards sid, count and offset, and Respond
 * copies the Message array into a MessageUserListUser.Respond.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Message;

import java.util.Arrays;

public class MessageUserListInside {
	static public class Request extends BaseHttpStruct {

		public String op = "Message.userList";

		public Request(String serialNumber) {
			super(serialNumber);
			setParam("op", op);
		}

		@Override
		public void fromUserStruct(int appid, Object userStruct) {
			// userStruct must be a MessageUserListUser.Request, and module is set only for appid 2
			// or 1.
			MessageUserListUser.Request t = (MessageUserListUser.Request) userStruct;
			if (2 == appid) {
				setParam("module", "cmcc");
			} else if (1 == appid) {
				setParam("module", "sina");
			}

			setParam("sid", t.sid);
			setParam("count", t.count);
			setParam("offset", t.offset);

		}
	}

	static public class Respond extends BaseGsonStruct {
		
		public Message[] data;

		@Override
		public Object toUserStruct() {
			MessageUserListUser.Respond resp = new MessageUserListUser.Respond();

			// error_code is not consulted here; a null or empty array simply gives an empty list.
			if (data != null && data.length > 0) {
				resp.data.addAll(Arrays.asList(data));
			}
			return resp;
		}

	}
}
