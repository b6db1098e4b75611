/*
 * Shows a settings screen whose rows open dialogs or flip checkboxes, and each choice is written
 * straight to storage and, for some settings, to static fields on WeiBoApplication. onCreate looks
 * up every view, loads each checkbox's saved state and attaches listeners, and onClick then tells
 * the clicked view apart by reference. Clearing the cache crosses threads: onClick clears the
 * database cache on the UI thread and starts clearThread, which empties the cached tables and
 * directories and then posts a message to myhandler. The handler, running on the UI thread,
 * reports success and makes the row clickable again. A font-size seek bar previews sizes while
 * dragged and saves the size only on release.
 */
package cn.cydatix.t.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.cache.DataBaseObjByhanying;
import cn.cydatix.t.cache.cacheobj.HomeTimeLine;
import cn.cydatix.t.cache.cacheobj.MayInterested;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.tool.PreferenceUtil;
import cn.cydatix.t.tool.TitleNotify;
import cn.cydatix.t.tool.Tools;

import java.io.File;
import java.math.BigDecimal;

/**
 * myhandler is an anonymous Handler subclass that holds a reference to this activity; the
 * annotation silences the lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class GmSettingActivity extends BasicActivity implements View.OnClickListener {

	/**
	 * The view fields compared here are assigned in onCreate, so the branches only match once
	 * onCreate has run. Label clicks toggle checkboxes rather than open dialogs.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v == gmsetting_show_method_ll) {
			String[] items = new String[] { "预览图模式", "普通模式", "文本模式" };

			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.setting_show_mode_str))
					.setSingleChoiceItems(items, app.feedShowMode, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The chosen row index is stored as the mode unchanged;
									// picking the third item, "文本模式", sets and stores 2.
									switch (which) {
									case 0:
										app.feedShowMode = 0;
										Tools.storeSetInt(GmSettingActivity.this,
											"feedShowMode", 0);
										break;
									case 1:
										app.feedShowMode = 1;
										Tools.storeSetInt(GmSettingActivity.this,
												"feedShowMode", 1);
										break;
									case 2:
										app.feedShowMode = 2;
										Tools.storeSetInt(GmSettingActivity.this,
												"feedShowMode", 2);
										break;

									default:
										break;
									}
									// Closing the dialog on selection means one tap applies the
									// mode with no separate confirm step.
									dialog.cancel();
								}
							})
					.setPositiveButton("返回",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).show();
		} else if (v == gmsetting_notification_bar_ll) {
			// Each key defaults to true, so a notification type that was never set shows as
			// checked.
			boolean newAtMe = PreferenceUtil.getValue("newAtMe", true);
			boolean newFollowing = PreferenceUtil.getValue("newFollowing", true);
			boolean newPrivateMes = PreferenceUtil.getValue("newPrivateMes", true);
			boolean newComment = PreferenceUtil.getValue("newComment", true);
			boolean newChannel = PreferenceUtil.getValue("newChannel", true);
			String[] items = new String[] { "新@我", "新粉丝", "新私信", "新评论", "频道内容更新" };

			// The order of this array must match items and the case numbers below, since which is
			// an index into both.
			boolean[] isCheckeds = new boolean[] { newAtMe, newFollowing, newPrivateMes, newComment, newChannel };

			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.setting_notifyset_str))
					.setMultiChoiceItems(items, isCheckeds, new DialogInterface.OnMultiChoiceClickListener() {
								public void onClick(DialogInterface dialog,
										int which, boolean isChecked) {
									// Every tick is saved at once; the "返回" button only dismisses
									// and there is no cancel that undoes changes.
									switch (which) {
									case 0:
										if (isChecked) {
											PreferenceUtil.setValue("newAtMe",true);
										} else{
											PreferenceUtil.setValue("newAtMe",false);
											//关闭后取消已显示的通知
											if(WeiBoApplication.user!=null && WeiBoApplication.user.at_unread>0){
												NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
												nm.cancel(330000);
											}
											if(WeiBoApplication.sinauser!=null && WeiBoApplication.sinauser.at_unread>0){
												NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
												nm.cancel(330011);
											}
										}
										break;
									case 1:
										if (isChecked) {
											PreferenceUtil.setValue("newFollowing",true);
										} else{
											PreferenceUtil.setValue("newFollowing",false);
											if(WeiBoApplication.user!=null && WeiBoApplication.user.follower_unread>0){
												NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
												nm.cancel(330000);
											}
											if(WeiBoApplication.sinauser!=null && WeiBoApplication.sinauser.follower_unread>0){
												NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
												nm.cancel(330011);
											}
										}
										break;
									case 2:
										if (isChecked) {
											PreferenceUtil.setValue("newPrivateMes", true);
										} else{
											PreferenceUtil.setValue("newPrivateMes", false);
											if(WeiBoApplication.user!=null && WeiBoApplication.user.message_unread>0){
												NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
												nm.cancel(330000);
											}
											if(WeiBoApplication.sinauser!=null && WeiBoApplication.sinauser.message_unread>0){
												NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
												nm.cancel(330011);
											}
										}
										break;
									case 3:
										if (isChecked) {
											PreferenceUtil.setValue("newComment", true);
										} else{
											PreferenceUtil.setValue("newComment", false);
											if(WeiBoApplication.user!=null && WeiBoApplication.user.comment_unread>0){
												NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
												nm.cancel(330000);
											}
											if(WeiBoApplication.sinauser!=null && WeiBoApplication.sinauser.comment_unread>0){
												NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
												nm.cancel(330011);
											}
										}
										break;
										
									case 4:
										if (isChecked) {
											PreferenceUtil.setValue("newChannel", true);
										} else{
											PreferenceUtil.setValue("newChannel", false);
											// Channel updates are tracked by TitleNotify's two
											// counters, each tied to its own notification id, so
											// each is cancelled separately when its count is above
											// zero.
											if(TitleNotify.MakeCoverNewCount>0){
												NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
												nm.cancel(330044);
											}
											if(TitleNotify.MicroFilesNewCount>0){
												NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
												nm.cancel(330033);
											}
										}
										break;
										
									default:
										break;
									}
								}
							}).setPositiveButton("返回",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).show();
		} else if (v == gmsetting_clear_cache_ll) {
			// The row stays unclickable until myhandler receives what 1, so a second clear cannot
			// start while one is running.
			gmsetting_clear_cache_ll.setClickable(false);
			Toast.makeText(this, "正在清除缓存", Toast.LENGTH_SHORT).show();
			// This database clear runs synchronously on the UI thread before the background thread
			// starts.
			DataBaseObjByhanying.getInstance(this).clearCache();
			new clearThread().start();
		} else if (v == gmsetting_news_notify_ll) {
			String[] items = new String[] { "铃声提醒", "震动提醒" };
			// These two settings are read from static fields on WeiBoApplication, not
			// PreferenceUtil, so each change below updates both the field and the stored value.
			boolean[] isCheckeds = new boolean[] { WeiBoApplication.SoundStyle,
					WeiBoApplication.ShakeStyle };

			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.setting_new_notify))
					.setMultiChoiceItems(items, isCheckeds,
							new DialogInterface.OnMultiChoiceClickListener() {
								public void onClick(DialogInterface dialog,
										int which, boolean isChecked) {
									switch (which) {
									case 0:
										if (isChecked) {
											WeiBoApplication.SoundStyle = true;
											Tools.storeSetBoolean(GmSettingActivity.this,
													"SoundStyle", true);
										} else {
											WeiBoApplication.SoundStyle = false;
											Tools.storeSetBoolean(GmSettingActivity.this,
													"SoundStyle", false);
										}
										break;
									case 1:
										if (isChecked) {
											WeiBoApplication.ShakeStyle = true;
											Tools.storeSetBoolean(GmSettingActivity.this,
													"ShakeStyle", true);
										} else {
											WeiBoApplication.ShakeStyle = false;
											Tools.storeSetBoolean(GmSettingActivity.this,
													"ShakeStyle", false);
										}
										break;

									default:
										break;
									}
								}
							}).setPositiveButton("返回",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).show();
		} else if(v == gmsetting_send_compress_label){
			// toggle fires the checkbox's change listener set in onCreate, so tapping the label
			// saves the setting by the same path as tapping the box.
			gmsetting_send_compress_checkbox.toggle();
		} else if(v == gmsetting_draft_box_label){
			gmsetting_draft_box_checkbox.toggle();
		} else if(v == gmsetting_fast_scroll_label){
			gmsetting_fast_scroll_checkbox.toggle();
		}
		super.onClick(v);
	}
	
	/**
	 * Created with the no-argument constructor while the activity is built, so it uses the main
	 * thread's looper and handleMessage runs on the UI thread. That is why clearThread posts here
	 * instead of touching views or showing the toast itself.
	 */
	Handler myhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				Toast.makeText(GmSettingActivity.this, "清除缓存成功",
						Toast.LENGTH_SHORT).show();
				gmsetting_clear_cache_ll.setClickable(true);
			}
			super.handleMessage(msg);
		}

	};
	/**
	 * These view fields are null until onCreate assigns them.
	 */
	private View gmsetting_show_method_ll;
	private View gmsetting_clear_cache_ll;
	private View gmsetting_notification_bar_ll;
	private View gmsetting_news_notify_ll;
	private CheckBox gmsetting_clcok_scroll_checkbox;
	private TextView fontsize_v;
	private TextView font_size_setting_title;
	private SeekBar seekbarFontsize;
	private CheckBox gmsetting_fast_scroll_checkbox;
	private TextView gmsetting_fast_scroll_label;
	private CheckBox gmsetting_send_compress_checkbox;
	private CheckBox gmsetting_draft_box_checkbox;
	private TextView gmsetting_send_compress_label;
	private TextView gmsetting_draft_box_label;

	/**
	 * Runs the slow cache clearing away from the UI thread. The deletes run in order inside one
	 * try block, so a failure stops the remaining steps.
	 */
	private class clearThread extends Thread {

		/**
		 * Paths that do not exist or are plain files are ignored. Directories are walked,
		 * recursing into each subdirectory, and the files in them are deleted.
		 */
		public void del(final String filePath) throws Exception {
			File f = new File(filePath);// 定义文件路径
			if (f.exists() && f.isDirectory()) {
				if (f.listFiles().length != 0) {
					File delFile[] = f.listFiles();
					int i = f.listFiles().length;
					for (int j = 0; j < i; j++) {
						// Subdirectories are recursed into but never deleted themselves, so after
						// a clear the folder tree remains without its files.
						if (delFile[j].isDirectory()) {
							del(delFile[j].getAbsolutePath());// 递归调用del方法并取得子目录路径
						} else {
							delFile[j].delete();
						}
					}
				}
			}
		}

		@Override
		public void run() {
			// Any exception is printed and swallowed here, so failures are not reported to the
			// user.
			try {
				MayInterested.deleteMayInterested();
				HomeTimeLine.deleteHomeTimeLine();
				del(Environment.getExternalStorageDirectory()
						+ "/aspire_weibo/");
				// The same folder name is cleared a second time under the app's own directory in
				// the device data directory.
				del(Environment.getDataDirectory() + "/data/cn.cydatix.t/aspire_weibo/");

			} catch (Exception e) {
				e.printStackTrace();
			}

			// The message is sent after the catch, so it is posted even when a step failed and the
			// cache row always becomes clickable again; what 1 is the only value myhandler acts
			// on.
			Message msg = new Message();
			msg.what = 1;
			myhandler.sendMessage(msg);
		}

	};

	/**
	 * Wires every row and label to onClick and gives each checkbox a listener that saves its state
	 * as soon as it changes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gmsetting);
		setTitle(R.string.more_gmsetting);
		setBack();
		gmsetting_show_method_ll = findViewById(R.id.gmsetting_show_method_ll);
		gmsetting_clear_cache_ll = findViewById(R.id.gmsetting_clear_cache_ll);
		gmsetting_notification_bar_ll = findViewById(R.id.gmsetting_notification_bar_ll);
		gmsetting_clear_cache_ll.setOnClickListener(this);
		gmsetting_news_notify_ll = findViewById(R.id.gmsetting_news_notify_ll);
		gmsetting_news_notify_ll.setOnClickListener(this);
		gmsetting_show_method_ll.setOnClickListener(this);
		gmsetting_notification_bar_ll.setOnClickListener(this);

		// 字体大小显示样色设置
		fontsize_v = (TextView) findViewById(R.id.fontsize_v);

		font_size_setting_title = (TextView) findViewById(R.id.font_size_setting_title);

		gmsetting_fast_scroll_checkbox = (CheckBox)findViewById(R.id.gmsetting_fast_scroll_checkbox);
		// Applies the current theme's checkbox drawable; the same call is repeated for each
		// checkbox below.
		WeiBoApplication.themeTools.setThemeCheckboxButton(gmsetting_fast_scroll_checkbox, "gmsetting_check");
		// The saved state is loaded before the listener is attached, so this setChecked does not
		// write the value back. fastScroll defaults to false, while the other checkboxes default
		// to true.
		gmsetting_fast_scroll_checkbox.setChecked(PreferenceUtil.getValue("fastScroll", false));
		gmsetting_fast_scroll_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PreferenceUtil.setValue("fastScroll", isChecked);
				
			}
		});
		gmsetting_fast_scroll_label = (TextView)findViewById(R.id.gmsetting_fast_scroll_label);
		gmsetting_fast_scroll_label.setOnClickListener(this);
		
		gmsetting_send_compress_label = (TextView)findViewById(R.id.gmsetting_send_compress_label);
		gmsetting_send_compress_label.setOnClickListener(this);
		
		gmsetting_draft_box_label = (TextView)findViewById(R.id.gmsetting_draft_box_label);
		gmsetting_draft_box_label.setOnClickListener(this);
		
		gmsetting_send_compress_checkbox = (CheckBox)findViewById(R.id.gmsetting_send_compress_checkbox);
		WeiBoApplication.themeTools.setThemeCheckboxButton(gmsetting_send_compress_checkbox, "gmsetting_check");
		gmsetting_send_compress_checkbox.setChecked(PreferenceUtil.getValue("send_compress_key", true));
		gmsetting_send_compress_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Saved through a dedicated PreferenceUtil method instead of setValue with the key
				// read above.
				PreferenceUtil.saveSendCompressState(isChecked);
				
			}
		});
		
		gmsetting_draft_box_checkbox = (CheckBox)findViewById(R.id.gmsetting_draft_box_checkbox);
		WeiBoApplication.themeTools.setThemeCheckboxButton(gmsetting_draft_box_checkbox, "gmsetting_check");
		gmsetting_draft_box_checkbox.setChecked(PreferenceUtil.getValue("draft_box_key", true));
		gmsetting_draft_box_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PreferenceUtil.saveDraftBoxState(isChecked);
				
			}
		});
		
		seekbarFontsize = (SeekBar) findViewById(R.id.seekBar_fontsize);
		// The seek bar's progress drawable comes from the theme tools, not from the layout.
		seekbarFontsize.setProgressDrawable(WeiBoApplication.themeTools.getThemeDrawable("seekbar_style"));
		seekbarFontsize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {

				// Each step of progress adds one tenth to a base of 16; progress 25 gives 16 + 2.5
				// = 18.5.
				BigDecimal b = new BigDecimal(16 + (progress/10f));
				b.setScale(1, BigDecimal.ROUND_HALF_UP);
				float fontsize = b.floatValue();
				
				// This only previews the size in the title and sample text; nothing is stored
				// while dragging.
				font_size_setting_title.setText("字体设置:" + fontsize);
				fontsize_v.setTextSize(fontsize);

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Uses the same formula as onProgressChanged, so the saved size matches the last
				// preview.
				BigDecimal b = new BigDecimal(16 + (seekBar.getProgress()/10f));
				b.setScale(1, BigDecimal.ROUND_HALF_UP);
				float fontsize = b.floatValue();
				Tools.storeSetFloat(GmSettingActivity.this,"fontSizeSetting", fontsize);
				// Updates the shared static field as well as storage; the code below reads this
				// field to place the bar when the screen opens.
				WeiBoApplication.fontsize = fontsize;
			}
		});
		
		// This is the inverse of the bar mapping: 18.5 gives (18.5 - 16) * 10 = 25. It is rounded to
		// the nearest step first, so intValue has no fraction to drop, and a size below 16 gives a
		// negative value, which the bar clamps to 0.
		BigDecimal b = new BigDecimal((WeiBoApplication.fontsize - 16)*10);
		b = b.setScale(0, BigDecimal.ROUND_HALF_UP);
		seekbarFontsize.setProgress(b.intValue());
		// Shows the sample text at the stored size straight away, since the title and preview
		// otherwise change only when the bar's progress changes.
		fontsize_v.setTextSize(WeiBoApplication.fontsize);
		
		
		gmsetting_clcok_scroll_checkbox = (CheckBox)findViewById(R.id.gmsetting_clcok_scroll_checkbox);
		WeiBoApplication.themeTools.setThemeCheckboxButton(gmsetting_clcok_scroll_checkbox, "gmsetting_check");
		// clockScroll defaults to true and is saved through setValueNoThread, not the setValue
		// used by the other checkboxes.
		gmsetting_clcok_scroll_checkbox.setChecked(PreferenceUtil.getValue("clockScroll", true));
		gmsetting_clcok_scroll_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PreferenceUtil.setValueNoThread("clockScroll", isChecked);
				
			}
		});
	}

	
}
