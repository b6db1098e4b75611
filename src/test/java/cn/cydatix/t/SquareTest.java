/*
 * Drives SquareActivity against the test server kept by ServerTest. Each test signs in, opens the
 * activity with a "WidgetName" extra and waits until its feeds list is filled. The first test
 * keeps a status from the long-press menu and checks it against the server's favourite list. The
 * second shows that two widget names give lists from different users. The third makes the first
 * load fail, then pulls and gets the list.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.cydatix.t.mhttp.HttpRequesRunable;
import cn.cydatix.t.ui.SquareActivity;

/** C12: the widget lists (jokes, girls, star signs, movies). */
public class SquareTest extends ServerTest {

	/**
	 * The widget name goes in as the intent extra, and await blocks until feeds is non-empty, so
	 * callers can read feeds.get(0) without racing the load.
	 */
	static SquareActivity open(String widget) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SquareActivity.class).putExtra("WidgetName", widget);
		SquareActivity square = Robolectric.buildActivity(SquareActivity.class, intent).setup().get();
		await(() -> square.feeds.size() > 0);
		return square;
	}

	@Test
	public void jokesAreListedAndOneIsKept() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		SquareActivity square = open("WidgetJokeUser");
		String first = square.feeds.get(0).id;
		ListView list = square.pullDown.myListView;
		// The listener is called directly for position 0 with a null view, so no row has to be
		// laid out; the dialog it shows is then read through its shadow.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
		await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The server is asked for page 1 of the favourites, 25 to a page, with the session id; the
		// kept status shows in its JSON as "id":"<first>".
		assertTrue(Peer.ask(server, "op", "Fav.Favlist", "module", "cmcc", "sid",
				cn.cydatix.t.components.WeiBoApplication.user.sId, "count", "25", "page", "1").contains("\"id\":\"" + first + "\""));
		// pressed again, the menu is the kept status's own
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		// The same index 3 now holds a different label, so the menu entry changes once the status
		// is kept.
		assertEquals("取消收藏", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getItems()[3].toString());
	}

	@Test
	public void eachWidgetHasItsOwnList() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		String jokes = open("WidgetJokeUser").feeds.get(0).user_id;
		// Each call builds its own activity, so the two lists don't share feeds.
		String movies = open("WidgetMovieUser").feeds.get(0).user_id;
		assertEquals("10090", jokes);
		assertEquals("10091", movies);
	}

	@Test
	public void aPullAfterAFailedFirstLoadFetchesTheList() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		String service = HttpRequesRunable.url;
		// Loopback port 1 refuses connections, so the first load fails and the load-fresh button
		// appears; the service URL is put back before the pull, so only that first request fails.
		HttpRequesRunable.url = "http://127.0.0.1:1";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SquareActivity.class).putExtra("WidgetName", "WidgetJokeUser");
		SquareActivity square = Robolectric.buildActivity(SquareActivity.class, intent).setup().get();
		await(() -> square.findViewById(R.id.but_loadfresh).isShown());
		HttpRequesRunable.url = service;
		square.onPullRefresh();
		await(() -> square.feeds.size() > 0);
		assertEquals("10090", square.feeds.get(0).user_id);
	}
}
