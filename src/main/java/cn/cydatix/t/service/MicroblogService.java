package cn.cydatix.t.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.User;
import cn.cydatix.t.msg.HeartBeatUnReadUser;
import cn.cydatix.t.tool.PreferenceUtil;
import cn.cydatix.t.tool.TitleNotify;
import cn.cydatix.t.tool.Tools;
import cn.cydatix.t.ui.CMCCTabActivity;

/**
 * Background service started by every screen (BaseActivity/BasicActivity) and stopped on a full
 * exit. gService is the context that notices use while it runs. While it runs it asks the server
 * for each logged-in account's unread counts (MSG_HEART_BEAT_UNREAD) once a minute; they go to
 * TitleNotify's notices and the tabs' badges.
 */
public class MicroblogService extends Service {
	public static MicroblogService gService = null;
	// Both accounts have new messages; TitleNotify then rings for one of them only
	public static boolean bothNew = false;
	/** Time between two heartbeats, in ms */
	public static final long HEART_BEAT = 60 * 1000;
	public WeiBoApplication app;
	private Handler handler = new Handler();

	private Runnable heartBeat = new Runnable() {
		@Override
		public void run() {
			heartBeat(WeiBoApplication.user, TypeDefine.MODULE_CMCC);
			heartBeat(WeiBoApplication.sinauser, TypeDefine.MODULE_SINA);
			handler.postDelayed(this, HEART_BEAT);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		gService = this;
		app = (WeiBoApplication) getApplication();
		// Pushed private messages reach the notices through this handler.
		TitleNotify.inithandler();
		handler.postDelayed(heartBeat, HEART_BEAT);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(heartBeat);
		gService = null;
		super.onDestroy();
	}

	/** Asks for the account's unread counts; module 2 is the CMCC account, 1 the Sina one. */
	private void heartBeat(final User user, int module) {
		if (user == null || user.sId == null) {
			return;
		}
		// Only the CMCC home timeline keeps the newest status id seen.
		String sinceId = module == TypeDefine.MODULE_CMCC ? PreferenceUtil.getValue("SinceIdForHeartBeat", "0") : "0";
		HeartBeatUnReadUser.Request request = new HeartBeatUnReadUser.Request(user.sId, sinceId, "auto");
		try {
			SimpleHttpEngine.instance().sendRequest(module, false, TypeDefine.MSG_HEART_BEAT_UNREAD, request,
					new SimpleHttpSessionCallback() {
						@Override
						public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
							HeartBeatUnReadUser.Respond respond = (HeartBeatUnReadUser.Respond) resObj;
							if (respond.errorCode != 0) {
								return;
							}
							user.status_unread = Tools.parseInt(respond.status);
							user.at_unread = Tools.parseInt(respond.at);
							user.comment_unread = Tools.parseInt(respond.comment);
							user.follower_unread = Tools.parseInt(respond.follower);
							user.message_unread = Tools.parseInt(respond.message);
							bothNew = hasNew(WeiBoApplication.user) && hasNew(WeiBoApplication.sinauser);
							if (PreferenceUtil.getValue(PreferenceUtil.receiveAllMesg, true)) {
								TitleNotify.check(app);
							}
							CMCCTabActivity.onNotify();
						}

						@Override
						public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj,
								int customErrorCode, String customErrorDesc) {
							// The next heartbeat asks again.
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean hasNew(User user) {
		return user != null
				&& user.at_unread + user.comment_unread + user.follower_unread + user.message_unread > 0;
	}
}
