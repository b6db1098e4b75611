/*
 * Fetches the replies under a root note with op Status.replylist. Request sends sid, root_note_id,
 * count and max_id plus a module chosen by cscd. Respond turns the parsed ConmendFeed into counts
 * and a feed list in a StatusReplylistUser.Respond.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.ConmendFeed;
import cn.cydatix.t.tool.Tools;

import java.util.Arrays;

//回复列表

//[REQUEST] <../index.php?&op=Status.replylist&sid=<string>&root_note_id=<string>&count=<int>&max_id=<string>>

public class StatusReplylistInside {

	
	public static class Request extends BaseHttpStruct{
		public String op = "Status.replylist";
		public Request(String url){
			super(url);
			setParam("op", op);
		}
		
		public void fromUserStruct(int cscd, Object userStruct) 
		{		
			StatusReplylistUser.Request user = (StatusReplylistUser.Request)userStruct;
			
			if(2 == cscd){
				setParam("module", "cmcc");
			}
			else if(1 == cscd){
				setParam("module", "sina");
			}
			
			setParam("sid",user.sid);  
			setParam("root_note_id",user.root_note_id); 
			setParam("count",user.count);	
			setParam("max_id",user.max_id);
		}
	}
	
	public static class Respond extends BaseGsonStruct {

		public ConmendFeed data; 
		
		/**
		 * A non-zero error_code is copied and data is not read.
		 */
		public Object toUserStruct() {
			StatusReplylistUser.Respond resp = new StatusReplylistUser.Respond();
			if (error_code != 0)
			{
				resp.errorCode=error_code;
			}
			else
			{
				// An empty count string becomes "0" before Tools.parseInt, so "" gives 0. data and
				// both count strings must be non-null here, or this throws NullPointerException.
				resp.forward_count=Tools.parseInt(data.forward_count.equals("")? "0" : data.forward_count);
				resp.replies_count=Tools.parseInt(data.replies_count.equals("")? "0" : data.replies_count);
				
				// Comments are copied only when the array is non-null and has at least one entry.
				if (!(data.comment == null || data.comment == null || data.comment.length <= 0))
				{
					resp.feeds.addAll(Arrays.asList(data.comment));				
				}
			}
			return resp;
		}
	}
}
