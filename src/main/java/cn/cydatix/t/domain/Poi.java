/*
 * Holds one nearby place as plain string fields. Only title has a getter, and poi_street_address
 * has no setter.
 */
package cn.cydatix.t.domain;

/**
 * A place near the user, as Location.getNearbyPois sends it.
 */
public class Poi {
	public String title;
	public String address;
	public String poi_street_address;
	public String checkin_user_num;
	/**
	 * 图标地址
	 */
	public String icon;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCheckin_user_num(String checkin_user_num) {
		this.checkin_user_num = checkin_user_num;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
