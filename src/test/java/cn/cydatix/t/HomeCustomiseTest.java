/*
 * Tests pinning items to the home grid and adding channels. pinned scans the home grid's stored
 * entries for an item by name; open clicks a view, checks which activity the recorded intent
 * names, and builds that activity from it. The first test pins @me, a group, a topic, a followed
 * user and a searched user from the channel screens, then taps each tile on the home grid and
 * checks the first feed of the list it opens. The other tests cover an empty follow list, a typed
 * topic that is followed, pinned and listed, channels toggled on and off, and server modules and
 * the @me row on the older grid.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.cydatix.t.components.home.HomeItemEntity;
import cn.cydatix.t.components.home.HomePolyDataHelper;
import cn.cydatix.t.domain.ModulesList;
import cn.cydatix.t.tool.MyListView;
import cn.cydatix.t.tool.newfirst.NewFirstSqlHelper;
import cn.cydatix.t.components.newFirst.NewFirstPageLaucherItem;
import cn.cydatix.t.ui.ModulesContentActivity;
import cn.cydatix.t.ui.NewInterfaceActivity;
import cn.cydatix.t.ui.WeiboHomeActivity;
import cn.cydatix.t.ui.SearchActivity;
import cn.cydatix.t.ui.SearchKeysActivity;
import cn.cydatix.t.ui.TopicDetailActivity;
import cn.cydatix.t.domain.UserTopicsAdapter;
import cn.cydatix.t.ui.MyDetailInformationActivity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.ui.AddWeiboChannelActivity;
import cn.cydatix.t.ui.MyChannelAddActivity;

/** JOBS.md E4 pin groups, topics, users, @me and favourites; E5 add channels to the home grid. */
public class HomeCustomiseTest extends ServerTest {


	static boolean pinned(String name) {
		// Reads the stored entries afresh on each call, so it reflects a click at once without any
		// screen being refreshed.
		for (HomeItemEntity item : HomePolyDataHelper.getInstance(RuntimeEnvironment.getApplication()).getDatas()) {
			if (name.equals(item.name)) {
				return true;
			}
		}
		return false;
	}

	/** Clicks the view and opens the screen it starts. */
	static <T extends Activity> T open(Activity from, int view, Class<T> type) {
		from.findViewById(view).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails early, showing both class names, if the click started some other screen.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup runs create, start, postCreate, resume and visible, as a launch would.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void tapFirstRow(ListView list) throws InterruptedException {
		// Lists fill after the server answers, so this waits for an adapter, a first row and a
		// non-null first item before tapping.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) != null);
		// The listener is handed no view and position 0.
		list.performItemClick(null, 0, 0);
	}

	@Test
	public void pinsAtMeGroupsTopicsFollowsAndUsers() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		AddWeiboChannelActivity channels = Robolectric.buildActivity(AddWeiboChannelActivity.class).setup().get();
		MyChannelAddActivity mine = open(channels, R.id.cmccLayout, MyChannelAddActivity.class);
		mine.findViewById(R.id.atLayout).performClick();
		// The @me row pins at once, without opening any screen.
		assertTrue(pinned("＠我的"));

		// The first row of the groups list is Friends, as the next assertion checks.
		tapFirstRow((ListView) open(mine, R.id.groupLabel, cn.cydatix.t.ui.GroupsOpActivity.class).findViewById(R.id.groups_list));
		assertTrue(pinned("Friends"));

		tapFirstRow((ListView) open(mine, R.id.topicLabel, cn.cydatix.t.ui.SearchKeysActivity.class).findViewById(R.id.listview));
		assertTrue(pinned("Travel"));

		Activity follows = open(mine, R.id.citeLabel, cn.cydatix.t.ui.FollowersList.class);
		// The list shows once the server's answer is in.
		await(() -> Views.find(follows.getWindow().getDecorView(), MyListView.class, v -> v.isShown()) != null);
		tapFirstRow(Views.find(follows.getWindow().getDecorView(), MyListView.class, v -> v.isShown()));
		assertTrue(pinned("Bob"));

		SearchActivity users = open(mine, R.id.weiboLabel, SearchActivity.class);
		// Waits for the screen's initial user list before searching.
		await(() -> !users.userList.isEmpty());
		EditText nick = (EditText) users.findViewById(R.id.search_text);
		nick.setText("张伟");
		// An Enter key-down in the field starts the search; the wait below ends when the list
		// holds exactly that one user.
		nick.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		await(() -> users.userList.size() == 1 && "张伟".equals(users.userList.get(0).getNickName()));
		// The list takes taps again once its refresh has settled (PullDownViewGroup.stopRefresh).
		await(() -> users.userPulldownViewGroup.myListView.getOnItemClickListener() != null);
		// Tapping the only result pins that user.
		users.userPulldownViewGroup.myListView.performItemClick(null, 0, 0);
		assertTrue(pinned("张伟"));

		WeiboHomeActivity home = Robolectric.buildActivity(WeiboHomeActivity.class).setup().get();
		String tea = "@Alice: the tea house you told me about is open again";
		// Each pair is a tile's name and the text its list should show first; Friends and Bob
		// expect the same post.
		String[][] lists = { { "＠我的", tea }, { "Friends", "Great shot!" }, { "Travel", "Packing for the mountains #Travel#" },
				{ "Bob", "Great shot!" }, { "张伟", tea } };
		for (String[] tile : lists) {
			// Each pinned item is a tile on the grid's pages; a tap opens its list.
			View cell = (View) Views.find(home.findViewById(R.id.pager), TextView.class,
					v -> tile[0].equals(v.getText().toString())).getParent();
			// The label's parent is the grid cell and the cell's parent its GridView, whichever
			// pager page it is on; getPositionForView maps the cell back to its adapter position.
			GridView grid = (GridView) cell.getParent();
			grid.performItemClick(cell, grid.getPositionForView(cell), 0);
			NewInterfaceActivity list = Robolectric.buildActivity(NewInterfaceActivity.class,
					shadowOf(home).getNextStartedActivity()).setup().get();
			await(() -> !list.feeds.isEmpty());
			// The tile name is the message, so a failure says which tile it was.
			assertEquals(tile[0], tile[1], list.feeds.get(0).text);
		}
	}

	@Test
	public void anEmptyFollowListOpensForPinning() throws Exception {
		signIn("cmcc", "13800000002", "bob123");
		// Unfollows user 10001 on the server before the screen opens, so the follow list's first
		// page comes back empty.
		Peer.ask(server, "op", "Friend.destroy", "module", "cmcc", "sid", WeiBoApplication.user.sId, "target_uid", "10001");
		AddWeiboChannelActivity channels = Robolectric.buildActivity(AddWeiboChannelActivity.class).setup().get();
		MyChannelAddActivity mine = open(channels, R.id.cmccLayout, MyChannelAddActivity.class);
		cn.cydatix.t.ui.FollowersList follows = open(mine, R.id.citeLabel, cn.cydatix.t.ui.FollowersList.class);
		// Bob now follows nobody: the empty first page shows the no-content view.
		await(() -> follows.cmccLoadingGif.isNoContent);
		assertTrue(follows.cmccLoadingGif.isNoContent);
	}

	@Test
	public void aTypedTopicIsFollowedPinnedAndListed() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		SearchKeysActivity keys = Robolectric.buildActivity(SearchKeysActivity.class).setup().get();
		ListView list = (ListView) keys.findViewById(R.id.listview);
		// Waits for the adapter so the row count can be read after the result comes back.
		await(() -> list.getAdapter() != null);
		EditText key = (EditText) keys.findViewById(R.id.search_text);
		// A blank key shows a toast and opens no screen.
		SearchTest.enter(key, " ");
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(keys).getNextStartedActivity());

		SearchTest.enter(key, "Food");
		// A real key starts the topic screen; the test builds it from that intent.
		Intent open = shadowOf(keys).getNextStartedActivity();
		TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, open).setup().get();
		topic.findViewById(R.id.search_topic_share).performClick();
		await(topic::isFinishing);
		assertTrue(pinned("Food"));
		// Robolectric does not return the result by itself, so the topic's result intent is handed
		// to the search screen by hand.
		shadowOf(keys).receiveResult(open, Activity.RESULT_OK, shadowOf(topic).getResultIntent());
		// Two rows now, with the new topic at index 1 and its state true.
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(((UserTopicsAdapter) list.getAdapter()).getState(1));
	}

	@Test
	public void channelsFromTheAssetAreAddedAndRemoved() throws Exception {
		// Not signed in: this list needs no account.
		AddWeiboChannelActivity channels = Robolectric.buildActivity(AddWeiboChannelActivity.class).setup().get();
		ListView list = (ListView) channels.findViewById(R.id.list);
		assertEquals("微直播", ((HomeItemEntity) list.getAdapter().getItem(1)).name);
		// Tapping the same row twice toggles the channel on and then off.
		list.performItemClick(null, 1, 1);
		assertTrue(pinned("微直播"));
		list.performItemClick(null, 1, 1);
		assertFalse(pinned("微直播"));
	}

	@Test
	public void modulesFromTheServerAreAddedToTheOlderGrid() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		ModulesContentActivity modules = Robolectric.buildActivity(ModulesContentActivity.class).setup().get();
		ListView list = (ListView) modules.findViewById(R.id.add_modules);
		// Row 1 becomes a ModulesList once the server's modules have loaded.
		await(() -> list.getAdapter().getItem(1) instanceof ModulesList);
		ModulesList first = (ModulesList) list.getAdapter().getItem(1);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		boolean added = false;
		for (NewFirstPageLaucherItem item : NewFirstSqlHelper.getInstance(modules).getDatas()) {
			// |= keeps added true once any stored id matches the module's id.
			added |= first.id.equals(item.id);
		}
		assertTrue(first.title, added);

		// The account row opens the user's detail screen, whose referme row puts @me on the older
		// grid under the user's id.
		Activity mine = open(modules, R.id.cmcc_logined_account, MyDetailInformationActivity.class);
		mine.findViewById(R.id.referme).performClick();
		added = false;
		for (NewFirstPageLaucherItem item : NewFirstSqlHelper.getInstance(modules).getDatas()) {
			added |= WeiBoApplication.user.userId.equals(item.id);
		}
		assertTrue("@me is on the older grid", added);

		// back on the screen later, the row shows it is there, and a tap takes it off again
		Activity again = open(modules, R.id.cmcc_logined_account, MyDetailInformationActivity.class);
		// A second tap on the same row removes the entry again.
		again.findViewById(R.id.referme).performClick();
		added = false;
		for (NewFirstPageLaucherItem item : NewFirstSqlHelper.getInstance(modules).getDatas()) {
			added |= WeiBoApplication.user.userId.equals(item.id);
		}
		assertFalse("@me is off the older grid", added);
	}
}
