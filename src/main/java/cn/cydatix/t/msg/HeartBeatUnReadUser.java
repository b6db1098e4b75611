/*
 * Holds the caller-side request and result of the unread-count poll that HeartBeatUnReadInside
 * converts; the counters arrive as strings.
 */
package cn.cydatix.t.msg;

public class HeartBeatUnReadUser {

    public static class Request {
        public String sid;
        public String since_id;
        public String csrc;
        
        public Request(String sid, String since_id,String csrc){
        	this.sid = sid;
        	this.since_id = since_id;
        	this.csrc = csrc;
        }
        
    }

    public static class Respond {
        public String comment;
        public String at;
        public String follower;
        public String status;
        public String message;
		/**
		 * Zero on success, the server's code on error, or -1 when the counters could not be
		 * copied.
		 */
		public int errorCode;
        
        @Override
        public String toString() {
            // Joins the five counters as label-value pairs separated by " | ", with a trailing
            // separator. A null counter prints as null, for example "comment : null | ".
            StringBuffer sb = new StringBuffer();
            sb.append("comment : ").append(comment)
                .append(" | ").append("follower : ").append(follower)
                .append(" | ").append("status : ").append(status)
                .append(" | ").append("message : ").append(message)
                .append(" | ").append("at : ").append(at).append(" | ");
            return sb.toString();
        }
    }
}
