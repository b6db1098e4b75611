/*
 * Caller-side types for the category list: Respond holds the categories in a list created empty,
 * and Request has no fields.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.WeizhiBoCategory;

import java.util.ArrayList;

public class WeiZhiboCategoryUser {
	public static class Respond {
		public ArrayList<WeizhiBoCategory> categorys;

		public Respond() {
			categorys = new ArrayList<WeizhiBoCategory>();
		}
	}

	public static class Request {

	}
}
