/*
 * Tests of the follows and fans lists opened from profiles. list builds FollowersList and waits
 * until Views.filledList finds its rows. rowOf finds a user's row by uid. button rebuilds a row
 * each time it is called, so it shows the adapter's current state. The first test toggles
 * following from a fan's row, then opens his profile and unfollows there. It checks that the row's
 * button follows once the result returns. The second test shows a follow button on another user's
 * follows list but hides it on one's own.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.cydatix.t.domain.Friend;
import cn.cydatix.t.ui.FollowersList;
import cn.cydatix.t.ui.GroupSelectActivity;
import cn.cydatix.t.ui.HimUserInformationActivity;
import cn.cydatix.t.ui.MyInformationActivity;

/** JOBS.md D10: the follows and fans lists, following and unfollowing from a row. */
public class FollowTest extends ServerTest {

	private static FollowersList list(Intent intent) throws InterruptedException {
		FollowersList list = Robolectric.buildActivity(FollowersList.class, intent).setup().get();
		await(() -> Views.filledList(list) != null);
		return list;
	}

	private static int rowOf(ListView rows, String uid) {
		// Items that are not Friend objects are passed over; -1 means no row has that uid.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (rows.getAdapter().getItem(i) instanceof Friend && uid.equals(((Friend) rows.getAdapter().getItem(i)).getUid())) {
				return i;
			}
		}
		return -1;
	}

	/** The row's follow button as the list shows it. */
	private static View button(ListView rows, int row) {
		// Each call asks the adapter for a new row view, so its text and visibility reflect the
		// latest data.
		return rows.getAdapter().getView(row, null, rows).findViewById(R.id.follow_him_btn);
	}

	@Test
	public void fansAreUnfollowedAndFollowedFromTheirRows() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		Peer alice = new Peer(server, "13800000001", "alice123");
		MyInformationActivity me = Robolectric.buildActivity(MyInformationActivity.class).setup().get();
		await(() -> ProfileTest.text(me, R.id.username).length() > 0);
		me.findViewById(R.id.fans_item).performClick();
		FollowersList fans = list(shadowOf(me).getNextStartedActivityForResult().intent);
		assertEquals("我的粉丝", ProfileTest.text(fans, R.id.titleLabel));
		ListView rows = Views.filledList(fans);
		int bob = rowOf(rows, "10002");
		assertTrue(rowOf(rows, "10003") >= 0);

		// Alice follows bob (10002), so the first tap unfollows him. The second follows him again
		// and also opens GroupSelectActivity; each step is checked on the server through
		// Taps.follows.
		button(rows, bob).performClick();
		await(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Taps.follows(alice, "10001").contains("10002"));
		button(rows, bob).performClick();
		await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Taps.follows(alice, "10001").contains("10002"));
		assertEquals(GroupSelectActivity.class.getName(), shadowOf(fans).getNextStartedActivity().getComponent().getClassName());

		// Tapping the row opens his profile for result with userId 10002.
		Views.tapRow(rows, bob);
		Intent profile = shadowOf(fans).getNextStartedActivityForResult().intent;
		assertEquals(HimUserInformationActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("10002", profile.getStringExtra("userId"));

		// Unfollowing on his profile shows on his row once back.
		HimUserInformationActivity his = Robolectric.buildActivity(HimUserInformationActivity.class, profile).setup().get();
		await(() -> ProfileTest.text(his, R.id.citedLabel).length() > 0);
		// Tapping cite_him_item unfollows him there, and the label turns to 未关注.
		his.findViewById(R.id.cite_him_item).performClick();
		await(() -> ProfileTest.text(his, R.id.citedLabel).equals("未关注"));
		his.onBackClick();
		// The profile's back result is handed to the list; his row's button then reads 关注TA.
		shadowOf(fans).receiveResult(profile, shadowOf(his).getResultCode(), shadowOf(his).getResultIntent());
		assertEquals("关注TA", ((TextView) button(rows, bob)).getText().toString());
	}

	@Test
	public void anotherUsersFollowsOfferFollowingButOnesOwnDoNot() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		// Bob follows 10090 first, so bob's follows list has a row for 10090 to check.
		new Peer(server, "13800000002", "bob123").call("op", "Friend.create", "target_uid", "10090");
		HimUserInformationActivity bob = ProfileTest.profile("10002");
		bob.findViewById(R.id.cite_item).performClick();
		FollowersList his = list(shadowOf(bob).getNextStartedActivityForResult().intent);
		assertEquals("TA的关注", ProfileTest.text(his, R.id.titleLabel));
		ListView rows = Views.filledList(his);
		// On another user's list the row's button is visible; on one's own follows list, the
		// button on 10003's row is GONE.
		assertEquals(View.VISIBLE, button(rows, rowOf(rows, "10090")).getVisibility());

		MyInformationActivity me = Robolectric.buildActivity(MyInformationActivity.class).setup().get();
		await(() -> ProfileTest.text(me, R.id.username).length() > 0);
		me.findViewById(R.id.cite_item).performClick();
		FollowersList mine = list(shadowOf(me).getNextStartedActivityForResult().intent);
		assertEquals("我的关注", ProfileTest.text(mine, R.id.titleLabel));
		ListView followed = Views.filledList(mine);
		assertEquals(View.GONE, button(followed, rowOf(followed, "10003")).getVisibility());
	}
}
