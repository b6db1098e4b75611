/*
 * Fills a message and its sender from a parsed map: from copies text, id, count and create_time,
 * then reads six sender fields from the nested user_info map into the UserInfo object created with
 * the message.
 */
package cn.cydatix.t.domain;

import java.util.HashMap;

public class Message {
	public UserInfo user_info = new UserInfo();
	public String text;
	public String id;
	public String count;
	public String create_time;

	/**
	 * Every value is cast to String, so the map must hold strings under these keys and a HashMap
	 * under user_info; absent plain keys leave their field null.
	 */
	public void from(HashMap<String, Object> p) {
		text = (String) p.get("text");
		id = (String) p.get("id");
		count = (String) p.get("count");
		create_time = (String) p.get("create_time");
		this.user_info.uid = ((HashMap<String, String>) p
				.get("user_info")).get("uid");
		this.user_info.icon = ((HashMap<String, String>) p
				.get("user_info")).get("icon");
		this.user_info.screenname = ((HashMap<String, String>) p
				.get("user_info")).get("screenname");
		this.user_info.nickname = ((HashMap<String, String>) p
				.get("user_info")).get("nickname");
		this.user_info.vtitle = ((HashMap<String, String>) p
				.get("user_info")).get("vtitle");
		this.user_info.vtype = ((HashMap<String, String>) p
				.get("user_info")).get("vtype");

	}

	@Override
	public String toString() {
		// UserInfo has no toString, so user_info prints as Object's default text and vtype is
		// appended after the bracket to show it.
		return "Message [user_info=" + user_info + ", text=" + text + ", id="
				+ id + ", count=" + count + ", create_time=" + create_time
				+ "],vtype=" + this.user_info.vtype;
	}

	public static class UserInfo {
		public String uid;
		public String icon;
		public String screenname;
		public String nickname;
		public String vtitle;
		public String vtype;
	}
}
