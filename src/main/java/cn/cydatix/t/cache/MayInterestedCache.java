/*
 * A row of the may-interested user cache that converts to and from Friend. fromFriend copies every
 * field except time, which the caller stamps separately. toFriend maps uid to user_id and
 * following/follower to followings_count/followers_count. time is left out of the result.
 */
package cn.cydatix.t.cache;

import cn.cydatix.t.domain.Friend;

public class MayInterestedCache {
	public String uid;
	public String relation;
	public String icon;
	public String screenname;
	public String nickname;
	public String vtitle;
	public String vtype;
	public String following;
	public String follower;
	public String statues;
	public String last_status;
	public long time;//查询的时间唯一标识 一个用户会分页  分页是 同一个时间 不同的count
	
	public MayInterestedCache() {
		super();
	}
	
	public MayInterestedCache(String uid, String relation, String icon, String screenname, String nickname,
							  String vtitle, String vtype, String following, String follower, String statues, String last_status,
							  long time) {
		super();
		this.uid = uid;
		this.relation = relation;
		this.icon = icon;
		this.screenname = screenname;
		this.nickname = nickname;
		this.vtitle = vtitle;
		this.vtype = vtype;
		this.following = following;
		this.follower = follower;
		this.statues = statues;
		this.last_status = last_status;
		this.time = time;
	}
	
	/**
	 * uid, nickname, following and follower are read through getters; the other fields are read
	 * directly. time is not touched.
	 */
	public void fromFriend(Friend friend) {
		uid = friend.getUid();
		relation = friend.relation;
		icon = friend.icon;
		screenname = friend.screenname;
		nickname = friend.getNickName();
		vtitle = friend.vtitle;
		vtype =friend.vtype;
		following = friend.getFollowing();
		follower = friend.getFoolower();
		statues = friend.statues;
		last_status = friend.last_status;
	}
	
	/**
	 * A new Friend is built on each call, and only the fields listed here are filled.
	 */
	public Friend toFriend() {
		Friend mFriend = new Friend();
		mFriend.user_id = uid;
		mFriend.relation = relation;
		mFriend.icon = icon;
		mFriend.screenname = screenname;
		mFriend.nickname = nickname;
		mFriend.vtitle = vtitle;
		mFriend.vtype = vtype;
		mFriend.followings_count = following;
		mFriend.followers_count = follower;
		mFriend.statues = statues;
		mFriend.last_status = last_status;
		return mFriend;
	}
}
