/*
 * Checks launcher work other than the splash timing, with preference keys as the shared state. A
 * splash image fetched from the server is stored and shown only until its end date. The cache is
 * cleared once per version code, the push service MessageServiceAoi is started, and the
 * home-screen shortcut broadcast goes out once. The tests use the PreferenceUtil keys splash_end,
 * splash_path, cache_version and shortcutflag to tell when that work has finished.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.cydatix.t.messageaoi.MessageServiceAoi;
import cn.cydatix.t.tool.PreferenceUtil;
import cn.cydatix.t.ui.NewFirstActivity;

/** JOBS.md A1: what the launcher does besides StartTest's splash, notice and guide. */
public class StartJobsTest extends ServerTest {

	/**
	 * A fresh SplashActivity is built on each call, and the bitmap drawn as line_splash's
	 * background is returned so callers can compare its width.
	 */
	static Bitmap splashShown() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		return ((BitmapDrawable) splash.findViewById(R.id.line_splash).getBackground()).getBitmap();
	}

	@Test
	public void theServersSplashShowsInsideItsDateWindowOnly() throws Exception {
		// The older home grid fetches the next splash image and keeps it for the launcher.
		Robolectric.buildActivity(NewFirstActivity.class).create();
		// Building NewFirstActivity starts the fetch; the test waits for splash_end to be written
		// before it reads splash_path.
		await(() -> PreferenceUtil.getValue("splash_end", null) != null);
		Bitmap stored = BitmapFactory.decodeFile(PreferenceUtil.getValue("splash_path", null));
		Bitmap bundled = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.splash0);
		// The two images differ in width, so width alone tells which one the splash shows.
		assertTrue(stored.getWidth() != bundled.getWidth());

		assertEquals(stored.getWidth(), splashShown().getWidth());
		// An end date in the past closes the window, so the next splash goes back to splash0.
		PreferenceUtil.setValue("splash_end", "2000-01-01");
		assertEquals("after its window the bundled image is back", bundled.getWidth(), splashShown().getWidth());
	}

	@Test
	public void dataIsClearedOncePerVersionThePushServiceStartsAndTheShortcutIsAskedForOnce() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File old = new File(app.getCacheDir(), "old-version.tmp");
		assertTrue(old.createNewFile());
		// Create followed by destroy runs the launcher's start work once; the file made in the
		// cache dir beforehand shows whether the cache was cleared.
		Robolectric.buildActivity(SplashActivity.class).create().destroy();
		assertFalse("a new version starts with its cache cleared", old.exists());
		assertTrue("the push service is started", shadowOf(app).getAllStartedServices().stream()
				.anyMatch(started -> started.getComponent().getClassName().equals(MessageServiceAoi.class.getName())));

		int versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		// Waiting until cache_version equals the installed versionCode makes sure the first run's
		// clearing is over, so it can't delete the file made next.
		await(() -> PreferenceUtil.getValue("cache_version", 0) == versionCode);
		File kept = new File(app.getCacheDir(), "same-version.tmp");
		assertTrue(kept.createNewFile());
		// Once shortcutflag reaches 1, the second launch may not send another request, so
		// INSTALL_SHORTCUT broadcasts from both launches must count exactly 1.
		await(() -> PreferenceUtil.getValue("shortcutflag", -1) == 1);
		Robolectric.buildActivity(SplashActivity.class).create().destroy();
		assertTrue("the same version keeps its cache", kept.exists());
		assertEquals("the home-screen shortcut is asked for once", 1, shadowOf(app).getBroadcastIntents().stream()
				.filter(sent -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())).count());
	}
}
