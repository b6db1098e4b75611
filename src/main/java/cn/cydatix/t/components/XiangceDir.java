/*
 * Serializable holder of public, mutable name, count, path and thumbnails fields, with no
 * behavior.
 */
package cn.cydatix.t.components;

import java.io.Serializable;

public class XiangceDir implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String name;
	public int count;
	public String path;
	public String thumbnails;
}
