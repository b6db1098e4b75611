/*
 * Holds sign-in status values as strings: the record id, user_id, canSignIn, continue_num,
 * total_num and updatetime. The request carries no fields.
 */
package cn.cydatix.t.msg;

/**
 * <pre>
 * 获取签到信息
 * </pre>
 * 
 */
public class GetSignInfoUser
{
    public static class Request
    {
    }

    public static class Respond
    {
        public String id;

        public String user_id;

        public String canSignIn;

        public String continue_num;

        public String total_num;

        public String updatetime;
    }
}
