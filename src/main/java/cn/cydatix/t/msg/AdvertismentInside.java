/*
 * Builds a Widget.getAds request with platform Android, region_id from the caller's city, sid, pos
 * and csrc. toUserStruct turns the ADInfo array in the reply into AdvertismentUser.Respond's list.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.cache.ADInfo;

import java.util.Arrays;

public class AdvertismentInside {
	public static class Request extends BaseHttpStruct {
		public String op = "Widget.getAds";

		public Request(String serialNumber) {
			super(serialNumber);
			this.setParam("op", op);
		}

		@Override
		public void fromUserStruct(int masterOrSpare, Object request) {
			AdvertismentUser.Request req = (AdvertismentUser.Request) request;
			if (2 == masterOrSpare) {
				this.setParam("pos", "cmcc");
			} else if (1 == masterOrSpare) {
				this.setParam("pos", "sina");
			}
			this.setParam("platform", "Android");
			// The caller's city is sent under the key region_id.
			this.setParam("region_id", req.city);
			this.setParam("sid", req.sid);
			this.setParam("pos", req.pos);
			this.setParam("csrc", req.csrc);
		}
	}

	public static class Respond extends BaseGsonStruct {
		public ADInfo data[];
		@Override
		public Object toUserStruct() {
			AdvertismentUser.Respond res = new AdvertismentUser.Respond();
			// A null array leaves the list empty; otherwise every element, nulls included, is
			// appended in order.
			if (data == null) {
				return res;
			} else {
					res.data.addAll(Arrays.asList(data));
				return res;
			}

		}
	}
}
