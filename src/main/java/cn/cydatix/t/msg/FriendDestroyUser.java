package cn.cydatix.t.msg;

/**
 * 删除关注对应的user层数据结构
 * @remark nothing
 * 
 */
public class FriendDestroyUser {
    
    /**
     * <pre>
     *    sid string 授权成功返回获得的sid
     *    target_uid string 目标用户id
     * </pre>
     */
    public static class Request{
        public String sid;
        public String target_uid;

        /**
         * Both values are sent unchanged; null or empty strings are not checked.
         */
        public Request(String sid, String target_uid) {
            this.sid = sid;
            this.target_uid = target_uid;
        }      
        
    }

    public static class Respond {

    }
}
