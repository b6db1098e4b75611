/*
 * Caller-side shapes for the reply list: Request holds sid, root_note_id, count and max_id as
 * strings, and Respond carries forward and reply counts, reply feeds and an error code.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Feed;

import java.util.ArrayList;

// xxxx/index.php?&op=Status.replylist&sid=<string>&root_note_id=<string>&count=<int>&max_id=<int>
public class StatusReplylistUser {

	
	public static class Respond {
		
		/**
		 * Zero when the server sends an empty string, and left at 0 on error.
		 */
		public int forward_count;
		public int replies_count;
		public ArrayList<Feed> feeds = new ArrayList<Feed>();
		
		public int errorCode;
		@Override		
		public String toString(){
			// Returns an empty string, so logging a response shows none of its counts or feeds.
			return "";
		}
	}
	
	public static class Request {
		
		public String sid;
		public String root_note_id;
		public String count;
		public String max_id;
		
		public Request(String sid, String root_note_id, String count,String max_id) {
			this.sid=sid;
			this.root_note_id=root_note_id;
			this.count=count;
			this.max_id=max_id;
		}
	}

}
