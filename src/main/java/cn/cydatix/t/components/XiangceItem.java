/*
 * Mutable holder of an int id and three string fields, not Serializable.
 */
package cn.cydatix.t.components;

public class XiangceItem{
	public int id;
	public String path;
	public String name;
	public String bucketName;
}
