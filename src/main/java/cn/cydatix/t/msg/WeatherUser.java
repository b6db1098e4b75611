/*
 * Holds the coordinates sent for a weather lookup and the weather entity returned for them.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.components.WeatherRequestEntity;

public class WeatherUser {
	public static class Respond {
		public WeatherRequestEntity data;

	}

	public static class Request {
		/**
		 * Arguments are latitude then longitude, the reverse of the order used in the location
		 * parameter.
		 */
		public Request(double lat, double lng) {
			this.lat = lat;
			this.lng = lng;
		}

		public double lat;
		public double lng;
	}

}
