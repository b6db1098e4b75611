/*
 * Exposes two static integer codes: Sina is 1 and Weibo is 2.
 */
package cn.cydatix.t.domain;

public class Module {
	public static int Sina = 1;
	public static int Weibo= 2;
}
