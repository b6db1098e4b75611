/*
 * Builds the HTTP parameters for fetching a follower list and converts the parsed reply into a
 * FriendFollowerUser.Respond. fromUserStruct adds module, sid, uid, count, page and self after the
 * op set at construction. toUserStruct copies the Friend array into the friends list.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Friend;

import java.util.Arrays;

/**
 * Friend follower返回参数即粉丝列表
 * <p>
 * @remark nothing
 * 
 */
public class FriendFollowerInside {
    
    /**********************
     *     data structure
     *********************/
    public static class Request extends BaseHttpStruct{
        
        // Friend follower的Http请求参数封装
        public String op="Friend.follower";

        public Request(String url) {
            super(url);
            setParam("op",op);
        }

        /**
         * 业务请求参数结构(user端)填充Http请求参数(Inside端)
         */
        @Override
        public void fromUserStruct(int moduleType, Object userStruct) {
            
            FriendFollowerUser.Request user=(FriendFollowerUser.Request)userStruct;  // 获取粉丝列表的请求参数
            // 设置Http请求参数, 2: cmcc, 1: sina
            if (2 == moduleType) {
                setParam("module", "cmcc");
            } else if (1 == moduleType) {
                setParam("module", "sina");
            }
            setParam("sid", user.sid);
            setParam("uid", user.uid);
            setParam("count", user.count);
            setParam("page", user.page);
            // self is passed through as given; by its field comment, 1 asks for the caller's own
            // followers and 0 for those of uid.
            setParam("self", user.self);         
        }        
    }
    
    public static class Respond extends BaseGsonStruct{
        
        public Friend[] data;

        @Override
        public Object toUserStruct() {
            // error_code is not checked, so whatever data was decoded is copied; a null or empty
            // array gives an empty list.
            FriendFollowerUser.Respond user=new FriendFollowerUser.Respond();
            
            // 需要将Friend数组转换为List并保存到user
            if(data != null && data.length > 0){                
                user.friends.addAll(Arrays.asList(data));    // friends类型为ArrayList<Friend>             
            }
            return user;
        }
        
    }
}
