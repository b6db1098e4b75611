/*
 * Resets a password via "Users.resetPassword" from mobile, code and passwd, sending module 2 as
 * "cmcc" and 1 as "sina"; the reply is an empty ResetPasswordUser.Respond.
 */
package cn.cydatix.t.msg;

public class ResetPasswordInside {
	
	public static class Respond extends BaseGsonStruct{

		public Object toUserStruct() {
			return new ResetPasswordUser.Respond();
		}
		
	}

	public static class Request extends BaseHttpStruct {
		
		public String op = "Users.resetPassword";
		
		public Request(String baseUrl) {
			super(baseUrl);
			setParam("op", op);
		}

		@Override
		public void fromUserStruct(int module, Object stru) {
			ResetPasswordUser.Request request = (ResetPasswordUser.Request)stru;
			 if (2 == module) {
					setParam("module", "cmcc");
				}else if (1 == module) {
					setParam("module","sina");
				}
			 setParam("mobile", request.mobile);
			 setParam("code", request.code);
			 // passwd goes out under the name "password"; no sid is sent.
			 setParam("password", request.passwd);
		}
	
	}
	
	
}
