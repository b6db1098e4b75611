/*
 * Performs a sign-in call under op Users.signIn and maps the reply into a SignInUser.Respond.
 * Request takes the session id from WeiBoApplication.user or WeiBoApplication.sinauser, chosen by
 * cscd, not from the passed struct. Respond copies four string fields of SignData.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.SignData;

//  xxxx/index.php?&op=Users.signIn&sid=<string>&module=<string>

public class SignInInside {

	public static class Respond extends BaseGsonStruct {
		public SignData data;
		
		/**
		 * With error_code 0, a null data throws NullPointerException inside the try. The catch
		 * prints it and sets errorCode to -1, so a missing body reaches callers as -1.
		 */
		public Object toUserStruct(){
			SignInUser.Respond resp = new SignInUser.Respond();
			if (error_code != 0)
			{
				resp.errorCode=error_code;
			}
			else
			{
				try{
					resp.canSignIn = data.canSignIn;
					resp.continue_num = data.continue_num;
					resp.total_num = data.total_num;
					resp.updatetime = data.updatetime;
				}catch(Exception e){
					e.printStackTrace();
					resp.errorCode=-1;
				}
			}
			return resp;
		}
	}

	public static class Request extends BaseHttpStruct {
		public String op="Users.signIn";
				
		public Request(String url) {
			super(url);
			setParam("op", op);
		}
		
		public void fromUserStruct(int cscd, Object userStruct)
		{
			// The cast only checks that userStruct is a SignInUser.Request, which carries no
			// fields.
			SignInUser.Request user = (SignInUser.Request)userStruct;		
			if(2 == cscd){
				setParam("module", "cmcc");

				// WeiBoApplication.user must be non-null here, or this throws
				// NullPointerException. Any cscd other than 2 or 1 sends neither module nor sid.
				setParam("sid", WeiBoApplication.user.sId);
			}
			else if(1 == cscd){
				setParam("module", "sina");
				
				setParam("sid", WeiBoApplication.sinauser.sId);
			}
		}
	}
}
