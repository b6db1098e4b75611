/*
 * Builds the HTTP parameters for unsubscribing from a topic: op at construction, then module, sid
 * and topic_id from a DeleTopicUser.Request. The reply's toUserStruct returns null, so callers get
 * no user-level result.
 */
package cn.cydatix.t.msg;

public class DeleTopicInside
{

    /**********************
     *   data structure
     *********************/
    public static class Request extends BaseHttpStruct
    {
        private final String op = "Users.unsubscribeTopic";

        public Request(String url)
        {
            super(url);
            setParam("op", op);
        }

        @Override
        public void fromUserStruct(int moduleType, Object userStruct)
        {
            // 2: cmcc, 1: sina
            if (moduleType == 2)
            {
                setParam("module", "cmcc");
            } else if (moduleType == 1)
            {
                setParam("module", "sina");
            }
            // The cast comes after the module parameter is set, so a struct of the wrong type
            // throws ClassCastException only after module was added.
            DeleTopicUser.Request user = (DeleTopicUser.Request)userStruct;
            setParam("sid", user.sid);
            setParam("topic_id", user.topic_id);
        }
    }

    public static class Respond extends BaseGsonStruct
    {
        @Override
        public Object toUserStruct()
        {
            return null;
        }

    }

}
