package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.Feed;
import cn.cydatix.t.ui.HomeActivity;

/** C1: the home timeline. */
public class TimelineTest extends ServerTest {

	/** The home tab as CMCCTabActivity opens it, once its first page has come. */
	static HomeActivity home() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
		await(() -> feedAt(home, 0) != null);
		return home;
	}

	/** The n-th status of the list, past its headers. */
	static Feed feedAt(HomeActivity home, int n) {
		ListView list = home.cmccPullDownViewGroup.myListView;
		int at = list.getHeaderViewsCount() + n;
		return at < list.getAdapter().getCount() ? (Feed) list.getAdapter().getItem(at) : null;
	}

	@Test
	public void firstPageIsTheFollowedStatusesNewestFirst() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		HomeActivity home = home();
		assertEquals("Alice", home.getTitleLabel());
		assertEquals("30006", feedAt(home, 0).id);
		assertEquals("Dumplings tonight #Food#", feedAt(home, 5).text);
		// The home ad of the cmcc side heads the list.
		await(() -> home.av.urls != null && home.av.urls.size() > 0);
		assertTrue(home.av.urls.get(0).toString(), home.av.urls.size() == 1);
		// A pull puts what is new on top of what was there.
		Peer.ask(server, "op", "Status.update", "module", "cmcc", "sid", WeiBoApplication.user.sId, "text", "Fresh news");
		home.onPullRefresh();
		await(() -> "Fresh news".equals(feedAt(home, 0).text));
		assertEquals("Fresh news", feedAt(home, 0).text);
		assertEquals("30006", feedAt(home, 1).id);
		assertEquals("30001", feedAt(home, 6).id);
		// and says how many came.
		android.widget.TextView notice = (android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toasttextid);
		assertEquals("新增加了1条微博", notice.getText().toString());
	}

	@Test
	public void aFullPageIsServedFromTheCacheNextTime() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		for (int i = 0; i < 6; i++) {
			Peer.ask(server, "op", "Status.update", "module", "cmcc", "sid", WeiBoApplication.user.sId, "text", "Note " + i);
		}
		HomeActivity first = home();
		assertEquals("Note 5", feedAt(first, 0).text);
		assertEquals("30001", feedAt(first, 11).id);
		// Posted after the cache was filled: the next home screen doesn't ask the server.
		Peer.ask(server, "op", "Status.update", "module", "cmcc", "sid", WeiBoApplication.user.sId, "text", "Late");
		HomeActivity second = home();
		assertEquals("Note 5", feedAt(second, 0).text);
		assertEquals("Dumplings tonight #Food#", feedAt(second, 11).text);
		assertEquals("Bob", feedAt(second, 11).nickname);
	}

	@Test
	public void moreAppendsTheOlderStatusesBelow() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		for (int i = 0; i < 22; i++) {
			Peer.ask(server, "op", "Status.update", "module", "cmcc", "sid", WeiBoApplication.user.sId, "text", "Note " + i);
		}
		HomeActivity home = home();
		assertEquals("30004", feedAt(home, 24).id);
		assertEquals(null, feedAt(home, 25));
		home.footerItem.homeListFootView.performClick();
		await(() -> feedAt(home, 27) != null);
		assertEquals("Note 21", feedAt(home, 0).text);
		assertEquals("30003", feedAt(home, 25).id);
		assertEquals("30001", feedAt(home, 27).id);
	}
}
