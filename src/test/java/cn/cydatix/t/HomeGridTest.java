/*
 * Drives the home grid and the older grid. The helpers take the first page of the home grid's
 * ViewPager, build a tile's cell through the adapter, find a tile's position by its name, and tap
 * a tile, returning the intent it started. Tests cover a tile reaching its target through login,
 * the side menu, and long-press delete on the home grid; lists, the daily sign-in, side menu
 * screens and the quit dialog on the older grid; and the unread badge on an account tile.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.service.MicroblogService;
import cn.cydatix.t.tool.PreferenceUtil;
import cn.cydatix.t.tool.TitleNotify;

import cn.cydatix.t.components.home.HomeItemEntity;
import cn.cydatix.t.components.home.HomePolyDataHelper;
import cn.cydatix.t.tool.newfirst.NewFirstSqlHelper;
import cn.cydatix.t.ui.AddWeiboChannelActivity;
import cn.cydatix.t.ui.CMCCTabActivity;
import cn.cydatix.t.ui.ModulesContentActivity;
import cn.cydatix.t.ui.NewFirstActivity;
import cn.cydatix.t.ui.NewInterfaceActivity;
import cn.cydatix.t.ui.NewLoginActivity;
import cn.cydatix.t.ui.PublicActivity;
import cn.cydatix.t.ui.SearchActivity;
import cn.cydatix.t.ui.SettingActivity;
import cn.cydatix.t.qrcode.CaptureActivity;
import cn.cydatix.t.qrcode.QRCodeActivity;
import cn.cydatix.t.ui.WeiboHomeActivity;

/** JOBS.md A3 the home grid and its badges, A4 the older home grid, A6 quitting it, A7 the daily sign-in from its side menu. */
public class HomeGridTest extends ServerTest {

	/** The grids' database helpers are static singletons; a new run opens its own files. */
	static GridView firstPage(Activity home) {
		// getChildAt(0) is the first page the pager has laid out, cast to GridView.
		return (GridView) ((ViewPager) home.findViewById(R.id.pager)).getChildAt(0);
	}

	/** The cell of this tile as the grid builds it. */
	static View cell(GridView grid, int position) {
		// A null convertView makes the adapter build a fresh cell from its current data, so badges
		// and delete icons read here are up to date.
		return grid.getAdapter().getView(position, null, grid);
	}

	static int positionOf(GridView grid, String name) {
		ListAdapter adapter = grid.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// Items that are not HomeItemEntity are matched by their string form.
			String itemName = item instanceof HomeItemEntity ? ((HomeItemEntity) item).name : String.valueOf(item);
			if (name.equals(itemName)) {
				return i;
			}
		}
		// A missing tile fails the test with its name instead of giving back a bad position.
		throw new AssertionError("no tile " + name);
	}

	static Intent tap(Activity activity, GridView grid, int position) {
		// The position is also passed as the id.
		grid.performItemClick(cell(grid, position), position, position);
		// Returns null if the tap started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void aTileOpensItsTargetThroughLoginAndTheMenuFollowsTheCheckbox() throws Exception {
		WeiboHomeActivity home = Robolectric.buildActivity(WeiboHomeActivity.class).setup().get();
		GridView grid = firstPage(home);
		// Signed out, tile 0 goes to the login screen, which is told to use the cmcc account.
		Intent login = tap(home, grid, 0);
		assertEquals(NewLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("cmcc", login.getStringExtra("currentEnvironment"));

		NewLoginActivity screen = Robolectric.buildActivity(NewLoginActivity.class, login).setup().get();
		((android.widget.EditText) screen.findViewById(R.id.phonenom)).setText("13800000001");
		((android.widget.EditText) screen.findViewById(R.id.password)).setText("alice123");
		screen.findViewById(R.id.submit).performClick();
		await(screen::isFinishing);
		Intent tabs = shadowOf(screen).getNextStartedActivity();
		assertEquals("logged in, the tile's timeline opens", CMCCTabActivity.class.getName(), tabs.getComponent().getClassName());

		// Waits until the cmcc password is stored; after that the same tile opens the tabs
		// directly.
		await(() -> cn.cydatix.t.tool.PreferenceUtil.getCMCCPWD() != null);
		Intent again = tap(home, grid, 0);
		assertEquals(CMCCTabActivity.class.getName(), again.getComponent().getClassName());
		// The default is true, so a missing extra fails as well.
		assertFalse(again.getBooleanExtra("FromNewFirstIsSina", true));

		// Tiles are found by name, not by a fixed position.
		int news = positionOf(grid, "新闻资讯");
		Intent channel = tap(home, grid, news);
		assertEquals(NewInterfaceActivity.class.getName(), channel.getComponent().getClassName());

		home.findViewById(R.id.addBtn).performClick();
		assertEquals(AddWeiboChannelActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		((CheckBox) home.findViewById(R.id.menuBtn)).setChecked(true);
		assertTrue(home.getMenu().isMenuShowing());
		// With the menu showing, back closes it and does not finish the screen.
		home.onBackPressed();
		assertFalse("Back closes the menu first", home.getMenu().isMenuShowing());
		assertFalse(home.isFinishing());
		home.findViewById(R.id.searchBtn).performClick();
		assertEquals("the side menu's buttons work", SearchActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void longPressShowsDeleteOnlyOnRemovableTilesAndDeleteRemovesIt() throws Exception {
		WeiboHomeActivity home = Robolectric.buildActivity(WeiboHomeActivity.class).setup().get();
		GridView grid = firstPage(home);
		// Entry count before the delete, to compare against after it.
		int before = HomePolyDataHelper.getInstance(home).getDatas().size();
		AdapterView.OnItemLongClickListener longClick = grid.getOnItemLongClickListener();

		// The long-click listener is called directly with a freshly built cell.
		longClick.onItemLongClick(grid, cell(grid, 0), 0, 0);
		assertEquals("the account tile has no delete", View.GONE, cell(firstPage(home), 0).findViewById(R.id.deleteIcon).getVisibility());

		int joke = positionOf(grid, "各种搞");
		longClick.onItemLongClick(grid, cell(grid, joke), joke, joke);
		// The page is read again from the pager so the next cell is built from the grid now in
		// place.
		grid = firstPage(home);
		View delete = cell(grid, joke).findViewById(R.id.deleteIcon);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		// Both the stored entries and the grid's adapter drop by exactly one.
		assertEquals(before - 1, HomePolyDataHelper.getInstance(home).getDatas().size());
		assertEquals(before - 1, firstPage(home).getAdapter().getCount());
	}

	@Test
	public void olderGridTilesOpenTheirListsAndTheSideMenuSignsInOncePerDay() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		// The launcher seeds the older grid's tiles.
		Robolectric.buildActivity(SplashActivity.class).create();
		// More than eight entries so that position 8 exists.
		await(() -> NewFirstSqlHelper.getInstance(RuntimeEnvironment.getApplication()).getDatas().size() > 8);
		NewFirstActivity first = Robolectric.buildActivity(NewFirstActivity.class).setup().get();
		GridView grid = (GridView) first.findViewById(R.id.grid);
		await(() -> grid.getAdapter().getCount() > 8);
		// Position 8 opens a list; its title shows which channel it is.
		Intent list = tap(first, grid, 8);
		assertEquals(NewInterfaceActivity.class.getName(), list.getComponent().getClassName());
		NewInterfaceActivity news = Robolectric.buildActivity(NewInterfaceActivity.class, list).setup().get();
		assertEquals("新闻资讯", ((TextView) news.findViewById(R.id.titleLabel)).getText().toString());

		first.findViewById(R.id.barAddBtn).performClick();
		assertEquals(ModulesContentActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

		first.findViewById(R.id.signBtn).performClick();
		await(() -> ShadowToast.getLatestToast() != null);
		// The first sign-in of the day gives a toast containing this count; a second tap on the
		// same day gives a different toast.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("连续1天"));
		first.findViewById(R.id.signBtn).performClick();
		await(() -> ShadowToast.shownToastCount() > 1);
		assertEquals("亲，您今天已经签到了的喲", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theOlderGridsSideMenuOpensItsScreens() throws Exception {
		Pictures.sdCard(); // the scanner needs an SD card
		signIn("cmcc", "13800000001", "alice123");
		signIn("sina", "dave@example.com", "dave123"); // the coupon button needs both accounts
		NewFirstActivity first = Robolectric.buildActivity(NewFirstActivity.class).setup().get();
		// buttons and targets are parallel arrays: button i must open targets[i].
		int[] buttons = { R.id.cameraBtn, R.id.qrcodeBtn, R.id.settingsBtn, R.id.searchBtn, R.id.publishBtn, R.id.settBtn };
		Class<?>[] targets = { PublicActivity.class, CaptureActivity.class, SettingActivity.class, SearchActivity.class,
				PublicActivity.class, QRCodeActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			first.findViewById(buttons[i]).performClick();
			Intent opened = shadowOf(first).getNextStartedActivity();
			assertEquals(targets[i].getName(), opened.getComponent().getClassName());
			// Each target is also built from its intent, so it must start without throwing.
			Robolectric.buildActivity(targets[i].asSubclass(Activity.class), opened).setup();
		}
	}

	@Test
	public void theOlderGridAsksBeforeQuittingAndItsMenuStopsTheServices() throws Exception {
		NewFirstActivity first = Robolectric.buildActivity(NewFirstActivity.class).setup().get();
		NotificationManager notices = (NotificationManager) first.getSystemService(Context.NOTIFICATION_SERVICE);
		await(() -> shadowOf(notices).size() > 0); // the server's update notice has come
		// Adds a notice of its own, so the zero count below shows every notice is cleared, not
		// only the server's.
		notices.notify(330000, new Notification());
		first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) quit.findViewById(R.id.checkBoxForQuit)).setChecked(false);
		// Confirming with the box unticked quits and opts out of messages.
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs work posted to the main looper by the dialog before checking.
		ShadowLooper.idleMainLooper();
		assertTrue(first.isFinishing());
		assertEquals("opting out of messages clears the notices", 0, shadowOf(notices).size());
		// The stored default is true, so only a saved false ends the wait.
		await(() -> !WeiBoApplication.APP_PREFERENCE.getBoolean("receiveAllMesg", true));

		NewFirstActivity again = Robolectric.buildActivity(NewFirstActivity.class).setup().get();
		// Selects the options menu item with id 1.
		shadowOf(again).clickMenuItem(1);
		// Waits until the real-exit flag is saved.
		await(() -> PreferenceUtil.getRealExit(false));
		// Robolectric records stopped services; the first one must be MicroblogService.
		assertEquals(MicroblogService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void anAccountTileShowsItsUnreadBadgeUntilItIsOpened() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		await(() -> PreferenceUtil.getCMCCPWD() != null);
		ActivityController<WeiboHomeActivity> controller = Robolectric.buildActivity(WeiboHomeActivity.class).setup();
		WeiboHomeActivity home = controller.get();
		// What the unread heartbeat hands on.
		WeiBoApplication.user.at_unread = 2;
		// check works out badges from the application's user; the pause and resume then make the
		// grid show them.
		TitleNotify.check((WeiBoApplication) home.getApplication());
		controller.pause().resume();
		assertEquals(View.VISIBLE, cell(firstPage(home), 0).findViewById(R.id.notifyIcon).getVisibility());
		// Only the cmcc tile at position 0 has unread items.
		assertEquals("the sina tile has none", View.GONE, cell(firstPage(home), 1).findViewById(R.id.notifyIcon).getVisibility());

		// Opening the tile clears its count, so after the next resume the badge is gone.
		tap(home, firstPage(home), 0);
		controller.pause().resume();
		assertEquals(View.GONE, cell(firstPage(home), 0).findViewById(R.id.notifyIcon).getVisibility());
	}
}
