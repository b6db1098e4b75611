/*
 * Holds the session sid and the profile fields nickname, description and gender for a profile
 * update; the reply type is empty.
 */
package cn.cydatix.t.msg;

/**
 * <pre>
 * 
 * 修改用户信息
 * </pre>
 * 
 */
public class EditInformationUser
{
	public static class Request
	{
		public String sid;
		public String nickname;
		public String description;
		public String gender;

		public Request(String sid, String nickname, String description,
				String gender)
		{
			this.sid = sid;
			this.nickname = nickname;
			this.description = description;
			this.gender = gender;
		}

	}

	public static class Respond
	{

	}

}
