/*
 * Converts a group-list query between the caller's GroupUser types and the HTTP message layer.
 * Request sets the fixed op in its constructor and takes the rest of its parameters from a
 * GroupUser.Request. Respond turns the Group array and error code into a GroupUser.Respond.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Group;

import java.util.Arrays;

public class GroupInside {
    static public class Request extends BaseHttpStruct{
        public String op = "Friend.getGroupList";

        public Request(String serialNumber){
            super(serialNumber);
            setParam("op", op);
        }

        @Override
        public void fromUserStruct(int appid, Object userStruct) {
            // userStruct must be a GroupUser.Request, or the cast throws ClassCastException. An
            // appid of 2 or 1 picks the module value, and any other appid leaves module unset.
            GroupUser.Request t = (GroupUser.Request) userStruct;
            if (2 == appid) {
                setParam("module", "cmcc");
            } else if (1 == appid) {
                setParam("module", "sina");
            }

            setParam("sid", t.sid);
            setParam("csrc", t.csrc);
        }
    }

    static public class Respond extends BaseGsonStruct {
    	public Group[] data;

        @Override
        public Object toUserStruct() {
            GroupUser.Respond resp = new GroupUser.Respond();

            // A nonzero error code wins, so groups stays empty even when data holds entries. With
            // code 0, a null or empty data array also gives an empty list.
            if (error_code != 0) {
                resp.errorCode = error_code;
            }
            else {
                if (data != null && data.length > 0) {
                    resp.groups.addAll(Arrays.asList(data));
                }
            }
            return resp;
        }
    }
}
