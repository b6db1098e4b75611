/*
 * Holds the inputs for adding a dialog message: the session sid, the message text, and the
 * coordinates lat_ and long_ as strings. The reply type has no fields.
 */
package cn.cydatix.t.msg;

/**
 * <pre>
 * user表示用户接口层所处理的数据结构
 * </pre>
 * 
 */
public class DialogsAddUser {
    public static class Request {
        public String sid;
        public String text; // 信息内容
        public String lat_;
        public String long_;

        public Request(String sid, String text, String lat_, String long_) {
            this.sid = sid;
            this.text = text;
            this.lat_ = lat_;
            this.long_ = long_;
        }
    }

    public static class Respond {
    }
}
