/*
 * Builds the HTTP parameters for paging through favorites and turns the parsed reply into a
 * FavFavListUser.Respond. fromUserStruct adds module, sid, max_id and count after the op set at
 * construction. toUserStruct copies the Feed array into the feed list only on success.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Feed;

import java.util.Arrays;

/**
 * 获取收藏列表(包括收藏列表和收藏列表的分页以及收藏列表项对应的详细内容)网络请求和返回的{@code FavFavListInside}
 * <li>只保留sid、max_id和count字段作为请求参数</li>
 * @remark Inside层封装对应不同微博http请求的参数,即{@code FavFavListInside.Request}
 *         和http返回参数{@code FavFavListInside.Respond}
 */
public class FavFavListInside {

    /**********************
     *     data structure
     *********************/
    public static class Request extends BaseHttpStruct {
        public String op = "Fav.Favlist";

        public Request(String url) {
            super(url);
            setParam("op", op);
        }

        /**
         * 填充url参数结构
         */
        @Override
        public void fromUserStruct(int moduleType, Object userStruct) {
            FavFavListUser.Request user = (FavFavListUser.Request)userStruct;
            // 2: cmcc, 1: sina
            if (2 == moduleType) {
                setParam("module", "cmcc");
            } else if (1 == moduleType) {
                setParam("module", "sina");
            }
            setParam("sid", user.sid);
            setParam("max_id", user.max_id);
            setParam("count", user.count);
        }
    }

    public static class Respond extends BaseGsonStruct {
        public Feed[] data;

        /**
         * 将http返回参数转换为统一的返回结构
         */
        @Override
        public Object toUserStruct() {
            FavFavListUser.Respond user = new FavFavListUser.Respond();
            // A nonzero error_code is copied, and the feed list stays empty even if data was
            // decoded; for example, error_code 5 gives errorCode 5 and zero feeds.
            if (error_code != 0) {
                user.errorCode = error_code;
            } else {
                // On success, a null or empty data array gives errorCode 0 with an empty list.
                if (data != null && data.length > 0) {
                    user.feeds.addAll(Arrays.asList(data));
                }
            }
            return user;
        }
    }
}
