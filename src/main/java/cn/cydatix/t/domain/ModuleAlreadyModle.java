/*
 * Groups a user id and a count string with an array of SyncModule entries.
 */
package cn.cydatix.t.domain;

public class ModuleAlreadyModle {
	public String user_id;
	public String count;
	public SyncModule[] lists;
	
}
