/*
 * Sends a mobile number under op Users.sendRegisterCode and maps the reply to an empty
 * SendActivateCodeUser.Respond. The only parameters are op, the module chosen by cscd, and mobile.
 */
package cn.cydatix.t.msg;

//[REQUEST SAMPLE] :  xxxx/index.php?&op=Users.sendRegisterCode&mobile=<string>
//[RESPOND SAMPLE] : 	{"error_code":0}	

public class SendActivateCodeInside {

	public static class Respond extends BaseGsonStruct{
		
		/**
		 * Returns a fresh, empty SendActivateCodeUser.Respond, and error_code is not copied into
		 * it.
		 */
		public Object toUserStruct() {
			return new SendActivateCodeUser.Respond();
		}
		
	}
	
	public static class Request extends BaseHttpStruct {
		public String op="Users.sendRegisterCode";
		
		public Request(String url) {
			super(url);
			setParam("op", op);
		}
		
		public void fromUserStruct(int cscd, Object userStruct)
		{
			SendActivateCodeUser.Request user = (SendActivateCodeUser.Request)userStruct;			
			if(2 == cscd){
				// A cscd of 2 or 1 adds a module, and other values add none.
				setParam("module", "cmcc");
			}
			else if(1 == cscd){
				setParam("module", "sina");
			}		
			setParam("mobile", user.mobile);
		}
	}
}
