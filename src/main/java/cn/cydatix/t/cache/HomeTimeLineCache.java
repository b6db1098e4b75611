/*
 * Holds one cached home-timeline row: its own id, the feed's id, the group it belongs to and the
 * feed serialized as JSON. toString prints the fields for logging.
 */
package cn.cydatix.t.cache;

//主页时间线 MSG_HOME_TIME_LINE
public class HomeTimeLineCache {
	public long id;
	public long feed_id;// 这一条feed ID
	public long group_id;// 我当前的数据属于哪一个组
	public String data;// 这一条feed的json数据
	
	public HomeTimeLineCache() {}
	
	public HomeTimeLineCache(long id,long feed_id ,long group_id,String data) {
		super();
		this.id = id;
		this.feed_id = feed_id;
		this.group_id = group_id;
		this.data = data;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("feed_id : " + feed_id + " | ");
		sb.append("group_id : " + group_id + " | ");
		// id is left out of this text.
		sb.append("data : " + data);
		return sb.toString();
	}

}
