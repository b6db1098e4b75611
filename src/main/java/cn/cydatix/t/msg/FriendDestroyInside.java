/*
 * Builds the HTTP parameters for unfollowing a user from a FriendDestroyUser.Request: op at
 * construction, then module, sid and target_uid in fromUserStruct. The reply always returns an
 * empty FriendDestroyUser.Respond.
 */
package cn.cydatix.t.msg;

public class FriendDestroyInside {

    /**********************
     *     data structure
     *********************/
    public static class Request extends BaseHttpStruct {

        // 删除关注的Http请求参数封装
        public String op = "Friend.destroy";

        public Request(String url) {
            super(url);
            setParam("op", op);
        }

        /**
         * 填充Http请求参数
         */
        @Override
        public void fromUserStruct(int moduleType, Object userStruct) {
            // A struct of another type makes this cast throw ClassCastException before any
            // parameter beyond op is set.
            FriendDestroyUser.Request user = (FriendDestroyUser.Request)userStruct;
            // 2: cmcc, 1: sina
            if (2 == moduleType) {
                setParam("module", "cmcc");
            } else if (1 == moduleType) {
                setParam("module", "sina");
            }
            setParam("sid", user.sid);
            setParam("target_uid", user.target_uid);
        }
    }

    public static class Respond extends BaseGsonStruct {

        @Override
        public Object toUserStruct() {
            return new FriendDestroyUser.Respond();
        }
    }
}
