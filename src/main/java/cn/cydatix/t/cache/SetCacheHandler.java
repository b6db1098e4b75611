/*
 * Writes server responses into the local cache. handle checks the message id and sends
 * home-timeline feeds to HomeTimeLine and may-interested users to MayInterested; every other id is
 * ignored. One shared instance is reached through instance().
 */
package cn.cydatix.t.cache;

import cn.cydatix.t.cache.cacheobj.HomeTimeLine;
import cn.cydatix.t.cache.cacheobj.MayInterested;
import cn.cydatix.t.domain.Feed;
import cn.cydatix.t.domain.Friend;
import cn.cydatix.t.domain.Module;
import cn.cydatix.t.msg.HomeTimeLineUser;
import cn.cydatix.t.msg.MayInterestedUser;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.Tools;

public class SetCacheHandler {

	//建立单例
	private static  SetCacheHandler handler = new SetCacheHandler();
	
	/**
	 * handler is already set when the class loads, so the null branch runs only if the field were
	 * cleared.
	 */
	public static SetCacheHandler instance(){
		if(handler == null){
			handler = new SetCacheHandler();
		}
		return handler;
	}
	
	/**
	 * maxId must be non-null for home timeline messages. Only maxId "0" is written to the cache,
	 * and other values are ignored.
	 */
	public void handle(Object[] msgID,int msgModule,Object resObj,String maxId,boolean isQueryCmcc){
		if(msgID[0].equals(TypeDefine.MSG_HOME_TIME_LINE[0]) || msgID[0].equals(TypeDefine.MSG_MAY_INTERESTED[0])){
			if(msgID[0].equals(TypeDefine.MSG_HOME_TIME_LINE[0])){
				if(maxId.equals("0")){
					handle_msg_home_time_line(resObj,maxId,isQueryCmcc);
				}
			}else if(msgID[0].equals(TypeDefine.MSG_MAY_INTERESTED[0])){
				handle_msg_may_interested(resObj);
			}
		}
	}
	/**
	 * 主页时间线存储缓存
	 * @param o HomeTimeLineUser.Respond
	 */
	public void handle_msg_home_time_line(Object o,String maxId,boolean isQueryCmcc){
		HomeTimeLineUser.Respond res = (HomeTimeLineUser.Respond) o;
		for(Feed feed : res.feeds){
			HomeTimeLineCache mHomeTimeLineCache = new HomeTimeLineCache();
			// Each feed is stored as its JSON string. Every feed in the response gets the same
			// group_id, parsed from res.gid.
			mHomeTimeLineCache.data = Tools.getStringJson(feed).toString();
			mHomeTimeLineCache.feed_id = Tools.parseLong(feed.id); 
			mHomeTimeLineCache.group_id = Tools.parseLong(res.gid);
			// The row is filed under Module.Weibo when isQueryCmcc is true and under Module.Sina
			// otherwise.
			HomeTimeLine.insertHomeTimeLine(mHomeTimeLineCache,isQueryCmcc? Module.Weibo : Module.Sina);	
		}
	}
	
	/**
	 * 可能感兴趣存储缓存
	 * @param o MayInterestedUser.Respond
	 */
	public void handle_msg_may_interested(Object o){
		MayInterestedUser.Respond res = (MayInterestedUser.Respond) o;
		// One timestamp covers the whole batch, so every user from this response shares the same
		// time key.
		long time = System.currentTimeMillis();
		try {
			for(Friend friend : res.users){
				MayInterestedCache mUserCache = new MayInterestedCache();
				mUserCache.fromFriend(friend);
				mUserCache.time = time;
				MayInterested.insertMayInterested(mUserCache);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
