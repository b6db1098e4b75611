package cn.cydatix.t.domain;

/**
 * One hit of Search.searchTopic. flag is client-only: whether the topic is on the home list.
 */
public class TopicSearch {
	public String topic_id;
	public String topic_name;
	public String feed_total_count;
	// 订阅用户数
	public String follow_count;
	// 最近一次发广播的时间
	public String update_time;
	public boolean flag;

	public String getTopic_id() {
		return topic_id;
	}

	public String getTopic_name() {
		return topic_name;
	}
}
