/*
 * Plain holders: Request carries the mobile, code and password for registration, and Respond
 * carries the passId that ActivateUserInside copies back.
 */
package cn.cydatix.t.msg;

public class ActivateUserUser {
	public static class Request {
		public Request(String mobile, String code, String passwd) {
			this.mobile = mobile;
			this.code = code;
			this.passwd = passwd;
		}

		public String mobile;
		public String code;
		public String passwd;
	}

	public static class Respond {
		public String passId;
	}
}
