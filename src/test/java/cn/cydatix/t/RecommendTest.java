/*
 * Opens the recommended-followers screen directly with an intent and waits for its list to fill.
 * The first test taps the follow-all button and then checks the server's follow list through a
 * second client session, which must have grown by exactly the number of listed users. The second
 * test points the request URL at a closed port so the first fetch fails, restores the URL, then
 * checks both ways out of the failure: going to the login screen and fetching again.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.cydatix.t.domain.Friend;
import cn.cydatix.t.mhttp.HttpRequesRunable;
import cn.cydatix.t.ui.NewFirstActivity;
import cn.cydatix.t.ui.NewLoginActivity;
import cn.cydatix.t.ui.RecommendFollowersActivity;

/** JOBS.md D14: users one may like, followed all at once (nothing in the app starts this screen). */
public class RecommendTest extends ServerTest {

	@Test
	public void followingAllTheRecommendedUsers() throws Exception {
		signIn("cmcc", "13800000002", "bob123");
		// Its list reads the extras of the intent that opens it.
		RecommendFollowersActivity screen = Robolectric.buildActivity(RecommendFollowersActivity.class,
				new Intent().setClassName("cn.cydatix.t", RecommendFollowersActivity.class.getName())
						.putExtra("isFollowing", "false")).setup().get();
		await(() -> Views.filledList(screen) != null);
		int count = Views.filledList(screen).getAdapter().getCount();
		Friend first = (Friend) Views.filledList(screen).getAdapter().getItem(0);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.recommend_follow_all_btn).getVisibility());
		// The label carries the adapter's count; for five users it reads 关注全部(5).
		assertEquals("关注全部(" + count + ")", ProfileTest.text(screen, R.id.recommend_follow_all_btn));

		screen.findViewById(R.id.recommend_follow_all_btn).performClick();
		assertEquals("已关注" + count + "人", ShadowToast.getTextOfLatestToast());
		assertEquals(NewFirstActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		Peer bob = new Peer(server, "13800000002", "bob123");
		await(() -> {
			try {
				// The expected size is one more than the listed users, matching the assertion
				// below; any exception while polling counts as not yet and is retried.
				return Taps.follows(bob, "10002").size() == count + 1;
			} catch (Exception e) {
				return false;
			}
		});
		List<String> followed = Taps.follows(bob, "10002");
		assertEquals(count + 1, followed.size());
		assertTrue(followed.contains(first.getUid()));
	}

	@Test
	public void aListThatFailedIsFetchedAgainOrSentToTheLogin() throws Exception {
		signIn("cmcc", "13800000002", "bob123");
		String service = HttpRequesRunable.url;
		HttpRequesRunable.url = "http://127.0.0.1:1";
		RecommendFollowersActivity screen = Robolectric.buildActivity(RecommendFollowersActivity.class,
				new Intent().setClassName("cn.cydatix.t", RecommendFollowersActivity.class.getName())
						.putExtra("isFollowing", "false")).setup().get();
		View failed = screen.findViewById(R.id.but_loadfresh);
		await(() -> failed.isShown());
		HttpRequesRunable.url = service;

		screen.findViewById(R.id.but_tologin).performClick();
		assertEquals(NewLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// Tapping the retry view fetches again, now from the restored address.
		failed.performClick();
		await(() -> Views.filledList(screen) != null);
		assertTrue(Views.filledList(screen).getAdapter().getCount() > 0);
	}
}
