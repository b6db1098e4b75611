/*
 * Walks theme choice, starting from SettingActivity. The theme grid loads two entries from the
 * server. Tapping download on entry 1 writes a package file and starts an install intent, and the
 * entry isn't chosen while it downloads. Picking it afterwards sets the current theme to
 * "cmccweibo.theme." plus its tag and returns RESULT_OK. Picking entry 0 sets it back to null.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.components.ThemeEntity;
import cn.cydatix.t.ui.SettingActivity;
import cn.cydatix.t.ui.ThemeSelectActivity;

/** JOBS.md E9: download a theme from the server, have the host install it, choose it. */
public class ThemeTest extends ServerTest {


	@Test
	public void themeIsDownloadedHandedToTheHostAndChosen() throws Exception {
		Pictures.sdCard();
		signIn("cmcc", "13800000001", "alice123");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.setting_theme_ll).performClick();
		Intent open = shadowOf(settings).getNextStartedActivity();
		ThemeSelectActivity themes = Robolectric.buildActivity(ThemeSelectActivity.class, open).setup().get();
		GridView grid = (GridView) themes.findViewById(R.id.list);
		// Entries load asynchronously; the test waits until both are in the adapter.
		await(() -> grid.getAdapter().getCount() == 2);
		ThemeEntity blue = (ThemeEntity) grid.getAdapter().getItem(1);
		View row = grid.getAdapter().getView(1, null, grid);
		assertEquals(View.VISIBLE, row.findViewById(R.id.downloadBtn).getVisibility());

		row.findViewById(R.id.downloadBtn).performClick();
		grid.performItemClick(row, 1, 0);
		// Tapping the row straight after download has started leaves the current theme at null.
		assertNull("a theme still downloading is not chosen", WeiBoApplication.themeTools.getCurrentTheme());
		await(() -> shadowOf(themes).peekNextStartedActivity() != null);
		Intent install = shadowOf(themes).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file's length equals zipsize parsed as a long, so the whole package was written.
		assertEquals(Long.parseLong(blue.zipsize), new File(install.getData().getPath()).length());

		// The host can't install a real theme package here; the app then draws with its own resources.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
		assertEquals("cmccweibo.theme." + blue.tag, WeiBoApplication.themeTools.getCurrentTheme());
		assertEquals(Activity.RESULT_OK, shadowOf(themes).getResultCode());
		// The result is handed back to settings as the activity result for the intent that opened
		// the theme screen.
		shadowOf(settings).receiveResult(open, Activity.RESULT_OK, shadowOf(themes).getResultIntent());

		// Entry 0 is picked last to check that choosing it clears the current theme.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		assertNull("the classic theme is the app's own", WeiBoApplication.themeTools.getCurrentTheme());
	}
}
