package cn.cydatix.t.messageaoi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.cydatix.t.ui.webviewActivity;

public class MessageBroadCoastHandle extends BroadcastReceiver implements
		Cloneable {

	private String pushType;

	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		String action = intent.getAction();
		pushType = intent.getStringExtra(MessageAoiCommon.PUSH_TYPE);
		// Only the notification action is handled; all other broadcasts are ignored.
		if (action == null || !action.equals(MessageAoiCommon.MESSAGEHANDLE))
			return;
		// pushType must be a key in MessageAoiCommon.map, otherwise get returns null here.
		Class<?> target = MessageAoiCommon.map.get(pushType).target;//得到要加载的下一个目标窗体		
		if (target!=null) {
			setTargetIntent(target);
			clearNumData();
		}
	}
	/**
	 * Resets only the counter that matches pushType; other types leave every counter unchanged.
	 */
	private void clearNumData() {
		if (pushType.equals(MessageAoiCommon.NEW_WEIBO)) {
			MessageAoiCommon.weiboNum=0;
		} else if (pushType.equals(MessageAoiCommon.MICROFILES)) {
			MessageAoiCommon.microFilesNum=0;
		} else if (pushType.equals(MessageAoiCommon.MICROMAKE)) {
			MessageAoiCommon.microMake_Num=0;
		}
	}

	private void setTargetIntent(Class<?> target) {
		Intent intent = new Intent(context, target);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Required because a receiver's context is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// For the web view target the URL comes from the "/op-broadcast" entry, whatever the
		// pushType. Without a URL, no activity is started.
		if (target.getName().equals(webviewActivity.class.getName())) {
			MessageEntityKey entityKey = MessageAoiCommon.map.get(MessageAoiCommon.DEFAULT);
			MessageDefaultEntity entity = (MessageDefaultEntity) entityKey.entity;
			if (entity.url==null||entity.url.equals(""))
				return;
			intent.putExtra("url", entity.url);
		}
		context.startActivity(intent);
	}
}
