/*
 * Holds a heartbeat result: a message plus follower, at, comment and status strings.
 */
package cn.cydatix.t.domain;

public class HeartBeatModule {
	/**
	 * 心跳描述
	 */
	public String message;
	/**
	 * "0":没有提醒；"1":有新提醒
	 */
	public String follower;
	public String at;
	public String comment;
	public String status;


}
