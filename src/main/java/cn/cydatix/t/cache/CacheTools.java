/*
 * Static helpers that delete a feed's cached timeline row, or rewrite it as the feed's JSON, keyed
 * by feed id and type; any exception is printed instead of thrown.
 */
package cn.cydatix.t.cache;

import cn.cydatix.t.cache.cacheobj.HomeTimeLine;
import cn.cydatix.t.domain.Feed;
import cn.cydatix.t.tool.Tools;

public class CacheTools 
{
	public static void delFeed(Feed feed, int type)
	{
		try
		{
			HomeTimeLine.deleteHomeTimeLine(feed.id, type);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void updateFeed(Feed feed, int type)
	{
		try 
		{
			HomeTimeLine.updateHomeTimeLine(Tools.getStringJson(feed).toString(), feed.id, type);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
