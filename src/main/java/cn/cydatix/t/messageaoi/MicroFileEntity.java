/*
 * Entity mapped to the /op-archive-update path; MicroFileActivity is the activity registered for
 * it.
 */
package cn.cydatix.t.messageaoi;

/**
 * 档案更新实体类
 */
public class MicroFileEntity {

	public String cover_src;

	public String category_id;

	public String recommend_reason;

	public String group_id;

	public String name;

	public String id;

	public String create_time;

}
