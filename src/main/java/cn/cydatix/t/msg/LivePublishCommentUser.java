/*
 * Caller-side request and empty result for publishing a live comment through
 * LivePublishCommentInside.
 */
package cn.cydatix.t.msg;

public class LivePublishCommentUser {

    public static class Request {
        public String sid;
        public String lid;
        public String name;
        public String text;
        
        public Request(String sid, String lid, String name, String text) {
            this.sid = sid;
            this.lid = lid;
            this.name = name;
            this.text = text;
        }
    }

    /**
     * Has no fields; creating one is the whole result.
     */
    public static class Response {
        
    }

}
