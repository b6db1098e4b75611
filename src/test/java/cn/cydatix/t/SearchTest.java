/*
 * Drives the search screen against the local server by setting text in its fields and dispatching
 * an Enter key, then polls the screen's feedList and userList for results. One helper reaches the
 * screen through the settings hub; another collects the recent-word list's entries below its
 * header row. The last test builds the screen twice from the same intent to check that searched
 * names outlive the first instance and come back newest first.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.cydatix.t.tool.SearchRecordList;

import cn.cydatix.t.ui.SearchActivity;
import cn.cydatix.t.ui.SettingActivity;

/** JOBS.md E1: search statuses and users from the settings hub. */
public class SearchTest extends ServerTest {


	static void enter(EditText edit, String text) {
		edit.setText(text);
		// Only a key-down Enter is sent, so the screen has to act on the key-down alone.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	/** Signs Alice in and opens the search from settings, once its recommended users are listed. */
	SearchActivity fromSettings() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.setting_search_ll).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		await(() -> !search.userList.isEmpty());
		return search;
	}

	@Test
	public void settingsSearchFindsStatusesAndUsers() throws Exception {
		SearchActivity search = fromSettings();
		assertTrue("an empty query shows recommended users", search.userList.size() > 0);

		enter(search.edittext_search, "Dumplings");
		await(() -> !search.feedList.isEmpty());
		assertEquals("30001", search.feedList.get(0).id);

		// Setting the text without Enter and then tapping the person button searches users instead
		// of statuses.
		search.edittext_search.setText("Bob");
		search.findViewById(R.id.but_person).performClick();
		await(() -> search.userList.size() == 1);
		assertEquals("Bob", search.userList.get(0).getNickName());
	}

	@Test
	public void aSearchWithRegexCharactersListsTheStatuses() throws Exception {
		SearchActivity search = fromSettings();
		// In a Java regular expression a lone ? is a dangling quantifier; the status search and
		// the drawing of the first row must both cope with it.
		enter(search.edittext_search, "?");
		await(() -> !search.feedList.isEmpty());
		assertEquals("30101", search.feedList.get(0).id);
		search.weiboAdapter.getView(0, null, search.weiboPullDownViewGroup.myListView);
	}

	@Test
	public void recentWordsAreOfferedAgainNewestFirst() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("search", "other");
		SearchActivity first = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		await(() -> !first.userList.isEmpty());
		EditText nick = (EditText) first.findViewById(R.id.search_text);
		// An empty name leaves preUserString null, meaning no user search was made.
		enter(nick, "");
		assertEquals("an empty name searches nothing", null, first.preUserString);
		for (String name : new String[] { "张伟", "Bob" }) {
			enter(nick, name);
			// The screen takes a new name once the last one's users are shown.
			await(() -> words((SearchRecordList) first.findViewById(R.id.recent_listview)).contains(name) && !first.userLoadinGif.loading);
		}

		// A second instance built from the same intent has to show words entered in the first one.
		SearchActivity again = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		SearchRecordList recent = (SearchRecordList) again.findViewById(R.id.recent_listview);
		await(() -> words(recent).containsAll(Arrays.asList("张伟", "Bob")));
		assertEquals("the newest word comes first", "Bob", words(recent).get(0));
	}

	/** The recent words the list offers, below its header row. */
	static List<Object> words(SearchRecordList list) {
		List<Object> words = new ArrayList<>();
		// Starts at 1 to skip the header row at position 0; when only the header exists the result
		// is an empty list.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			words.add(list.getAdapter().getItem(i));
		}
		return words;
	}
}
