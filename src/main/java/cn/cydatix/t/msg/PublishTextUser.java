/*
 * Caller-side input for a plain text post, read field by field by PublishTextInside; Respond
 * carries no data and also serves as the reply type of PublishTextPicInside.
 */
package cn.cydatix.t.msg;

public class PublishTextUser {

    public static class Request {
        public String sid;
        public String text;
        public String lat_;
        public String long_;      
		

        public Request(String sid, String text, String lat_, String long_) {
            this.sid = sid;
            this.text = text;
            this.lat_ = lat_;
            this.long_ = long_;
       
        }
    }

    public static class Respond {
   
    }

}
