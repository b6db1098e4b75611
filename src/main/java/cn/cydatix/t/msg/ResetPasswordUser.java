/*
 * Caller-side input for a password reset; ResetPasswordInside sends mobile, code and passwd, and
 * Respond carries no data.
 */
package cn.cydatix.t.msg;

public class ResetPasswordUser {
	
	public static class Request{

		public String mobile;
		public String code;
		public String passwd;
		public Request(String mobile, String code, String passwd) {
			super();
			this.mobile = mobile;
			this.code = code;
			this.passwd = passwd;
		}
		
	}
	public static class Respond{

	}
}
