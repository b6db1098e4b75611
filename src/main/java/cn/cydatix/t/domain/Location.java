/*
 * Serializable location value whose fields all start as empty strings, so getters return an empty
 * string rather than null until a setter or constructor stores null.
 */
package cn.cydatix.t.domain;

import java.io.Serializable;

public class Location implements Serializable {
	/**
	 * Fixed version id keeps serialized instances readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 7198571120144662567L;
	/** 地图类型 */
	private String maping = "";
	/** 经度 */
	private String pointX = "";
	/** 纬度 */
	private String pointY = "";
	/** 地点描述 */
	private String locationDesc = "";
	/**
	 * map has no constructor parameter and stays empty unless setMap is called.
	 */
	private String map = "";

	public Location() {
	}

	public Location(String maping, String pointX, String pointY,
			String locationDesc) {
		this.maping = maping;
		this.pointX = pointX;
		this.pointY = pointY;
		this.locationDesc = locationDesc;
	}

	public String getLocationDesc() {
		return locationDesc;
	}

	public String getMap() {
		return map;
	}

	public String getMaping() {
		return maping;
	}

	public String getPointX() {
		return pointX;
	}

	public String getPointY() {
		return pointY;
	}

	public void setLocationDesc(String locationDesc) {
		this.locationDesc = locationDesc;
	}

	public void setMap(String map) {
		this.map = map;
	}

	public void setMaping(String maping) {
		this.maping = maping;
	}

	public void setPointX(String pointX) {
		this.pointX = pointX;
	}

	public void setPointY(String pointY) {
		this.pointY = pointY;
	}
}
