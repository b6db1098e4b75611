/*
 * Holds a user's uid, screen name and nickname as plain strings.
 */
package cn.cydatix.t.domain;

public class MetionsInfo {
	/**
	 * 用户uid
	 */
	public String uid;
	/**
	 * 用户昵称
	 */
	public String screenname;
	public String nickname;
}
