/*
 * Holds two public static int values, 1 and 0, for cache choice.
 */
package cn.cydatix.t.domain;

public class Cache {
	public static int USECACHE = 1;
	public static int NOCACHE = 0;
}
