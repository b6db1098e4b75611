/*
 * Removes members from a list via "Groups.removeMembers". It copies list_id, uids and sid from
 * RemoveGroupMemberUser.Request after choosing the module, with 2 as "cmcc" and 1 as "sina", and
 * the reply becomes an empty Respond.
 */
package cn.cydatix.t.msg;

public class RemoveGroupMemberInside {
	
	public static class Respond extends BaseGsonStruct{

		public Object toUserStruct() {		
			return new RemoveGroupMemberUser.Respond();
		}
		
	}
	
	public static class Request extends BaseHttpStruct{
		
        public String op = "Groups.removeMembers";
        public Request(String baseUrl) {
			super(baseUrl);
			setParam("op", op);
		}
       
        public void fromUserStruct(int module, Object stru){
        	RemoveGroupMemberUser.Request request = (RemoveGroupMemberUser.Request)stru;
            if (2 == module) {
				setParam("module","cmcc");				
			}else if (1 == module) {
				setParam("module","sina");				
			}
          
            setParam("list_id", request.list_id);           
            setParam("uids", request.uids);
            setParam("sid", request.sid);               
        }
		
	}

}
