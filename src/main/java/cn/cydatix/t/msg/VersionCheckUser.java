/*
 * Holds the session id for a version check and a list of update records, created empty so the
 * mapping can add to it directly.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.MsgUpdate;

import java.util.ArrayList;

public class VersionCheckUser {
	public static class Respond {
		public ArrayList<MsgUpdate> data;

		public Respond() {
			data = new ArrayList<MsgUpdate>();
		}
	}

	public static class Request {
		public Request() {
		}

		public Request(String sid) {
			this.sid = sid;
		}

		public String sid;

	}

}
