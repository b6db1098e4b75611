/*
 * Caller-side request and result for the subscribed channel list read through ModuleAlreadyInside.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.SyncModule;

import java.util.ArrayList;
import java.util.List;

public class ModuleAlreadyUser {

    public static class Request {
        public String sid;
        public String version;

        public Request(String sid) {
            this.sid = sid;
        }

    }

    public static class Respond {
        /**
         * Created empty and only appended to, so callers never see null.
         */
        public List<SyncModule> data = new ArrayList<SyncModule>();

    }

}
