package cn.cydatix.t.domain;

public class ConmendFeed {
	
	public String forward_count; //热转评
	public Feed[] comment; //热评论
	public String replies_count; //热评论数

}
