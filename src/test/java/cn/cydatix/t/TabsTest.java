package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowLooper;

import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.ui.CMCCTabActivity;
import cn.cydatix.t.ui.HomeActivity;

/** JOBS.md A5: the tabs of the account that the home grid's tile opens. */
public class TabsTest extends ServerTest {

	/** The tabs as HomePageTools opens them for the account's tile. */
	static CMCCTabActivity tabs(boolean sina) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CMCCTabActivity.class)
				.putExtra("FromNewFirstIsSina", sina);
		return Robolectric.buildActivity(CMCCTabActivity.class, intent).setup().get();
	}

	static ShadowTabHost.ShadowTabSpec tab(CMCCTabActivity tabs, String tag) {
		TabHost.TabSpec spec = shadowOf(tabs.getTabHost()).getSpecByTag(tag);
		return spec == null ? null : (ShadowTabHost.ShadowTabSpec) Shadow.extract(spec);
	}

	static TextView badge(CMCCTabActivity tabs, String tag) {
		return (TextView) tab(tabs, tag).getIndicatorAsView().findViewById(R.id.tab_unread);
	}

	/** The tabs' names, in order, that this account has. */
	static String names(CMCCTabActivity tabs) {
		StringBuilder names = new StringBuilder();
		for (String tag : new String[] { "tabHome", "tabMessage", "tabPlaza", "tabMore", "tabProfile" }) {
			if (tab(tabs, tag) != null) {
				names.append(tag).append(' ');
			}
		}
		return names.toString().trim();
	}

	@Test
	public void theCmccAccountHasFiveTabsWithUnreadBadges() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		CMCCTabActivity tabs = tabs(false);
		TabHost host = tabs.getTabHost();
		assertEquals("tabHome tabMessage tabPlaza tabMore tabProfile", names(tabs));
		tabs.setTab("tabMore");
		assertEquals("tabMore", host.getCurrentTabTag());

		WeiBoApplication.user.at_unread = 3;
		CMCCTabActivity.onNotify();
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, badge(tabs, "tabMessage").getVisibility());
		assertEquals("3", badge(tabs, "tabMessage").getText().toString());
		assertEquals(View.GONE, badge(tabs, "tabPlaza").getVisibility());

	}

	@Test
	public void theSinaAccountHasNoPrivateMessageTab() throws Exception {
		signIn("sina", "dave@example.com", "dave123");
		CMCCTabActivity tabs = tabs(true);
		TabHost host = tabs.getTabHost();
		assertEquals("tabHome tabMessage tabPlaza tabProfile", names(tabs));
		tabs.setTab("tabPlaza");
		tabs.setTab("tabMore");
		assertEquals("a tab the account lacks is ignored", "tabPlaza", host.getCurrentTabTag());
	}

	/** A horizontal swipe over the home timeline, dx pixels in 50 ms, moving as a finger does: the pager takes it from the list once it runs sideways. */
	static void swipe(View v, float dx) {
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 200, 300, 0));
		for (int i = 1; i <= 4; i++) {
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE, 200 + dx * i / 5, 300 + i, 0));
		}
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 200 + dx, 305, 0));
	}

	@Test
	public void swipingTheHomeTimelineLeftOpensAtMeAndRightLeavesTheTabs() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		CMCCTabActivity tabs = tabs(false);
		// The tab host here doesn't start its tabs' screens: the home tab's is started as its child.
		HomeActivity home = TimelineTest.home();
		shadowOf(home).setParent(tabs);
		swipe(home.viewPager, -300);
		assertEquals("tabMessage", tabs.getTabHost().getCurrentTabTag());
		assertFalse(tabs.isFinishing());
		swipe(home.viewPager, 300);
		assertTrue(tabs.isFinishing());
	}
}
