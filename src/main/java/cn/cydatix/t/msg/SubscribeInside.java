/*
 * Subscription call under op Opm.subscribe: Request sends mobile, sid, code and order_id, and
 * Respond passes error_code into a SubscribeUser.Respond.
 */
package cn.cydatix.t.msg;

//[REQUEST] <../op=Opm.subscribe
//&mobile=<string>
//&sid=<string>
//&code=<string>
//&order_id=<string>
//>

//[RETURN]
//none

public class SubscribeInside {
	public static class Request extends BaseHttpStruct{
		public String op = "Opm.subscribe";
		public Request(String url){
			super(url);
			setParam("op", op);
		}
		
		/**
		 * Unlike the other requests here, cscd is ignored and no module parameter is sent.
		 */
		public void fromUserStruct(int cscd,Object userStruct) 
		{		
			SubscribeUser.Request user = (SubscribeUser.Request)userStruct;

			setParam("mobile",user.mobile);  
			setParam("sid",user.sid);  
			setParam("code",user.code); 
			setParam("order_id",user.order_id);
		}
	}

	public static class Respond extends BaseGsonStruct {
		
		public Object toUserStruct() {
			// Only errorCode is filled, so module and msg stay null.
			SubscribeUser.Respond resp = new SubscribeUser.Respond();
			resp.errorCode = error_code;
			return resp;
		}
	}
	
}
