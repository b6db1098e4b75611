/*
 * Enumerates exactly three constants and carries no fields or methods.
 */
package cn.cydatix.t.domain;

public enum WeiboAction {
	drag,
	more,
	refresh
}
