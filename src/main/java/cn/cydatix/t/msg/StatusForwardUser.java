/*
 * Caller-side shapes for forwarding a status: Request holds sid, comment, resource,
 * forward_note_id and text as strings, and Respond is empty.
 */
package cn.cydatix.t.msg;

// xxxx/index.php?&op=Status.forward&sid=<string>&text=<string>&resource=<string>&comment=<bool>&forward_note_id=<string>

public class StatusForwardUser {


	public static class Respond {

		
	}
	
	public static class Request {
		
		public String sid;
		public String comment;
		public String resource;
		public String forward_note_id;
		public String text;

		
		/**
		 * text is the last argument here, so a caller passing it second would swap it with
		 * comment, since both are strings.
		 */
		public Request(String sid, String comment, String resource,String forward_note_id, String text) {
			this.sid=sid;
			this.comment=comment;
			this.resource=resource;			
			this.forward_note_id=forward_note_id;
			this.text=text;
	
	
		}
	}

}
