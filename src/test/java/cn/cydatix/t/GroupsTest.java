/*
 * Tests the group editor and the home screen's group panel. editor waits until the application has
 * more than one group, triggers the editor from the home screen and builds it from the recorded
 * intent; rows and name then reach each row's name field through the editor's list layout.
 * groups() fetches the server's current group list for the signed-in session, so results are
 * checked on the server. The tests filter the timeline by one group, create, rename and delete
 * groups, and check that empty and repeated names are marked on their rows and never sent.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.ui.EditMyGroupList;
import cn.cydatix.t.ui.HomeActivity;

/** C2: editing the groups the home timeline is sorted by. */
public class GroupsTest extends ServerTest {

	String groups() throws Exception {
		// Returns the raw answer as text; callers only search it for names with contains and
		// indexOf.
		return Peer.ask(server, "op", "Friend.getGroupList", "module", "cmcc", "sid", WeiBoApplication.user.sId);
	}

	/** The group editor, as the home screen's group panel opens it once the groups are in. */
	static EditMyGroupList editor(HomeActivity home) throws Exception {
		WeiBoApplication app = (WeiBoApplication) home.getApplication();
		await(() -> app.groupList != null && app.groupList.size() > 1);
		home.toEditGroup();
		// Robolectric records the started intent instead of launching it, so the editor is built
		// from that intent.
		Intent edit = shadowOf(home).getNextStartedActivity();
		return Robolectric.buildActivity(EditMyGroupList.class, edit).setup().get();
	}

	static LinearLayout rows(EditMyGroupList editor) {
		return (LinearLayout) editor.findViewById(R.id.list);
	}

	static EditText name(EditMyGroupList editor, int row) {
		return (EditText) rows(editor).getChildAt(row).findViewById(R.id.groupName);
	}

	/** The clickable view in the title bar that holds the group marker. */
	static View groupButton(View v) {
		// Matches a clickable view that holds the titleIcon but is not the icon itself, that is,
		// the icon's clickable container.
		return Views.find(v, View.class, b -> b.findViewById(R.id.titleIcon) != null && b.hasOnClickListeners() && b.getId() != R.id.titleIcon);
	}

	@Test
	public void timelineOfOneGroup() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		HomeActivity home = TimelineTest.home();
		WeiBoApplication app = (WeiBoApplication) home.getApplication();
		await(() -> app.groupList != null && app.groupList.size() > 1);
		// The group button left of the title opens the panel.
		groupButton(home.getWindow().getDecorView()).performClick();
		android.widget.ListView panel = (android.widget.ListView) home.svParentLly.findViewById(R.id.list);
		// Finds the Friends row by name instead of assuming its position; items that are not Group
		// are skipped.
		int friends = -1;
		for (int i = 0; i < panel.getAdapter().getCount(); i++) {
			Object g = panel.getAdapter().getItem(i);
			if (g instanceof cn.cydatix.t.domain.Group && "Friends".equals(((cn.cydatix.t.domain.Group) g).name)) {
				friends = i;
			}
		}
		panel.performItemClick(null, friends, friends);
		// Also waits for the first feed to stop being 30006, so the assertions read the filtered
		// list rather than the one shown before the click.
		await(() -> "Friends".equals(home.getTitleLabel()) && !"30006".equals(TimelineTest.feedAt(home, 0).id));
		assertEquals("Friends", home.getTitleLabel());
		// Only Bob is in Friends.
		assertEquals("30004", TimelineTest.feedAt(home, 0).id);
		assertEquals("30001", TimelineTest.feedAt(home, 1).id);
		// No third feed, so the Friends timeline holds exactly these two.
		assertEquals(null, TimelineTest.feedAt(home, 2));
	}

	@Test
	public void createRenameAndDelete() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		EditMyGroupList editor = editor(TimelineTest.home());
		assertEquals("Friends", name(editor, 0).getText().toString());
		name(editor, 0).setText("Pals");
		// The add row is the last one.
		rows(editor).getChildAt(rows(editor).getChildCount() - 1).performClick();
		// The new row is inserted at index 1, above the add row.
		name(editor, 1).setText("Family");
		ComposerTest.clickSend(editor, "完成");
		await(editor::isFinishing);
		assertTrue(groups().contains("Pals"));
		assertTrue(groups().contains("Family"));
		assertFalse(groups().contains("Friends"));

		// findViewById returns the first delete view in the tree, which belongs to the top row,
		// now Pals.
		EditMyGroupList again = editor(TimelineTest.home());
		again.findViewById(R.id.delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The delete reaches the server later, so this polls; an exception from groups() counts as
		// not done yet.
		await(() -> {
			try {
				return !groups().contains("Pals");
			} catch (Exception e) {
				return false;
			}
		});
		assertFalse(groups().contains("Pals"));
		assertTrue(groups().contains("Family"));
	}

	@Test
	public void emptyAndRepeatedNamesAreFlaggedAndNotSent() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		EditMyGroupList editor = editor(TimelineTest.home());
		// The add row is kept; each click puts a new row above it, so the two new rows land at
		// indices 1 and 2.
		View add = rows(editor).getChildAt(rows(editor).getChildCount() - 1);
		add.performClick();
		name(editor, 1).setText("Friends");
		add.performClick();
		name(editor, 2).setText("  ");
		ComposerTest.clickSend(editor, "完成");
		// Validation fails, so the editor stays open.
		assertFalse(editor.isFinishing());
		assertEquals("分组名称重复", ((TextView) rows(editor).getChildAt(1).findViewById(R.id.errorLabel)).getText().toString());
		assertEquals("分组名称不能为空", ((TextView) rows(editor).getChildAt(2).findViewById(R.id.errorLabel)).getText().toString());
		String groups = groups();
		// Equal first and last index means Friends occurs once in the server's answer, so the
		// duplicate was not saved.
		assertEquals(groups.indexOf("Friends"), groups.lastIndexOf("Friends"));
	}
}
