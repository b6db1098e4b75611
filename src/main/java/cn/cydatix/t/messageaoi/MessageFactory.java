/*
 * Maps push paths to their handlers. The static map is filled when the class loads, so lookups
 * need no instance.
 */
package cn.cydatix.t.messageaoi;

import java.util.HashMap;
import java.util.Map;

public class MessageFactory {
	private static MessageFactory factory;
	private MessageFactory(){
	};
	public static MessageFactory getInstance(){
		if(factory==null){
			factory= new MessageFactory();
		}
		return factory;
	}
	public static Map<String,MessageAoiInterface> map = new HashMap<String, MessageAoiInterface>();
	
	static{
		map.put(MessageAoiCommon.NEW_WEIBO, new MessageNewWeiboAoi());
		map.put(MessageAoiCommon.MICROFILES, new MicroFilesAoi());
		// DEFAULT has no entry here, so map.get(DEFAULT) returns null.
		map.put(MessageAoiCommon.MICROMAKE, new MicroMakeAoi());
	}
}
