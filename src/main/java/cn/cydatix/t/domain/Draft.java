/*
 * Holds a saved draft post's content, picture, creation time, iscmcc string and location.
 */
package cn.cydatix.t.domain;

public class Draft {
	
	public String content;
	public String creattime;
	public String pic;
	public String iscmcc;
	public String location;
	
	/**
	 * Arguments come as content, picture, time, iscmcc, location, which is not field order.
	 */
	public Draft(String con,String p,String ct,String icc,String loc){
		this.content = con;
		this.creattime = ct;
		this.pic = p;
		this.iscmcc = icc;
		this.location = loc;
	}

	@Override
	public String toString() {
		// Leaves iscmcc out of the output.
		return "Draft [content=" + content + ", creattiem="
				+ creattime + ", pic=" + pic +",location=" + location+"]";
	}
	
	

}
