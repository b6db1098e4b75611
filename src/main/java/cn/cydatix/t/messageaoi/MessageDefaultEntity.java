/*
 * Entity mapped to the /op-broadcast path: creation time, content and URL.
 */
package cn.cydatix.t.messageaoi;

public class MessageDefaultEntity {

	public String create_time;
	
	public String content;
	
	public String url;
}
