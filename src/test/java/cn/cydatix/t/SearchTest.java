package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.cydatix.t.ui.SearchActivity;
import cn.cydatix.t.ui.SettingActivity;

/** JOBS.md E1: search statuses and users from the settings hub. */
public class SearchTest extends ServerTest {

	static void enter(EditText edit, String text) {
		edit.setText(text);
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void settingsSearchFindsStatusesAndUsers() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.setting_search_ll).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		await(() -> !search.userList.isEmpty());
		assertTrue("an empty query shows recommended users", search.userList.size() > 0);

		enter(search.edittext_search, "Dumplings");
		await(() -> !search.feedList.isEmpty());
		assertEquals("30001", search.feedList.get(0).id);

		search.edittext_search.setText("Bob");
		search.findViewById(R.id.but_person).performClick();
		await(() -> search.userList.size() == 1);
		assertEquals("Bob", search.userList.get(0).getNickName());
	}
}
