/*
 * Plain holders for the sign-in call: an empty Request, and a Respond with canSignIn,
 * continue_num, total_num and updatetime as strings plus an error code.
 */
package cn.cydatix.t.msg;

public class SignInUser {
	
	public static class Request {
		public Request(){};
	}
	public static class Respond {	
		public String canSignIn;
		public String continue_num;
		public String total_num;
		public String updatetime ;
		public int errorCode;
	}
}
