/*
 * Builds a live update post from a LiveUpdateUser.Request. The constructor sets op, and
 * fromUserStruct adds module by appid plus sid, lid, text and name. The reply flag is added only
 * when requested.
 */
package cn.cydatix.t.msg;

public class LiveUpdateInside {
    static public class Request extends BaseHttpStruct {
        public String op = "Status.liveUpdate";

        public Request(String serialNumber) {
            super(serialNumber);
            setParam("op", op);
        }

        @Override
        public void fromUserStruct(int appid, Object userStruct) {

            LiveUpdateUser.Request t = (LiveUpdateUser.Request) userStruct;
            if (2 == appid) {
                setParam("module", "cmcc");
            } else if (1 == appid) {
                setParam("module", "sina");
            }

            setParam("sid", t.sid);
            setParam("lid", t.lid);
            setParam("text", t.text);
            setParam("name", t.name);
            // Only the exact string "1" sends isreply, with that value, and any other value omits
            // it. type must be non-null, because equals is called on it.
            if (t.type.equals("1")) {
                setParam("isreply", t.type);
            }
        }
    }

    static public class Respond extends BaseGsonStruct {

        @Override
        public Object toUserStruct() {
            // Returns a new LiveUpdateUser whatever the response holds, without checking
            // error_code.
            return new LiveUpdateUser();
        }
    }
}
