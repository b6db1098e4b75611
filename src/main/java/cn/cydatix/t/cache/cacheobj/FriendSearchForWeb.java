/*
 * Keeps a per-account list of friends in the SQLite table FriendSearchForWeb, stamping each row
 * with the time it was written so the newest ten can be read back. insertFriendSearch binds eight
 * columns under the class lock through one InsertHelper that getbinder builds lazily. Reads,
 * counts and the per-account delete filter on the myuid column. Unlike insertcheck in
 * FriendSearch, nothing here replaces firstPinyin with "#", so it is stored as the caller set it.
 */
package cn.cydatix.t.cache.cacheobj;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import cn.cydatix.t.cache.DataBaseObjByhanying;
import cn.cydatix.t.domain.Friend;
import cn.cydatix.t.tool.DataCheckByHanying;

import java.util.ArrayList;
import java.util.List;

public class FriendSearchForWeb {

	public static String tablename = "FriendSearchForWeb";
	
	public static String uid_col = "uid";
	public static String myuid_col = "myuid";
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
	public static String pinyin_col = "pinyin";
	public static String firstPinyin_col = "firstPinyin";
	public static String createtime_col = "createtime";
	
	public static int uid_index;
	public static int myuid_index;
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
	public static int pinyin_index;
	public static int firstPinyin_index;
	/**
	 * Resolved in getbinder alongside the seven friend columns. It receives the insert time in
	 * milliseconds.
	 */
	public static int createtime_index;
	
	/**
	 * Separate from the helper in FriendSearch. It is built on the first insert here and reused
	 * for every later row.
	 */
	public static DatabaseUtils.InsertHelper mFriendInsertHelper;
	
	public synchronized static void getbinder(){
		DataCheckByHanying.writeobj("getbinder1","getbinder");
		
		if(mFriendInsertHelper == null){
			DataCheckByHanying.writeobj("getbinder2","getbinder");
			mFriendInsertHelper = new DatabaseUtils.InsertHelper(DataBaseObjByhanying.mDatabase, tablename);
			
			uid_index = mFriendInsertHelper.getColumnIndex(uid_col);
			icon_index = mFriendInsertHelper.getColumnIndex(icon_col);
			screenname_index = mFriendInsertHelper.getColumnIndex(screenname_col);
			nickname_index = mFriendInsertHelper.getColumnIndex(nickname_col);
			myuid_index = mFriendInsertHelper.getColumnIndex(myuid_col);
			pinyin_index = mFriendInsertHelper.getColumnIndex(pinyin_col);
			firstPinyin_index = mFriendInsertHelper.getColumnIndex(firstPinyin_col);
			createtime_index = mFriendInsertHelper.getColumnIndex(createtime_col);
		}
	}
	
	/**
	 * The friend is logged before the lock is taken. Joining with "" stores a null uid, screenname
	 * or firstPinyin as the text "null". createtime gets System.currentTimeMillis(), so rows
	 * written in the same millisecond share a value and the query does not fix their order among
	 * the newest ten.
	 */
	public  static void insertFriendSearch(Friend friend,String myUid){
		Log.i("FriendSearchForWeb", friend+"");
		synchronized (FriendSearchForWeb.class) {
			getbinder();
			mFriendInsertHelper.prepareForInsert();
			mFriendInsertHelper.bind(uid_index,friend.uid+"");
			mFriendInsertHelper.bind(icon_index,friend.icon);
			mFriendInsertHelper.bind(screenname_index,friend.screenname+"");
			mFriendInsertHelper.bind(nickname_index, friend.nickname);
			mFriendInsertHelper.bind(myuid_index, myUid+"");
			mFriendInsertHelper.bind(pinyin_index,friend.pinyin);
			mFriendInsertHelper.bind(firstPinyin_index,friend.firstPinyin+"");
			mFriendInsertHelper.bind(createtime_index,System.currentTimeMillis());
			
			mFriendInsertHelper.execute();
		}
	}

	/**
	 * Counts by fetching every matching row. No rows or a null cursor gives 0.
	 */
	public static Integer getFrendCount(String myUid) {
		int count = 0;
		String sql = "select * from " + tablename + " where " + myuid_col
				+ " = ?";
		Cursor cursor = DataBaseObjByhanying.mDatabase.rawQuery(sql, new String[] { "" + myUid });
		if (cursor != null && cursor.moveToFirst()) {
			count = cursor.getCount();
		}
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}

	/**
	 * Returns null when the account has no rows. Columns are read by position as uid, icon,
	 * screenname, nickname, pinyin, firstPinyin. An IllegalStateException is printed, and the
	 * partial list, or null, is returned.
	 */
	public static List<Friend> getAllFriendSearch(String myUid) {
		Log.i("FriendSearchForWeb", "getAllFriendSearch");
		List<Friend> list = null;
		Cursor cursor = null;
		try {
			// the ten most recently stored entries
			cursor = DataBaseObjByhanying.mDatabase
					.rawQuery("select " + uid_col+ "," + icon_col + "," + screenname_col + ","
							+ nickname_col + "," + pinyin_col + "," + firstPinyin_col + " from "
							+ tablename + " where "
							+ FriendSearchForWeb.myuid_col + " = ?"
							+ " order by "+ createtime_col +" desc limit 10 offset 0", new String[] { "" + myUid });
			if (cursor != null && cursor.moveToFirst()) {
				list = new ArrayList<Friend>(cursor.getCount());
				do {
					Friend user = new Friend(cursor.getString(0),
							cursor.getString(1), cursor.getString(2),
							cursor.getString(3), cursor.getString(4),
							cursor.getString(5));
					list.add(user);
				} while (cursor.moveToNext());
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * Unlike the same method in FriendSearch, this delete of all rows runs on the calling thread,
	 * so it has finished when true is returned. Errors are printed, and true is still returned.
	 */
	public static Boolean deleteFriendSearch() {
		Log.i("FriendSearchForWeb", "deleteFriendSearch");
		try {
			synchronized (FriendSearchForWeb.class) {
				String sql = "DELETE FROM " + tablename;
				DataBaseObjByhanying.mDatabase.execSQL(sql);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Removes only the given account's rows and returns true even when execSQL throws.
	 */
	public static Boolean deleteFriendSearch(String myUid) {
		Log.i("FriendSearchForWeb", "deleteFriendSearch");
		try {
			synchronized (FriendSearchForWeb.class) {
				String sql = "DELETE FROM " + tablename + " where "
						+ myuid_col + " = ?";
				DataBaseObjByhanying.mDatabase.execSQL(sql, new Object[] { "" + myUid });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
