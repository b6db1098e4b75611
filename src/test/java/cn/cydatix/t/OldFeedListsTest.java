/*
 * Robolectric tests of the branch screen, which picks how to show a feed channel from the phone's
 * network. On mobile data it starts a plain list, on wifi a photo wall, and with no network it
 * shows a toast. In every case the branch screen finishes itself. The tests set both network types
 * through the ConnectivityManager shadow before building the screen, then follow the intent it
 * starts and wait for the chosen screen to load feeds.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.cydatix.t.cache.InterfaceObj;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.Module;
import cn.cydatix.t.ui.InterfaceActivity;
import cn.cydatix.t.ui.InterfaceBranchSet;
import cn.cydatix.t.ui.InterfacePubuActivity;

/** JOBS.md F21: the old feed lists, a list on mobile data and a photo wall on wifi. */
public class OldFeedListsTest extends ServerTest {

	/** The joke channel as a home tile describes it, through the branch screen. */
	private Intent branch() throws Exception {
		// The branch screen finishes as soon as it is set up, so every intent it started is
		// drained and the last one is taken as the screen it chose; null means it started none.
		signIn("cmcc", "13800000001", "alice123");
		InterfaceObj jokes = new InterfaceObj(WeiBoApplication.user.userId, "Widget.joke", Module.Weibo, 0,
				"cn.cydatix.t.ui.InterfaceBranchSet", "", "Jokes", null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterfaceBranchSet.class).putExtra("interfaceobj", jokes);
		InterfaceBranchSet branch = Robolectric.buildActivity(InterfaceBranchSet.class, intent).setup().get();
		assertTrue(branch.isFinishing());
		Intent next, last = null;
		while ((next = shadowOf(branch).getNextStartedActivity()) != null) {
			last = next;
		}
		return last;
	}

	/** The phone's networks: the first connected, the second not. */
	private static void network(int connected, int disconnected) {
		// Both types are set each time, so a stale state from an earlier call cannot leave both
		// networks connected.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(connected, info(connected, NetworkInfo.DetailedState.CONNECTED));
		shadowOf(cm).setNetworkInfo(disconnected, info(disconnected, NetworkInfo.DetailedState.DISCONNECTED));
	}

	private static NetworkInfo info(int type, NetworkInfo.DetailedState state) {
		// Robolectric's NetworkInfo has no type name of its own, so mTypeName is set by reflection
		// to WIFI or MOBILE.
		NetworkInfo info = ShadowNetworkInfo.newInstance(state, type, 0, true, state == NetworkInfo.DetailedState.CONNECTED);
		// as a phone names its networks
		ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		return info;
	}

	@Test
	public void onMobileDataTheChannelIsAList() throws Exception {
		// Mobile connected and wifi not: the channel opens as InterfaceActivity, whose first feed
		// is by user 10090.
		network(ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI);
		Intent open = branch();
		assertEquals(InterfaceActivity.class.getName(), open.getComponent().getClassName());
		InterfaceActivity list = Robolectric.buildActivity(InterfaceActivity.class, open).setup().get();
		await(() -> !list.feeds.isEmpty());
		assertTrue(list.feeds.size() > 0);
		assertEquals("10090", list.feeds.get(0).user_id);
	}

	@Test
	public void onWifiTheChannelIsAPhotoWall() throws Exception {
		// Wifi connected: the channel opens as InterfacePubuActivity, and the test only checks
		// that it loads feeds.
		network(ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE);
		Pictures.sdCard();
		Intent open = branch();
		assertEquals(InterfacePubuActivity.class.getName(), open.getComponent().getClassName());
		InterfacePubuActivity wall = Robolectric.buildActivity(InterfacePubuActivity.class, open).setup().get();
		await(() -> !wall.feeds.isEmpty());
		assertTrue(wall.feeds.size() > 0);
	}

	@Test
	public void withoutANetworkTheBranchSaysSo() throws Exception {
		// Both networks are disconnected before sign-in, and an empty InterfaceObj is enough,
		// since the screen stops at the network check with a toast and starts nothing.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			shadowOf(cm).setNetworkInfo(type, info(type, NetworkInfo.DetailedState.DISCONNECTED));
		}
		signIn("cmcc", "13800000001", "alice123");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterfaceBranchSet.class)
				.putExtra("interfaceobj", new InterfaceObj());
		InterfaceBranchSet branch = Robolectric.buildActivity(InterfaceBranchSet.class, intent).setup().get();
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		assertTrue(branch.isFinishing());
		assertEquals(null, shadowOf(branch).getNextStartedActivity());
	}
}
