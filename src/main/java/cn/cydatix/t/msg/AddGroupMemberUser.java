/*
 * Holds list_id, uids and sid for adding members to a group; uids is passed through as one string,
 * and Respond is empty.
 */
package cn.cydatix.t.msg;

public class AddGroupMemberUser {
	public static class Request {
		public Request(String list_id, String uids, String sid) {
			this.list_id = list_id;
			this.uids = uids;
			this.sid = sid;
		}

		public String list_id;
		public String uids;
		public String sid;
	}

	public static class Respond {
		public Respond() {
		}

	}
}
