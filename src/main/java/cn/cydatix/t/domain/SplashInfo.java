/*
 * Describes one splash entry: id, intro, a SplashImg image, platform, and creation, start, end and
 * update time strings.
 */
package cn.cydatix.t.domain;

import cn.cydatix.t.msg.SplashImg;

public class SplashInfo{
	public String id;
	public String intro;
	public SplashImg img_src;
	public String platform;
	public String create_time;
	public String start_time;
	public String end_time;
	public String update_time;
}
