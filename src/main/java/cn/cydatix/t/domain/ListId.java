/*
 * Wraps a single list_id string, with no other state or behavior.
 */
package cn.cydatix.t.domain;

public class ListId {
	/**
	 * 列表id
	 */
	public String list_id;
}
