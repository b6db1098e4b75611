/*
 * Holds one feed entry's id, an integer model, and its reply and forward counts as strings.
 */
package cn.cydatix.t.domain;

public class FeedMes {
	public String id;
	public int model;
	public String replayCount;
	public String forwardCount;
	public FeedMes(String id,int model,String replayCount,String forwardCount)
	{
		this.id=id;
		this.model=model;
		this.replayCount=replayCount;
		this.forwardCount=forwardCount;
	}
}
