/*
 * Settings screen that turns taps on its rows and buttons into navigation to other screens, plus
 * two flows with extra logic. onCreate finds each row, applies the current theme through
 * WeiBoApplication.themeTools and routes all clicks to onClick. Feedback may first pass through a
 * login dialog, whose result comes back through onActivityResult with request code 101. The update
 * check sends a version-check request, copies the first result entry into static WeiBoApplication
 * fields and then calls check(). check() reads those fields to choose between a "latest version"
 * toast, the in-app downloader and an external viewer.
 */
package cn.cydatix.t.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.Module;
import cn.cydatix.t.domain.MsgUpdate;
import cn.cydatix.t.msg.VersionCheckUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.ExeThread;
import cn.cydatix.t.tool.GetMutiSizeUtil;
import cn.cydatix.t.tool.PreferenceUtil;
import cn.cydatix.t.tool.Tools;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public class SettingActivity extends BasicActivity implements
		android.view.View.OnClickListener {
	private View setting_contacts_ll;
	private View setting_search_ll;
	private View setting_sendqueue_ll;
	private View setting_usermanager_ll;
	private View setting_aboutme_ll;
	private View setting_gmsetting_ll;
	private View setting_update_ll;
	private View setting_feedback_btn;
	private View setting_recommend_ll;
	private View setting_draft_box_ll;
	private View setting_theme_ll;
	
	private View recommendline;
	private TextView check_tv;
	/**
	 * Entries from the last version-check response; only the first one is read.
	 */
	private ArrayList<MsgUpdate> upList;

	protected MsgUpdate msg;
	protected MsgUpdate force;
	protected MsgUpdate url;

	private SimpleHttpEngine sengine = SimpleHttpEngine.instance();


	/**
	 * 显示登录对话框
	 */
	private void cmccLoginAskDialog(){
		// Confirming starts NewLoginActivity with request code 101, so a successful login lands in
		// onActivityResult and goes on to the feedback screen; cancelling only dismisses the
		// dialog.
		android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(this);
		builder.setTitle("系统提示");
		builder.setMessage("意见反馈需要登录移动微博，是否登录？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {				
				Intent login=new Intent(SettingActivity.this, NewLoginActivity.class);
				startActivityForResult(login, 101);
			}
		});
		builder.setNegativeButton("取消",null);
		AlertDialog dialog=builder.create();
		dialog.show();
	}
	
	/**
	 * 转到意见反馈界面
	 */
	private void goToFeedback(){
		Intent intent = new Intent(this, PublicActivity.class);
		// PublicActivity is opened with a prefilled feedback text and two integer markers; the
		// values must match what that screen expects.
		intent.putExtra("feedback", getText(R.string.more_feedback_et).toString());
		intent.putExtra("frommoreflag", 1);
		intent.putExtra("flag", 42);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only RESULT_OK is acted on: 101 comes from the login dialog and 1000 from the theme
		// picker started in onClick, so a cancelled login or theme choice leaves the screen as it
		// is.
		if( Activity.RESULT_OK==resultCode ){
			if( requestCode==101 ){
				goToFeedback();
			}else if( requestCode==1000 ){
				refleshUI();
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		if (v == setting_feedback_btn) {
			 // Feedback always goes through the CMCC side, so the shared Sina/CMCC switch is reset
			 // before the login check; a null user and an empty sId both count as logged out.
			 WeiBoApplication.currentSinaOrCmcc=false;
			if(WeiBoApplication.user==null || "".equals(WeiBoApplication.user.sId) ){
				cmccLoginAskDialog();
			}else{
				goToFeedback();
			}
		} else if ( v==setting_draft_box_ll ) {
			Intent intent = new Intent(this,DraftBoxActivity.class);
			startActivity(intent);
		} else if (v == setting_search_ll) {
			Intent intent = new Intent(this, SearchActivity.class);
			intent.putExtra("currentweibo", Module.Weibo);
			intent.putExtra("search", "a");
			startActivity(intent);
		} else if (v == setting_aboutme_ll) {
			Intent intent = new Intent(this, AboutMeActivity.class);
			startActivity(intent);
		} else if (v == setting_sendqueue_ll) {
			Intent intent = new Intent(this, PublishQueueActivity.class);
			startActivity(intent);
		} else if (v == setting_usermanager_ll) {
			Intent intent = new Intent(this, UserManagerActivity.class);
			intent.putExtra("settingActivity", "settingActivity");
			 startActivity(intent);
		} else if (v == setting_gmsetting_ll) {
			Intent intent = new Intent(this, GmSettingActivity.class);
			startActivity(intent);
		} else if (v == setting_recommend_ll) {
			Intent intent = new Intent(this, RecommendActivity.class);
			startActivity(intent);
		} else if (v == setting_contacts_ll) {
			// PreferenceUtil returns currentTime as the default when no fetch time is stored,
			// which makes elapsed exactly 0. So a never-fetched list, a fetch older than a day or
			// no user opens the guide, and anything else shows the cached list. Example: a fetch 2
			// hours ago gives elapsed 7,200,000 ms, below 86,400,000, so ContactsActivity opens
			// with cache=true.
			Long currentTime = System.currentTimeMillis();
			Long getInfoTime = PreferenceUtil.getValueLong(
					"getContactsTime", currentTime);
			Long elapsed = currentTime - getInfoTime;
			// 存储一天时间
			long oneDayTime = 24 * 60 * 60 * 1000l;

			// 如果没有登录，直接跳入介绍界面进行登录
			if (elapsed > oneDayTime || elapsed == 0l
					|| WeiBoApplication.user == null) {
				Intent it = new Intent(this, ContactGuideActivity.class);
				startActivity(it);
			} else {
				Intent it = new Intent(this, ContactsActivity.class);
				it.putExtra("cache", true);
				startActivity(it);
			}
		} else if (v == setting_update_ll) {

			// Without an SD card the version check is not started at all.
			if (!Tools.existSDcard()) {
				Toast.makeText(SettingActivity.this, "无sd卡，请插入sd卡",
						Toast.LENGTH_SHORT).show();
			} else {
				// The row is disabled and relabelled while the request is in flight so repeated
				// taps cannot start parallel checks; both callbacks restore the label and
				// re-enable it.
				setting_update_ll.setEnabled(false);
				check_tv.setText("正在检查");
				VersionCheckUser.Request msg = new VersionCheckUser.Request("");
				try {
					sengine.sendRequest(
							TypeDefine.MODULE_CMCC, false,
							TypeDefine.MSG_VERSION_CHECK, msg,
							new SimpleHttpSessionCallback() {

								@Override
								public void onFailure(int msgModule, Object[] msgID, int status,
										Object reqObj, final int customErrorCode,
										final String customErrorDesc) {
									// The server's error text is shown as it arrives.
									Toast.makeText(SettingActivity.this,
											customErrorDesc, Toast.LENGTH_LONG)
											.show();
									check_tv.setText("检查更新");
									setting_update_ll.setEnabled(true);
								}

								@Override
								public void onSuccess(int msgModule, Object[] msgID,
										Object resObj) {
									check_tv.setText("检查更新");
									setting_update_ll.setEnabled(true);

									VersionCheckUser.Respond respond = (VersionCheckUser.Respond) resObj;
									upList = respond.data;

									// 存储 检查更新后的 数据
									WeiBoApplication.upgradeForce = upList.get(0).force;
									WeiBoApplication.upgradeMSG = upList.get(0).msg;
									WeiBoApplication.upgradeURL = upList.get(0).url;

									if (upList.get(0).size != null)
										WeiBoApplication.upgradeSize = Integer
												.parseInt(upList.get(0).size);
									check();
								}
							});
				} catch (SecurityException e1) {
					// sendRequest declares these reflection exceptions; each one is only printed.
					e1.printStackTrace();
				} catch (IllegalArgumentException e1) {
					e1.printStackTrace();
				} catch (NoSuchMethodException e1) {
					e1.printStackTrace();
				} catch (IllegalAccessException e1) {
					e1.printStackTrace();
				} catch (InvocationTargetException e1) {
					e1.printStackTrace();
				}
			}
		}else if( v==setting_theme_ll ){
			Intent intent=new Intent(SettingActivity.this,ThemeSelectActivity.class);
			// Request code 1000 makes onActivityResult call refleshUI when the theme picker
			// returns RESULT_OK.
			startActivityForResult(intent, 1000);
		}
		
		// Every click, whether or not a branch above handled it, is also passed on to
		// BasicActivity.
		super.onClick(v);
	}

	/**
	 * Acts on the upgrade fields stored by the version-check callback. force values 0 and 1 are
	 * handled alike, and any other value or a null force does nothing. A missing or empty URL
	 * means no update. If app.downloadStopFlag is false, the URL goes straight to
	 * FiledownloadandroidActivity. Otherwise a URL whose last three characters are apk is still
	 * downloaded in-app, and any other URL is opened with ACTION_VIEW by whatever app handles it.
	 */
	void check() {
		if (WeiBoApplication.upgradeForce != null) {
			int forceUp = Tools
					.parseInt(WeiBoApplication.upgradeForce);
			switch (forceUp) {
			case 0:
			case 1:
				if (app == null || WeiBoApplication.upgradeURL == null
						|| WeiBoApplication.upgradeURL.length() <= 0) {
					Toast.makeText(SettingActivity.this,
							"您使用的已经是最新版本", Toast.LENGTH_LONG)
							.show();
					return;
				}
				if ( !app.downloadStopFlag ) {
					GetMutiSizeUtil.readObj();
					Intent intent = new Intent(SettingActivity.this,
							FiledownloadandroidActivity.class);
					intent.putExtra("urlpath",
							WeiBoApplication.upgradeURL);
					startActivity(intent);
				} else {
					Uri uri = null;
					if ((uri = Uri.parse(WeiBoApplication.upgradeURL)) != null) {
						Intent intent = null;
						if (WeiBoApplication.upgradeURL != null
								&& WeiBoApplication.upgradeURL
										.length() > 0
								&& WeiBoApplication.upgradeURL
										.substring(
												WeiBoApplication.upgradeURL
														.length() - 3,
												WeiBoApplication.upgradeURL
														.length())
										.equals("apk")) {
							intent = new Intent(SettingActivity.this,
									FiledownloadandroidActivity.class);
							intent.putExtra("urlpath",
									WeiBoApplication.upgradeURL);
						} else {
							intent = new Intent(
									Intent.ACTION_VIEW, uri);
						}
						startActivity(intent);
					}
				}
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ============关闭通知栏===================================

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels the notification posted under id 9394 whenever this screen is created.
		mNotificationManager
				.cancel(9394);

		setContentView(R.layout.setting);
		this.setTitle(R.string.more_setting);
		setUpBack();

		// List rows get a pressed/normal background pair from the current theme, while the update
		// and feedback buttons use the single weibo_default_btn background with a matching text
		// color.
		setting_contacts_ll = findViewById(R.id.setting_contacts_ll);
		WeiBoApplication.themeTools.setThemeViewBackground(
				setting_contacts_ll, "list_item_bg_press",
				"list_item_bg_normal", true);
		setting_search_ll = findViewById(R.id.setting_search_ll);
		WeiBoApplication.themeTools.setThemeViewBackground(setting_search_ll,
				"list_item_bg_press", "list_item_bg_normal", true);
		setting_sendqueue_ll = findViewById(R.id.setting_sendqueue_ll);
		WeiBoApplication.themeTools.setThemeViewBackground(
				setting_sendqueue_ll, "list_item_bg_press",
				"list_item_bg_normal", true);
		setting_usermanager_ll = findViewById(R.id.setting_usermanager_ll);
		WeiBoApplication.themeTools.setThemeViewBackground(
				setting_usermanager_ll, "list_item_bg_press",
				"list_item_bg_normal", true);
		setting_gmsetting_ll = findViewById(R.id.setting_gmsetting_ll);
		WeiBoApplication.themeTools.setThemeViewBackground(
				setting_gmsetting_ll, "list_item_bg_press",
				"list_item_bg_normal", true);
		setting_aboutme_ll = findViewById(R.id.setting_aboutme_ll);
		WeiBoApplication.themeTools.setThemeViewBackground(setting_aboutme_ll,
				"list_item_bg_press", "list_item_bg_normal", true);
		setting_update_ll = findViewById(R.id.setting_update_ll);
		WeiBoApplication.themeTools.setThemeViewBackground(setting_update_ll,
				"weibo_default_btn");
		check_tv = (TextView) findViewById(R.id.check_update);
		ImageView check_iv = (ImageView) findViewById(R.id.check_update_icon);
		WeiBoApplication.themeTools.setThemeImageResource(check_iv,
				"icon_download");
		check_tv.setTextColor(WeiBoApplication.themeTools
				.getThemeColor("weibo_default_btn_color"));

		setting_feedback_btn = findViewById(R.id.setting_feedback_btn);
		WeiBoApplication.themeTools.setThemeViewBackground(
				setting_feedback_btn, "weibo_default_btn");
		TextView feedback_tv = (TextView) findViewById(R.id.feedback_label);
		feedback_tv.setTextColor(WeiBoApplication.themeTools
				.getThemeColor("weibo_default_btn_color"));
		ImageView feedback_iv = (ImageView) findViewById(R.id.feedback_icon);
		WeiBoApplication.themeTools.setThemeImageResource(feedback_iv,
				"icon_edit");

		setting_recommend_ll = findViewById(R.id.setting_recommend_ll);
		WeiBoApplication.themeTools
				.setThemeViewBackground(setting_recommend_ll,
						"list_item_bg_press", "list_item_bg_normal", true);

		setting_draft_box_ll = findViewById(R.id.setting_draft_box_ll);
		WeiBoApplication.themeTools
				.setThemeViewBackground(setting_draft_box_ll,
						"list_item_bg_press", "list_item_bg_normal", true);
		
		setting_theme_ll = findViewById(R.id.setting_theme_ll);
		WeiBoApplication.themeTools.setThemeViewBackground(setting_theme_ll, "list_item_bg_press", "list_item_bg_normal", true);
		
		recommendline = findViewById(R.id.recommendline);
		// All clickable views share this activity as their listener, and onClick tells them apart
		// by identity; recommendline is not registered.
		setting_sendqueue_ll.setOnClickListener(this);
		setting_usermanager_ll.setOnClickListener(this);
		setting_feedback_btn.setOnClickListener(this);
		setting_aboutme_ll.setOnClickListener(this);
		setting_gmsetting_ll.setOnClickListener(this);
		setting_update_ll.setOnClickListener(this);
		setting_recommend_ll.setOnClickListener(this);
		setting_search_ll.setOnClickListener(this);
		setting_contacts_ll.setOnClickListener(this);
		setting_draft_box_ll.setOnClickListener(this);
		setting_theme_ll.setOnClickListener(this);

		// Page-view tracking is handed to ExeThread instead of running inline in onCreate.
		ExeThread.run(new Runnable() {
			@Override
			public void run() {
				tracker.trackPageView("Setting");
			}
		});

	}

	/**
	 * Stores 1 under PreferenceUtil.SORT.
	 */
	public void autoSort() {
		PreferenceUtil.setValue(PreferenceUtil.SORT, 1);
	}
	
	/**
	 * Hides the recommend row together with recommendline.
	 */
	public void setRecommendGone(){
		setting_recommend_ll.setVisibility(View.GONE);
		recommendline.setVisibility(View.GONE);
	}
}
