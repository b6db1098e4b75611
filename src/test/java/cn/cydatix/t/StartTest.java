/*
 * Tests SplashActivity's timed hand-off. afterSplash advances the main looper one second at a
 * time: nothing has started after the first second, and after the second the splash is finishing
 * and returns the intent it fired. The first run opens GuideActivity and posts one update notice.
 * A later run opens WeiboHomeActivity and posts none. Back during the splash finishes it and
 * nothing opens.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.GridView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import cn.cydatix.t.ui.GuideActivity;
import cn.cydatix.t.ui.WeiboHomeActivity;

/** JOBS.md A1, A2: the launcher's splash and update notice, the guide on the first run, the home grid after it. */
public class StartTest extends ServerTest {

	/**
	 * startServices is called after create and before start, resume and visible. The two
	 * one-second idles split the 2 s wait, so a start that comes too early fails the assertNull.
	 */
	private static Intent afterSplash() throws Exception {
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
		startServices();
		SplashActivity splash = controller.start().resume().visible().get();
		assertNotNull(splash.findViewById(R.id.line_splash).getBackground());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNull("the splash stays for 2 s", shadowOf(splash).getNextStartedActivity());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	private static void assertOpens(Class<?> expected, Intent intent) {
		assertEquals(expected.getName(), intent.getComponent().getClassName());
	}

	/**
	 * Counts the notifications currently posted, through the shadow of Phone.notices().
	 */
	private static int notices() {
		return shadowOf(Phone.notices()).size();
	}

	@Test
	public void firstRunShowsTheGuideAndLaterRunsTheHomeGrid() throws Exception {
		Intent guide = afterSplash();
		assertOpens(GuideActivity.class, guide);
		// The notice arrives asynchronously, so the test waits for one before asserting it is the
		// only one.
		await(() -> notices() > 0);
		assertEquals("the server's newer version is announced", 1, notices());
		Activity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		// Clicking lineguide4 leaves the guide, and the intent it starts opens the home grid.
		guideActivity.findViewById(R.id.lineguide4).performClick();
		assertOpens(WeiboHomeActivity.class, shadowOf(guideActivity).getNextStartedActivity());

		// Cancelling the first run's notice makes the second run's count start from 0.
		Phone.notices().cancelAll();
		Intent home = afterSplash();
		assertOpens(WeiboHomeActivity.class, home);
		Activity homeActivity = Robolectric.buildActivity(WeiboHomeActivity.class, home).setup().get();
		ViewPager pager = (ViewPager) homeActivity.findViewById(R.id.pager);
		// Child 0 of the pager is the first page of tiles.
		GridView tiles = (GridView) pager.getChildAt(0);
		assertTrue("the home grid shows its tiles", tiles.getAdapter().getCount() > 0);
		// Sleeping and then idling the looper gives any pending notice time to be posted, so a
		// count of 0 shows that none came on the same day.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertEquals("the notice comes at most once a day", 0, notices());
	}

	@Test
	public void backDuringTheSplashOpensNothing() throws Exception {
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		SplashActivity splash = controller.get();
		// Back finishes the splash. The activity is then torn down, and idling 3 s runs past the 2
		// s delay to check that the delayed start was dropped.
		splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(splash.isFinishing());
		controller.pause().stop().destroy();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertNull("the user left; no screen opens after the splash", shadowOf(splash).getNextStartedActivity());
	}
}
