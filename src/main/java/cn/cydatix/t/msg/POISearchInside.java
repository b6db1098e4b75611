/*
 * Builds the location lookup request and turns its parsed reply into the caller-facing
 * POISearchUser types. The constructor fixes op, module "html" and the session id, fromUserStruct
 * adds the coordinates, and toUserStruct hands the result back.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.components.LocationSearchResult;
import cn.cydatix.t.components.WeiBoApplication;

public class POISearchInside {
    public static class Respond extends BaseGsonStruct{        
        public LocationSearchResult data = new LocationSearchResult();
        
       
        /**
         * Passes on the same LocationSearchResult object by plain assignment, so both replies
         * refer to one instance.
         */
        public Object toUserStruct(){
        	POISearchUser.Respond ret = new POISearchUser.Respond();
        	ret.data = data;
        	return ret;
        }
    }

    public static class Request extends BaseHttpStruct{
        public String op = "Watermark.getLocation";
        public Request(String baseUrl){
            super(baseUrl);
            setParam("op", op);
            setParam("module", "html");
            // The session id comes from user when it is set, otherwise from sinauser; with neither
            // set, no sid is added.
            if(WeiBoApplication.user != null){
                setParam("sid", WeiBoApplication.user.sId);
            }else if(WeiBoApplication.sinauser != null){
                setParam("sid", WeiBoApplication.sinauser.sId);
            }
           
        }
       
        public void fromUserStruct(int module, Object stru){
            POISearchUser.Request request = (POISearchUser.Request)stru;
            // Longitude comes first, so lat 39.9 and lng 116.4 give "116.4,39.9"; module is not
            // read.
            setParam("location", request.lng+","+request.lat);
        }
    }
     
 
}
