/*
 * Opens one SQLite file, weibo1.db, and keeps it in static fields. getInstance sets
 * DATABASE_VERSION to the app's version code and opens the file, deleting and reopening it if the
 * first open fails. When the stored schema version differs, it drops and recreates every cache
 * table inside a single transaction. clearCache empties most of those tables on a worker thread by
 * calling each table class's delete method.
 */
package cn.cydatix.t.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import cn.cydatix.t.cache.cacheobj.ContactsList;
import cn.cydatix.t.cache.cacheobj.DraftBox;
import cn.cydatix.t.cache.cacheobj.FriendSearch;
import cn.cydatix.t.cache.cacheobj.FriendSearchForWeb;
import cn.cydatix.t.cache.cacheobj.HomeTimeLine;
import cn.cydatix.t.cache.cacheobj.MayInterested;
import cn.cydatix.t.cache.cacheobj.MyInterFace;
import cn.cydatix.t.cache.cacheobj.queque;
import cn.cydatix.t.cache.cacheobj.search;
import cn.cydatix.t.tool.DataCheckByHanying;

public class DataBaseObjByhanying {
	private final static String DATABASE_FILE="weibo1.db";
	
	/**
	 * Overwritten on every getInstance call with the package version code, so each app update with
	 * a new code rebuilds the schema and discards all cached rows. The value 12 remains only if
	 * that lookup fails before the first open.
	 */
	public static int DATABASE_VERSION=12;

	/**
	 * Cached after the first open that yields a database; mDatabase is the shared handle that
	 * upgradeDatabase works on.
	 */
	public static DataBaseObjByhanying mInstance = null;
	public static SQLiteDatabase mDatabase = null;
	
	/**
	 * Static and synchronized, so only one thread at a time can open or upgrade the file. The
	 * version lookup runs on every call, but it only affects the first successful open.
	 */
	public static synchronized DataBaseObjByhanying getInstance(Context context) {
		try{
			DATABASE_VERSION=context.getPackageManager().getPackageInfo("cn.cydatix.t", 0).versionCode;
			DataCheckByHanying.writeobj("getInstance "+DATABASE_VERSION, "getInstance");
		}catch(Exception e){
			e.printStackTrace();
		}
		if (mInstance == null) {
			// If opening fails, the file is deleted and opened once more. If the delete fails,
			// mDatabase stays null and an uncached instance is returned, so the next call retries.
			try {
				mDatabase = context.openOrCreateDatabase(DATABASE_FILE, Context.MODE_PRIVATE, null);
			} catch (SQLiteException e) {
				if (context.deleteDatabase(DATABASE_FILE)) {
					mDatabase = context.openOrCreateDatabase(DATABASE_FILE, Context.MODE_PRIVATE, null);
				}
			}
			if (mDatabase != null) 
			{
				// A newly created file reports version 0, so any nonzero version code triggers
				// table creation. Example: stored 12 and installed code 13 means every table is
				// dropped and rebuilt.
				if(mDatabase.getVersion()!=DATABASE_VERSION){
					// If any statement throws, setTransactionSuccessful is skipped and
					// endTransaction rolls back the drops, creates and setVersion together. The
					// old version then remains, so the next open tries again; the exception itself
					// propagates out of getInstance.
					mDatabase.beginTransaction();
					
					try
					{
						upgradeDatabase();
					
						mDatabase.setTransactionSuccessful();
					
					} 
					finally
					{ 
						mDatabase.endTransaction();
					} 
				}
				
			}
			// Keeps SQLiteDatabase's internal locking on, so concurrent use from several threads,
			// such as clearCache's worker, is guarded by it.
			if(mDatabase!=null)mDatabase.setLockingEnabled(true);
			if(mDatabase==null)return new DataBaseObjByhanying();
			mInstance = new DataBaseObjByhanying();
		}
		return mInstance;
	}

	
	/**
	 * Uses DROP TABLE IF EXISTS so the same steps work on an empty file and on an old one. No rows
	 * are migrated, and setVersion runs last, inside the caller's transaction.
	 */
	private static void upgradeDatabase(){
		mDatabase.execSQL("DROP TABLE IF EXISTS "+DraftBox.tablename);
		mDatabase.execSQL("DROP TABLE IF EXISTS "+queque.tablename);
		mDatabase.execSQL("DROP TABLE IF EXISTS "+MyInterFace.tablename);
		mDatabase.execSQL("DROP TABLE IF EXISTS "+MayInterested.tablename);
		mDatabase.execSQL("DROP TABLE IF EXISTS "+search.tablename);
		mDatabase.execSQL("DROP TABLE IF EXISTS "+HomeTimeLine.tablename);
		mDatabase.execSQL("DROP TABLE IF EXISTS "+FriendSearch.tablename);
		mDatabase.execSQL("DROP TABLE IF EXISTS "+FriendSearchForWeb.tablename);
		mDatabase.execSQL("DROP TABLE IF EXISTS "+ContactsList.tablename);
		
		mDatabase.execSQL("CREATE TABLE "+DraftBox.tablename+
						" ("+DraftBox.col_content+" TEXT, "+
						DraftBox.col_pic+" TEXT, "+
						DraftBox.col_createtime+" TEXT, "+
						DraftBox.col_iscmcc+" TEXT,"+
						DraftBox.col_location+" TEXT);");
		
		
		mDatabase.execSQL("CREATE TABLE "+queque.tablename+
				" ("+queque.col_classname+" TEXT, "+
				queque.col_sid+" TEXT, "+
				queque.col_cid+" TEXT, "+
				queque.col_commendori+" TEXT, "+
				queque.col_content+" TEXT, "+
				queque.col_pic+" TEXT, "+
				queque.col_id+" TEXT, "+
				queque.col_commend+" TEXT, "+
				queque.col_model+" TEXT, "+
				queque.col_createtime+" TEXT, "+
				queque.col_feedReplyid+" TEXT, "+
				queque.col_reason+" TEXT);");
		
		// The UNIQUE clause with ON CONFLICT REPLACE makes an insert that matches an existing row
		// on all five key columns replace that row instead of failing.
		mDatabase.execSQL("CREATE TABLE "+MyInterFace.tablename+
				" ("+MyInterFace.activityName_col+" TEXT, "+
				MyInterFace.descript_col+" TEXT, "+
				MyInterFace.icon_col+" TEXT, "+
				MyInterFace.iconUrl_col+" TEXT, "+
				MyInterFace.id_col+" TEXT, "+
				MyInterFace.interfaceName_col+" TEXT, "+
				MyInterFace.list_id_col+" TEXT, "+
				MyInterFace.modle_col+" TEXT, "+
				MyInterFace.position_col+" long, "+
				MyInterFace.q_col+" TEXT,"+
				MyInterFace.suid_col+" TEXT,"+
				MyInterFace.syncType_col+" TEXT,"+
				MyInterFace.uid_col+" TEXT,"+
				MyInterFace.clickcount_col+" INTEGER, UNIQUE ("+MyInterFace.uid_col+","+MyInterFace.interfaceName_col+","+MyInterFace.list_id_col+","
				+MyInterFace.q_col+","+MyInterFace.suid_col+") ON CONFLICT REPLACE);");
				
		
		mDatabase.execSQL("CREATE TABLE "+MayInterested.tablename+
				" ("+MayInterested.uid_col+" TEXT, "+
				MayInterested.relation_col+" TEXT, "+
				MayInterested.icon_col+" TEXT, "+
				MayInterested.screenname_col+" TEXT, "+
				MayInterested.nickname_col+" TEXT, "+
				MayInterested.vtitle_col+" TEXT, "+
				MayInterested.vtype_col+" TEXT, "+
				MayInterested.following_col+" TEXT, "+
				MayInterested.follower_col+" TEXT, "+
				MayInterested.statues_col+" TEXT, "+
				MayInterested.last_status_col+" TEXT, "+
				MayInterested.timet_col+" TEXT, UNIQUE ("+MayInterested.uid_col+") ON CONFLICT REPLACE);");
				

		// inputWord is unique with REPLACE, so searching the same word again replaces its row and
		// does not add a duplicate.
		mDatabase.execSQL("CREATE TABLE "+search.tablename+
				" ("+search.id_col+" INTEGER PRIMARY KEY, "+
				search.inputWord_col+" TEXT, "+
				search.activityName_col+" TEXT, "+
				search.createtime_col+" long , UNIQUE ("+search.inputWord_col+") ON CONFLICT REPLACE);");
		
		
		// The unique key is feed_id plus group_id, so one feed can be cached once per group, and
		// re-inserting it overwrites the stored JSON.
		mDatabase.execSQL("CREATE TABLE "+HomeTimeLine.tablename+
				" ("+HomeTimeLine.id+" INTEGER PRIMARY KEY, "+
				HomeTimeLine.feed_id+" long, "+
				HomeTimeLine.group_id+" TEXT, "+
				HomeTimeLine.data+" TEXT, "+
				HomeTimeLine.module+" TEXT, UNIQUE ("+HomeTimeLine.feed_id+","+HomeTimeLine.group_id+") ON CONFLICT REPLACE);");
				
				
		// This table also carries a column named by FriendSearchForWeb.myuid_col; rows are unique
		// per uid.
		mDatabase.execSQL("CREATE TABLE "+FriendSearch.tablename+
				" ("+FriendSearch.uid_col+" TEXT, "+
				FriendSearch.relation_col+" TEXT, "+
				FriendSearch.icon_col+" TEXT, "+
				FriendSearch.screenname_col+" TEXT, "+
				FriendSearch.nickname_col+" TEXT, "+
				FriendSearch.vtitle_col+" TEXT, "+
				FriendSearch.vtype_col+" TEXT, "+
				FriendSearch.following_col+" TEXT, "+
				FriendSearch.follower_col+" TEXT, "+
				FriendSearch.statues_col+" TEXT, "+
				FriendSearch.last_status_col+" TEXT, "+
				FriendSearch.pinyin_col+" TEXT, "+
				FriendSearchForWeb.myuid_col+" TEXT, "+
				FriendSearch.firstPinyin_col+" TEXT, UNIQUE ("+FriendSearch.uid_col+") ON CONFLICT REPLACE);");
				
		// Reuses FriendSearch's column names and adds createtime and myuid columns; it is again
		// unique per uid.
		mDatabase.execSQL("CREATE TABLE "+FriendSearchForWeb.tablename+
				" ("+FriendSearch.uid_col+" TEXT, "+
				FriendSearch.relation_col+" TEXT, "+
				FriendSearch.icon_col+" TEXT, "+
				FriendSearch.screenname_col+" TEXT, "+
				FriendSearch.nickname_col+" TEXT, "+
				FriendSearch.vtitle_col+" TEXT, "+
				FriendSearch.vtype_col+" TEXT, "+
				FriendSearch.following_col+" TEXT, "+
				FriendSearch.follower_col+" TEXT, "+
				FriendSearch.statues_col+" TEXT, "+
				FriendSearch.last_status_col+" TEXT, "+
				FriendSearch.pinyin_col+" TEXT, "+
				FriendSearchForWeb.createtime_col+" TEXT, "+
				FriendSearchForWeb.myuid_col+" TEXT, "+
				FriendSearch.firstPinyin_col+" TEXT, UNIQUE ("+FriendSearch.uid_col+") ON CONFLICT REPLACE);");
				
				
		// Unique on the mobile column, so a second contact with the same number replaces the
		// first.
		mDatabase.execSQL("CREATE TABLE "+ContactsList.tablename+
				" ("+ContactsList.user_id_col+" TEXT, "+
				ContactsList.mobile_col+" TEXT, "+
				ContactsList.phoneName_col+" TEXT, "+
				ContactsList.following_col+" TEXT, "+
				ContactsList.follower_col+" TEXT, "+
				ContactsList.myuid_col+" TEXT, UNIQUE ("+ContactsList.mobile_col+") ON CONFLICT REPLACE);");
				
				mDatabase.setVersion(DATABASE_VERSION);
	}
	

	
	/**
	 * Returns at once while the deletes run in order on a new thread. The search and MyInterFace
	 * tables are not in this list, so their rows are kept.
	 */
	public void clearCache(){
		new Thread(new Runnable() {
			public void run() {
				ContactsList.deleteFriendSearch();
				FriendSearch.deleteFriendSearch();
				FriendSearchForWeb.deleteFriendSearch();
				HomeTimeLine.deleteHomeTimeLine();
				MayInterested.deleteMayInterested();
				queque.clearQue();
				DraftBox.clearQue();
			}
		}).start();
	}
	
}
