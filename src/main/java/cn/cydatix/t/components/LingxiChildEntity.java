/*
 * Joins the w text of every cw entry, in array order, into one string.
 */
package cn.cydatix.t.components;

public class LingxiChildEntity {
	public int bg;
	public LingxiCWEntity[] cw;
	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		for(int i=0;i<cw.length;i++){
			s.append(cw[i].w);
		}
		return s.toString();
	}
}
