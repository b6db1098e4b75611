/*
 * Caller-side request and empty result for subscribing to a channel through ModuleSyncAddInside.
 */
package cn.cydatix.t.msg;

public class ModuleSyncAddUser {

    public static class Request {
        public String sid;
        public String channel_id;

        /**
         * channel_id comes first and sid second, the reverse of the field order.
         */
        public Request(String channel_id, String sid) {
            this.sid = sid;
            this.channel_id = channel_id;
        }

    }

    public static class Respond {
    }

}
