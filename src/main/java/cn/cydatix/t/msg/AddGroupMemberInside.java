/*
 * Turns an AddGroupMemberUser.Request into a Groups.addMembers request carrying list_id, uids and
 * sid, with the module picked from masterOrSpare.
 */
package cn.cydatix.t.msg;

public class AddGroupMemberInside {

	public static class Request extends BaseHttpStruct {
		public String op = "Groups.addMembers";

		public Request(String serialNumber) {
			super(serialNumber);
			this.setParam("op", op);
		}

		@Override
		public void fromUserStruct(int masterOrSpare, Object request) {
			AddGroupMemberUser.Request req = (AddGroupMemberUser.Request) request;
			// Only 2 (cmcc) and 1 (sina) set module; other values leave it out.
			if (2 == masterOrSpare) {
				this.setParam("module", "cmcc");
			} else if (1 == masterOrSpare) {
				this.setParam("module", "sina");
			}
			this.setParam("list_id", req.list_id);
			this.setParam("uids", req.uids);
			this.setParam("sid", req.sid);
		}

	}

	public static class Respond extends BaseGsonStruct {

		@Override
		public Object toUserStruct() {
			// No reply data is copied, so the caller always gets a new empty Respond.
			return new AddGroupMemberUser.Respond();
		}

	}
}
