/*
 * Sends a nearby-places query as "Location.getNearbyPois" and converts the parsed PoiData into
 * PoiUser.Respond. fromUserStruct chooses the module and then copies every PoiUser.Request field
 * into a parameter of the same name. toUserStruct reports either an error code or the places.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.PoiData;

public class PoiInside {
    public static class Respond extends BaseGsonStruct {

        public PoiData data;
      

        public Object toUserStruct() {
        	 PoiUser.Respond ret = new PoiUser.Respond();
        	// On a nonzero error_code only the code is copied, and ret.data stays the empty
        	// PoiData its field starts with.
        	if (error_code != 0) {
				ret.errorCode = error_code;
			}else {
				 // Only the pois array reference is moved into ret.data; no other PoiData field is
				 // copied.
				 if (data != null && data.pois.length >0) {
					 ret.data.pois=data.pois;
				}
			}
        	 return ret;
        }
    }

    public static class Request extends BaseHttpStruct {
        public String op = "Location.getNearbyPois";

        public Request(String baseUrl) {
            super(baseUrl);
            setParam("op", op);

        }
       
        public void fromUserStruct(int module, Object stru) {
        	PoiUser.Request request = (PoiUser.Request)stru;

            if (1 == module) {
				setParam("module","sina");
			}else if (2 == module) {
				setParam("module","cmcc");
			}
          
            // Fields left null by the shorter PoiUser.Request constructors are handed to setParam
            // as null as well.
            setParam("lat",request.lat);
            setParam("lng",request.lng);
			setParam("range",request.range);
			setParam("q",request.q);
			setParam("category",request.category);
			setParam("count",request.count);
			setParam("page",request.page);
			setParam("sort",request.sort);
			setParam("offset",request.offset);
            setParam("sid",request.sid);
        }
    }

    
}
