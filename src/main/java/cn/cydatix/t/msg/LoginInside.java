/*
 * Converts a login call between LoginUser types and the HTTP message layer. Request sends the
 * account, password, activate value and an optional background flag, and always asks for the
 * profile. Respond flattens the session id, ProfileObj and UpgradeObject into one
 * LoginUser.Respond. Upgrade details are kept even when login fails.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.ProfileObj;
import cn.cydatix.t.domain.UpgradeObject;

public class LoginInside {
	static public class Request extends BaseHttpStruct {
		public String op = "Login.login";

		public Request(String serialNumber) {
			super(serialNumber);
			setParam("op", op);
		}

		@Override
		public void fromUserStruct(int appid, Object userStruct) {
			LoginUser.Request t = (LoginUser.Request) userStruct;
			if (2 == appid) {
				setParam("module", "cmcc");
			} else if (1 == appid) {
				setParam("module", "sina");
			}

			setParam("account", t.account);
			setParam("pwd", t.pwd);
			// profile is always sent as "1", and Respond reads data.profile whenever the error
			// code is 0.
			setParam("profile", "1");
			setParam("activate", t.activate);
			// isback is sent only for a non-null Boolean, as "true" or "false" through string
			// concatenation; the account-and-password constructors leave it unset.
			if (t.backgroup != null) {
				setParam("isback", t.backgroup + "");
			}
		}
	}

	static public class Respond extends BaseGsonStruct {
		public Data data;
		public UpgradeObject upgrade;

		@Override
		public Object toUserStruct() {
			LoginUser.Respond resp = new LoginUser.Respond();
			// Upgrade info is copied before the error check, so a failed login can still carry
			// force, msg, url and size.
			UpgradeObject obj = upgrade;
			if (obj != null) {
				resp.force = obj.force;
				resp.msg = obj.msg;
				resp.url = obj.url;
				resp.size = obj.size;
			}

			if (error_code != 0) {
				resp.errorCode = error_code;
			} else {
				// If data or data.profile is null, the NullPointerException is caught and
				// errorCode becomes -1. Fields copied before the failure stay set: for example, a
				// null profile keeps sid but leaves every profile field null.
				try {
					resp.sid = data.sid;
					resp.screenName = data.profile.screenname;
					resp.nickName = data.profile.nickname;
					resp.province = data.profile.province; // 所在省份
					resp.gender = data.profile.gender; // 性别
					resp.userId = data.profile.user_id;
					resp.vtype = data.profile.vtype;
					resp.city = data.profile.city; // 城市
					resp.icon = data.profile.icon; // 头像
					resp.passId = data.profile.passId;
				} catch (Exception e) {
					e.printStackTrace();
					resp.errorCode = -1;
				}
			}
			return resp;
		}
	}

	/**
	 * Shape of the login data object: the session id and the profile.
	 */
	public static class Data {
		public ProfileObj profile;
		public String sid;

	}
}
