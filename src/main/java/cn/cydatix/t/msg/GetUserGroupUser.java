/*
 * Holds the uid and session sid for a group listing request, and a reply with the groups as a
 * ListId array.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.ListId;

/**
 * 获取用户分组
 * <p>
 * @remark nothing
 * 
 */
public class GetUserGroupUser {

    public static class Request {

        public String uid;

        public String sid;

        public Request(String uid, String sid) {
            this.uid = uid;
            this.sid = sid;
        }
    }

    public static class Respond {

        public ListId[] data;
    }
}
