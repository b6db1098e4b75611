/*
 * Builds the HTTP parameters for searching users and converts the parsed reply into a
 * FriendshipsSearchUser.Respond. fromUserStruct adds module, sid, q, page, count, type and uid.
 * toUserStruct copies any decoded Friend array into the friends list without checking error_code.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Friend;

import java.util.Arrays;

/**
 * <pre>
 * 搜索用户，返回用户列表。
 * </pre>
 * 
 */
public class FriendshipsSearchInside
{
	/**********************
	 * data structure
	 *********************/
	public static class Request extends BaseHttpStruct
	{
		public String op = "Friend.search";

		public Request(String url)
		{
			super(url);
			setParam("op", op);
		}

		@Override
		public void fromUserStruct(int moduleType, Object userStruct)
		{
			FriendshipsSearchUser.Request user = (FriendshipsSearchUser.Request) userStruct;
			// 2: cmcc, 1: sina
			if (2 == moduleType)
			{
				setParam("module", "cmcc");
			} else if (1 == moduleType)
			{
				setParam("module", "sina");
			}
			setParam("sid", user.sid);
			setParam("q", user.q);
			setParam("page", user.page);
			setParam("count", user.count);
			// type is sent even though the FriendshipsSearchUser constructor never sets it, so it
			// stays null unless assigned directly.
			setParam("type", user.type);
			setParam("uid", user.uid);
		}
	}

	public static class Respond extends BaseGsonStruct
	{
		public Friend[] data;

		@Override
		public Object toUserStruct()
		{
			FriendshipsSearchUser.Respond user = new FriendshipsSearchUser.Respond();
			if (data != null && data.length > 0)
			{
				user.friends.addAll(Arrays.asList(data));
			}
			return user;
		}

	}
}
