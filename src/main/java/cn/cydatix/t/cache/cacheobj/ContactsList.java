/*
 * Stores a user's contacts in the Contacts table of DataBaseObjByhanying.mDatabase. Inserts go
 * through one InsertHelper that getbinder builds the first time and keeps, together with its
 * column indexes, in static fields. insertFriendList does the inserts on a new thread. Inserts and
 * the delete-all lock on ContactsList.class, and reads select rows by myuid.
 */
package cn.cydatix.t.cache.cacheobj;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import cn.cydatix.t.cache.DataBaseObjByhanying;
import cn.cydatix.t.domain.Friend;
import cn.cydatix.t.tool.DataCheckByHanying;

import java.util.ArrayList;

public class ContactsList {
	
	public static String tablename = "Contacts";
	public static String myuid_col = "myuid";
	public static String user_id_col = "user_id";
	public static String following_col = "following";
	public static String follower_col = "follower";
	public static String mobile_col = "mobile";
	public static String phoneName_col = "phoneName";
	
	/**
	 * These indexes are 0 until getbinder has run. They are set once, together with the helper.
	 */
	public static int myuid_index;
	public static int user_id_index;
	public static int following_index;
	public static int follower_index;
	public static int mobile_index;
	public static int phoneName_index;
	
	public static DatabaseUtils.InsertHelper mFriendInsertHelper;
	/**
	 * Must run before any bind, because the indexes are filled here. It is synchronized, so two
	 * threads cannot each build a helper.
	 */
	public synchronized static void getbinder() {
		DataCheckByHanying.writeobj("getbinder1", "getbinder");
		if (mFriendInsertHelper == null) {
			DataCheckByHanying.writeobj("getbinder2", "getbinder");
			mFriendInsertHelper = new DatabaseUtils.InsertHelper(DataBaseObjByhanying.mDatabase, tablename);
			myuid_index = mFriendInsertHelper.getColumnIndex(myuid_col);
			user_id_index = mFriendInsertHelper.getColumnIndex(user_id_col);
			following_index = mFriendInsertHelper.getColumnIndex(following_col);
			follower_index = mFriendInsertHelper.getColumnIndex(follower_col);
			mobile_index = mFriendInsertHelper.getColumnIndex(mobile_col);
			phoneName_index = mFriendInsertHelper.getColumnIndex(phoneName_col);
			
		}
	}

	/**
	 * 在后台线程中把联系人列表写入数据库
	 * @param friends 联系人列表
	 * @param myuserid 当前用户ID
	 */
	static public void insertFriendList(final ArrayList<Friend> friends,final String myuserid){
		// Returns at once, without waiting for the inserts to finish. Each friend takes the lock
		// on its own, so other inserts or a delete can run between two friends.
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (Friend mFriend : friends) {
					insertFriendSearch(mFriend,myuserid);
				}
			}
		}).start();
	}
	
	static public void insertFriendSearch(Friend mFriend,String myUid) {
		Log.i("king", "insertContacts");
		// The shared helper holds bound values between prepareForInsert and execute. Locking this
		// whole sequence keeps two threads from mixing their values in one row.
		synchronized (ContactsList.class) {
			getbinder();
			mFriendInsertHelper.prepareForInsert();
			// Every value goes through + "", so a null is stored as the text "null", not as SQL
			// NULL.
			mFriendInsertHelper.bind(myuid_index, myUid + "");
			mFriendInsertHelper.bind(user_id_index, mFriend.user_id + "");
			mFriendInsertHelper.bind(following_index, mFriend.following + "");
			mFriendInsertHelper.bind(follower_index, mFriend.follower + "");
			mFriendInsertHelper.bind(mobile_index, mFriend.mobile + "");
			mFriendInsertHelper.bind(phoneName_index, mFriend.phoneName + "");
			long result = mFriendInsertHelper.execute();
			DataCheckByHanying.writeobj(result, "insertInterface");
		}
	}

	/**
	 * Deletes the rows of every user, not only one user. It returns true even when execSQL throws.
	 */
	static public Boolean deleteFriendSearch() {
		Log.i("ContactsList", "deleteFriendSearch");
		String sql = "DELETE FROM " + tablename;
		try {
			synchronized (ContactsList.class) {
				DataBaseObjByhanying.mDatabase.execSQL(sql);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 得到某个用户的全部联系人
	 * @param myUid 当前用户ID
	 * @return 联系人列表，没有时为null
	 */
	static public ArrayList<Friend> getAllFriendSearch(String myUid) {
		Log.i("ContactsList", "getAllFriendSearch");
		ArrayList<Friend> contacts = null;
		Cursor cursor = null;
		try {
			cursor = DataBaseObjByhanying.mDatabase.rawQuery("select " + user_id_col + "," + following_col + "," + follower_col + "," + mobile_col + ","
					+ phoneName_col + " from " + tablename + " where " + myuid_col + " = ?", new String[] { String.valueOf(myUid) });
			if (cursor != null && cursor.moveToFirst()) {
				// The list stays null, not empty, when there are no rows or when an
				// IllegalStateException is caught.
				contacts = new ArrayList<Friend>(cursor.getCount());
				do {
					// Columns come back in the select order: user_id, following, follower, mobile,
					// phoneName.
					Friend contact = new Friend(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4));
					contacts.add(contact);
				} while (cursor.moveToNext());
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contacts;
	}
	
	
	/**
	 * 得到某个用户的联系人数量
	 * @param myUid 当前用户ID
	 * @return 联系人数量
	 */
	static public Integer getFrendCount(String myUid) {
		Log.i("ContactsList", "getFrendCount");
		int count = 0;
		// count stays 0 when no row matches.
		Cursor cursor = DataBaseObjByhanying.mDatabase.rawQuery("select * from " + tablename + " where " + myuid_col + " = ?", new String[] { String.valueOf(myUid) }); 
		if (cursor != null && cursor.moveToFirst()) {
			count = cursor.getCount();
		}
		if (cursor != null) {
			cursor.close();
		}
		return  count;
	}
}
