/*
 * Forwards a status under op Status.forward. Request sends sid, text, comment, resource and
 * forward_note_id from a StatusForwardUser.Request, plus a module chosen by cscd, and Respond
 * gives back an empty StatusForwardUser.Respond.
 */
package cn.cydatix.t.msg;

//[REQUEST SAMPLE] : xxxx/index.php?&op=Status.forward&module=<文字> &sid=<string>&text=<string>&resource=<string>&comment=<bool>&forward_note_id=<string>

public class StatusForwardInside {

	
	public static class Respond extends BaseGsonStruct{


		/**
		 * Nothing from the reply, including error_code, is copied, so the returned object carries
		 * no data.
		 */
		public Object toUserStruct() {
			StatusForwardUser.Respond resp = new StatusForwardUser.Respond();
			
			return resp;
		}

	}
	

	public static class Request extends BaseHttpStruct{
		public String op = "Status.forward";
		public Request(String url){
			super(url);
			setParam("op", op);
		}
		
		public void fromUserStruct(int cscd, Object userStruct) 
		{		
			StatusForwardUser.Request user = (StatusForwardUser.Request)userStruct;
			
			// A cscd of 2 or 1 picks the module, and other values send none.
			if(2 == cscd){
				setParam("module", "cmcc");
			}
			else if(1 == cscd){
				setParam("module", "sina");
			}
			
			setParam("sid",user.sid);  
			setParam("text",user.text); 
			setParam("comment",user.comment); 
			setParam("resource", user.resource);
			setParam("forward_note_id",user.forward_note_id);
			
		}
	}
	
	
}
