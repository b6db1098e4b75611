/*
 * Checks the photo-effects screen's watermarks using a location fix taken from the location.lat
 * and location.lon properties. A weather mark must be drawn into the photo that is sent on, at the
 * same fractions for a 640 by 853 photo and a 1200 by 1600 one. Weather icons that load after a
 * draw must invalidate the mark. The screen must say to wait while it has no weather, and the
 * places around the fix must be listed. The weather and location data are static fields on
 * WeiBoApplication shared across tests, so @After resets the weather.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.cydatix.t.components.WaterLayoutViewPager;
import cn.cydatix.t.components.WaterPlayView;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.ui.ImageEffectActivity;
import cn.cydatix.t.ui.PublicActivity;
import cn.cydatix.t.ui.WaterLocationPoiActivity;

/** JOBS.md F15: watermarks from assets, with the weather and places of the location fix. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatermarkTest extends ServerTest {

	/**
	 * Sets the fix before each test, so sign-in has a position from which to fetch the weather and
	 * places.
	 */
	@Before
	public void fix() {
		Pictures.sdCard();
		System.setProperty("location.lat", "39.9050");
		System.setProperty("location.lon", "116.3980");
	}

	@After
	public void noFix() {
		System.clearProperty("location.lat");
		System.clearProperty("location.lon");
		// the next fix fetches the weather afresh
		WeiBoApplication.weatherTools = null;
	}

	/**
	 * fromCamera is false, so the photo is handled as one picked from the album.
	 */
	private ImageEffectActivity effects(String photo) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEffectActivity.class)
				.putExtra("path", photo).putExtra("fromCamera", false);
		return Robolectric.buildActivity(ImageEffectActivity.class, intent).setup().get();
	}

	/** The photo as the effects screen sends it on, with the weather mark on. */
	private Bitmap sentWithTheWeather(String photo) throws Exception {
		ImageEffectActivity screen = effects(photo);
		screen.findViewById(R.id.waterTab).performClick();
		// Opens the watermark tab, then the weather category, which holds two watermarks.
		screen.findViewById(R.id.waterWeatherIcon).performClick();
		WaterLayoutViewPager pager = (WaterLayoutViewPager) screen.findViewById(R.id.waterLayout);
		assertEquals(2, pager.getDataSize());
		assertNotNull(pager.getCurrentView());

		screen.findViewById(R.id.next).performClick();
		await(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent send = shadowOf(screen).getNextStartedActivity();
		assertEquals(PublicActivity.class.getName(), send.getComponent().getClassName());
		// The path sent on differs from the input, so it is a new file with the mark drawn in.
		assertNotEquals(photo, send.getStringExtra("path"));
		return BitmapFactory.decodeFile(send.getStringExtra("path"));
	}

	@Test
	public void theWeatherWatermarkIsDrawnIntoThePhotoThatIsSent() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		// The weather data arrives after sign-in, and the mark cannot be built without it.
		await(() -> WeiBoApplication.weatherTools != null && WeiBoApplication.weatherTools.weaterDataEntity != null);
		Bitmap small = sentWithTheWeather(Pictures.write("garden.jpg", 640, 853, 0x30a040));
		// Samples near the top (y 2) and near the bottom (y 850 of 853) in the middle column.
		int top = small.getPixel(320, 2), bottom = small.getPixel(320, 850);
		// The red channel of 0x30a040 is 0x30, and the tolerance of 8 allows for JPEG error.
		assertEquals("the photo above the bar stays", 0x30, (top >> 16) & 0xff, 8);
		assertNotEquals("the weather bar lies over the bottom", top, bottom);

		// an album photo of 3:4 but not 640 wide has the mark where the 640 one has it, in proportion
		Bitmap large = sentWithTheWeather(Pictures.write("album.jpg", 1200, 1600, 0x30a040));
		assertEquals(1200, large.getWidth());
		int off = 0;
		for (int y = 0; y < 100; y++) {
			for (int x = 0; x < 100; x++) {
				// Samples the centre of each cell in a 100 by 100 grid. For x 0 that is column 3
				// of 640 and column 6 of 1200; for x 99 it is 636 and 1194.
				int c = small.getPixel((2 * x + 1) * 640 / 200, (2 * y + 1) * 853 / 200);
				int d = large.getPixel((2 * x + 1) * 1200 / 200, (2 * y + 1) * 1600 / 200);
				// A point counts as different when its channel differences add up to more than 60.
				off += Math.abs(((c >> 16) & 0xff) - ((d >> 16) & 0xff)) + Math.abs(((c >> 8) & 0xff) - ((d >> 8) & 0xff))
						+ Math.abs((c & 0xff) - (d & 0xff)) > 60 ? 1 : 0;
			}
		}
		// only the edges of the letters may differ, of a 100 by 100 grid at the same fractions of each photo
		assertTrue("the mark differs at " + off + " of 10000 points", off < 100);
	}

	@Test
	public void weatherIconsThatComeAfterADrawAskForAnother() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		await(() -> WeiBoApplication.weatherTools != null && WeiBoApplication.weatherTools.weaterDataEntity != null);
		ImageEffectActivity screen = effects(Pictures.write("garden.jpg", 640, 853, 0x30a040));
		screen.findViewById(R.id.waterTab).performClick();
		screen.findViewById(R.id.waterWeatherIcon).performClick();
		WaterLayoutViewPager pager = (WaterLayoutViewPager) screen.findViewById(R.id.waterLayout);
		pager.setCurrentItem(1); // the three days, each with its icon
		await(() -> pager.getCurrentView() != null);
		WaterPlayView mark = (WaterPlayView) pager.getCurrentView();
		// The flag is cleared first, so only an invalidation that follows the draw counts.
		shadowOf(mark).clearWasInvalidated();
		mark.draw(new Canvas(Bitmap.createBitmap(640, 853, Bitmap.Config.ARGB_8888)));
		// The draw asks for the icons, and their later arrival invalidates the view.
		await(() -> shadowOf(mark).wasInvalidated());
		assertTrue(shadowOf(mark).wasInvalidated());
	}

	@Test
	public void withoutTheWeatherYetTheScreenSaysToWait() throws Exception {
		// The screen opens with no weather and no location result. It is then given a WeatherTools
		// that has no data yet.
		WeiBoApplication.weatherTools = null;
		WeiBoApplication.locationTools.locationResult = null;
		ImageEffectActivity screen = effects(Pictures.write("garden.jpg", 300, 400, 0x30a040));
		WeiBoApplication.weatherTools = new cn.cydatix.t.tool.WeatherTools(0, 0);
		screen.findViewById(R.id.waterTab).performClick();
		screen.findViewById(R.id.waterWeatherIcon).performClick();
		// The weather category shows the wait toast and loads no watermark.
		assertEquals("还在请求天气数据，请稍候...", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((WaterLayoutViewPager) screen.findViewById(R.id.waterLayout)).getDataSize());

		// The food category does not depend on the weather and loads its two watermarks anyway.
		screen.findViewById(R.id.waterFoodIcon).performClick();
		assertEquals("a watermark without the weather still loads", 2,
				((WaterLayoutViewPager) screen.findViewById(R.id.waterLayout)).getDataSize());
	}

	@Test
	public void thePlacesAroundTheFixAreListed() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		// Waits until sign-in's fix has set a positive latitude.
		await(() -> WeiBoApplication.locationTools.latitude > 0);
		WeiBoApplication.locationTools.locationResult = null;
		WaterLocationPoiActivity screen = Robolectric.buildActivity(WaterLocationPoiActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.list);
		await(() -> list.getAdapter().getCount() > 0);
		TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name);
		// The first place the server lists near the fix.
		assertEquals("Tiananmen Square", name.getText().toString());
	}
}
