/*
 * Holds the caller-side request and result for the group-list query, which GroupInside converts to
 * and from the wire messages.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Group;

import java.util.ArrayList;

public class GroupUser {
    public static class Request {
        public String sid;
        public String uid;
        public String csrc;

        /**
         * Leaves csrc null; use the three-argument form when a csrc value is needed.
         */
        public Request(String sid, String uid) {
            this.sid = sid;
            this.uid = uid;
        }
        public Request(String sid, String uid, String csrc) {
            this.sid = sid;
            this.uid = uid;
            this.csrc = csrc;
        }

        @Override
        public String toString() {
            // A null uid prints as groupusernull.
            return "groupuser" + uid;
        }
    }

    public static class Respond {
		public int errorCode;
        /**
         * Created empty so it is never null, even on error; GroupInside only appends to it.
         */
        public ArrayList<Group> groups = new ArrayList<Group>();

        @Override
        public String toString() {
            String ret = "";

            return ret;
        }
    }
}
