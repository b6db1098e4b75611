/*
 * Robolectric tests of the micro files screens, calling the page's "microfile" object as the page
 * does. The category names load into the static list MicroFileActivity.filesName, which openFiles
 * clears and then waits on. The category dialog reloads the page with a route. Bridge calls open a
 * file, a member, that member's comments and blog. The follow state passed to the member screen
 * comes from the server. Another test shows that the categories are kept after the server stops,
 * and that the error page is shown offline.
 */
package cn.cydatix.t;

import static cn.cydatix.t.MakerTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.cydatix.t.domain.Module;
import cn.cydatix.t.mircrofiles.FileDetailActivity;
import cn.cydatix.t.mircrofiles.MemberInformationActivity;
import cn.cydatix.t.mircrofiles.MicroFileActivity;
import cn.cydatix.t.mircrofiles.MicroFilesInterface;
import cn.cydatix.t.ui.PersonBlogActivity;
import cn.cydatix.t.ui.TopicDetailActivity;

/** JOBS.md F6: micro files — the categories from the server (and its cache), a file, a member, their blog and comments. */
public class MicroFilesTest extends ServerTest {

	/**
	 * Like LiveTest.call, but this bridge is named "microfile" and its method is
	 * forMicroBlogInterface; the JSON is URL-encoded and the looper drained afterwards.
	 */
	static void call(Activity activity, int what, String json) throws Exception {
		((MicroFilesInterface) shadowOf(page(activity)).getJavascriptInterface("microfile"))
				.forMicroBlogInterface(what, URLEncoder.encode(json, "utf-8"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * filesName is static and outlives each screen, so it is emptied first; otherwise the wait for
	 * exactly two names could pass on the previous screen's list.
	 */
	private static MicroFileActivity openFiles() throws Exception {
		MicroFileActivity.filesName.clear();
		Phone.online();
		MicroFileActivity files = Robolectric.buildActivity(MicroFileActivity.class).setup().get();
		await(() -> MicroFileActivity.filesName.size() == 2);
		return files;
	}

	/** Taps the title bar's category button and picks the category at position. */
	private static void pickCategory(MicroFileActivity files, int position) {
		// fenlei is private and is reached by reflection; position 1 of the dialog is the category
		// with id 72002 and the title "Places".
		files.onClick((View) ReflectionHelpers.getField(files, "fenlei"));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(position);
	}

	@Test
	public void aCategoryAFileAMemberAndTheMembersBlogAndComments() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		MicroFileActivity files = openFiles();
		assertEquals(MicroFileActivity.url, shadowOf(page(files)).getLastLoadedUrl());
		assertTrue("the page with the bridge comes over TLS", MicroFileActivity.url.startsWith("https://"));
		assertEquals("javascript:main('#act=index')", MakerTest.finish(page(files)));
		pickCategory(files, 1);
		assertEquals("javascript:main('#act=classify&id=72002')", shadowOf(page(files)).getLastLoadedUrl());
		assertEquals("Places", ((TextView) files.findViewById(R.id.titleLabel)).getText().toString());

		// Action 1 opens a file; its detail page is routed to that file's memberlist by its id 81.
		call(files, 1, "{\"id\":\"81\",\"title\":\"Cooks\",\"groupId\":\"9\",\"source\":\"1\",\"uid\":\"10002\"}");
		FileDetailActivity file = Robolectric.buildActivity(FileDetailActivity.class,
				MakerTest.next(files, FileDetailActivity.class)).setup().get();
		assertEquals("javascript:main('#act=memberlist&id=81')", MakerTest.finish(page(file)));
		// Action 2 starts the member screen only after an asynchronous step, hence the wait for a
		// started activity before next consumes it; attention "0" means Alice does not follow
		// Carol.
		call(file, 2, "{\"id\":\"m5\",\"name\":\"Carol\",\"userId\":\"10004\",\"source\":\"1\"}");
		await(() -> shadowOf(file).peekNextStartedActivity() != null);
		Intent toMember = MakerTest.next(file, MemberInformationActivity.class);
		assertEquals("Alice does not follow Carol", "0", toMember.getStringExtra("attention"));

		ActivityController<MemberInformationActivity> controller = Robolectric.buildActivity(MemberInformationActivity.class, toMember).setup();
		MemberInformationActivity member = controller.get();
		assertTrue(MakerTest.finish(page(member)).startsWith("javascript:main('#act=member&id=m5&attention=0&sid="));
		// Action 4 opens the member's comments under a topic name made of a fixed prefix and the
		// member's name, in the Weibo module.
		call(member, 4, "{\"uid\":\"10004\",\"source\":\"1\"}");
		Intent comments = MakerTest.next(member, TopicDetailActivity.class);
		assertEquals("微档案-Carol", comments.getStringExtra("topic_name"));
		assertEquals("the cmcc account's comments", Module.Weibo, comments.getIntExtra("modle", 0));
		// The member screen is paused and resumed, and action 3 must still open the blog for uid
		// 10004 afterwards.
		controller.pause().resume();
		call(member, 3, "{\"uid\":\"10004\",\"source\":\"1\"}");
		Intent blog = MakerTest.next(member, PersonBlogActivity.class);
		assertEquals("10004", blog.getStringExtra("uid"));
		assertEquals(Module.Weibo, blog.getIntExtra("module", 0));
	}

	@Test
	public void aMemberWhoFollowsBackOpensAsFollowedFromTheFilesAndFromAFile() throws Exception {
		// Bob is followed both ways, so attention is "1" whether the member is opened from the
		// files screen or from inside a file.
		signIn("cmcc", "13800000001", "alice123"); // Alice and Bob follow each other
		MicroFileActivity files = openFiles();
		call(files, 2, "{\"id\":\"m2\",\"name\":\"Bob\",\"userId\":\"10002\",\"source\":\"1\"}");
		await(() -> shadowOf(files).peekNextStartedActivity() != null);
		MemberInformationActivity member = Robolectric.buildActivity(MemberInformationActivity.class,
				MakerTest.next(files, MemberInformationActivity.class)).setup().get();
		assertTrue(MakerTest.finish(page(member)).startsWith("javascript:main('#act=member&id=m2&attention=1&sid="));

		call(files, 1, "{\"id\":\"81\",\"title\":\"Cooks\",\"groupId\":\"9\",\"source\":\"1\",\"uid\":\"10002\"}");
		FileDetailActivity file = Robolectric.buildActivity(FileDetailActivity.class,
				MakerTest.next(files, FileDetailActivity.class)).setup().get();
		call(file, 2, "{\"id\":\"m2\",\"name\":\"Bob\",\"userId\":\"10002\",\"source\":\"1\"}");
		await(() -> shadowOf(file).peekNextStartedActivity() != null);
		assertEquals("1", MakerTest.next(file, MemberInformationActivity.class).getStringExtra("attention"));
	}

	@Test
	public void theCategoriesComeFromTheCacheOnceTheServerHasGivenThem() throws Exception {
		// The first open fills the cache from the server; after the server stops, the second open
		// still finds two names, with "People" first.
		openFiles();
		server.stop();
		openFiles();
		assertEquals("People", MicroFileActivity.filesName.get(0));

		// Offline, the screen loads errorUrl instead of its page.
		Phone.offline();
		MicroFileActivity offline = Robolectric.buildActivity(MicroFileActivity.class).setup().get();
		assertEquals(MicroFileActivity.errorUrl, shadowOf(page(offline)).getLastLoadedUrl());
	}

	@Test
	public void theirBlogsListsTheFilesGroup() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		// The group list is fetched with the app's own session id, and the regex keeps the id of
		// the group named Friends; if no group matches, replaceAll leaves the whole answer
		// unchanged and the test fails later.
		String groups = Peer.ask(server, "op", "Friend.getGroupList", "module", "cmcc", "sid", cn.cydatix.t.components.WeiBoApplication.user.sId);
		String friends = groups.replaceAll("(?s).*\"id\":\"(\\d+)\",\"name\":\"Friends\".*", "$1");
		MicroFileActivity files = openFiles();
		call(files, 1, "{\"id\":\"81\",\"title\":\"Cooks\",\"groupId\":\"" + friends + "\",\"source\":\"1\",\"uid\":\"10002\"}");
		FileDetailActivity file = Robolectric.buildActivity(FileDetailActivity.class,
				MakerTest.next(files, FileDetailActivity.class)).setup().get();
		// The file's control labelled with that text opens a feed list titled with the file's
		// title, whose first feed is Bob's.
		ComposerTest.clickSend(file, "TA们的微博");
		cn.cydatix.t.ui.NewInterfaceActivity list = Robolectric.buildActivity(cn.cydatix.t.ui.NewInterfaceActivity.class,
				MakerTest.next(file, cn.cydatix.t.ui.NewInterfaceActivity.class)).setup().get();
		await(() -> list.feeds.size() > 0);
		assertEquals("Cooks", list.getTitleLabel());
		assertEquals("Bob", list.feeds.get(0).nickname);
	}
}
