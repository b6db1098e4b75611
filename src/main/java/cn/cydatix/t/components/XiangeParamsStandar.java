/*
 * Holds two shared int constants; nothing here computes or enforces them.
 */
package cn.cydatix.t.components;

public class XiangeParamsStandar {
	// 间距标准宽度
	public final static int MAX_WIDTH = 200;
	// 间距大标准高度
	public final static int MAX_PIC_HEIGHT = 2048;
}
