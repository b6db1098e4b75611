/*
 * Holds update notice data: msg, url, force and size, all as strings.
 */
package cn.cydatix.t.domain;

public class MsgUpdate {
	public String msg;
	public String url;
	public String force;
	public String size;
}
