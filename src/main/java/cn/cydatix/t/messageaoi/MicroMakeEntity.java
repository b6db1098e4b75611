/*
 * Entity mapped to the /op-issue-update path, registered with MakeCoverActivity.
 */
package cn.cydatix.t.messageaoi;

/**
 * 微博制造实体类
 */
public class MicroMakeEntity {

	public String title;
	
	public String introduce;
	
	public String isbn;
	
	public String id;
	
	public String create_time;
}
