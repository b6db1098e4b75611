/*
 * Builds the HTTP parameters for deleting a post from a DeleteWeiboUser.Request, adding sid and
 * feed_id before the module name. The reply ignores the parsed body and returns a new
 * DeleteWeiboUser object.
 */
package cn.cydatix.t.msg;

/**
 * 删除微博网络请求和返回的inside层数据结构
 * <li>只保留sid和feed_id字段作为请求参数</li>
 * @remark Inside层封装对应不同微博的http请求参数,{@code DeleteWeiboInside.Request}
 *         和http返回参数{@code DeleteWeiboInside.Respond}
 */
public class DeleteWeiboInside {

    /**********************
     *     data structure
     *********************/
    public static class Request extends BaseHttpStruct {
        private String op = "Status.delete";

        public Request(String url) {
            super(url);
            // Field initializers run after super(url) returns, so op already holds its value when
            // it is set as a parameter.
            setParam("op", op);
        }

        /**
         * 填充url参数结构
         */
        @Override
        public void fromUserStruct(int moduleType, Object userStruct) {
            DeleteWeiboUser.Request user = (DeleteWeiboUser.Request)userStruct;
            setParam("sid", user.sid);
            // 需要删除的微博id
            setParam("feed_id", user.feed_id);
            // 2: cmcc, 1: sina
            if (2 == moduleType) {
                setParam("module", "cmcc");
            } else if (1 == moduleType) {
                setParam("module", "sina");
            }
        }
    }

    public static class Respond extends BaseGsonStruct {

        @Override
        public Object toUserStruct() {
            return new DeleteWeiboUser();
        }
    }
}
