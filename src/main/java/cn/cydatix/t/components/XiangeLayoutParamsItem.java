/*
 * Plain holder for one item's position and size as floats.
 */
package cn.cydatix.t.components;

public class XiangeLayoutParamsItem {
	public float x;
	public float y;
	public float width;
	public float height;
}
