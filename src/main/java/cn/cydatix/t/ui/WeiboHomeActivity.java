package cn.cydatix.t.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.components.home.HomePolyDataHelper;
import cn.cydatix.t.components.home.WeiboHomeFragment;
import cn.cydatix.t.msg.SignInUser;
import cn.cydatix.t.qrcode.CaptureActivity;
import cn.cydatix.t.qrcode.QRCodeActivity;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.slidingmenu.SlidingMenu;
import cn.cydatix.t.tool.TitleNotify;

/**
 * Home screen: WeiboHomeFragment's pages of tiles over a side menu that slides out from the
 * left. The fragment's menu checkbox opens and closes the menu, and follows it when the menu is
 * dragged open or shut.
 */
public class WeiboHomeActivity extends FragmentActivity implements SlidingMenu.OnOpenedListener,
		SlidingMenu.OnClosedListener, View.OnClickListener {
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
		for (int id : new int[] { R.id.cameraBtn, R.id.qrcodeBtn, R.id.settingsBtn, R.id.searchBtn, R.id.signBtn,
				R.id.publishBtn, R.id.settBtn }) {
			menu.getMenu().findViewById(id).setOnClickListener(this);
		}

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

	/**
	 * The side menu's buttons, as the older home grid's menu (NewFirstFragment) handles them: each
	 * needs a logged-in account and opens the login or account screen without one.
	 */
	@Override
	public void onClick(View v) {
		boolean loggedIn = WeiBoApplication.user != null || WeiBoApplication.sinauser != null;
		// Without an account: the account screen, told where to go after the login.
		Intent intent = new Intent(this, UserManagerActivity.class);
		switch (v.getId()) {
		case R.id.cameraBtn:
			intent.putExtra("toCamera", true);
			if (loggedIn) {
				intent.setClass(this, PublicActivity.class);
			}
			break;
		case R.id.qrcodeBtn:
			intent = loggedIn ? new Intent(this, CaptureActivity.class) : intent.putExtra("publish", true);
			break;
		case R.id.settingsBtn:
			intent = loggedIn ? new Intent(this, SettingActivity.class) : intent.putExtra("userSetting", "userSetting");
			break;
		case R.id.searchBtn:
			intent.putExtra("userSearch", "userSearch");
			if (loggedIn) {
				intent.setClass(this, SearchActivity.class).putExtra("search", "a");
			}
			break;
		case R.id.publishBtn:
			if (loggedIn) {
				WeiBoApplication.currentSinaOrCmcc = WeiBoApplication.user == null;
			}
			intent = loggedIn ? new Intent(this, PublicActivity.class) : intent.putExtra("publish", true);
			break;
		case R.id.settBtn:
			intent = WeiBoApplication.user != null && WeiBoApplication.sinauser != null
					? new Intent(this, QRCodeActivity.class).putExtra("fromShihui", true)
					: new Intent(this, NewLoginActivity.class);
			break;
		case R.id.signBtn:
			if (WeiBoApplication.user != null) {
				signIn();
				return;
			}
			intent = new Intent(this, NewLoginActivity.class).putExtra("currentEnvironment", "cmcc");
			break;
		}
		startActivity(intent);
	}

	/** The daily sign-in; the server answers 1753 when today's is done. */
	private void signIn() {
		try {
			SimpleHttpEngine.instance().sendRequest(TypeDefine.MODULE_CMCC, false, TypeDefine.MSG_SIGN_IN, new SignInUser.Request(),
					new SimpleHttpSessionCallback() {
						@Override
						public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
							Toast.makeText(WeiboHomeActivity.this, "恭喜您，您已经连续" + ((SignInUser.Respond) resObj).continue_num
									+ "天签到了，再接再励！", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj, int customErrorCode,
								String customErrorDesc) {
							Toast.makeText(WeiboHomeActivity.this, customErrorCode == 1753 ? "亲，您今天已经签到了的喲" : "签到失败",
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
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
