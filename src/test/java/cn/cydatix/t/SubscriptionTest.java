package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.cydatix.t.charge.OrderActivity;
import cn.cydatix.t.components.MakeWebView;
import cn.cydatix.t.ui.newMakeCoverActivity;

/** JOBS.md F2: the maker with subscription; the MM purchase stand-in answers unpaid, so the gate stays closed. */
public class SubscriptionTest extends ServerTest {

	/** Opens the subscription maker and returns what its page is told once it has loaded. */
	private static String openMaker(newMakeCoverActivity[] out) throws Exception {
		newMakeCoverActivity maker = Robolectric.buildActivity(newMakeCoverActivity.class).setup().get();
		MakeWebView view = MakerTest.webView(maker.getWindow().getDecorView());
		await(() -> shadowOf(view).getLastLoadedUrl() != null);
		assertEquals(newMakeCoverActivity.MAKE_URL, shadowOf(view).getLastLoadedUrl());
		out[0] = maker;
		return MakerTest.finish(view);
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
		order.findViewById(R.id.order_verification).performClick();
		TextView sent = (TextView) order.findViewById(R.id.order_verification_text);
		await(() -> sent.isShown());
		((EditText) order.findViewById(R.id.order_verification_num)).setText(server.lastSmsCode("13800000001"));
		order.findViewById(R.id.order_set_psw_finish).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(order.getString(R.string.order_fail), ShadowToast.getTextOfLatestToast());
		assertFalse("no success: the maker is not told of a purchase", order.isFinishing());

		assertTrue("the server's subscription was cancelled", openMaker(maker).endsWith("order\\u003d0')"));
	}

	@Test
	public void theNumberIsCheckedBeforeAnyCodeIsSent() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		OrderActivity order = typeNumber(new Intent(), "1380000000");
		order.findViewById(R.id.order_verification).performClick();
		assertEquals(order.getString(R.string.order_phone_wrong_text), ShadowToast.getTextOfLatestToast());

		((EditText) order.findViewById(R.id.order_phonenom)).setText("13000000001");
		order.findViewById(R.id.order_verification).performClick();
		assertEquals("not a CMCC number", order.getString(R.string.order_phone_not_cmcc),
				((TextView) order.findViewById(R.id.order_warn)).getText().toString());
		assertNull("no SMS code was sent", server.lastSmsCode("13000000001"));

		((EditText) order.findViewById(R.id.order_phonenom)).setText("13800000001");
		order.findViewById(R.id.order_set_psw_finish).performClick();
		assertEquals(order.getString(R.string.order_verificaition_is_empty), ShadowToast.getTextOfLatestToast());
	}
}
