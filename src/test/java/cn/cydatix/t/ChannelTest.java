/*
 * Exercises the list screen that a home-grid tile opens. tile builds the tile entity, and open
 * starts NewInterfaceActivity with that entity in the intent under HomePageTools.PARAM_KEY, then
 * waits for a first page of feeds. topics reads the signed-in user's followed topics straight from
 * the server through Peer, so the tests can compare what the screen did with what the server now
 * holds. Each test signs in first, because topics and the direct server queries pass
 * WeiBoApplication.user.sId.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.components.home.HomeItemEntity;
import cn.cydatix.t.components.home.HomePageTools;
import cn.cydatix.t.domain.Module;
import cn.cydatix.t.ui.NewInterfaceActivity;

/** C11: a tile of the home grid opens its list (MSG_CUSTOM with the tile's op); topics follow and unfollow. */
public class ChannelTest extends ServerTest {

	/**
	 * Builds a tile whose op travels in params. id is left empty when the op needs none, and
	 * carries the topic or group id otherwise, as the tests pass it.
	 */
	static HomeItemEntity tile(String id, String name, String op) {
		HomeItemEntity item = HomeItemEntity.create();
		item.id = id;
		item.name = name;
		item.params = op;
		item.module = Module.Weibo;
		item.action = HomeItemEntity.ACTION_DEFAULT_INTERFACE;
		return item;
	}

	/** Opens the list as HomePageTools does for such a tile, once its first page is in. */
	static NewInterfaceActivity open(HomeItemEntity item) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewInterfaceActivity.class)
				.putExtra(HomePageTools.PARAM_KEY, item);
		NewInterfaceActivity list = Robolectric.buildActivity(NewInterfaceActivity.class, intent).setup().get();
		// Returns only after at least one feed is in, so callers can read feeds.get(0) at once; a
		// list that is meant to stay empty is built without this helper.
		await(() -> list.feeds.size() > 0);
		return list;
	}

	String topics() throws Exception {
		return Peer.ask(server, "op", "Users.topics", "module", "cmcc", "sid", WeiBoApplication.user.sId, "uid", "10001");
	}

	@Test
	public void topicTileListsItsStatusesAndFollowsToggle() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		// The greedy leading (?s).* backtracks to the last "topic_id" in the answer, and the
		// optional quote accepts both string and number ids: for {"topic_id":"7"},{"topic_id":"9"}
		// the result is "9". If no topic_id is present, the whole answer is returned unchanged.
		String id = topics().replaceAll("(?s).*\"topic_id\":\"?(\\d+).*", "$1");
		NewInterfaceActivity list = open(tile(id, "Travel", "Search.topic"));
		assertEquals("#Travel#", list.getTitleLabel());
		assertEquals("Packing for the mountains #Travel#", list.feeds.get(0).text);
		// The toggle is found by its label, so a topic the user already follows must show the
		// unfollow label; after the confirming toast the topic is gone from topics(), and the
		// second tap brings it back.
		ComposerTest.clickSend(list, "取消关注");
		await(() -> "取消话题成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(topics().contains("Travel"));
		ComposerTest.clickSend(list, "添加关注");
		await(() -> "关注话题成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(topics().contains("Travel"));
	}

	@Test
	public void widgetTileListsWhatTheServerHolds() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		NewInterfaceActivity list = open(tile("", "Jokes", "Widget.joke"));
		assertEquals("Jokes", list.getTitleLabel());
		List<String> held = new ArrayList<>(), shown = new ArrayList<>();
		// Server ids and shown ids are compared as ordered lists, so the screen must keep the
		// server's order and show every entry of that answer.
		for (JsonElement f : JsonParser.parseString(Peer.ask(server, "op", "Widget.joke", "module", "cmcc", "sid",
				WeiBoApplication.user.sId)).getAsJsonObject().getAsJsonArray("data")) {
			held.add(f.getAsJsonObject().get("id").getAsString());
		}
		list.feeds.forEach(f -> shown.add(f.id));
		assertEquals(held, shown);
	}

	@Test
	public void anEmptyListIsFetchedAgainByItsTap() throws Exception {
		signIn("cmcc", "13800000002", "bob123");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewInterfaceActivity.class)
				.putExtra(HomePageTools.PARAM_KEY, tile("", "Favourites", "Fav.Favlist"));
		NewInterfaceActivity list = Robolectric.buildActivity(NewInterfaceActivity.class, intent).setup().get();
		// The screen is built directly rather than through open, because open waits for feeds that
		// this user's empty favourites never provide; the reload button showing marks the empty
		// first fetch.
		android.view.View again = list.findViewById(R.id.but_loadfreshagain);
		await(() -> again.isShown());
		// The favourite is added on the server behind the screen, so only the fresh fetch that the
		// tap starts can show it.
		Peer.ask(server, "op", "Fav.addFav", "module", "cmcc", "sid", WeiBoApplication.user.sId, "id", "30001");
		again.performClick();
		await(() -> list.feeds.size() > 0);
		assertEquals("30001", list.feeds.get(0).id);
	}
}
