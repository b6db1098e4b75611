/*
 * Hands out one CacheDataHelper per database name from a static map and counts the requests for
 * each; the constructor stores only the name.
 */
package cn.cydatix.t.cache;

import android.content.Context;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CacheDataHelper {
	private static final int DATABASE_VERSION = 13;
	private static HashMap<String, Helper> helperMap = new HashMap<String, Helper>();
	
	private String dbname;
	
	public CacheDataHelper(Context context, String dbname) {
		this.dbname = dbname;
	}

	/**
	 * Synchronized so two threads cannot both create an instance for the same name. Each call,
	 * including the first, adds one to that name's counter.
	 */
	public static synchronized CacheDataHelper getHelper(Context context,
			String dbname) {
		Helper helper = null;
		if (!helperMap.containsKey(dbname)) {
			helper = new Helper();
			helper.helper = new CacheDataHelper(context, dbname);
			helperMap.put(dbname, helper);
		} else {
			helper = helperMap.get(dbname);
		}
		CacheDataHelper cDataHelper = helper.helper;
		helper.usageCounter.incrementAndGet();

		return cDataHelper;
	}

	/**
	 * Holds the shared instance for one name together with its request count.
	 */
	private static class Helper {
		public AtomicInteger usageCounter = new AtomicInteger(0);
		public CacheDataHelper helper = null;
	}
}
