/*
 * Fetches recommended topics via "Topic.recommandTopics" with the module and sid, and hands the
 * parsed TopicEntity array to RecommandTopicsUser.Respond.
 */
package cn.cydatix.t.msg;

public class RecommandTopicsInside {
	public static class Respond extends BaseGsonStruct{
		
		public TopicEntity[] data;
		
		public Object toUserStruct(){
			RecommandTopicsUser.Respond rsp = new RecommandTopicsUser.Respond();
			// The same array is passed on, not copied; when data is null, rsp.data stays null
			// because its field has no initializer.
			if (null != data) {
				rsp.data = data;				
			}
			return rsp;			
		}
	}
	
	public static class Request extends BaseHttpStruct{

		private String op = "Topic.recommandTopics";
		
		public Request(String baseUrl) {
			super(baseUrl);
			setParam("op", op);
		}
		
		public void fromUserStruct(int module, Object stru){

			if (module == 2) {
			  setParam("module","cmcc");
			}else if (module == 1) {
			  setParam("module","sina");
			}
			RecommandTopicsUser.Request req = (RecommandTopicsUser.Request)stru;
			setParam("sid", req.sid);
		}
	}
}
