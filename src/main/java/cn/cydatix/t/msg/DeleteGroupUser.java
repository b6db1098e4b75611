/*
 * Carries the group list_id and the session sid for deleting a group; the constructor takes listId
 * first. The reply type is empty.
 */
package cn.cydatix.t.msg;

/**
 * 删除分组
 * @remark nothing
 * 
 */
public class DeleteGroupUser {

    public static class Request {

        public String list_id;

        public String sid;

        public Request(String listId, String sid) {
            list_id = listId;
            this.sid = sid;
        }
    }

    public static class Respond {
    }
}
