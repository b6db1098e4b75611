/*
 * Holds the mobile number and check_cmcc text for requesting an auth code, and the error code,
 * module and msg of the reply.
 */
package cn.cydatix.t.msg;

public class AuthCodeUser {
	public static class Request {
		public String mobile;
		public String check_cmcc;

		public Request() {
		}

		public Request(String mobile, String check_cmcc) {
			this.mobile = mobile;
			this.check_cmcc = check_cmcc;
		}
	}
 
	public static class Respond {
		public int errorCode;
		public String module;
		public String msg;
	}
}
