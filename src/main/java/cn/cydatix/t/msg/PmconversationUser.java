/*
 * Caller-side request and reply for the conversation query, filled and read by
 * PmconversationInside.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Conversation;

import java.util.ArrayList;

public class PmconversationUser {
    public static class Respond{

        public ArrayList<Conversation> data
            = new ArrayList<Conversation>();
    }

    public static class Request{
		public String sid;
		public String count;
		public String since_id;
		public String max_id;
		public String uid;  
        
        /**
         * Arguments run sid, count, since_id, max_id, uid, which differs from the max_id,
         * since_id, count order of PersonUserblogUser.
         */
        public Request(String sid,String count,String since_id,String max_id,String uid){
			this.sid = sid;
			this.count = count;
			this.since_id =since_id;
			this.max_id = max_id;
			this.uid = uid;
		}
    }

}
