/*
 * Builds the Users.register request from an ActivateUserUser.Request and turns the reply into an
 * ActivateUserUser.Respond. fromUserStruct copies mobile, code and password into the parameter
 * map, and toUserStruct takes passId from the returned User.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.User;

public class ActivateUserInside {
	public static class Request extends BaseHttpStruct {
		public String op = "Users.register";

		public Request(String serialNumber) {
			super(serialNumber);
			this.setParam("op", op);
		}

		@Override
		public void fromUserStruct(int masterOrSpare, Object request) {
			ActivateUserUser.Request req = (ActivateUserUser.Request) request;
			// A masterOrSpare of 2 selects module cmcc and 1 selects sina; any other value sends
			// no module.
			if (2 == masterOrSpare) {
				this.setParam("module", "cmcc");
			} else if (1 == masterOrSpare) {
				this.setParam("module", "sina");
			}
			this.setParam("mobile", req.mobile);
			this.setParam("code", req.code);
			this.setParam("password", req.passwd);
		}

	}

	public static class Respond extends BaseGsonStruct {
		private User data;

		@Override
		public Object toUserStruct() {
			ActivateUserUser.Respond res = new ActivateUserUser.Respond();
			// passId stays null when the reply has no data or the User has no passId.
			if (null != data && null != data.passId) {
				res.passId = data.passId;
			}
			return res;
		} 
	}
}
