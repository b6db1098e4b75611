/*
 * Caller-side input for removing list members; uids is a single string passed through unchanged.
 */
package cn.cydatix.t.msg;

public class RemoveGroupMemberUser {

    public static class Request {
    	
    	public String list_id;
    	
    	public String uids;
    	
    	public String sid;

		/**
		 * The order is list_id, uids, sid, with sid last, unlike the other requests here that take
		 * it first.
		 */
		public Request(String list_id, String uids ,String sid) {
			super();
			this.list_id = list_id;
			this.uids = uids;
			this.sid = sid;
		}
    	
    	
    }
	
	public static class Respond{

	}
}
