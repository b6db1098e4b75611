/*
 * Drives the app against the local microblog and push servers. A helper signs a user in, builds
 * the splash screen and creates the services it asked for, then waits until the push server
 * reports that user as registered. The tests then make the server send pushes, either through a
 * second account posting a private message or as raw payloads, and read the posted notifications
 * by id from the shadow notification manager. The second test checks that payloads the app cannot
 * use do not stop a later valid one from arriving.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.cydatix.t.messageaoi.MessageBroadCoastHandle;
import cn.cydatix.t.tool.TitleNotify;
import cn.cydatix.t.ui.CMCCTabActivity;
import cn.cydatix.t.ui.webviewActivity;

/** JOBS.md D5: the push socket registers the logged-in user and turns pushes into notices. */
public class PushTest extends ServerTest {
	/** Alice logs in and the app starts, with its services, until her push socket is registered. */
	private void aliceStarts() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		Robolectric.buildActivity(SplashActivity.class).create();
		// startServices creates each service the splash screen requested, so the registration
		// awaited next can only follow from those services running.
		startServices();
		await(() -> push.registered("10001"));
	}

	@Test
	public void aNewPrivateMessageAndABroadcastArePushedAsNotices() throws Exception {
		aliceStarts();
		// await gives up without failing after 1000 rounds of 10 ms, so this assertion is what
		// turns a missing registration into a test failure.
		assertTrue("the app registers the logged-in user", push.registered("10001"));

		// The message goes through the server from a second account, so the notice can only reach
		// the app over the push socket.
		new Peer(server, "13800000002", "bob123").call("op", "Message.create", "uid", "10001", "text", "See you at six");
		await(() -> shadowOf(Phone.notices()).getNotification(TitleNotify.CMCC_NEW_MES_ID) != null);
		Notification notice = shadowOf(Phone.notices()).getNotification(TitleNotify.CMCC_NEW_MES_ID);
		assertEquals("您有1条移动微博新消息", shadowOf(notice).getContentText());
		Intent open = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(CMCCTabActivity.class.getName(), open.getComponent().getClassName());

		push.push("10001", "{\"_____action\":\"/op-broadcast\",\"content\":\"Festival tonight\",\"url\":\"http://127.0.0.1/fest\"}");
		// Notification ids are polled because delivery is asynchronous; the broadcast is read by
		// id 4, the private message by the TitleNotify id above.
		await(() -> shadowOf(Phone.notices()).getNotification(4) != null);
		Notification broadcast = shadowOf(Phone.notices()).getNotification(4);
		assertEquals("Festival tonight", shadowOf(broadcast).getContentText());
		Intent tap = shadowOf(broadcast.contentIntent).getSavedIntent();
		// The broadcast's saved tap intent is handed straight to the receiver, as the system would
		// on a tap; the receiver then starts the page named by the payload's url.
		new MessageBroadCoastHandle().onReceive(RuntimeEnvironment.getApplication(), tap);
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(webviewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://127.0.0.1/fest", page.getStringExtra("url"));
	}

	@Test
	public void aPushOfAnUnknownKindOrNotJsonKeepsTheSocket() throws Exception {
		aliceStarts();
		push.push("10001", "{\"_____action\":\"/op-unknown\",\"content\":\"?\"}");
		push.push("10001", "not json");
		// Only this third push has a usable kind, so its notice showing proves that the two before
		// it left the socket open.
		push.push("10001", "{\"_____action\":\"/op-broadcast\",\"content\":\"Still here\",\"url\":\"http://127.0.0.1/x\"}");
		await(() -> shadowOf(Phone.notices()).getNotification(4) != null);
		Notification broadcast = shadowOf(Phone.notices()).getNotification(4);
		assertTrue("the socket still takes pushes", broadcast != null);
		assertEquals("Still here", shadowOf(broadcast).getContentText());
	}
}
