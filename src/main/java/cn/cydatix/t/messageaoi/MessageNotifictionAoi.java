package cn.cydatix.t.messageaoi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.cydatix.t.R;

/**
 * 负责通知管理
 */
public class MessageNotifictionAoi extends Notification {

	// 负责记录唯一的通知消息
	private MessageNotifictionAoi() {
	}

	// 用于维护单一通知信息
	private static MessageNotifictionAoi aoi;
	private static NotificationManager manager;
	private Context context;
	private final int NOTI_DRAWABLE = R.drawable.status_new_shuoke;
	private final String COMMON_NO = "你有新的消息";

	/**
	 * The same instance is reused; each call replaces the context and manager with those of the
	 * latest caller.
	 */
	public static MessageNotifictionAoi getInstance(Context context) {
		if (aoi == null) {
			aoi = new MessageNotifictionAoi();
		}
		aoi.context = context;
		manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return aoi;
	}

	/**
	 * 负责通知消息,传递一个推送类型过来后根据推送类型像各自responseBroadcast发送广播
	 * @param ticker 状态栏
	 * @param notification 通知栏
	 */
	public void notifyMessage(String ticker, String notification, String pushType)   {
		// 顶部状态栏标签
		Notification n = new Notification(NOTI_DRAWABLE, ticker,
				System.currentTimeMillis());
		// AUTO_CANCEL removes the notification once it is tapped.
		n.flags = Notification.FLAG_AUTO_CANCEL;
		Intent notificationIntent = new Intent(context,
				MessageBroadCoastHandle.class);
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notificationIntent.removeExtra(MessageAoiCommon.PUSH_TYPE);
		notificationIntent.putExtra(MessageAoiCommon.PUSH_TYPE, pushType);
		// The last setAction wins, so the broadcast carries "cn.cydatix.t.message_aoi", the action
		// MessageBroadCoastHandle checks for.
		notificationIntent.setAction(MessageAoiCommon.MESSAGEHANDLE);
		// The request code and the notify id both use the type's notificationId, so each push type
		// has one notification slot. A newer message of the same type replaces the older one, and
		// FLAG_UPDATE_CURRENT refreshes the pushType extra.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				MessageAoiCommon.map.get(pushType).notificationId, 
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		n.setLatestEventInfo(context, ticker, notification, pendingIntent);
		manager.notify(MessageAoiCommon.map.get(pushType).notificationId, n);
	}
	
	public NotificationManager getManager() {
		return manager;
	}
}
