/*
 * Holds the mobile number for a password-reset code request, plus an empty response type.
 */
package cn.cydatix.t.msg;

public class SendRestPasswordCodeUser {
	public static class Request {
		public String mobile;
		
		public Request(String mobile) {
			this.mobile = mobile;
		}
	}
	public static class Respond {	
	}
}
