/*
 * Collects static helpers that the client's screens call for images, files, preferences, dates,
 * network state, feed text, long-press feed menus and account bookkeeping. Several of these
 * helpers share state held in static fields. The long-press menu builders store the feed list and
 * position in feedList and homePosition, and their click listeners and setLocalBlog read them back
 * later. WeiBoApplication.currentSinaOrCmcc and its two static users pick which account's session
 * id and request module a call uses. Server calls go through SimpleHttpEngine with anonymous
 * callbacks, which update PreferenceUtil or application lists and, for some calls, invoke a named
 * public method on the calling context by reflection. A collected feed is remembered under the key
 * built by collectWeiboID, so marking, unmarking and menu labels all depend on that key staying
 * the same.
 */
package cn.cydatix.t.tool;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.icu.util.ChineseCalendar;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.SplashActivity;
import cn.cydatix.t.cache.CacheTools;
import cn.cydatix.t.cache.InterfaceObj;
import cn.cydatix.t.components.BaseActivity;
import cn.cydatix.t.components.HomeAdapter;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.components.home.HomeItemEntity;
import cn.cydatix.t.components.newFirst.NewFirstPageLaucherItem;
import cn.cydatix.t.domain.Feed;
import cn.cydatix.t.domain.Group;
import cn.cydatix.t.domain.Metion;
import cn.cydatix.t.domain.PinyinBoj;
import cn.cydatix.t.domain.TextClickSpan;
import cn.cydatix.t.domain.User;
import cn.cydatix.t.mhttp.HttpRequesRunable;
import cn.cydatix.t.mhttp.ImageClientCountPoolForThead;
import cn.cydatix.t.msg.AddFavUser;
import cn.cydatix.t.msg.DelFavUser;
import cn.cydatix.t.msg.DeleteWeiboUser;
import cn.cydatix.t.msg.FriendCreateUser;
import cn.cydatix.t.msg.FriendDestroyUser;
import cn.cydatix.t.msg.GroupUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.newfirst.NewFirstSqlHelper;
import cn.cydatix.t.ui.BlogContentActivity;
import cn.cydatix.t.ui.CollectActivity;
import cn.cydatix.t.weibolive.AddMoudlesAdapater;

import com.android.json.stream.JsonObjectReader;
import com.android.json.stream.JsonReader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tools {
	/**
	 * Shared formatters for the timestamp helpers: hm gives the time after the "今天"/"昨天" prefixes,
	 * md gives dates within the year and ymd gives older dates. SimpleDateFormat is not
	 * synchronized, so concurrent use of these shared instances from several threads needs outside
	 * coordination.
	 */
	public static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public static SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
	public static SimpleDateFormat md = new SimpleDateFormat("MM-dd HH:mm");
	public static SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Screen width in pixels. It stays null until the first getScreenWidth call and is then reused
	 * by every later call.
	 */
	public static Integer screenWidth;

	/**
	 * Matches "@" followed by one or more CJK ideographs, word characters or hyphens, so a mention
	 * ends at the first space or punctuation mark; sinaATGet drops the "@" to get the name.
	 */
	public static final Pattern AT_PATTERN = Pattern
			.compile("@[\\u4e00-\\u9fa5\\w\\-]+");

	/**
	 * Set by the list-based getHomeLongClick overloads and read when a menu item is clicked and in
	 * setLocalBlog. Any later menu build replaces both values, so the click handlers act on
	 * whatever was stored last.
	 */
	public static List<Feed> feedList;
	/**
	 * Index into feedList of the feed whose menu was opened; it is only meaningful together with
	 * feedList.
	 */
	public static int homePosition;

	/**
	 * Bitmap 转为byte
	 * 
	 * @param bitmap
	 * @return
	 */
	public static byte[] bitmapToPNGBytes(Bitmap bitmap) {
		// For PNG the quality argument of 100 is ignored because the format is lossless; the whole
		// bitmap is encoded into memory.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 保存用户ID
	 */
	public static void saveUserId(Context context, String userid) {
		// Each call writes the single key "userId" in a preferences file also named "userId",
		// replacing any earlier value; commit writes synchronously.
		SharedPreferences pres = context.getSharedPreferences("userId",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pres.edit();
		editor.putString("userId", userid);
		editor.commit();
	}

	/**
	 * 文件存储图片
	 */
	public static Boolean saveDataToFile(String currentDir, String currentFile,
			byte[] imgData) {
		// currentDir and currentFile are joined by plain concatenation, so currentDir must end
		// with a path separator or the file lands beside the directory with a merged name.
		FileOutputStream fileOps = null;
		Boolean booleans = false;
		File currentDirFile = new File(currentDir);
		// mkdirs creates any missing parent directories and does nothing if they already exist;
		// its result is not checked, so a failure shows up as the exception below.
		currentDirFile.mkdirs();
		try {
			File saveFile = new File(currentDir + currentFile);
			fileOps = new FileOutputStream(saveFile);
			fileOps.write(imgData);
			fileOps.flush();
			// The result becomes true only after write and flush succeed; a failure while closing
			// sets it back to false.
			booleans = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fileOps != null) {
					fileOps.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				booleans = false;
			}
		}
		return booleans;
	}

	/** 创建圆角的bitmap */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float round) {
		// Draws an opaque rounded rectangle onto a transparent canvas the size of the source, then
		// draws the source with SRC_IN so its pixels survive only where the mask was painted; the
		// mask colour is never visible, only its alpha matters.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = round;
		paint.setAntiAlias(true);
		// Clears the new bitmap to fully transparent so that the area outside the rounded corners
		// stays empty after compositing.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// SRC_IN must be set after the mask is drawn and before the source is drawn; setting it
		// earlier would clip the mask itself to an empty canvas.
		paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Bitmap 转为byte
	 * 
	 * @param bitmap
	 * @return
	 */
	public static byte[] bitmapToJPEGBytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG at quality 80 drops transparency and loses some detail, which gives smaller output
		// than bitmapToPNGBytes.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		return baos.toByteArray();
	}

	/**
	 * 保存用户ID 同时保存其定位服务状态
	 */
	public static void saveUserLocationServiceStatus(Context context,
			String userid, boolean status) {
		// The preferences file is named after the user id, so each user keeps a separate
		// locationService flag in a separate file.
		SharedPreferences pres = context.getSharedPreferences(userid,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pres.edit();
		editor.putBoolean("locationService", status);
		editor.commit();
	}

	/**
	 * 从本地文件或者内存卡获取Object
	 */
	public static byte[] getDataFromFile(String currentDir, String currentFile) {
		// Returns null when the file is missing or has length 0, and also when the read throws;
		// otherwise returns a buffer sized to the file length.
		byte[] data = null;
		String fileLocation = currentDir + currentFile;
		File getFile = new File(fileLocation);
		FileInputStream fileIps;
		int length;
		try {
			fileIps = new FileInputStream(getFile);
			// The length is cast to int, so this assumes the file fits into a single byte array.
			length = (int) getFile.length();
			if (fileIps == null || length == 0) {
				closeQuietly(fileIps);
				return data;
			}
		} catch (FileNotFoundException e) {
			return data;
		}
		data = new byte[length];
		try {
			// A single read call fills the buffer; the byte count it returns is not checked.
			fileIps.read(data);
		} catch (IOException e) {
			e.printStackTrace();
			data = null;
		} finally {
			closeQuietly(fileIps);
		}
		return data;

	}

	/**
	 * Closes the stream when it is not null and prints any IOException instead of throwing it,
	 * which lets finally blocks close streams without nesting another try.
	 */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Scales each axis separately to reach the exact target size, so the aspect ratio changes when
	 * the two ratios differ. For example, a 200x100 source resized to 100x100 gives scaleWidth 0.5
	 * and scaleHeight 1.0.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		// 原始图片宽高
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// 计算宽 高缩放率
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 创建计算矩阵
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		// 生成新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);

		return resizedBitmap;
	}

	/**
	 * Same calculation as the int overload, but it takes float targets so that callers can pass
	 * computed sizes without rounding them first.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, float newWidth,
			float newHeight) {
		// 原始图片宽高
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// 计算宽 高缩放率
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 创建计算矩阵
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		// 生成新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);

		return resizedBitmap;
	}

	/**
	 * Turns an epoch-millisecond time into a relative label by counting whole minutes since then.
	 * With the clock at 10:30, a 09:00 post is 90 minutes old; that is under 10*60+30 = 630, so it
	 * reads "今天09:00". A post from 20:00 the day before is 870 minutes old, which is under
	 * (10+24)*60+30 = 2070, so it reads "昨天20:00".
	 */
	public static String getBlogTimestampFormat(long timestamp) {
		String formatTime = null;
		Long publishTime = Long.parseLong(timestamp + "");
		// 当前时间与博文发表时间的差,start的时间为博文发表时间
		Long start = System.currentTimeMillis() - publishTime;
		Date currentDay = new Date();
		long minutes = start / (1000 * 60);
		// Times in the future give a negative difference and fall into this case together with
		// posts less than a minute old.
		if (minutes <= 0) {
			formatTime = "刚刚";
		} else if (minutes <= 59) {
			formatTime = minutes + "分钟前";
		} else if (minutes < currentDay.getHours() * 60
				+ currentDay.getMinutes()) {
			formatTime = "今天" + hm.format(new Date(publishTime));
		} else if (minutes < (currentDay.getHours() + 24) * 60
				+ currentDay.getMinutes()) {
			formatTime = "昨天" + hm.format(new Date(publishTime));
		} else if (minutes < 525600 + currentDay.getMinutes()) {// 一年的分钟数
			formatTime = md.format(new Date(publishTime)) + "";
		} else {
			formatTime = ymd.format(new Date(publishTime));
			// Timestamp 0 formats to the epoch day, so that date is shown as an empty label
			// instead.
			if (formatTime.equals("1970-01-01")) {
				formatTime = "";
			}
		}
		return formatTime;
	}

	/**
	 * Labels a time in epoch milliseconds by its calendar day: "今天HH:mm", "昨天HH:mm", "MM-dd HH:mm"
	 * earlier in the same year, else "yyyy-MM-dd".
	 */
	public static String getBlogDatestampFormat(long timestamp) {
		// Compares calendar fields rather than elapsed time. A time from December 31 viewed on
		// January 1 is in another year, so it takes the first branch and is shown as "yyyy-MM-dd".
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timestamp);
		Date date = c.getTime();
		if (c.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			return ymd.format(date);
		}
		// Both dates are in the same year here, so the difference of their day-of-year values
		// counts calendar days; a future time gives a negative value and is formatted by md.
		int days = now.get(Calendar.DAY_OF_YEAR) - c.get(Calendar.DAY_OF_YEAR);
		if (days == 0) {
			return "今天" + hm.format(date);
		} else if (days == 1) {
			return "昨天" + hm.format(date);
		}
		return md.format(date);
	}

	/**
	 * Keeps everything up to and including the last underscore and appends a fixed 90x90 JPEG
	 * suffix. For example, "a/b_120x120.png" becomes "a/b_90x90.jpg". A URL without an underscore
	 * is returned unchanged, and null or empty input gives "".
	 */
	public static String renameImageUrl(String url) {
		if (url == null || url.equals("")) {
			return "";
		}
		int index = url.lastIndexOf("_");
		if (index != -1) {
			String newUrl = url.substring(0, index + 1);
			newUrl = newUrl + "90x90" + ".jpg";
			return newUrl;
		}
		return url;
	}

	/**
	 * Creates the directory if it is missing, then returns the names of its direct children in the
	 * order File.list gives them. If listing fails and the result is null, the resulting exception
	 * is caught and the method returns null.
	 */
	public static Vector getChildrenFile(String currentDir) {
		Vector strVector = new Vector();
		String[] childname;
		File tempfile;
		int i, j;
		try {
			tempfile = new File(currentDir);
			tempfile.mkdirs();
			childname = tempfile.list();
			i = childname.length;
			for (j = 0; j < i; j++) {
				strVector.add(childname[j]);
			}
			return strVector;
		} catch (Exception e) {
			strVector = null;
		}
		return strVector;
	}

	/**
	 * 缓存文件名。
	 * 
	 * @param source
	 * @return
	 */
	public static String getImageFileName(String source) {
		// Returns the last path segment up to its first dot. For example, "dir/photo.big.jpg"
		// gives "photo". The segment must contain a dot. The text "null", in any letter case, is
		// treated like missing input and gives "".
		if (source == null || source.equals("")
				|| "null".equalsIgnoreCase(source)) {
			return "";
		}
		String imageName = source.substring(source.lastIndexOf("/") + 1);
		int index = imageName.indexOf(".");
		return imageName.substring(0, index);
	}

	/**
	 * 转换byte结合至 Bitmap
	 * 
	 * @param b
	 * @return
	 */
	public static SoftReference<Bitmap> bytesToBitmap(byte[] b,
			BitmapFactory.Options options, boolean isCompress) {
		Bitmap bitmap = null;
		// b must not be null. An empty array gives null without attempting to decode.
		if (b.length != 0) {
			try {
				// The caller's options, for example inSampleSize, are applied only when isCompress
				// is true; otherwise the image is decoded at full size.
				if (isCompress) {
					bitmap = BitmapFactory.decodeByteArray(b, 0, b.length,
							options);
				} else {
					bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
				}
			} catch (OutOfMemoryError e) {
				if (bitmap != null) {
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
						System.gc();
						bitmap = null;
					}
				}
				e.printStackTrace();
				return null;
			}
			if (bitmap != null) {
				// The bitmap is wrapped in a SoftReference, so the garbage collector may clear it
				// under memory pressure and callers must check get() for null.
				return new SoftReference<Bitmap>(bitmap);
			}
		}
		return null;
	}

	/**
	 * If the network is cmwap return 2, if other mobile network return 3,if there is no
	 * network return 0,if there is Wi-Fi return 1
	 * 
	 * @param context
	 * @return
	 */
	public static int isNetworkAvailable(Context context) {
		// The first CONNECTED entry that is Wi-Fi or mobile decides the result; connected entries
		// of other types are skipped, and 0 is returned when none qualifies or no
		// ConnectivityManager is available.
		int net = 0;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
		} else {
			NetworkInfo[] infos = cm.getAllNetworkInfo();
			if (infos != null) {
				for (int i = 0; i < infos.length; i++) {
					if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
						NetworkInfo netWorkInfo = infos[i];
						if (netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) { // WIFI
							return 1;
						} else if (netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
							String apn = netWorkInfo.getExtraInfo();
							// Only the APN names "cmwap" and "cmwap:gsm", compared without regard
							// to case, give 2; any other mobile APN, including a null one, gives
							// 3.
							if (!"cmwap".equalsIgnoreCase(apn)
									&& !"cmwap:gsm".equalsIgnoreCase(apn)) { // NET
								return 3;
							} else { // WAP
								return 2;
							}
						}
					}
				}
			}
		}
		return net;
	}

	// 存储float类型数据
	public static void storeSetFloat(Context context, String name, float value) {
		// Float settings live in cn.aspire.cmcc_preferences, which getFontSize reads. The boolean,
		// long and int setters write to cn.cydatix.t_preferences. Each value must be read back from
		// the file it was written to.
		SharedPreferences pres = context.getSharedPreferences(
				"cn.aspire.cmcc_preferences", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pres.edit();
		editor.putFloat(name, value);
		editor.commit();
	}

	/**
	 * Reads the float "fontSizeSetting" written by storeSetFloat and falls back to 16 when the key
	 * is absent or stored with another type, since getFloat then throws and the exception is
	 * caught.
	 */
	public static float getFontSize(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"cn.aspire.cmcc_preferences", Activity.MODE_PRIVATE);
		float fontSize = 16;
		try {
			fontSize = sharedPreferences.getFloat("fontSizeSetting", 16);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fontSize;
	}

	/**
	 * 等待框。并创建Dialog
	 */
	public static Dialog createProgressDialog(Activity activity) {
		// Uses the custom dialog style and the load_data layout; it can be cancelled with the back
		// key, so callers must be ready for the dialog to be dismissed early.
		Dialog dialog = new Dialog(activity, R.style.dialog);

		dialog.setContentView(R.layout.load_data);
		dialog.setCancelable(true);
		return dialog;
	}

	/**
	 * progress使用的dialog
	 * 
	 * @param activity
	 * @param msg
	 * @return
	 */
	public static Dialog createNormalProgressDialog(Activity activity,
			String msg) {
		// Builds the same dialog as the one-argument createProgressDialog.
		Dialog dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(R.layout.load_data);
		dialog.setCancelable(true);
		return dialog;
	}

	/**
	 * progress使用的dialog
	 * 
	 * @param activity
	 * @param msg
	 * @return
	 */
	public static Dialog createProgressDialog(Activity activity, String msg) {
		// Unlike the one-argument version, this uses the platform ProgressDialog, so msg is shown
		// as text inside the dialog.
		ProgressDialog dialog = new ProgressDialog(activity, R.style.dialog);
		dialog.setMessage(msg);
		dialog.setCancelable(true);
		return dialog;
	}

	/**
	 * 从本地文件获取Object
	 * 
	 * @param fileLocation
	 * @return
	 */
	public static byte[] getDataFromFile(String fileLocation) {
		// Same read logic as the two-argument getDataFromFile, taking a full path: null when the
		// file is missing, empty or unreadable.
		byte[] data = null;
		File getFile = new File(fileLocation);
		FileInputStream fileIps;
		int length;
		try {
			fileIps = new FileInputStream(getFile);
			length = (int) getFile.length();
			if (fileIps == null || length == 0) {
				closeQuietly(fileIps);
				return data;
			}
		} catch (FileNotFoundException e) {
			return data;
		}
		data = new byte[length];
		try {
			fileIps.read(data);
		} catch (IOException e) {
			e.printStackTrace();
			data = null;
		} finally {
			closeQuietly(fileIps);
		}
		return data;
	}

	/**
	 * 登陆 转跳
	 */
	public static boolean toSplash(BaseActivity context, User user) {
		// A missing user opens SplashActivity and finishes the caller, so callers should stop
		// their own setup as soon as this returns false.
		if (user == null) {
			Intent splashintent = new Intent();
			splashintent.setClass(context, SplashActivity.class);
			context.startActivity(splashintent);
			context.finish();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 自定义消息提示
	 */
	public static void mytoast(Activity context, String text, int height) {
		// Builds a toast from the toast_define layout, with the text parsed as HTML so that colour
		// tags such as those from showDragToast take effect.
		try {
			LayoutInflater inflater = LayoutInflater.from(context);
			View layout = inflater.inflate(R.layout.toast_define,
					(ViewGroup) context.findViewById(R.id.toastlineid));
			TextView textView = (TextView) layout
					.findViewById(R.id.toasttextid);
			textView.setText((Html.fromHtml(text)));
			Toast toast = new Toast(context);
            toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout);
			// height is the vertical offset in pixels from the top of the screen.
			toast.setGravity(Gravity.TOP, 0, height);
			toast.show();
		} catch (Exception e) {

		}
	}

	/**
	 * Stored per user in a preferences file whose name ends with the user id, under key "Auten";
	 * getAutentific reads it back with default 0.
	 */
	public static void setAutentific(Context context, int authentification,
			String userId) {
		SharedPreferences autentific = context.getSharedPreferences(
				"setAutentific" + userId, context.MODE_PRIVATE);
		SharedPreferences.Editor autenticEditor = autentific.edit();
		autenticEditor.putInt("Auten", authentification);
		autenticEditor.commit();
	}

	/**
	 * 返回微博的HTML标签处理后的内容
	 */
	public static String getFeedContent(Feed feed, boolean hidden) {

		// Delegates with hiddenSource false, so the source feed is not appended.
		return getFeedContent(feed, hidden, false);
	}

	/**
	 * 返回微博的HTML标签处理后的内容,hiddenSource=true时附加源微博内容
	 */
	public static String getFeedContent(Feed feed, boolean hidden,
			boolean hiddenSource) {
		StringBuffer sb = new StringBuffer();
		// The image tag openings and closings are turned into spaces before HTML parsing, so the
		// image URL stays in the text instead of being dropped as a tag.
		sb.append(Html.fromHtml((feed.getText().replaceAll("<IMG src='", " "))
				.replaceAll("'>", " ")));
		if (feed.thumbnail_pic != null && !"".equals(feed.thumbnail_pic)) {
			sb.append("\n").append("图片:").append(feed.thumbnail_pic);
		}
		// The source is added through the two-argument overload, which passes false, so only one
		// level of forwarding is appended after the "||" separator.
		if (hiddenSource && feed.root != null) {
			sb.append("||");
			sb.append(getFeedContent(feed.root, true));
		}

		return sb.toString();
	}

	/**
	 * 取源微博内容
	 */
	public static String getFeedForwardContent(Feed feed, boolean hidden) {
		// Builds the text of the forwarded source feed, or "" when there is none. Here the image
		// markers are removed outright rather than replaced with spaces, and "||" separates the
		// text from the image line.
		StringBuffer sb = new StringBuffer();
		Feed rootFeed = feed.root;
		if (feed.root != null) {
			sb.append(Html.fromHtml((rootFeed.getText()
					.replaceAll("<IMG src='", "")).replaceAll("'>", "")));
			if (rootFeed.thumbnail_pic != null
					&& !"".equals(rootFeed.thumbnail_pic)) {
				sb.append("||");
				sb.append("\n").append("图片:").append(rootFeed.thumbnail_pic);
			}
		}
		return sb.toString();
	}

	/** 短信分享 */
	public static void smsShare(Context context, Feed feed) {
		// The smsto: URI has no recipient, so the messaging app opens with only the body filled
		// in.
		Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		smsIntent.putExtra("sms_body", getFeedContent(feed));
		context.startActivity(smsIntent);
	}

	/*
	 * 获取转发的内容
	 */
	public static String getFeedContent(Feed feed) {
		// Builds "nickname:text", an optional image line and a newline. For a forward, it then
		// adds "转自于:" and the source text, or a deleted notice when the source text is null or
		// empty.
		StringBuffer sb = new StringBuffer();
		String rawContent = feed.getText().replaceAll("<IMG src='", " ")
				.replaceAll("'>", " ");
		sb.append(feed.nickname).append(":").append(Html.fromHtml(rawContent));
		if (feed.thumbnail_pic != null && !"".equals(feed.thumbnail_pic)) {
			sb.append("\n").append("图片:").append(feed.thumbnail_pic);

		}
		sb.append("\n");
		if (feed.root != null) {
			if (feed.root.getText() != null
					&& !"".equals(feed.root.getText())) {
				sb.append("转自于:").append("\n");
				sb.append(getFeedForwardContent(feed));
			} else {
				sb.append("\n").append("该微博已被删除!");

			}

		}
		return sb.toString();
	}

	/**
	 * 转发微博 取源微博内容
	 */
	public static String getFeedForwardContent(Feed feed) {
		// Same as the two-argument getFeedForwardContent but without the "||" separator, so the
		// image line follows the source text directly.
		StringBuffer sb = new StringBuffer();
		Feed rootFeed = feed.root;
		if (feed.root != null) {
			sb.append(Html.fromHtml((rootFeed.getText()
					.replaceAll("<IMG src='", "")).replaceAll("'>", "")));
			if (rootFeed.thumbnail_pic != null
					&& !"".equals(rootFeed.thumbnail_pic)) {
				sb.append("\n").append("图片:").append(rootFeed.thumbnail_pic);
			}
		}
		return sb.toString();
	}

	/** 储存boolean类型数据 */
	public static void storeSetBoolean(Context context, String name,
			Boolean value) {
		// Boolean, long and int settings share one preferences file, so the same key name written
		// with two different types overwrites the earlier value.
		SharedPreferences pres = context.getSharedPreferences(
				"cn.cydatix.t_preferences", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pres.edit();
		editor.putBoolean(name, value);
		editor.commit();
	}

	/** 储存Long类型数据 */
	public static void storeSetLong(Context context, String name, Long value) {
		SharedPreferences pres = context.getSharedPreferences(
				"cn.cydatix.t_preferences", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pres.edit();
		editor.putLong(name, value);
		editor.commit();
	}

	/** 储存Int类型数据 */
	public static void storeSetInt(Context context, String name, int value) {
		SharedPreferences pres = context.getSharedPreferences(
				"cn.cydatix.t_preferences", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pres.edit();
		editor.putInt(name, value);
		editor.commit();
	}

	/**
	 * Returns 0 when nothing was stored for this user.
	 */
	public static int getAutentific(Context context, String userId) {
		SharedPreferences autentific = context.getSharedPreferences(
				"setAutentific" + userId, context.MODE_PRIVATE);
		int authen = autentific.getInt("Auten", 0);
		return authen;
	}

	public static String pregHtml(String pregstr) {
		// A lazy match removes each tag and the "+" joins adjacent tags into one match. For
		// example, "<b>hi</b>" becomes "hi". Strings of zero or one character are returned
		// unchanged, and null input throws.
		String mat = "(<.*?>)+";
		if (pregstr.length() > 1) {
			String s2 = pregstr;
			Pattern p = Pattern.compile(mat, Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(s2);
			s2 = m.replaceAll("").toString();
			return s2;
		} else {
			return pregstr;
		}
	}

	/**
	 * The positive button opens the system wireless settings; the negative button removes managed
	 * dialog 330, which only works if the activity showed this dialog under that id.
	 */
	public static AlertDialog getNetWorkDialog(final Activity context) {
		return new AlertDialog.Builder(context)
				.setTitle(R.string.notice_message)
				.setMessage(R.string.apn_set)
				.setPositiveButton(R.string.alert_dialog_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// 网络设置
								context.startActivity(new Intent(
										Settings.ACTION_WIRELESS_SETTINGS));
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								context.removeDialog(330);

							}
						}).create();
	}

	/**
	 * 收藏微博
	 */
	public static void collectWeibo(SimpleHttpEngine sengine,
			final Context context, final String sid, final String feedId,
			int moduleType) {
		// sid and feedId go into the add-favourite request; moduleType chooses the server side,
		// with 1 and 2 used by the menu code depending on currentSinaOrCmcc.
		AddFavUser.Request addFavRequest = new AddFavUser.Request(sid,
				feedId);

		try {
			sengine.sendRequest(moduleType, false, TypeDefine.MSG_ADD_FAV,
					addFavRequest, new SimpleHttpSessionCallback() {
						@Override
						public void onSuccess(int msgModule, Object[] msgID,
								Object resObj) {
							// Records the mark under this account's key before notifying the
							// screen, so a menu built after this callback offers cancel-collect.
							PreferenceUtil.setValueNoThread(
									Tools.collectWeiboID(feedId), true);
							try {
								// Looks up a public method collectsuccess(String) on the calling
								// context by reflection. Contexts without it just print the
								// exception, so the toast still appears.
								Class.forName(context.getClass().getName())
										.getMethod("collectsuccess",
												String.class)
										.invoke(context, feedId);
							} catch (Exception e) {
								e.printStackTrace();
							}
							Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onFailure(int msgModule, Object[] msgID,
								int status, Object reqObj,
								int customErrorCode, String customErrorDesc) {
							try {
								// Calls a public no-argument collectfail() on the context when it
								// exists, before the toast is shown.
								Class.forName(context.getClass().getName())
										.getMethod("collectfail").invoke(
												context);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Status 3 shows the already-collected toast; every other status shows
							// the generic failure toast.
							if (status == 3) {
								Toast.makeText(context, "已经收藏",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, "收藏失败",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消微博收藏
	 */
	public static void cananlCollect(final Context context,
			final String feedId) {
		// The session id and module both follow currentSinaOrCmcc, so the account used for that
		// side must be logged in or reading sId throws.
		SimpleHttpEngine sengine = SimpleHttpEngine.instance();
		DelFavUser.Request delcollectRequest = new DelFavUser.Request(
				WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.sId
						: WeiBoApplication.user.sId, feedId);
		try {
			sengine.sendRequest(
					WeiBoApplication.currentSinaOrCmcc ? TypeDefine.MODULE_SINA
							: TypeDefine.MODULE_CMCC, false, TypeDefine.MSG_DEL_FAV,
					delcollectRequest, new SimpleHttpSessionCallback() {
						@Override
						public void onSuccess(int msgModule, Object[] msgID,
								Object resObj) {
							// Clears this account's mark so that the next menu offers collect
							// again; unlike collectWeibo this uses setValue rather than
							// setValueNoThread.
							PreferenceUtil.setValue(
									Tools.collectWeiboID(feedId), false);
							Toast.makeText(context, "取消收藏成功",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFailure(int msgModule, Object[] msgID,
								int status, Object reqObj,
								int customErrorCode, String customErrorDesc) {
							// 取消收藏失败
							Toast.makeText(context, customErrorDesc,
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Cancels like the two-argument version, then asks the calling context to reload its list for
	 * item by reflection.
	 */
	public static void cananlCollect(final Context context,
			final String feedId, final BaseAdapter adapter,
			final HomeItemEntity item) {
		SimpleHttpEngine sengine = SimpleHttpEngine.instance();
		DelFavUser.Request delcollectRequest = new DelFavUser.Request(
				WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.sId
						: WeiBoApplication.user.sId, feedId);
		try {
			sengine.sendRequest(
					WeiBoApplication.currentSinaOrCmcc ? TypeDefine.MODULE_SINA
							: TypeDefine.MODULE_CMCC, false, TypeDefine.MSG_DEL_FAV,
					delcollectRequest, new SimpleHttpSessionCallback() {
						@Override
						public void onSuccess(int msgModule, Object[] msgID,
								Object resObj) {
							PreferenceUtil.setValue(
									Tools.collectWeiboID(feedId), false);
							Toast.makeText(context, "取消收藏成功",
									Toast.LENGTH_SHORT).show();
							try {
								// The context must declare a public
								// getInterfaceInfo(HomeItemEntity, String, String, String, int);
								// it is called with item.params and fixed values so that the
								// favourites list is fetched again without the removed feed.
								Class.forName(context.getClass().getName())
										.getMethod("getInterfaceInfo",
												HomeItemEntity.class,
												String.class, String.class,
												String.class, int.class)
										.invoke(context, item, "0",
												item.params, "0", 1);
							} catch (Exception e) {
								Log.i("0718", "**" + e.toString());
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int msgModule, Object[] msgID,
								int status, Object reqObj,
								int customErrorCode, String customErrorDesc) {
							// 取消收藏失败
							Toast.makeText(context, customErrorDesc,
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Long-press menu for a feed in a list. Returns null when the list is null or empty, or the
	 * position is past its end. The item order must match the switch below: 0 transfer, 1 reply, 2
	 * profile, 3 collect or cancel-collect, 4 SMS share, 5 delete. 3 and 4 act here; the other
	 * picks go to the full handler (FeedListMenuListener).
	 */
	public static AlertDialog getHomeLongClick(final Activity context,
			ArrayList<Feed> feedList, int homePosition,
			final BaseAdapter baseAdapter, final WeiBoApplication app) {
		// A null or empty list, or a position at or past the end, gives null, so callers must
		// check before calling show().
		if (feedList == null || feedList.size() == 0
				|| feedList.size() <= homePosition) {
			return null;
		}
		// These values are stored before the dialog exists because the click listener reads them
		// only when an item is picked.
		Tools.feedList = feedList;
		Tools.homePosition = homePosition;

		String[] items = null;
		if (context instanceof CollectActivity) {
			String[] items_temp = {
					context.getString(R.string.transfer),
					context.getString(R.string.reply),
					context.getString(R.string.profile),
					context.getString(R.string.cancel_collect),
					context.getString(R.string.sms_share) };
			items = items_temp;
		} else {
			/**
			 * 实现当前微博的长按转发,跟收藏的状态下分别给出不同的判断
			 */

			final int tempPosition = Tools.homePosition;
			final Feed feed = Tools.feedList.get(tempPosition);
			String[] item_temp;
			// The third label depends on whether this account already marked the feed, so the menu
			// offers collect or cancel-collect to match.
			if (PreferenceUtil.getValue(Tools.collectWeiboID(feed.id), false)) {
				item_temp = new String[] {
						context.getString(R.string.transfer),
						context.getString(R.string.reply),
						context.getString(R.string.profile),
						context.getString(R.string.cancel_collect),
						context.getString(R.string.sms_share),
						context.getString(R.string.delete_weibo) };
			} else {
				item_temp = new String[] {
						context.getString(R.string.transfer),
						context.getString(R.string.reply),
						context.getString(R.string.profile),
						context.getString(R.string.collect),
						context.getString(R.string.sms_share),
						context.getString(R.string.delete_weibo) };
			}
			items = item_temp;
			// A feed by someone other than the current account's user loses the last item, delete,
			// by copying only the first five labels; the remaining indices 0 to 4 keep their
			// meaning.
			if (WeiBoApplication.user != null
					&& !WeiBoApplication.currentSinaOrCmcc
					&& !feed.user_id.equals(WeiBoApplication.user.userId)) {
				items = null;
				items = new String[5];
				System.arraycopy(item_temp, 0, items, 0, 5);
			}
			if (WeiBoApplication.sinauser != null
					&& WeiBoApplication.currentSinaOrCmcc
					&& !feed.user_id.equals(WeiBoApplication.sinauser.userId)) {
				items = null;
				items = new String[5];
				System.arraycopy(item_temp, 0, items, 0, 5);
			}

		}
		return new AlertDialog.Builder(context).setTitle("微博功能").setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The feed is read again from the shared statics at click time rather than
						// captured when the menu was built.
						final Feed feed = Tools.feedList.get(Tools.homePosition);
						switch (which) {
						case 3:
							if (context instanceof CollectActivity) {
								// The favourites screen cancels and takes the row away.
								((CollectActivity) context).cancelCollectWeibo();
							} else if (PreferenceUtil.getValue(Tools.collectWeiboID(feed.id), false)) {
								// When this account has already marked the feed, item 3 cancels.
								// Otherwise it adds, using module 1 when currentSinaOrCmcc is true
								// and 2 when it is false.
								cananlCollect(context, feed.id);
							} else {
								collectWeibo(SimpleHttpEngine.instance(), context,
										WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.sId
												: WeiBoApplication.user.sId,
										feed.id,
										WeiBoApplication.currentSinaOrCmcc ? 1 : 2);
							}
							break;
						case 4:
							/**
							 * 短信分享 功能
							 */
							smsShare(context, feed);
							break;
						default:
							// Forward, reply, profile and delete are the full handler's.
							new FeedListMenuListener(context, baseAdapter).onClick(dialog, which);
							break;
						}
					}
				}).create();

	}

	public static AlertDialog getHomeLongClick(final Activity context,
			ArrayList<Feed> feedList, int homePosition,
			final BaseAdapter baseAdapter, final WeiBoApplication app,
			final HomeItemEntity PageLaucherItem) {
		// Same checks and static setup as the first list overload; the extra HomeItemEntity
		// identifies the launcher page the list came from.
		if (feedList == null || feedList.size() == 0
				|| feedList.size() <= homePosition) {
			return null;
		}
		Tools.feedList = feedList;
		Tools.homePosition = homePosition;

		String[] items = null;
		if (context instanceof CollectActivity) {
			String[] items_temp = {
					context.getString(R.string.transfer),
					context.getString(R.string.reply),
					context.getString(R.string.profile),
					context.getString(R.string.cancel_collect),
					context.getString(R.string.sms_share) };
			items = items_temp;
		} else if (PageLaucherItem != null
				&& PageLaucherItem.params.equals("Fav.Favlist")) {
			String[] items_temp = {
					context.getString(R.string.transfer),
					context.getString(R.string.reply),
					context.getString(R.string.profile),
					context.getString(R.string.cancel_collect),
					context.getString(R.string.sms_share) };
			items = items_temp;
		} else {
			/**
			 * 实现当前微博的长按转发,跟收藏的状态下分别给出不同的判断
			 */

			final int tempPosition = Tools.homePosition;
			final Feed feed = Tools.feedList.get(tempPosition);
			String[] item_temp;
			if (PreferenceUtil.getValue(Tools.collectWeiboID(feed.id), false)) {
				item_temp = new String[] {
						context.getString(R.string.transfer),
						context.getString(R.string.reply),
						context.getString(R.string.profile),
						context.getString(R.string.cancel_collect),
						context.getString(R.string.sms_share),
						context.getString(R.string.delete_weibo) };
			} else {
				item_temp = new String[] {
						context.getString(R.string.transfer),
						context.getString(R.string.reply),
						context.getString(R.string.profile),
						context.getString(R.string.collect),
						context.getString(R.string.sms_share),
						context.getString(R.string.delete_weibo) };
			}
			items = item_temp;
			if (WeiBoApplication.user != null
					&& !WeiBoApplication.currentSinaOrCmcc
					&& !feed.user_id.equals(WeiBoApplication.user.userId)) {
				items = null;
				items = new String[5];
				System.arraycopy(item_temp, 0, items, 0, 5);
			}
			if (WeiBoApplication.sinauser != null
					&& WeiBoApplication.currentSinaOrCmcc
					&& !feed.user_id.equals(WeiBoApplication.sinauser.userId)) {
				items = null;
				items = new String[5];
				System.arraycopy(item_temp, 0, items, 0, 5);
			}

		}
		return new AlertDialog.Builder(context).setTitle("微博功能").setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final Feed feed = Tools.feedList.get(Tools.homePosition);
						switch (which) {
						case 3:
							// A feed marked for this account takes the plain cancel path even on
							// the favourites page, so the reload branch below is reached only for
							// unmarked feeds there.
							if (context instanceof CollectActivity
									|| PreferenceUtil.getValue(Tools.collectWeiboID(feed.id), false)) {
								cananlCollect(context, feed.id);
							} else if (PageLaucherItem != null
									&& "Fav.Favlist".equals(PageLaucherItem.params)) {
								// On the favourites page the adapter is passed only when it is a
								// HomeAdapter, and the page item lets the success callback refetch
								// the list.
								cananlCollect(context, feed.id,
										baseAdapter instanceof HomeAdapter ? (HomeAdapter) baseAdapter : null,
										PageLaucherItem);
							} else {
								collectWeibo(SimpleHttpEngine.instance(), context,
										WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.sId
												: WeiBoApplication.user.sId,
										feed.id,
										WeiBoApplication.currentSinaOrCmcc ? 1 : 2);
							}
							break;
						case 4:
							/**
							 * 短信分享 功能
							 */
							smsShare(context, feed);
							break;
						default:
							// Forward, reply, profile and delete are the full handler's.
							new LauncherItemFeedMenuListener(context, null, baseAdapter).onClick(dialog, which);
							break;
						}
					}
				}).create();

	}

	/**
	 * Works on the one feed passed in and does not touch the shared feedList or homePosition
	 * statics.
	 */
	public static AlertDialog getHomeLongClick(final Activity context,
			final Feed feed, final BaseAdapter baseAdapter,
			final WeiBoApplication app) {
		String[] items = null;
		if (context instanceof CollectActivity) {
			String[] items_temp = {
					context.getString(R.string.transfer),
					context.getString(R.string.reply),
					context.getString(R.string.profile),
					context.getString(R.string.cancel_collect),
					context.getString(R.string.sms_share) };
			items = items_temp;
		} else {
			/**
			 * 实现当前微博的长按转发,跟收藏的状态下分别给出不同的判断
			 */
			String[] item_temp;
			if (PreferenceUtil.getValue(Tools.collectWeiboID(feed.id), false)) {
				item_temp = new String[] {
						context.getString(R.string.transfer),
						context.getString(R.string.reply),
						context.getString(R.string.profile),
						context.getString(R.string.cancel_collect),
						context.getString(R.string.sms_share),
						context.getString(R.string.delete_weibo) };
			} else {
				item_temp = new String[] {
						context.getString(R.string.transfer),
						context.getString(R.string.reply),
						context.getString(R.string.profile),
						context.getString(R.string.collect),
						context.getString(R.string.sms_share),
						context.getString(R.string.delete_weibo) };
			}
			items = item_temp;
			// Items are trimmed only when app is non-null, so passing null keeps delete in the
			// menu for every feed outside CollectActivity.
			if (app != null && WeiBoApplication.user != null
					&& !WeiBoApplication.currentSinaOrCmcc
					&& !feed.user_id.equals(WeiBoApplication.user.userId)) {
				items = null;
				items = new String[5];
				System.arraycopy(item_temp, 0, items, 0, 5);
			}
			if (app != null && WeiBoApplication.sinauser != null
					&& WeiBoApplication.currentSinaOrCmcc
					&& !feed.user_id.equals(WeiBoApplication.sinauser.userId)) {
				items = null;
				items = new String[5];
				System.arraycopy(item_temp, 0, items, 0, 5);
			}

		}
		return new AlertDialog.Builder(context).setTitle("微博功能").setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The feed is captured from the argument, so the click acts on this exact
						// object even if the shared statics change meanwhile.
						switch (which) {
						case 3:
							if (context instanceof CollectActivity
									|| PreferenceUtil.getValue(Tools.collectWeiboID(feed.id), false)) {
								cananlCollect(context, feed.id);
							} else {
								collectWeibo(SimpleHttpEngine.instance(), context,
										WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.sId
												: WeiBoApplication.user.sId,
										feed.id,
										WeiBoApplication.currentSinaOrCmcc ? 1 : 2);
							}
							break;
						case 4:
							/**
							 * 短信分享 功能
							 */
							smsShare(context, feed);
							break;
						default:
							// Forward, reply, profile and delete are the full handler's.
							new SingleFeedMenuListener(feed, context, baseAdapter).onClick(dialog, which);
							break;
						}
					}
				}).create();
	}

	public static AlertDialog getHomeLongClick(final Activity context,
			ArrayList<Feed> feedList, int homePosition,
			final BaseAdapter baseAdapter, final WeiBoApplication app,
			final ViewPager vp) {
		// This overload does no bounds check, so feedList must be non-null and homePosition valid,
		// or get throws when the menu is built or clicked.
		Tools.feedList = feedList;
		Tools.homePosition = homePosition;

		String[] items = null;
		if (context instanceof CollectActivity) {
			String[] items_temp = {
					context.getString(R.string.transfer),
					context.getString(R.string.reply),
					context.getString(R.string.profile),
					context.getString(R.string.cancel_collect),
					context.getString(R.string.sms_share) };
			items = items_temp;
		} else {
			// The third label is always the plain collect text here; case 3 still checks the
			// stored mark and cancels when the feed is already marked.
			String[] item_temp = {
					context.getString(R.string.transfer),
					context.getString(R.string.reply),
					context.getString(R.string.profile),
					context.getString(R.string.collect),
					context.getString(R.string.sms_share),
					context.getString(R.string.delete_weibo) };
			items = item_temp;
			final Feed feed = Tools.feedList.get(Tools.homePosition);
			if (WeiBoApplication.user != null
					&& !WeiBoApplication.currentSinaOrCmcc
					&& !feed.user_id.equals(WeiBoApplication.user.userId)) {
				items = null;
				items = new String[5];
				System.arraycopy(item_temp, 0, items, 0, 5);
			}
			if (WeiBoApplication.sinauser != null
					&& WeiBoApplication.currentSinaOrCmcc
					&& !feed.user_id.equals(WeiBoApplication.sinauser.userId)) {
				items = null;
				items = new String[5];
				System.arraycopy(item_temp, 0, items, 0, 5);
			}

		}
		return new AlertDialog.Builder(context)
				.setTitle("微博功能")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final Feed feed = Tools.feedList.get(Tools.homePosition);
						switch (which) {
						case 3:
							if (context instanceof CollectActivity
									|| PreferenceUtil.getValue(Tools.collectWeiboID(feed.id), false)) {
								cananlCollect(context, feed.id);
							} else {
								collectWeibo(SimpleHttpEngine.instance(), context,
										WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.sId
												: WeiBoApplication.user.sId,
										feed.id,
										WeiBoApplication.currentSinaOrCmcc ? 1 : 2);
							}
							break;
						case 4:
							/**
							 * 短信分享 功能
							 */
							smsShare(context, feed);
							break;
						default:
							// Forward, reply, profile and delete are the full handler's.
							new PagerFeedMenuListener(context, baseAdapter, vp).onClick(dialog, which);
							break;
						}
					}
				})
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface arg0, int arg1,
							KeyEvent arg2) {
						// Pressing back clears the ViewPager's touch listener. Returning false
						// leaves the key for the dialog's default handling, so the dialog still
						// closes.
						if (arg1 == KeyEvent.KEYCODE_BACK) {
							vp.setOnTouchListener(null);
						}
						return false;
					}
				}).create();

	}

	/**
	 * Deletes the feed at Tools.homePosition on the server of the current side; on success it is
	 * dropped from the cache and Tools.feedList and the adapter is refreshed.
	 */
	public static void setLocalBlog(ViewPager vp, final BaseAdapter baseAdapter) {
		// Clears the pager's touch listener before the request, and resolves the feed from the
		// shared statics set when the menu was built.
		vp.setOnTouchListener(null);
		// Module 1 is used when currentSinaOrCmcc is true and 2 otherwise, the same mapping
		// collectWeibo receives from the menus.
		final int module = WeiBoApplication.currentSinaOrCmcc ? 1 : 2;
		final Feed feed = Tools.feedList.get(Tools.homePosition);
		DeleteWeiboUser.Request request = new DeleteWeiboUser.Request(
				WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.sId
						: WeiBoApplication.user.sId,
				Tools.feedList.get(Tools.homePosition).id);
		try {
			SimpleHttpEngine.instance().sendRequest(module, false,
					TypeDefine.MSG_DELETE_WEIBO, request,
					new SimpleHttpSessionCallback() {
						@Override
						public void onSuccess(int msgModule, Object[] msgID,
								Object resObj) {
							Toast.makeText(mycallbackcontext, "删除成功", Toast.LENGTH_SHORT).show();
							// The captured feed is looked up again because the list may have
							// changed during the request; if it is gone, only the toast is shown.
							int index = Tools.feedList.indexOf(feed);
							if (index < 0) {
								return;
							}
							// The feed is removed from the cache for the same module before it
							// leaves the in-memory list, and the adapter is refreshed last.
							CacheTools.delFeed(Tools.feedList.get(index), module);
							Tools.feedList.remove(index);
							baseAdapter.notifyDataSetChanged();
						}

						@Override
						public void onFailure(int msgModule, Object[] msgID,
								int status, Object reqObj,
								int customErrorCode, String customErrorDesc) {
							Toast.makeText(mycallbackcontext, "删除失败", Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean theFristContent(BlogContentActivity blogContentActivity) {
		// Returns false for every argument.
		return false;
	}

	public static void showDragToast(Activity context,
			View titleReLayout, int a) {

		// A count of 0 shows the no-new-feeds message; any other count is shown in orange inside
		// white text, 5 pixels below the title bar's bottom edge.
		if (a == 0) {
			Tools.mytoast(
					context,
					"<font color=\"#ffffff\">您还没有新的微博，请稍后刷新</font>",
					titleReLayout.getBottom() + 5);
		} else {
			Tools.mytoast(
					context,
					"<font color=\"#ffffff\">新增加了</font><font color=\"#FF6600\">"
							+ a + "</font>"
							+ "<font color=\"#ffffff\">条微博</font>",
					titleReLayout.getBottom() + 5);

		}
	}

	public static void isRemoveFooter(ListView listView, View footerView,
			List feedList) {
		// With fewer than 5 items the footer is removed; the footer count check avoids removing a
		// footer that is no longer attached.
		if (feedList.size() < 5 && footerView != null) {
			if (listView.getFooterViewsCount() > 0) {
				listView.removeFooterView(footerView);
			}
		}
	}

	/**
	 * 获取返回的微博条数
	 * 
	 * @param context
	 * @return String
	 */
	public static String getNetworkCount(BaseActivity context) {

		// Returns "25" whatever the context.
		String count = "25";

		return count;
	}

	/**
	 * 获取返回的微博条数
	 * 
	 * @param context
	 * @return String
	 */
	@SuppressWarnings("static-access")
	public static String getNetworkCount(Context context) {

		// Returns "25" whatever the context, the same as the BaseActivity overload.
		String count = "25";

		return count;
	}

	/**
	 * 获取返回的微博条数
	 * 
	 * @param context
	 * @return int
	 */
	public static int getNetworkIntCount(BaseActivity context) {

		// Returns 25 whatever the context.
		int count = 25;

		return count;
	}

	/**
	 * 获取返回的微博条数
	 * 
	 * @param context
	 * @return int
	 */
	@SuppressWarnings("static-access")
	public static int getNetworkIntCount(Context context) {

		// Returns 25 whatever the context.
		int count = 25;

		return count;
	}

	/*
	 * 添加进入动画效果 For 所有需要有进入动画效果的模块
	 */
	public static void animRightIn(final View rootView) {
		// A null view is ignored; otherwise the push_left_in animation is loaded and started on
		// the view.
		if (null != rootView) {
			final Animation anim = AnimationUtils.loadAnimation(
					rootView.getContext(), R.anim.push_left_in);
			rootView.startAnimation(anim);
		}
	}

	/*
	 * 添加退出动画效果 For 所有需要有退出动画效果的模块
	 */
	public static void animRightOut(final View rootView) {
		// A null view is ignored; otherwise the push_right_out animation is loaded and started on
		// the view.
		if (null != rootView) {
			final Animation anim = AnimationUtils.loadAnimation(
					rootView.getContext(), R.anim.push_right_out);
			rootView.startAnimation(anim);
		}
	}

	public static void setCurrentTabCmccOrSina(ViewPager viewPager,
			WeiBoApplication app) {
		// Page 0 is shown when currentSinaOrCmcc is false and page 1 when it is true; a null pager
		// is ignored.
		if (viewPager != null) {
			if (!WeiBoApplication.currentSinaOrCmcc)
				viewPager.setCurrentItem(0);
			else
				viewPager.setCurrentItem(1);
		}
	}

	public static void setGuiderButton(final Activity context) {
		// The activity's layout must contain a Button with id icon_gather, otherwise setting the
		// listener throws.
		Button icon_gather = (Button) context.findViewById(R.id.icon_gather);
		icon_gather.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.finish();
			}
		});
	}

	public static void saveFile(final String fileName) {

		// The copy runs on a new thread, so the caller returns at once and gets no result;
		// failures are only printed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String savePath = WeiBoApplication.savePath;
				File file = new File(savePath);
				if (!file.exists()) {
					file.mkdirs();
				}
				String srcPath = WeiBoApplication.srcPath;
				FileInputStream filein = null;
				FileOutputStream fileout = null;
				try {
					filein = new FileInputStream(srcPath);
					// savePath and fileName are concatenated, so WeiBoApplication.savePath must
					// end with a separator.
					fileout = new FileOutputStream(savePath
							+ fileName);
					byte[] mbyte = new byte[1024];
					int count;
					while ((count = filein.read(mbyte)) != -1) {
						fileout.write(mbyte, 0, count);
					}
					filein.close();
					fileout.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					closeQuietly(filein);
					closeQuietly(fileout);
				}
			}
		}).start();
	}

	/**
	 * 处理长用户名名字过长在控件中显示的问题 如果user的name长度大于maxlength 当手机分辨率小于500有该处理
	 * 
	 * @param tv
	 * @param name
	 * @param size
	 * @param maxLength
	 */
	public static void setTitile(TextView tv, String name, Integer size,
			Integer maxLength) {
		// The text size changes only when the name is longer than maxLength and the screen is
		// under 500 pixels wide; the TextView's context must be an Activity because getScreenWidth
		// casts it.
		if (name.length() > maxLength && getScreenWidth((Activity) tv.getContext()) < 500) {
			if (size != null) {
				tv.setTextSize(size.intValue());
			} else {
				tv.setTextSize((float) 18);
			}
		}
		tv.setText(name);
	}

	public static Integer getScreenWidth(Context context) {
		// The width is measured once and cached, so later calls return the first value even after
		// the display changes; the context must be an Activity.
		if (screenWidth == null) {
			WindowManager manage = ((Activity) context).getWindowManager();
			Display display = manage.getDefaultDisplay();
			screenWidth = display.getWidth();
		}
		return screenWidth;
	}

	// 将光标移到文本末尾
	public static void setEditextSelectPosition(EditText editText) {
		// Places the cursor after the last character.
		editText.setSelection(editText.getText().length());
	}

	public static void setFirstNameSize(TextView textView) {
		// Text longer than 5 characters is cut to 7 when the whole text is 7 or more ASCII
		// letters, otherwise to 5. For example, "abcdefghij" becomes "abcdefg" and "abc_123"
		// becomes "abc_1".
		if (textView.getText().length() > 5) {
			Pattern p = Pattern.compile("^[a-zA-Z]{7,}");
			Matcher m = p.matcher((CharSequence) textView.getText());
			boolean b = m.matches();
			if (b) {
				textView.setText(textView.getText().toString()
						.substring(0, 7));
			} else {
				textView.setText(textView.getText().toString()
						.substring(0, 5));
			}
		}
	}

	public static Bitmap getRoundCornerImage(Bitmap bitmap, int roundPixels) {
		Bitmap roundConcerImage = null;
		// Same mask-and-SRC_IN technique as getRoundedCornerBitmap, but the source is drawn scaled
		// into the full rectangle.
		try {
			roundConcerImage = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(roundConcerImage);
			Paint paint = new Paint();
			Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			RectF rectf = new RectF(rect);
			paint.setAntiAlias(true);
			canvas.drawRoundRect(rectf, roundPixels, roundPixels, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, null, rect, paint);

			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		} catch (OutOfMemoryError e) {
			System.gc();
			return bitmap;
		}
		return roundConcerImage;
	}

	/**
	 * 判断是否有SD卡
	 * 
	 * @return
	 */
	public static boolean existSDcard() {
		// True only when external storage is mounted with read and write access.
		final String status = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(status);
	}

	/**
	 * 刷新删除列表中的图片
	 * 
	 * @param bitmapList
	 */
	public static void recycleBitmapList(List<Bitmap> bitmapList) {
		// Recycles every non-null bitmap that is not already recycled; the list keeps its entries,
		// so callers should clear it afterwards. An empty list returns without requesting garbage
		// collection.
		if (bitmapList.size() > 0) {
			// 释放图片
			for (int i = 0; i < bitmapList.size(); i++) {
				if (bitmapList.get(i) != null
						&& !bitmapList.get(i).isRecycled()) {
					bitmapList.get(i).recycle();
				}
			}
		} else {
			return;
		}
		// 垃圾回收
		System.gc();
	}

	/**
	 * bitmap加载背景图片
	 */
	public static void setBitmapUtil(int resourceId, View view,
			List<Bitmap> listBitmap) {
		// Each decoded bitmap is added to listBitmap so that recycleBitmapList can free it later;
		// a view of any other type gets no image and nothing is decoded.
		if (view instanceof LinearLayout) {
			Bitmap bitmap = BitmapFactory.decodeResource(view.getContext()
					.getResources(), resourceId);
			listBitmap.add(bitmap);
			((LinearLayout) view).setBackgroundDrawable(new BitmapDrawable(
					bitmap));
		} else if (view instanceof RelativeLayout) {
			Bitmap bitmap = BitmapFactory.decodeResource(view.getContext()
					.getResources(), resourceId);
			listBitmap.add(bitmap);
			((RelativeLayout) view).setBackgroundDrawable(new BitmapDrawable(
					bitmap));
		} else if (view instanceof ImageView) {
			Bitmap bitmap = BitmapFactory.decodeResource(view.getContext()
					.getResources(), resourceId);
			listBitmap.add(bitmap);
			((ImageView) view)
					.setImageDrawable(new BitmapDrawable(bitmap));
		}
	}

	public static String getMaxFeedId(ArrayList<Feed> feedList) {
		// Takes the first entry's id, or "0" for an empty list.
		String tempId = "0";
		if (feedList.size() > 0) {
			tempId = feedList.get(0).id;
		}
		return tempId;
	}

	public static String getMinFeedId(ArrayList<Feed> feedList) {

		// Takes the last entry's id, or "0" for an empty list.
		String tempId = "0";
		if (feedList.size() > 0) {
			tempId = feedList.get((feedList.size() - 1)).id;
		}

		return tempId;
	}


	/**
	 * 判断集合是否为空,为空提示暂无内容
	 */

	public static void showNoContentToast(List sinaList, Context context) {
		// Only an empty, non-null list shows the toast; a null list is ignored.
		if (sinaList != null && sinaList.size() == 0) {
			Toast.makeText(context, "暂无内容", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 获取当前WiFi网络名称。并显示
	 */
	public static String getWifiName(Context context) {
		String typename = new String();
		String Name = new String();
		WifiManager wifiManager;
		WifiInfo wifiinfo;
		ConnectivityManager connect = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] info = connect.getAllNetworkInfo();
		// Every connected entry overwrites typename, so the last one in the array decides; the
		// SSID is read only when that type name is exactly "WIFI".
		for (int i = 0; i < info.length; i++) {
			NetworkInfo item = info[i];
			if (item.getState() == NetworkInfo.State.CONNECTED)
				typename = item.getTypeName();
		}
		if (typename.equals("WIFI")) {
			wifiManager = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
			wifiinfo = wifiManager.getConnectionInfo();
			Name = wifiinfo.getSSID();
		}
		// Returns "" when the deciding network is not Wi-Fi or none is connected.
		return Name;
	}

	/**
	 * 当前WiFi还是Gprs网络
	 */
	public static String getNetWorkType(Context context) {
		ConnectivityManager connect = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] info = connect.getAllNetworkInfo();
		// Returns the type name of the first connected network, or null when none is connected.
		for (int i = 0; i < info.length; i++) {
			NetworkInfo item = info[i];
			if (item.getState() == NetworkInfo.State.CONNECTED)
				return item.getTypeName();
		}
		return null;
	}
	

	// 获取listview的item入场动画
	public static LayoutAnimationController getListAnimationController() {
		// A fade-in of 50 ms combined with a slide from one row height above over 100 ms.
		AnimationSet set = new AnimationSet(true);
		// 淡入效果
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(50);
		set.addAnimation(animation);
		// 动画效果,从上往下移入
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(100);
		set.addAnimation(animation);
		// A delay of 0.5 starts each child half an animation duration after the previous one, so
		// rows appear one after another.
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5f);
		return controller;
	}
	
	/**
	 * 注意传参
	 * 
	 * @param interfaceList
	 *            数据库中存储的接口数据
	 * @param beCheckObj
	 *            被检测的接口
	 * @return
	 */
	public static Boolean isExitInterface(
			List<NewFirstPageLaucherItem> interfaceList,
			NewFirstPageLaucherItem beCheckObj) {
		// Matches by id only, so two items with the same id but other differing fields count as
		// already present.
		for (NewFirstPageLaucherItem interfaceObj : interfaceList) {
			if (interfaceObj.id.equals(beCheckObj.id)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 注意传参
	 * 
	 * @param interfaceList
	 *            数据库中存储的接口数据
	 * @param beCheckObj
	 *            被检测的接口
	 * @return
	 */
	public static Boolean isExitInterface(
			List<InterfaceObj> interfaceList,
			InterfaceObj beCheckObj) {
		// Relies on InterfaceObj.equals, unlike the other two overloads, which compare ids.
		for (InterfaceObj interfaceObj : interfaceList) {
			if (interfaceObj.equals(beCheckObj)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares by id, like the NewFirstPageLaucherItem overload.
	 * 
	 * @param interfaceList
	 *            items already on the home grid
	 * @param beCheckObj
	 *            item to look for
	 * @return
	 */
	public static Boolean isExitInterface(
			List<HomeItemEntity> interfaceList,
			HomeItemEntity beCheckObj) {
		for (HomeItemEntity item : interfaceList) {
			if (item.id.equals(beCheckObj.id)) {
				return true;
			}
		}
		return false;
	}
	

	/**
	 * 从网络加载好友的所有分组数据
	 * @param activity
	 */
	public static void setGroupsData(Activity activity) {
		// Passing null for useCache makes both group requests skip the cache.
		setGroupData((WeiBoApplication) activity.getApplication(), null);
	}

	public static void setGroupData(final WeiBoApplication application,
			Boolean useCache) {
		// Each logged-in side refreshes its own list independently, so when both are logged in two
		// requests are sent.
		if (WeiBoApplication.sinauser != null) {
			setSinaGroup(application, 5, useCache);
		}
		if (WeiBoApplication.user != null) {
			setCMCCGroup(application, 5, useCache);
		}
	}

	public static void setSinaGroup(final WeiBoApplication application,
			int length, Boolean useCache) {
		// null is treated as false, so the request goes to the network.
		if (useCache == null) {
			useCache = false;
		}
		if (WeiBoApplication.sinauser != null) {
			GroupUser.Request sinaGroupRequest = new GroupUser.Request(
					WeiBoApplication.sinauser.sId,
					WeiBoApplication.sinauser.userId);
			try {
				SimpleHttpEngine.instance().sendRequest(
						TypeDefine.MODULE_SINA, useCache, TypeDefine.MSG_GROUP,
						sinaGroupRequest, new SimpleHttpSessionCallback() {
							@Override
							public void onSuccess(int msgModule,
									Object[] msgID, Object resObj) {
								ArrayList<Group> groups = ((GroupUser.Respond) resObj).groups;
								Group all = new Group("0", "全部");
								Group myBlog = new Group("1", "我的微博");
								Group divider = new Group("-1", "我的分组标志");
								// Inserting at index 0 in reverse order leaves the list as 全部,
								// 我的微博, the divider, then the server groups. For example, server
								// groups [A, B] become [全部, 我的微博, 我的分组标志, A, B].
								groups.add(0, divider);
								groups.add(0, myBlog);
								groups.add(0, all);
								// 清空sinaGroupList里的数据。否则会造成重复添加
								application.sinaGroupList.clear();
								// 此种方法可以更新整个列表，
								application.sinaGroupList.addAll(groups);

							}

							// A failed request leaves sinaGroupList as it was.
							@Override
							public void onFailure(int msgModule, Object[] msgID,
									int status, Object reqObj,
									int customErrorCode, String customErrorDesc) {
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setCMCCGroup(final WeiBoApplication app, int Aspire,
			Boolean useCache) {
		if (useCache == null) {
			useCache = false;
		}
		if (WeiBoApplication.user != null) {
			GroupUser.Request groupRequest = new GroupUser.Request(
					WeiBoApplication.user.sId, WeiBoApplication.user.userId);
			try {
				SimpleHttpEngine.instance().sendRequest(TypeDefine.MODULE_CMCC,
						useCache, TypeDefine.MSG_GROUP, groupRequest,
						new SimpleHttpSessionCallback() {
							@Override
							public void onSuccess(int msgModule, Object[] msgID,
									Object resObj) {
								// The same three fixed groups are put in front of the server's
								// groups, and the result replaces app.groupList.
								ArrayList<Group> groups = ((GroupUser.Respond) resObj).groups;
								Group all = new Group("0", "全部");
								Group myBlog = new Group("1", "我的微博");
								Group divider = new Group("-1", "我的分组标志");
								groups.add(0, divider);
								groups.add(0, myBlog);
								groups.add(0, all);
								// 清空groupList里的数据。否则会造成重复添加
								app.groupList.clear();
								// 此种方法可以更新整个列表，
								app.groupList.addAll(groups);

							}

							// A failed request leaves groupList as it was.
							@Override
							public void onFailure(int msgModule, Object[] msgID,
									int status, Object reqObj,
									int customErrorCode, String customErrorDesc) {

							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static int getp(Context contexts) {
		int width = getScreenWidth(contexts);
		double res;
		int  radio = 1000;

		// Scales the width so a 480-pixel screen gives 1.5, stored in thousandths. For example,
		// 480 gives 1500 and 720 gives 2250.
		res = (double) width * 1.5 / 480 * radio;

		return (int) res;
	}

	public static Bitmap getBitMapDrawableObj(Bitmap bitmaptmp, Context context) {
		// Both sides are multiplied by getp / 1000, so on a 480-pixel screen a 40x40 bitmap
		// becomes 60x60; the multiplication happens before the division to keep integer precision.
		Bitmap bitmapout = Bitmap.createScaledBitmap(bitmaptmp,
				bitmaptmp.getWidth() * getp(context) / 1000, bitmaptmp.getHeight()
						* getp(context) / 1000, false);

		// The input is recycled, so callers must not use bitmaptmp after this returns.
		bitmaptmp.recycle();

		return bitmapout;
	}

	public static void setCurrentCmccOrSina(WeiBoApplication app) {
		// Acts only when exactly one side is logged in, pointing currentSinaOrCmcc at that side;
		// with both or neither logged in, the flag is left unchanged.
		if ((WeiBoApplication.sinauser != null && WeiBoApplication.user == null)
				|| (WeiBoApplication.sinauser == null && WeiBoApplication.user != null)) {
			if (WeiBoApplication.currentSinaOrCmcc) {
				if (WeiBoApplication.sinauser == null) {
					WeiBoApplication.currentSinaOrCmcc = false;
				}
			} else {
				if (WeiBoApplication.user == null) {
					WeiBoApplication.currentSinaOrCmcc = true;
				}
			}
		}
	}

	// 如果客户端第一次安装，就返回true
	public static boolean isFirstInstall() {
		String key = "firstInstall";
		// Returns true until settingFirstInstall has stored false; WeiBoApplication.APP_PREFERENCE
		// must be initialised first.
		return WeiBoApplication.APP_PREFERENCE.getBoolean(key, true);
	}

	public static void settingFirstInstall() {
		String key = "firstInstall";
		SharedPreferences.Editor appspEditor = WeiBoApplication.APP_PREFERENCE.edit();
		appspEditor.putBoolean(key, false);
		appspEditor.commit();
	}

	public static void setInitInterface(final Context context) {
		// The default channel setup runs through ExeThread rather than on the calling thread.
		ExeThread.run(new Runnable() {
			public void run() {
				NewFirstSqlHelper helper = new NewFirstSqlHelper(context);
				helper.initDefaultChannel();
			}
		});
	}

	public static void setInitInterface() {
		setInitInterface(WeiBoApplication.APP_CONTEXT);
	}

	public static String getLoginedParams(WeiBoApplication app, Context context) {
		// Produces "&sessionsid=<sid>&uuid=<uuid>". The user side's sid is chosen before the
		// sinauser side whatever currentSinaOrCmcc says, and the sid is "" when neither is logged
		// in.
		String returnStr = "&sessionsid=%s&uuid=%s";
		String sid = "";
		String uuid = PreferenceUtil.getIMIE(context);
		if (WeiBoApplication.user != null) {
			sid = WeiBoApplication.user.sId == null ? "" : WeiBoApplication.user.sId;
		} else if (WeiBoApplication.sinauser != null) {
			sid = WeiBoApplication.sinauser.sId == null ? "" : WeiBoApplication.sinauser.sId;
		}
		return String.format(returnStr, sid,uuid);
	}

	public static void clearNotify(int id, Context context) {
		try {
			// Removes the notification posted with this id; errors are printed and not passed on.
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void startRound(ImageView image) {
		// Clearing first replaces any running animation instead of stacking a new one on top.
		image.clearAnimation();
		Animation anim = AnimationUtils.loadAnimation(image.getContext(),
				R.anim.flash_round);
		LinearInterpolator lir = new LinearInterpolator();
		// A linear interpolator keeps the rotation at constant speed across repeats.
		anim.setInterpolator(lir);
		image.startAnimation(anim);
	}

	public static void stopRound(ImageView image) {
		image.clearAnimation();
	}

	/**
	 * Errors reach the caller; both streams are closed in finally even when the copy fails, and an
	 * existing target file is overwritten.
	 */
	public  static void copyFile(File sourceFile, File targetFile)
			throws IOException {
		// 新建文件输入流并对它进行缓冲
		BufferedInputStream inBuff = null;
		BufferedOutputStream outBuff = null;
		try {
			inBuff = new BufferedInputStream(new FileInputStream(sourceFile));

			// 新建文件输出流并对它进行缓冲
			outBuff = new BufferedOutputStream(new FileOutputStream(targetFile));
			// 缓冲数组
			byte[] b = new byte[1024 * 5];
			int len;
			while ((len = inBuff.read(b)) != -1) {
				outBuff.write(b, 0, len);
			}
			// 刷新此缓冲的输出流
			outBuff.flush();

		}finally {
			if (inBuff != null)
				inBuff.close();
			if (outBuff != null)
				outBuff.close();
			
		}
	}

	public static SpannableString sinaATGet(CharSequence content,
			View.OnClickListener onClickListener, Metion[] userAbleNames,
			boolean isSina) {
		// Each mention match becomes a clickable TextClickSpan carrying the name without "@". For
		// example, "hi @abc-d, ok" gives the span over "@abc-d" with name "abc-d".
		SpannableString ss = new SpannableString(content);

		Matcher m = AT_PATTERN.matcher(content);

		while (m.find()) {
			String atUserName = m.group().substring(1);
			// Spans are added for every mention when no list is given or isSina is true; otherwise
			// only names found in userAbleNames are linked.
			if (userAbleNames == null || isSina
					|| containAtName(userAbleNames, atUserName))
				ss.setSpan(new TextClickSpan(atUserName, onClickListener), m
						.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		}

		return ss;
	}

	public static boolean containAtName(Metion[] userAbleNames, String key) {
		// Compares exactly, including letter case, against each metion_screenname.
		for (int i = 0; i < userAbleNames.length; i++) {
			if (userAbleNames[i].metion_screenname.equals(key))
				return true;
		}
		return false;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dp2px(float dpVal) {
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 3 dp at density
		// 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpVal * WeiBoApplication.DENSITY + 0.5f);
	}

	public static void setViewPageTouch(ViewPager viewPager) {
	}

	public static int compareMicroBlogClientVersions(String nVersion,
			String oVersion) {
		// Removes the dots and compares the remaining digits as integers. For example, "2.1.0"
		// against "2.0.9" compares 210 with 209 and returns 1; -1 and 0 cover smaller and equal.
		int i = -2;
		String news = nVersion.replace(".", "");
		String olds = oVersion.replace(".", "");
		try {
			// Tools.parseInt catches its own errors and gives 0, so a non-numeric version compares
			// as 0 instead of leaving the result at -2.
			int n = parseInt(news);
			int o = parseInt(olds);
			if (n > o) {
				i = 1;
			} else if (n < o) {
				i = -1;
			} else {
				i = 0;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return i;
	}

	/**
	 * Serialises public instance fields, inherited ones included, by reflection. String, int,
	 * Integer and boolean become strings, with null written as "". Arrays become JSON arrays, and
	 * any other type recurses. A boxed long or double has only static public fields, so it comes
	 * out as an empty object. The object graph must not contain cycles, or this recurses without
	 * end. Any exception drops the whole result to null.
	 */
	public static JSONObject getStringJson(Object obj) {
		try {
			if (obj != null) {
				Field[] fields = obj.getClass().getFields();
				JSONObject object = new JSONObject();
				for (int i = 0; i < fields.length; i++) {
					// Static fields are skipped, so constants on the class do not show up in the
					// JSON.
					if (Modifier.isStatic(fields[i].getModifiers()))
						continue;
					if (fields[i].getType().getName().equals(String.class.getName())
							|| fields[i].getType().getName().equals(int.class.getName())
							|| fields[i].getType().getName().equals(Integer.class.getName())
							|| fields[i].getType() == boolean.class) {
						object.put(fields[i].getName(),
								(fields[i].get(obj)==null)?"":fields[i].get(obj).toString());
					} else if (fields[i].getType().getName().indexOf("[") != -1) {
						JSONArray jsonArray = new JSONArray();
						if (fields[i].getType().getName().indexOf("String") != -1) {
							String[] jj = (String[]) fields[i].getType().cast(
									fields[i].get(obj));
							if (jj != null) {
								for (int j = 0; j < jj.length; j++) {
									jsonArray.put(jj[j]);
								}
							}
						} else if (fields[i].getType().getName().indexOf("[I") != -1) {
							int[] jj = (int[]) fields[i].getType().cast(
									fields[i].get(obj));
							if (jj != null) {
								for (int j = 0; j < jj.length; j++) {
									jsonArray.put(jj[j]);
								}
							}
						} else if (fields[i].getType().getName().indexOf("Integer") != -1) {
							Integer[] jj = (Integer[]) fields[i].getType().cast(
									fields[i].get(obj));
							if (jj != null) {
								for (int j = 0; j < jj.length; j++) {
									jsonArray.put(jj[j]);
								}
							}
						} else {
							Object[] jj = (Object[]) fields[i].getType().cast(
									fields[i].get(obj));
							if (jj != null) {
								for (int j = 0; j < jj.length; j++) {
									jsonArray.put(getStringJson(jj[j]));
								}
							}
						}
						object.put(fields[i].getName(), jsonArray);
					} else {
						// A null nested object gives null from the recursive call, and org.json
						// removes the key when put receives null, so such fields are left out of
						// the result.
						object.put(fields[i].getName(),
								getStringJson(fields[i].get(obj)));
					}
				}
				return object;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * objClass needs an accessible no-argument constructor. If instantiation fails the result is
	 * null; if reading fails midway, the object is returned with whatever fields were filled.
	 */
	public static Object praseJsonString(String content, Class objClass) {
		StringReader sreader = new StringReader(content);
		JsonReader jsonReader = new JsonReader(sreader);
		Object tobeparse = null;
		try {
			tobeparse = objClass.newInstance();
			JsonObjectReader joReader = new JsonObjectReader(jsonReader);
			joReader.readObject(tobeparse);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tobeparse;
	}

	public static void ModuleSyncAddInterface(final Context context,
			final WeiBoApplication app, final String sycId,
			final InterfaceObj intobjtmp, final AddMoudlesAdapater.ViewHolder viewHolder,
			final int index) {
		// The title is captured now so the callback can tell whether the ViewHolder still shows
		// the same row; a recycled holder showing another title is left untouched.
		final String title = viewHolder.title.getText().toString();
		new InterfaceUtile(new InterfaceUtile.SetDataCallback() {

			@Override
			public void docallback(int res) {
				if (viewHolder != null
						&& viewHolder.title.getText().toString().equals(title)) {
					viewHolder.box.setChecked(true);
					Toast.makeText(context, "已添加到聚合页",
							Toast.LENGTH_SHORT).show();
				}
				// The selection map is updated by index even when the holder no longer matches, so
				// the adapter's state stays right for when the row is rebound.
				AddMoudlesAdapater.isSelected.put(index, true);
			}
		}, intobjtmp);
	}

	public static void ModuleSyncDelInterface(final Context context,
			final WeiBoApplication app, final String sycId,
			final InterfaceObj intobjtmp, final AddMoudlesAdapater.ViewHolder vh,
			final int position) {
		// A null holder is allowed here; temp then stays null and only the selection map is
		// updated.
		String tmp = null;
		if (vh != null) {
			tmp = vh.title.getText().toString();
		}
		final String temp = tmp;
		new InterfaceUtile(new InterfaceUtile.DelDataCallBack() {

			@Override
			public void docallback(int res) {
				if (vh != null
						&& vh.title.getText().toString().equals(temp)) {
					vh.box.setChecked(false);
					Toast.makeText(context, "已从聚合页删除",
							Toast.LENGTH_SHORT).show();
				}
				AddMoudlesAdapater.isSelected.put(position, false);
			}

		}, intobjtmp);
	}
	
	
	public static int findIconID(int number){
		// Digits 0 to 9 map to their numbered icons; any other value, including negatives and
		// numbers of two or more digits, gets icon_n.
		int res=R.drawable.icon_n;
		switch (number) {
		case 0:
			res=R.drawable.icon_0;
			break;
		case 1:
			res=R.drawable.icon_1;
			break;
		case 2:
			res=R.drawable.icon_2;
			break;
		case 3:
			res=R.drawable.icon_3;
			break;
		case 4:
			res=R.drawable.icon_4;
			break;
		case 5:
			res=R.drawable.icon_5;
			break;
		case 6:
			res=R.drawable.icon_6;
			break;
		case 7:
			res=R.drawable.icon_7;
			break;
		case 8:
			res=R.drawable.icon_8;
			break;
		case 9:
			res=R.drawable.icon_9;
			break;

		default:res=R.drawable.icon_n;
			break;
		}
		
		return res;
	}

	public static Integer parseInt(String value) {
		Integer i = 0;
		try {
			// null gives 0; text that is not a decimal int also gives 0 after printing the error.
			i = (value == null) ? 0 : Integer.parseInt(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	public static Integer parseInt(String value, int radix) {
		Integer i = 0;
		try {
			// Any parse failure, including null input, is caught and gives 0.
			i = Integer.parseInt(value, radix);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return i;
	}
	
	
	public static Long parseLong(String value){
		 
		Long i=0L;
		try {
			 // null or unparsable input gives 0L.
			 if (value != null)
			    i=Long.parseLong(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}
	
	
	public static boolean isLowerMemory(Context context){
		
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		
		// The system fills outInfo; lowMemory is true when available memory is under the system's
		// low-memory threshold.
		activityManager.getMemoryInfo(outInfo);
		
		return outInfo.lowMemory;
        
	}
	
	
	public static HashSet<String> listtoHashset(List<String> list){
		// Duplicate strings collapse into one entry and the list order is lost.
		HashSet<String> sets=new HashSet<String>();
		for (String string : list) {
			sets.add(string);
		}
		return sets;
	}
	
	
	public static File getPicSaveFile(String kind) {

		// 开始设置文件名
		// sdCardDir=/sdcard (getExternalStorageDirectory返回值的文件形式)
		File sdCardDir = Environment.getExternalStorageDirectory();
		// The directory is created when missing; the returned file is not created, only named.
		File sdcardFileDir = new File(sdCardDir.toString()+"/cmccweibo/");
		if(!sdcardFileDir.exists())
		{
			sdcardFileDir.mkdirs();
		}

		// The name is the current time in milliseconds plus "." and the given extension, so two
		// calls within the same millisecond give the same file.
		File saveFile = new File(sdcardFileDir, System.currentTimeMillis() + "." + kind);

		return saveFile;
	}
	
	
	/**
	 * 获取缓存的路径
	 * 是否有外部卡来决定读取路径
	 * @return
	 */
	public static String getCacheDir(String dir){
		
		// null falls back to a default subdirectory; a given dir is appended as is, so it should
		// end with "/" to keep later joins consistent.
		if (dir == null) {
			dir = "aspire_weibo/";
        }
		
			String path=null;
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+dir;
			}
			else{
				path = Environment.getDataDirectory().getAbsolutePath()+"/data/cn.cydatix.t/"+dir;
			}
			File dirs=new File(path);
			if (!dirs.exists()) {
				dirs.mkdirs();
			}
			// getAbsolutePath drops the trailing separator, so callers add "/" before a file name,
			// as createBitmap does.
			return dirs.getAbsolutePath();
	}
	
	public static void checkAppUser(){
		// A user is rebuilt from stored preferences only when both the session id and nickname
		// were saved and no user is already in memory, so an existing login is never replaced.
		if(PreferenceUtil.getCMCCSid() != null && PreferenceUtil.getCMCCNickName() != null){
		    if(WeiBoApplication.user==null){
		    	WeiBoApplication.user = new User();
		    	WeiBoApplication.user.sId =PreferenceUtil.getCMCCSid();
		    	WeiBoApplication.user.userId = String.valueOf(PreferenceUtil.getCMCCUserId());
		    	WeiBoApplication.user.setNickName(PreferenceUtil.getCMCCNickName());
		    	WeiBoApplication.user.city=PreferenceUtil.getCMCCPOSITION();
		    	WeiBoApplication.mobile=PreferenceUtil.getCMCCUserName();
		    	WeiBoApplication.password=PreferenceUtil.getCMCCPWD();
		    	WeiBoApplication.user.passId=PreferenceUtil.getCMCCPASSID();
		    	WeiBoApplication.user.username=WeiBoApplication.mobile;
		    	WeiBoApplication.user.password=WeiBoApplication.password;
		    	WeiBoApplication.user.setIcon(PreferenceUtil.getCMCCUserPic());
		    }
		}
		// Same restore for the sinauser side, which also needs a stored session id and nickname.
		if(PreferenceUtil.getSinaSid() != null && PreferenceUtil.getSinaNickName() != null){
		    if(WeiBoApplication.sinauser==null){
		    	WeiBoApplication.sinauser = new User();
		    	WeiBoApplication.sinauser.sId =PreferenceUtil.getSinaSid();
		    	WeiBoApplication.sinauser.userId = String.valueOf(PreferenceUtil.getSinaUserId());
		    	WeiBoApplication.sinauser.setNickName(PreferenceUtil.getSinaNickName());
		    	WeiBoApplication.sinauser.setIcon(PreferenceUtil.getSinaUserPic());
		    	WeiBoApplication.sinauser.username=PreferenceUtil.getSinaUserName();
		    	WeiBoApplication.sinauser.password=PreferenceUtil.getSinaPWD();
		    }
		}
	}
	/**
	 * 应用第一次运行时，加载版本信息
	 * **/
	public static void initWeiboApplication(){
		// Does nothing until APP_CONTEXT is set; the overload below sets it first.
		if(WeiBoApplication.APP_CONTEXT!=null){
			try {
				Properties prop = new Properties();
				InputStream fis = WeiBoApplication.APP_CONTEXT.getAssets().open("apsire_version.properties");
				try {
					prop.load(fis);
				} finally {
					fis.close();
				}
				// Prints every loaded property to standard output.
				prop.list(System.out);

				// Each value is filled only when still null, so repeated calls keep the first
				// values.
				WeiBoApplication.VERSION = (WeiBoApplication.VERSION==null)?prop.getProperty("VERSION"):WeiBoApplication.VERSION;

				WeiBoApplication.UUID=(WeiBoApplication.UUID==null)?PreferenceUtil.getIMIE(WeiBoApplication.APP_CONTEXT):WeiBoApplication.UUID;
				
				WeiBoApplication.SHOW_VERSION=(WeiBoApplication.SHOW_VERSION==null)? WeiBoApplication.APP_CONTEXT.getResources().getString(R.string.SHOW_VERSION):WeiBoApplication.SHOW_VERSION;

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
	}

	public static void initWeiboApplication(Context context){
		// The application context is stored so that later static calls do not hold on to an
		// Activity.
		WeiBoApplication.APP_CONTEXT = context.getApplicationContext();
		initWeiboApplication();
	}

	/**
	 * Clears the app's cached data: the files under its internal and external cache directories.
	 */
	public static void cleanApplicationData(Context context){
		// Only the app's own cache directories are emptied; the external one is touched only when
		// storage is mounted.
		deleteFilesByDirectory(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteFilesByDirectory(context.getExternalCacheDir());
		}
	}

	// Deletes what the directory holds, keeping the directory itself.
	private static void deleteFilesByDirectory(File directory){
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				// Subdirectories are emptied first because File.delete only removes an empty
				// directory.
				if (item.isDirectory()) {
					deleteFilesByDirectory(item);
				}
				item.delete();
			}
		}
	}
	
	public static PinyinBoj getPinyinObj(String chinese){
		
		StringBuffer pybf = new StringBuffer();

		char[] arr = chinese.toCharArray();
		String _t;

		for (int i = 0; i < arr.length; i++) {

			// Characters above 128 are looked up one at a time; a null result or an exception
			// skips that character, and other characters are copied as they are.
			if (arr[i] > 128) {

				try {
					_t = PinyinUtils.getInstance(WeiBoApplication.APP_CONTEXT)
							.getPinyin(arr[i]);
					if (_t != null) {
						pybf.append(_t);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				pybf.append(arr[i]);
			}
		}
		
		PinyinBoj pb=new PinyinBoj(pybf.toString());
		
		return  pb;
	}
	
	/**
	 * 判断字符串中 是否有手机号码
	 * **/
	public static String phoneNumberMatcher(String text){
		// Finds the first "1" followed by ten more digits, even inside a longer run of digits. For
		// example, "x12345678901y" gives "12345678901"; no match gives null.
		String TOPIC_REGEX_PATTERT = "1\\d{10}";
		Pattern p = Pattern.compile(TOPIC_REGEX_PATTERT);
		Matcher ma = p.matcher(text);
		if (ma.find()) {
			return ma.group();
		}
		return null;
	}
	
	public static void followingHim(final Context context,
			String sid,String userId,final String method,final int position) {
		// The sending toast is shown before the request. Requests always go to MODULE_CMCC
		// whatever currentSinaOrCmcc says.
		Toast.makeText(context, "发送数据中...", Toast.LENGTH_SHORT).show();
		SimpleHttpEngine sengine = SimpleHttpEngine.instance();
		FriendCreateUser.Request followRequest = new FriendCreateUser.Request(
				sid,userId);
		try {
			sengine.sendRequest(TypeDefine.MODULE_CMCC, false,
					TypeDefine.MSG_FRIEND_CREATE, followRequest,
					new SimpleHttpSessionCallback() {
						@Override
						public void onSuccess(int msgModule,
								Object[] msgID, Object resObj) {
							Toast.makeText(context, "关注成功",
									Toast.LENGTH_SHORT).show();
							try {
								// On success the context's public method named by method, taking
								// one int, is called with position so the screen can update that
								// row.
								Class.forName(context.getClass().getName())
										.getMethod(method,int.class)
										.invoke(context,position);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int msgModule,
								Object[] msgID, int status, Object reqObj,
								int customErrorCode, String customErrorDesc) {
							Toast.makeText(context, customErrorDesc,
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static  void  cancelFollowing(final Context context,
			String sid,String userId,final String method,final int position){
		// Mirrors followingHim with the destroy request and the same reflective callback on
		// success.
		FriendDestroyUser.Request userrequst = new FriendDestroyUser.Request(
				sid, userId);
		SimpleHttpEngine sengine = SimpleHttpEngine.instance();
		Toast.makeText(context, "发送数据中...", Toast.LENGTH_SHORT).show();
		try {
			sengine.sendRequest(TypeDefine.MODULE_CMCC, false,
					TypeDefine.MSG_FRIEND_DESTROY, userrequst,
					new SimpleHttpSessionCallback() {
						@Override
						public void onSuccess(int msgModule,
								Object[] msgID, Object resObj) {
							Toast.makeText(context, "取消关注",
									Toast.LENGTH_SHORT).show();
							try {
								Class.forName(context.getClass().getName())
										.getMethod(method,int.class)
										.invoke(context,position);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int msgModule,
								Object[] msgID, int status, Object reqObj,
								int customErrorCode, String customErrorDesc) {
							Toast.makeText(context, customErrorDesc,
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static int getImage(String pic){
		// Falls back to the app icon for null or blank names and for names with no matching
		// drawable.
		int imgId=R.drawable.icon;
		if(pic==null || pic.trim().equals("")){
			return imgId;
		}
		
		Class<R.drawable> draw = R.drawable.class;
		try {
			// Reads the static int field of R.drawable with this exact name; since the field is
			// static, getInt ignores the argument passed.
			Field field=draw.getDeclaredField(pic);
			imgId = field.getInt(pic);
		} catch (SecurityException | NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {

		}
		return imgId;
	}
	
	public static void exitapp(Activity context){
		// Kills the current process at once, so no activity lifecycle callbacks run afterwards.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * 根据屏幕的高宽来生成背景图片，这样做 是为了节约内存，避免大图片直接生成时引起的OOM问题
	 * 
	 * @param res
	 * @param bm
	 * @return
	 */
	public static Bitmap createBitmap(Resources res, Bitmap bm) {
		Bitmap _t;
		// The scaled background is cached as a hidden file in the cache directory and reused on
		// later calls.
		String cachePath = Tools.getCacheDir(null) + "/.sensorhomeBg";
		if (!new File(cachePath).exists()) {
			int h = 0;
			h = WeiBoApplication.screenHeight;
			BitmapFactory.Options ops = new BitmapFactory.Options();
			ops.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(res, R.drawable.homebg, ops);
			ops.inJustDecodeBounds = false;
			ops.inPreferredConfig = Bitmap.Config.RGB_565; // 默认Config.ARGB_8888
			// 得到合适的 sample size，这样能根据手机屏幕高度来调整图的大是最合适
			int height = ops.outHeight;
			int index2 = 1;
			// Halves the height while half of it still exceeds the screen height, doubling the
			// sample size each time. For example, outHeight 2000 with h 480 gives 1000 at size 2,
			// then 500 at size 4, then stops because 250 is not above 480.
			while (height / 2 > h) {
				height /= 2;
				index2 *= 2;
			}
			ops.inSampleSize = index2;

			Bitmap bitmapTmp = BitmapFactory.decodeResource(res,
					R.drawable.homebg, ops);
			if (bitmapTmp != null && !bitmapTmp.isRecycled()) {
				// The scaled result is h by h, a square as tall as the screen.
				int width = h;

				_t = Bitmap.createScaledBitmap(bitmapTmp, width, h, true);
				bitmapTmp.recycle();

				FileOutputStream fos;
				try {
					fos = new FileOutputStream(cachePath);
					// Saved at JPEG quality 100. A failed write is only printed, and the bitmap in
					// memory is still returned.
					_t.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					fos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			} else {
				// 如果bitmapTmp为空就使用原图片
				_t = bm;
			}
		} else {
			_t = BitmapFactory.decodeFile(cachePath);
			// An unreadable cache file is deleted so the next call rebuilds it; this call returns
			// null.
			if (_t == null) {
				new File(cachePath).delete();
			}
		}

		return _t;
	}
	
	public static void clearBitmap(Bitmap bm){
		// Null and already recycled bitmaps are ignored.
		if (bm != null && !bm.isRecycled()) {
		    bm.recycle();
		}
	}
	
	/**
	 * 在手机桌面添加快捷方式，只有第一次会添加
	 */
	public static void addshortcut(Activity context) {
			
		try {
			// The flag is set before the broadcast, so the shortcut is requested at most once even
			// if the launcher ignores it.
			if (PreferenceUtil.getValue("shortcutflag", -1) == -1) {
				
				PreferenceUtil.setValue("shortcutflag", 1);

				Intent intent = new Intent();
				intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
				// 快捷方式的名称
				intent.putExtra(
						Intent.EXTRA_SHORTCUT_NAME,
						context.getResources().getString(
								R.string.app_name));
				intent.putExtra(
						Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
						Intent.ShortcutIconResource.fromContext(context,
								R.drawable.icon));

				Intent temp = new Intent(Intent.ACTION_MAIN);
				temp.setClassName(context, SplashActivity.class.getName());
				// The shortcut opens SplashActivity with forStruct set, so that screen can tell it
				// was launched from the shortcut.
				temp.putExtra("forStruct", true);
				intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, temp);
				// 不允许重复创建
				intent.putExtra("duplicate", false);
				context.sendBroadcast(intent);
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void downloadImageList(List<String> urllist){
		 // Each URL is queued as its own download task in the image pool.
		 for (String url : urllist) {
			 ImageClientCountPoolForThead.run(new HttpRequesRunable.filedownloadrequestforthread(url, null, null, null));
		}
	}
	public static void downloadImage(String url){
			 ImageClientCountPoolForThead.run(new HttpRequesRunable.filedownloadrequestforthread(url, null, null, null));
	}

	public static void setRunning(Context context, boolean b) {
		
	}	
	
	public static String md5(String source){
		String s = null; 
        if (source != null) {
			char hexDigits[] = { // 用来将字节转换成 16 进制表示的字符
					'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
					'c', 'd', 'e', 'f' };
			try {
				// Returns the MD5 digest as 32 lowercase hex characters, or "" for null input; any
				// failure leaves it null.
				MessageDigest md = MessageDigest.getInstance("MD5");
				byte tmp[] = md.digest(source.getBytes("utf-8"));
				char str[] = new char[16 * 2]; // 每个字节用 16 进制表示的话，使用两个字符，
												// 所以表示成 16 进制需要 32 个字符
				int k = 0; // 表示转换结果中对应的字符位置
				for (int i = 0; i < 16; i++) { // 从第一个字节开始，对 MD5 的每一个字节
												// 转换成 16 进制字符的转换
					byte byte0 = tmp[i]; // 取第 i 个字节
					// byte0 is promoted to int with sign extension, and the mask keeps only the
					// high nibble. For example, byte 0xA3 becomes 0xFFFFFFA3, shifts to
					// 0x0FFFFFFA, and masks to 0xA, giving 'a' then '3'.
					str[k++] = hexDigits[byte0 >>> 4 & 0xf]; // 取字节中高 4 位的数字转换,
					// >>> 为逻辑右移，将符号位一起右移
					str[k++] = hexDigits[byte0 & 0xf]; // 取字节中低 4 位的数字转换

				}
				s = new String(str); // 换后的结果转换为字符串
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			s="";
		}
		return  s;
	}
	
	/**
	 * 读取输入流的全部内容并转为字符串
	 * @param in
	 * @return
	 */
	public static String readFileByBytes(InputStream in) {
		String s=null;
		try {
			System.out.println("以字节为单位读取文件内容，一次读多个字节：");
			// 一次读多个字节
			byte[] tempbytes = new byte[100];
			int byteread = 0;

			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			// 读入多个字节到字节数组中，byteread为一次读入的字节数
			while ((byteread = in.read(tempbytes)) != -1) {
				baos.write(tempbytes, 0, byteread);
			}
			// Decoded with the platform default charset; the stream is closed in finally whether
			// or not reading succeeds.
			s=new String(baos.toByteArray());
			baos.close();
		} catch (Exception e1) {
			e1.printStackTrace();
			return null;
		} finally {
			// 关闭IO流
			if (in != null) {
				try {
					in.close();
				} catch (IOException e1) {
				}
			}
		}
		return s;
	}
	
	
	public static String collectWeiboID(String feedId){
		 // Prefixes the feed id with the first 8 characters of the current account's session id,
		 // so collect marks are kept per account. That account must be logged in, with a session
		 // id of at least 8 characters.
		 return WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.sId.substring(0, 8) + feedId
				: WeiBoApplication.user.sId.substring(0, 8) + feedId;
	}
	
	public static File getCachePath(String name) {
		// A fixed directory on external storage, created when missing; the named file itself is
		// not created.
		File dir = new File(Environment.getExternalStorageDirectory(),
				"weibo_cache");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File path = new File(dir, name);
		return path;
	}
	
	/**
	 * 将InputStream 写入文件
	 * */
	public static boolean saveByStream(InputStream input,String path){
		// input is closed here, whether or not the copy completes. Reading stops at the first read
		// that returns 0 or less.
		boolean copyIsFinish = false;
		FileOutputStream fos = null;
		try {
			File file = new File(path);
			// createNewFile does nothing when the file exists, and FileOutputStream then truncates
			// it before writing.
			file.createNewFile();
			fos = new FileOutputStream(file);
			byte[] temp = new byte[1024];
			int i = 0;
			while ((i = input.read(temp)) > 0) {
				fos.write(temp, 0, i);
			}
			fos.close();
			input.close();
			copyIsFinish = true;
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			closeQuietly(fos);
			closeQuietly(input);
		}
		return copyIsFinish;
	}
	
	
	public static String getTextFromAsset(Context context,String dir ) {
		try {
			// Reads one fixed asset as UTF-8 and joins its lines with no separator; null comes
			// back when it cannot be read.
			InputStream in=context.getAssets().open("system/passor.txt");
			InputStreamReader isr = new InputStreamReader(in, "UTF-8");
            BufferedReader reader = new BufferedReader(isr);
            String tempstring;
            String s="";
            while ((tempstring = reader.readLine()) != null) {
                    s+=tempstring;
            }
            reader.close();
            isr.close();
            return s;
	    } catch (IOException e) {
	            e.printStackTrace();
	    }
		return null;
	}
	
	
	public static int getResIdByPicName(String picName,Context context){
		if (picName==null) {
			picName="no_picture";
		}
		// The package name is fixed, so only this app's drawables are found; a null name looks up
		// no_picture, and a missing name gives 0.
		int resID = context.getResources().getIdentifier(picName, "drawable",
				"cn.cydatix.t");
		return resID;
	}

	/**
	 * Id of the drawable with this name in the context's own package (a theme package for a theme
	 * context); 0 when there is none.
	 */
	public static int getResIdFromName(Context context, String name) {
		return getResIdFromName(context, name, "drawable");
	}

	public static int getResIdFromName(Context context, String name, String type) {
		// Looks in the context's own package, so a context from another package resolves that
		// package's resources; 0 when no match exists.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * Loads a font from the assets; null when it cannot be loaded.
	 */
	public static Typeface createTypeface(Context context, String path) {
		try {
			return Typeface.createFromAsset(context.getAssets(), path);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Decodes an asset image, scaled to the screen width when zoom is true; defBitmap when the asset
	 * cannot be read.
	 */
	public static Bitmap createBitmapFromAsset(Context context, String path,
			Bitmap defBitmap, boolean zoom) {
		Bitmap bm = defBitmap;
		try {
			InputStream is = context.getAssets().open(path);
			bm = BitmapFactory.decodeStream(is);
			is.close();
			if (zoom) {
				// Scaled against a 640 px reference width, as WaterEntityLayout does.
				Matrix matrix = new Matrix();
				// For example, a 720-pixel screen gives 720 / 640 = 1.125, and both axes are
				// scaled equally. WeiBoApplication.screenWidth must be set before zoom is used.
				float scale = (float) WeiBoApplication.screenWidth / 640.0f;
				matrix.postScale(scale, scale);
				bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
						bm.getHeight(), matrix, true);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bm;
	}

	private static final String[] WEEK_CH = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/**
	 * Today's weekday, e.g. "周五".
	 */
	public static String getWeekToday() {
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes WEEK_CH,
		// which starts with Sunday.
		return WEEK_CH[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
	}

	private static final String[] LUNAR_MONTH = { "正", "二", "三", "四", "五", "六", "七", "八",
			"九", "十", "冬", "腊" };
	private static final String[] LUNAR_DIGIT = { "一", "二", "三", "四", "五", "六", "七", "八",
			"九", "十" };

	/**
	 * The lunar date, e.g. "六月二十六", with "闰" before a leap month.
	 */
	public static String getDateFormatCH(Calendar calendar) {
		ChineseCalendar lunar = new ChineseCalendar(calendar.getTime());
		// ChineseCalendar months count from 0, which matches the LUNAR_MONTH index directly.
		int month = lunar.get(ChineseCalendar.MONTH);
		int day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
		StringBuffer sb = new StringBuffer();
		if (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
			sb.append("闰");
		}
		sb.append(LUNAR_MONTH[month]).append("月");
		// Days up to 10 get "初" (10 gives "初十"), 11 to 19 start with "十" (15 gives "十五"), 20 and
		// 30 are "二十" and "三十", and 21 to 29 start with "二十" (26 gives "二十六").
		if (day <= 10) {
			sb.append("初").append(LUNAR_DIGIT[day - 1]);
		} else if (day < 20) {
			sb.append("十").append(LUNAR_DIGIT[day - 11]);
		} else if (day == 20 || day == 30) {
			sb.append(LUNAR_DIGIT[day / 10 - 1]).append("十");
		} else {
			sb.append("二十").append(LUNAR_DIGIT[day - 21]);
		}
		return sb.toString();
	}
}
