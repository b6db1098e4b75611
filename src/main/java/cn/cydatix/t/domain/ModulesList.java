package cn.cydatix.t.domain;

/**
 * Plain holder; every field stays null until assigned.
 */
public class ModulesList {
	/**
	 * 列表名称
	 */
	public String title; 
	/**
	 * 列表描述
	 */
	public String desc; 
	/**
	 * 列表高清图 
	 */
	public String imgurl; 
	/**
	 * 列表ID
	 */
	public String id;
	/**
	 * 列表名字
	 */
	public String moduleName;
	/**
	 * 是否已经添加  0 未添加  1 已添加
	 */
	public String state;
}
