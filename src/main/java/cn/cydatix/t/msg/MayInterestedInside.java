/*
 * Fetches a page of users the system suggests. Request adds sid and page to the fixed op, with a
 * fixed page size. Respond copies the Friend array into a MayInterestedUser.Respond unless an
 * error code is set.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Friend;

import java.util.Arrays;

/**
 * 系统推荐给您的.
 */
public class MayInterestedInside {

    static public class Request extends BaseHttpStruct{

        public String op = "Users.mayInterested";

        public Request(String serialNumber){
            super(serialNumber);
            setParam("op", op);
        }

        @Override
        public void fromUserStruct(int appid, Object userStruct) {
            // userStruct must be a MayInterestedUser.Request. An appid of 2 or 1 picks the module,
            // and any other appid leaves it out.
            MayInterestedUser.Request t = (MayInterestedUser.Request) userStruct;
            if ( 2 == appid) {
                setParam("module","cmcc");
            } else if ( 1 == appid) {
                setParam("module","sina");
            }

            setParam("sid", t.sid);
            setParam("page", t.page);
            // Page size is fixed at 25, and the user request has no count field that could change
            // it.
            setParam("count", "25" );
        }
    }

    static public class Respond extends BaseGsonStruct {
    	public Friend[] data;

        @Override
        public Object toUserStruct() {
        	MayInterestedUser.Respond resp = new MayInterestedUser.Respond();

            // An error code leaves users empty. With code 0, a null or empty array also gives an
            // empty list.
            if (error_code != 0) {
                resp.errorCode = error_code;
            }
            else {
                if (data != null && data.length > 0) {
                    resp.users.addAll(Arrays.asList(data));
                }
            }
            return resp;
        }
    }
}
