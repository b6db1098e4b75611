/*
 * Holds the sid and mobiles string for a contact check, and the Friend list and error code
 * returned.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Friend;

import java.util.ArrayList;

public class ContactsUser {
	public static class Request {
		public String sid;
		public String mobiles;

		public Request(String sid, String mobiles) {
			this.sid = sid;
			this.mobiles = mobiles;
		}
	}

	public static class Respond {
		@Override
		public String toString() {
			// Returns empty text, so printing a Respond shows nothing of its users or error code.
			return "";
		}

		public ArrayList<Friend> users = new ArrayList<Friend>();
		public int errorCode;
	}
}
