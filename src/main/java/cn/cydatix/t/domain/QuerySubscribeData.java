/*
 * Holds a subscription query result as plain strings: user and channel, subscription details with
 * c_-prefixed counterparts, and location and project ids.
 */
package cn.cydatix.t.domain;

public class QuerySubscribeData {
	public String user_id;
    public String mobile;
    public String channel;

    public String sub_id;
    public String sub_time;
    public String c_gateway;
    public String c_channel;
    public String c_sub_time;
    public String is_sub;

    public String description;
    public String gateway;
    public String proj_id;
    public String province_id;
    public String city_id;
    public String region_id;
}
