/*
 * Caches timeline entries as rows of the SQLite table HomeTimeLine, keyed by feed id, group id and
 * the account they belong to. Each method turns its module argument into an account id, using
 * sinauser's when it equals Module.Sina and user's otherwise, and filters or stamps rows with it.
 * insertHomeTimeLine and getAllHomeTimeLine run on the caller's thread, while both deletes and the
 * update start their own thread and return before the SQL runs. Every write holds the HomeTimeLine
 * class lock, which getbinder also takes when it creates the shared InsertHelper.
 */
package cn.cydatix.t.cache.cacheobj;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import cn.cydatix.t.cache.DataBaseObjByhanying;
import cn.cydatix.t.cache.HomeTimeLineCache;
import cn.cydatix.t.cache.InterfaceObj;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.tool.DataCheckByHanying;
import cn.cydatix.t.tool.Tools;

import java.util.ArrayList;
import java.util.List;

public class HomeTimeLine {

	public static String tablename = "HomeTimeLine";

	public static String id = "id";
	public static String feed_id = "feed_id";
	public static String group_id = "group_id";
	public static String data = "data";
	public static String module = "module";

	/**
	 * Set once by getbinder. insertHomeTimeLine binds feed_id, group_id, data and module, but not
	 * id.
	 */
	public static int id_index;
	public static int feed_id_index;
	public static int group_id_index;
	public static int data_index;
	public static int module_index;

	public static DatabaseUtils.InsertHelper homeTimeLineInsertHelper;

	public synchronized static void getbinder() {
		if (homeTimeLineInsertHelper == null) {
			homeTimeLineInsertHelper = new DatabaseUtils.InsertHelper(
					DataBaseObjByhanying.mDatabase, tablename);

			id_index = homeTimeLineInsertHelper.getColumnIndex(id);
			feed_id_index = homeTimeLineInsertHelper.getColumnIndex(feed_id);
			group_id_index = homeTimeLineInsertHelper.getColumnIndex(group_id);
			data_index = homeTimeLineInsertHelper.getColumnIndex(data);
			module_index = homeTimeLineInsertHelper.getColumnIndex(module);
		}
	}

	/**
	 * Clears every account's rows on a new thread. A null database skips the delete, and a failing
	 * delete is only printed, so the caller learns of neither.
	 */
	public static void deleteHomeTimeLine() {
		Log.i("HomeTimeLine", "deleteHomeTimeLine");
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					synchronized (HomeTimeLine.class) {
						if (DataBaseObjByhanying.mDatabase != null) {
							String sql = "DELETE FROM " + tablename;
							DataBaseObjByhanying.mDatabase.execSQL(sql);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	/**
	 * The account id is read when the thread runs, not when the call is made, so an account switch
	 * in between changes which rows match. A null database skips the delete, and an exception from
	 * execSQL is not caught here.
	 */
	public static void deleteHomeTimeLine(final String feedid, final int module) {
		Log.i("HomeTimeLine", "deleteHomeTimeLine2");
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// the module column stores the id of the account the row belongs to
				final String userId = module == cn.cydatix.t.domain.Module.Sina ? WeiBoApplication.sinauser.userId
						: WeiBoApplication.user.userId;
				synchronized (HomeTimeLine.class) {
					if (DataBaseObjByhanying.mDatabase != null) {
						DataBaseObjByhanying.mDatabase.execSQL("DELETE FROM "
								+ tablename + " WHERE " + feed_id + " = ? and "
								+ HomeTimeLine.module + "=?", new Object[] {
								feedid, userId });
					}
				}
			}
		});
		thread.start();

	}

	/**
	 * A null cache returns SAVEOBJFAILUR, but only after the helper has been built. SAVEOBJFAILUR
	 * is also returned when execute() returns -1; ret is logged either way.
	 */
	public static Integer insertHomeTimeLine(
			HomeTimeLineCache homeTimeLineCache, int module) {
		Log.i("HomeTimeLine", String.valueOf(homeTimeLineCache));
		synchronized (HomeTimeLine.class) {
			getbinder();
			if (homeTimeLineCache == null) {
				return InterfaceObj.SAVEOBJFAILUR;
			}
			homeTimeLineInsertHelper.prepareForInsert();
			homeTimeLineInsertHelper.bind(feed_id_index,
					homeTimeLineCache.feed_id);
			homeTimeLineInsertHelper.bind(group_id_index,
					homeTimeLineCache.group_id);
			homeTimeLineInsertHelper.bind(data_index, homeTimeLineCache.data);
			homeTimeLineInsertHelper
					.bind(module_index,
							module == cn.cydatix.t.domain.Module.Sina ? WeiBoApplication.sinauser.userId
									: WeiBoApplication.user.userId);
			long ret = homeTimeLineInsertHelper.execute();
			DataCheckByHanying.writeobj(ret, "homeTimeLineInterface");
			if (ret == -1) {
				return InterfaceObj.SAVEOBJFAILUR;
			}
		}
		return InterfaceObj.SAVEOBJSUCCESS;
	}

	/**
	 * Returns at most WeiBoApplication.weibocount rows for the group and account, highest feed_id
	 * first, or null when none match. Because of select *, values are read by table position: the
	 * first three columns go through Tools.parseLong and the fourth is passed as text, so
	 * reordering the table's columns changes what each field receives. The elapsed milliseconds
	 * are passed to writeobj.
	 */
	public static List<HomeTimeLineCache> getAllHomeTimeLine(
			String groupid, int module) {
		Log.i("HomeTimeLine", "getAllHomeTimeLine");
		String userId = module == cn.cydatix.t.domain.Module.Sina ? WeiBoApplication.sinauser.userId
				: WeiBoApplication.user.userId;
		long start = System.currentTimeMillis();
		List<HomeTimeLineCache> list = null;
		Cursor cursor = null;
		try {
			cursor = DataBaseObjByhanying.mDatabase.rawQuery("select * from "
					+ tablename + " where " + HomeTimeLine.group_id + "=? and "
					+ HomeTimeLine.module + "=? order by " + feed_id
					+ " desc limit " + WeiBoApplication.weibocount + " offset 0", new String[] {
					groupid, userId + "" });
			if (cursor != null && cursor.moveToFirst()) {
				list = new ArrayList<HomeTimeLineCache>(cursor.getCount());
				do {
					HomeTimeLineCache f = new HomeTimeLineCache(Tools.parseLong(
							cursor.getString(0)).longValue(), Tools.parseLong(
							cursor.getString(1)).longValue(), Tools.parseLong(
							cursor.getString(2)).longValue(),
							cursor.getString(3));
					list.add(f);
				} while (cursor.moveToNext());
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		long end = System.currentTimeMillis();
		DataCheckByHanying.writeobj(end - start, "getAllInterface");
		return list;
	}

	/**
	 * Replaces data on the row with this feed id for the account resolved inside the thread. The
	 * caller gets no result, a null database skips the update, and an exception from execSQL is
	 * not caught.
	 */
	public static void updateHomeTimeLine(final String data, final String feedid,
			final int module) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				final String userId = module == cn.cydatix.t.domain.Module.Sina ? WeiBoApplication.sinauser.userId
						: WeiBoApplication.user.userId;
				synchronized (HomeTimeLine.class) {
					if (DataBaseObjByhanying.mDatabase != null) {
						DataBaseObjByhanying.mDatabase.execSQL("update "+tablename+" set "+ HomeTimeLine.data+"=? where "+ feed_id + " =? and "
								+ HomeTimeLine.module + "=?", new String[] {
								data, feedid, userId + "" });
					}
				}
			}
		});
		thread.start();
	}
}
