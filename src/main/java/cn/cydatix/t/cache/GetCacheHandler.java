/*
 * Builds network-style response objects from the local cache. handle looks at msgID[0] and returns
 * a timeline response or a may-interested response, and null for any other message. Timeline rows
 * for the request's list id and current module are parsed from JSON into Feed objects. instance
 * returns the single shared handler.
 */
package cn.cydatix.t.cache;

import cn.cydatix.t.cache.cacheobj.HomeTimeLine;
import cn.cydatix.t.cache.cacheobj.MayInterested;
import cn.cydatix.t.cache.cacheobj.search;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.Feed;
import cn.cydatix.t.msg.HomeTimeLineUser;
import cn.cydatix.t.msg.MayInterestedUser;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.Tools;

import java.util.ArrayList;
import java.util.List;

public class GetCacheHandler {
	
	private static GetCacheHandler handler=new GetCacheHandler();
	
	public Object handle(Object[] msgID,int msgModule,Object reqObj){
		Object respond = null;
		if(msgID[0].equals(TypeDefine.MSG_HOME_TIME_LINE[0])){
			respond=handle_home_time_line(reqObj);
		}else if(msgID[0].equals(TypeDefine.MSG_MAY_INTERESTED[0])){
			respond = handle_msg_may_interested(reqObj);
		}
		return respond;
	}
	
	/**
	 * If parsing fails partway, the response keeps the feeds already added.
	 */
	private Object handle_home_time_line(Object reqObj){
		HomeTimeLineUser.Request reqRequest = (HomeTimeLineUser.Request)reqObj;
		HomeTimeLineUser.Respond resRespond = new HomeTimeLineUser.Respond();
		try {
			List<HomeTimeLineCache> list = HomeTimeLine.getAllHomeTimeLine(reqRequest.list_id, 
					WeiBoApplication.currentSinaOrCmcc ? cn.cydatix.t.domain.Module.Sina : cn.cydatix.t.domain.Module.Weibo);
			for(HomeTimeLineCache htc :list){
				Feed fd = (Feed) Tools.praseJsonString(htc.data, Feed.class);
				resRespond.feeds.add(fd);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resRespond;
	}

	private Object handle_msg_may_interested(Object reqObj){
		MayInterestedUser.Respond resRespond = new MayInterestedUser.Respond();
		try {
			// Freshness is judged only by the first row's time, and an expired cache is deleted in
			// full and answered with an empty user list.
			List<MayInterestedCache> list = MayInterested.getAllMayInterested();
			if(list.size()>0){
				long cacheTime = list.get(0).time;
				// Cached suggestions expire after one day.
				if (cacheTime + 1000*60*60*24 < System.currentTimeMillis()) {
					MayInterested.deleteMayInterested();
					return resRespond;
				}
			}
			for(MayInterestedCache cc :list){
				resRespond.users.add(cc.toFriend());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resRespond;
	}
	
	/**
	 * Returns the stored input words in the order search.getAllSearch yields them, and an empty
	 * list when there are none or the read throws.
	 */
	public List<String> getSearchData(String activityName){
		List<String> list = new ArrayList<String>();
		try {
			List<SearchObj> srList = search.getAllSearch();
			if(srList == null || srList.size()<=0){
				return list;
			}
			for(SearchObj so : srList){
				list.add(so.inputWord);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	
	public static GetCacheHandler instance(){
		return handler;
	}
	
}
