/*
 * Maps an unread-count poll between HeartBeatUnReadUser types and the HTTP message layer. Request
 * sets op in its constructor, then adds module, sid, since_id and csrc from the caller's request.
 * Respond copies the five counters from the HeartBeatModule into a HeartBeatUnReadUser.Respond, or
 * reports an error code instead.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.HeartBeatModule;

public class HeartBeatUnReadInside {
    static public class Request extends BaseHttpStruct {
    
    	public String op = "HeartBeat.unread";
    	
        public Request(String serialNumber) {
            super(serialNumber);
            setParam("op", op);
        }

        @Override
        public void fromUserStruct(int appid, Object userStruct) {
            // userStruct must be a HeartBeatUnReadUser.Request. An appid of 2 or 1 chooses the
            // module value, and other values set none.
            HeartBeatUnReadUser.Request t = (HeartBeatUnReadUser.Request) userStruct;
            if (2 == appid) {
                setParam("module", "cmcc");
            } else if (1 == appid) {
                setParam("module", "sina");
            }

            setParam("sid", t.sid);
            setParam("since_id", t.since_id);
            setParam("csrc", t.csrc);
            
        }
    }

    static public class Respond extends BaseGsonStruct {
        public HeartBeatModule data;

        @Override
        public Object toUserStruct() {
        	HeartBeatUnReadUser.Respond resp = new HeartBeatUnReadUser.Respond();

            if (error_code != 0) {
                resp.errorCode = error_code;
            }else{
            	// If data is null, the first read throws NullPointerException. The exception is
            	// caught here, the stack trace is printed and errorCode becomes -1, with no
            	// counters copied.
            	try {
                    resp.comment = data.comment;
                    resp.follower = data.follower;
                    resp.status = data.status;
                    resp.message = data.message;
                    resp.at = data.at;
                } catch (Exception e) {
                	e.printStackTrace();
                	resp.errorCode = -1;
                }
            }
            return resp;
        }
    }
    
    /**
     * Returns an empty string for null and casts anything else, so a non-String argument throws
     * ClassCastException.
     */
    private static String nullToEmpty(Object obj) {
        if (obj == null) return "";
        else return (String) obj;
    }

}
