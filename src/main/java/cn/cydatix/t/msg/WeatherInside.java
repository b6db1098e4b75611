/*
 * Fetches weather for a point with "Watermark.getWeather" and module "html". The constructor takes
 * the session id from the signed-in user, falling back to the Sina user, and fromUserStruct adds
 * the location; the decoded WeatherRequestEntity is passed back unchanged.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.components.WeatherRequestEntity;
import cn.cydatix.t.components.WeiBoApplication;

public class WeatherInside {
	public static class Respond extends BaseGsonStruct {

		public WeatherRequestEntity data;

		@Override
		public Object toUserStruct() {
			WeatherUser.Respond r = new WeatherUser.Respond();
			if (data != null) {
				r.data = data;
			}
			return r;
		}

	}

	public static class Request extends BaseHttpStruct {

		public String op = "Watermark.getWeather";

		public Request(String version) {
			super(version);
			setParam("op", op);
			setParam("module", "html");
			// user takes precedence when both are set; when neither is set, no sid is sent.
			if (WeiBoApplication.user != null) {
				setParam("sid", WeiBoApplication.user.sId);
			} else if (WeiBoApplication.sinauser != null) {
				setParam("sid", WeiBoApplication.sinauser.sId);
			}
		}

		@Override
		public void fromUserStruct(int platform, Object req) {
			WeatherUser.Request r = (WeatherUser.Request) req;
			// Longitude comes first: lat 39.9 and lng 116.4 give "116.4,39.9".
			setParam("location", "" + r.lng + "," + r.lat);
		}

	}
}
