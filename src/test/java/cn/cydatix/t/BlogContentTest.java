/*
 * Exercises the status detail screen against the test server. The helper clicks a row of the home
 * timeline, builds the detail from the intent that was recorded, and waits until its comment list
 * has loaded. The tests then check the text's clickable topic link, replying to a comment, a plain
 * comment and the counts it leaves, copy, SMS and share, and deleting the user's own status.
 * Composer results are handed back by hand, and the server is queried directly to confirm what was
 * stored.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.ui.BlogContentActivity;
import cn.cydatix.t.ui.HomeActivity;
import cn.cydatix.t.ui.PublicActivity;
import cn.cydatix.t.ui.TopicDetailActivity;

/** C3, C8, C9: one status in detail, its comments, its links, share, copy and delete. */
public class BlogContentTest extends ServerTest {

	/** Taps the n-th status of the home timeline and opens the detail it asks for. */
	static BlogContentActivity open(HomeActivity home, int n) throws Exception {
		// Header rows shift adapter positions, so n is offset by the header count, and the row
		// view is built from the adapter for the click.
		ListView list = home.cmccPullDownViewGroup.myListView;
		int at = list.getHeaderViewsCount() + n;
		list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
		// Under Robolectric the click only records the intent it started, so the detail screen is
		// built from that intent by hand.
		Intent detail = shadowOf(home).getNextStartedActivity();
		BlogContentActivity blog = Robolectric.buildActivity(BlogContentActivity.class, detail).setup().get();
		// The comment list stays null until the replies load, so callers can assert on the
		// comments as soon as this returns.
		await(() -> blog.replayLoading.replayFillter.feedList != null);
		return blog;
	}

	@Test
	public void detailShowsItsCommentsAndOpensTopics() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		BlogContentActivity blog = open(TimelineTest.home(), 3);
		TextView text = (TextView) blog.findViewById(R.id.content_text);
		assertTrue(text.getText().toString().contains("Packing for the mountains"));
		assertEquals(2, blog.replayLoading.replayFillter.feedList.size());
		assertEquals("Send pictures!", blog.replayLoading.replayFillter.feedList.get(0).text);
		ClickableSpan[] spans = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
		// The last clickable span in the status text is the topic link, and clicking it should
		// start the topic screen with the topic's name.
		spans[spans.length - 1].onClick(text);
		Intent topic = shadowOf(blog).getNextStartedActivity();
		assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("Travel", topic.getStringExtra("topic_name"));
	}

	@Test
	public void aCommentIsAnsweredFromItsRow() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		BlogContentActivity blog = open(TimelineTest.home(), 3);
		android.view.ViewGroup rows = blog.replayLoading.replayFillter.viewGroup;
		rows.getChildAt(0).findViewById(R.id.commentBtn).performClick();
		// The comment row's button starts the composer for a result, and the reply prefix checked
		// below comes in with that intent.
		Intent reply = shadowOf(blog).getNextStartedActivityForResult().intent;
		PublicActivity composer = ComposerTest.compose(reply);
		android.widget.EditText words = (android.widget.EditText) composer.findViewById(R.id.publish_text);
		assertEquals("回复@张伟:", words.getText().toString());
		words.append("Will do");
		ComposerTest.clickSend(composer);
		String[] replies = new String[1];
		// The reply is sent in the background, so the server's reply list is polled until it holds
		// the new text; an exception during a poll just counts as not yet.
		await(() -> {
			try {
				replies[0] = Peer.ask(server, "op", "Status.replylist", "module", "cmcc", "sid",
						WeiBoApplication.user.sId, "root_note_id", "30003", "count", "25", "max_id", "0");
				return replies[0].contains("Will do");
			} catch (Exception e) {
				return false;
			}
		});
		// The reply count rising to 3 from the two comments shown earlier confirms the server
		// counted the reply on the status.
		assertTrue(replies[0], replies[0].contains("\"replies_count\":\"3\""));
	}

	@Test
	public void aPlainCommentLeavesTheCountsAsTheServerHasThem() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		BlogContentActivity blog = open(TimelineTest.home(), 3);
		blog.findViewById(R.id.blog_content_foot_comment_btn).performClick();
		Intent comment = shadowOf(blog).getNextStartedActivityForResult().intent;
		PublicActivity composer = ComposerTest.compose(comment);
		ComposerTest.type(composer, "Have fun");
		ComposerTest.clickSend(composer);
		// Robolectric does not deliver the composer's result on its own, so it is passed back by
		// hand, and that result makes the detail refresh its counts.
		shadowOf(blog).receiveResult(comment, shadowOf(composer).getResultCode(), shadowOf(composer).getResultIntent());
		TextView forwards = (TextView) blog.findViewById(R.id.repeatLabel), replies = (TextView) blog.findViewById(R.id.commentLabel);
		await(() -> replies.getText().toString().contains("3"));
		String shown = Peer.ask(server, "op", "Status.show", "module", "cmcc", "sid",
				WeiBoApplication.user.sId, "id", "30003");
		assertTrue(shown, shown.contains("\"replies_count\":\"3\""));
		// The regex keeps only the digits of forward_count from the server's JSON, so the label is
		// checked against what the server holds rather than a fixed number.
		String forwardCount = shown.replaceAll("(?s).*?\"forward_count\":\"(\\d+)\".*", "$1");
		// Every non-digit is stripped because the label holds words as well as the count.
		assertEquals(forwardCount, forwards.getText().toString().replaceAll("\\D", ""));
		assertEquals("3", replies.getText().toString().replaceAll("\\D", ""));
	}

	@Test
	public void copySmsAndShareCarryTheText() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		BlogContentActivity blog = open(TimelineTest.home(), 5);
		blog.findViewById(R.id.content_menu_copy).performClick();
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		ClipboardManager clip = (ClipboardManager) blog.getSystemService(Context.CLIPBOARD_SERVICE);
		assertTrue(clip.getText().toString().contains("Dumplings tonight"));
		blog.findViewById(R.id.content_menu_sms).performClick();
		assertTrue(shadowOf(blog).getNextStartedActivity().getStringExtra("sms_body").contains("Dumplings tonight"));
		blog.findViewById(R.id.content_menu_share3rd).performClick();
		Intent share = shadowOf(blog).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The chooser wraps the real send intent in EXTRA_INTENT, so the action and text are
		// checked on that inner intent.
		Intent sent = (Intent) share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("Dumplings tonight"));
	}

	@Test
	public void ownStatusIsDeletedFromTheDetail() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		// Item 0 is the user's own latest status, so its detail offers delete.
		BlogContentActivity blog = open(TimelineTest.home(), 0);
		blog.findViewById(R.id.content_menu_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(blog::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(ComposerTest.mine(this).contains("Good morning"));
		// The detail's result intent names the home screen.
		assertEquals(HomeActivity.class.getName(), shadowOf(blog).getResultIntent().getComponent().getClassName());
	}

	@Test
	public void aForwardedPlusStaysAPlus() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		String sid = WeiBoApplication.user.sId;
		Peer.ask(server, "op", "Status.update", "module", "cmcc", "sid", sid, "text", "1+1=2");
		HomeActivity first = TimelineTest.home();
		// The forward is made on the server directly and points at the id of the status just
		// posted, which heads the first home list.
		Peer.ask(server, "op", "Status.forward", "module", "cmcc", "sid", sid, "text", "so true",
				"forward_note_id", TimelineTest.feedAt(first, 0).id);
		// A new home screen is built so that its list contains the forward.
		BlogContentActivity blog = open(TimelineTest.home(), 0);
		// The original's text is read several times to draw it; it is decoded once.
		TextView original = (TextView) blog.findViewById(R.id.home_item_repeat_content_text);
		// Checking the whole sum catches a plus sign turned into a space by form decoding.
		assertTrue(original.getText().toString(), original.getText().toString().contains("1+1=2"));
	}
}
