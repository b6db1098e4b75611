/*
 * Maps a home timeline page request between HomeTimeLineUser types and the HTTP message layer.
 * Request adds the paging values max_id, since_id and count, plus list_id, to the fixed op.
 * Respond turns the Feed array, list_id and error code into a HomeTimeLineUser.Respond.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Feed;

import java.util.Arrays;

public class HomeTimeLineInside {
	static public class Request extends BaseHttpStruct {
    	
    	public String op = "Status.homeTimeline";
    	
        public Request(String serialNumber) {
            super(serialNumber);
            setParam("op", op);
        }

        @Override
        public void fromUserStruct(int appid, Object userStruct) {
            // userStruct must be a HomeTimeLineUser.Request, and module is set only for appid 2 or
            // 1. list_id is sent as given, so a request built with the no-argument constructor
            // carries a null list_id.
            HomeTimeLineUser.Request t = (HomeTimeLineUser.Request) userStruct;
            if (2 == appid) {
                setParam("module", "cmcc");
            } else if (1 == appid) {
                setParam("module", "sina");
            }

            setParam("sid", t.sid);
            setParam("max_id", t.max_id);
            setParam("since_id", t.since_id);
            setParam("count", t.count);
            setParam("list_id", t.list_id);
        }
    }

    static public class Respond extends BaseGsonStruct {
        public Feed[] data;
        public String list_id;

        @Override
        public Object toUserStruct() {
            HomeTimeLineUser.Respond resp = new HomeTimeLineUser.Respond();
            // gid is filled before the error check, so it is present even on failure. A missing
            // list_id becomes "0", the same default the four-argument request constructor uses.
            resp.gid = (list_id == null ? "0" : list_id);
            // On error, feeds stays empty; on success, a null or empty array also leaves it empty.
            if (error_code != 0) {
                resp.errorCode = error_code;
            }
            else if (data != null && data.length > 0) {
                resp.feeds.addAll(Arrays.asList(data));
            }
            return resp;
        }
    }
	
}
