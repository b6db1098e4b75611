/*
 * Holds the sid, city, pos and csrc for an ad request. The four constructors fill progressively
 * more of these and leave the rest null, and BaseHttpStruct drops null values when it renders the
 * request.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.cache.ADInfo;

import java.util.ArrayList;
import java.util.List;

public class AdvertismentUser {
	public static class Request {
		public Request() {
		}

		public Request(String sid, String city) {
			this.sid = sid;
			this.city = city;
		}

		public Request(String sid, String city, String pos) {
			this.sid = sid;
			this.city = city;
			this.pos = pos;
		}

		public Request(String sid, String city, String pos, String csrc) {
			this.sid = sid;
			this.city = city;
			this.pos = pos;
			this.csrc = csrc;
		}

		public String sid;
		public String city;
		public String pos;
		public String csrc;

		@Override
		public String toString() {
			// Only pos feeds the text, e.g. pos "top" gives "avtisetop" and a null pos gives
			// "avtisenull".
			return "avtise" + pos;
		}
	}

	public static class Respond {
		/**
		 * Starts empty so AdvertismentInside can append to it directly.
		 */
		public List<ADInfo> data = new ArrayList<ADInfo>();
	}
}
