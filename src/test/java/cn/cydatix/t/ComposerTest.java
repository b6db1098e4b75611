/*
 * Tests PublicActivity, the composer, by building it from the same intent extras that each caller
 * sends, then checking what the server holds through Peer queries. mine fetches the signed-in
 * user's own statuses as raw JSON, and sent waits until that JSON contains the given words. send
 * combines a tap on the title-bar send button with that wait, while clickSend finds any button by
 * its visible label. Each test signs in first, because the composer and these queries need
 * WeiBoApplication.user.sId, and JSON answers are checked with plain string and regex matching.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.Feed;
import cn.cydatix.t.ui.AtSearchActivity;
import cn.cydatix.t.ui.HomeActivity;
import cn.cydatix.t.ui.PoiActivity;
import cn.cydatix.t.ui.NewInterfaceActivity;
import cn.cydatix.t.ui.PublicActivity;
import cn.cydatix.t.ui.TopicSearchActivity;
import cn.cydatix.t.ui.XiangeCameraActivity;
import cn.cydatix.t.ui.XiangeThumbnail;

/** C4: the composer, from the intents its callers send, to the status or comment on the server. */
public class ComposerTest extends ServerTest {

	/**
	 * Returns the server's raw JSON text, not a parsed object, so callers test it with contains or
	 * regexes.
	 */
	static String mine(ServerTest t) throws Exception {
		return Peer.ask(t.server, "op", "Status.mine", "module", "cmcc", "sid", WeiBoApplication.user.sId);
	}

	static PublicActivity compose(Intent intent) {
		return Robolectric.buildActivity(PublicActivity.class, intent).setup().get();
	}

	static Intent composer() {
		return new Intent(RuntimeEnvironment.getApplication(), PublicActivity.class);
	}

	static void type(Activity a, String words) {
		((EditText) a.findViewById(R.id.publish_text)).setText(words);
	}

	/**
	 * Fills only id, nickname and user_id; user_id 10002 is the account that signs in as
	 * 13800000002 elsewhere in these tests.
	 */
	static Feed feed(String id, String nickname) {
		Feed feed = new Feed();
		feed.id = id;
		feed.nickname = nickname;
		feed.user_id = "10002";
		return feed;
	}

	/** Awaits the server's answer to what the composer sent. */
	void send(PublicActivity composer, String expected) throws Exception {
		clickSend(composer);
		sent(this, expected);
	}

	/** Awaits the user's own statuses on the server holding the expected words. */
	static void sent(ServerTest t, String expected) throws Exception {
		// A failing query counts as not sent yet, instead of ending the wait with an exception.
		await(() -> {
			try {
				return mine(t).contains(expected);
			} catch (Exception e) {
				return false;
			}
		});
	}

	static void clickSend(Activity composer) {
		// The send button is the one the composer adds to the title bar.
		clickSend(composer, "发送");
	}

	/**
	 * The button is found by its text, so a changed label on the screen breaks every caller of
	 * this method.
	 */
	static void clickSend(Activity screen, String label) {
		Taps.byText(screen, label).performClick();
	}

	@Test
	public void newStatusFromHomeReachesTheServer() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		// entranceClass names the screen that opened the composer; here it is the home screen.
		PublicActivity composer = compose(composer().putExtra("entranceClass", HomeActivity.class.getName()));
		type(composer, "Off to the hills");
		send(composer, "Off to the hills");
		assertTrue(mine(this).contains("Off to the hills"));
		assertTrue(composer.isFinishing());
	}

	@Test
	public void emptyTextIsRefusedAndNothingSent() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		String before = mine(this);
		PublicActivity composer = compose(composer());
		type(composer, "   ");
		clickSend(composer);
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertFalse(composer.isFinishing());
		// 141 x's, built by replacing the NUL chars of a fresh char array; a text of this length
		// is refused too.
		type(composer, new String(new char[141]).replace('\0', 'x'));
		clickSend(composer);
		assertFalse(composer.isFinishing());
		// Comparing the whole JSON before and after proves that neither attempt reached the
		// server.
		assertEquals(before, mine(this));
	}

	@Test
	public void pictureIsUploadedWithTheStatus() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A 40 by 30 JPEG is enough to give the upload a real image file.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The album hands the photo on with "path" (XiangeThumbnailContentActivity).
		PublicActivity composer = compose(composer().putExtra("path", photo.getPath()));
		type(composer, "The view from here");
		send(composer, "The view from here");
		String mine = mine(this);
		int at = mine.indexOf("The view from here");
		// The search starts at this status's text, so the original_pic found belongs to this
		// status or to one after it in the answer, and it must be an http URL.
		assertTrue(mine.substring(at).matches("(?s).*?\"original_pic\":\"http[^\"]+\".*"));
	}

	@Test
	public void forwardAndCommentGoToTheOriginal() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		// Forward, as the feed menu sends it, also commenting.
		PublicActivity forward = compose(composer().putExtra("flag", 2).putExtra("feed", feed("30001", "Bob")));
		type(forward, "Yum");
		((CheckBox) forward.findViewById(R.id.publish_also)).setChecked(true);
		send(forward, "Yum");
		// Comment, as the detail page sends it.
		PublicActivity comment = compose(composer().putExtra("flag", 3).putExtra("feed", feed("30001", "Bob")));
		type(comment, "Which filling?");
		clickSend(comment);
		// The comment is checked in the reply list of 30001 rather than through send, because send
		// watches only the user's own statuses.
		await(() -> {
			try {
				return Peer.ask(server, "op", "Status.replylist", "module", "cmcc", "sid", WeiBoApplication.user.sId,
						"root_note_id", "30001", "count", "25", "max_id", "0").contains("Which filling?");
			} catch (Exception e) {
				return false;
			}
		});
		String replies = Peer.ask(server, "op", "Status.replylist", "module", "cmcc", "sid", WeiBoApplication.user.sId,
				"root_note_id", "30001", "count", "25", "max_id", "0");
		assertTrue(replies, replies.contains("Which filling?"));
		assertTrue(replies, replies.contains("Yum"));
		String shown = Peer.ask(server, "op", "Status.show", "module", "cmcc", "sid", WeiBoApplication.user.sId, "id", "30001");
		// forward_count is matched as the quoted string "1", the form the server's JSON uses.
		assertTrue(shown, shown.contains("\"forward_count\":\"1\""));
	}

	@Test
	public void pickedNamesAndPlaceComeBackIntoTheText() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		PublicActivity composer = compose(composer());
		composer.findViewById(R.id.publish_at).performClick();
		Intent asked = shadowOf(composer).getNextStartedActivityForResult().intent;
		assertEquals(AtSearchActivity.class.getName(), asked.getComponent().getClassName());
		// A picker built from the composer's own intent ends up with pageType "at", so that intent
		// alone selects the @-name mode.
		assertEquals("the picker opens for @ names", "at", Robolectric.buildActivity(AtSearchActivity.class, asked).setup().get().pageType);
		// AtSearchActivity answers with the nickname to show and the screen name to send.
		shadowOf(composer).receiveResult(asked, Activity.RESULT_OK,
				new Intent().putExtra("ATNAME_NICKNAME", "@Bob ").putExtra("ATNAME_SCREENNAME", "@13800000002:"));
		composer.findViewById(R.id.publish_position).performClick();
		Intent poi = shadowOf(composer).getNextStartedActivityForResult().intent;
		assertEquals(PoiActivity.class.getName(), poi.getComponent().getClassName());
		shadowOf(composer).receiveResult(poi, Activity.RESULT_OK,
				new Intent().putExtra("isDelete", false).putExtra("poiname", "The Bund"));
		EditText text = (EditText) composer.findViewById(R.id.publish_text);
		text.append("see you there");
		// The text holds the nickname "@Bob ", while the final check finds "@13800000002:" in the
		// sent status, so the composer swaps the shown name for the screen name when it sends.
		assertEquals("@Bob see you there", text.getText().toString());
		// With isDelete false, the returned poiname is shown in publish_location and is not put
		// into the text.
		assertEquals("The Bund", ((android.widget.TextView) composer.findViewById(R.id.publish_location)).getText().toString());
		send(composer, "see you there");
		assertTrue(mine(this).contains("@13800000002:see you there"));
	}

	@Test
	public void aGroupsStatusIsSeenByItsMembersAlone() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		String groups = Peer.ask(server, "op", "Friend.getGroupList", "module", "cmcc", "sid", WeiBoApplication.user.sId);
		// Takes the id written just before "name":"Friends"; the greedy lead picks the last such
		// group, and the answer stays whole if none matches.
		String friends = groups.replaceAll("(?s).*\"id\":\"(\\d+)\",\"name\":\"Friends\".*", "$1");
		// The group's tile of the home grid, and the write button of its list.
		NewInterfaceActivity list = ChannelTest.open(ChannelTest.tile("group:" + friends, "Friends", "Status.homeTimeline"));
		((android.view.View) ReflectionHelpers.getField(list, "title_include_write_btn")).performClick();
		// The list's write button starts its own intent, which is built into a composer here so
		// the group context travels with it.
		PublicActivity composer = compose(shadowOf(list).getNextStartedActivity());
		type(composer, "Just between us");
		send(composer, "Just between us");
		// Each check asks as another account: 13800000002 sees the status and 13800000003 does
		// not, so the post reached the group's members only.
		assertTrue(new Peer(server, "13800000002", "bob123").call("op", "Status.mine", "uid", "10001").toString().contains("Just between us"));
		assertFalse(new Peer(server, "13800000003", "zhang123").call("op", "Status.mine", "uid", "10001").toString().contains("Just between us"));
	}

	@Test
	public void aLiveReplyGoesToTheRoomNamingWhomItAnswers() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		// As the live room sends it when its page asks for a reply to carol.
		PublicActivity composer = compose(composer().putExtra("lid", "42").putExtra("flag", 53)
				.putExtra("title", "我在#微直播#《Final》中回复了carol:").putExtra("replayHost", "carol"));
		EditText text = (EditText) composer.findViewById(R.id.publish_text);
		// With these extras the composer starts with the title as its text, and the typed reply is
		// appended after it.
		assertEquals("我在#微直播#《Final》中回复了carol:", text.getText().toString());
		text.append("Great match");
		clickSend(composer);
		// livePosts is read by reflection from the test server; the expected string is the
		// toString of its first entry, with lid, the sender's uid, the name answered and the full
		// text.
		java.util.List<?> posts = ReflectionHelpers.getField(server, "livePosts");
		await(() -> posts.size() > 0);
		assertEquals("{lid=42, uid=10001, name=carol, text=我在#微直播#《Final》中回复了carol:Great match}", posts.get(0).toString());
	}

	@Test
	public void theDailyBlogForwardsItsStatusAndAMakerCommentIsAnswered() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		// As DayBlogDetailActivity.share sends it.
		PublicActivity forward = compose(composer().putExtra("content", "Morning news").putExtra("feed_id", "30001").putExtra("flag", 22));
		send(forward, "Morning news");
		assertTrue(mine(this).contains("Morning news"));
		String shown = Peer.ask(server, "op", "Status.show", "module", "cmcc", "sid", WeiBoApplication.user.sId, "id", "30001");
		assertTrue(shown, shown.contains("\"forward_count\":\"1\""));
		// As MakeCommentActivity sends a reply to one of the comments its page lists.
		String replies = Peer.ask(server, "op", "Status.replylist", "module", "cmcc", "sid", WeiBoApplication.user.sId,
				"root_note_id", "30003", "count", "25", "max_id", "0");
		// [^{}]* keeps the match inside one JSON object, so the id taken belongs to the comment
		// holding "Send pictures!"; the greedy lead picks the last such id.
		String cid = replies.replaceAll("(?s).*\"id\":\"(\\d+)\"[^{}]*Send pictures!.*", "$1");
		PublicActivity reply = compose(composer().putExtra("cid", cid).putExtra("uid", "10003").putExtra("flag", 49)
				.putExtra("remark_flag", true).putExtra("onlyCmcc", true).putExtra("username", "张伟"));
		EditText text = (EditText) reply.findViewById(R.id.publish_text);
		// These extras make the composer open with a reply prefix naming the given username.
		assertEquals("回复@张伟:", text.getText().toString());
		text.append("Soon");
		clickSend(reply);
		// A one-element array lets the lambda hand out the last fetched JSON, since locals used in
		// a lambda must be effectively final.
		String[] answered = new String[1];
		await(() -> {
			try {
				answered[0] = Peer.ask(server, "op", "Status.replylist", "module", "cmcc", "sid", WeiBoApplication.user.sId,
						"root_note_id", "30003", "count", "25", "max_id", "0");
				// The trailing quote ties ":Soon" to the end of a JSON string value, so only a
				// reply ending in Soon matches.
				return answered[0].contains(":Soon\"");
			} catch (Exception e) {
				return false;
			}
		});
		assertTrue(answered[0], answered[0].contains("\"replies_count\":\"3\""));
	}

	@Test
	public void sharesFromTheMakerAndTheQrCardGoToTheCmccAccount() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		// The maker shares to cmcc alone, whichever account was last shown.
		WeiBoApplication.currentSinaOrCmcc = true;
		send(compose(composer().putExtra("content", "#Food# A new issue").putExtra("flag", 48).putExtra("onlyCmcc", true)), "#Food# A new issue");
		assertTrue(mine(this).contains("#Food# A new issue"));
		WeiBoApplication.currentSinaOrCmcc = false;
		// The QR card hands over its saved picture and words.
		File card = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.png");
		try (FileOutputStream out = new FileOutputStream(card)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		PublicActivity qr = compose(composer().putExtra("camerapath", card.getPath()).putExtra("flag", 50)
				.putExtra("qrcode_content", "Scan me").putExtra("from_qrcode", true));
		send(qr, "Scan me");
		String mine = mine(this);
		assertTrue(mine.substring(mine.indexOf("Scan me")).matches("(?s).*?\"original_pic\":\"http[^\"]+\".*"));
	}

	@Test
	public void aPickedTopicIsWrittenIn() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		PublicActivity composer = compose(composer());
		composer.findViewById(R.id.publish_topic).performClick();
		Intent asked = shadowOf(composer).getNextStartedActivityForResult().intent;
		TopicSearchActivity topics = Robolectric.buildActivity(TopicSearchActivity.class, asked).setup().get();
		android.widget.ListView list = ReflectionHelpers.getField(topics, "listview");
		// More than one row is needed, so that row 1 exists to be tapped.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		// Row 0 heads the hot topics.
		shadowOf(list).performItemClick(1);
		// The picker's result code and intent are passed to the composer by hand, since
		// Robolectric does not route results between activities that were built separately.
		shadowOf(composer).receiveResult(asked, shadowOf(topics).getResultCode(), shadowOf(topics).getResultIntent());
		((EditText) composer.findViewById(R.id.publish_text)).append(" again");
		send(composer, " again");
		// The picked topic goes in as #Travel#, followed by the typed " again".
		assertTrue(mine(this).contains("#Travel# again"));
	}

	@Test
	public void theCameraIsOpenedFromAHoldOnHomesWriteButtonAndItsPictureCanBeDropped() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		HomeActivity home = TimelineTest.home();
		((android.view.View) ReflectionHelpers.getField(home, "publicBTN")).performLongClick();
		PublicActivity composer = compose(shadowOf(home).getNextStartedActivity());
		assertEquals(XiangeCameraActivity.class.getName(), shadowOf(composer).getNextStartedActivity().getComponent().getClassName());
		composer.findViewById(R.id.publish_picture).performClick();
		assertEquals(XiangeThumbnail.class.getName(), shadowOf(composer).getNextStartedActivity().getComponent().getClassName());
		// What the camera took comes back as a new composer with its path (ImageEffectActivity).
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		PublicActivity taken = compose(composer().putExtra("path", photo.getPath()));
		android.view.View pic = taken.findViewById(R.id.publish_pic);
		assertEquals(android.view.View.VISIBLE, pic.getVisibility());
		// Clicking the shown picture drops it, so the status must go out with no original_pic.
		pic.performClick();
		type(taken, "Words alone");
		send(taken, "Words alone");
		String mine = mine(this);
		// [^{}]*? keeps the search inside this status's own JSON object, so the picture of a later
		// status in the answer cannot match.
		assertFalse(mine.substring(mine.indexOf("Words alone")).matches("(?s)[^{}]*?\"original_pic\":\"http.*"));
	}
}
