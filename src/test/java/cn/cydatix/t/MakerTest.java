/*
 * Robolectric tests of the maker screens: a cover page, a list of catalogues, an issue read page
 * by page in a ViewPager, and its comments. The tests call the page's Java object "make_handler"
 * as the page would. A bridge call on one screen starts the next, which the tests build from the
 * intent that next returns. finish plays the WebView telling the screen's WebViewClient that
 * loading is done, and returns the javascript: URL the screen loads in reply, which is how each
 * screen hands the page its route. next, page and finish are also used by the other feature tests.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.cydatix.t.components.MakeWebView;
import cn.cydatix.t.ui.MakeCommentActivity;
import cn.cydatix.t.ui.MakeCoverActivity;
import cn.cydatix.t.ui.MakeCoverListActivity;
import cn.cydatix.t.ui.MakePageActivity;
import cn.cydatix.t.ui.NewLoginActivity;
import cn.cydatix.t.ui.PublicActivity;
import cn.cydatix.t.ui.WeiZhiZaoJSInterface;

/** JOBS.md F1: the maker's cover, catalogue, pages, comment and share, with the page's bridge called as the page calls it. */
public class MakerTest extends ServerTest {

	/**
	 * The id make_main_webview is found under any root, a whole window's decor view or one slot of
	 * the pager alike.
	 */
	static MakeWebView webView(View root) {
		return (MakeWebView) root.findViewById(R.id.make_main_webview);
	}

	/** The screen's page, on the screens that name it "webview". */
	static WebView page(Activity activity) {
		return (WebView) activity.findViewById(R.id.webview);
	}

	/** The page has loaded: the screen's WebViewClient hears of it as from the WebView. */
	static String finish(WebView view) {
		// The finished URL is the one last loaded; for the cover, MAKE_URL finishing is answered
		// by javascript:main("#act=index"), which is what is returned.
		String url = shadowOf(view).getLastLoadedUrl();
		shadowOf(view).getWebViewClient().onPageFinished(view, url);
		return shadowOf(view).getLastLoadedUrl();
	}

	static WeiZhiZaoJSInterface bridge(WebView view) {
		return (WeiZhiZaoJSInterface) shadowOf(view).getJavascriptInterface("make_handler");
	}

	/**
	 * Drains the main looper so that any start posted by a bridge call has happened, then takes
	 * the next started intent and checks its class; if nothing was started, intent is null and
	 * getComponent throws.
	 */
	static Intent next(Activity activity, Class<?> expected) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void readAnIssuePageByPageThenCommentAndShare() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		Phone.online();
		MakeCoverActivity cover = Robolectric.buildActivity(MakeCoverActivity.class,
				new Intent().setClassName("cn.cydatix.t", MakeCoverActivity.class.getName())).setup().get();
		MakeWebView coverView = webView(cover.getWindow().getDecorView());
		assertEquals(MakeCoverActivity.MAKE_URL, shadowOf(coverView).getLastLoadedUrl());
		assertTrue("the page with the bridge comes over TLS", MakeCoverActivity.MAKE_URL.startsWith("https://"));
		assertEquals("javascript:main(\"#act=index\")", finish(coverView));

		// pointId a2 is the second of the four ids in allPointId, so the pager has 4 pages and
		// opens at index 1; periodTitle arrives URL-encoded and is shown as "Spring issue".
		String issue = "{\"pointId\":\"a2\",\"periodTitle\":\"Spring%20issue\",\"feedId\":\"77\",\"isbn\":\"No.5\","
				+ "\"total\":\"4\",\"allPointId\":\"a1-a2-a3-a4\"}";
		bridge(coverView).forWeizhiboInterface(1, URLEncoder.encode(issue, "utf-8"));
		Intent pages = next(cover, MakePageActivity.class);

		MakePageActivity page = Robolectric.buildActivity(MakePageActivity.class, pages).setup().get();
		assertEquals("Spring issue", ((TextView) page.findViewById(R.id.make_title_page_text)).getText().toString());
		ViewPager pager = (ViewPager) page.findViewById(R.id.make_main_viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals("the page the cover pointed at", 1, pager.getCurrentItem());
		// the slots load one after another, each told its article when its page is there
		MakeWebView slot1 = webView((View) pager.getAdapter().instantiateItem(pager, 1));
		MakeWebView slot0 = webView((View) pager.getAdapter().instantiateItem(pager, 0));
		assertEquals(MakeCoverActivity.MAKE_URL, shadowOf(slot1).getLastLoadedUrl());
		assertEquals(null, shadowOf(slot0).getLastLoadedUrl());
		assertEquals("javascript:main('\\u0023act\\u003darticle\\u0026id\\u003da2')", finish(slot1));
		assertEquals(MakeCoverActivity.MAKE_URL, shadowOf(slot0).getLastLoadedUrl());
		finish(slot0);
		finish(webView((View) pager.getAdapter().instantiateItem(pager, 2)));
		pager.setCurrentItem(2); // turning to page 3 readies page 4 in the slot page 1 had
		assertEquals("javascript:main('\\u0023act\\u003darticle\\u0026id\\u003da4')", finish(slot0));

		// Signed in, sharing opens the compose screen with flag 48 and the issue title in its
		// content.
		page.findViewById(R.id.make_title_share).performClick();
		Intent share = next(page, PublicActivity.class);
		assertEquals(48, share.getIntExtra("flag", 0));
		assertTrue(share.getStringExtra("content").contains("Spring issue"));

		page.findViewById(R.id.make_title_comment).performClick();
		Intent comments = next(page, MakeCommentActivity.class);
		MakeCommentActivity comment = Robolectric.buildActivity(MakeCommentActivity.class, comments).setup().get();
		MakeWebView commentView = webView(comment.getWindow().getDecorView());
		// The comment page is given feed 77 from the issue and then the session id, whose value
		// the test does not fix.
		assertTrue(finish(commentView).startsWith("javascript:main('#act=comment&id=77&sid="));
		// Bridge action 2 on the comment page composes a comment on the given feed (flag 49).
		bridge(commentView).forWeizhiboInterface(2, URLEncoder.encode("{\"feedId\":\"77\"}", "utf-8"));
		Intent compose = next(comment, PublicActivity.class);
		assertEquals(49, compose.getIntExtra("flag", 0));
		assertEquals("77", compose.getStringExtra("feed_id"));
	}

	@Test
	public void aGuestChoosesACatalogueAndIsAskedToLogInToShareOrComment() throws Exception {
		// No sign-in, so share and comment must lead to login.
		Phone.online();
		MakeCoverActivity cover = Robolectric.buildActivity(MakeCoverActivity.class).setup().get();
		cover.findViewById(R.id.make_title_list_btn).performClick();
		MakeCoverListActivity list = Robolectric.buildActivity(MakeCoverListActivity.class,
				next(cover, MakeCoverListActivity.class)).setup().get();
		assertEquals("javascript:main(\"#act=coverList\")", finish(webView(list.getWindow().getDecorView())));
		// Action 0 on the list opens the cover screen again, this time routed to the catalogue
		// with id 7.
		bridge(webView(list.getWindow().getDecorView())).forWeizhiboInterface(0, URLEncoder.encode("{\"id\":\"7\"}", "utf-8"));
		MakeCoverActivity catalogue = Robolectric.buildActivity(MakeCoverActivity.class,
				next(list, MakeCoverActivity.class)).setup().get();
		assertEquals("javascript:main(\"#act=catelog&id=7\")", finish(webView(catalogue.getWindow().getDecorView())));

		String issue = "{\"pointId\":\"b1\",\"periodTitle\":\"Two\",\"feedId\":\"78\",\"isbn\":\"No.6\",\"total\":\"2\",\"allPointId\":\"b1-b2\"}";
		// The page screen is built directly from its page_params extra, without passing through a
		// cover.
		MakePageActivity page = Robolectric.buildActivity(MakePageActivity.class,
				new Intent().putExtra("page_params", issue)).setup().get();
		ViewPager pager = (ViewPager) page.findViewById(R.id.make_main_viewpager);
		View shown = (View) pager.getAdapter().instantiateItem(pager, 0);
		View wheel = shown.findViewById(R.id.make_main_progress);
		WeiZhiZaoJSInterface pageBridge = bridge(webView(shown));
		// The progress calls are posted to the main thread, so the looper is drained before the
		// wheel's visibility is read.
		pageBridge.goneProgress();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, wheel.getVisibility());
		pageBridge.showProgress();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, wheel.getVisibility());

		// For a guest, the login intent carries what to do after login: the coverShare marker with
		// flag 48 for sharing, or the fid 78 for commenting.
		page.findViewById(R.id.make_title_share).performClick();
		Intent share = next(page, NewLoginActivity.class);
		assertEquals("coverShare", share.getStringExtra("coverShare"));
		assertEquals(48, share.getIntExtra("flag", 0));
		page.findViewById(R.id.make_title_comment).performClick();
		assertEquals("78", next(page, NewLoginActivity.class).getStringExtra("fid"));
	}
}
