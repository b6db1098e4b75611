/*
 * Publishes a status whose text begins with @-mentions, using the "Status.update" operation.
 * fromUserStruct picks the module and the separator together, builds the text, and then adds the
 * session and coordinates. The reply carries nothing back.
 */
package cn.cydatix.t.msg;

public class PublishAtTextInside {
    public static class Respond extends BaseGsonStruct {

        public Object toUserStruct() {
            return new PublishAtTextUser.Respond();
        }
    }

    public static class Request extends BaseHttpStruct {
        public String op = "Status.update";

        public Request(String baseUrl) {
            super(baseUrl);
            setParam("op", op);
        }

        public void fromUserStruct(int module, Object stru) {
            PublishAtTextUser.Request request = (PublishAtTextUser.Request) stru;
            String split = "";
            // The separator depends on module: ":" for 2, " " for 1, and empty for any other
            // value.
            if (2 == module) {
                setParam("module", "cmcc");
                split = ":";
            } else if (1 == module) {
                setParam("module", "sina");
                split = " ";
            }

            // prefix the text with "@user" mentions, separated per module
            String atListStr = "";
            if (request.users != null) {
                // For example, users ["a","b"] with text "hi" give "@a @b hi" for module 1 and
                // "@a:@b:hi" for module 2; null users leave the text alone.
                for (String user : request.users) {
                    atListStr += "@" + user + split;
                }
            }
            atListStr += request.text;
            setParam("sid", request.sid);
            setParam("text", atListStr);
            setParam("lat", request.lat_);
            setParam("long", request.long_);
        }
    }

}
