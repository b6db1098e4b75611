/*
 * Caller-side request and result types for a live update post converted by LiveUpdateInside.
 */
package cn.cydatix.t.msg;

public class LiveUpdateUser {
    public static class Request {
        public String sid;
        public String lid;
        public String text;
        public String name;
        public String type;
        
        /**
         * isReply is stored in type. Only "1" makes LiveUpdateInside send the isreply parameter,
         * and a null value makes its equals call throw.
         */
        public Request(String sid, String lid, String text, String name, String isReply) {
            this.sid = sid;
            this.lid = lid;
            this.text = text;
            this.name  = name;
            this.type = isReply;
        }
    }

    public static class Respond {
        
    }

}
