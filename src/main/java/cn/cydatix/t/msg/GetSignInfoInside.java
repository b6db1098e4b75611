/*
 * Builds the HTTP parameters for reading sign-in status and copies the parsed SignData into a
 * GetSignInfoUser.Respond. The sid comes from session objects held statically in WeiBoApplication,
 * not from the passed struct.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.SignData;

public class GetSignInfoInside
{
	/**********************
	 * data structure
	 *********************/
	public static class Request extends BaseHttpStruct
	{
		public String op = "Users.getSignInInfo";

		public Request(String url)
		{
			super(url);
			setParam("op", op);
		}

		@Override
		public void fromUserStruct(int moduleType, Object userStruct)
		{
			GetSignInfoUser.Request user = (GetSignInfoUser.Request) userStruct;

			// 2: cmcc, 1: sina
			if (2 == moduleType)
			{
				setParam("module", "cmcc");
				// Type 2 reads the sid from WeiBoApplication.user and type 1 from sinauser; any
				// other value sends neither module nor sid.
				setParam("sid", WeiBoApplication.user.sId);
			} else if (1 == moduleType)
			{
				setParam("module", "sina");
				setParam("sid", WeiBoApplication.sinauser.sId);
			}
		}
	}

	public static class Respond extends BaseGsonStruct
	{
		public SignData data;

		@Override
		public Object toUserStruct()
		{
			GetSignInfoUser.Respond info = new GetSignInfoUser.Respond();
			if (error_code == 0)
			{
				// A null data makes the first assignment throw; the exception is printed and the
				// reply keeps null fields, as it also does when error_code is nonzero.
				try
				{
					info.canSignIn = data.canSignIn;
					info.continue_num = data.continue_num;
					info.id = data.id;
					info.total_num = data.total_num;
					info.updatetime = data.updatetime;
					info.user_id = data.user_id;
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			return info;
		}
	}
}
