/*
 * Builds the HTTP parameters for following a user from a FriendCreateUser.Request: op at
 * construction, then module, sid, target_uid and src. The reply always returns an empty
 * FriendCreateUser.Respond.
 */
package cn.cydatix.t.msg;

public class FriendCreateInside {

    /**********************
     *     data structure
     *********************/
    public static class Request extends BaseHttpStruct {

        // 添加关注操作对Http请求参数的封装
        public String op = "Friend.create";

        public Request(String url) {
            super(url);
            // op is already initialized here, since field initializers run right after super(url).
            setParam("op", op);
        }

        /**
         * 使用业务请求参数结构(user端)填充Http请求参数(Inside端)
         */
        @Override
        public void fromUserStruct(int moduleType, Object userStruct) {
            FriendCreateUser.Request user = (FriendCreateUser.Request)userStruct;
            // 2: cmcc, 1: sina
            if (2 == moduleType) {
                setParam("module", "cmcc");
            } else if (1 == moduleType) {
                setParam("module", "sina");
            }
            setParam("sid", user.sid);
            setParam("target_uid", user.target_uid);
            // src is sent even when the two-argument FriendCreateUser constructor left it null.
            setParam("src", user.src);
        }
    }

    public static class Respond extends BaseGsonStruct {

        @Override
        public Object toUserStruct() {
            return new FriendCreateUser.Respond();
        }

    }
}
