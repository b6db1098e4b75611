/*
 * Holds one user or contact record that can be filled in two shapes: one constructor takes
 * user_id, following, follower and phone details, another takes uid, icon, names and pinyin. The
 * getters reconcile the paired fields, so callers get a value whichever shape filled the object.
 * setpinyin derives sort keys from the nickname through Tools.getPinyinObj and PinyinBoj, and
 * toSimpleUser reduces the record to nickname and resolved uid.
 */
package cn.cydatix.t.domain;

import cn.cydatix.t.tool.Tools;

import java.io.Serializable;

public class Friend implements Serializable {

	public String vtitle;
	public String vtype;
	public String last_status;
	public String user_id;
	public String uid;
	public String icon;
	public String screenname;
	public String nickname;
	public String followings_count;
	public String following;
	public String followers_count;
	public String follower;
	public String statues;
	public String relation;
	public boolean flag = false;
	// 拼音字段
	public String pinyin;
	public String firstPinyin;

	public String mobile;
	public String phoneName;

	public Friend() {
	}

	public Friend(String firstPinyin) {
		this.firstPinyin = firstPinyin;
	}

	public Friend(String user_id, String following, String follower,
			String mobile, String phoneName) {
		this.user_id = user_id;
		this.following = following;
		this.follower = follower;
		this.mobile = mobile;
		this.phoneName = phoneName;
	}

	public Friend(String uid, String icon, String screenname, String nickname,
			String pinyin, String firstPinyin) {
		this.uid = uid;
		this.icon = icon;
		this.screenname = screenname;
		this.nickname = nickname;
		this.pinyin = pinyin;
		this.firstPinyin = firstPinyin;

	}

	/**
	 * Falls back to followings_count when following is null; getFoolower does the same with
	 * followers_count, and getUid prefers user_id over uid.
	 */
	public String getFollowing() {
		return following == null ? followings_count : following;
	}

	public String getFoolower() {
		return follower == null ? followers_count : follower;
	}

	/** 桌面启动时icon换成高清的 */
	public String getLaucherIcon() {
		// At most one rewrite is made: a 48x48 URL is changed and the 50-size checks are skipped,
		// otherwise /50x50/ is tried before /50/. Example: .../50/a.jpg becomes .../180/a.jpg,
		// while null or unmatched URLs come back unchanged.
		String icon = this.icon;
		if (icon != null) {
			if (icon.indexOf("48x48") != -1) {
				icon = icon.replace("48x48", "120x120");

			} else {
				if (icon.indexOf("/50x50/") != -1) {
					icon = icon.replace("/50x50/", "/180x180/");
				} else if (icon.indexOf("/50/") != -1) {
					icon = icon.replace("/50/", "/180/");
				}
			}
		}
		return icon;
	}

	public String getNickName() {
		// A nickname of only whitespace counts as missing, so screenname is returned instead.
		if (nickname != null && !nickname.trim().equals("")) {
			return nickname;
		}
		return screenname;
	}

	public String getUid() {
		return user_id == null ? uid : user_id;
	}

	public String getVtype() {
		return vtype;
	}

	public void setVtype(String vtype) {
		this.vtype = vtype;
	}

	/**
	 * Returns this so the call can be chained; firstPinyin is lower-cased, so a fullname starting
	 * with Z gives z, and it stays null when PinyinBoj found no first letter.
	 */
	public Friend setpinyin() {
		PinyinBoj p = Tools.getPinyinObj(nickname + "");
		pinyin = p.fullname;
		if (p.firstname == null) {
			firstPinyin = null;
		} else {
			firstPinyin = p.firstname.toLowerCase();
		}
		return this;
	}
	
	public SimpleUser toSimpleUser(){
		SimpleUser user = new SimpleUser();
		user.nickname = this.nickname;
		user.uid = this.getUid();
		return user;
	}

	@Override
	public String toString() {
		return "Friend [user_id=" + user_id + ", uid=" + uid + ", relation="
				+ relation + ", icon=" + icon + ", screenname=" + screenname
				+ ", nickname=" + nickname + ", vtitle=" + vtitle + ", vtype="
				+ vtype + ", followings_count=" + followings_count
				+ ", following=" + following + ", followers_count="
				+ followers_count + ", follower=" + follower + ", statues="
				+ statues + ", last_status=" + last_status + ", flag=" + flag
				+ ", pinyin=" + pinyin + ", firstPinyin=" + firstPinyin
				+ ", mobile=" + mobile + ", phoneName=" + phoneName + "]";
	}
}
