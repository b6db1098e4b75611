/*
 * Checks that the settings screens store their values where the rest of the app reads them and
 * start the right screens, against the local server. Dialog choices go through choose, which idles
 * the main looper and then taps an item of the latest alert dialog. Results are read back from
 * shared preferences, PreferenceUtil or the recorded started activities. The background test taps
 * the profile header with raw touch events and feeds the chooser's result back to the profile
 * screen. The last test checks that the post-update prompt appears only once: after it is
 * accepted, a second HomeActivity shows no dialog.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.tool.PreferenceUtil;
import cn.cydatix.t.tool.Tools;
import cn.cydatix.t.tool.image.ImageEntity;
import cn.cydatix.t.ui.AboutMeActivity;
import cn.cydatix.t.ui.GmSettingActivity;
import cn.cydatix.t.ui.HimUserInformationActivity;
import cn.cydatix.t.ui.HomeActivity;
import cn.cydatix.t.ui.InformationBgSelectActivity;
import cn.cydatix.t.ui.MyInformationActivity;
import cn.cydatix.t.ui.PublicActivity;
import cn.cydatix.t.ui.RecommendActivity;
import cn.cydatix.t.ui.SettingActivity;
import cn.cydatix.t.ui.ThemeSelectActivity;
import cn.cydatix.t.ui.webviewActivity;

/** JOBS.md E7 the settings hub, E8 general settings, E10 recommended apps, E11 about, E12 the profile background. */
public class SettingsTest extends ServerTest {


	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static void assertOpens(Class<?> expected, Activity from) {
		// Consumes the next started activity, so each call checks one start in order; if nothing
		// was started, getComponent throws a NullPointerException instead of an assertion error.
		assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	/** Taps an item of the dialog that is open, once it is laid out as the user sees it. */
	static void choose(int item) {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void hubOpensEachSettingsScreen() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		SettingActivity hub = Robolectric.buildActivity(SettingActivity.class).setup().get();
		int[] rows = { R.id.setting_gmsetting_ll, R.id.setting_theme_ll, R.id.setting_recommend_ll, R.id.setting_aboutme_ll };
		Class<?>[] screens = { GmSettingActivity.class, ThemeSelectActivity.class, RecommendActivity.class, AboutMeActivity.class };
		// Rows and screens are paired by index, and each click is checked before the next one
		// because assertOpens consumes one start at a time.
		for (int i = 0; i < rows.length; i++) {
			hub.findViewById(rows[i]).performClick();
			assertOpens(screens[i], hub);
		}
	}

	@Test
	public void generalSettingsAreStoredWhereTheAppReadsThem() throws Exception {
		// There is no sign-in here; this test checks only stored preferences, the font size and
		// the image cache.
		GmSettingActivity gm = Robolectric.buildActivity(GmSettingActivity.class).setup().get();
		gm.findViewById(R.id.gmsetting_show_method_ll).performClick();
		choose(2);
		// The preferences file name is the package name plus _preferences, the default name used
		// by Android's PreferenceManager; item 2 of the display-mode dialog is stored as
		// feedShowMode 2.
		assertEquals(2, app().getSharedPreferences("cn.cydatix.t_preferences", 0).getInt("feedShowMode", 0));

		gm.findViewById(R.id.gmsetting_notification_bar_ll).performClick();
		choose(0);
		// The value is polled instead of read at once, and the assertion below fails if the wait
		// runs out.
		await(() -> !PreferenceUtil.getValue("newAtMe", true));
		assertFalse("no more notices of new @s", PreferenceUtil.getValue("newAtMe", true));

		gm.findViewById(R.id.gmsetting_news_notify_ll).performClick();
		choose(1);
		// The default passed here is true, so a false result can only come from choosing item 1.
		assertFalse(app().getSharedPreferences("cn.cydatix.t_preferences", 0).getBoolean("ShakeStyle", true));

		gm.findViewById(R.id.gmsetting_fast_scroll_label).performClick();
		await(() -> PreferenceUtil.getValue("fastScroll", false));
		assertTrue("lists read it", PreferenceUtil.getValue("fastScroll", false));

		SeekBar font = (SeekBar) gm.findViewById(R.id.seekBar_fontsize);
		font.setProgress(20);
		// setProgress fires only the progress callback, so onStopTrackingTouch is called by hand
		// to apply the change; a progress of 20 gives a font size of 18.
		shadowOf(font).getOnSeekBarChangeListener().onStopTrackingTouch(font);
		assertEquals(18f, Tools.getFontSize(gm), 0.01f);

		Pictures.sdCard();
		// The cache path comes from ImageEntity for a server image URL, so a one-byte file written
		// there is a cached picture the clear must remove.
		File cached = new File(new ImageEntity(server.url() + "/img/sunrise-640x480.png").getPath());
		Files.write(cached.toPath(), new byte[] { 1 });
		gm.findViewById(R.id.gmsetting_clear_cache_ll).performClick();
		// The row is disabled while the clear runs and enabled again once the success toast
		// appears.
		assertFalse("a second tap waits for the first clear", gm.findViewById(R.id.gmsetting_clear_cache_ll).isClickable());
		await(() -> "清除缓存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(gm.findViewById(R.id.gmsetting_clear_cache_ll).isClickable());
		assertFalse("the cached picture is gone", cached.exists());
	}

	@Test
	public void recommendedAppsComeFromTheServerAndOpenTheirPage() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		RecommendActivity apps = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		ListView list = (ListView) apps.findViewById(R.id.listview);
		await(() -> list.getAdapter() != null);
		// The local server offers two recommended apps, and tapping the first one opens its page
		// in the webview with a URL on that server.
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		Intent page = shadowOf(apps).getNextStartedActivity();
		assertEquals(webviewActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").startsWith(server.url()));
	}

	@Test
	public void aboutFollowsRecommendsAndRatesAfterLogin() throws Exception {
		AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
		about.findViewById(R.id.about_me_attention_btn).performClick();
		assertEquals("请先登录移动微博，谢谢！", ShadowToast.getTextOfLatestToast());
		// Before sign-in, the follow button only shows a toast and starts nothing.
		assertEquals(null, shadowOf(about).getNextStartedActivity());

		signIn("cmcc", "13800000001", "alice123");
		about.findViewById(R.id.about_me_attention_btn).performClick();
		assertOpens(HimUserInformationActivity.class, about);
		about.findViewById(R.id.about_me_recommend_btn).performClick();
		assertOpens(PublicActivity.class, about);
		about.findViewById(R.id.about_me_evaluate_btn).performClick();
		// Rating opens a market URI for the app's package rather than a component of the app.
		assertEquals("market://details?id=cn.cydatix.t", shadowOf(about).getNextStartedActivity().getDataString());
	}

	@Test
	public void profileBackgroundIsChosenFromTheAssetsByTappingTheProfileTop() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		MyInformationActivity me = Robolectric.buildActivity(MyInformationActivity.class).setup().get();
		await(() -> ProfileTest.text(me, R.id.username).length() > 0);
		ViewGroup profile = (ViewGroup) me.findViewById(R.id.informationView);
		ImageView top = (ImageView) profile.getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// A down event and an up event at (100, 40), 50 ms apart, make a tap on the profile's top
		// picture; idling runs whatever the tap posted.
		profile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 40, 0));
		profile.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 40, 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent pick = shadowOf(me).getNextStartedActivity();
		assertEquals(InformationBgSelectActivity.class.getName(), pick.getComponent().getClassName());
		InformationBgSelectActivity select = Robolectric.buildActivity(InformationBgSelectActivity.class, pick).setup().get();
		GridView grid = (GridView) select.findViewById(R.id.list);
		// Building the view for grid item 2 checks that its asset picture actually decodes into a
		// bitmap.
		ImageView image = (ImageView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.image);
		assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
		grid.performItemClick(null, 2, 0);
		// The confirm button is found by its text under the window's decor view.
		Views.find(select.getWindow().getDecorView(), android.widget.Button.class, b -> "确定".contentEquals(b.getText())).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		// The chosen grid position, 2, is stored under information in the information_bg
		// preferences.
		assertEquals(2, app().getSharedPreferences("information_bg", 0).getInt("information", 0));
		shadowOf(me).receiveResult(pick, shadowOf(select).getResultCode(), null);
		// Passing the result back makes the profile redraw its top picture; the expected width is
		// 320 * screenWidth / 640 in integer math, for example 360 on a 720-pixel screen.
		assertEquals("the top shows the chosen picture", 320 * WeiBoApplication.screenWidth / 640, Pictures.shown(top).getWidth());
	}

	@Test
	public void afterAnUpdateTheHomeScreenOffersToRecommendTheNewVersionOnce() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		Robolectric.buildActivity(HomeActivity.class).setup();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("安装成功！把新版推荐给朋友吗?", shadowOf(prompt).getMessage().toString());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Accepting the prompt leads to a status containing V1.0, found by searching the server
		// for the recommendation text until it appears.
		await(() -> Peer.ask(server, "op", "Search.searchFeed", "module", "cmcc", "sid", WeiBoApplication.user.sId, "q", "各位亲").contains("V1.0"));
		assertTrue(Peer.ask(server, "op", "Search.searchFeed", "module", "cmcc", "sid", WeiBoApplication.user.sId, "q", "各位亲").contains("V1.0"));

		// Clearing the recorded dialogs makes the null check below apply only to the second home
		// screen.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(HomeActivity.class).setup();
		assertNull("the same version asks no more", ShadowAlertDialog.getLatestAlertDialog());
	}
}
