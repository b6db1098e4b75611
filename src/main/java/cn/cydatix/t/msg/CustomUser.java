/*
 * Holds the caller-side data for a custom operation: an op name with a free-form parameter map,
 * and a reply made of an error code plus a list of Feed items.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Feed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用户自己的结构
 * <p>
 * @remark 自定义数据信息结构，接口可根据op字段来定义，可支持动态扩容，添加多个接口支持。
 * 
 */
public class CustomUser {

    public static class Request {

        public String              op;
        public String              count;
        public Map<String, String> params;

        public Request(String op, Map<String, String> params) {
            this.op = op;
            this.params = params;
        }
    }

    public static class Respond {
        public int    errorCode;
        // 通用微博列表
        public List<Feed> feeds = new ArrayList<Feed>();

        public Respond() {
        }

        /**
         * Stores the given list itself, so a null argument leaves feeds null, while the
         * no-argument form starts with an empty list.
         */
        public Respond(int errorCode, List<Feed> feeds) {
            this.errorCode = errorCode;
            this.feeds = feeds;
        }

        @Override
        public String toString() {
            return "";
        }
    }
}
