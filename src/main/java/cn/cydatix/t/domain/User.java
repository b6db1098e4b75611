package cn.cydatix.t.domain;

import java.io.Serializable;

/**
 * A logged-in account, cmcc or sina. It is rebuilt from the stored login on start
 * (Tools.checkAppUser) and passed between screens as a Serializable extra.
 */
public class User implements Serializable {
	public String sId;
	public String userId;
	public String nickName;
	public String username;
	public String password;
	public String passId;
	public String icon;
	public String city;
	// 1 sina, 2 cmcc
	public int type;

	// Unread counts
	public int status_unread;
	public int follower_unread;
	public int at_unread;
	public int comment_unread;
	public int message_unread;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
