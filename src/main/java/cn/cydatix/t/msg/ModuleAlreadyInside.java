/*
 * Reads the user's subscribed channels. Request sends sid and fornew with the fixed op. Respond
 * flattens the lists array of the ModuleAlreadyModle into a ModuleAlreadyUser.Respond.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.ModuleAlreadyModle;

import java.util.Arrays;

public class ModuleAlreadyInside {

	static public class Request extends BaseHttpStruct {
		public String op = "Widget.getSubChannels";

		public Request(String serialNumber) {
			super(serialNumber);
			setParam("op", op);
			// html is only a default: fromUserStruct replaces it for appid 2 or 1, so a request
			// with appid 3 still carries html.
			setParam("module", "html");
		}

		@Override
		public void fromUserStruct(int appid, Object userStruct) {
			ModuleAlreadyUser.Request t = (ModuleAlreadyUser.Request) userStruct;
			if (2 == appid) {
				setParam("module", "cmcc");
			} else if (1 == appid) {
				setParam("module", "sina");
			}
			setParam("fornew", "1");
			setParam("sid", t.sid);
		}
	}

	static public class Respond extends BaseGsonStruct {
		
		public ModuleAlreadyModle data;

		@Override
		public Object toUserStruct() {
			ModuleAlreadyUser.Respond resp = new ModuleAlreadyUser.Respond();

			// Each level is checked for null, so a missing data or lists gives an empty list
			// instead of an exception; error_code is not consulted.
			if (data != null && data.lists != null && data.lists.length > 0) {
				resp.data.addAll(Arrays.asList(data.lists));
			}

			return resp;
		}
	}
}
