/*
 * Builds a live comment publish call from a LivePublishCommentUser.Request and maps any response
 * to an empty LivePublishCommentUser.Response.
 */
package cn.cydatix.t.msg;

public class LivePublishCommentInside {
    public static class Request extends BaseHttpStruct {
        public String op = "Live.publishComment";

        public Request(String serialNumber) {
            super(serialNumber);
            setParam("op", op);
            // module is fixed to html here, and fromUserStruct ignores appid, so this value is
            // never replaced for this call.
            setParam("module", "html");
        }

        @Override
        public void fromUserStruct(int appid, Object userStruct) {

            // userStruct must be a LivePublishCommentUser.Request; sid, lid, name and text are
            // forwarded unchanged.
            LivePublishCommentUser.Request t = (LivePublishCommentUser.Request) userStruct;

            setParam("sid", t.sid);
            setParam("lid", t.lid);
            setParam("name", t.name);
            setParam("text", t.text);
        }
    }

    public static class Response extends BaseGsonStruct {
        @Override
        public Object toUserStruct() {
            // Neither the response content nor error_code is inspected, so every call yields a
            // new, empty result.
            return new LivePublishCommentUser.Response();
        }
    }
}
