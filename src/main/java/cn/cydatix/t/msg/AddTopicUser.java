/*
 * Holds the sid and topic name for subscribing to a topic, and the TopicEntity array that comes
 * back.
 */
package cn.cydatix.t.msg;

public class AddTopicUser {
	public static class Respond {
		public TopicEntity entity[];
	}

	public static class Request {
		public String sid;
		public String topic_name;

		/**
		 * The name argument is stored as topic_name, the key AddTopicInside sends.
		 */
		public Request(String sid, String name) {
			this.sid = sid;
			this.topic_name = name;
		}
	}
}
