/*
 * Shows status-bar notifications for outgoing posts and app updates, and acts as the network
 * callback for publish requests. A send goes through showSending (id PRE), then onSuccess or
 * onFailure. On success the sending notice gives way to a success notice, which a background
 * thread removes after 3 seconds. On failure the request is stored in the send queue and a failure
 * notice is shown. The static notifyUpdate methods record upgrade details in WeiBoApplication and
 * preferences, then post one update notice built from MicroblogService.gService, so that service
 * instance must exist.
 */
package cn.cydatix.t.tool;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import cn.cydatix.t.R;
import cn.cydatix.t.cache.cacheobj.queque;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.PublicObj;
import cn.cydatix.t.msg.CommentCreateUser;
import cn.cydatix.t.msg.CommentToCommentUser;
import cn.cydatix.t.msg.LoginUser;
import cn.cydatix.t.msg.PublishTextPicUser;
import cn.cydatix.t.msg.PublishTextUser;
import cn.cydatix.t.msg.StatusForwardUser;
import cn.cydatix.t.msg.VersionUser;
import cn.cydatix.t.service.MicroblogService;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.ui.BlogContentActivity;
import cn.cydatix.t.ui.CMCCTabActivity;
import cn.cydatix.t.ui.FileDownloadMesActivity;
import cn.cydatix.t.ui.FiledownloadandroidActivity;
import cn.cydatix.t.ui.PublishQueueActivity;

import java.util.Date;
import java.util.List;

public class NotifyUtile extends SimpleHttpSessionCallback {
	public Context context;
	NotificationManager mNotificationManager;
	/**
	 * Fixed notification ids, one per stage; posting again with an id replaces the earlier
	 * notification that has that id.
	 */
	private final int SUCCESS = 1111;
	private final int FAILURE = 2222;
	private final int PRE = 3333;
	/**
	 * Set by setAnyReSend; when true, the next success also removes the failure notice, and then
	 * it resets to false.
	 */
	private boolean anyReSend; // 标记是否有重新发送成功的。采取发一条提示一次

	public NotifyUtile(Context context) {

		this.context = context;

		mNotificationManager = (NotificationManager) this.context.getSystemService(context.NOTIFICATION_SERVICE);
	}

	public void doSuccess() {
		mNotificationManager.cancel(PRE);
		noti("发送成功", "发送成功", SUCCESS);

		if (anyReSend) {
			mNotificationManager.cancel(FAILURE);
			anyReSend = false;
		}

		// 防止成功通知不消除
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mNotificationManager.cancel(SUCCESS);
			}
		}).start();
	}

	public void setAnyReSend(boolean ars) {
		this.anyReSend = ars;
	}

	public void showSending() {
		noti("正在发送", "正在发送", PRE);
	}

	/**
	 * Replaces the sending notice; the message adds a note that the item was saved to the send
	 * queue.
	 */
	public void showFaile(String text) {
		mNotificationManager.cancel(PRE);
		noti("发送失败", text + ",已保存到发送队列", FAILURE);
	}

	public void noti(String tickerText, String contentText) {
		// -1 selects the branch that posts under the SUCCESS id.
		this.noti(tickerText, contentText, -1);
	}

	public void noti(String tickerText, String contentText, int id) {
		Notification notification = new Notification(R.drawable.status_new_shuoke, tickerText,
				System.currentTimeMillis());
		Intent intent = new Intent(context, PublishQueueActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("statuses", 1);
		// With id -1 the notice is posted as SUCCESS with request code 1. Any other id serves as
		// both the notification id and the PendingIntent request code, keeping each stage's intent
		// separate. FLAG_UPDATE_CURRENT refreshes the extras of a matching PendingIntent that
		// already exists.
		if (id == -1) {
			PendingIntent pIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			notification.setLatestEventInfo(context, tickerText, contentText, pIntent);

			mNotificationManager.notify(SUCCESS, notification);

		} else {
			PendingIntent pIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			notification.setLatestEventInfo(context, tickerText, contentText, pIntent);

			mNotificationManager.notify(id, notification);
		}
	}

	/**
	 * @param respond
	 *            通知更新
	 */
	public static void notifyUpdate(LoginUser.Respond respond) {
		// Without an update URL nothing is stored or shown.
		if (respond == null || respond.url == null || respond.url.length() == 0) {
			return;
		} else {
			String msg = respond.msg;
			WeiBoApplication.upgradeForce = respond.force;
			WeiBoApplication.upgradeMSG = respond.msg;
			WeiBoApplication.upgradeURL = respond.url;

			PreferenceUtil.setValue("upgradeForce", respond.force);
			PreferenceUtil.setValue("upgradeMSG", respond.msg);
			PreferenceUtil.setValue("upgradeURL", respond.url);

			Notification n = new Notification(R.drawable.status_new_shuoke, msg, System.currentTimeMillis());
			List<GetMutiSizeUtil.FromToSize> list = GetMutiSizeUtil.readObj();
			Intent intent;
			// A non-empty list from GetMutiSizeUtil.readObj opens FiledownloadandroidActivity with
			// the URL; otherwise FileDownloadMesActivity opens without it.
			if (list != null && list.size() > 0) {
				intent = new Intent(MicroblogService.gService, FiledownloadandroidActivity.class);
				intent.putExtra("urlpath", WeiBoApplication.upgradeURL);

			} else {
				intent = new Intent(MicroblogService.gService, FileDownloadMesActivity.class);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("isSetting", true);
			intent.putExtra("statuses", 1);
			PendingIntent pi = PendingIntent.getActivity(MicroblogService.gService, 1, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			n.setLatestEventInfo(MicroblogService.gService, "更新提醒", msg, pi);
			NotificationManager notificationManager = (NotificationManager) MicroblogService.gService
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Both update methods post with id 9394, so a new update notice replaces the previous
			// one.
			notificationManager.notify(9394, n);
		}
	}

	/**
	 * @param respond
	 *            通知更新
	 */
	public static void notifyUpdate(VersionUser.Respond respond) {

		// Unlike the LoginUser overload, this one doesn't check respond or its url, and it always
		// opens the download activity.
		String msg = respond.msg;
		WeiBoApplication.upgradeForce = respond.force;
		WeiBoApplication.upgradeMSG = respond.msg;
		WeiBoApplication.upgradeURL = respond.url;

		PreferenceUtil.setValue("upgradeForce", respond.force);
		PreferenceUtil.setValue("upgradeMSG", respond.msg);
		PreferenceUtil.setValue("upgradeURL", respond.url);

		Notification n = new Notification(R.drawable.status_new_shuoke, msg, System.currentTimeMillis());
		GetMutiSizeUtil.readObj();
		Intent intent = new Intent(MicroblogService.gService, FiledownloadandroidActivity.class);
		intent.putExtra("urlpath", WeiBoApplication.upgradeURL);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("statuses", 1);
		PendingIntent pi = PendingIntent.getActivity(MicroblogService.gService, 1, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		n.setLatestEventInfo(MicroblogService.gService, "更新提醒", msg, pi);
		NotificationManager notificationManager = (NotificationManager) MicroblogService.gService
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(9394, n);
	}

	@Override
	public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj, int customErrorCode, String customErrorDesc) {

		// A null request produces no queue entry and no notification.
		if (reqObj != null) {
			if (reqObj.getClass() != null) {
				// The match is on exact class, so a subclass of these request types fits no
				// branch. Each stored entry holds the type name, the request fields, msgModule and
				// the current epoch millis as strings, and the error description.
				if (reqObj.getClass() == PublishTextUser.Request.class) {
					queque.insertQueue(new PublicObj("PublishTextUser", ((PublishTextUser.Request) reqObj).sid,
							null, null, ((PublishTextUser.Request) reqObj).text, null, null, null, "" + msgModule,
							"" + new Date().getTime(), null, customErrorDesc));
				} else if (reqObj.getClass() == PublishTextPicUser.Request.class) {
					queque.insertQueue(new PublicObj("PublishTextPicUser",
							((PublishTextPicUser.Request) reqObj).sid,
							((PublishTextPicUser.Request) reqObj).cid, null,
							((PublishTextPicUser.Request) reqObj).text,
							((PublishTextPicUser.Request) reqObj).pic, null, null, "" + msgModule, ""
									+ new Date().getTime(), ((PublishTextPicUser.Request) reqObj).url, customErrorDesc));
				} else if (reqObj.getClass() == CommentCreateUser.Request.class) {
					queque.insertQueue(new PublicObj("CommentCreateUser",
							((CommentCreateUser.Request) reqObj).sid, null,
							((CommentCreateUser.Request) reqObj).comment_ori,
							((CommentCreateUser.Request) reqObj).text, null,
							((CommentCreateUser.Request) reqObj).id, null, "" + msgModule, ""
									+ new Date().getTime(), null, customErrorDesc));
				} else if (reqObj.getClass() == StatusForwardUser.Request.class) {
					queque.insertQueue(new PublicObj("StatusForwardUser",
							((StatusForwardUser.Request) reqObj).sid, null, null,
							((StatusForwardUser.Request) reqObj).text, null,
							((StatusForwardUser.Request) reqObj).forward_note_id,
							((StatusForwardUser.Request) reqObj).comment, "" + msgModule, ""
									+ new Date().getTime(), null, customErrorDesc));
				} else if (reqObj.getClass() == CommentToCommentUser.Request.class) {
					queque.insertQueue(new PublicObj("CommentToCommentUser",
							((CommentToCommentUser.Request) reqObj).sid, null,
							((CommentToCommentUser.Request) reqObj).comment_ori,
							((CommentToCommentUser.Request) reqObj).text, null,
							((CommentToCommentUser.Request) reqObj).id, null, "" + msgModule, ""
									+ new Date().getTime(), ((CommentToCommentUser.Request) reqObj).comment_id, customErrorDesc));
				}
				// Runs for every non-null request, whether or not a branch above stored it.
				showFaile(customErrorDesc);
			}
		}

	}

	/**
	 * 发送成功,广播相关的listener
	 */
	@Override
	public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
		// A message with what 2 and the module as obj tells an open BlogContentActivity that the
		// send succeeded; none is sent if no such activity is open.
		Message m = new Message();
		m.obj = msgModule;
		m.what = 2;

		if (BlogContentActivity.blogContentActivity != null) {
			BlogContentActivity.blogContentActivity.contentHandler.sendMessage(m);
		}
		doSuccess();
	}

	public static CMCCTabActivity activity;

	long lasttime = 0;

	/**
	 * Forwards to CMCCTabActivity.onNotify.
	 */
	public static void setMessageNotify() {
		CMCCTabActivity.onNotify();
	}
}
