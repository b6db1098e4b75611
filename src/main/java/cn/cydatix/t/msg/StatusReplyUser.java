/*
 * Caller-side shapes for replying: Request holds sid, text, reply_note_id and forwardFlag as
 * strings, and Respond is an empty type.
 */
package cn.cydatix.t.msg;

// xxxx/index.php?&op=Status.reply&sid=<string>&text=<string>&reply_note_id=<string>&forwardFlag=<bool>

public class StatusReplyUser {

	
	public static class Respond {

	}
	
	public static class Request {
		public String sid;
		public String text;
		public String reply_note_id;
		/**
		 * Held and sent as a string, so the caller supplies the text form of the flag.
		 */
		public String forwardFlag;
		
		public Request(String sid, String text, String reply_note_id, String forwardFlag) {
			this.sid=sid;
			this.text=text;
			this.reply_note_id=reply_note_id;
			this.forwardFlag=forwardFlag;
		}
	}

}
