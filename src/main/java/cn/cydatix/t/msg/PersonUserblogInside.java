/*
 * Maps a request for the user's own status feed onto "Status.mine" parameters and converts the
 * parsed Feed array into PersonUserblogUser.Respond. fromUserStruct picks the module and copies
 * the paging fields, and toUserStruct reports either an error code or the feeds.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Feed;

import java.util.Arrays;

public class PersonUserblogInside {
    public static class Respond extends BaseGsonStruct{

        public Feed[] data;
       
        public Object toUserStruct(){
        	PersonUserblogUser.Respond ret = new PersonUserblogUser.Respond();
        	// A nonzero inherited error_code is reported alone and the feeds list stays empty; a
        	// null or empty data also leaves it empty.
        	if (error_code != 0) {
				ret.errorCode = error_code;
			}else {
				if (data != null && data.length > 0) {
					ret.feeds.addAll(Arrays.asList(data));
				}
			}
        	return ret;
        }
        
    }

    public static class Request extends BaseHttpStruct{
    	 public String op="Status.mine";
         public Request(String baseUrl){
             super(baseUrl);
             setParam("op", op);
         }
        
        public void fromUserStruct(int module, Object stru){
        	PersonUserblogUser.Request request = (PersonUserblogUser.Request)stru;
        	// Module 1 sends "sina" and 2 sends "cmcc"; any other value adds no module parameter.
        	if (1 == module) {
				setParam("module","sina");
			}else if (2 == module) {
				setParam("module","cmcc");
			}            
            setParam("sid", request.sid);
            setParam("max_id",request.max_id);
            setParam("since_id",request.since_id);
            setParam("count", request.count);
        }
    }
     
    
}
