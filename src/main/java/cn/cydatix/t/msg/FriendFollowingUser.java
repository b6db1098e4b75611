/*
 * Holds the inputs for a following list request (session sid, uid, page and count) and a reply
 * holding the followed accounts as Friend objects.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Friend;

import java.util.ArrayList;

/**
 * <pre>
 * user表示用户接口层所处理的数据结构
 * </pre>
 * 
 */
public class FriendFollowingUser
{
	public static class Request
	{
		public String sid;
		public String uid;/* 指定用户uid或用户帐号 */
		public String page;/* 第几页 */
		public String count;/* 每页数量 */

		public Request(String sid, String uid, String page, String count)
		{
			this.sid = sid;
			this.uid = uid;
			this.page = page;
			this.count = count;
		}

	}

	public static class Respond
	{
		public ArrayList<Friend> friends = new ArrayList<Friend>();
	}
}
