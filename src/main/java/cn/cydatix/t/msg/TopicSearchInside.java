/*
 * Converts a topic search between the app's TopicSearchUser types and the wire form. Request turns
 * the caller's fields into "Search.searchTopic" parameters after the constructor has set op, and
 * Respond maps the decoded reply back.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.TopicSearch;

public class TopicSearchInside {

	public static class Respond extends BaseGsonStruct {
		public TopicSearch[] data;

		@Override
		public Object toUserStruct() {
			// A non-zero error_code carries only the code and leaves data null; a zero code with a
			// null array also leaves data null.
			TopicSearchUser.Respond r = new TopicSearchUser.Respond();
			if (this.error_code != 0) {
				r.errorCode = error_code;
			} else if (this.data != null) {
				r.data = this.data;
			}
			return r;
		}
	}

	class MyTopic {
		public String topic_id;
		public String topic_name;
		public String feed_total_count;
		// 订阅用户数
		public String follow_count;
		// 最近一次发广播的时间
		public String update_time;
	}

	public static class Request extends BaseHttpStruct {

		public String op = "Search.searchTopic";

		public Request(String version) {
			super(version);
			setParam("op", op);
		}

		@Override
		public void fromUserStruct(int platform, Object req) {
			TopicSearchUser.Request r = (TopicSearchUser.Request) req;
			// Platform 2 sends module "cmcc" and 1 sends "sina"; any other value sends no module.
			if (2 == platform) {
				setParam("module", "cmcc");
			} else if (1 == platform) {
				setParam("module", "sina");
			}
			setParam("sid", r.sid);
			setParam("keyword", r.keyword);
			setParam("offset", r.offset);
			setParam("len", r.len);

		}

	}
}
