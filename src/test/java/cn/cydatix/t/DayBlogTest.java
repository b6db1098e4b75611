/*
 * Robolectric tests drive the daily-blog screens through their JavaScript bridge, with no real
 * page script running. openItem loads the blog list and plays the page's item tap as bridge code
 * 1. It then builds the detail screen from the intent that tap started. Each later step is either
 * a button click or another coded bridge call through call, followed by reading the next started
 * intent. The guest test skips sign-in, so commenting detours through the login screen. Its result
 * is handed back by hand before the comments screen opens.
 */
package cn.cydatix.t;

import static cn.cydatix.t.MakerTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.cydatix.t.daydayblog.DayBlogCommentActivity;
import cn.cydatix.t.daydayblog.DayBlogDetailActivity;
import cn.cydatix.t.daydayblog.DayBlogJSInterface;
import cn.cydatix.t.daydayblog.EverydayBlogActivity;
import cn.cydatix.t.ui.HimUserInformationActivity;
import cn.cydatix.t.ui.NewLoginActivity;
import cn.cydatix.t.ui.PublicActivity;

/** JOBS.md F5: the daily blog — read an item, comment, reply, forward and see the author's profile. */
public class DayBlogTest extends ServerTest {

	/**
	 * Fetches the object the page registered under "dayday", URL-encodes the JSON as utf-8 and
	 * passes it with the code. Idling the main looper then runs whatever the call posted, so
	 * activities it starts are recorded before the caller's asserts.
	 */
	static void call(Activity activity, int what, String json) throws Exception {
		((DayBlogJSInterface) shadowOf(page(activity)).getJavascriptInterface("dayday"))
				.forDayBlogInterface(what, URLEncoder.encode(json, "utf-8"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static DayBlogDetailActivity openItem() throws Exception {
		// Puts the phone online before the list screen is built. The list's first load and its
		// main('#act=period') call are checked before any bridge call is made.
		Phone.online();
		EverydayBlogActivity blog = Robolectric.buildActivity(EverydayBlogActivity.class).setup().get();
		assertEquals(EverydayBlogActivity.mainurl, shadowOf(page(blog)).getLastLoadedUrl());
		assertTrue("the page with the bridge comes over TLS", EverydayBlogActivity.mainurl.startsWith("https://"));
		assertEquals("javascript:main('#act=period')", MakerTest.finish(page(blog)));
		// Code 1 with id 5, feedid 31 and title "Morning news" plays a tap on a list item. The
		// detail screen is built from the intent that tap started.
		call(blog, 1, "{\"id\":\"5\",\"feedid\":\"31\",\"titlename\":\"Morning news\"}");
		return Robolectric.buildActivity(DayBlogDetailActivity.class, MakerTest.next(blog, DayBlogDetailActivity.class)).setup().get();
	}

	@Test
	public void readAnItemThenForwardCommentReplyAndSeeTheAuthor() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		DayBlogDetailActivity detail = openItem();
		assertEquals("javascript:main('#act=point&id=5')", MakerTest.finish(page(detail)));

		detail.findViewById(R.id.title_include_forward).performClick();
		Intent forward = MakerTest.next(detail, PublicActivity.class);
		// The forward composer gets flag 22, the item's feedid as feed_id, and content opening
		// with the title in 《》 marks.
		assertEquals(22, forward.getIntExtra("flag", 0));
		assertEquals("31", forward.getStringExtra("feed_id"));
		assertTrue(forward.getStringExtra("content").startsWith("《Morning news》"));

		// Code 2 carries the author's uid, here 1002 with sinaorcmcc false, and opens
		// HimUserInformationActivity with that userId.
		call(detail, 2, "{\"uid\":\"1002\",\"sinaorcmcc\":false}");
		assertEquals("1002", MakerTest.next(detail, HimUserInformationActivity.class).getStringExtra("userId"));

		detail.findViewById(R.id.title_include_comment).performClick();
		DayBlogCommentActivity comments = Robolectric.buildActivity(DayBlogCommentActivity.class,
				MakerTest.next(detail, DayBlogCommentActivity.class)).setup().get();
		// The comments page is loaded with feedId 31 and a sid whose value this test doesn't pin.
		assertTrue(MakerTest.finish(page(comments)).startsWith("javascript:main('#act=comment&feedId=31&sid="));
		// Code 4 asks for a new comment on feed 31 and gives composer flag 3. Code 3 asks for a
		// reply, and its feedreply_id and user come back as cid and name with remark_flag set.
		call(comments, 4, "{\"feed_id\":\"31\"}");
		Intent comment = MakerTest.next(comments, PublicActivity.class);
		assertEquals(3, comment.getIntExtra("flag", 0));
		assertEquals("31", comment.getStringExtra("feed_id"));
		call(comments, 3, "{\"feed_id\":\"31\",\"feedreply_id\":\"12\",\"user\":\"bob\"}");
		Intent reply = MakerTest.next(comments, PublicActivity.class);
		assertTrue(reply.getBooleanExtra("remark_flag", false));
		assertEquals("12", reply.getStringExtra("cid"));
		assertEquals("bob", reply.getStringExtra("name"));
	}

	@Test
	public void aGuestLogsInFirstAndThenComments() throws Exception {
		// No signIn here, so the comment button starts NewLoginActivity instead of the comments
		// screen.
		DayBlogDetailActivity detail = openItem();
		detail.findViewById(R.id.title_include_comment).performClick();
		Intent toLogin = MakerTest.next(detail, NewLoginActivity.class);
		NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.phonenom)).setText("13800000002");
		((EditText) login.findViewById(R.id.password)).setText("bob123");
		login.findViewById(R.id.submit).performClick();
		// Waits for the login to finish, then hands its result code and intent back to the detail
		// screen as the framework would. Only then does the detail go on to open the comments for
		// feed 31.
		await(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		shadowOf(detail).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertEquals("31", MakerTest.next(detail, DayBlogCommentActivity.class).getStringExtra("feed_id"));
	}
}
