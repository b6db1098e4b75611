/*
 * Serializable record of one synced channel list, holding owner id, private flag, description,
 * member and subscriber counts, ctime and utime, channel id and name, and image url as strings.
 */
package cn.cydatix.t.domain;

import java.io.Serializable;

public class SyncModule implements Serializable{
	public String user_id;
	public String private_flag;
	public String description;
	public String member_count;
	public String subscriber_count;
	public String ctime;
	public String utime;
	public String channel_id;
	public String channel_name;
	public String imgurl;
	
	
	
	/**
	 * Prints each field as name=value pairs except imgurl, which does not appear in the text.
	 */
	@Override
	public String toString() {
		return "SyncModule [user_id=" + user_id + ", private_flag="
				+ private_flag + ", description=" + description
				+ ", member_count=" + member_count + ", subscriber_count="
				+ subscriber_count + ", ctime=" + ctime + ", utime=" + utime
				+ ", channel_id=" + channel_id + ", channel_name="
				+ channel_name + "]";
	}

}
