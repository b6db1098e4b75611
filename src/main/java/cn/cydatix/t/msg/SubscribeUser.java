/*
 * Caller-side shapes for subscribing: Request holds sid, mobile, code and order_id, and Respond
 * has module, msg and errorCode.
 */
package cn.cydatix.t.msg;

public class SubscribeUser {

	public static class Request {
		public String sid;
		public String mobile;
		public String code;
		public String order_id;
		
		public Request() {}
		
		/**
		 * sid comes before mobile here, and the two are easy to swap since both are strings.
		 */
		public Request(String sid, String mobile, String code,String order_id) {
			this.sid=sid;
			this.mobile=mobile;
			this.code=code;
			this.order_id=order_id;

		}
	}

	public static class Respond {
		public String module;
		public String msg;
		public int errorCode;
		
	}
}
