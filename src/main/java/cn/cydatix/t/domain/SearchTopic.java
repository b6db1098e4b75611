/*
 * Search response with code, host, msg and a TopicSearch list that starts empty, not null.
 */
package cn.cydatix.t.domain;

import java.util.ArrayList;

public class SearchTopic {
	public String code;
	public String host;
	public String msg;
	public ArrayList<TopicSearch> data = new ArrayList<TopicSearch>();
}
