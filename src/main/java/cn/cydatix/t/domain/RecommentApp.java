package cn.cydatix.t.domain;

/**
 * imgId reads 0 when unset; the string fields start null.
 */
public class RecommentApp {
	public String name;//应用名称
	public String icon;//应用图标
	public String url;//应用下载地址
	public String packagename;//应用apk名字
	public int imgId;//图标id
}
