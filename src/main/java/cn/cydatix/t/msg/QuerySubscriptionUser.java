/*
 * Caller-side request and reply for the subscription query; QuerySubscriptionInside fills
 * errorCode and data.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.QuerySubscribeData;

public class QuerySubscriptionUser {
    public static class Respond{

        public int errorCode;
        public String module;
        public QuerySubscribeData data = new QuerySubscribeData();
        public String msg;
    }

    public static class Request{
        

        public String sid;
        
        public Request(String sid){
           
            this.sid = sid;
        }
        /**
         * Leaves sid null, and that value is then passed to setParam as sid.
         */
        public Request(){

        }


    }
}
