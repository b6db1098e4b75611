/*
 * Request and response for op Shihui.getQrCode. Request sends mobile, account, password and sign
 * from a ShihuiUser.Request, and Respond copies the qr and token of the parsed Shihui into a
 * ShihuiUser.Respond.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Shihui;

public class ShihuiInside {

	public static class Respond extends BaseGsonStruct{
		public Shihui data;
		
		/**
		 * A non-zero error_code is passed through. With 0 and null data, the preset empty Shihui
		 * in the response comes back unchanged. The fields are written into that preset object
		 * rather than replacing it.
		 */
		public Object toUserStruct(){
			ShihuiUser.Respond resp = new ShihuiUser.Respond();			
			if (error_code != 0)
			{
				resp.errorCode= error_code;
			}
			else if (data != null)
			{
				resp.shihui.qr = data.qr;
				resp.shihui.token = data.token;
			}
			return resp;
		}
	}
	
	public static class Request extends BaseHttpStruct {
		public String op="Shihui.getQrCode";
		
		public Request(String url) {
			super(url);
			setParam("op", op);
		}
		
		/**
		 * Only a cscd of 2 or 1 adds module, while the four credential fields are sent in every
		 * case.
		 */
		public void fromUserStruct(int cscd, Object userStruct) {
			ShihuiUser.Request user = (ShihuiUser.Request)userStruct;		
			if(2 == cscd){
				setParam("module", "cmcc");
			}
			else if(1 == cscd){
				setParam("module", "sina");
			}
			setParam("mobile", user.mobile);
			setParam("account", user.account);
			setParam("password", user.password);
			setParam("sign", user.sign);
		}
	}
}
