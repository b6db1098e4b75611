package cn.cydatix.t.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.cydatix.t.components.WeiBoApplication;

/**
 * Background service started by every screen (BaseActivity/BasicActivity) and stopped on a full
 * exit. gService is the context that notices use while it runs.
 */
public class MicroblogService extends Service {
	public static MicroblogService gService = null;
	// Both accounts have new messages; TitleNotify then rings for one of them only
	public static boolean bothNew = false;
	public WeiBoApplication app;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		gService = this;
		app = (WeiBoApplication) getApplication();
	}

	@Override
	public void onDestroy() {
		gService = null;
		super.onDestroy();
	}
}
