/*
 * Its string form nests two joins: each ws element's own string is appended in array order, so the
 * result is every cw character across all segments.
 */
package cn.cydatix.t.components;

/**
 * @note  聆犀语音识别的实体封装类
 */
public class LingxiEntity {
	public int bg;//起始位置
	public int ed;
	public LingxiChildEntity[] ws;
	public int sn;
	public boolean ls;
	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		for(int i=0;i<ws.length;i++){
			s.append(ws[i].toString());
		}
		return s.toString();
	}
	
}
