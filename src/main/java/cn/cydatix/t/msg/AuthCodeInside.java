/*
 * Sends Users.sendAuthCode with mobile and check_cmcc and returns only the error code of the
 * reply.
 */
package cn.cydatix.t.msg;

public class AuthCodeInside {
	public static class Request extends BaseHttpStruct {
		public String op = "Users.sendAuthCode";

		public Request(String serialNumber) {
			super(serialNumber);
			this.setParam("op", op);
		}

		@Override
		public void fromUserStruct(int masterOrSpare, Object request) {
			// masterOrSpare is not read here, so this request never carries a module parameter.
			AuthCodeUser.Request req = (AuthCodeUser.Request) request;
			this.setParam("mobile", req.mobile);
			this.setParam("check_cmcc", req.check_cmcc);
		}
	}

	public static class Respond extends BaseGsonStruct {
		@Override
		public Object toUserStruct() {
			AuthCodeUser.Respond res = new AuthCodeUser.Respond();
			// error_code is inherited from BaseGsonStruct and is the only value copied; module and
			// msg stay unset.
			res.errorCode = error_code;
			return res;
		}
	}
}
