/*
 * Makes a send fail by pointing the static request URL at a closed local port, waits for the
 * failure notice, then restores the server URL so that a later resend can succeed. Composer
 * helpers come from ComposerTest, and pick taps a queue row and then an item of the dialog that
 * tap opens. One test resends a queued status and checks that it reaches the user's own statuses
 * and that a notice with id 1111 is posted. The other deletes a queued comment and asks the
 * server's reply list to confirm it never arrived.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.cydatix.t.domain.Feed;
import cn.cydatix.t.mhttp.HttpRequesRunable;
import cn.cydatix.t.tool.PullDownViewGroup;
import cn.cydatix.t.ui.PublicActivity;
import cn.cydatix.t.ui.PublishQueueActivity;

/** C5: the send notices, and the queue that keeps what failed to go out. */
public class SendQueueTest extends ServerTest {

	/** Sends from the composer while the server can't be reached; the notice says it failed. */
	void sendOffline(Intent intent, String words) throws Exception {
		// Nothing listens on port 1, so the send fails; the wait is on notice id 2222, which the
		// failure posts.
		HttpRequesRunable.url = "http://127.0.0.1:1";
		PublicActivity composer = ComposerTest.compose(intent);
		ComposerTest.type(composer, words);
		ComposerTest.clickSend(composer);
		await(() -> shadowOf(Phone.notices()).getNotification(2222) != null);
		// Restoring the address here is what lets the later resend from the queue reach the
		// server.
		HttpRequesRunable.url = server.url();
	}

	@Test
	public void failedStatusIsResentFromTheQueue() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		sendOffline(ComposerTest.composer(), "Sent from a tunnel");
		Notification failed = shadowOf(Phone.notices()).getNotification(2222);
		assertEquals("发送失败", failed.tickerText.toString());
		// The notice opens the queue.
		Intent open = shadowOf(failed.contentIntent).getSavedIntent();
		assertEquals(PublishQueueActivity.class.getName(), open.getComponent().getClassName());
		PublishQueueActivity queue = Robolectric.buildActivity(PublishQueueActivity.class, open).setup().get();
		// The failed status is kept in the queue with its text.
		assertEquals(1, queue.publicObjList.size());
		assertEquals("Sent from a tunnel", queue.publicObjList.get(0).content);
		// Dialog item 0 on row 0 resends the entry; once it has gone out, the queue is empty.
		pick(queue, 0, 0);
		ComposerTest.sent(this, "Sent from a tunnel");
		assertTrue(ComposerTest.mine(this).contains("Sent from a tunnel"));
		assertEquals(0, queue.publicObjList.size());
		await(() -> shadowOf(Phone.notices()).getNotification(1111) != null);
		assertNotNull(shadowOf(Phone.notices()).getNotification(1111));
	}

	@Test
	public void failedCommentIsDeletedFromTheQueue() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		Feed bobs = ComposerTest.feed("30001", "Bob");
		sendOffline(ComposerTest.composer().putExtra("flag", 3).putExtra("feed", bobs), "Lost words");
		PublishQueueActivity queue = Robolectric.buildActivity(PublishQueueActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PublishQueueActivity.class)).setup().get();
		assertEquals("CommentCreateUser", queue.publicObjList.get(0).classname);
		// Dialog item 1 deletes the entry without sending it, so the replies to status 30001 must
		// not contain its text.
		pick(queue, 0, 1);
		assertEquals(0, queue.publicObjList.size());
		String replies = Peer.ask(server, "op", "Status.replylist", "module", "cmcc", "sid",
				cn.cydatix.t.components.WeiBoApplication.user.sId, "root_note_id", "30001", "count", "25", "max_id", "0");
		assertTrue(!replies.contains("Lost words"));
	}

	static void pick(PublishQueueActivity queue, int position, int item) {
		ListView list = ((PullDownViewGroup) queue.findViewById(R.id.listv_data)).myListView;
		// Passes the position as both the position and the row id, with no view; the latest dialog
		// is read right after, so the tap must show it at once.
		list.performItemClick(null, position, position);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
	}
}
