/*
 * Builds the HTTP parameters for updating a user profile: op at construction, then module, sid,
 * nickname, description and gender from an EditInformationUser.Request. The reply's toUserStruct
 * returns null.
 */
package cn.cydatix.t.msg;

/**
 * <pre>
 * inside表示应用层所直接接触的http返回和请求数据结构
 * </pre>
 * 
 */
public class EditInformationInside
{
    /**********************
     *   data structure
     *********************/
    public static class Request extends BaseHttpStruct
    {
        public String op = "Users.update";

        public Request(String url)
        {
            super(url);
            setParam("op", op);
        }

        @Override
        public void fromUserStruct(int moduleType, Object userStruct)
        {
            EditInformationUser.Request user = (EditInformationUser.Request)userStruct;
            // module is always cmcc here because moduleType is not consulted, so a module type of
            // 1 still sends cmcc.
            setParam("module", "cmcc");
            setParam("sid", user.sid);
            setParam("nickname", user.nickname);
            setParam("description", user.description);
            setParam("gender", user.gender);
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
