/*
 * Maps an AddFavUser.Request onto a Fav.addFav request with sid, id and the module chosen by
 * masterOrSpare; the reply has no fields to copy.
 */
package cn.cydatix.t.msg;

public class AddFavInside {
	public static class Request extends BaseHttpStruct {
		public String op = "Fav.addFav";

		public Request(String serialNumber) {
			super(serialNumber);
			this.setParam("op", op);
		}

		@Override
		public void fromUserStruct(int masterOrSpare, Object request) {
			AddFavUser.Request req = (AddFavUser.Request) request;
			// 2 sets module cmcc and 1 sets sina; other values send no module.
			if (2 == masterOrSpare) {
				this.setParam("module", "cmcc");
			} else if (1 == masterOrSpare) {
				this.setParam("module", "sina");
			}
			this.setParam("sid", req.sid);
			this.setParam("id", req.id);
		}
	}

	public static class Respond extends BaseGsonStruct {
		@Override
		public Object toUserStruct() {
			return new AddFavUser();
		}
	}
}
