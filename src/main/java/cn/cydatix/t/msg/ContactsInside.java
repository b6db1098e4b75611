/*
 * Sends Users.checkContacts with sid, a mobiles string and the module chosen by masterOrSpare. It
 * returns a ContactsUser.Respond holding the matching Friend entries, or only the error code when
 * that is non-zero.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Friend;

import java.util.Arrays;

public class ContactsInside {
	public static class Request extends BaseHttpStruct {
		public String op = "Users.checkContacts";

		public Request(String serialNumber) {
			super(serialNumber);
			this.setParam("op", op);
		}

		@Override
		public void fromUserStruct(int masterOrSpare, Object request) {
			ContactsUser.Request req = (ContactsUser.Request) request;
			if (2 == masterOrSpare) {
				this.setParam("module", "cmcc");
			} else if (1 == masterOrSpare) {
				this.setParam("module", "sina");
			}
			this.setParam("sid", req.sid);
			// mobiles is passed as one string, so several numbers must already be joined by the
			// caller.
			this.setParam("mobiles", req.mobiles);
		}
	}

	public static class Respond extends BaseGsonStruct {
		public Friend data[];

		@Override
		public Object toUserStruct() {
			ContactsUser.Respond res = new ContactsUser.Respond();
			// A non-zero error_code is copied and users stays empty; otherwise every returned
			// Friend is appended.
			if (error_code != 0) {
				res.errorCode = error_code;
			} else if (data != null && data.length > 0) {
				res.users.addAll(Arrays.asList(data));
			}
			return res;
		}
	}
}
