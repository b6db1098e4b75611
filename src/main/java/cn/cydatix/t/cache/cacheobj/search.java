/*
 * Keeps a search history in the SQLite table named by tablename, reached through the shared static
 * DataBaseObjByhanying.mDatabase. insertSearch lazily builds one cached InsertHelper through
 * getbinder and stamps each row with the current time, and getAllSearch reads back the five rows
 * with the newest createtime. The column-name fields feed both the query and the helper's column
 * lookup, and the index fields hold valid values only after getbinder has run.
 */
package cn.cydatix.t.cache.cacheobj;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import cn.cydatix.t.cache.DataBaseObjByhanying;
import cn.cydatix.t.cache.SearchObj;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史搜索
 */
public class search {
	public static String tablename = "search";
	public static String id_col = "id";
	public static String inputWord_col = "inputWord";
	public static String activityName_col = "activityName";
	public static String createtime_col = "createtime";

	public static int id_index;
	public static int inputWord_index;
	public static int activityName_index;
	public static int createtime_index;

	/**
	 * Created once by getbinder and reused for every insert. Its bindings are shared state, so
	 * insertSearch holds a lock across the whole prepare, bind and execute sequence.
	 */
	public static DatabaseUtils.InsertHelper mSearchInsertHelper;

	public search() {
	}

	// 从数据库里读取最近的几条历史搜索
	public static List<SearchObj> getAllSearch() {
		Log.i("search", "getAllSearch");
		Cursor cursor = null;
		// Stays null when the table is empty or the query throws IllegalStateException, so callers
		// get null rather than an empty list.
		List<SearchObj> list = null;
		try {
			cursor = DataBaseObjByhanying.mDatabase.rawQuery(
					"select " + inputWord_col + "," + activityName_col
							+ " from " + tablename + " order by "
							+ createtime_col + " desc limit 5 offset 0", null);
			if (cursor != null && cursor.moveToFirst()) {
				int count = cursor.getCount();
				list = new ArrayList<SearchObj>(count);
				do {
					// Indexes 0 and 1 follow the column order of the select above: inputWord, then
					// activityName.
					String inputWord = cursor.getString(0);
					String activityName = cursor.getString(1);

					list.add(new SearchObj(inputWord, activityName));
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

	public static void getbinder() {
		if (mSearchInsertHelper == null) {
			mSearchInsertHelper = new DatabaseUtils.InsertHelper(DataBaseObjByhanying.mDatabase, tablename);
			id_index = mSearchInsertHelper.getColumnIndex(id_col);
			inputWord_index = mSearchInsertHelper.getColumnIndex(inputWord_col);
			activityName_index = mSearchInsertHelper
					.getColumnIndex(activityName_col);
			createtime_index = mSearchInsertHelper.getColumnIndex(createtime_col);
		}
	}
	//插入历史搜索
	public static void insertSearch(SearchObj searchObj) {
		Log.i("search", String.valueOf(searchObj));
		synchronized (queque.class) {
			getbinder();
			if (searchObj != null) {
				// prepareForInsert clears the previous row's bindings, so a null field skipped
				// below is not carried over from an earlier insert.
				mSearchInsertHelper.prepareForInsert();
				// A new word has no id yet: left unbound, the row gets the next one, not 0 again.
				if (searchObj.id != 0)
				mSearchInsertHelper.bind(id_index, searchObj.id);
				if (null != searchObj.inputWord) {
					mSearchInsertHelper.bind(inputWord_index,
							searchObj.inputWord);
				}
				if (null != searchObj.activityName) {
					mSearchInsertHelper.bind(activityName_index,
							searchObj.activityName);
				}
				mSearchInsertHelper
						.bind(createtime_index, System.currentTimeMillis());
				mSearchInsertHelper.execute();
			}
		}
	}
}
