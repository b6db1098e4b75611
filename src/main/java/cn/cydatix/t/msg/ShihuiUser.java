/*
 * Caller-side shapes for the QR code call: Request gathers mobile, account, password and sign, and
 * Respond holds a Shihui with qr and token plus an error code.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Shihui;

public class ShihuiUser {

    public static class Request {
        public String mobile;
        public String account;
        public String password;
        public String sign;

        public Request(String mobile, String account, String password, String sign) {
            this.mobile = mobile;
            this.account = account;
            this.password = password;
            this.sign = sign;
        }

        @Override
        public String toString() {
            // Joins the parts with no separator, so mobile "123" and account "ab" give
            // "shihui123ab". Password and sign are left out.
            return "shihui" + mobile + account;
        }

    }

    public static class Respond {
        /**
         * Created up front so toUserStruct can write qr and token into it without a null check.
         */
        public Shihui shihui = new Shihui();
        public int errorCode;
    }
}
