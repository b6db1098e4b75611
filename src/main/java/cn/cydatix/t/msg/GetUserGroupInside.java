/*
 * Builds the HTTP parameters for listing a user's groups from a GetUserGroupUser.Request and hands
 * the parsed ListId array to a GetUserGroupUser.Respond. fromUserStruct adds module, uid and sid
 * after the op set at construction.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.ListId;

/**
 * <pre>
 * 获取用户分组
 * </pre>
 * 
 */
public class GetUserGroupInside
{

    /**********************
     * data structure
     *********************/
    public static class Request extends BaseHttpStruct
    {
        public String op = "Groups.listed";

        public Request(String url)
        {
            super(url);
            setParam("op", op);
        }

        @Override
        public void fromUserStruct(int moduleType, Object userStruct)
        {
            GetUserGroupUser.Request user = (GetUserGroupUser.Request) userStruct;
            // 2: cmcc, 1: sina
            if (2 == moduleType)
            {
                setParam("module", "cmcc");
            } else if (1 == moduleType)
            {
                setParam("module", "sina");
            }
            setParam("uid", user.uid);
            setParam("sid", user.sid);
        }
    }

    public static class Respond extends BaseGsonStruct
    {
        public ListId[] data;

        @Override
        public Object toUserStruct()
        {
            GetUserGroupUser.Respond user = new GetUserGroupUser.Respond();
            // The array reference is handed over without checking error_code, so data is null when
            // the reply held no decoded array.
            user.data = data;
            return user;
        }
    }
}
