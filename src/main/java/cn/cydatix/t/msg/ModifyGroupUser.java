/*
 * Caller-side request and result for renaming a group through ModifyGroupInside.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Group;

public class ModifyGroupUser {
    public static class Request {
        public String sid;
        public String list_id;
        public String name;

        /**
         * The argument order is list_id, sid, name, which differs from the field order. Swapping
         * list_id and sid still compiles, because both are strings.
         */
        public Request(String list_id, String sid, String name) {
            this.list_id = list_id;
            this.name = name;
            this.sid = sid;
        }
    }

    public static class Respond {
        public Group data;
    }

}
