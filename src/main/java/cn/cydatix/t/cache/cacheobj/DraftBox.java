/*
 * Keeps unsent post drafts in the DraftBox table, where createtime is the key for deletion.
 * Inserts go through an InsertHelper that getbinder builds the first time, along with its column
 * indexes. Inserts and deletes lock on DraftBox.class. getAllQueues reads back at most the 20 most
 * recently inserted drafts, optionally only those of the current account type.
 */
package cn.cydatix.t.cache.cacheobj;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import cn.cydatix.t.cache.DataBaseObjByhanying;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.Draft;

import java.util.ArrayList;
import java.util.List;

public class DraftBox { 
	public static String tablename = "DraftBox";
	public static String col_content = "content";
	public static String col_pic = "pic";
	public static String col_createtime = "createtime";
	public static String col_iscmcc = "iscmcc";
	public static String col_location = "location";

	public static int content_index;
	public static int pic_index;
	public static int createtime_index;
	public static int iscmcc_index;
	public static int locatin_index;
	public static DatabaseUtils.InsertHelper mQuequeInsertHelper;

	/**
	 * Not synchronized itself; insertQueue calls it inside the DraftBox.class lock. If building
	 * the helper throws, the error is only printed and the helper stays null.
	 */
	static public void getbinder() {
		try {
			if (mQuequeInsertHelper == null) {
				mQuequeInsertHelper = new DatabaseUtils.InsertHelper(DataBaseObjByhanying.mDatabase, tablename);
				content_index = mQuequeInsertHelper.getColumnIndex(col_content);
				pic_index = mQuequeInsertHelper.getColumnIndex(col_pic);
				createtime_index = mQuequeInsertHelper.getColumnIndex(col_createtime);
				iscmcc_index = mQuequeInsertHelper.getColumnIndex(col_iscmcc);
				locatin_index = mQuequeInsertHelper.getColumnIndex(col_location);
				
			}
		} catch (Exception e) {
			e.printStackTrace();;
		}
	}

	static public void insertQueue(Draft mDraft) {
		Log.i("DraftBox", String.valueOf(mDraft));
		synchronized (DraftBox.class) {
			getbinder();
			// A null draft inserts nothing, although getbinder has already run. A null field is
			// left unbound, and prepareForInsert clears earlier bindings, so that column gets NULL
			// instead of the previous draft's value.
			if (mDraft != null) {
				mQuequeInsertHelper.prepareForInsert();
				if (mDraft.content != null)
					mQuequeInsertHelper.bind(content_index, mDraft.content);
				if (mDraft.creattime != null)
					mQuequeInsertHelper.bind(createtime_index, mDraft.creattime);
				if (mDraft.pic != null)
					mQuequeInsertHelper.bind(pic_index, mDraft.pic);
				if (mDraft.iscmcc != null)
					mQuequeInsertHelper.bind(iscmcc_index, mDraft.iscmcc);
				if (mDraft.location != null)
					mQuequeInsertHelper.bind(locatin_index, mDraft.location);
				mQuequeInsertHelper.execute();
				
			}
		}
	}

	static public void deleteQue(String createTime) {
		Log.i("DraftBox", "deleteQue");
		synchronized (DraftBox.class) {
			// Deletes every draft with exactly this createtime. It does nothing when createTime is
			// null or the database is not set.
			if (createTime != null && DataBaseObjByhanying.mDatabase != null) {
				String sql = "DELETE FROM " + tablename + " WHERE " + col_createtime + " = ?";
				String[] bindArgs = { createTime };
				DataBaseObjByhanying.mDatabase.execSQL(sql, bindArgs);
			}
		}
	}

	static public void select(String createTime) {
		Log.i("DraftBox", "select");
		synchronized (DraftBox.class) {
			if (createTime != null && DataBaseObjByhanying.mDatabase != null) {
				String sql = "select * from " + tablename + " where " + col_createtime + " = ?";
				String[] bindArgs = { createTime };
				DataBaseObjByhanying.mDatabase.rawQuery(sql, bindArgs).close();
			}
		}
	}

	static public void clearQue() {
		Log.i("DraftBox", "clearQue");
		synchronized (DraftBox.class) {
			DataBaseObjByhanying.mDatabase.execSQL("delete from " + tablename);
		}
	}
	
	
	static public void clearQue(String createTime) {
		Log.i("DraftBox", "clearQue");
		synchronized (DraftBox.class) {
			// Removes every draft whose createtime compares less than the given value. The whole
			// table is not cleared.
			if (createTime != null && DataBaseObjByhanying.mDatabase != null) {
				DataBaseObjByhanying.mDatabase.execSQL("delete from " + tablename + " where "+ col_createtime + "<?",
						new Object[] { createTime });
			}
		}
	}

	/**
	 * 永远只查询 最新的20 条
	 * @return
	 */
	static public List<Draft> getAllQueues(boolean isActual) {
		Log.i("DraftBox", "getAllQueues");
		List<Draft> queues = null;
		Cursor cursor = null;
		try {
			// With isActual, only rows whose iscmcc equals WeiBoApplication.currentSinaOrCmcc are
			// returned; otherwise drafts of both kinds come back.
			String selection = isActual ? (" where " + col_iscmcc + "='" + WeiBoApplication.currentSinaOrCmcc+"'") : "";
			// Sorting by descending rowid returns the newest inserted drafts first. limit 20
			// offset 0 keeps only the first page.
			cursor = DataBaseObjByhanying.mDatabase.rawQuery("select * from " + tablename + selection +" order by rowid desc limit " + 20 + " offset " + 0, null);
			if (cursor != null && cursor.moveToFirst()) {
				queues = new ArrayList<Draft>(cursor.getCount());
				do {
					// select * is read by column position, so this depends on the table's column
					// order matching the Draft constructor's parameters. queues stays null when no
					// draft matches.
					Draft draft = new Draft(cursor.getString(0), cursor.getString(1), cursor.getString(2),cursor.getString(3),cursor.getString(4));
					queues.add(draft);
				} while (cursor.moveToNext());
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return queues;
	}
}
