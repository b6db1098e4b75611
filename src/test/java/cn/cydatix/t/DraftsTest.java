/*
 * Tests of the draft box, using the composer helpers from ComposerTest. saveDraft types into a
 * fresh composer and presses back. It then confirms the dialog's positive button, which stores the
 * text as a draft and finishes the composer. box builds DraftBoxActivity from one of two intents.
 * fromSettings gives the plain entry, while the composer's publish_draft button starts the box for
 * a result. list reaches the rows inside the pull-down container, and longPressPick drives the row
 * menu. Item 0 of that menu deletes one draft and item 1 deletes all.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.ui.DraftBoxActivity;
import cn.cydatix.t.ui.PublicActivity;

/** C6: drafts saved from the composer, reopened, deleted one by one or all at once. */
public class DraftsTest extends ServerTest {

	/** Types words in a new composer and leaves it, saving them as a draft. */
	static void saveDraft(String words) {
		PublicActivity composer = ComposerTest.compose(ComposerTest.composer());
		ComposerTest.type(composer, words);
		// Only a key-down event is sent; with text typed, it makes the composer ask before
		// leaving.
		composer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so the save and finish posted by the dialog click run before
		// isFinishing is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(composer.isFinishing());
	}

	static DraftBoxActivity box(Intent intent) {
		return Robolectric.buildActivity(DraftBoxActivity.class, intent).setup().get();
	}

	static ListView list(DraftBoxActivity box) {
		// The id names a PullDownViewGroup; the clickable rows are in its myListView field, not
		// the group itself.
		return ((cn.cydatix.t.tool.PullDownViewGroup) box.findViewById(R.id.listview_data)).myListView;
	}

	static Intent fromSettings() {
		return new Intent(RuntimeEnvironment.getApplication(), DraftBoxActivity.class);
	}

	@Test
	public void savedDraftReopensInTheComposerAndIsSent() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		saveDraft("Half a thought");
		DraftBoxActivity box = box(fromSettings());
		assertEquals(1, box.DraftList.size());
		ListView list = list(box);
		// Clicks row 0 with no view. Opened from settings, the box starts the composer carrying
		// the draft in draftContent.
		list.performItemClick(null, 0, 0);
		Intent reopened = shadowOf(box).getNextStartedActivity();
		assertEquals("Half a thought", reopened.getStringExtra("draftContent"));
		PublicActivity composer = ComposerTest.compose(reopened);
		assertEquals("Half a thought", ((EditText) composer.findViewById(R.id.publish_text)).getText().toString());
		((EditText) composer.findViewById(R.id.publish_text)).append(", finished");
		ComposerTest.clickSend(composer);
		ComposerTest.sent(this, "Half a thought, finished");
		assertTrue(ComposerTest.mine(this).contains("Half a thought, finished"));
		// Opening it took it out of the box.
		assertEquals(0, box(fromSettings()).DraftList.size());
	}

	@Test
	public void composerTakesADraftBackFromTheBox() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		saveDraft("For later");
		PublicActivity composer = ComposerTest.compose(ComposerTest.composer());
		composer.findViewById(R.id.publish_draft).performClick();
		Intent asked = shadowOf(composer).getNextStartedActivityForResult().intent;
		// Built from the intent the composer started for result, the box finishes on a pick. Its
		// result, handed back with receiveResult, fills publish_text with the draft.
		DraftBoxActivity box = box(asked);
		list(box).performItemClick(null, 0, 0);
		assertTrue(box.isFinishing());
		shadowOf(composer).receiveResult(asked, shadowOf(box).getResultCode(), shadowOf(box).getResultIntent());
		assertEquals("For later", ((EditText) composer.findViewById(R.id.publish_text)).getText().toString());
	}

	@Test
	public void deleteOneThenAll() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		saveDraft("One");
		saveDraft("Two");
		saveDraft("Three");
		DraftBoxActivity box = box(fromSettings());
		// Drafts are listed newest first: after saving One, Two, Three, row 0 holds "Three".
		assertEquals("Three", box.DraftList.get(0).content);
		// Menu item 0 removes only the pressed draft, leaving "Two" on top. Item 1 then empties
		// the box and shows draftbox_empty.
		longPressPick(box, 0, 0);
		assertEquals(2, box.DraftList.size());
		assertEquals("Two", box.DraftList.get(0).content);
		longPressPick(box, 0, 1);
		assertEquals(0, box.DraftList.size());
		assertEquals(View.VISIBLE, box.findViewById(R.id.draftbox_empty).getVisibility());
	}

	static void longPressPick(DraftBoxActivity box, int position, int item) {
		ListView list = list(box);
		// Calls the long-click listener directly with a null view and the position as id, then
		// picks from the list dialog it opened.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
	}
}
