/*
 * Builds the HTTP parameters for posting text under op Status.update from a
 * PublishTextUser.Request, adding module, sid, text and the lat/long coordinates. The reply always
 * yields an empty PublishTextUser.Respond.
 */
package cn.cydatix.t.msg;

public class DialogsAddInside {

    /**********************
     *   data structure
     *********************/
    public static class Request extends BaseHttpStruct {
        public String op = "Status.update";

        public Request(String url) {
            super(url);
            setParam("op", op);
        }

        @Override
        public void fromUserStruct(int moduleType, Object userStruct) {
            // The passed struct must be a PublishTextUser.Request; any other type makes this cast
            // throw ClassCastException.
            PublishTextUser.Request user = (PublishTextUser.Request)userStruct;
            // 2: cmcc, 1: sina
            if (2 == moduleType) {
                setParam("module", "cmcc");
            } else if (1 == moduleType) {
                setParam("module", "sina");
            }

            setParam("sid", user.sid);
            setParam("text", user.text);
            setParam("lat", user.lat_);
            setParam("long", user.long_);
        }
    }

    public static class Respond extends BaseGsonStruct {

        @Override
        public Object toUserStruct() {
            return new PublishTextUser.Respond();
        }

    }
}
