/*
 * Drives the daily-blog screen against the test server to check the ad banner. The first test
 * waits for the banner to fill, then checks the flipper, the image and where the close button
 * sits. It clicks the ad to check the web screen gets the ad's address, then closes the banner and
 * checks that a new screen's banner stays empty. The second test reads the screen's ad helper by
 * reflection and gives its date check one-ad lists built around today's date.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import cn.cydatix.t.cache.ADInfo;
import cn.cydatix.t.daydayblog.EverydayBlogActivity;
import cn.cydatix.t.tool.AVerTise;
import cn.cydatix.t.ui.webviewActivity;

/** JOBS.md F20: the ad banner — the server's ads for the screen, a tap opens the target, the close button keeps it closed. */
public class AdTest extends ServerTest {

	/**
	 * Looks the banner container up again on every call, so each assertion sees its current
	 * children after ads are added or removed.
	 */
	private static ViewGroup banner(EverydayBlogActivity screen) {
		return (ViewGroup) screen.findViewById(R.id.mad);
	}

	@Test
	public void theBannerShowsTheScreensAdsOpensItsTargetAndStaysClosed() throws Exception {
		Phone.online();
		EverydayBlogActivity blog = Robolectric.buildActivity(EverydayBlogActivity.class).setup().get();
		// The ads arrive in the background and the banner has no children until they do, so the
		// flipper is only looked up after this wait.
		await(() -> banner(blog).getChildCount() > 0);
		ViewFlipper flipper = (ViewFlipper) banner(blog).findViewById(R.id.flipper);
		assertEquals("the daily blog's one ad", 1, flipper.getChildCount());
		assertTrue(flipper.isFlipping());
		await(() -> ((ImageView) flipper.getChildAt(0)).getDrawable() != null);
		// Until the looper runs the layout that is queued once the image arrives, the sizes
		// checked below can still be zero.
		shadowOf(Looper.getMainLooper()).idle(); // the screen is laid out again
		View close = banner(blog).findViewById(R.id.iv_close);
		assertTrue("the ad shows", flipper.getHeight() > 0);
		assertTrue("the close button shows", close.getWidth() > 0 && close.getHeight() > 0);
		// The close button's right edge equals the banner's width, so the button sits flush
		// against the banner's right side.
		assertEquals("at the banner's right", banner(blog).getWidth(), close.getRight());

		flipper.getChildAt(0).performClick();
		assertEquals(server.url() + "/files/ad-daily.html",
				MakerTest.next(blog, webviewActivity.class).getStringExtra("url"));

		banner(blog).findViewById(R.id.iv_close).performClick();
		assertEquals(0, banner(blog).getChildCount());
		EverydayBlogActivity again = Robolectric.buildActivity(EverydayBlogActivity.class).setup().get();
		await(() -> banner(again).getChildCount() > 0); // waits its full time when nothing comes
		assertEquals("closed on this screen: no ads are asked for", 0, banner(again).getChildCount());
	}

	@Test
	public void adsShowOnlyStrictlyInsideTheirDates() throws Exception {
		EverydayBlogActivity blog = Robolectric.buildActivity(EverydayBlogActivity.class).setup().get();
		AVerTise ads = (AVerTise) ReflectionHelpers.getField(blog, "av");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// 86400000 ms is one day; all three dates use the same yyyy-MM-dd pattern, so the check is
		// made on whole dates.
		String yesterday = format.format(new Date(System.currentTimeMillis() - 86400000L));
		String today = format.format(new Date());
		String tomorrow = format.format(new Date(System.currentTimeMillis() + 86400000L));
		assertTrue(ads.checkDate(Arrays.asList(new ADInfo("l", "i", yesterday, tomorrow, "1"))));
		// A start date of today fails, and so does an end date of today below, so the window
		// excludes both of its ends.
		assertFalse("starts today", ads.checkDate(Arrays.asList(new ADInfo("l", "i", today, tomorrow, "1"))));
		assertFalse("ended today", ads.checkDate(Arrays.asList(new ADInfo("l", "i", yesterday, today, "1"))));
		// A start date that cannot be parsed makes the whole check fail rather than being skipped.
		assertFalse("a date that doesn't parse", ads.checkDate(Arrays.asList(new ADInfo("l", "i", "soon", tomorrow, "1"))));
	}
}
