/*
 * Carries the session sid and the topic_id to unsubscribe from; the reply type is empty.
 */
package cn.cydatix.t.msg;

public class DeleTopicUser
{
    public static class Request
    {
        public String sid;
        public String topic_id;

        public Request(String sid, String topic_id)
        {
            this.sid = sid;
            this.topic_id = topic_id;
        }

    }

    public static class Respond
    {

    }
}
