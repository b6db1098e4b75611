/*
 * Holds the paging inputs for the favorites list (session sid, max_id and count) and a reply with
 * an error code and a list of Feed items.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Feed;

import java.util.ArrayList;

/**
 * 获取收藏列表（包括收藏列表和收藏列表的分页以及收藏列表项对应的详细内容）
 * <p>
 * @remark nothing
 * 
 */
public class FavFavListUser {

    public static class Request {
        public String max_id;
        public String count;
        public String sid;

        public Request(String sid, String max_id, String count) {
            this.sid = sid;
            this.max_id = max_id;
            this.count = count;
        }

    }

    public static class Respond {
        public int           errorCode;

        // 数据
        public ArrayList<Feed> feeds = new ArrayList<Feed>();

        /**
         * Returns an empty string instead of describing errorCode or feeds.
         */
        @Override
        public String toString() {
            return "";
        }
    }
}
