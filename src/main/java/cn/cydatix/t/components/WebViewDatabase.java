package cn.cydatix.t.components;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The page cache table that WebViewCacheManager fills: one row per url with the local file that
 * holds it and the headers it is served with.
 */
public class WebViewDatabase {
	private static final String DATABASE_FILE = "webviewCache.db";
	private static final String CACHE_TABLE = "cache";

	public static SQLiteDatabase mCacheDatabase;
	private static WebViewDatabase mInstance;

	/**
	 * One cached response.
	 */
	public static class myCacheResult {
		public int httpStatusCode;
		public long contentLength;
		public long expires;
		public String expiresString;
		public String localPath;
		public String lastModified;
		public String mimeType;
	}

	public static synchronized WebViewDatabase getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new WebViewDatabase();
			mCacheDatabase = context.openOrCreateDatabase(DATABASE_FILE, Context.MODE_PRIVATE, null);
			mCacheDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + CACHE_TABLE
					+ " (_id INTEGER PRIMARY KEY, url TEXT UNIQUE, filepath TEXT,"
					+ " lastmodify TEXT, expires INTEGER, expiresstring TEXT,"
					+ " mimetype TEXT, httpstatus INTEGER, contentlength INTEGER)");
		}
		return mInstance;
	}

	/**
	 * Adds the url's row, replacing an earlier one for the same url.
	 */
	public void addCache(String url, myCacheResult c) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("filepath", c.localPath);
		values.put("lastmodify", c.lastModified);
		values.put("expires", c.expires);
		values.put("expiresstring", c.expiresString);
		values.put("mimetype", c.mimeType);
		values.put("httpstatus", c.httpStatusCode);
		values.put("contentlength", c.contentLength);
		mCacheDatabase.replace(CACHE_TABLE, null, values);
	}
}
