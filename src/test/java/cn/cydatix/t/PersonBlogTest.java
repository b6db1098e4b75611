/*
 * One test opens user 10090's profile and follows its status item to the user's blog list, which
 * is started for a result. It checks the order of the two statuses and the removal of the "more"
 * row once there are no older ones. It then checks that tapping a row opens that status in full.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.cydatix.t.domain.Feed;
import cn.cydatix.t.ui.BlogContentActivity;
import cn.cydatix.t.ui.HimUserInformationActivity;
import cn.cydatix.t.ui.PersonBlogActivity;

/** JOBS.md D12: a user's statuses, newest first, more on request, each opening in full. */
public class PersonBlogTest extends ServerTest {

	@Test
	public void aUsersStatusesFromHisProfile() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		// The status item starts the blog screen for a result, so its intent is read with
		// getNextStartedActivityForResult.
		HimUserInformationActivity joke = ProfileTest.profile("10090");
		joke.findViewById(R.id.weibo_item).performClick();
		PersonBlogActivity blog = Robolectric.buildActivity(PersonBlogActivity.class,
				shadowOf(joke).getNextStartedActivityForResult().intent).setup().get();
		await(() -> Views.filledList(blog) != null);
		assertEquals("Joke Desk", ProfileTest.text(blog, R.id.titleLabel));
		ListView rows = Views.filledList(blog);
		// The adapter counts the footer "more" row, so subtracting it leaves the two statuses, the
		// newer id 30102 first.
		assertEquals(2, rows.getAdapter().getCount() - rows.getFooterViewsCount());
		assertEquals("30102", ((Feed) rows.getAdapter().getItem(0)).id);
		assertEquals("30101", ((Feed) rows.getAdapter().getItem(1)).id);

		// Asking for more past the oldest status finds none, and the "more" row goes.
		rows.getAdapter().getView(2, null, rows).performClick();
		await(() -> rows.getFooterViewsCount() == 0);
		assertEquals(0, rows.getFooterViewsCount());
		assertEquals(2, rows.getAdapter().getCount());

		// Row 1 is the older status, and it is passed to BlogContentActivity whole, as the
		// serializable "feed" extra.
		Views.tapRow(rows, 1);
		Intent open = shadowOf(blog).getNextStartedActivityForResult().intent;
		assertEquals(BlogContentActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("30101", ((Feed) open.getSerializableExtra("feed")).id);
	}
}
