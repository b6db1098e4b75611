/*
 * Caller-side request and result for suggested users, converted by MayInterestedInside; the page
 * number is passed as a string.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Friend;

import java.util.ArrayList;

/**
 * 系统推荐给您的.
 */
public class MayInterestedUser {
    public static class Request {
        public String sid;
        public String page;

        public Request(String sid, String page) {
            this.sid = sid;
            this.page = page;
        }
    }

    public static class Respond {
		public int errorCode;
        /**
         * Created empty so it is never null; MayInterestedInside only appends to it.
         */
        public ArrayList<Friend> users = new ArrayList<Friend>();

        @Override
        public String toString() {
            String ret = "";

            return ret;
        }
    }

}
