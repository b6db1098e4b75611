/*
 * Holds the search inputs (session sid, keyword q, page, count, type and uid) and a reply with the
 * matching users as Friend objects.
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
public class FriendshipsSearchUser
{
	public static class Request
	{
		public String sid;
		public String q;// 搜索的关键字
		public String page;// 第几页
		public String count;// 每页数量
		/*
		 * 查询的类型
		 */
		public String type;
		public String uid;// 用户id

		/**
		 * Does not take type, so callers must assign it separately or it stays null.
		 */
		public Request(String sid, String q, String page, String count,
				String uid)
		{
			this.sid = sid;
			this.q = q;
			this.page = page;
			this.count = count;
			this.uid = uid;
		}

	}

	public static class Respond
	{
		public ArrayList<Friend> friends = new ArrayList<Friend>();
	}
}
