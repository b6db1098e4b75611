/*
 * Tests the group picker that a followed user's profile opens. groupsOfBob signs in as Alice,
 * waits for her groups, opens Bob's profile and builds the picker from the intent its group row
 * starts. One test adds a group through the naming dialog, moves Bob into it out of Friends, then
 * asks the server which lists Bob is in. The other checks that a blank name and an existing name
 * each give a toast and add no row.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.Group;
import cn.cydatix.t.ui.GroupSelectActivity;
import cn.cydatix.t.ui.HimUserInformationActivity;

/** JOBS.md D11: putting a followed user into groups, a new group among them. */
public class GroupSelectTest extends ServerTest {

	private GroupSelectActivity groupsOfBob() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		// Polls until the application's group list has entries, so the profile opens only after
		// the sign-in has loaded Alice's groups.
		await(() -> !((WeiBoApplication) RuntimeEnvironment.getApplication()).groupList.isEmpty());
		HimUserInformationActivity bob = ProfileTest.profile("10002");
		bob.findViewById(R.id.group_item).performClick();
		GroupSelectActivity picker = Robolectric.buildActivity(GroupSelectActivity.class, shadowOf(bob).getNextStartedActivity())
				.setup().get();
		// Ready once the list is filled and its first row shows as selected, which means Bob's
		// current membership has loaded.
		await(() -> Views.filledList(picker) != null && ((Group) Views.filledList(picker).getAdapter().getItem(0)).hasSelected);
		return picker;
	}

	/** Names a new group in the dialog the list's last row opens. */
	private static void newGroup(ListView rows, String name) {
		// The last row is the one that adds a group; a fresh view is built for it and clicked to
		// open the naming dialog.
		rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.name)).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void bobMovesFromFriendsToANewGroup() throws Exception {
		GroupSelectActivity picker = groupsOfBob();
		ListView rows = Views.filledList(picker);
		assertEquals("Friends", ((Group) rows.getAdapter().getItem(0)).name);
		newGroup(rows, "Family");
		// Three rows: Friends, the new Family, and the add row.
		await(() -> rows.getAdapter().getCount() == 3);
		assertTrue(((Group) rows.getAdapter().getItem(1)).hasSelected);
		((CheckBox) rows.getAdapter().getView(0, null, rows).findViewById(R.id.check_box)).toggle();
		Taps.byText(picker, "完成").performClick();
		await(picker::isFinishing);

		Set<String> lists = new HashSet<>();
		// A separate Peer signed in as Alice reads Bob's lists straight from the server, not from
		// the app's state.
		for (JsonElement id : new Peer(server, "13800000001", "alice123").call("op", "Groups.listed", "uid", "10002").getAsJsonArray("data")) {
			lists.add(id.getAsJsonObject().get("list_id").getAsString());
		}
		// Comparing whole sets means Bob must be in the new group and no longer in Friends.
		assertEquals(Set.of(((Group) rows.getAdapter().getItem(1)).id), lists);
	}

	@Test
	public void aNewGroupNeedsANameOfItsOwn() throws Exception {
		ListView rows = Views.filledList(groupsOfBob());
		newGroup(rows, "  ");
		await(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("分组名不能为空", ShadowToast.getTextOfLatestToast());
		newGroup(rows, "Friends");
		await(() -> ShadowToast.shownToastCount() > 1);
		assertEquals("该分组已存在", ShadowToast.getTextOfLatestToast());
		// Still two rows, Friends and the add row, so neither name added a group.
		assertEquals(2, rows.getAdapter().getCount());
	}
}
