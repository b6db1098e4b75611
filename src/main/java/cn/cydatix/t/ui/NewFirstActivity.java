/*
 * Runs the home launcher screen and the start-up work around it. onCreate starts an analytics
 * session, asks for the next splash image, opens a web cache session, logs in and builds the
 * NewFirstPageLaucher grid. It also fetches groups for each signed-in account, and fetches sign-in
 * info when the stored update time is missing or from an earlier day of the same month. onResume
 * refreshes login once more than twelve hours have passed, reloads the grid, and shows or hides
 * its login bar from the static showLoginBar. Back closes the launcher menu or asks to exit, and
 * the static activity field exposes the live instance to other code.
 */
package cn.cydatix.t.ui;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.cydatix.t.R;
import cn.cydatix.t.cache.InterfaceObj;
import cn.cydatix.t.components.WebViewCacheManager;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.components.newFirst.NewFirstPageLaucher;
import cn.cydatix.t.domain.SplashInfo;
import cn.cydatix.t.messageaoi.MessageServiceAoi;
import cn.cydatix.t.msg.GetSignInfoUser;
import cn.cydatix.t.msg.SignInUser;
import cn.cydatix.t.msg.SplashImg;
import cn.cydatix.t.msg.SplashUser;
import cn.cydatix.t.service.MicroblogService;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.CountTimes;
import cn.cydatix.t.tool.ExeThread;
import cn.cydatix.t.tool.LoginUtil;
import cn.cydatix.t.tool.PreferenceUtil;
import cn.cydatix.t.tool.TitleNotify;
import cn.cydatix.t.tool.Tools;
import cn.cydatix.t.tool.VersionUpdator;
import cn.cydatix.t.tool.imgtool.ImageHandler;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NewFirstActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Menu item ids shared by onCreateOptionsMenu and onOptionsItemSelected.
	 */
	private static final int ITEM_EXIT = 1;

	private static final int ITEM_CANCEL = 2;

	private WeiBoApplication app;

	public WebViewCacheManager WM;

	public static List<InterfaceObj> mObjs;

	/**
	 * Points at the current instance from onCreate until that same instance is destroyed.
	 */
	public static Context activity;

	private NewFirstPageLaucher pageLaucher;

	/**
	 * Zero means not yet stamped; cheLoginData stamps it on the first call.
	 */
	private long timeForLoginUtil = 0;

	public CountTimes countTimes;
	
	public GoogleAnalyticsTracker tracker;

	/**
	 * The first call only records the time; later calls re-run login once the gap exceeds 12 * 60
	 * * 60 * 1000 = 43,200,000 ms. For example, a resume thirteen hours after the stamp logs in
	 * again, restarts the web cache session, asks for groups and moves the stamp to now, while a
	 * resume eleven hours later does nothing.
	 */
	private void cheLoginData() {
		if (timeForLoginUtil == 0)
			timeForLoginUtil = System.currentTimeMillis();
		long currentTime = System.currentTimeMillis();
		if (currentTime - timeForLoginUtil > 12 * 60 * 60 * 1000) {
			new LoginUtil(this).initLogin();
			timeForLoginUtil = currentTime;
			WM.sessionstart(NewFirstActivity.this);
			requestGroups();
		}
	}

	private String signUpdateTime;

	/**
	 * Asks the server for splash entries and uses only the first. Its image URL is chosen by
	 * screen height and downloaded, and the saved path, start and end times are then replaced in
	 * preferences. Failed requests, failed downloads and empty replies are all ignored without
	 * notice.
	 */
	private void getNextSplash() {
		SplashUser.Request request = new SplashUser.Request("Android");
		try {
			SimpleHttpEngine.instance().sendRequest(TypeDefine.MODULE_CMCC,
					true, TypeDefine.MSG_SPLASH, request,
					new SimpleHttpSessionCallback() {

						@Override
						public void onSuccess(int msgModule, Object[] msgID,
								Object resObj) {
							final SplashUser.Respond respond = (SplashUser.Respond) resObj;
							if (respond != null && respond.data != null
									&& respond.data.size() > 0) {
								final SplashInfo info = respond.data.get(0);
								SplashImg img_src = info.img_src;
								if (img_src != null) {
									String winSize = img_src
											.getSplashImgUrl(getWinHeight());
									ImageHandler handler = ImageHandler
											.getInstance();
									handler.downloadImage(winSize,
											new ImageHandler.DownloadCallback() {

												@Override
												public void onSuccess(
														String path) {
													String old = PreferenceUtil
															.getValue(
																	"splash_path",
																	null);
													// The previous file is removed only when the new
													// download lands at a different path, so a repeat
													// download to the same path keeps its file.
													if (old != null
															&& !old.equals(path)) {
														// delete
														File file = new File(
																old);
														file.delete();
													}
													PreferenceUtil.setValue(
															"splash_path", path);
													PreferenceUtil.setValue(
															"splash_begin",
															info.start_time);
													PreferenceUtil.setValue(
															"splash_end",
															info.end_time);
												}

												@Override
												public void onProcess(int total,
														int cur) {

												}

												@Override
												public void onFailure() {

												}
											});
								}
							}
						}

						@Override
						public void onFailure(int msgModule, Object[] msgID,
								int status, Object reqObj, int customErrorCode,
								String customErrorDesc) {

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int getWinHeight() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.heightPixels;
	}

	/**
	 * Each account is handled on its own: one with a null or empty session id is skipped, so both,
	 * one or neither group list may be fetched.
	 */
	private void requestGroups() {
		if (WeiBoApplication.user != null && WeiBoApplication.user.sId != null
				&& !WeiBoApplication.user.sId.equals("")) {
			Tools.setCMCCGroup(app, 5, null);
		}
		if (WeiBoApplication.sinauser != null
				&& WeiBoApplication.sinauser.sId != null
				&& !WeiBoApplication.sinauser.sId.equals("")) {
			Tools.setSinaGroup(app, 5, null);
		}

	}

	/**
	 * Sends the same splash request as getNextSplash but with false as the second argument, and
	 * discards the reply.
	 */
	public static void updateSplash() {
		SplashUser.Request request = new SplashUser.Request("Android");
		try {
			SimpleHttpEngine.instance().sendRequest(TypeDefine.MODULE_CMCC,
					false, TypeDefine.MSG_SPLASH, request,
					new SimpleHttpSessionCallback() {

						@Override
						public void onSuccess(int msgModule, Object[] msgID,
								Object resObj) {
						}

						@Override
						public void onFailure(int msgModule, Object[] msgID,
								int status, Object reqObj, int customErrorCode,
								String customErrorDesc) {

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the sign-in request; success and failure are only logged.
	 */
	public void SignIn() {
		SignInUser.Request request = new SignInUser.Request();
		try {
			SimpleHttpEngine.instance().sendRequest(TypeDefine.MODULE_CMCC,
					false, TypeDefine.MSG_SIGN_IN, request,
					new SimpleHttpSessionCallback() {

						@Override
						public void onSuccess(int msgModule, Object[] msgID,
								Object resObj) {
							Log.i("1128", "签到成功");
						}

						@Override
						public void onFailure(int msgModule, Object[] msgID,
								int status, Object reqObj, int customErrorCode,
								String customErrorDesc) {
							Log.i("1128", "签到失败");
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Read on every onResume to decide whether the launcher's login bar is opened or closed.
	 */
	public static boolean showLoginBar = false;

	/**
	 * Consumes back on key-down: an open launcher menu is closed; otherwise an exit dialog with a
	 * notification checkbox is shown. Other keys and actions go to the default dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (pageLaucher.isMenuOpen()) {
				pageLaucher.close();
			} else {
				LayoutInflater factory = LayoutInflater.from(this);
				final View view = factory.inflate(
						R.layout.quit_choise_msg, null);
				CheckBox checkBox = (CheckBox) view
						.findViewById(R.id.checkBoxForQuit);
				// The box starts checked when the preference has never been written.
				checkBox.setChecked(PreferenceUtil.getValue(
						"receiveAllMesgForCheckBox", true));
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Each toggle is written at once to both keys, so the choice stays saved
						// even if the dialog is then cancelled.
						SharedPreferences.Editor preferenceEditor = WeiBoApplication.APP_PREFERENCE
								.edit();
						if (isChecked) {
							preferenceEditor.putBoolean("receiveAllMesg", true);
							preferenceEditor.putBoolean(
									"receiveAllMesgForCheckBox", true);
						} else {
							preferenceEditor.putBoolean("receiveAllMesg",
									false);
							preferenceEditor.putBoolean(
									"receiveAllMesgForCheckBox", false);
						}
						preferenceEditor.commit();
					}
				});
				new AlertDialog.Builder(this)
						.setIcon(R.drawable.icon)
						.setTitle(getText(R.string.exit_warn)
								+ WeiBoApplication.space)
						.setView(view)
						.setPositiveButton(
								getString(R.string.ok),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Copies the checkbox preference into receiveAllMesg again
										// before quitting, and clears every shown notification
										// when the box is unchecked.
										SharedPreferences.Editor preferenceEditor = WeiBoApplication.APP_PREFERENCE
												.edit();
										preferenceEditor
												.putBoolean(
														"receiveAllMesg",
														PreferenceUtil
																.getValue(
																		"receiveAllMesgForCheckBox",
																		true));
										preferenceEditor.commit();
										if (!PreferenceUtil.getValue(
												"receiveAllMesgForCheckBox",
												true)) {
											NotificationManager mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
											mManager.cancelAll();
										}
										NewFirstActivity.this.finish();
										Tools.exitapp(NewFirstActivity.this);
									}
								})
						.setNegativeButton(getString(R.string.cancel), null)
						.show();
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * Reads the Date header of a plain HTTP response on a new thread and stores its year and month
	 * in WeiBoApplication. A missing header makes getDate return 0, which gives the epoch's year
	 * and month in the local zone. An I/O error is printed and leaves the fields as they were.
	 */
	public void getInternetTime() {
		new Thread() {
			public void run() {
				super.run();
				URL url = null;
				long time = 0;
				try {
					url = new URL("http://www.bjtime.cn");
					URLConnection uc = url.openConnection();
					uc.connect();
					time = uc.getDate();
					Log.i("0718", "---" + time);
					Date d = new Date(time);
					Log.i("0718", "---" + d.toString());
					Calendar c = Calendar.getInstance();
					c.setTime(d);
					WeiBoApplication.year = c.get(Calendar.YEAR);
					// Calendar months count from 0, so January is stored as 1.
					WeiBoApplication.month = c.get(Calendar.MONTH) + 1;
					Log.i("0718", "####month:" + WeiBoApplication.month + "-year-" +
							WeiBoApplication.year);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * Logs in and then asks for sign-in info; onCreate may ask again for the same info right
	 * after.
	 */
	public void init() {
		Tools.checkAppUser();
		LoginUtil loginUtil = new LoginUtil(this);
		loginUtil.initLogin();
		requestSignInfo();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A result for request code 9999 reloads the launcher items, whatever the result code.
		if (requestCode == 9999) {
			testGenPageLauncherItems();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.cameraBtn:
			intent = new Intent(this, PublicActivity.class);
			intent.putExtra("toCamera", true);
			intent.putExtra("entranceClass", this.getClass().getName());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		app = (WeiBoApplication) getApplication();
		
		tracker = GoogleAnalyticsTracker.getInstance();
		
		// Opens an analytics session that dispatches queued hits every 15 seconds, then records
		// this screen and sends at once.
		tracker.startNewSession(getResources().getString(R.string.google_analytics_id), 15 , this);
		tracker.trackPageView(getClass().getName());
		tracker.dispatch();
		
		getNextSplash();

		try {
			WM = new WebViewCacheManager();
			WM.sessionstart(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Font size is worked out on ExeThread and written to the application object when that
		// finishes.
		ExeThread.run(new Runnable() {
			@Override
			public void run() {
				app.fontsize = Tools.getFontSize(NewFirstActivity.this);
			}
		});

		init();
		// Must come before setContentView, as Android accepts window features only before content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		// dispatchKeyEvent and onResume call into this launcher, so it is set up here on create.
		pageLaucher = new NewFirstPageLaucher();
		pageLaucher.init(this);

		PreferenceUtil.setValue("receiveAllMesg", true);

		new TitleNotify(this);
		countTimes = new CountTimes(this);

		requestGroups();

		signUpdateTime = PreferenceUtil.getSignInfoUpdateTime();
		// Sign info is fetched when the stored update time is missing or empty.
		if (signUpdateTime == null || signUpdateTime.equals("")) {
			requestSignInfo();
		} else {
			Calendar nowDate = Calendar.getInstance();
			int nowYear = nowDate.get(Calendar.YEAR);
			int nowMonth = nowDate.get(Calendar.MONTH) + 1;
			int nowDay = nowDate.get(Calendar.DAY_OF_MONTH);

			// the stored update time is in seconds
			String tim = signUpdateTime.concat("000");
			// Appending three zeros turns seconds into milliseconds as text, e.g. "86400" becomes
			// "86400000", one day after the epoch.
			nowDate.setTime(new Date(Long.parseLong(tim)));
			int beforeYear = nowDate.get(Calendar.YEAR);
			int beforeMonth = nowDate.get(Calendar.MONTH) + 1;
			int beforeDay = nowDate.get(Calendar.DAY_OF_MONTH);
			// Fetches again only when the stored day is earlier in the same year and month; a
			// stored time from any earlier month, or from today, triggers no request here.
			if (nowYear == beforeYear && nowMonth == beforeMonth
					&& nowDay > beforeDay) {
				requestSignInfo();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, ITEM_EXIT, 0, "退出");
		menu.add(0, ITEM_CANCEL, 1, "取消");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Full exit: clears notifications if the manager exists, records a real exit, stops both
		// background services and then exits the app.
		case ITEM_EXIT:
			if (app.manager != null) {
				app.manager.cancelAll();
			}
			PreferenceUtil.setRealExit(true);
			stopService(new Intent(this, MicroblogService.class));
			stopService(new Intent(this, MessageServiceAoi.class));
			Tools.exitapp(this);
			break;
		case ITEM_CANCEL:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Order on resume: request counting, the twelve-hour login check, login state, a grid
		// reload, the login bar, then the version check.
		countTimes.canRequest();
		cheLoginData();
		pageLaucher.setLoginState();
		testGenPageLauncherItems();
		if (!showLoginBar) {
			pageLaucher.closeLoginBar();
		} else {
			pageLaucher.openLoginBar();
		}
		VersionUpdator.check();
	}

	@Override
	protected void onDestroy() {
		// Clears the static only if it still points here, so a newer instance keeps its reference.
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}

	public void requestForTimes() {
	}

	/**
	 * Stores canSignIn and the update time only when each is non-empty, so an empty reply keeps
	 * the earlier values. The stored time is what onCreate compares at the next launch.
	 */
	public void requestSignInfo() {
		GetSignInfoUser.Request request = new GetSignInfoUser.Request();
		try {
			SimpleHttpEngine.instance().sendRequest(
					TypeDefine.MODULE_CMCC,
					false,
					TypeDefine.MSG_Request_Sign,
					request,
					new SimpleHttpSessionCallback() {

						@Override
						public void onSuccess(int msgModule, Object[] msgID,
								Object resObj) {
							Log.i("1128", "请求签到连接成功");
							GetSignInfoUser.Respond respond = (GetSignInfoUser.Respond) resObj;
							String userid = respond.user_id;
							String canSignIn = respond.canSignIn;
							String updatetime = respond.updatetime;
							if (canSignIn != null && !canSignIn.equals("")) {
								PreferenceUtil.saveSignInfoCanSignIn(canSignIn);
							}
							if (updatetime != null && !updatetime.equals("")) {
								PreferenceUtil
										.saveSignInfoUpdateTime(updatetime);
							}
						}

						@Override
						public void onFailure(int msgModule, Object[] msgID,
								int status, Object reqObj, int customErrorCode,
								String customErrorDesc) {
							Log.i("1128", "请求签到连接失败");
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restarts the web cache session on WM, which onCreate creates.
	 */
	public void requestStartSession() {
		WM.sessionstart(NewFirstActivity.this);
	}

	/**
	 * Choice 0 is the mobile account and 1 is Sina. With no user for the choice, a login screen
	 * opens for that environment; otherwise currentSinaOrCmcc is set (false for mobile, true for
	 * Sina) before search opens.
	 */
	public void searchDialog() {
		String[] menu = { "移动微博", "新浪微博" };
		new AlertDialog.Builder(this).setTitle("搜索")
				.setItems(menu, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						switch (which) {
						case 0:
							if (WeiBoApplication.user == null) {
								intent.setClass(NewFirstActivity.this,
										NewLoginActivity.class);
								intent.putExtra("currentEnvironment", "cmcc");
								startActivity(intent);
							} else {
								WeiBoApplication.currentSinaOrCmcc = false;
								intent.setClass(NewFirstActivity.this,
										SearchActivity.class);
								intent.putExtra("search", "a");
								startActivity(intent);
							}
							break;
						case 1:
							if (WeiBoApplication.sinauser == null) {
								intent.setClass(NewFirstActivity.this,
										NewLoginActivity.class);
								intent.putExtra("entryActivity", "need");
								intent.putExtra("currentEnvironment", "sina");
								intent.putExtra("cmccOrSina", "no");
								startActivity(intent);
							} else {
								WeiBoApplication.currentSinaOrCmcc = true;
								intent.setClass(NewFirstActivity.this,
										SearchActivity.class);
								intent.putExtra("search", "a");
								startActivity(intent);
							}
							break;
						}
					}
				}).show();
	}

	/**
	 * Reloads the launcher grid's data; called from onResume and after a 9999 result.
	 */
	public void testGenPageLauncherItems() {
		pageLaucher.getData();
	}
}
