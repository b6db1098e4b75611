/*
 * Caller-side shapes for the theme list: an empty Request, and a Respond holding a ThemeEntity
 * array.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.components.ThemeEntity;

public class ThemeUser {
	public static class Request {		
		public Request(){
		}
		
	}
	
	public static class Respond {
		public ThemeEntity[] theme;
	}
}
