package cn.cydatix.t.messageaoi;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Json解析总体流程由此类处理
 */
public class MessageHandleAoi {

	private static MessageHandleAoi aoiHandle;
	private MessageAoiInterface aoiInterface;
	private JSONTokener jsonTokener;
	private JSONObject jsonObject;
	private String pushType;
	
	/**
	 * 调用此方法开始Aoi方式处理Json
	 * @param msg 推送返回的json字符串
	 */
	private void parseMessage(String msg) {
		// Order matters: the JSON must be parsed before the "_____action" key is read, and that
		// value selects both the handler and the entity to fill. JSON errors are silently dropped.
		jsonTokener = new JSONTokener(msg);
		try {
			jsonObject = (JSONObject) jsonTokener.nextValue();
			pushType = readPushType(msg);
			aoiInterface = getMessageAoiEntity(pushType);
			MessageEntityKey entityKey = MessageAoiCommon.map.get(pushType);
			if (entityKey != null) {
				Object entity = entityKey.entity;
				setObjectFromJSON(jsonObject, entity);
			} else {
				aoiInterface = null;
			}
		} catch (JSONException | ClassCastException e) {
			pushType = null;
			aoiInterface = null;
		}
	}

	/**
	 * 获取单例并处理传入的json
	 */
	public static MessageHandleAoi instance(String msg) {
		// One shared instance. Each call overwrites the state from the previous message, so call
		// sendMessageToBroadcast before the next call.
		if (aoiHandle == null)
			aoiHandle = new MessageHandleAoi();
		aoiHandle.parseMessage(msg);
		return aoiHandle;
	}

	/**
	 * 送入btoadCoast各自进行回调处理
	 */
	public void sendMessageToBroadcast() {
		// Needs an earlier instance call whose message had an action; otherwise aoiInterface is
		// null and nothing is sent.
		if (aoiInterface != null)
			aoiInterface.handleMessage(pushType);
	}

	/**
	 * 判断类型
	 * @param pushType 推送类型
	 * @return aoiInterface
	 */
	private MessageAoiInterface getMessageAoiEntity(String pushType) {
		if (pushType == null)
			return null;
		// Types not registered in MessageFactory.map fall back to the default notification
		// handler.
		MessageAoiInterface aoiInterface = MessageFactory.map.get(pushType);
		if (aoiInterface == null) {
			aoiInterface = new MessageDefaultAoi();
		}
		return aoiInterface; 
	}

	private String readPushType(String msg) {
		String action = null;
		try {
			// If the key is missing, the exception is dropped and null is returned.
			action = jsonObject.getString("_____action");
		} catch (Exception e) {
		}
		return action;
	}

	/**
	 * Copies JSON values into the entity's public fields with the same names. A missing key or a
	 * type mismatch skips only that field and keeps its old value.
	 */
	private void setObjectFromJSON(JSONObject jsonObject, Object entity) {
		Class<? extends Object> cl = entity.getClass();
		Field[] fields = cl.getFields();
		for (int i = 0; i < fields.length; i++) {
			Object fileValue = null;
			try {
				String fieldName = fields[i].getName();
				fileValue = jsonObject.get(fieldName);
				fields[i].set(entity, fileValue);
			} catch (Exception e) {
			}
		}
	}
}
