/*
 * Renames a group. Request forwards list_id, name and sid with the fixed op, and Respond hands the
 * returned Group to a ModifyGroupUser.Respond.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Group;

public class ModifyGroupInside {

    static public class Request extends BaseHttpStruct {

        public String op = "Groups.update";

        public Request(String serialNumber) {
            super(serialNumber);
            setParam("op", op);
        }

        @Override
        public void fromUserStruct(int appid, Object userStruct) {
            // userStruct must be a ModifyGroupUser.Request, and module is set only for appid 2 or
            // 1.
            ModifyGroupUser.Request t = (ModifyGroupUser.Request) userStruct;
            if (2 == appid) {
                setParam("module", "cmcc");
            } else if (1 == appid) {
                setParam("module", "sina");
            }

            setParam("list_id", t.list_id);
            setParam("name", t.name);
            setParam("sid", t.sid);
        }
    }

    static public class Respond extends BaseGsonStruct {
        public Group data;

        @Override
        public Object toUserStruct() {
            ModifyGroupUser.Respond resp = new ModifyGroupUser.Respond();
            // data is passed through as is, without checking error_code, so a response without a
            // group gives null here.
            resp.data = data;
            return resp;
        }
    }
}
