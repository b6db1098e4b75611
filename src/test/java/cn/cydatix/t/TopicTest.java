/*
 * Drives the topic screens against the test server as a signed-in account. It covers the topic
 * detail page's statuses, follow toggle and write button, the followed-topics list with its
 * edit-mode unfollow, the topic picker's search and pick, and that no followed topics are fetched
 * after logout. The helpers topicPage and myTopics build a fresh activity through Robolectric, so
 * every count is read from what the screen loaded. Follows and unfollows are checked by opening a
 * new followed-topics screen afterwards.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.Feed;
import cn.cydatix.t.tool.MyListView;
import cn.cydatix.t.tool.PreferenceUtil;
import cn.cydatix.t.domain.TopicSearch;
import cn.cydatix.t.msg.TopicEntity;
import cn.cydatix.t.ui.PublicActivity;
import cn.cydatix.t.ui.SearchTopicActivity;
import cn.cydatix.t.ui.TopicSearchActivity;
import cn.cydatix.t.ui.TopicDetailActivity;
import cn.cydatix.t.ui.TopicShowActivity;

/** JOBS.md E2 the topic page, E3 my topics. */
public class TopicTest extends ServerTest {


	/** The intent a status's #topic# link sends. */
	static TopicDetailActivity topicPage(String name) {
		// The extras match what a topic link in a status puts in the intent.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class)
				.putExtra("topic_name", name).putExtra("btnShow", true);
		// setup() runs the activity through create, start and resume, so its loading has begun
		// when the page is returned.
		return Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
	}

	/**
	 * A new screen each call, so the count reflects what the server holds now and not an adapter
	 * that was changed in place.
	 */
	static ListView myTopics() throws InterruptedException {
		TopicShowActivity show = Robolectric.buildActivity(TopicShowActivity.class).setup().get();
		ListView list = (ListView) show.findViewById(R.id.listview);
		// The adapter is set only once the list has loaded, so reading the count before this would
		// fail.
		await(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void topicPageListsStatusesFollowsAndWrites() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		TopicDetailActivity page = topicPage("Food");
		// The predicate accepts any view, so this is the first MyListView under that container in
		// view-tree order.
		ListView list = Views.find(page.findViewById(R.id.search_topic_list_ll), MyListView.class, v -> true);
		TextView attention = (TextView) page.findViewById(R.id.attention);
		// Waits for both the follow label and the first status row, because either may be the
		// later to arrive.
		await(() -> "添加关注".contentEquals(attention.getText()) && list.getAdapter().getItem(0) != null);
		assertEquals("添加关注", attention.getText().toString());
		assertEquals("Dumplings tonight #Food#", ((Feed) list.getAdapter().getItem(0)).text);

		page.findViewById(R.id.search_topic_attention).performClick();
		await(() -> "取消关注".contentEquals(attention.getText()));
		assertEquals("取消关注", attention.getText().toString());
		// Before the follow this account has one followed topic, as the next test sees, so
		// following Food makes two.
		assertEquals(2, myTopics().getAdapter().getCount());

		page.findViewById(R.id.search_topic_write_weibo).performClick();
		// getNextStartedActivity takes the last intent off the queue, so this is the one the write
		// button started.
		Intent write = shadowOf(page).getNextStartedActivity();
		assertEquals(PublicActivity.class.getName(), write.getComponent().getClassName());
		// The composer is handed the topic name wrapped in # marks.
		assertEquals("#Food#", write.getStringExtra("topic"));
	}

	@Test
	public void myTopicsUnfollowInEditModeAndOpenTheTopic() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		TopicShowActivity show = Robolectric.buildActivity(TopicShowActivity.class).setup().get();
		ListView list = (ListView) show.findViewById(R.id.listview);
		await(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		// Row 0 is the one followed topic; the tap passes no row view.
		list.performItemClick(null, 0, 0);
		Intent open = shadowOf(show).getNextStartedActivity();
		assertEquals("Travel", open.getStringExtra("topic_name"));

		// The edit button has no id used here, so it is found by its text as the first matching
		// Button.
		Views.find(show.getWindow().getDecorView(), Button.class, b -> "编辑".contentEquals(b.getText())).performClick();
		// getView builds a new row view for position 0, and clicking its attention control in edit
		// mode unfollows that topic.
		list.getAdapter().getView(0, null, list).findViewById(R.id.attention).performClick();
		await(() -> list.getAdapter().getCount() == 0);
		// A second screen shows the unfollow reached the server and did not just shrink this
		// adapter.
		assertEquals(0, myTopics().getAdapter().getCount());
	}

	@Test
	public void topicSearchPicksAFoundOrATypedTopic() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		TopicSearchActivity pick = Robolectric.buildActivity(TopicSearchActivity.class).setup().get();
		ListView list = Views.find(pick.findViewById(R.id.lineloadingGif), ListView.class, v -> true);
		// Five rows load, and rows 0 and 3 hold the section names checked below.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		assertEquals("热门话题", name(list, 0));
		assertEquals("我关注的话题", name(list, 3));

		EditText key = (EditText) pick.findViewById(R.id.search_text);
		key.setText("tra");
		pick.findViewById(R.id.search_btn).performClick();
		// The key "tra" gives two rows: the typed key itself, then the topic it matches.
		await(() -> list.getAdapter().getCount() == 2);
		assertEquals("a key that names no topic exactly comes first", "tra", name(list, 0));
		// Row 1 is Travel, which the picker returns as its result before it finishes.
		list.performItemClick(null, 1, 1);
		assertEquals("Travel", shadowOf(pick).getResultIntent().getStringExtra("topic_name"));
		assertTrue(pick.isFinishing());

		SearchTopicActivity keys = Robolectric.buildActivity(SearchTopicActivity.class).setup().get();
		// Its pull-down list hands both list listeners back to the screen 100 ms after it settles.
		await(() -> keys.pullDown.myListView.getOnItemLongClickListener() != null);
		// An identity check: the long-click listener must be the screen itself.
		assertTrue(keys.pullDown.myListView.getOnItemLongClickListener() == keys);
		((EditText) keys.findViewById(R.id.search_text)).setText("oo");
		keys.findViewById(R.id.search_btn).performClick();
		await(() -> keys.listview1.getAdapter() != null);
		assertEquals("Food", ((TopicSearch) keys.listview1.getAdapter().getItem(0)).topic_name);
	}

	@Test
	public void afterLogoutMyTopicsAreNotAskedWithTheOldSession() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		assertEquals(1, myTopics().getAdapter().getCount());
		// As the account's logout button does.
		WeiBoApplication.user = null;
		PreferenceUtil.setCMCCUserNameAndPwd(null, null, 0, null, null, null, null);
		// Waits until the cleared session id can be read back as null before the screen opens.
		await(() -> PreferenceUtil.getCMCCSid() == null);
		TopicShowActivity show = Robolectric.buildActivity(TopicShowActivity.class).setup().get();
		ListView list = (ListView) show.findViewById(R.id.listview);
		// The wait ends when an adapter appears or 2000 ms pass. With no request made it runs the
		// full two seconds, and the adapter is still null.
		long end = System.currentTimeMillis() + 2000;
		await(() -> list.getAdapter() != null || System.currentTimeMillis() > end);
		assertNull(list.getAdapter());
	}

	/**
	 * Reads the row's item as a TopicEntity, which holds for the section-name rows too.
	 */
	static String name(ListView list, int position) {
		return ((TopicEntity) list.getAdapter().getItem(position)).getTopicName();
	}
}
