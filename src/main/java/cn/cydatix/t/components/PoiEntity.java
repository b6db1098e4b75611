package cn.cydatix.t.components;

/**
 * Public mutable fields with no validation; dis has no unit fixed here.
 */
public class PoiEntity {
	/**
	 * 地点名称
	 */
	public String name;
	
	/**
	 * 地址
	 */
	public String addr;
	
	/**
	 * 电话
	 */
	public String tel;
	
	/**
	 * 所在地x坐标
	 */
	public double x;
	
	/**
	 * 所在地y坐标
	 */
	public double y;
	
	/**
	 * 距离
	 */
	public double dis;
}
