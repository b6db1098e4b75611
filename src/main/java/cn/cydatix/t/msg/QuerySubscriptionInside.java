/*
 * Queries the session's subscription state with "Opm.querySubscription" and copies the parsed
 * QuerySubscribeData into QuerySubscriptionUser.Respond. fromUserStruct sends only sid and ignores
 * module. toUserStruct copies the error code and, when data arrived, each field one by one,
 * logging under tag "0718" whether data was present.
 */
package cn.cydatix.t.msg;

import android.util.Log;

import cn.cydatix.t.domain.QuerySubscribeData;

public class QuerySubscriptionInside {
    public static class Respond extends BaseGsonStruct {

        public QuerySubscribeData data;
      

        public Object toUserStruct() {
        	QuerySubscriptionUser.Respond ret = new QuerySubscriptionUser.Respond();
        	// error_code is copied in both branches, whether or not data is present.
        	ret.errorCode = error_code;
            if(data!=null){
                // Fields go into the fresh QuerySubscribeData that Respond starts with, so
                // ret.data stays a separate object from the parsed one; a field added to
                // QuerySubscribeData needs its own line here.
                ret.data.c_channel = data.c_channel;
                ret.data.c_gateway = data.c_gateway;
                ret.data.c_sub_time = data.c_sub_time;
                ret.data.channel=data.channel;
                ret.data.city_id=data.city_id;
                ret.data.description=data.description;
                ret.data.gateway=data.gateway;
                ret.data.is_sub=data.is_sub;
                ret.data.mobile=data.mobile;
                ret.data.proj_id=data.proj_id;
                ret.data.province_id=data.province_id;
                ret.data.region_id=data.region_id;
                ret.data.sub_id=data.sub_id;
                ret.data.sub_time=data.sub_time;
                ret.data.user_id=data.user_id;
                Log.i("0718","data不为空");
            }else{
                Log.i("0718","data为空");
            }
        	return ret;
        }
    }

    public static class Request extends BaseHttpStruct {
      public String op = "Opm.querySubscription";

        public Request(String baseUrl) {
            super(baseUrl);
            setParam("op", op);

        }
       
        public void fromUserStruct(int module, Object stru) {
        	QuerySubscriptionUser.Request request = (QuerySubscriptionUser.Request)stru;

            setParam("sid", request.sid);


        }
    }
}
