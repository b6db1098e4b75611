/*
 * Requests a password-reset code for a mobile number under op Users.sendRestPasswordCode, and
 * Respond yields an empty SendRestPasswordCodeUser.Respond. The parameters are op, a module chosen
 * by cscd, and mobile.
 */
package cn.cydatix.t.msg;

//[REQUEST SAMPLE] :  xxxx/index.php?&op=Users.sendRestPasswordCode&mobile=<string>
//[RESPOND SAMPLE] : 	{"error_code":0}	

public class SendRestPasswordCodeInside {

	public static class Respond extends BaseGsonStruct{
		
		/**
		 * Builds a new empty response on each call, and error_code is not carried into it.
		 */
		public Object toUserStruct() {
			return new SendRestPasswordCodeUser.Respond();
		}
		
	}
	
	public static class Request extends BaseHttpStruct {
		public String op="Users.sendRestPasswordCode";
		
		public Request(String url) {
			super(url);
			setParam("op", op);
		}
		
		public void fromUserStruct(int cscd, Object userStruct)
		{
			SendRestPasswordCodeUser.Request user = (SendRestPasswordCodeUser.Request)userStruct;		
			// Only a cscd of 2 or 1 sets module.
			if(2 == cscd){
				setParam("module", "cmcc");
			}
			else if(1 == cscd){
				setParam("module", "sina");
			}				
			setParam("mobile", user.mobile);
		}
	}
}
