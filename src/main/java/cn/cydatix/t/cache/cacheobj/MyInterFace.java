/*
 * Persists InterfaceObj entries in the InterfaceObj table and reads them back in a user-chosen
 * order. Inserts share one lazily built InsertHelper whose column indexes getbinder caches in
 * static fields; single inserts, batch inserts, position renumbering and click counting all end in
 * insertInterface. getAllInterface filters by the current user ids from WeiBoApplication and sorts
 * by position or by click count, according to the SORT preference. Writes lock on
 * MyInterFace.class, and that lock is re-entered when one locked method calls another.
 */
package cn.cydatix.t.cache.cacheobj;

import android.database.Cursor;
import android.database.DatabaseUtils;

import cn.cydatix.t.cache.DataBaseObjByhanying;
import cn.cydatix.t.cache.InterfaceObj;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.tool.DataCheckByHanying;
import cn.cydatix.t.tool.PreferenceUtil;
import cn.cydatix.t.tool.Tools;

import java.util.ArrayList;
import java.util.List;

public class MyInterFace {
	public static String tablename = "InterfaceObj"; //表名
	/**
	 * Values of the SORT preference read in getAllInterface: 0 sorts by position, while 1, or any
	 * other non-zero value, sorts by click count.
	 */
	public  static class Type{
		public static int positiontype = 0;
		public static int clicktype = 1;
	}
	
	public static String id_col = "id";
	public static String uid_col = "uid";
	public static String interfaceName_col = "interfaceName";
	public static String modle_col = "modle";
	public static String list_id_col = "list_id";
	public static String position_col = "position";
	public static String activityName_col = "activityName";
	public static String q_col = "q";
	public static String suid_col = "suid";
	public static String iconUrl_col = "iconUrl";
	public static String icon_col = "icon";
	public static String descript_col = "descript";
	public static String syncType_col = "syncType";
	public static String clickcount_col = "clickcount";
	
	/**
	 * Built once by getbinder; the index fields stay 0 until then. The id column has no index
	 * because inserts never bind it.
	 */
	public static DatabaseUtils.InsertHelper mInterfaceInsertHelper;
    public static int uid_index;
    public static int interfaceName_index;
    public static int modle_index;
    public static int list_id_index;
    public static int position_index;
    public static int activityName_index;
    public static int q_index;
    public static int suid_index;
    public static int iconUrl_index;
    public static int icon_index;
    public static int descript_index;
    public static int syncType_index;
    public static int clickcount_index;
	
	/**
	 * 数据库操作绑定类
	 */
	public static synchronized void getbinder(){
		DataCheckByHanying.writeobj("getbinder1", "getbinder");
		// Runs under the class lock, so only the first call builds the helper and looks up the
		// thirteen column indexes.
		if(mInterfaceInsertHelper==null){
			DataCheckByHanying.writeobj("getbinder2", "getbinder");
			mInterfaceInsertHelper = new DatabaseUtils.InsertHelper(DataBaseObjByhanying.mDatabase, tablename);
            uid_index=mInterfaceInsertHelper.getColumnIndex(uid_col);
            interfaceName_index=mInterfaceInsertHelper.getColumnIndex(interfaceName_col);
            modle_index=mInterfaceInsertHelper.getColumnIndex(modle_col);
            list_id_index=mInterfaceInsertHelper.getColumnIndex(list_id_col);
            position_index=mInterfaceInsertHelper.getColumnIndex(position_col);
            activityName_index=mInterfaceInsertHelper.getColumnIndex(activityName_col);
            q_index=mInterfaceInsertHelper.getColumnIndex(q_col);
            suid_index=mInterfaceInsertHelper.getColumnIndex(suid_col);
            iconUrl_index=mInterfaceInsertHelper.getColumnIndex(iconUrl_col);
            icon_index=mInterfaceInsertHelper.getColumnIndex(icon_col);
            descript_index=mInterfaceInsertHelper.getColumnIndex(descript_col);
            syncType_index=mInterfaceInsertHelper.getColumnIndex(syncType_col);
            clickcount_index=mInterfaceInsertHelper.getColumnIndex(clickcount_col);
		}
	}
	
	/**
	 * 从持久化层中存储一个公共的service
	 * 
	 * @param InterfaceObj
	 * @return
	 */
	public static Integer insertInterface(InterfaceObj InterfaceObj){
		DataCheckByHanying.writeobj(String.valueOf(InterfaceObj), "insertInterface");
		synchronized (MyInterFace.class) {
				// getbinder runs before the null check, so even a null argument builds the helper
				// on first use.
				getbinder();
                // A null argument returns the failure code without touching the table.
                if(InterfaceObj == null)
                	return InterfaceObj.SAVEOBJFAILUR;
				// prepareForInsert clears previous bindings, so any column left unbound here is
				// written as NULL.
				mInterfaceInsertHelper.prepareForInsert();
				mInterfaceInsertHelper.bind(uid_index, InterfaceObj.uid);
				mInterfaceInsertHelper.bind(interfaceName_index, InterfaceObj.interfaceName);
				mInterfaceInsertHelper.bind(modle_index, InterfaceObj.modle);
				mInterfaceInsertHelper.bind(list_id_index, InterfaceObj.list_id);
				mInterfaceInsertHelper.bind(position_index, InterfaceObj.position);
				mInterfaceInsertHelper.bind(activityName_index, InterfaceObj.activityName);
				mInterfaceInsertHelper.bind(q_index, InterfaceObj.q);
				mInterfaceInsertHelper.bind(suid_index, InterfaceObj.suid);
				mInterfaceInsertHelper.bind(iconUrl_index, InterfaceObj.iconUrl);
				// When icon is null the icon column is skipped and is therefore stored as NULL.
				if(InterfaceObj.icon!=null)mInterfaceInsertHelper.bind(icon_index, InterfaceObj.icon);
				mInterfaceInsertHelper.bind(descript_index, InterfaceObj.descript);
				mInterfaceInsertHelper.bind(syncType_index, InterfaceObj.syncType);
				mInterfaceInsertHelper.bind(clickcount_index, InterfaceObj.clickcount);
				
				DataCheckByHanying.writeobj(mInterfaceInsertHelper.execute(), "insertInterface");
		}
		// Success is returned whenever execute ran, whether or not it returned -1 for a failed
		// insert.
		return InterfaceObj.SAVEOBJSUCCESS;
	}
	
	public static void insertInterfaces(List<InterfaceObj> interfaces){
		// Each element takes and releases the class lock on its own, so other writers may
		// interleave between rows; the list itself must not be null.
		for (InterfaceObj interfaceObj : interfaces) {
			insertInterface(interfaceObj);
		}
	}

	public static void updateInterfacePosition(
			List<InterfaceObj> interfaceObjs) {
		
		DataCheckByHanying.writeobj(String.valueOf(interfaceObjs), "updateInterfacePosition");
		synchronized (MyInterFace.class) {
			// The outer lock is held for the whole loop and re-entered by insertInterface, so no
			// other writer interleaves with the renumbering.
			if(interfaceObjs!=null)
			for (int i = 0; i < interfaceObjs.size(); i++) {
				DataCheckByHanying.writeobj(interfaceObjs.get(i)+"-1", "updateInterfacePosition");
				// Position becomes the list index, so for a list [a, b, c] the objects get 0, 1
				// and 2, and a position-sorted read returns them in that order; the caller's
				// objects are changed in place.
				interfaceObjs.get(i).position = i;
				insertInterface(interfaceObjs.get(i));
			}
		}
		}
	
	/**
	 * 从系统服务表查询所有存储的service
	 * 
	 * @return
	 */
	public static List<InterfaceObj> getAllInterface(){
			// A missing SORT preference defaults to 0, which is the position ordering.
			int sortType = PreferenceUtil.getValue(PreferenceUtil.SORT,0);
			long starttime = System.currentTimeMillis();
			Cursor cursor=null;
			List<InterfaceObj> interfaceObjs = null;
			try{
				String userListIds = null;
				try {
					// Any exception from getUserIdIteratorstr is ignored and leaves userListIds
					// null, which selects the first query.
					userListIds = WeiBoApplication.getUserIdIteratorstr();
				} catch (Exception e) {
				}
				
				if(userListIds==null){
					StringBuffer sb = new StringBuffer();
						sb.append("select ").append(uid_col).append(",")
						.append(interfaceName_col).append(",")
						.append(modle_col).append(",")
						.append(list_id_col).append(",")
						.append(position_col).append(",")
						.append(activityName_col).append(",")
						.append(q_col).append(",")
						.append(suid_col).append(",")
						.append(iconUrl_col).append(",")
						.append(descript_col).append(",")
						.append(icon_col).append(",")
						.append(clickcount_col).append(",")
						.append(syncType_col)
						.append(" from ").append(tablename);
						// With no user id list, the filter compares uid with an empty literal ''.
						sb.append(" where ").append(uid_col).append("=").append("'")
						.append("'");
						// Position ordering gives "order by position asc"; click ordering gives
						// "order by clickcount desc ,position asc", so rows with equal click
						// counts fall back to position order.
						sb.append(" order by ").append(sortType==Type.positiontype?position_col:clickcount_col)
						.append(sortType==Type.positiontype?" asc":" desc ,"+position_col+" asc ");
						cursor = DataBaseObjByhanying.mDatabase.rawQuery(sb.toString(), null);
		        }else{
		        	StringBuffer sb = new StringBuffer();
					sb.append("select ").append(uid_col).append(",")
					.append(interfaceName_col).append(",")
					.append(modle_col).append(",")
					.append(list_id_col).append(",")
					.append(position_col).append(",")
					.append(activityName_col).append(",")
					.append(q_col).append(",")
					.append(suid_col).append(",")
					.append(iconUrl_col).append(",")
					.append(descript_col).append(",")
					.append(icon_col).append(",")
					.append(clickcount_col).append(",")
					.append(syncType_col)
					.append(" from ").append(tablename);
					// userListIds is placed verbatim inside in(...), so it must already be valid
					// SQL list contents.
					sb.append(" where ").append(uid_col).append(" in(").append(userListIds).append(")");
					sb.append(" order by ").append(sortType==Type.positiontype?position_col:clickcount_col)
					.append(sortType==Type.positiontype?" asc":" desc ,"+position_col+" asc ");
		        	
		        	cursor = DataBaseObjByhanying.mDatabase.rawQuery(sb.toString(), null);
		        }
			// As in the other reads, a query with no rows leaves the result null.
			if(cursor != null && cursor.moveToFirst()){
					interfaceObjs = new ArrayList<InterfaceObj>(cursor.getCount());
					do{
						// Positions follow the select list, not the insert order: 9 is descript
						// and 10 is icon, then 11 is clickcount, and 12 is syncType, read with
						// getInt; modle, position, icon and clickcount pass through
						// Tools.parseInt.
						InterfaceObj interfaceObj = new InterfaceObj(cursor.getString(0), 
								cursor.getString(1),
								Tools.parseInt(cursor.getString(2)),
								cursor.getString(3), 
								Tools.parseInt(cursor.getString(4)),
								cursor.getString(5),
								cursor.getString(6),
								cursor.getString(7),
								cursor.getString(8),
								cursor.getString(9),
								Tools.parseInt(cursor.getString(10)),
								Tools.parseInt(cursor.getString(11)),
								cursor.getInt(12));
						interfaceObjs.add(interfaceObj);
					}while(cursor.moveToNext());
			}
		}catch (IllegalStateException e){
			// Only IllegalStateException is caught; rows already read are still returned, and the
			// cursor is closed in finally.
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
			// The elapsed milliseconds for the whole query and mapping are passed to writeobj.
			DataCheckByHanying.writeobj(System.currentTimeMillis()-starttime, "getAllInterface");
		return interfaceObjs;
	}
	
	/**
	 * 获取总记录数
	 * 
	 * @return
	 */
	public static Integer getInterfaceCount() {
		// Returns the row count plus one: 0 rows give 1 and 7 rows give 8.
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
	
	public static Boolean deleteInterface(InterfaceObj InterfaceObj){
		synchronized (MyInterFace.class) {
			// Returns false without deleting when the object or the database is missing; otherwise
			// it returns true after execSQL, and an exception from execSQL propagates to the
			// caller.
			if(InterfaceObj == null || DataBaseObjByhanying.mDatabase==null)
				return false;
			
			StringBuffer sb = new StringBuffer();
			// A row is deleted only when all five of uid, interfaceName, suid, list_id and q match
			// the object's values, which are passed as bound arguments.
			sb.append("DELETE FROM ").append(tablename)
			.append(" WHERE ")
			.append(uid_col).append(" = ? and ")
			.append(interfaceName_col).append(" = ? and ")
			.append(suid_col).append(" = ? and ")
			.append(list_id_col).append(" = ? and ")
			.append(q_col).append(" =?");
			 
			DataBaseObjByhanying.mDatabase.execSQL(
					sb.toString(),
					new String[] { InterfaceObj.uid, InterfaceObj.interfaceName,
							InterfaceObj.suid, InterfaceObj.list_id,
							InterfaceObj.q});
		}
		return true;
	}
	/**
	 * Each call starts a new thread. clickcount is incremented on the caller's object under the
	 * MyInterFace.class lock, and the object is then written through insertInterface.
	 */
	public static void updateposition(final InterfaceObj interfaceobj){
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (MyInterFace.class) {
					interfaceobj.clickcount++;
					insertInterface(interfaceobj);
				}
			}
		}).start();
	}
}
