/*
 * Plain holders for a topic search: Request carries the session id, keyword and paging strings
 * that TopicSearchInside.Request sends, and Respond gets the mapped error code or results.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.TopicSearch;

public class TopicSearchUser {
	public static class Respond {
		public int errorCode;
		public TopicSearch[] data;

		@Override
		public String toString() {
			return "";
		}
	}

	public static class Request {
		public Request() {
		}

		public Request(String sid, String keyword, String offset, String len) {
			this.sid = sid;
			this.keyword = keyword;
			this.offset = offset;
			this.len = len;
		}

		public String sid;
		public String keyword;
		public String offset;
		public String len;

	}
}
