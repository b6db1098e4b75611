/*
 * Drives the comments screen MessageActivity2 against the test server. comments builds the screen
 * and waits for a populated list. rowOf finds a comment row by its exact text, so the tests do not
 * depend on row order, and choose taps that row and picks an entry from the dialog the tap raises.
 * In these tests, item 1 of that dialog opens or reports the original status and item 0 deletes
 * the comment.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.cydatix.t.domain.Feed;
import cn.cydatix.t.ui.BlogContentActivity;
import cn.cydatix.t.ui.MessageActivity2;

/** JOBS.md D2: comments received and written, opening the original, deleting one's own comment. */
public class CommentsTest extends ServerTest {

	private static MessageActivity2 comments() throws InterruptedException {
		MessageActivity2 screen = Robolectric.buildActivity(MessageActivity2.class).setup().get();
		await(() -> Views.filledList(screen) != null);
		return screen;
	}

	/** Taps the row and picks the item of its dialog, as a user does. */
	private static void choose(ListView list, int row, int item) {
		// Toasts are reset first, so a later wait on shownToastCount reacts only to the toast that
		// this choice causes.
		ShadowToast.reset();
		Views.tapRow(list, row);
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
	}

	private static int rowOf(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Feed && text.equals(((Feed) item).text)) {
				return i;
			}
		}
		// -1 when no Feed row holds the text; rows of other types are skipped.
		return -1;
	}

	@Test
	public void receivedCommentsOpenTheirOriginal() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		MessageActivity2 screen = comments();
		ListView list = Views.filledList(screen);
		choose(list, rowOf(list, "Take a warm jacket"), 1);
		await(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent original = shadowOf(screen).getNextStartedActivity();
		assertEquals(BlogContentActivity.class.getName(), original.getComponent().getClassName());
		assertEquals("30003", ((Feed) original.getSerializableExtra("feed")).id);
	}

	@Test
	public void ownCommentsAreDeletedAndADeletedOriginalIsTold() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		// Status 30001 is deleted by its author before the screen opens, so the comment "Save me
		// some" is left with an original that is gone, which item 1 then reports in a toast.
		new Peer(server, "13800000002", "bob123").call("op", "Status.delete", "feed_id", "30001");
		MessageActivity2 screen = comments();
		// Switches the screen to group 1 by its label; the wait then holds until the wanted row is
		// in the refreshed list, not just until any list is shown.
		screen.groupMethodCall(1, "我发出的评论");
		await(() -> Views.filledList(screen) != null && rowOf(Views.filledList(screen), "Save me some") >= 0);
		ListView list = Views.filledList(screen);
		choose(list, rowOf(list, "Save me some"), 1);
		await(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("原文已被删除！", ShadowToast.getTextOfLatestToast());

		// The count is taken before deleting, so the final assertion shows that exactly one row
		// left the adapter.
		int rows = list.getAdapter().getCount();
		choose(list, rowOf(list, "Save me some"), 0);
		await(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(rows - 1, list.getAdapter().getCount());
	}
}
