/*
 * Holds the request for creating a group, made of a group name and a session sid, and the reply
 * that carries the created Group in data.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Group;

/**
 * 创建分组向用户请求和返回消息
 * @remark nothing
 * 
 */
public class CreateGroupUser {

    public static class Request {
        public String  name; // 组名
        public String  sid;

        public Request(String name, String sid) {
            this.name = name;
            this.sid = sid;
        }

    }
    
    public static class Respond {
        public Group data;

    }
}
