package cn.cydatix.t.components;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import cn.cydatix.t.domain.Group;
import cn.cydatix.t.domain.User;
import cn.cydatix.t.tool.HomeTempItem;
import cn.cydatix.t.tool.LocationTools;
import cn.cydatix.t.tool.PreferenceUtil;
import cn.cydatix.t.tool.ThemeTools;
import cn.cydatix.t.tool.Tools;
import cn.cydatix.t.tool.WeatherTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Application object: holds the logged-in accounts and the app-wide state the screens share.
 */
public class WeiBoApplication extends Application {
	// The logged-in cmcc and sina accounts, null when logged out
	public static User user;
	public static User sinauser;
	// true: the sina account is current; false: the cmcc account
	public static Boolean currentSinaOrCmcc = false;

	public static Context APP_CONTEXT;
	// cn.cydatix.t_preferences, the file that Tools.storeSet* also write
	public static SharedPreferences APP_PREFERENCE;
	public static ThemeTools themeTools;
	public static LocationTools locationTools;
	// Created by LocationTools on the first fix
	public static WeatherTools weatherTools;

	public static int screenWidth;
	public static int screenHeight;
	public static float DENSITY;
	public static int densityDpi;
	public static int statusHeight;
	public static int HOME_ITEM_HEIGHT;
	public static float fontsize;

	public static String VERSION;
	public static int VERSION_CODE;
	public static String SHOW_VERSION;
	public static String UUID;

	public static String upgradeURL;
	public static String upgradeMSG;
	public static String upgradeForce;
	public static int upgradeSize;

	public static String mobile;
	public static String password;

	public static boolean SoundStyle = true;
	public static boolean ShakeStyle = true;
	public static int year;
	public static int month;
	// How many statuses a timeline reads from the local cache
	public static int weibocount = 20;
	public static String srcPath;
	public static String savePath;
	public static String space = "          ";

	public ArrayList<Group> groupList = new ArrayList<Group>();
	public ArrayList<Group> sinaGroupList = new ArrayList<Group>();
	public List<String> topicList = new ArrayList<String>();
	// Emotion name such as "[name]" to its drawable id
	public HashMap<String, Integer> emotionHashMap = new HashMap<String, Integer>();
	public HashMap<String, Integer> SinaemotionHashMap = new HashMap<String, Integer>();
	public HomeTempItem homeItem = new HomeTempItem();
	public int feedShowMode = 0;
	public int headImageSize = 32;
	public boolean isCompressImage = true;
	public boolean isAutoLogin = false;
	public int phoneMobileSDKVersion = Build.VERSION.SDK_INT;
	public Bitmap cacheBitmap;
	public NotificationManager manager;

	public Handler homeHandler;
	public Handler privateMsgHandler;
	public Handler atMessageHandler;
	public Handler commentMessageHandler;
	public Handler myDataHandler;

	// State of the client update download
	public Handler downloadHandler;
	public Handler notifyhandler;
	public boolean downloadStopFlag = false;
	public int sumSize;
	public int currentSize;
	public int rate;
	public boolean notify_exceptionflag = false;
	public boolean notify_stopflag = false;
	public boolean notify_succeflag = false;

	@Override
	public void onCreate() {
		super.onCreate();
		APP_CONTEXT = this;
		APP_PREFERENCE = PreferenceManager.getDefaultSharedPreferences(this);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		DENSITY = dm.density;
		densityDpi = dm.densityDpi;

		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			VERSION = info.versionName;
			VERSION_CODE = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		HOME_ITEM_HEIGHT = PreferenceUtil.getValue("home_item_height", 0);
		fontsize = Tools.getFontSize(this);
		SoundStyle = APP_PREFERENCE.getBoolean("SoundStyle", true);
		ShakeStyle = APP_PREFERENCE.getBoolean("ShakeStyle", true);

		themeTools = new ThemeTools(this);
		// The first fix also fetches the weather
		locationTools = new LocationTools(this);
		locationTools.start();
	}

	/**
	 * The logged-in accounts' user ids as SQL literals for "in(...)", e.g. "'12','34'"; null when
	 * no account is logged in.
	 */
	public static String getUserIdIteratorstr() {
		List<String> ids = new ArrayList<String>();
		if (user != null && user.userId != null) {
			ids.add(user.userId);
		}
		if (sinauser != null && sinauser.userId != null) {
			ids.add(sinauser.userId);
		}
		if (ids.size() == 0) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for (String id : ids) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append("'").append(id).append("'");
		}
		return sb.toString();
	}
}
