/*
 * Checks at most once per calendar day whether a newer app version exists. check() compares
 * today's date with the last reminder date stored in preferences and calls newVersion() only if
 * today is later. newVersion() sends an asynchronous version request. A success carrying a
 * non-empty url goes to notifyUpdate(), which stores today's date, raises the static flag and
 * shows the notification. A failed or empty response writes no date, so another check() on the
 * same day sends the request again.
 */
package cn.cydatix.t.tool;

import android.util.Log;

import cn.cydatix.t.msg.VersionUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;

import java.util.Calendar;

public class VersionUpdator {
	/**
	 * Set to true by notifyUpdate() and never cleared in this class, so it stays true for the rest
	 * of the process once a reminder has been shown.
	 */
	public static boolean isUpgradeNotify = false;

	// 存储的上次提醒更新的日期
	private static int useYear = 0;
	private static int useMonth = 0;
	private static int useDay = 0;

	// 后来访问获得的当前时间
	private static int nowYear = 0;
	private static int nowMonth = 0;
	private static int nowDay = 0;

	/**
	 * Compares year, then month, then day, so a later year always wins whatever the month. For
	 * example, stored month 3 day 9 against today month 3 day 10 falls through to the day test (9
	 * < 10) and sends the request. The stored defaults of 0 make the first run always request.
	 */
	public static void check() {
		Calendar calendar = Calendar.getInstance();
		nowYear = calendar.get(Calendar.YEAR);
		// java 月份从0——11，存储时候月份+1
		nowMonth = calendar.get(Calendar.MONTH) + 1;
		nowDay = calendar.get(Calendar.DAY_OF_MONTH);
		useYear = PreferenceUtil.getValue(PreferenceUtil.use_Year, 0);
		useMonth = PreferenceUtil.getValue(PreferenceUtil.use_Month, 0);
		useDay = PreferenceUtil.getValue(PreferenceUtil.use_Day, 0);

		/*
		 * 只查看年月日，时间没用
		 */
		if (useYear < nowYear) {
			newVersion();
		} else if (useYear == nowYear) {
			if (useMonth < nowMonth) {
				newVersion();
			} else if (useMonth == nowMonth) {
				if (useDay < nowDay) {
					newVersion();
				}
			}
		}
	}

	public static void newVersion() {
		Log.i("0715", "进入new version");
		VersionUser.Request request = new VersionUser.Request("cmcc");
		try {
			// Any exception thrown while sending is only printed, so check() returns normally and
			// no reminder date is written.
			SimpleHttpEngine.instance().sendRequest(
					TypeDefine.MODULE_CMCC, false,
					TypeDefine.MSG_VERSION, request,
					new SimpleHttpSessionCallback() {

						@Override
						public void onFailure(int msgModule, Object[] msgID,
								int status, Object reqObj, int customErrorCode,
								String customErrorDesc) {

							Log.i("0715", "version_update_false");
						}

						@Override
						public void onSuccess(int msgModule, Object[] msgID,
								Object resObj) {
							VersionUser.Respond version = (VersionUser.Respond) resObj;
							Log.i("0715", "version_update_success"
									+ version.url + "---" + version.msg + "--"
									+ version.url);
							// A null or empty url means there is nothing to offer, so neither the
							// date nor the flag changes.
							if (version.url != null
									&& !version.url.equals("")) {
								boolean isRealExit = PreferenceUtil.getRealExit(false);
								Log.i("0718", "realExit-"+isRealExit);
								// Both branches show the notification; the stored real-exit flag
								// only decides whether it is cleared afterwards.
								if(isRealExit){
									notifyUpdate(version);
									PreferenceUtil.setRealExit(false);
								} else {
									notifyUpdate(version);
								}
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void notifyUpdate(VersionUser.Respond version) {
		isUpgradeNotify = true;
		Calendar calendar = Calendar.getInstance();
		PreferenceUtil.setValue(PreferenceUtil.use_Year,
				calendar.get(Calendar.YEAR));
		PreferenceUtil.setValue(PreferenceUtil.use_Month,
				calendar.get(Calendar.MONTH) + 1);
		PreferenceUtil.setValue(PreferenceUtil.use_Day,
				calendar.get(Calendar.DAY_OF_MONTH));
		// Logs the static fields read in check(), not the date just written, so they can differ
		// from the stored values.
		Log.i("0718", "useYear-"+useYear+"-useMonth-"+useMonth+"-useDay-"+useDay);
		NotifyUtile.notifyUpdate(version);
		Log.i("0715", "isUpgradeNotify");
	}

}
