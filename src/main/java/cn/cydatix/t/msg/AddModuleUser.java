/*
 * Holds the csrc for a widget list request and the ModulesList items returned.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.ModulesList;

import java.util.ArrayList;
import java.util.List;

public class AddModuleUser {
	public static class Request {
		/**
		 * fornew and sync default to 1 and false, the same values AddModuleInside sends.
		 */
		public int fornew = 1;
		public boolean sync = false;
		public String csrc;

		public Request() {
		}

		public Request(String csrc) {
			this.csrc = csrc;
		}

		@Override
		public String toString() {
			// With the defaults this gives "addmoduleuser1false"; csrc plays no part in the text.
			return "addmoduleuser" + fornew + sync;
		}

	}

	public static class Respond {
		public Respond() {
		}

		/**
		 * Starts as an empty list so callers can add to it without a null check.
		 */
		public List<ModulesList> data = new ArrayList<ModulesList>();
	}
}
