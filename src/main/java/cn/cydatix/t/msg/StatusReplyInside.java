/*
 * Posts a reply under op Status.reply. Request sends sid, text, reply_note_id and forwardFlag from
 * a StatusReplyUser.Request, plus a module chosen by cscd. Respond returns a new
 * PublishTextUser.Respond rather than a StatusReplyUser.Respond.
 */
package cn.cydatix.t.msg;

//[REQUEST SAMPLE] :  xxxx xxxx/index.php?&op=Status.reply&sid=<string>&text=<string>&reply_note_id=<string>&forwardFlag=<bool>


public class StatusReplyInside {

	
	public static class Respond extends BaseGsonStruct{


		/**
		 * Neither reply content nor error_code is copied into the returned object.
		 */
		public Object toUserStruct() {
			PublishTextUser.Respond resp = new PublishTextUser.Respond();
			
			return resp;
		}

	}
	

	public static class Request extends BaseHttpStruct{
		public String op = "Status.reply";
		public Request(String url){
			super(url);
			setParam("op", op);
		}
		
		public void fromUserStruct(int cscd, Object userStruct) 
		{		
			StatusReplyUser.Request user = (StatusReplyUser.Request)userStruct;
			
			// Only a cscd of 2 or 1 adds module.
			if(2 == cscd){
				setParam("module", "cmcc");
			}
			else if(1 == cscd){
				setParam("module", "sina");
			}
			
			setParam("sid",user.sid);  
			setParam("text",user.text); 
			setParam("reply_note_id",user.reply_note_id); 
			setParam("forwardFlag",user.forwardFlag);
			
		}
	}
}
