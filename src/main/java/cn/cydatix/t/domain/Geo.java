package cn.cydatix.t.domain;

/**
 * Coordinates stay strings; nothing here parses or range-checks them.
 */
public class Geo {
	/**
	 * 纬度 lat
	 */
	public String lat;
	/**
	 * 经度 lon
	 */
	public String lon;
}
