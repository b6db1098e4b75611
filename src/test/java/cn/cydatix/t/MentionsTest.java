/*
 * One test posts a mention of Alice from a second account over plain HTTP, opens the message
 * screen as Alice, waits for its list to fill and checks the feeds it lists.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.cydatix.t.domain.Feed;
import cn.cydatix.t.ui.MessageActivity;

/** JOBS.md D1: the statuses that mention the user. */
public class MentionsTest extends ServerTest {

	@Test
	public void theAtMeTabListsTheStatusesThatMentionTheUser() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		// The mention is posted by Bob's account before the screen opens, so the first load should
		// include it.
		new Peer(server, "13800000002", "bob123").call("op", "Status.update", "text", "@Alice tea at five?");
		MessageActivity screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
		await(() -> Views.filledList(screen) != null);
		ListView list = Views.filledList(screen);
		// Rows that are not Feed objects are skipped; others turns true as soon as one listed feed
		// lacks "@Alice".
		boolean bobs = false, zhangs = false, others = false;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof Feed) {
				String text = ((Feed) list.getAdapter().getItem(i)).text;
				bobs |= text.contains("tea at five");
				zhangs |= text.contains("tea house");
				others |= !text.contains("@Alice");
			}
		}
		assertTrue("the new mention and the older one are listed", bobs && zhangs);
		assertTrue("statuses without a mention are not", !others);
	}
}
