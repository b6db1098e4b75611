package cn.cydatix.t.messageaoi;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.tool.TitleNotify;

public class MessageNewWeiboAoi implements MessageAoiInterface {

	private String cmcc_num;

	public static final String PRIVATEMESSAGE = "privatemessage_num";

	public static void clearPrivateMessageNum() {
		SharedPreferences.Editor editor = WeiBoApplication.APP_PREFERENCE.edit();
		editor.remove(PRIVATEMESSAGE);
		editor.commit();
	}

	/**
	 * Side effect: also refreshes MessageAoiCommon.weiboNum from preferences, which is 0 when
	 * nothing is stored.
	 */
	public static int getPrivateMessageNum() {
		MessageAoiCommon.weiboNum = WeiBoApplication.APP_PREFERENCE.getInt(
				PRIVATEMESSAGE, 0);
		return MessageAoiCommon.weiboNum;
	}

	private void setPrivateMessageNumAutoAdd() {
		// Read, then increment, then write: a stored 3 becomes 4. commit writes synchronously.
		int num = getPrivateMessageNum() + 1;
		SharedPreferences.Editor editor = WeiBoApplication.APP_PREFERENCE.edit();
		editor.putInt(PRIVATEMESSAGE, num);
		editor.commit();
	}

	public String getNum(String pushType) {
		if (pushType == null)
			return null;
		return cmcc_num;

	}

	private Handler handler;

	@Override
	public Object handleMessage(String pushType) {
		// Increments the stored count, then posts message 1 carrying the application to
		// TitleNotify.mHandler, which must already be set.
		setPrivateMessageNumAutoAdd();
		Log.d("xxzip", "handleMessage");
		WeiBoApplication app = (WeiBoApplication) context.getApplicationContext();
		Handler handler = TitleNotify.mHandler;
		Message msg = handler.obtainMessage(1);
		msg.obj = app;
		handler.sendMessage(msg);
		return null;
	}

}
