/*
 * Caller-side request and reply for recommended topics; data is null when nothing was parsed.
 */
package cn.cydatix.t.msg;

public class RecommandTopicsUser {
	
	public static class Request{
		public String sid;
		public Request(String sid){
			this.sid = sid;
		}
	}

	
	public static class Respond{
		
        public TopicEntity[] data;
        	
	}
}
