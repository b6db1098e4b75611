/*
 * Checks the unread notice that the background heartbeat raises. The helper clears all notices,
 * moves the main looper on by a minute so the heartbeat fires, and waits for the notice under its
 * fixed id. The first test has a second account send a message, then checks that the notice text
 * uses the sum of the user's four unread counters and that the notice's intent opens the tabs with
 * a badge on the private-message tab. The second test first switches off sound and private-message
 * notices in the default preferences, then checks when the notice vibrates and what its text
 * counts.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.tool.TitleNotify;
import cn.cydatix.t.ui.CMCCTabActivity;

/** JOBS.md D4: the service's heartbeat brings the unread counts to a notice and the tabs' badges. */
public class AlertsTest extends ServerTest {

	/** Lets a minute pass, so the heartbeat asks, and waits for the notice it gives. */
	private static Notification heartBeat() throws InterruptedException {
		// Clearing first means the wait below only succeeds on a notice posted by this heartbeat,
		// not on one left from an earlier call.
		Phone.notices().cancelAll();
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		await(() -> shadowOf(Phone.notices()).getNotification(TitleNotify.CMCC_NEW_MES_ID) != null);
		return shadowOf(Phone.notices()).getNotification(TitleNotify.CMCC_NEW_MES_ID);
	}

	@Test
	public void theHeartBeatNotifiesAndTheNoticeOpensTheTabsWithBadges() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		new Peer(server, "13800000002", "bob123").call("op", "Message.create", "uid", "10001", "text", "Lunch?");
		Notification notice = heartBeat();
		// The expected number is built from the same four counters the heartbeat stored on the
		// user, so it holds whatever counts the server returns.
		int unread = WeiBoApplication.user.at_unread + WeiBoApplication.user.comment_unread
				+ WeiBoApplication.user.follower_unread + WeiBoApplication.user.message_unread;
		int messages = WeiBoApplication.user.message_unread;
		assertTrue(messages > 0);
		assertEquals("您有" + unread + "条移动微博新消息", shadowOf(notice).getContentText());

		// The saved intent is what a tap on the notice would launch, so building the tab screen
		// from it checks where a tap leads and what it carries.
		Intent open = shadowOf(notice.contentIntent).getSavedIntent();
		CMCCTabActivity tabs = Robolectric.buildActivity(CMCCTabActivity.class, open).setup().get();
		// The badge is found in the indicator view of the tab tagged tabMore, which is the one
		// that shows private messages.
		View privateTab = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("tabMore")).getIndicatorAsView();
		TextView badge = (TextView) privateTab.findViewById(R.id.tab_unread);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(String.valueOf(messages), badge.getText().toString());
	}

	@Test
	public void onlyGrowingCountsRingAsTheSettingsSayAndSwitchedOffKindsAreLeftOut() throws Exception {
		// These keys go into the app's default preferences file, and commit writes them before the
		// first heartbeat reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("cn.cydatix.t_preferences", Context.MODE_PRIVATE)
				.edit().putBoolean("SoundStyle", false).putBoolean("newPrivateMes", false).commit();
		signIn("cmcc", "13800000001", "alice123");
		Notification first = heartBeat();
		assertEquals("vibration only", Notification.DEFAULT_VIBRATE, first.defaults);
		assertNull(first.sound);
		String text = shadowOf(first).getContentText().toString();

		// A defaults value of 0 means neither sound nor vibration, so a repeat with unchanged
		// counts is posted silently.
		assertEquals("the same counts do not ring again", 0, heartBeat().defaults);
		new Peer(server, "13800000002", "bob123").call("op", "Message.create", "uid", "10001", "text", "Lunch?");
		Notification third = heartBeat();
		assertTrue("a new message rings", (third.defaults & Notification.DEFAULT_VIBRATE) != 0);
		// With private-message notices switched off, the new message rings but leaves the text the
		// same as the first notice.
		assertEquals("private messages are left out of the count", text, shadowOf(third).getContentText().toString());
	}
}
