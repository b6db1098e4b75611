/*
 * Runs at launch, shows a splash image, then moves on to the next screen. onCreate first clears
 * app data when the installed version code differs from the stored one, and records today's date
 * next to the date an update notice was last shown. It then calls newVersion, whose asynchronous
 * callback shows an update notice at most once per calendar day, or at once when the real-exit
 * flag is set. Unless this is a duplicate "forStruct" launch, it starts the message service and
 * prunes the cache directory on a worker thread. It then picks a date-limited custom image or the
 * bundled one. splashHandler opens the guide or home screen after the delay, and onDestroy cancels
 * that pending step.
 */
package cn.cydatix.t;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;

import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.messageaoi.MessageServiceAoi;
import cn.cydatix.t.msg.VersionUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.NotifyUtile;
import cn.cydatix.t.tool.PreferenceUtil;
import cn.cydatix.t.tool.Tools;
import cn.cydatix.t.ui.GuideActivity;
import cn.cydatix.t.ui.WeiboHomeActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SplashActivity extends BasicActivity {
	private static final int UI_EVENT_SPLASH = 0;
	/**
	 * Delay in milliseconds before splashHandler leaves the splash; 2000 gives two seconds.
	 */
	private static final int SPLASH = 2000;
	/**
	 * Holds the instance that got past the "forStruct" check. A later launch with that extra
	 * closes at once while this is non-null, unless it is the root of its task.
	 */
	public static SplashActivity activity = null;
	private SimpleHttpEngine sengine = SimpleHttpEngine.instance();
	
	/**
	 * Set by notifyUpdate once a notice has been posted; being static, it keeps its value for the
	 * whole process.
	 */
	public static boolean isUpgradeNotify = false;
	/**
	 * Date of the last update notice, loaded from preferences in onCreate with a 1-based month;
	 * the default 0 is lower than any real year, so an install that has never stored a date gets a
	 * notice on the first check.
	 */
	private static int useYear = 0;
	private static int useMonth = 0;
	private static int useDay = 0;
	/**
	 * Today's date with a 1-based month, filled in onCreate before newVersion so the callback
	 * always has values to compare against.
	 */
	private int nowYear = 0;
	private int nowMonth = 0;
	private int nowDay = 0;
	
	private Bitmap bitmap;
	
	// True when now lies between begin and end; dates that cannot be parsed count as outside.
	private boolean checkDate(String begin,String end){
		// Returns false when either bound is null or cannot be parsed.
		boolean isInDate = false;
		if(begin != null && end != null){
			// The pattern replaces the locale's default format. The end bound parses to midnight
			// at the start of its day, so any later moment on the end day already counts as
			// outside.
			SimpleDateFormat dateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
			dateFormat.applyPattern("yyyy-MM-dd");
			Date beginDate = null,endDate = null;
			try {
				beginDate = dateFormat.parse(begin);
				endDate = dateFormat.parse(end);
				long beginInMill = beginDate.getTime();
				long endInMill = endDate.getTime();
				long nowInMill = Calendar.getInstance().getTimeInMillis();
				if(beginInMill <= nowInMill && endInMill >= nowInMill){
					isInDate = true;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return isInDate;
	}
	
	/**
	 * Runs on its own thread so the directory walk does not hold up onCreate. Pruning happens only
	 * once the cache directory holds 2000 or more entries.
	 */
	private void checkTheCacheDir()
	{
		Thread thread = new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				String path = Tools.getCacheDir(null);
				if (path != null)
				{
					File file = new File(path);
					if(file!=null&&file.list()!=null&&file.list().length>=2000){
						deleteFile(file);
					}
				}
			}

		};
		
		thread.start();
	}
	
	/**
	 * Recurses into every subdirectory and deletes the plain files it finds at any depth; the
	 * directories themselves are walked but not passed to delete.
	 */
	private void deleteFile(File file){ 
		if (file.isDirectory()) { 
			File[] files = file.listFiles(); 
			for (int i = 0; i < files.length; i++) { 
				File f = files[i]; 
				deleteFile(f); 
			} 
		} else { 
			file.delete(); 
		} 
	} 
	
	/**
	 * Created with the no-argument constructor on the main thread, so it runs on the main looper.
	 * UI_EVENT_SPLASH opens GuideActivity on first install, after marking the install as handled,
	 * and WeiboHomeActivity otherwise. The call to finish then takes the splash off the back
	 * stack.
	 */
	private Handler splashHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UI_EVENT_SPLASH:
				Intent intent = new Intent();

				if (Tools.isFirstInstall()){
					intent.setClass(SplashActivity.this, GuideActivity.class);
					Tools.settingFirstInstall();
				}else{
					intent.setClass(SplashActivity.this, WeiboHomeActivity.class);
				}

				startActivity(intent);
				
				finish();
				break;
			}
		}
	};
	
	/**
	 * Sends the version request; failures are only logged and thrown exceptions are printed. In
	 * onSuccess, only a non-empty url leads anywhere. A set real-exit flag forces a notice and
	 * clears the flag. Otherwise the stored date is compared with today by year, then month, then
	 * day, and a notice is shown only when it is earlier. Example: stored month 3 and day 10,
	 * today month 3 and day 10 gives no notice; today day 11 gives one.
	 */
	public void newVersion(){
		VersionUser.Request version = new VersionUser.Request("cmcc");
		try {
			sengine.sendRequest(TypeDefine.MODULE_CMCC, false, TypeDefine.MSG_VERSION, version, new SimpleHttpSessionCallback() {
				@Override
				public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
					VersionUser.Respond ver = (VersionUser.Respond)resObj;
					if(ver.url != null && !ver.url.equals("")){
						if(PreferenceUtil.getRealExit(false)){
							notifyUpdate(ver);
							PreferenceUtil.setRealExit(false);
						}else {
							if (useYear < nowYear) {
								notifyUpdate(ver);
							}else if(useYear == nowYear){
								if(useMonth < nowMonth){
									notifyUpdate(ver);
								}else if(useMonth == nowMonth){
									if(useDay < nowDay){
										notifyUpdate(ver);
									}
								}
							}
						}
					}
				}

				@Override
				public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj, int customErrorCode, String customErrorDesc) {
					Log.i("0715", "version_update_false");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores today's date before notifying, with a 1-based month so it matches nowMonth. Later
	 * checks on the same day then find useDay equal to nowDay and skip the notice.
	 */
	public void notifyUpdate(VersionUser.Respond ver){
		isUpgradeNotify = true;
		
		Calendar calendar = Calendar.getInstance();
		PreferenceUtil.setValue(PreferenceUtil.use_Year, calendar.get(Calendar.YEAR));
		PreferenceUtil.setValue(PreferenceUtil.use_Month, calendar.get(Calendar.MONTH)+1);
		PreferenceUtil.setValue(PreferenceUtil.use_Day, calendar.get(Calendar.DAY_OF_MONTH));
		
		NotifyUtile.notifyUpdate(ver);
	}
	
	@Override
	public void onCreate(Bundle bundle) {
		setTheme(R.style.StyleSMicroTheme);
		super.onCreate(bundle);		
		
		PackageManager pm = this.getPackageManager();
		// Stays 0 if the package lookup fails.
		int versionCode = 0;
		try {
			versionCode = pm.getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// Cleanup runs whenever the stored code differs, which includes a first run with the
		// default 0. The new code is written afterwards, so cleanup happens once per installed
		// version.
		if(PreferenceUtil.getValue("cache_version", 0)!=versionCode){
			Tools.cleanApplicationData(this);
			PreferenceUtil.setValue("cache_version", versionCode);
		}
	
		Tools.initWeiboApplication(this);
		
		Calendar calendar = Calendar.getInstance();
		nowYear = calendar.get(Calendar.YEAR);
		nowMonth = calendar.get(Calendar.MONTH)+1;
		nowDay = calendar.get(Calendar.DAY_OF_MONTH);
		
		useYear = PreferenceUtil.getValue(PreferenceUtil.use_Year, 0);
		useMonth = PreferenceUtil.getValue(PreferenceUtil.use_Month, 0);
		useDay = PreferenceUtil.getValue(PreferenceUtil.use_Day, 0);
		
		// Called before the forStruct check, so even a launch that finishes at once still requests
		// version information.
		newVersion();
		
		// A launch finishes at once only when it carries the forStruct extra, an earlier instance
		// is recorded, and it is not its task's root; all three must hold.
		if (getIntent().getBooleanExtra("forStruct", false) && activity != null && !isTaskRoot()) {
			finish();
		} else {			
			activity = this;
			
			startService(new Intent(SplashActivity.this, MessageServiceAoi.class));
			
			checkTheCacheDir();
			
			String version = null;
			try {
				version = getPackageManager().getPackageInfo("cn.cydatix.t", 0).versionName;
				PreferenceUtil.checkVersion(version);
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			  
			setContentView(R.layout.splash);

			goneTitle();
			
			// A custom image is used only when a path is stored, today falls within its begin and
			// end dates, and the file exists. If decoding yields null, the check at 260 falls back
			// to splash0.
			LinearLayout ll = (LinearLayout)findViewById(R.id.line_splash);
			String path = PreferenceUtil.getValue("splash_path", null);
			if(path != null){
				String begin = PreferenceUtil.getValue("splash_begin", null);
				String end = PreferenceUtil.getValue("splash_end", null);
				if(checkDate(begin, end)){
					File file = new File(path);
					if(file.exists()){
						try {
							FileInputStream in = new FileInputStream(file);
							try {
								bitmap = BitmapFactory.decodeStream(in);
							} finally {
								Tools.closeQuietly(in);
							}
						} catch (FileNotFoundException e) {
							bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.splash0);	
							e.printStackTrace();
						}
					}else {
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.splash0);	
					}					
				}				
			}
			if(bitmap == null){
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.splash0);	
			}
			if(ll != null){
				ll.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}
			
			// onDestroy removes this message, so a splash that is closed early does not go on to
			// start the next screen.
			Message msg = new Message();
			msg.what = UI_EVENT_SPLASH;
			splashHandler.sendMessageDelayed(msg, SPLASH);
			
			Tools.setInitInterface(this);
		}
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		splashHandler.removeMessages(UI_EVENT_SPLASH);
		Tools.addshortcut(this);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		} 
	}
}
