/*
 * Plain data holder with a single public string array field.
 */
package cn.cydatix.t.components;

public class IconShow {
	/**
	 * Starts null until a caller assigns an array.
	 */
	public String[] left;
	
}
