/*
 * Builds the home screen and lets the user drag a hidden ad banner down over a launcher grid,
 * slide open a side menu, log out of either account and open other screens. The constructor stacks
 * the ad view above a wide horizontal container that holds the user bar with the grid and, to its
 * right, the more-menu. Vertical drags reach the Scroller through onInterceptTouchEvent and
 * smoothScrollBy, and computeScroll keeps the result between 0 and the ad height. setActivity must
 * run before any click, since every click path and setLoginState use the activity and app fields
 * it sets.
 */
package cn.cydatix.t.uicomponent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BaseActivity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.qrcode.CaptureActivity;
import cn.cydatix.t.tool.ExeThread;
import cn.cydatix.t.tool.LoginSimpleView;
import cn.cydatix.t.tool.PreferenceUtil;
import cn.cydatix.t.tool.TitleNotify;
import cn.cydatix.t.tool.imgtool.ImageHandler;
import cn.cydatix.t.ui.ModulesContentActivity;
import cn.cydatix.t.ui.NewFirstActivity;
import cn.cydatix.t.ui.PublicActivity;
import cn.cydatix.t.ui.SettingActivity;
import cn.cydatix.t.ui.UserManagerActivity;

import java.util.ArrayList;

/***
 * 
 * 整体外包一层,做一个滑动
 */
public class PageLaucher extends LinearLayout implements View.OnClickListener {

	/**
	 * Inflated block holding the user bar, login bar, overlay and grid; it fills the screen width
	 * inside containerMain.
	 */
	private View userBarAndGrid;
	private View userBar;
	private View loginBar;
	private LoginSimpleView cmcc;
	private LoginSimpleView sina;
	private ImageView headIcon;
	private TextView userName;
	private TextView modle;
	private View barAddBtn;
	private CheckBox barMenuBtn;
	private View overlay;

	private LayoutInflater mInflater;
	private LinearLayout containerMain;
	private Activity activity;
	private PageLaucherGridView gridView;
	private int height;

	private Scroller mScroller;

	private PageLaucherAdsView adView;

	// --------------------more menu------------------
	private View cameraBtn;
	private View qrcodeBtn;
	private View settingsBtn;
	private View publishBtn;
	private WeiBoApplication app;
	/**
	 * Kept in step with barMenuBtn and the overlay by openMoreMenu and closeMoreMenu.
	 */
	private boolean isMoreMenuOpen;
	/**
	 * Sum of the horizontal steps since ACTION_DOWN; it is reset on each new touch.
	 */
	private float dx;
	/**
	 * Position of the previous touch event, so each move is measured against the last one rather
	 * than the first.
	 */
	private PointF startPoint = new PointF();

	/**
	 * Width of the side menu; containerMain is this much wider than the screen, and the menu is
	 * shown by scrolling it this far.
	 */
	private int moreMenuWidth = getContext().getResources()
			.getDimensionPixelSize(R.dimen.new_first_moremenu_width);

	public PageLaucher(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(LinearLayout.VERTICAL);
		mInflater = LayoutInflater.from(context);
		mScroller = new Scroller(context);

		adView = new PageLaucherAdsView(context);
		adView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		addView(adView);
		adView.setVisibility(View.GONE);

		containerMain = new LinearLayout(context);
		// The container is wider than the screen, so the more-menu added after the grid starts off
		// to the right, out of view.
		addView(containerMain, new LayoutParams(WeiBoApplication.screenWidth
				+ moreMenuWidth, WeiBoApplication.screenHeight));

		/*
		 * userBarAndGrid是用户栏 + gridview
		 */
		userBarAndGrid = mInflater.inflate(R.layout.page_laucher_container, null);

		userBar = userBarAndGrid.findViewById(R.id.userBar);
		loginBar = userBarAndGrid.findViewById(R.id.loginBar);
		userBar.setOnClickListener(this);
		cmcc = (LoginSimpleView) userBarAndGrid.findViewById(R.id.cmcc);
		sina = (LoginSimpleView) userBarAndGrid.findViewById(R.id.sina);
		// 两个按钮 （cmcc和新浪的退出按钮）
		cmcc.logout.setOnClickListener(this);
		sina.logout.setOnClickListener(this);
		headIcon = (ImageView) userBarAndGrid.findViewById(R.id.headIcon);
		userName = (TextView) userBarAndGrid.findViewById(R.id.userName);
		modle = (TextView) userBarAndGrid.findViewById(R.id.modle);
		barAddBtn = userBarAndGrid.findViewById(R.id.barAddBtn);
		barAddBtn.setOnClickListener(this);
		barMenuBtn = (CheckBox) userBarAndGrid.findViewById(R.id.barMenuBtn);
		barMenuBtn.setOnClickListener(this);
		overlay = userBarAndGrid.findViewById(R.id.overlay);
		// A touch that ends on the overlay closes both the menu and the login bar; returning false
		// leaves the event unconsumed.
		overlay.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					closeMoreMenu();
					closeLoginBar();
				}
				return false;
			}
		});

		gridView = (PageLaucherGridView) userBarAndGrid
				.findViewById(R.id.new_first_grid);
		// Lets the grid call back into this view, for example to close menus.
		gridView.setPageLaucher(this);

		containerMain.addView(userBarAndGrid, new LayoutParams(
				WeiBoApplication.screenWidth, WeiBoApplication.screenHeight
						- WeiBoApplication.statusHeight));

		// 下面这两句是更多菜单里面的布局相关
		View view = mInflater.inflate(R.layout.new_first_more_menu, null);
		containerMain.addView(view,
				new LayoutParams(moreMenuWidth,
						WeiBoApplication.screenHeight
								- WeiBoApplication.statusHeight));
		cameraBtn = view.findViewById(R.id.cameraBtn);
		qrcodeBtn = view.findViewById(R.id.qrcodeBtn);
		settingsBtn = view.findViewById(R.id.settingsBtn);
		publishBtn = view.findViewById(R.id.publishBtn);
		cameraBtn.setOnClickListener(this);
		qrcodeBtn.setOnClickListener(this);
		settingsBtn.setOnClickListener(this);
		publishBtn.setOnClickListener(this);
	}

	/**
	 * 关闭头像、昵称项
	 */
	public void closeLoginBar() {
		if (loginBar.getVisibility() == View.VISIBLE) {
			userBar.setBackgroundResource(R.drawable.paucher_selector_down);
			loginBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 关闭更多菜单
	 */
	public void closeMoreMenu() {
		// Scrolling back to x 0 brings the grid fully into view and pushes the menu off the right
		// edge.
		containerMain.scrollTo(0, 0);
		barMenuBtn.setChecked(false);
		isMoreMenuOpen = false;
		overlay.setVisibility(View.GONE);
	}

	@SuppressLint("NewApi")
	@Override
	public void computeScroll() {
		// Each frame clamps the scroller's y to the range 0 to the ad height. On an overshoot the
		// rest goes to the grid: with an ad 200 px tall and a current y of 260, the view stops at
		// 200 and the grid smooth-scrolls 60 px over 500 ms.
		if (mScroller.computeScrollOffset()) {
			int y = mScroller.getCurrY();

			if (y > getAdviewHeight()) {
				y = getAdviewHeight();
				mScroller.setFinalY(y);
				int offset = mScroller.getCurrY() - getAdviewHeight();

				gridView.setGridEnable(true);
				gridView.smoothScrollBy(offset, 500);

			} else if (y < 0) {
				y = 0;
			}

			scrollTo(0, y);
			postInvalidate();
		}
		super.computeScroll();
	}

	/**
	 * return the measured height of the ad view, 0 when it is hidden
	 */
	public int getAdviewHeight() {
		int ret = 0;
		if (adView.getVisibility() == View.GONE) {
			gridView.setGridEnable(true);
		} else {
			ret = adView.getMeasuredHeight();
		}
		return ret;
	}

	/**
	 * @return the isMoreMenuOpen
	 */
	public boolean isMoreMenuOpen() {
		return isMoreMenuOpen;
	}

	/**
	 * Written to the getContactsTime preference when the CMCC account logs out.
	 */
	private Long timeForChangeUseForContactsCache = 1350432849717L;

	/**
	 * 点击事件处理
	 * */
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view. Both logout paths assume the activity is a
		// NewFirstActivity, and the settings path assumes it is a BaseActivity.
		if (v == userBar) {

			// Toggles the login bar; the up or down background shows which state it is in.
			if (loginBar.getVisibility() == View.GONE) {
				userBar.setBackgroundResource(R.drawable.paucher_selector_up);
				loginBar.setVisibility(View.VISIBLE);
			} else {
				userBar.setBackgroundResource(R.drawable.paucher_selector_down);
				loginBar.setVisibility(View.GONE);
			}

		} else if (v == cmcc.logout) {

			new AlertDialog.Builder(activity)
					.setTitle("退出该账号？")
					.setNeutralButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							WeiBoApplication.user = null;
							PreferenceUtil.setCMCCUserNameAndPwd(null, null, 0,
									null, null, null, null);
							app.groupList.clear();
							setLoginState();
							NotificationManager notificationManager = (NotificationManager) activity
									.getSystemService(Context.NOTIFICATION_SERVICE);
							notificationManager
									.cancel(330000);
							TitleNotify.cmccHasNewMsg = false;
							TitleNotify.cmccHasNewWeibo = false;
							PreferenceUtil.setValueLong("getContactsTime",
									timeForChangeUseForContactsCache);

							((NewFirstActivity) activity)
									.testGenPageLauncherItems();
						}
					}).setNegativeButton("取消", null).show();

		} else if (v == sina.logout) {

			new AlertDialog.Builder(activity)
					.setTitle("退出该账号？")
					.setNeutralButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							WeiBoApplication.sinauser = null;
							PreferenceUtil.setSinaUserName(null, null, 0,
									null, null);
							app.sinaGroupList.clear();
							setLoginState();
							NotificationManager notificationManager = (NotificationManager) activity
									.getSystemService(Context.NOTIFICATION_SERVICE);
							notificationManager
									.cancel(330011);
							TitleNotify.sinaHasNewMsg = false;
							TitleNotify.sinaHasNewWeibo = false;
							((NewFirstActivity) activity)
									.testGenPageLauncherItems();
						}
					}).setNegativeButton("取消", null).show();

		} else if (v == barAddBtn) {
			// 来！加号！
			Intent intent = new Intent(activity, ModulesContentActivity.class);
			activity.startActivity(intent);
		} else if (v == barMenuBtn) {
			// The checkbox has already toggled when the click arrives, so its checked state
			// decides whether to open or close.
			closeLoginBar();
			if (barMenuBtn.isChecked()) {
				openMoreMenu();
			} else {
				closeMoreMenu();
			}
		} else if (v == cameraBtn) {
			// The camera, QR code and publish actions need at least one logged-in account;
			// otherwise the user is sent to the login screen.
			if (WeiBoApplication.user == null && WeiBoApplication.sinauser == null) {
				toLogin();
				return;
			}
			// 来！相机！
			Intent intent = new Intent(activity, PublicActivity.class);
			intent.putExtra("toCamera", true);
			intent.putExtra("entranceClass", this.getClass().getName());
			activity.startActivity(intent);
		} else if (v == qrcodeBtn) {
			if (WeiBoApplication.user == null && WeiBoApplication.sinauser == null) {
				toLogin();
				return;
			}
			// The scanner opens only when external storage is mounted; otherwise a toast is shown.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Intent intent = new Intent(activity, CaptureActivity.class);
				activity.startActivity(intent);
			} else {
				Toast.makeText(getContext(), "无sd卡", Toast.LENGTH_SHORT).show();
			}
		} else if (v == settingsBtn) {
			Intent intent = new Intent();
			intent.setClass(activity, SettingActivity.class);
			activity.startActivity(intent);
			// The page-view hit is sent on ExeThread so the click handler does not wait for it.
			ExeThread.run(new Runnable() {
				@Override
				public void run() {
					((BaseActivity) activity).tracker
							.trackPageView("Setting");
				}
			});
		} else if (v == publishBtn) {
			if (WeiBoApplication.user == null && WeiBoApplication.sinauser == null) {
				toLogin();
				return;
			} else if (WeiBoApplication.user != null) {
				WeiBoApplication.currentSinaOrCmcc = false;
			} else if (WeiBoApplication.sinauser != null) {
				WeiBoApplication.currentSinaOrCmcc = true;
			}
			// 来！发送微博！
			Intent intent = new Intent(activity, PublicActivity.class);
			activity.startActivity(intent);

		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With the ad hidden or not yet measured, nothing here runs and the default handling
		// applies.
		if (getAdviewHeight() == 0) {
			return super.onInterceptTouchEvent(ev);
		}

		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN:
			startPoint.set(ev.getX(), ev.getY());
			dx = 0;
			break;

		case MotionEvent.ACTION_UP: {
			Log.i("king", "ACTION_UP");
		}
			break;
		case MotionEvent.ACTION_MOVE: {
			// 横向移动累计到dx；纵向移动且列表在顶部时滚动广告区域
			float dxTemp = ev.getX() - startPoint.x;
			float dyTemp = ev.getY() - startPoint.y;

			// A step is horizontal when its x change is larger than its y change. Vertical steps
			// scroll this view only while the grid is at its top.
			if (Math.abs(dxTemp) > Math.abs(dyTemp)) {
				dx += dxTemp;
			} else if (gridView.isAtTop()) {
				// A downward drag locks the grid so the drag reveals the ad instead of moving the
				// list.
				if (dyTemp > 0)
					gridView.setGridEnable(false);
				// A finger moving down 30 px scrolls by -30, lowering scrollY to reveal the ad;
				// computeScroll stops it at 0.
				smoothScrollBy(0, (int) -dyTemp);
			}
			startPoint.set(ev.getX(), ev.getY());

		}
			break;
		}
		// Always defers to LinearLayout, so this view only watches the gesture and never claims
		// it.
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			height = getMeasuredHeight();
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The ad view is measured again after the layout pass, with its current height standing in
		// for the height spec.
		adView.measure(widthMeasureSpec, getAdviewHeight());
	}

	public void openMoreMenu() {
		// Shifting the container by the menu width slides the grid left and brings the menu in
		// from the right.
		containerMain.scrollTo(moreMenuWidth, 0);
		barMenuBtn.setChecked(true);
		isMoreMenuOpen = true;
		overlay.setVisibility(View.VISIBLE);
	}

	/**
	 * Also hands the activity to the grid; app is only updated when the activity is non-null.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
		if (activity != null)
			app = (WeiBoApplication) activity.getApplication();

		gridView.setActivity(activity);
	}

	public void setLoginState() {
		// Resets both login rows before the header is filled from the CMCC user, then the Sina
		// user, then blank values.
		cmcc.setState1();
		sina.setState1();

		if (WeiBoApplication.user != null) {
			// The default icon is set first so the previous account's picture is not left showing
			// while the new icon loads.
			headIcon.setImageResource(R.drawable.default_icon);
			ImageHandler.getInstance().setImageSource(activity, headIcon,
					WeiBoApplication.user.icon, R.drawable.default_icon);
			userName.setText(WeiBoApplication.user.getNickName());
			modle.setText("移动微博");
		} else {
			if (WeiBoApplication.sinauser != null) {
				headIcon.setImageResource(R.drawable.default_icon);
				ImageHandler
						.getInstance()
						.setImageSource(activity, headIcon,
								WeiBoApplication.sinauser.icon,
								R.drawable.default_icon);
				userName.setText(WeiBoApplication.sinauser.getNickName());
				modle.setText("新浪微博");
			} else {
				headIcon.setImageResource(R.drawable.default_icon);
				userName.setText("");
				modle.setText("");
			}
		}

	}

	public void smoothScrollBy(int dx, int dy) {
		// Starts from the scroller's final position, not its current one, so each drag step adds
		// to the target of the previous one instead of restarting from the frame on screen.
		mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(), dx,
				dy);
		invalidate();
	}

	public void smoothScrollTo(int x, int y) {
		// Converts an absolute target into the offset from the scroller's final position.
		smoothScrollBy(x - mScroller.getFinalX(), y - mScroller.getFinalY());
	}

	public void syncItems(ArrayList<PageLauncherItem> items) {
		// The items are passed straight to the grid; this view keeps no copy.
		gridView.setItems(items);
	}

	public void toLogin() {
		Toast.makeText(activity, "请您先登录", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent();
		intent.setClass(activity, UserManagerActivity.class);
		activity.startActivity(intent);
	}

}
