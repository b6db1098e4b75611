/*
 * Serializable pair of a user's uid and nickname strings.
 */
package cn.cydatix.t.domain;

import java.io.Serializable;

public class SimpleUser implements Serializable{
	/**
	 * 此类中需要用用户的唯一id
	 */
	public String uid;
	public String nickname;
}
