/*
 * Caller-side shapes for the splash call: Request names a platform and an optional csrc, and
 * Respond lists SplashInfo entries.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.SplashInfo;

import java.util.ArrayList;
import java.util.List;

public class SplashUser {

	public static class Request {
		public String platform;
		public String csrc;
		
		/**
		 * Leaves csrc null.
		 */
		public Request(String platform) {
			this.platform = platform;
		}	
		
		public Request(String platform,String csrc) {
			this.platform = platform;
			this.csrc=csrc;
		}	
		@Override
		public String toString() {
			// Includes only platform, so "abc" gives "splashabc" and csrc does not appear.
			return "splash"+platform;
		}
	}
	
	public static class Respond {
		public List<SplashInfo> data = new ArrayList<SplashInfo>();
	}
}
