/*
 * Central registry for push messages: constants name each push path, its notification title and
 * two package-qualified key strings, and the static map pairs each path with a blank entity
 * instance, the activity class to open and a number from 1 to 4.
 */
package cn.cydatix.t.messageaoi;

import cn.cydatix.t.mircrofiles.MicroFileActivity;
import cn.cydatix.t.ui.CMCCTabActivity;
import cn.cydatix.t.ui.MakeCoverActivity;
import cn.cydatix.t.ui.webviewActivity;

import java.util.HashMap;
import java.util.Map;

public class MessageAoiCommon {
	private static MessageAoiCommon aoiCommon;
	private MessageAoiCommon(){
		
	};
	/**
	 * Created on the first call and reused afterwards; the map and constants are static, so they
	 * can be used without this instance.
	 */
	public static MessageAoiCommon getInstance(){
		if(null==aoiCommon)
			aoiCommon= new MessageAoiCommon();
		return aoiCommon;
		
	}
	
	public static Map<String,MessageEntityKey> map = new HashMap<String, MessageEntityKey>();
	
	public static final String PUSH_TYPE="cn.cydatix.t.pushType";
	public static final String NEW_WEIBO = "/mp-dialogs-audit";
	public static final String MESSAGEHANDLE = "cn.cydatix.t.message_aoi";
	//档案更新
	public static final String MICROFILES = "/op-archive-update";
	//微博制造
	public static final String MICROMAKE = "/op-issue-update";
	//默认消息
	public static final String DEFAULT = "/op-broadcast";
	
	public static final String MICROFILES_NOTI= "微档案  更新提醒";
	public static final String MICROMAKE_NOTI= "微博制造   更新提醒 ";
	public static final String WEIBO_NOTI= "新消息";
	public static final String DEFAULE_NOTI= "新消息";
	
	/**
	 * These counters start at zero and are static, so one value is shared across the process.
	 */
	public static int weiboNum=0;
	public static int sinaWeiboNum=0;
	
	public static int microFilesNum=0;
	public static int microMake_Num=0;
	static{
		map.put(NEW_WEIBO, new MessageEntityKey(new PrivateMessageEntity(),CMCCTabActivity.class , 1));
		map.put(MICROFILES, new MessageEntityKey(new MicroFileEntity(),MicroFileActivity.class , 2));
		map.put(MICROMAKE, new MessageEntityKey(new MicroMakeEntity(),MakeCoverActivity.class , 3));
		map.put(DEFAULT, new MessageEntityKey(new MessageDefaultEntity(),webviewActivity.class , 4));
	}
}
