/*
 * Holds the session sid and the target_uid of the user to follow, plus an optional src; the reply
 * type is empty.
 */
package cn.cydatix.t.msg;

/**
 * 关注对应的user层数据结构
 * @remark nothing
 * 
 */
public class FriendCreateUser {
    
    public static class Request{
        public String sid;
        public String target_uid;
        public String src;  // 可选参数

        /**
         * This form leaves the optional src field null.
         */
        public Request(String sid, String target_uid) {
            this.sid = sid;
            this.target_uid = target_uid;
        }       
        
        
        public Request(String sid,String target_uid,String src){
            this.sid=sid;
            this.target_uid=target_uid;
            this.src=src;
        }
        
    }

    public static class Respond {

    }
}
