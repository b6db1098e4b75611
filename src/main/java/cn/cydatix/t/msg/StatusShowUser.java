/*
 * Caller-side shapes for showing a status: Request holds sid and id, and Respond holds one Feed.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Feed;

// xxxx/index.php?&op=Status.show&sid=<string>&id=<string>

public class StatusShowUser {

	public static class Respond {
		/**
		 * StatusShowInside.Respond.toUserStruct replaces this default, and may set it to null.
		 */
		public Feed feed = new Feed();
	}
	
	public static class Request {
		
		public String sid;
		public String id;
		

		public Request(String sid, String id) {
			this.sid=sid;
			this.id=id;

		}
	}

}
