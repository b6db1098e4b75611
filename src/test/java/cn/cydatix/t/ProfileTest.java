/*
 * Tests the profile screens. profile() opens another user's profile the way a tap on an author
 * does and waits until the name is filled in; text() reads a TextView's text. The tests drive
 * follow and unfollow and check the label, the server's follow list and the screens started for
 * groups, messages, mentions and fans. They also cover a profile resumed after another was opened,
 * the older profile screen, one's own profile screens, and what happens when the other-user screen
 * is opened with one's own uid.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.cydatix.t.ui.FollowersList;
import cn.cydatix.t.ui.GroupSelectActivity;
import cn.cydatix.t.ui.HimInformationActivity;
import cn.cydatix.t.ui.HimUserInformationActivity;
import cn.cydatix.t.ui.MyDataActivity;
import cn.cydatix.t.ui.MyInformationActivity;
import cn.cydatix.t.ui.PrivateMsgDetailActivity;
import cn.cydatix.t.ui.PublicActivity;

/** JOBS.md D6 and D7: another user's profile with follow, unfollow, @, message and lists; one's own profile. */
public class ProfileTest extends ServerTest {

	/** Opens a profile with the intent a tap on an author sends (MessageActivity, FollowersList). */
	static HimUserInformationActivity profile(String uid) throws InterruptedException {
		HimUserInformationActivity screen = Robolectric.buildActivity(HimUserInformationActivity.class,
				new Intent().setClassName("cn.cydatix.t", HimUserInformationActivity.class.getName()).putExtra("userId", uid))
				.setup().get();
		// The name is empty until the profile loads, so a non-empty name means loading is done.
		await(() -> text(screen, R.id.username).length() > 0);
		return screen;
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void anotherUsersProfileFollowsAndLeadsOn() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		Peer alice = new Peer(server, "13800000001", "alice123");
		HimUserInformationActivity joke = profile("10090");
		assertEquals("Joke Desk", text(joke, R.id.username));
		assertEquals("未关注", text(joke, R.id.citedLabel));

		// Following opens group selection once the request is done, so a started activity is the
		// sign to check the label and the server.
		joke.findViewById(R.id.cite_him_item).performClick();
		await(() -> shadowOf(joke).peekNextStartedActivity() != null);
		assertEquals("已关注", text(joke, R.id.citedLabel));
		assertTrue(Taps.follows(alice, "10001").contains("10090"));
		Intent groups = shadowOf(joke).getNextStartedActivity();
		assertEquals(GroupSelectActivity.class.getName(), groups.getComponent().getClassName());

		// A second tap on the same item unfollows; the label change is awaited because it comes
		// after the request.
		joke.findViewById(R.id.cite_him_item).performClick();
		await(() -> text(joke, R.id.citedLabel).equals("未关注"));
		assertEquals("未关注", text(joke, R.id.citedLabel));
		assertFalse(Taps.follows(alice, "10001").contains("10090"));

		joke.findViewById(R.id.primsg_item).performClick();
		Intent message = shadowOf(joke).getNextStartedActivity();
		assertEquals(PrivateMsgDetailActivity.class.getName(), message.getComponent().getClassName());
		assertEquals("10090", message.getStringExtra("privateMsgFeedUid"));
		joke.findViewById(R.id.athim_item).performClick();
		Intent at = shadowOf(joke).getNextStartedActivity();
		assertEquals(PublicActivity.class.getName(), at.getComponent().getClassName());
		// The mention text is "@" plus the display name plus a trailing space.
		assertEquals("@Joke Desk ", at.getStringExtra("nameselect"));
		joke.findViewById(R.id.fans_item).performClick();
		// The fans list is started for a result, with the uid and "false" passed as strings.
		Intent fans = shadowOf(joke).getNextStartedActivityForResult().intent;
		assertEquals(FollowersList.class.getName(), fans.getComponent().getClassName());
		assertEquals("10090", fans.getStringExtra("userid"));
		assertEquals("false", fans.getStringExtra("isFollowing"));
	}

	@Test
	public void backFromAnotherProfileTheFollowIsForThisOne() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		// The controller is kept so this profile can be paused while 10002's profile opens and
		// then resumed. The follow that follows must still go to 10090, not to the profile opened
		// most recently.
		ActivityController<HimUserInformationActivity> first = Robolectric.buildActivity(HimUserInformationActivity.class,
				new Intent().setClassName("cn.cydatix.t", HimUserInformationActivity.class.getName()).putExtra("userId", "10090"))
				.setup();
		HimUserInformationActivity joke = first.get();
		await(() -> text(joke, R.id.username).length() > 0);
		first.pause();
		profile("10002");
		first.resume();

		joke.findViewById(R.id.cite_him_item).performClick();
		await(() -> shadowOf(joke).peekNextStartedActivity() != null);
		assertTrue(Taps.follows(new Peer(server, "13800000001", "alice123"), "10001").contains("10090"));
	}

	@Test
	public void theOlderProfileScreenFollowsToo() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		HimInformationActivity joke = Robolectric.buildActivity(HimInformationActivity.class,
				new Intent().setClassName("cn.cydatix.t", HimInformationActivity.class.getName()).putExtra("userId", "10090"))
				.setup().get();
		// The older screen is loaded once its fan count shows; its follow button also leads to
		// group selection.
		await(() -> text(joke, R.id.information_detail_fans_tv).length() > 0);
		joke.findViewById(R.id.information_detail_guanzhu_btn).performClick();
		await(() -> shadowOf(joke).peekNextStartedActivity() != null);
		assertEquals(GroupSelectActivity.class.getName(), shadowOf(joke).getNextStartedActivity().getComponent().getClassName());
		assertTrue(Taps.follows(new Peer(server, "13800000001", "alice123"), "10001").contains("10090"));
	}

	@Test
	public void ownProfileShowsTheAccountAndOneselfIsNotAnotherUser() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		MyInformationActivity me = Robolectric.buildActivity(MyInformationActivity.class).setup().get();
		await(() -> text(me, R.id.username).length() > 0);
		assertEquals("Alice", text(me, R.id.username));
		assertEquals("简介：Likes travel and tea", text(me, R.id.describe));
		// The follow and fan counts are shown as text, so they are compared as strings.
		assertEquals("2", text(me, R.id.cite_count));
		assertEquals("2", text(me, R.id.fans_count));
		MyDataActivity older = Robolectric.buildActivity(MyDataActivity.class).setup().get();
		await(() -> text(older, R.id.information_detail_introduce_tv).length() > 0);
		assertEquals("Likes travel and tea", text(older, R.id.information_detail_introduce_tv));

		// A tap on one's own name anywhere opens one's own profile instead.
		HimUserInformationActivity self = Robolectric.buildActivity(HimUserInformationActivity.class,
				new Intent().setClassName("cn.cydatix.t", HimUserInformationActivity.class.getName()).putExtra("userId", "10001"))
				.setup().get();
		// Given one's own uid, the other-user screen finishes at once and starts one's own profile
		// instead.
		assertTrue(self.isFinishing());
		assertEquals(MyInformationActivity.class.getName(), shadowOf(self).getNextStartedActivity().getComponent().getClassName());
	}
}
