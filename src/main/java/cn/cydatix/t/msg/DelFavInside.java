/*
 * Builds the HTTP parameters for removing a favorite from a DelFavUser.Request. op is set at
 * construction, and fromUserStruct then adds module, sid and the favorite id. The reply ignores
 * the parsed body and returns a new DelFavUser object.
 */
package cn.cydatix.t.msg;

/**
 * 删除收藏网络请求和返回的inside层数据结构
 * <li>只保留sid和id字段作为请求参数</li>
 * @remark Inside层封装对应不同微博的http请求参数,{@code DelFavInside.Request}
 *         和http返回参数{@code DelFavInside.Respond}
 */
public class DelFavInside {

    /**********************
     *     data structure
     *********************/
    public static class Request extends BaseHttpStruct {
        public String op = "Fav.removeFav";

        public Request(String url) {
            super(url);
            // The field initializer for op has run by the time the body starts after super(url),
            // so op holds its value here.
            setParam("op", op);
        }

        /**
         * 填充url参数结构
         */
        @Override
        public void fromUserStruct(int moduleType, Object userStruct) {
            DelFavUser.Request user = (DelFavUser.Request)userStruct;
            // 2: cmcc, 1: sina
            if (2 == moduleType) {
                setParam("module", "cmcc");
            } else if (1 == moduleType) {
                setParam("module", "sina");
            }
            setParam("sid", user.sid);

            // 需要删除的收藏id
            setParam("id", user.id);
        }
    }

    public static class Respond extends BaseGsonStruct {

        @Override
        public Object toUserStruct() {
            return new DelFavUser();
        }
    }
}
