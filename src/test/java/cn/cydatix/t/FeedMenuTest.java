/*
 * Tests of the long-press menu on a status. longPress builds a real row and calls the list's
 * long-click listener, allowing for header rows. pick chooses a menu item and returns whatever
 * activity that started. As these tests use it, the items are forward (0), comment (1), profile
 * (2), favourite toggle (3) and SMS (4). A sixth, delete (5), appears only on one's own status.
 * favourites reads the server's list directly. The last test opens the confirm dialog first, then
 * refreshes so another status takes row 0. It checks that the row first chosen is still the one
 * deleted.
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
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.Feed;
import cn.cydatix.t.ui.CollectActivity;
import cn.cydatix.t.ui.HimInformationActivity;
import cn.cydatix.t.ui.HomeActivity;
import cn.cydatix.t.ui.MyInformationActivity;
import cn.cydatix.t.ui.PersonBlogActivity;
import cn.cydatix.t.ui.PublicActivity;

/** C10, C7, C9, C8: the long-press menu of a status in the home timeline and in the favourites. */
public class FeedMenuTest extends ServerTest {

	/** Long-presses the n-th status, as a finger does, and gives the menu that opens. */
	static AlertDialog longPress(HomeActivity home, int n) {
		ListView list = home.cmccPullDownViewGroup.myListView;
		// Header views come first in the adapter, so status n sits at headers plus n. That index
		// is passed as both position and id.
		int at = list.getHeaderViewsCount() + n;
		// A freshly built row stands in for the view a touch would supply.
		View row = list.getAdapter().getView(at, null, list);
		list.getOnItemLongClickListener().onItemLongClick(list, row, at, at);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static Intent pick(HomeActivity home, int n, int item) {
		shadowOf(longPress(home, n)).clickOnItem(item);
		// Returns null when the chosen item starts no activity, as with favouriting.
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void forwardReplyAndProfileOpenTheirScreens() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		HomeActivity home = TimelineTest.home();
		// Row 5 is bob's status (uid 10002), the one with "Dumplings tonight", so its menu has
		// five items.
		Feed bobs = TimelineTest.feedAt(home, 5);
		// Someone else's status has no delete.
		assertEquals(5, shadowOf(longPress(home, 5)).getItems().length);
		Intent forward = pick(home, 5, 0);
		assertEquals(PublicActivity.class.getName(), forward.getComponent().getClassName());
		assertEquals(2, forward.getIntExtra("flag", 0));
		assertEquals(bobs.id, ((Feed) forward.getSerializableExtra("feed")).id);
		// Item 1 opens the composer with flag 3.
		assertEquals(3, pick(home, 5, 1).getIntExtra("flag", 0));
		Intent profile = pick(home, 5, 2);
		assertEquals(HimInformationActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("10002", profile.getStringExtra("userId"));
		// Item 4 starts an ACTION_SENDTO intent whose sms_body quotes the status text.
		Intent sms = pick(home, 5, 4);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body").contains("Dumplings tonight"));
	}

	@Test
	public void favouriteThenAlreadyThenRemove() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		HomeActivity home = TimelineTest.home();
		// Item 3 favourites; picked again on the same row it cancels. Each outcome is read from
		// its toast and from the server list.
		pick(home, 5, 3);
		await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(favourites().contains("Dumplings tonight"));
		// The menu now offers to cancel, which takes it out again.
		pick(home, 5, 3);
		await(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(favourites().contains("Dumplings tonight"));
		// The seed already holds 30003: the server's refusal reads "already".
		pick(home, 3, 3);
		await(() -> "已经收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已经收藏", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelOnTheFavouritesScreenTakesTheRowAway() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		CollectActivity favs = Robolectric.buildActivity(CollectActivity.class).setup().get();
		// The seeded favourites list holds one row, 30003; with no header offset here, the
		// positions are 0.
		ListView list = favs.pullDown.myListView;
		await(() -> favs.adapter.getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
		await(() -> favs.adapter.getCount() == 0);
		assertEquals(0, favs.adapter.getCount());
		assertFalse(favourites().contains("30003"));
	}

	@Test
	public void ownStatusIsDeletedAfterConfirming() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		HomeActivity home = TimelineTest.home();
		// Row 0 is alice's own status 30006, "Good morning", so its menu has six items and item 5
		// asks before deleting.
		AlertDialog menu = longPress(home, 0);
		assertEquals(6, shadowOf(menu).getItems().length);
		shadowOf(menu).clickOnItem(5);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits for the top row to change; the next one, 30005, then takes its place.
		await(() -> !"30006".equals(TimelineTest.feedAt(home, 0).id));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("30005", TimelineTest.feedAt(home, 0).id);
		assertFalse(ComposerTest.mine(this).contains("Good morning"));
	}

	@Test
	public void theChosenStatusOfABlogIsDeletedEvenIfARefreshCameBeforeTheConfirm() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		MyInformationActivity me = Robolectric.buildActivity(MyInformationActivity.class).setup().get();
		await(() -> ProfileTest.text(me, R.id.username).length() > 0);
		me.findViewById(R.id.weibo_item).performClick();
		PersonBlogActivity blog = Robolectric.buildActivity(PersonBlogActivity.class,
				shadowOf(me).getNextStartedActivityForResult().intent).setup().get();
		await(() -> Views.filledList(blog) != null);
		ListView rows = Views.filledList(blog);
		// The row is captured before the dialog opens, to compare against after row 0 has changed.
		Feed chosen = (Feed) rows.getAdapter().getItem(0);
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(5);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// a refresh that was under way puts a new status on top while the question is open
		Peer.ask(server, "op", "Status.update", "module", "cmcc", "sid", WeiBoApplication.user.sId, "text", "Fresh news");
		blog.onPullRefresh();
		await(() -> "Fresh news".equals(((Feed) rows.getAdapter().getItem(0)).text));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// The deletion hit the chosen status: the server no longer has its id, "Fresh news"
		// survives on the server and on top, and blog.blog no longer holds it.
		assertFalse(ComposerTest.mine(this).contains("\"id\":\"" + chosen.id + "\""));
		assertTrue(ComposerTest.mine(this).contains("Fresh news"));
		assertEquals("Fresh news", ((Feed) rows.getAdapter().getItem(0)).text);
		assertFalse(blog.blog.contains(chosen));
	}

	String favourites() throws Exception {
		// Asks Fav.Favlist for page 1 of 25 with alice's sid and returns the raw reply. Callers
		// search it as text.
		return Peer.ask(server, "op", "Fav.Favlist", "module", "cmcc", "sid", WeiBoApplication.user.sId,
				"count", "25", "page", "1");
	}
}
