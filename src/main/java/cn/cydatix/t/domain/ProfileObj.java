/*
 * Holds a user profile's ids, names, gender, icon, vtype, province and city as plain strings.
 */
package cn.cydatix.t.domain;

public class ProfileObj {

	public String passId;
	public String user_id;
	public String screenname;
	public String nickname;
	public String gender;
	public String icon;
	public String vtype;
	public String province;
	public String city;
}
