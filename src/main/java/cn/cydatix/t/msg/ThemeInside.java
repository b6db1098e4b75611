/*
 * Fetches the theme list under op Widget.getThemeList and copies the theme array of the parsed
 * ThemeListEntity into a ThemeUser.Respond.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.components.ThemeListEntity;

public class ThemeInside {
	public static class Request extends BaseHttpStruct {
		public String op = "Widget.getThemeList";
		
		public Request(String url) {
			super(url);
			setParam("op", op);
		}
		
		/**
		 * Sends nothing beyond op: cscd and the user struct are ignored, so no module or sid is
		 * added.
		 */
		@Override
		public void fromUserStruct(int cscd, Object userStruct) {
		}
	}
	
	public static class Respond extends BaseGsonStruct {
		public ThemeListEntity data; 
		
		/**
		 * theme stays null when data is null, and error_code is not read.
		 */
		@Override
		public Object toUserStruct() {
			ThemeUser.Respond resp = new ThemeUser.Respond();
			if (data != null)
			{
				resp.theme = data.theme;				
			}
			return resp;
		}
	}

}
