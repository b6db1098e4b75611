/*
 * Caches a user's friend list in the SQLite table FriendSearch and reads it back grouped by the
 * first letter of each name's pinyin. insertFriendList and insertcheck set firstPinyin and then
 * call insertFriendSearch, which binds seven columns through one shared InsertHelper that
 * getbinder builds lazily. Every read, count and per-account delete filters on the myuid column.
 * Writes hold the FriendSearch class lock, which is the same lock the synchronized getbinder
 * takes.
 */
package cn.cydatix.t.cache.cacheobj;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import cn.cydatix.t.cache.DataBaseObjByhanying;
import cn.cydatix.t.domain.Friend;
import cn.cydatix.t.tool.ContactTool;
import cn.cydatix.t.tool.DataCheckByHanying;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class FriendSearch {

	public static String tablename = "FriendSearch";
	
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
	
	/**
	 * Set once by getbinder. Only uid, icon, screenname, nickname, myuid, pinyin and firstPinyin
	 * are resolved, which are the seven columns insertFriendSearch binds.
	 */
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
	 * Built on the first insert against the database then held in DataBaseObjByhanying.mDatabase,
	 * and reused for every later row.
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
		}
	}
	
	/**
	 * Returns at once. On the new thread, contactTool.checkcount() runs only after every friend
	 * has been inserted, and an exception from one insert ends the thread before checkcount is
	 * reached.
	 */
	public static void insertFriendList(final List<Friend> friends,final ContactTool contactTool,final String userid){
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				for(Friend friend : friends){
					insertcheck(friend, userid);
				}
				contactTool.checkcount();
			}
		});
		thread.start();
	}
	
	/**
	 * setpinyin fills pinyin and firstPinyin first. The pattern matches a lowercase a-z anywhere
	 * in firstPinyin, so "z" and "1a" are kept, while "Z", "3" or null become "#".
	 */
	public static void insertcheck(Friend friend,String myuid){
		friend.setpinyin();
		if(friend.firstPinyin!=null && Pattern.compile("[a-z]").matcher(friend.firstPinyin).find()){
			insertFriendSearch(friend, myuid);
		}else{
			// entries without a latin first letter are grouped under "#"
			friend.firstPinyin = "#";
			insertFriendSearch(friend, myuid);
		}
	}
	

	/**
	 * Joining with "" turns a null uid, screenname or firstPinyin into the text "null", while
	 * icon, nickname and pinyin are bound as they are. The lock keeps prepare, bind and execute on
	 * the shared helper together.
	 */
	public  static void insertFriendSearch(Friend friend,String myUid){
		synchronized (FriendSearch.class) {
			getbinder();
			mFriendInsertHelper.prepareForInsert();
			mFriendInsertHelper.bind(uid_index,friend.uid+"");
			mFriendInsertHelper.bind(icon_index,friend.icon);
			mFriendInsertHelper.bind(screenname_index,friend.screenname+"");
			mFriendInsertHelper.bind(nickname_index, friend.nickname);
			mFriendInsertHelper.bind(myuid_index, myUid+"");
			mFriendInsertHelper.bind(pinyin_index,friend.pinyin);
			mFriendInsertHelper.bind(firstPinyin_index,friend.firstPinyin+"");
			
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
	 * Returns null, not an empty list, when the account has no rows. Under SQLite's default
	 * byte-order comparison "#" sorts before a-z, so that group comes first. Values reach the
	 * Friend constructor by position as uid, icon, screenname, nickname, pinyin, firstPinyin. An
	 * IllegalStateException is printed, and the partial list, or null, is returned.
	 */
	public static List<Friend> getAllFriendSearch(String myUid) {
		Log.i("FriendSearch", "getAllFriendSearch");
		List<Friend> list = null;
		Cursor cursor = null;
		try {
			cursor = DataBaseObjByhanying.mDatabase
					.rawQuery("select " + uid_col+ "," + icon_col + "," + screenname_col + ","
							+ nickname_col + "," + pinyin_col + "," + firstPinyin_col + " from "
							+ tablename + " where "
							+ FriendSearchForWeb.myuid_col + " = ?"
							+" order by " + firstPinyin_col + " asc", new String[] { "" + myUid });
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
	 * Deletes every account's rows on a new thread and returns true before the delete has run.
	 * Failures are only printed.
	 */
	public static Boolean deleteFriendSearch() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				Log.i("FriendSearch", "deleteFriendSearch");
				try {
					synchronized (FriendSearch.class) {
						String sql = "DELETE FROM " + tablename;
						DataBaseObjByhanying.mDatabase.execSQL(sql);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
		return true;
	}
	
	/**
	 * Runs on the calling thread and removes only this account's rows. It returns true even when
	 * execSQL throws.
	 */
	public static Boolean deleteFriendSearch(String myUid) {
		Log.i("FriendSearch", "deleteFriendSearch");
		try {
			synchronized (FriendSearch.class) {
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
