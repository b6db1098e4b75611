/*
 * Maps a private-message conversation query onto "Message.conversation" parameters and turns the
 * parsed Conversation array into a list for PmconversationUser.Respond. fromUserStruct adds the
 * module, the paging fields and uid, and toUserStruct copies the entries.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Conversation;

import java.util.Arrays;

public class PmconversationInside {
    public static class Respond extends BaseGsonStruct{

        public Conversation[] data;
    
        public Object toUserStruct(){
        	PmconversationUser.Respond ret = new PmconversationUser.Respond();
        	// The inherited error_code is not checked here; a null or empty data yields an empty
        	// list.
        	if (data != null && data.length > 0) {
				ret.data.addAll(Arrays.asList(data));
			}
        	return ret;
        }
        
    }

    public static class Request extends BaseHttpStruct{
    	public String op = "Message.conversation";
    	
        public Request(String baseUrl){
            super(baseUrl);
            setParam("op", op);

        }
      
        public void fromUserStruct(int module, Object stru){
        	PmconversationUser.Request request = (PmconversationUser.Request)stru;

            // 1 maps to "sina" and 2 to "cmcc"; other values send no module.
            if (1 == module) {
				setParam("module","sina");
			}else if (2 == module) {
				setParam("module","cmcc");
			}
            
            setParam("sid", request.sid);
            setParam("count",request.count);
            setParam("since_id",request.since_id);
            setParam("max_id",request.max_id);
            setParam("uid",request.uid);
        }
    }

    
    
}
