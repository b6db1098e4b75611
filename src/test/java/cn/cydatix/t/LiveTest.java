/*
 * Robolectric tests drive the live-room screens as their web page would, by calling the Java
 * object the page registers under the name "live". A list of dates sets the home screen's day. The
 * title bar's dialog opens a category screen, and a bridge call there opens a room. In the room,
 * the buttons and further bridge calls start the share, comment and reply screens, set and clear a
 * start reminder, and the reminder posts a notice that reopens the room. Each step reads the
 * intent of the activity just started with MakerTest.next and builds the next screen from it. The
 * first test signs in; the second does not, so share and reply lead to the login screen instead.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.cydatix.t.components.WeiZhiBoDateSelector;
import cn.cydatix.t.tool.PreferenceUtil;
import cn.cydatix.t.ui.NewLoginActivity;
import cn.cydatix.t.ui.PublicActivity;
import cn.cydatix.t.weibolive.BroadcastRoomActivity;
import cn.cydatix.t.weibolive.MyWeizhiboView;
import cn.cydatix.t.weibolive.WeiZhiBoFenleiActivity;
import cn.cydatix.t.weibolive.WeiZhiBoHomeActivity;
import cn.cydatix.t.weibolive.WeiZhiBoJSInterface;

/** JOBS.md F4: live rooms — dates, categories, a room, share, comment, reply and the reminder. */
public class LiveTest extends ServerTest {

	/**
	 * Every live screen used here keeps its page in a MyWeizhiboView with the id contentWebView,
	 * so this single lookup serves the home, category and room screens.
	 */
	static MyWeizhiboView page(android.app.Activity activity) {
		return (MyWeizhiboView) activity.findViewById(R.id.contentWebView);
	}

	/**
	 * The bridge method takes its JSON URL-encoded as UTF-8, as the page sends it, so the JSON is
	 * encoded here first; what picks the action, for example 2 to open a room from a category and
	 * 3 for reminders in a room.
	 */
	static void call(android.app.Activity activity, int what, String json) throws Exception {
		((WeiZhiBoJSInterface) shadowOf(page(activity)).getJavascriptInterface("live"))
				.forWeizhiboInterface(what, URLEncoder.encode(json, "utf-8"));
		// The bridge posts its work to the main thread, so the looper is drained before the caller
		// checks loaded URLs or started activities.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Adds offset whole days in milliseconds to now and formats the result in the default time
	 * zone, so day(-1), day(0) and day(1) give yesterday, today and tomorrow; the L suffix keeps
	 * offset * 86400000 in long arithmetic.
	 */
	private static String day(int offset) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
	}

	@Test
	public void aCategoryLeadsToARoomWhereTheUserSharesCommentsRepliesAndSetsAReminder() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		Phone.online();
		WeiZhiBoHomeActivity home = Robolectric.buildActivity(WeiZhiBoHomeActivity.class).setup().get();
		// The first page loaded must be the screen's own homeUrl, which is read from its private
		// field.
		assertEquals(ReflectionHelpers.getField(home, "homeUrl"), shadowOf(page(home)).getLastLoadedUrl());
		assertTrue("the page with the bridge comes over TLS", shadowOf(page(home)).getLastLoadedUrl().startsWith("https://"));
		// With current set to today and three days in data, the date selector should label its
		// current view with the word for today.
		call(home, 0, "{\"current\":\"" + day(0) + "\",\"data\":[\"" + day(-1) + "\",\"" + day(0) + "\",\"" + day(1) + "\"]}");
		WeiZhiBoDateSelector dates = (WeiZhiBoDateSelector) home.findViewById(R.id.currentDate);
		assertTrue(((TextView) dates.getCurrentView()).getText().toString().startsWith("今天"));
		// Moving one day to the right does not reload the page; it calls changeHash with
		// tomorrow's index hash.
		home.findViewById(R.id.dateRightBtn).performClick();
		assertEquals("javascript:changeHash('#index/" + day(1) + "')", shadowOf(page(home)).getLastLoadedUrl());

		// the categories, from the title bar's button
		ListView categories = chooseCategory(home);
		// Item 1 of the dialog becomes the category path group/1/1, and the notStart button below
		// changes only its last part, from 1 to 2.
		shadowOf(categories).performItemClick(1);
		Intent toCategory = MakerTest.next(home, WeiZhiBoFenleiActivity.class);
		WeiZhiBoFenleiActivity category = Robolectric.buildActivity(WeiZhiBoFenleiActivity.class, toCategory).setup().get();
		assertTrue(shadowOf(page(category)).getLastLoadedUrl().endsWith("#group/1/1"));
		assertTrue(shadowOf(page(category)).getLastLoadedUrl().startsWith("https://"));
		category.findViewById(R.id.notStart).performClick();
		assertEquals("javascript:changeHash('#group/1/2')", shadowOf(page(category)).getLastLoadedUrl());
		// The room's lid and status go into its URL as lid_status, so lid 42 with status 2 loads
		// #room/live/42_2.
		call(category, 2, "{\"lid\":\"42\",\"title\":\"Final\",\"status\":2,\"time\":\"" + day(1) + " 20:00\",\"host\":\"bob\"}");
		Intent toRoom = MakerTest.next(category, BroadcastRoomActivity.class);

		BroadcastRoomActivity room = Robolectric.buildActivity(BroadcastRoomActivity.class, toRoom).setup().get();
		assertEquals("https://asset.example/asset/201208/mlive/live.html#room/live/42_2", shadowOf(page(room)).getLastLoadedUrl());
		// The same share button does different things by tab: on the live tab it shares the room
		// (flag 51, live_id=42 in the content), and after the comment tab is shown it composes a
		// comment (flag 46, lid 42).
		room.onClick(shareButton(room));
		Intent share = MakerTest.next(room, PublicActivity.class);
		assertEquals(51, share.getIntExtra("flag", 0));
		assertTrue(share.getStringExtra("weizhibo_content").contains("live_id=42"));

		room.findViewById(R.id.comment).performClick();
		assertEquals("https://asset.example/asset/201208/mlive/live.html#room/comment/42_2", shadowOf(page(room)).getLastLoadedUrl());
		room.onClick(shareButton(room));
		Intent comment = MakerTest.next(room, PublicActivity.class);
		assertEquals(46, comment.getIntExtra("flag", 0));
		assertEquals("42", comment.getStringExtra("lid"));

		// A reply takes its title from the room opened earlier ("Final") and the host named in the
		// call ("carol").
		call(room, 2, "{\"act\":\"reply\",\"host\":\"carol\"}");
		Intent reply = MakerTest.next(room, PublicActivity.class);
		assertEquals(53, reply.getIntExtra("flag", 0));
		assertEquals("我在#微直播#《Final》中回复了carol:", reply.getStringExtra("title"));

		// order_alarm schedules an alarm at startTime read in the local zone, so tomorrow 08:00
		// here must equal the trigger time exactly. The alarm's intent carries the
		// WEIZHIBO_ORDER_NOTICE action.
		call(room, 3, "{\"act\":\"order_alarm\",\"lid\":\"42\",\"startTime\":\"" + day(1) + " 08:00\"}");
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(day(1) + " 08:00").getTime(), alarm.getTriggerAtMs());
		assertEquals("cn.cydatix.t.WEIZHIBO_ORDER_NOTICE", shadowOf(alarm.operation).getSavedIntent().getAction());
		await(() -> PreferenceUtil.isExitsOrderData("42")); // saved on a thread of its own
		// Once the page has finished loading, the room tells it that room 42 has a reminder, by
		// setNoticeStatus('42',1).
		shadowOf(page(room)).getWebViewClient().onPageFinished(page(room), "");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:setNoticeStatus('42',1)", shadowOf(page(room)).getLastLoadedUrl());
		alarm.operation.send(); // the alarm goes off as the room starts: a notice, and tapping it opens the room
		shadowOf(Looper.getMainLooper()).idle();
		// The notice is found by its title, and get() fails the test if no notice has that title;
		// its text is the room title.
		Notification notice = shadowOf(Phone.notices()).getAllNotifications().stream()
				.filter(n -> "您订阅了微直播已经开始了！".equals(String.valueOf(shadowOf(n).getContentTitle()))).findFirst().get();
		assertEquals("Final", shadowOf(notice).getContentText());
		Intent open = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(BroadcastRoomActivity.class.getName(), open.getComponent().getClassName());
		// Opening the notice's intent must load the same room URL as opening the room from its
		// category.
		BroadcastRoomActivity opened = Robolectric.buildActivity(BroadcastRoomActivity.class, open).setup().get();
		assertEquals("https://asset.example/asset/201208/mlive/live.html#room/live/42_2", shadowOf(page(opened)).getLastLoadedUrl());

		// cancel_alarm with the same lid removes the only alarm scheduled, so none is left.
		call(room, 3, "{\"act\":\"cancel_alarm\",\"lid\":\"42\"}");
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
	}

	@Test
	public void theScreensCheckTheDayTheAccountAndReloadTheirOwnPage() throws Exception {
		// No sign-in here, so the room's share and reply must send the user to the login screen.
		Phone.online();
		WeiZhiBoHomeActivity home = Robolectric.buildActivity(WeiZhiBoHomeActivity.class).setup().get();
		// Without a current entry, and with today as the first of the list, moving left stops with
		// a toast and leaves homeUrl as the last load.
		call(home, 0, "{\"data\":[\"" + day(0) + "\",\"" + day(1) + "\"]}");
		home.findViewById(R.id.dateLeftBtn).performClick();
		assertEquals("已经是第一天了", ShadowToast.getTextOfLatestToast());
		assertEquals("the page stays on its day", ReflectionHelpers.getField(home, "homeUrl"), shadowOf(page(home)).getLastLoadedUrl());

		// The same dialog, item 2; reloadrefresh must load exactly the URL the category screen
		// first loaded.
		shadowOf(chooseCategory(home)).performItemClick(2);
		WeiZhiBoFenleiActivity category = Robolectric.buildActivity(WeiZhiBoFenleiActivity.class,
				MakerTest.next(home, WeiZhiBoFenleiActivity.class)).setup().get();
		String categoryUrl = shadowOf(page(category)).getLastLoadedUrl();
		((WeiZhiBoJSInterface) shadowOf(page(category)).getJavascriptInterface("live")).reloadrefresh();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("the page reloads its own category", categoryUrl, shadowOf(page(category)).getLastLoadedUrl());

		// Status 1 and no time or host: the room still opens, and only the signed-out account
		// makes share and reply go to login.
		call(category, 2, "{\"lid\":\"7\",\"title\":\"Match\",\"status\":1}");
		BroadcastRoomActivity room = Robolectric.buildActivity(BroadcastRoomActivity.class,
				MakerTest.next(category, BroadcastRoomActivity.class)).setup().get();
		room.onClick(shareButton(room));
		MakerTest.next(room, NewLoginActivity.class);
		call(room, 2, "{\"act\":\"reply\",\"host\":\"carol\"}");
		MakerTest.next(room, NewLoginActivity.class);
	}

	/**
	 * Calls the screen's onClick with its private classifiedTitleBtn, then takes the list of the
	 * latest dialog shown, so no other dialog may open in between.
	 */
	private static ListView chooseCategory(WeiZhiBoHomeActivity home) {
		home.onClick((android.view.View) ReflectionHelpers.getField(home, "classifiedTitleBtn"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog.getListView();
	}

	/**
	 * shareBtn is private, so it is read by reflection and passed to the room's onClick directly.
	 */
	private static android.view.View shareButton(BroadcastRoomActivity room) {
		return (android.view.View) ReflectionHelpers.getField(room, "shareBtn");
	}
}
