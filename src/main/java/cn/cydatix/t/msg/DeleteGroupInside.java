/*
 * Builds the HTTP parameters for deleting a group from a DeleteGroupUser.Request. op is set at
 * construction, and fromUserStruct adds module, list_id and sid. The reply returns an empty
 * DeleteGroupUser.Respond whatever error_code holds.
 */
package cn.cydatix.t.msg;

/**
 * 删除分组网络请求和返回的inside层数据结构
 * <li>只保留sid和list_id字段作为请求参数</li>
 * @remark Inside层封装对应不同微博的http请求参数,{@code DeleteGroupInside.Request}
 *         和http返回参数{@code DeleteGroupInside.Respond}
 */
public class DeleteGroupInside {

    /**********************
     *   data structure
     *********************/
    public static class Request extends BaseHttpStruct {
        public String op = "Groups.delete";

        public Request(String url) {
            super(url);
            setParam("op", op);
        }

        @Override
        public void fromUserStruct(int moduleType, Object userStruct) {
            // A struct of another type makes this cast throw ClassCastException before any
            // parameter beyond op is set.
            DeleteGroupUser.Request user = (DeleteGroupUser.Request)userStruct;
            // 2: cmcc, 1: sina
            if (2 == moduleType) {
                setParam("module", "cmcc");
            } else if (1 == moduleType) {
                setParam("module", "sina");
            }
            setParam("list_id", user.list_id);
            setParam("sid", user.sid);
        }
    }

    public static class Respond extends BaseGsonStruct {

        @Override
        public Object toUserStruct() {
            return new DeleteGroupUser.Respond();
        }
    }
}
