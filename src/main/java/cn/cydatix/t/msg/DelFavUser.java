/*
 * Carries the session sid and the id of the favorite to delete; the reply type has no fields.
 */
package cn.cydatix.t.msg;

/**
 * <pre>
 * user表示用户接口层所处理的数据结构
 * </pre>
 * @remark 客户端业务在此对象上操作
 * 
 */
public class DelFavUser {

    
    public static class Request{
        public String  sid;
        public String id;
        
        public Request(String  sid,String id){
            this.sid=sid;
            this.id = id;
        }

    }
    
    public static class Respond{

    }
}
