/*
 * Carries the session sid and the feed_id of the post to delete; the reply type is empty.
 */
package cn.cydatix.t.msg;

/**
 * 删除微博
 * 
 */
public class DeleteWeiboUser {

    public static class Request {
        public String sid;
        public String feed_id;

        public Request(String sid, String feed_id) {
            this.sid = sid;
            this.feed_id = feed_id;
        }
    }

    public static class Respond {
    }
}
