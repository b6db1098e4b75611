/*
 * Sends Groups.create with name, sid and the module chosen by masterOrSpare, and passes the
 * returned Group to CreateGroupUser.Respond.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Group;

public class CreateGroupInside {

	public static class Request extends BaseHttpStruct {
		public String op = "Groups.create";

		public Request(String serialNumber) {
			super(serialNumber);
			this.setParam("op", op);
		}

		@Override
		public void fromUserStruct(int masterOrSpare, Object request) {
			CreateGroupUser.Request req = (CreateGroupUser.Request) request;
			// 2 gives cmcc and 1 gives sina; other values send no module.
			if (2 == masterOrSpare) {
				this.setParam("module", "cmcc");
			} else if (1 == masterOrSpare) {
				this.setParam("module", "sina");
			}
			this.setParam("name", req.name);
			this.setParam("sid", req.sid);
		}

	}

	public static class Respond extends BaseGsonStruct {
		public Group data;

		@Override
		public Object toUserStruct() {
			CreateGroupUser.Respond res = new CreateGroupUser.Respond();
			// The Group is passed by reference and is null if the reply had none; error_code is
			// not copied.
			res.data = data;
			return res;
		}

	}
}
