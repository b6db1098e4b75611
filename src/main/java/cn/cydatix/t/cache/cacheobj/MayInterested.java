/*
 * Caches rows of the MayInterested SQLite table, reached through DataBaseObjByhanying.mDatabase,
 * as MayInterestedCache objects. Inserts go through one lazily built InsertHelper whose column
 * indexes getbinder stores in static fields, so the database must be open before the first insert.
 * Reads build a fixed select list and map its columns by position back into the constructor.
 * Deletion empties the whole table. Writes lock on MayInterested.class, while the reads take no
 * lock.
 */
package cn.cydatix.t.cache.cacheobj;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import cn.cydatix.t.cache.DataBaseObjByhanying;
import cn.cydatix.t.cache.MayInterestedCache;
import cn.cydatix.t.tool.DataCheckByHanying;
import cn.cydatix.t.tool.Tools;

import java.util.ArrayList;
import java.util.List;

public class MayInterested {
	
	public static String tablename = "MayInterested"; //表名
	public static String uid_col = "uid";
	public static String relation_col = "relation";
	public static String icon_col = "icon";
	public static String screenname_col = "screenname";
	public static String nickname_col = "nickname";
	public static String vtitle_col = "vtitle";
	public static String vtype_col = "vtype";
	public static String following_col = "following";
	public static String follower_col = "follower";
	public static String statues_col = "statues";
	public static String last_status_col = "last_status";
	public static String timet_col = "time";
	
	
	/**
	 * Built once by getbinder and shared by every insert; the index fields below stay 0 until
	 * getbinder has filled them.
	 */
	public static DatabaseUtils.InsertHelper mIntestedInsertHelper;
    public static int uid_index;
    public static int relation_index;
    public static int icon_index;
    public static int screenname_index;
    public static int nickname_index;
    public static int vtitle_index;
    public static int vtype_index;
    public static int following_index;
    public static int follower_index;
    public static int statues_index;
    public static int last_status_index;
    public static int time_index;
	
	/**
	 * 数据库操作绑定类
	 */
	public static synchronized void getbinder(){
		DataCheckByHanying.writeobj("getbinder1", "getbinder");
		// The null check runs under the class lock, so only the first call builds the helper and
		// looks up the twelve column indexes, and later inserts reuse them.
		if(mIntestedInsertHelper==null){
			DataCheckByHanying.writeobj("getbinder2", "getbinder");
			mIntestedInsertHelper = new DatabaseUtils.InsertHelper(DataBaseObjByhanying.mDatabase, tablename);
            uid_index=mIntestedInsertHelper.getColumnIndex(uid_col);
            relation_index=mIntestedInsertHelper.getColumnIndex(relation_col);
            icon_index=mIntestedInsertHelper.getColumnIndex(icon_col);
            screenname_index=mIntestedInsertHelper.getColumnIndex(screenname_col);
            nickname_index=mIntestedInsertHelper.getColumnIndex(nickname_col);
            vtitle_index=mIntestedInsertHelper.getColumnIndex(vtitle_col);
            vtype_index=mIntestedInsertHelper.getColumnIndex(vtype_col);
            following_index=mIntestedInsertHelper.getColumnIndex(following_col);
            follower_index=mIntestedInsertHelper.getColumnIndex(follower_col);
            statues_index=mIntestedInsertHelper.getColumnIndex(statues_col);
            last_status_index=mIntestedInsertHelper.getColumnIndex(last_status_col);
            time_index=mIntestedInsertHelper.getColumnIndex(timet_col);
		}
	}
	
	public static void insertMayInterested(MayInterestedCache mayInterestedCache){
		Log.i("MayInterested", mayInterestedCache.toString());
		// getbinder is synchronized on the same class object, so calling it here re-enters the
		// lock already held; holding the lock across prepare, bind and execute keeps two threads
		// from mixing bindings on the shared helper.
		synchronized (MayInterested.class) {
				getbinder();
				// prepareForInsert clears the previous row's bindings, so every column has to be
				// bound again for each row.
				mIntestedInsertHelper.prepareForInsert();
				mIntestedInsertHelper.bind(uid_index, mayInterestedCache.uid);
				mIntestedInsertHelper.bind(relation_index, mayInterestedCache.relation);
				mIntestedInsertHelper.bind(icon_index, mayInterestedCache.icon);
				mIntestedInsertHelper.bind(screenname_index, mayInterestedCache.screenname);
				mIntestedInsertHelper.bind(nickname_index, mayInterestedCache.nickname);
				mIntestedInsertHelper.bind(vtitle_index, mayInterestedCache.vtitle);
				mIntestedInsertHelper.bind(vtype_index, mayInterestedCache.vtype);
				mIntestedInsertHelper.bind(following_index, mayInterestedCache.following);
				mIntestedInsertHelper.bind(follower_index, mayInterestedCache.follower);
				mIntestedInsertHelper.bind(statues_index, mayInterestedCache.statues);
				mIntestedInsertHelper.bind(last_status_index, mayInterestedCache.last_status);
				mIntestedInsertHelper.bind(time_index, mayInterestedCache.time);
				
				// execute returns the new row id, or -1 when the insert fails; the value only goes
				// to writeobj and is not returned.
				DataCheckByHanying.writeobj(mIntestedInsertHelper.execute(), "insertInterface");
		}
	}
	
	public static List<MayInterestedCache> getAllMayInterested(){
		Log.i("MayInterested", "getAllMayInterested");
		Cursor cursor=null;
		List<MayInterestedCache> mayInterestedCaches = null;
		try{
			StringBuffer sql = new StringBuffer();
			// The select order fixes the positions read below: 0 is uid, 10 is last_status and 11
			// is time.
			sql.append("select ").append(uid_col).append(",").append(relation_col).append(",")
			.append(icon_col).append(",").append(screenname_col).append(",")
			.append(nickname_col).append(",").append(vtitle_col).append(",")
			.append(vtype_col).append(",").append(following_col).append(",")
			.append(follower_col).append(",").append(statues_col).append(",")
			.append(last_status_col).append(",").append(timet_col)
			.append(" from ").append(tablename);
			
			cursor = DataBaseObjByhanying.mDatabase.rawQuery(sql.toString(), null);
			
			// With no rows moveToFirst is false, so the method returns null rather than an empty
			// list, and callers must handle null.
			if(cursor != null && cursor.moveToFirst()){
					mayInterestedCaches = new ArrayList<MayInterestedCache>(cursor.getCount());
					do{
						// The time column is read as a string and converted by Tools.parseLong;
						// the other eleven values are passed on as strings.
						MayInterestedCache mayInterestedCache = new MayInterestedCache(cursor.getString(0),
								cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),
								cursor.getString(5),cursor.getString(6),cursor.getString(7),cursor.getString(8),
								cursor.getString(9),cursor.getString(10),Tools.parseLong(cursor.getString(11)));
						mayInterestedCaches.add(mayInterestedCache);
					}while(cursor.moveToNext());
			}
		}catch (IllegalStateException e){
			// Only IllegalStateException is caught; a list partly filled before the failure is
			// still returned, and finally closes the cursor either way.
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return mayInterestedCaches;
	}
	
	/**
	 * Removes every row, with no where clause, under the class lock; any exception is printed and
	 * swallowed, so the result is true even when the delete failed.
	 */
	public static Boolean deleteMayInterested(){
		Log.i("MayInterested", "deleteMayInterested");
		try {
			synchronized (MayInterested.class) {
				StringBuffer sb = new StringBuffer();
				sb.append("DELETE FROM ").append(tablename);
				DataBaseObjByhanying.mDatabase.execSQL(sb.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * 获取总记录数
	 * 
	 * @return
	 */
	public static Integer getInterfaceCount() {
		// Counts rows by fetching all of them and returns the count plus one, so an empty table
		// yields 1 and a table with 4 rows yields 5.
		Cursor cursor = DataBaseObjByhanying.mDatabase
				.rawQuery("select * from " + tablename, null);
		int counter = 0;
		if (cursor != null && cursor.moveToFirst()) {
			counter = cursor.getCount();
		}
		if (cursor != null) {
			cursor.close();
		}
		return counter + 1;
	}
}
