/*
 * Runs the subscription maker with the test server. openMaker loads newMakeCoverActivity's page
 * and returns the javascript call made when loading ends; that call carries order=0 while the user
 * is not subscribed. The bridge's order() opens OrderActivity, where a number is typed, the SMS
 * code the server sent is entered and finish submits. The purchase answers unpaid, so the server
 * cancels the subscription and the page still gets order=0. Other tests walk the catalogue, pages
 * and comments without a subscription, and check the number before any code is sent.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.cydatix.t.charge.OrderActivity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.components.MakeWebView;
import cn.cydatix.t.ui.PublicActivity;
import cn.cydatix.t.ui.newMakeCommentActivity;
import cn.cydatix.t.ui.newMakeCoverActivity;
import cn.cydatix.t.ui.newMakeCoverListActivity;
import cn.cydatix.t.ui.newMakePageActivity;

/** JOBS.md F2: the maker with subscription; the MM purchase stand-in answers unpaid, so the gate stays closed. */
public class SubscriptionTest extends ServerTest {

	/** Opens the subscription maker and returns what its page is told once it has loaded. */
	private static String openMaker(newMakeCoverActivity[] out) throws Exception {
		newMakeCoverActivity maker = Robolectric.buildActivity(newMakeCoverActivity.class).setup().get();
		MakeWebView view = MakerTest.webView(maker.getWindow().getDecorView());
		// The page loads asynchronously, so the test waits for a loaded URL before comparing it.
		await(() -> shadowOf(view).getLastLoadedUrl() != null);
		assertEquals(newMakeCoverActivity.MAKE_URL, shadowOf(view).getLastLoadedUrl());
		assertTrue("the page with the bridge comes over TLS", newMakeCoverActivity.MAKE_URL.startsWith("https://"));
		// The activity goes back to the caller through the one-element array, because the method
		// already returns the page's call.
		out[0] = maker;
		return MakerTest.finish(view);
	}

	/** The server holds a subscription for the signed-in user. */
	private boolean subscribed() {
		// A plain substring test on the server's JSON: true only when "is_sub":"1" appears.
		return Peer.ask(server, "op", "Opm.querySubscription", "module", "cmcc", "sid", WeiBoApplication.user.sId)
				.contains("\"is_sub\":\"1\"");
	}

	private static OrderActivity typeNumber(Intent intent, String number) {
		OrderActivity order = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
		((EditText) order.findViewById(R.id.order_phonenom)).setText(number);
		return order;
	}

	@Test
	public void subscribingWithTheSmsCodeEndsUnpaidAndTheGateStaysClosed() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		newMakeCoverActivity[] maker = new newMakeCoverActivity[1];
		String main = openMaker(maker);
		assertTrue("not subscribed: the page is told order=0", main.endsWith("order\\u003d0')"));

		MakerTest.bridge(MakerTest.webView(maker[0].getWindow().getDecorView())).order();
		Intent toOrder = MakerTest.next(maker[0], OrderActivity.class);
		OrderActivity order = typeNumber(toOrder, "13800000001");
		// Clicking order_verification asks for the SMS code. Once order_verification_text shows,
		// the code is read with server.lastSmsCode and typed in.
		order.findViewById(R.id.order_verification).performClick();
		TextView sent = (TextView) order.findViewById(R.id.order_verification_text);
		await(() -> sent.isShown());
		((EditText) order.findViewById(R.id.order_verification_num)).setText(server.lastSmsCode("13800000001"));
		order.findViewById(R.id.order_set_psw_finish).performClick();
		// One task at a time: the server is read after it accepts and before the purchase's answer is handled.
		for (int i = 0; i < 1000 && !subscribed(); i++) {
			// At most 1000 rounds of 10 ms each, about 10 s, polling the server between single
			// looper tasks so the short window while the subscription exists isn't missed.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertTrue("the server accepted the subscription", subscribed());
		// The latest alert dialog having been shown and then dismissed is the sign that the
		// purchase's answer was handled.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(order.getString(R.string.order_fail), ShadowToast.getTextOfLatestToast());
		assertFalse("no success: the maker is not told of a purchase", order.isFinishing());
		assertFalse("unpaid, the server's subscription was cancelled", subscribed());

		// Reopening the maker shows the gate still closed.
		assertTrue(openMaker(maker).endsWith("order\\u003d0')"));
	}

	@Test
	public void unsubscribedTheUserStillReadsACatalogueIssuePageByPageAndComments() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		newMakeCoverActivity[] maker = new newMakeCoverActivity[1];
		openMaker(maker);
		maker[0].findViewById(R.id.make_title_list_btn).performClick();
		newMakeCoverListActivity list = Robolectric.buildActivity(newMakeCoverListActivity.class,
				MakerTest.next(maker[0], newMakeCoverListActivity.class)).setup().get();
		MakeWebView listView = MakerTest.webView(list.getWindow().getDecorView());
		// The cover list page is told coverList in unescaped form.
		assertEquals("javascript:main('#act=coverList')", MakerTest.finish(listView));
		// Bridge action 0 with the URL-encoded {"id":"7"} picks cover 7, which opens a catalogue
		// whose call carries catelog&id=7 in escaped form.
		MakerTest.bridge(listView).forWeizhiboInterface(0, URLEncoder.encode("{\"id\":\"7\"}", "utf-8"));

		newMakeCoverActivity catalogue = Robolectric.buildActivity(newMakeCoverActivity.class,
				MakerTest.next(list, newMakeCoverActivity.class)).setup().get();
		MakeWebView catalogueView = MakerTest.webView(catalogue.getWindow().getDecorView());
		await(() -> shadowOf(catalogueView).getLastLoadedUrl() != null);
		assertTrue(MakerTest.finish(catalogueView).contains("catelog\\u0026id\\u003d7"));
		String issue = "{\"pointId\":\"c3\",\"periodTitle\":\"Three\",\"feedId\":\"79\",\"isbn\":\"No.7\",\"total\":\"3\",\"allPointId\":\"c1-c2-c3\"}";
		// Bridge action 1 hands over the issue: the test expects total 3 to give three pages, and
		// pointId c3, the third of c1-c2-c3 in allPointId, to select page index 2.
		MakerTest.bridge(catalogueView).forWeizhiboInterface(1, URLEncoder.encode(issue, "utf-8"));

		newMakePageActivity page = Robolectric.buildActivity(newMakePageActivity.class,
				MakerTest.next(catalogue, newMakePageActivity.class)).setup().get();
		ViewPager pager = (ViewPager) page.findViewById(R.id.make_main_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("the last page, as the cover pointed", 2, pager.getCurrentItem());
		MakeWebView last = MakerTest.webView((View) pager.getAdapter().instantiateItem(pager, 2));
		assertEquals("javascript:main('#act=article&id=c3')", MakerTest.finish(last));

		page.findViewById(R.id.make_title_comment).performClick();
		newMakeCommentActivity comment = Robolectric.buildActivity(newMakeCommentActivity.class,
				MakerTest.next(page, newMakeCommentActivity.class)).setup().get();
		MakeWebView commentView = MakerTest.webView(comment.getWindow().getDecorView());
		assertTrue(MakerTest.finish(commentView).startsWith("javascript:main('\\u0023act\\u003dcomment\\u0026id\\u003d79"));
		// Bridge action 2 with feedId 79 opens PublicActivity with flag 49 and feed_id "79".
		MakerTest.bridge(commentView).forWeizhiboInterface(2, URLEncoder.encode("{\"feedId\":\"79\"}", "utf-8"));
		Intent compose = MakerTest.next(comment, PublicActivity.class);
		assertEquals(49, compose.getIntExtra("flag", 0));
		assertEquals("79", compose.getStringExtra("feed_id"));
	}

	@Test
	public void theNumberIsCheckedBeforeAnyCodeIsSent() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		// Ten digits, one short, is refused with the wrong-number toast before any request.
		OrderActivity order = typeNumber(new Intent(), "1380000000");
		order.findViewById(R.id.order_verification).performClick();
		assertEquals(order.getString(R.string.order_phone_wrong_text), ShadowToast.getTextOfLatestToast());

		((EditText) order.findViewById(R.id.order_phonenom)).setText("13000000001");
		// An eleven-digit number that fails the cmcc check shows order_warn, and the server
		// records no code for it.
		order.findViewById(R.id.order_verification).performClick();
		assertEquals("not a CMCC number", order.getString(R.string.order_phone_not_cmcc),
				((TextView) order.findViewById(R.id.order_warn)).getText().toString());
		assertNull("no SMS code was sent", server.lastSmsCode("13000000001"));

		((EditText) order.findViewById(R.id.order_phonenom)).setText("13800000001");
		// Finishing with the code field empty gives the empty-code toast.
		order.findViewById(R.id.order_set_psw_finish).performClick();
		assertEquals(order.getString(R.string.order_verificaition_is_empty), ShadowToast.getTextOfLatestToast());
	}
}
