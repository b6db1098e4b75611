package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.cydatix.t.ui.BlogContentActivity;
import cn.cydatix.t.ui.CMCCTabActivity;
import cn.cydatix.t.ui.GuideActivity;
import cn.cydatix.t.ui.HomeActivity;
import cn.cydatix.t.ui.NewLoginActivity;
import cn.cydatix.t.ui.PublicActivity;
import cn.cydatix.t.ui.WeiboHomeActivity;

/**
 * The way in from the start on a phone of 360 by 740 dp, by touch alone: splash, guide, home grid,
 * login, tabs, timeline, a status, the composer and its dialog. On each screen every control and
 * every text has room and lies on the screen, and each touch lands on the control it aims at.
 */
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalkTest extends ServerTest {

	@Test
	public void fromTheStartEachScreenShowsItsControlsAndEachTouchReachesOne() throws Exception {
		Activity guide = next(usable(Host.open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class))), GuideActivity.class);
		for (int i = 0; i < 5 && !guide.isFinishing(); i++) {
			TabsTest.swipe(guide.getWindow().getDecorView(), -240);
		}
		Activity home = next(guide, WeiboHomeActivity.class);
		touch(Taps.byText(home, "移动微博"));
		Activity login = next(home, NewLoginActivity.class);
		touch(login.findViewById(R.id.phonenom));
		((EditText) login.findViewById(R.id.phonenom)).setText("13800000001");
		touch(login.findViewById(R.id.password));
		((EditText) login.findViewById(R.id.password)).setText("alice123");
		touch(login.findViewById(R.id.submit));
		await(login::isFinishing);
		Activity tabs = next(login, CMCCTabActivity.class);
		// Robolectric's tab host starts no tab screens: the home tab's starts as its child, as Android does.
		Intent tab = new Intent(tabs, HomeActivity.class);
		Activity timeline = Host.open(tab);
		shadowOf(timeline).setParent(tabs);
		await(() -> Views.filledList(timeline) != null);
		ListView statuses = Views.filledList(usable(timeline));
		touch(statuses.getChildAt(statuses.getHeaderViewsCount() - statuses.getFirstVisiblePosition()));
		Activity status = next(timeline, BlogContentActivity.class);
		touch(status.findViewById(R.id.blog_content_foot_comment_btn));
		Activity composer = next(status, PublicActivity.class);
		((EditText) composer.findViewById(R.id.publish_text)).setText("好");
		touch(composer.findViewById(R.id.title_back));
		Dialog sure = ShadowDialog.getLatestDialog();
		assertTrue("going back from a written comment asks first", sure != null && sure.isShowing());
		usable(sure.getWindow().getDecorView());
	}

	/** The screen the last one opened, once the server's answers are in; it must be usable. */
	private static Activity next(Activity from, Class<?> expected) throws Exception {
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " opens " + expected.getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		Activity next = Host.open(intent);
		for (int i = 0; i < 30; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		// A frame passes, so the answers' views are laid out.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return usable(next);
	}

	private static Activity usable(Activity activity) {
		usable(activity.getWindow().getDecorView());
		return activity;
	}

	/** Each control and each text shown has room and lies at least in part on the screen, or in something that scrolls. */
	private static void usable(View root) {
		int[] at = new int[2];
		View screen = root.getRootView();
		for (View v : Views.all(root)) {
			boolean control = v.isClickable() && v.hasOnClickListeners() || v instanceof TextView && ((TextView) v).length() > 0;
			if (!v.isShown() || !control || scrolls(v)) {
				continue;
			}
			place(v, at);
			String name = v.getClass().getSimpleName() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "")
					+ (v.getId() == View.NO_ID ? "" : " " + v.getResources().getResourceEntryName(v.getId()));
			if (v.getWidth() == 0 || v.getHeight() == 0) {
				fail(name + " is 0 px: " + v.getWidth() + "x" + v.getHeight());
			}
			if (at[0] >= screen.getWidth() || at[1] >= screen.getHeight() || at[0] + v.getWidth() <= 0 || at[1] + v.getHeight() <= 0) {
				fail(name + " is off the screen at " + at[0] + "," + at[1]);
			}
		}
	}

	private static boolean scrolls(View v) {
		for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
			if (p instanceof AdapterView || p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof ViewAnimator
					|| p instanceof android.support.v4.view.ViewPager) {
				return true;
			}
		}
		return false;
	}

	/** A tap at the control's centre, dispatched from the window as a finger's; no other control above it may take it. */
	private static void touch(View v) {
		assertNotNull(v);
		int[] at = new int[2];
		place(v, at);
		int x = at[0] + v.getWidth() / 2, y = at[1] + v.getHeight() / 2;
		View taker = taker(v.getRootView(), x, y);
		assertTrue(v + " is under " + taker, taker == null || taker == v || inside(taker, v) || inside(v, taker));
		long t = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
	}

	/** The topmost clickable view at x,y, as the window hands a touch down. */
	private static View taker(View v, int x, int y) {
		if (v instanceof ViewGroup) {
			for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
				View c = ((ViewGroup) v).getChildAt(i);
				int[] at = new int[2];
				place(c, at);
				if (c.getVisibility() == View.VISIBLE && x >= at[0] && x < at[0] + c.getWidth() && y >= at[1] && y < at[1] + c.getHeight()) {
					View taker = taker(c, x, y);
					if (taker != null) {
						return taker;
					}
				}
			}
		}
		return v.isClickable() ? v : null;
	}

	/** Where the view lies in its window, from the places its parents gave it. */
	private static void place(View v, int[] at) {
		at[0] = v.getLeft();
		at[1] = v.getTop();
		for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
			at[0] += ((View) p).getLeft() - ((View) p).getScrollX();
			at[1] += ((View) p).getTop() - ((View) p).getScrollY();
		}
	}

	private static boolean inside(View outer, View v) {
		for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
			if (p == outer) {
				return true;
			}
		}
		return false;
	}
}
