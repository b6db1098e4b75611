package cn.cydatix.t.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.FrameLayout;

import cn.cydatix.t.R;
import cn.cydatix.t.components.home.HomePolyDataHelper;
import cn.cydatix.t.components.home.WeiboHomeFragment;
import cn.cydatix.t.slidingmenu.SlidingMenu;
import cn.cydatix.t.tool.TitleNotify;

/**
 * Home screen: WeiboHomeFragment's pages of tiles over a side menu that slides out from the
 * left. The fragment's menu checkbox opens and closes the menu, and follows it when the menu is
 * dragged open or shut.
 */
public class WeiboHomeActivity extends FragmentActivity implements SlidingMenu.OnOpenedListener,
		SlidingMenu.OnClosedListener {
	private WeiboHomeFragment homeFragment;
	private SlidingMenu menu;

	/** New messages ask for the tiles again, so their unread badges show. */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			homeFragment.readData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout frame = new FrameLayout(this);
		frame.setId(R.id.content_frame);
		setContentView(frame);

		HomePolyDataHelper.getInstance(this).insertDefaultItems();
		homeFragment = new WeiboHomeFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, homeFragment).commit();

		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadowWidth);
		menu.setShadowDrawable(R.drawable.new_first_pagedivider);
		// The content keeps in sight all the screen but the menu width.
		menu.setBehindOffset(getResources().getDisplayMetrics().widthPixels
				- getResources().getDimensionPixelSize(R.dimen.new_first_moremenu_width));
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.new_first_more_menu);
		menu.setOnOpenedListener(this);
		menu.setOnClosedListener(this);

		new TitleNotify(this);
		registerReceiver(refreshReceiver, new IntentFilter("home.reflesh.grid"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Tiles may have been added or removed on other screens.
		homeFragment.readData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
	}

	@Override
	public void onBackPressed() {
		if (menu.isMenuShowing()) {
			closeMenu();
		} else {
			super.onBackPressed();
		}
	}

	public SlidingMenu getMenu() {
		return menu;
	}

	public void openMenu() {
		menu.showMenu(true);
	}

	public void closeMenu() {
		menu.showContent(true);
	}

	@Override
	public void onOpened() {
		homeFragment.getMenuBtn().setChecked(true);
	}

	@Override
	public void onClosed() {
		homeFragment.getMenuBtn().setChecked(false);
	}
}
