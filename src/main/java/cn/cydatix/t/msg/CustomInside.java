/*
 * Turns a CustomUser request into HTTP parameters, and turns a Gson-parsed reply back into a
 * CustomUser.Respond. The request adds a module name chosen from the module type, then op, then
 * every entry of the caller's params map. The reply copies the decoded Feed array into the feed
 * list only when error_code is zero.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Feed;

import java.util.Arrays;
import java.util.Map;

/**
 * 自定义功能的Inside层数据结构
 * @remark nothing
 * 
 */
public class CustomInside {

    /**********************
     *     data structure
     *********************/

    /**
     * 自定义功能的http请求参数结构
     */
    public static class Request extends BaseHttpStruct {

        public Request(String uri) {
            super(uri);
        }

        /**
         * 将自定义的数据填充到url结构中
         */
        @Override
        public void fromUserStruct(int moduleType, Object userStruct) {
            // The cast needs a CustomUser.Request. After it, moduleType 2 or 1 picks the module
            // name, and any other value, such as 0, adds no module parameter.
            CustomUser.Request user = (CustomUser.Request)userStruct;
            // 2: cmcc, 1: sina
            if (2 == moduleType) {
                setParam("module", "cmcc");
            } else if (1 == moduleType) {
                setParam("module", "sina");
            }
            setParam("op", user.op);
            // params must be non-null, or this loop throws a NullPointerException; its entries are
            // added after op.
            for (Map.Entry<String, String> entry : user.params.entrySet()) {
                setParam(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * 自定义功能的http返回参数结构
     */
    public static class Respond extends BaseGsonStruct {
        public Feed[] data;

        @Override
        public Object toUserStruct() {
            CustomUser.Respond user = new CustomUser.Respond();
            if (error_code != 0) {
                user.errorCode = error_code;
            } else {
                if (data != null && data.length > 0) {
                    user.feeds.addAll(Arrays.asList(data));
                }
            }
            return user;
        }
    }
}
