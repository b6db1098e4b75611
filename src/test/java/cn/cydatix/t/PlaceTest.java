/*
 * Tests the place screen opened from the composer's position button. The location fix is given
 * through the system properties location.lat, location.lon and location.addr: places() sets them
 * and noFix clears them after each test, so a fix cannot carry over. places() also signs in, opens
 * a composer, and builds the place screen from the intent the composer started for a result. It
 * keeps both the composer and that intent, so a test can hand the result back and send the post.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.cydatix.t.ui.PoiActivity;
import cn.cydatix.t.ui.PublicActivity;

/** JOBS.md F17: tag a post with a place near the location fix (MSG_POI). */
public class PlaceTest extends ServerTest {

	@After
	public void noFix() {
		// These are JVM-wide properties, so they must be cleared or the next test would see this
		// fix.
		System.clearProperty("location.lat");
		System.clearProperty("location.lon");
		System.clearProperty("location.addr");
	}

	private PublicActivity composer;
	private Intent asked;

	/** The place screen as the composer's 位置 button opens it, once the places near the fix are listed. */
	private PoiActivity places(String lat, String lon) throws Exception {
		System.setProperty("location.lat", lat);
		System.setProperty("location.lon", lon);
		// The address becomes the first place in the list, ahead of the nearby places.
		System.setProperty("location.addr", "东城区东长安街");
		signIn("cmcc", "13800000001", "alice123");
		composer = ComposerTest.compose(ComposerTest.composer());
		composer.findViewById(R.id.publish_position).performClick();
		asked = shadowOf(composer).getNextStartedActivityForResult().intent;
		PoiActivity screen = Robolectric.buildActivity(PoiActivity.class, asked).setup().get();
		// The adapter is created once the places have loaded; until then it is null.
		await(() -> screen.adapter != null);
		return screen;
	}

	@Test
	public void aPlaceNearTheFixTagsThePost() throws Exception {
		PoiActivity screen = places("39.9050", "116.3980");
		ListView list = screen.pullDown.myListView;
		assertEquals("东城区东长安街", screen.weiboPois.get(0).getTitle());
		assertEquals("the nearest first", "Tiananmen Square", screen.weiboPois.get(1).getTitle());
		// The row index skips the list's headers. Position headers + 1 is the second place, the
		// nearest one after the address.
		int row = list.getHeaderViewsCount() + 1;
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("Tiananmen Square", shadowOf(screen).getResultIntent().getStringExtra("poiname"));
		assertFalse(shadowOf(screen).getResultIntent().getBooleanExtra("isDelete", true));
		// The post carries the fix the places were found around.
		shadowOf(composer).receiveResult(asked, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
		ComposerTest.type(composer, "At the square");
		ComposerTest.clickSend(composer);
		ComposerTest.sent(this, "At the square");
		String mine = ComposerTest.mine(this);
		// (?s) lets the pattern span line breaks. [^{}]* keeps "geography" in the same JSON object
		// as the text. The fix 39.9050, 116.3980 is expected as 39.905,116.398, without the
		// trailing zeros.
		assertTrue(mine, mine.matches("(?s).*At the square\"[^{}]*\"geography\":\"39.905,116.398\".*"));
	}

	@Test
	public void backKeepsTheFixAndDeleteDropsThePlace() throws Exception {
		PoiActivity screen = places("31.2400", "121.4900");
		assertEquals("The Bund", screen.weiboPois.get(1).getTitle());
		// Back answers with the address fix as the place name.
		screen.onBackClick();
		assertEquals("东城区东长安街", shadowOf(screen).getResultIntent().getStringExtra("poiname"));

		screen = places("31.2400", "121.4900");
		((ViewGroup) screen.findViewById(R.id.rightLayout)).getChildAt(0).performClick();
		assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("isDelete", false));
		assertEquals("", shadowOf(screen).getResultIntent().getStringExtra("poiname"));
	}

	@Test
	public void withoutANetworkThereIsNoFixToAsk() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		// Going offline before the screen is built means no location client is made and the list
		// stays empty, with a network toast.
		Phone.offline();
		PoiActivity screen = Robolectric.buildActivity(PoiActivity.class).setup().get();
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
		assertEquals(null, screen.mLocationClient);
		assertTrue(screen.weiboPois.isEmpty());
	}
}
