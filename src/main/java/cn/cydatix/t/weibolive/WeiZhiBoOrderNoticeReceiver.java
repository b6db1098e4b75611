/*
 * Handles the subscription alarm: it builds a notification from the title, msg, sid and json
 * extras, and tapping it opens BroadcastRoomActivity with that json.
 */
package cn.cydatix.t.weibolive;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.cydatix.t.R;
import cn.cydatix.t.tool.TitleNotify;

/**
 * 微直播订阅提醒：BroadcastRoomActivity.sendAlarm 设定的闹钟到时，显示通知，点击进入直播间
 */
public class WeiZhiBoOrderNoticeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String title = intent.getStringExtra("title");
		String sid = intent.getStringExtra("sid");
		// The sid becomes the PendingIntent request code, so each subscription keeps its own
		// intent; a sid that does not parse, or is null, falls back to 100.
		int id = 100;
		try {
			id = Integer.parseInt(sid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 直播间读取 broadcastDataStr，即订阅时直播的 json
		Intent room = new Intent(context, BroadcastRoomActivity.class);
		room.putExtra("broadcastDataStr", intent.getStringExtra("json"));
		// The activity is started from a receiver context, which has no task of its own.
		room.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getActivity(context, id, room, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification n = new Notification(R.drawable.status_new_shuoke, title, System.currentTimeMillis());
		n.flags = Notification.FLAG_AUTO_CANCEL;
		n.setLatestEventInfo(context, title, intent.getStringExtra("msg"), pi);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The tag is the sid: a second alarm for the same sid replaces its notification, while
		// different sids show side by side.
		manager.notify(sid, TitleNotify.WEIBO_LIVE_ID, n);
	}
}
