package cn.cydatix.t.components;

/**
 * One candidate character with its confidence score.
 */
public class LingxiCWEntity {
	public String w;//汉字
	public int sc;//可信度
}
