/*
 * Builds a Widget.getWidgetsList request with fornew 1, sync false, csrc and the module chosen by
 * masterOrSpare. toUserStruct turns the returned ModulesList array into the list in
 * AddModuleUser.Respond.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.ModulesList;

import java.util.Arrays;
import java.util.List;

public class AddModuleInside {

	public static class Request extends BaseHttpStruct {
		public String op = "Widget.getWidgetsList";

		public Request(String serialNumber) {
			super(serialNumber);
			this.setParam("op", op);
			// fornew is set at construction and again in fromUserStruct, so it is present even if
			// fromUserStruct is never called.
			this.setParam("fornew", "1");
		}

		@Override
		public void fromUserStruct(int masterOrSpare, Object request) {
			AddModuleUser.Request req = (AddModuleUser.Request) request;
			if (masterOrSpare == 2) {
				this.setParam("module", "cmcc");
			} else if (masterOrSpare == 1) {
				this.setParam("module", "sina");
			}
			this.setParam("fornew", "1");
			// sync and fornew go out as the literal strings "false" and "1"; the fornew and sync
			// fields of AddModuleUser.Request are not read.
			this.setParam("sync", "false");
			this.setParam("csrc", req.csrc);
		}
	}

	public static class Respond extends BaseGsonStruct {
		public ModulesList data[];

		@Override
		public Object toUserStruct() {
			AddModuleUser.Respond res = new AddModuleUser.Respond();
			// A null array gives a Respond with an empty list rather than null, because Respond
			// creates its list up front.
			if (data == null) {
				return res;
			} else {
				List<ModulesList> ulist = Arrays.asList(data);
				// Arrays.asList never returns null; the size check only skips empty arrays.
				if (ulist != null && ulist.size() > 0) {
					res.data.addAll(ulist);
				}
				return res;
			}
		}
	}
}
