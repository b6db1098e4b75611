/*
 * Carries one item's classname, ids, content, picture, commend fields, model, creation time,
 * feedReplyid and reason as strings, which the single constructor sets together; toString renders
 * every field.
 */
package cn.cydatix.t.domain;

public class PublicObj {
	public String classname;
	public String sid;
	public String cid;
	public String commendori;
	public String content;
	public String pic; 
	public String id;
	public String commend;
	public String model;
	public String createtime;
	public String feedReplyid;
	public String reason;
	/**
	 * Assigns all twelve fields in one call, with arguments in field order, so swapping two
	 * adjacent String arguments still compiles.
	 */
	public PublicObj(String classname, String sid, String cid,
			String commendori, String content, String pic, String id,
			String commend, String model, String createtime,
			String feedReplyid, String reason) {
		this.classname = classname;
		this.sid = sid;
		this.cid = cid;
		this.commendori = commendori;
		this.content = content;
		this.pic = pic;
		this.id = id;
		this.commend = commend;
		this.model = model;
		this.createtime = createtime;
		this.feedReplyid = feedReplyid;
		this.reason = reason;
	}

	/**
	 * Lists every field in declaration order as name=value pairs inside "PublicObj [...]"; null
	 * fields print as the text null.
	 */
	@Override
	public String toString() {
		return "PublicObj [classname=" + classname + ", sid=" + sid + ", cid="
				+ cid + ", commendori=" + commendori + ", content=" + content
				+ ", pic=" + pic + ", id=" + id + ", commend=" + commend
				+ ", model=" + model + ", createtime=" + createtime
				+ ", feedReplyid=" + feedReplyid + ", reason=" + reason + "]";
	}
	
}
