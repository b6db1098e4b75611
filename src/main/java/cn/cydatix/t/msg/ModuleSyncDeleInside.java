/*
 * Unsubscribes the user from a channel. The constructor sets op, and fromUserStruct adds module by
 * appid plus sid and channel_id. Respond produces no result object.
 */
package cn.cydatix.t.msg;

public class ModuleSyncDeleInside {

    static public class Request extends BaseHttpStruct {

        public String op = "Widget.unsubcribeChannel";

        public Request(String serialNumber) {
            super(serialNumber);
            setParam("op", op);
        }

        @Override
        public void fromUserStruct(int appid, Object userStruct) {
            // userStruct must be a ModuleSyncDeleUser.Request. Any appid other than 2 or 1 leaves
            // module unset.
            ModuleSyncDeleUser.Request t = (ModuleSyncDeleUser.Request) userStruct;

            if (appid == 2) {
                setParam("module", "cmcc");
            } else if (appid == 1) {
                setParam("module", "sina");
            }

            setParam("sid", t.sid);
            setParam("channel_id", t.channel_id);
        }
    }

    static public class Respond extends BaseGsonStruct {
        @Override
        public Object toUserStruct() {
            // Callers receive null whatever the response says, so they must not dereference the
            // result.
            return null;
        }
    }
    
  
}
