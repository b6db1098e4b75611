/*
 * Response holder for a topic search: result code, message, host and the TopicSearch entries
 * found.
 */
package cn.cydatix.t.domain;

/**
 * topic搜索类
 */
public class MyTopicSearch {
	public String code;
	public TopicSearch[] datas;
	public String host;
	public String msg;
}
