/*
 * Flat caller-side login request and result used by LoginInside. The result merges session,
 * profile and upgrade fields so that a caller reads one object.
 */
package cn.cydatix.t.msg;

public class LoginUser {

    public static class Respond {

        /**
         * Zero on success, the server's error code on failure, or -1 when copying the session or
         * profile failed.
         */
        public int errorCode;
        public String sid; // 唯一标识
        public String screenName;
        public String nickName; // 用户昵称
        public String province; // 所在省份
        public String gender; // 性别
        public String userId; // 用户id
        public String vtype; // 认证类型
        public String city; // 城市
        public String icon; // 头像
        public String passId;

        /**
         * These four upgrade fields stay null when the response carries no upgrade object.
         */
        public String force; // 更新是否强制
        public String msg; // 更新提示信息
        public String url; // 更新地址
        public String size; // 升级文件大小

        @Override
        public String toString() {
            // Prints only sid and nickName, and null values print as null.
            return "sid " + sid + " nickName " + nickName;
        }
    }

    public static class Request {
        public String account;
        public String pwd;
        public String activate;
        /**
         * A boxed Boolean, so null can mean not specified; LoginInside omits isback in that case.
         */
        public Boolean backgroup;

        public Request() {
        }

        public Request(String account, String pwd) {
            this.account = account;
            this.pwd = pwd;
        }

        /**
         * Sets only the background flag and leaves account, pwd and activate null; LoginInside
         * then sends isback as "true" or "false".
         */
        public Request(Boolean backgroup) {
            this.backgroup = backgroup;
        }

        public Request(String account, String pwd, String activate) {
            this.account = account;
            this.pwd = pwd;
            this.activate = activate;
        }

    }

}
