package cn.cydatix.t.tool;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.cydatix.t.R;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.messageaoi.MessageAoiCommon;
import cn.cydatix.t.messageaoi.MessageNewWeiboAoi;
import cn.cydatix.t.service.MicroblogService;
import cn.cydatix.t.ui.CMCCTabActivity;
import cn.cydatix.t.ui.NewFirstActivity;

public class TitleNotify {
	public static WeiBoApplication app = null;
	public static final int SINA_NEW_MES_ID = 330011;
	public static final int CMCC_NEW_MES_ID = 330000;
	public static final int MICRO_FILES_ID = 330033;
	public static final int WEIBO_LIVE_ID = 330022;
	public static final int MAKE_COVER_ID = 330044;
	public static Boolean cmccHasNewMsg = false;
	public static Boolean sinaHasNewMsg = false;
	public static Boolean cmccHasNewWeibo = false;
	public static Boolean sinaHasNewWeibo = false;
	public static Context context;
	public static int sinaNewMesCount;
	public static int cmccNewMesCount;
	public static int sinaNewMesCountForTitle;
	public static int cmccNewMesCountForTitle;

	public static int MicroFilesNewCount;

	public static int MakeCoverNewCount;

	public TitleNotify(Activity context) {
		TitleNotify.context = context;
		app = (WeiBoApplication) context.getApplication();
	}

	public static void check(WeiBoApplication p_app) {
		if (p_app != null && WeiBoApplication.sinauser != null) {
			getNotifySetting(p_app, true);
			if (sinaNewMesCountForTitle > 0) {
				// 显示通知
				showTitleNotify("您有" + sinaNewMesCountForTitle + "条新浪微博新消息",
						CMCCTabActivity.class, SINA_NEW_MES_ID, true);
			}
			if (WeiBoApplication.sinauser.status_unread > 0) {
				sinaHasNewWeibo = true;
				if (context != null && context instanceof NewFirstActivity) {
				}
			}
		}

		if (p_app != null && WeiBoApplication.user != null) {
			getNotifySetting(p_app, false);
			if (cmccNewMesCountForTitle > 0 ) {
				// 显示通知
				showTitleNotify("您有" + cmccNewMesCountForTitle + "条移动微博新消息",
						CMCCTabActivity.class, CMCC_NEW_MES_ID, false);
				NotifyUtile.setMessageNotify();
			}

			if (WeiBoApplication.user.status_unread > 0) {
				cmccHasNewWeibo = true;
				if (context != null && context instanceof NewFirstActivity) {
				}
			}
		}
	}

	private static void getNotifySetting(WeiBoApplication p_app, boolean isSina) {
		int comment_unread = 0;
		int follower_unread = 0;
		int message_unread = 0;
		int at_unread = 0;
		if (isSina) {
			comment_unread = WeiBoApplication.sinauser.comment_unread;// 评论数
			follower_unread = WeiBoApplication.sinauser.follower_unread;// 粉丝数
			message_unread = WeiBoApplication.sinauser.message_unread;// 私信数
			at_unread = WeiBoApplication.sinauser.at_unread;// @我数
		} else {
			comment_unread = WeiBoApplication.user.comment_unread;// 评论数
			follower_unread = WeiBoApplication.user.follower_unread;// 粉丝数
			message_unread = WeiBoApplication.user.message_unread;// 私信数
			at_unread = WeiBoApplication.user.at_unread;// @我数
		}
		if (isSina) {
			sinaNewMesCount = comment_unread + follower_unread + at_unread;
		} else {
			cmccNewMesCount = comment_unread + follower_unread + message_unread
					+ at_unread;
		}

		if (sinaNewMesCount > 0 && WeiBoApplication.sinauser != null) {
			sinaHasNewMsg = true;
			if (context != null && context instanceof NewFirstActivity) {
				((NewFirstActivity) context).testGenPageLauncherItems();
			}
		}
		if (cmccNewMesCount > 0 && WeiBoApplication.user != null) {
			cmccHasNewMsg = true;
			if (context != null && context instanceof NewFirstActivity) {
				((NewFirstActivity) context).testGenPageLauncherItems();
			}
		}
		// 根据设置的推送条件换取推送数据
		if (!PreferenceUtil.getValue("newAtMe", true)) {
			at_unread = 0;
		}
		if (!PreferenceUtil.getValue("newFollowing", true)) {
			follower_unread = 0;
		}
		if (!PreferenceUtil.getValue("newPrivateMes", true)) {
			message_unread = 0;
		}
		if (!PreferenceUtil.getValue("newComment", true)) {
			comment_unread = 0;
		}
		if (isSina) {
			sinaNewMesCountForTitle = comment_unread + follower_unread
					+ at_unread;
		} else {
			cmccNewMesCountForTitle = comment_unread + follower_unread
					+ message_unread + at_unread;
		}
	}

	public static Handler mHandler = null;

	public static Handler inithandler() {
		if (mHandler == null) {
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					int what = msg.what;
					WeiBoApplication app = (WeiBoApplication) msg.obj;
					switch (what) {
					case 1:
						WeiBoApplication.user.message_unread = MessageNewWeiboAoi
								.getPrivateMessageNum();
						if (PreferenceUtil.getValue("receiveAllMesg", true)) {
							check(app);
						}
						break;
					case 2:
						MicroFilesNewCount = MessageAoiCommon.microFilesNum;

						if (MicroFilesNewCount > 0
								&& PreferenceUtil.getValue("newChannel", true)
								&& PreferenceUtil
										.getValue("receiveAllMesg", true)) {
							newMicroMessage();
						}
						break;
					case 3:
						MakeCoverNewCount = MessageAoiCommon.microMake_Num;
						if (MakeCoverNewCount > 0
								&& PreferenceUtil.getValue("newChannel", true)
								&& PreferenceUtil
										.getValue("receiveAllMesg", true)) {
							newMicroMessage();
						}
					default:
						break;
					}
					super.handleMessage(msg);
				}

			};
		}
		return mHandler;
	}

	public static void newMicroMessage() {
		if (context != null) {
			Intent broadIntent = new Intent("home.reflesh.grid");
			context.sendBroadcast(broadIntent);
		}
	}

	public static boolean sinaRing = true;
	public static boolean cmccRing = true;
	public static int cmccValue = 0;
	public static int sinaValue = 0;
	
	public static void notifyDataSetChanged() {
		SharedPreferences sPreferences = MicroblogService.gService
				.getSharedPreferences("cn.cydatix.t_preferences",
						Context.MODE_PRIVATE);
		WeiBoApplication.SoundStyle = sPreferences.getBoolean("SoundStyle",
				true);
		WeiBoApplication.ShakeStyle = sPreferences.getBoolean("ShakeStyle",
				true);
		CMCCTabActivity.sinaUnread = sPreferences.getInt("sinaUnread", 0);
		CMCCTabActivity.cmccUnread = sPreferences.getInt("cmccUnread", 0);
		cmccValue = sPreferences.getInt("cmccValue", 0);
		sinaValue = sPreferences.getInt("sinaValue", 0);
		Log.i("1204", "cmccValue---"+cmccValue);
		Log.i("1204", "sinaValue---"+sinaValue);
		Log.i("1204", "cmccUnread : notify" + CMCCTabActivity.cmccUnread);
		Log.i("1204", "sinaUnread : notify" + CMCCTabActivity.sinaUnread);

	}

	/**
	 * 
	 * @param text
	 *            要显示的消息文本
	 * @param targetClass
	 *            要启动的Activity类
	 * @param notifyId
	 *            通知id
	 */
	public static void showTitleNotify(String text, Class<?> targetClass,
			int notifyId, Boolean isSina) {
		notifyDataSetChanged();
		Log.i("1204", "cmcc--new--" + cmccNewMesCount);
		Log.i("1204", "sina--new--" + sinaNewMesCount);

		if (MicroblogService.bothNew && cmccValue>0) {
			sinaRing = false;
		}else {
			sinaRing = true;
		}
		if (MicroblogService.bothNew && sinaValue>0) {
			cmccRing = false;
		}else {
			cmccRing = true;
		}

		Log.i("1204", "cmccRing--"+cmccRing);
		Log.i("1204", "sinaRing--"+sinaRing);
		int icon = R.drawable.status_new_shuoke;
		String title = "新消息提醒";
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, text, when);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		
		// 当有新消息
		if (sinaNewMesCount > 0 || cmccNewMesCount > 0) {
			/*
			 * 当新消息大于记录值的时候，提醒
			 */
			if ((isSina && CMCCTabActivity.sinaUnread < sinaNewMesCount && sinaRing)
					|| (!isSina && CMCCTabActivity.cmccUnread < cmccNewMesCount && cmccRing)) {
				if (WeiBoApplication.SoundStyle) {
					notification.sound = Uri.parse(url);
					notification.defaults = Notification.DEFAULT_SOUND;
				}
				if (WeiBoApplication.ShakeStyle) {
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				}
				CMCCTabActivity.at_status = false;
				CMCCTabActivity.attention_status = false;
				CMCCTabActivity.comment_status = false;
				CMCCTabActivity.message_status = false;
			}

			if (isSina) {
				sinaValue = sinaNewMesCount - CMCCTabActivity.sinaUnread;
				Tools.storeSetInt(MicroblogService.gService,"sinaValue",sinaValue);
				CMCCTabActivity.sinaUnread = sinaNewMesCount;
				Tools.storeSetInt(MicroblogService.gService,"sinaUnread",CMCCTabActivity.sinaUnread);
			}else {
				cmccValue = cmccNewMesCount - CMCCTabActivity.cmccUnread;
				Tools.storeSetInt(MicroblogService.gService,"cmccValue",cmccValue);
				CMCCTabActivity.cmccUnread = cmccNewMesCount;
				Tools.storeSetInt(MicroblogService.gService,"cmccUnread",CMCCTabActivity.cmccUnread);
			}
			
		}

		int requestCode = isSina ? 1 : 2;

		Intent intent = new Intent(MicroblogService.gService, targetClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("IsFromTitleNotify", true);
		intent.putExtra("IsSina", isSina);
		PendingIntent contentIntent = PendingIntent.getActivity(MicroblogService.gService,
				requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(MicroblogService.gService, title, text, contentIntent);
		NotificationManager nm = (NotificationManager) MicroblogService.gService
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(notifyId, notification);
	}

	public static String url = "android.resource://cn.cydatix.t/raw/notificationsound";
	public static void showTitleNotify(Context context, String title,String body, Intent intent , int notid,Boolean isSina) {
		notifyDataSetChanged();
		
		Log.i("1108", "show sound:"+ WeiBoApplication.SoundStyle+ "--ShakeStyle:" + WeiBoApplication.ShakeStyle);
		
		Notification notification = new Notification(
				R.drawable.status_new_shuoke, body, System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		if (sinaNewMesCount >0|| cmccNewMesCount>0) {
			if ((isSina && CMCCTabActivity.sinaUnread < sinaNewMesCount) ||(!isSina && CMCCTabActivity.cmccUnread < cmccNewMesCount)){
		if (WeiBoApplication.SoundStyle) {
			notification.sound = Uri.parse(url);
			// 开启系统默认的声音
			notification.defaults = Notification.DEFAULT_SOUND;
		}
		if (WeiBoApplication.ShakeStyle) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;// 开启系统默认的振动动作
		}
		CMCCTabActivity.at_status = false;
		CMCCTabActivity.attention_status = false;
		CMCCTabActivity.comment_status = false;
		CMCCTabActivity.message_status = false;
			}
		PendingIntent contentIntent = PendingIntent.getActivity(context, isSina?1:2,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, title, body, contentIntent);
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(notid, notification);
		if (isSina) {
			CMCCTabActivity.sinaUnread = sinaNewMesCount;
			Tools.storeSetInt(context,"sinaUnread",CMCCTabActivity.sinaUnread);
		}else {
			CMCCTabActivity.cmccUnread = cmccNewMesCount;
			Tools.storeSetInt(context,"cmccUnread",CMCCTabActivity.cmccUnread);
		}
		}
	}
	
}
