/*
 * Holds the session sid and pic value for an avatar upload, and a reply holding the resulting
 * EditIcon, which starts as a new instance.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.EditIcon;

/**
 * user表示用户接口层所处理的数据结构
 * <p>
 * @remark 请注意，不能依赖底层数据结构的接口！！！客户端API为中间层，此接口只能依赖中间层！！！
 * 
 */
public class EditImageUser
{
	public static class Request
	{

		public String sid;
		public String pic;

		public Request(String sid, String pic)
		{
			this.sid = sid;
			this.pic = pic;
		}
	}

	public static class Respond
	{
		public EditIcon icons;

		public Respond()
		{
			icons = new EditIcon();
		}

	}
}
