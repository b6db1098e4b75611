/*
 * Hands out one ATUserDataHelper per database name from a static map and counts how many times
 * each one is requested; the constructor only records the name.
 */
package cn.cydatix.t.cache;

import android.content.Context;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ATUserDataHelper {
	private static final int DATABASE_VERSION = 2;
	private static HashMap<String, Helper> helperMap = new HashMap<String, Helper>();
	private String dbname;

	public ATUserDataHelper(Context context, String dbname) {
		this.dbname = dbname;
	}
	
	
	/**
	 * Synchronized on the class so the containsKey check and the put happen as one step. Example:
	 * two calls with the same name return the same object and leave its counter at 2.
	 */
	public static synchronized ATUserDataHelper getHelper(Context context,String dbname){
		Helper helper = null;
		if(!helperMap.containsKey(dbname)){
			helper = new Helper();
			helper.helper = new ATUserDataHelper(context, dbname);
			helperMap.put(dbname, helper);
		}else{
			helper = helperMap.get(dbname);
		}
		ATUserDataHelper atUserDataHelper = helper.helper;
		helper.usageCounter.incrementAndGet();
	
		return atUserDataHelper;
	}
	/**
	 * Pairs a cached instance with the number of getHelper calls that have returned it.
	 */
	private static class Helper {
		public AtomicInteger usageCounter = new AtomicInteger(0);
		public ATUserDataHelper helper = null;
	}
	
	
}
