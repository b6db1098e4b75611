/*
 * Caller-side input and reply for posts with a picture. PublishTextPicInside reads pic and url,
 * while PublishTextPicInside2 reads pic and cid and fills Respond.
 */
package cn.cydatix.t.msg;

public class PublishTextPicUser {

    public static class Request {
        public String sid;
        public String text;
        public String lat_;
        public String long_;
        /**
         * Local file path, opened with FileInputStream by the Inside classes.
         */
        public String pic;
        public String url;
        public String cid;
        
        

        /**
         * Argument order is sid, cid, text, lat_, long_, pic, url.
         */
        public Request(String sid,String cid, String text, String lat_, String long_, String pic, String url) {
            this.sid = sid;
            this.text = text;
            this.lat_ = lat_;
            this.long_ = long_;
            this.pic = pic;
            this.url = url;
            this.cid =cid;
        }
    }

    public static class Respond {
        public String url;
        public int cmccErrorCode;
        public int sinaErrorCode;
    }

}
