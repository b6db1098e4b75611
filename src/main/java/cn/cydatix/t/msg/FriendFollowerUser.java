/*
 * Holds the inputs for a follower list request (sid, uid, page, count and the self flag, all
 * strings) and a reply holding the followers as Friend objects.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Friend;

import java.util.ArrayList;

/**
 * 粉丝列表，发起http请求需要的参数和http请求返回的参数
 * <p>
 * @remark nothing
 * 
 */
public class FriendFollowerUser {
    
    /**
     * 获取粉丝列表，请求参数
     */
    public static class Request{
        
        public String sid;
        public String uid; // 用户uid或用户帐号
        public String page;  // 第几页
        public String count;  // 每页数量
        public String self;  // 是否获取用户自己的粉丝列表，1：表示获取自己的粉丝列表，0表示用户名为uid的列表

        /**
         * Arguments come as sid, uid, page, count, self; page and count are both strings and easy
         * to swap.
         */
        public Request(String sid, String uid, String page, String count, String self) {
            this.sid = sid;
            this.uid = uid;
            this.page = page;
            this.count = count;
            this.self = self;
        }
        
        
    }
    
    /**
     * 粉丝列表返回结果
     */
    public static class Respond{
        public ArrayList<Friend> friends = new ArrayList<Friend>(); // 粉丝列表     
    }
}
