/*
 * Loads the category list for op "Live.categoryList" with module "html" and no caller input, and
 * copies the returned array into WeiZhiboCategoryUser.Respond.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.WeizhiBoCategory;

import java.util.Arrays;

public class WeiZhiboCategoryInside {

	public static class Response extends BaseGsonStruct {
		public WeizhiBoCategory[] data;

		@Override
		public Object toUserStruct() {
			WeiZhiboCategoryUser.Respond r = new WeiZhiboCategoryUser.Respond();
			// A non-zero error_code returns the empty list, because the user Respond has no field
			// for the code.
			if (this.error_code != 0) {
			} else {
				if (data != null && data.length > 0) {
					r.categorys.addAll(Arrays.asList(data));
				}
			}
			return r;
		}

	}

	public static class Request extends BaseHttpStruct {

		public String op = "Live.categoryList";

		public Request(String version) {
			super(version);
			setParam("op", op);
			setParam("module", "html");
		}

		/**
		 * Op and module are already set in the constructor, and this request takes no further
		 * parameters.
		 */
		@Override
		public void fromUserStruct(int platform, Object req) {
		}

	}

}
