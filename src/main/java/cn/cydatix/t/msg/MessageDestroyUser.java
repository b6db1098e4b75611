/*
 * Caller-side request and empty result for deleting messages through MessageDestroyInside.
 */
package cn.cydatix.t.msg;

public class MessageDestroyUser {
	public static class Request {
		public String sid;
		public String ids;

		public Request(String sid, String ids) {
			this.sid = sid;
			this.ids = ids;
		}
	}

	public static class Respond {
	}
}
