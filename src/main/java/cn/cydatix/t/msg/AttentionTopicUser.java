/*
 * Holds the sid and uid for listing a user's topics, and the TopicEntity list returned, which
 * starts empty.
 */
package cn.cydatix.t.msg;

import java.util.ArrayList;
import java.util.List;

public class AttentionTopicUser {
	public static class Request {
		public String sid;
		public String uid;

		public Request(String sid, String uid) {
			this.sid = sid;
			this.uid = uid;
		}
	}

	public static class Respond {
		public List<TopicEntity> list = new ArrayList<TopicEntity>();
	}
}
