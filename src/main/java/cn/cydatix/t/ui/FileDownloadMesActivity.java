/*
 * Shows the pending app-upgrade message and starts the upgrade when asked. `onCreate` reloads the
 * upgrade force flag, message and URL from preferences into `WeiBoApplication` and shows the
 * message if there is one. `update()` runs from the download button, or at once when the starting
 * intent carries `isSetting` true. It needs an SD card, then opens the download screen for URLs
 * ending in "apk" or hands any other URL to `ACTION_VIEW`, and closes this screen.
 */
package cn.cydatix.t.ui;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.tool.PreferenceUtil;
import cn.cydatix.t.tool.Tools;

/**
 * activity显示版本更新信息类
 * **/
public class FileDownloadMesActivity extends BasicActivity {
	TextView text_notice;
	Button but_down;
	/**
	 * Read from the intent extra `isSetting`, defaulting to false.
	 */
	private boolean isSetting = false;

	/**
	 * With no SD card it only shows a toast and stays open; an empty or null URL closes the screen
	 * without starting anything.
	 */
	private void update() {
		if (!Tools.existSDcard()) {
			Toast.makeText(FileDownloadMesActivity.this, "无sd卡，请插入sd卡",
					Toast.LENGTH_SHORT).show();
		} else {
			if (WeiBoApplication.upgradeURL == null || WeiBoApplication.upgradeURL.length() == 0) {
				FileDownloadMesActivity.this.finish();
			} else {
				Uri uri = Uri.parse(WeiBoApplication.upgradeURL);
				if (uri != null) {
					Intent it;
					if (null != WeiBoApplication.upgradeURL && WeiBoApplication.upgradeURL.length() > 0
							&& WeiBoApplication.upgradeURL.substring(WeiBoApplication.upgradeURL.length()-3, WeiBoApplication.upgradeURL.length()).equals("apk")){
						 it = new Intent(FileDownloadMesActivity.this, FiledownloadandroidActivity.class);
						 it.putExtra("urlpath", WeiBoApplication.upgradeURL);
					}else{
						it = new Intent(Intent.ACTION_VIEW, uri);
					}
					startActivity(it);
					FileDownloadMesActivity.this.finish();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		isSetting = intent.getBooleanExtra("isSetting", false);
		setContentView(R.layout.filedownloadmes);
		
		// Cancels a notification by its id; any exception is ignored so a failure here does not
		// stop the screen from opening.
		try {
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notificationManager.cancel(9394);
		} catch (Exception ex) {
		}
		
		this.setBack();
		this.setTitle("版本更新");

		text_notice = (TextView) findViewById(R.id.text_notice);
		text_notice.setMovementMethod(ScrollingMovementMethod.getInstance());

		// Saved values replace the static fields, defaulting to "", so `update()` reads what
		// preferences hold now.
		WeiBoApplication.upgradeForce = PreferenceUtil.getValue("upgradeForce", "");
		WeiBoApplication.upgradeMSG = PreferenceUtil.getValue("upgradeMSG", "");
		WeiBoApplication.upgradeURL = PreferenceUtil.getValue("upgradeURL", "");

		if (null != app) {
			// The message is shown only when it is non-empty; otherwise the layout's own text
			// stays.
			if (app.upgradeMSG != null && app.upgradeMSG.length() > 0) {
				text_notice.setText(app.upgradeMSG);
			}
		}

		but_down = (Button) findViewById(R.id.but_down);
		but_down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				update();
			}
		});
		// isSetting 为真时直接开始更新
		if (this.isSetting) {
			update();
		}
	}

}
