/*
 * Builds the HTTP parameters for fetching the accounts a user follows and converts the parsed
 * reply into a FriendFollowingUser.Respond. fromUserStruct adds module, sid, uid, count and page
 * after op. toUserStruct copies the Friend array into the friends list.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Friend;

import java.util.Arrays;

/**
 * <pre>
 * 该接口访问用户的关注人列表，获取用户的关注列表。返回关注人的详细信息。
 * </pre>
 * 
 */
public class FriendFollowingInside
{
	/**********************
	 * data structure
	 *********************/
	public static class Request extends BaseHttpStruct
	{
		public String op = "Friend.following";

		public Request(String url)
		{
			super(url);
			setParam("op", op);
		}

		@Override
		public void fromUserStruct(int moduleType, Object userStruct)
		{
			FriendFollowingUser.Request user = (FriendFollowingUser.Request) userStruct;
			// 2: cmcc, 1: sina
			if (2 == moduleType)
			{
				setParam("module", "cmcc");
			} else if (1 == moduleType)
			{
				setParam("module", "sina");
			}
			setParam("sid", user.sid);
			setParam("uid", user.uid);
			setParam("count", user.count);
			setParam("page", user.page);
		}
	}

	public static class Respond extends BaseGsonStruct
	{
		public Friend[] data;

		@Override
		public Object toUserStruct()
		{
			FriendFollowingUser.Respond user = new FriendFollowingUser.Respond();

			// error_code is not consulted, and a null or empty data array simply yields an empty
			// friends list.
			if (data != null && data.length > 0)
			{
				user.friends.addAll(Arrays.asList(data));
			}
			return user;
		}
	}

}
