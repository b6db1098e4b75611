/*
 * Calls "Version.check" with the platform module and session id, and turns the upgrade record
 * nested in the reply into a one-element list in VersionCheckUser.Respond. UpdateObj mirrors the
 * reply's data object, which wraps the record under upgrade.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.MsgUpdate;

public class VersionCheckInside {
	public static class Respond extends BaseGsonStruct {

		public UpdateObj data;

		@Override
		public Object toUserStruct() {
			// Each call adds exactly one entry, and that entry is null when the decoded data has
			// no upgrade value.
			VersionCheckUser.Respond r = new VersionCheckUser.Respond();
			MsgUpdate entity = data.upgrade;
			r.data.add(entity);
			return r;
		}

	}

	public static class UpdateObj {
		public MsgUpdate upgrade;
	}

	public static class Request extends BaseHttpStruct {

		public String op = "Version.check";

		public Request(String version) {
			super(version);
			setParam("op", op);
		}

		@Override
		public void fromUserStruct(int platform, Object req) {
			VersionCheckUser.Request r = (VersionCheckUser.Request) req;
			if (2 == platform) {
				setParam("module", "cmcc");
			} else if (1 == platform) {
				setParam("module", "sina");
			}
			setParam("sid", r.sid);
		}

	}
}
