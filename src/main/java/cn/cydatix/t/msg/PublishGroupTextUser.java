/*
 * Caller-side input for a list-restricted post, read by PublishGroupTextInside.
 */
package cn.cydatix.t.msg;

public class PublishGroupTextUser {

    public static class Request {
        public String sid;
        public String text;
        public String lat_;
        public String long_;
		public String privacy_type;
		public String list_ids;

        /**
         * Argument order is sid, text, privacy_type, list_ids, lat_, long_, so the coordinates
         * come last.
         */
        public Request(String sid, String text, String privacy_type,String list_ids, String lat_, String long_) {
        	this.sid = sid;
            this.text = text;
            this.lat_ = lat_;
            this.long_ = long_;
            this.privacy_type = privacy_type;
            this.list_ids = list_ids;
			
		}
    }

    public static class Respond {
   
    }

}
