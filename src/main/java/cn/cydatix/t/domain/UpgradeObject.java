/*
 * Holds upgrade data: force, msg, size and url, all as plain strings.
 */
package cn.cydatix.t.domain;

public class UpgradeObject {
	public String force;
	public String msg;
	public String size;
	public String url;
}
