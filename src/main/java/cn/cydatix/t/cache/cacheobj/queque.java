/*
 * Keeps a queue of PublicObj records in the publicQue table. insertQueue writes an object through
 * a shared InsertHelper that getbinder builds on first use. getAllQueues returns the ten most
 * recently inserted rows, filtered by which accounts are signed in on WeiBoApplication. The delete
 * methods remove rows by exact createtime, by earlier createtime, or all at once, and each write
 * holds the queque.class lock.
 */
package cn.cydatix.t.cache.cacheobj;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import cn.cydatix.t.cache.DataBaseObjByhanying;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.PublicObj;

import java.util.ArrayList;
import java.util.List;

public class queque {
	
	public static String tablename = "publicQue"; //表名
	public static String mid = "mid";
	public static String col_classname = "classname";
	public static String col_sid = "sid";
	public static String col_cid = "cid";
	public static String col_commendori = "commendori";
	public static String col_content = "content";
	public static String col_pic = "pic";
	public static String col_id = "id";
	public static String col_commend = "commend";
	public static String col_model = "model";
	public static String col_createtime = "createtime";
	public static String col_feedReplyid = "feedReplyid";
	public static String col_reason = "reason";
	
	/**
	 * Built once by getbinder; the index fields stay 0 until then.
	 */
	public static DatabaseUtils.InsertHelper mQuequeInsertHelper;
    public static int classname_index;
    public static int sid_index;
    public static int cid_index;
    public static int commendori_index;
    public static int content_index;
    public static int pic_index;
    public static int id_index;
    public static int commend_index;
    public static int model_index;
    public static int createtime_index;
    public static int feedReplyid_index;
    public static int reason_index;
	
	/**
	 * 数据库操作绑定类
	 */
	public static void getbinder(){
		// This method is not synchronized itself; insertQueue calls it while holding the
		// queque.class lock, which keeps the lazy build to a single helper.
		if(mQuequeInsertHelper==null){
			mQuequeInsertHelper = new DatabaseUtils.InsertHelper(DataBaseObjByhanying.mDatabase, tablename);
            classname_index=mQuequeInsertHelper.getColumnIndex(col_classname);
            sid_index=mQuequeInsertHelper.getColumnIndex(col_sid);
            cid_index=mQuequeInsertHelper.getColumnIndex(col_cid);
            commendori_index=mQuequeInsertHelper.getColumnIndex(col_commendori);
            content_index=mQuequeInsertHelper.getColumnIndex(col_content);
            pic_index=mQuequeInsertHelper.getColumnIndex(col_pic);
            id_index=mQuequeInsertHelper.getColumnIndex(col_id);
            commend_index=mQuequeInsertHelper.getColumnIndex(col_commend);
            model_index=mQuequeInsertHelper.getColumnIndex(col_model);
            createtime_index=mQuequeInsertHelper.getColumnIndex(col_createtime);
            feedReplyid_index=mQuequeInsertHelper.getColumnIndex(col_feedReplyid);
            reason_index=mQuequeInsertHelper.getColumnIndex(col_reason);
		}
	}
	
	/**
	 * 从持久化层中存储一个公共的service
	 * 
	 * @param publicObj
	 */
	public static void insertQueue(PublicObj publicObj){
		Log.i("queque", String.valueOf(publicObj));
		synchronized (queque.class) {
				// The helper is built even when publicObj is null, and in that case nothing is
				// inserted.
				getbinder();
				if(publicObj!=null){
					// prepareForInsert clears the previous row's bindings, so every field skipped
					// by a null check is stored as NULL rather than an older value.
					mQuequeInsertHelper.prepareForInsert();
					if(publicObj.classname!=null)
					mQuequeInsertHelper.bind(classname_index, publicObj.classname);
					if(publicObj.commend!=null)
					mQuequeInsertHelper.bind(commend_index, publicObj.commend);
					if(publicObj.commendori!=null)
					mQuequeInsertHelper.bind(commendori_index, publicObj.commendori);
					if(publicObj.content!=null)
					mQuequeInsertHelper.bind(content_index, publicObj.content);
					if(publicObj.createtime!=null)
					mQuequeInsertHelper.bind(createtime_index, publicObj.createtime);
					if(publicObj.feedReplyid!=null)
					mQuequeInsertHelper.bind(feedReplyid_index, publicObj.feedReplyid);
					if(publicObj.id!=null)
					mQuequeInsertHelper.bind(id_index, publicObj.id);
					if(publicObj.model!=null)
					mQuequeInsertHelper.bind(model_index, publicObj.model);
					if(publicObj.pic!=null)
					mQuequeInsertHelper.bind(pic_index, publicObj.pic);
					if(publicObj.reason!=null)
					mQuequeInsertHelper.bind(reason_index, publicObj.reason);
					if(publicObj.sid!=null)
					mQuequeInsertHelper.bind(sid_index, publicObj.sid);
					// The result of execute is discarded, so a failed insert is not reported to
					// the caller.
					mQuequeInsertHelper.execute();
				}	
		}
	}
	
	public static List<PublicObj> getAllQueues(){
		Log.i("queque", "getAllQueues");
		Cursor cursor=null;
		List<PublicObj> publicObjs = null;
		try{
			  String whereClause = "";
			  // The filter depends on the signed-in accounts: user alone gives where model='2',
			  // sinauser alone gives where model='1', both give where model='2' or model='1', and
			  // neither leaves the whole table.
			  if(WeiBoApplication.user!=null && WeiBoApplication.user.userId!= null){
				  whereClause = " where " + col_model + "='2'";
			  }
			  if(WeiBoApplication.sinauser!=null && WeiBoApplication.sinauser.userId!= null){
				  if( whereClause.length() == 0) {whereClause = " where ";}
				  // An existing condition is detected by its '=' sign, which is how the second
				  // term gets its " or ".
				  if( whereClause.indexOf("=") != -1) {whereClause += " or ";}
				  whereClause += col_model + "='1'";
			  }
		     
		     // Newest rows come first by rowid, and at most ten are returned.
		     String sql = "select * from " + tablename + whereClause + " order by rowid desc limit 10 offset 0";	
		     cursor = DataBaseObjByhanying.mDatabase.rawQuery(sql, null);
		    
			if(cursor != null && cursor.moveToFirst()){
					publicObjs = new ArrayList<PublicObj>(cursor.getCount());
					do{
						// select * returns columns in table order, and the first twelve are passed
						// by position, so the table's column order must match the PublicObj
						// constructor.
						PublicObj publicObj = new PublicObj(
								cursor.getString(0),
								cursor.getString(1),
								cursor.getString(2),
								cursor.getString(3),
								cursor.getString(4),
								cursor.getString(5),
								cursor.getString(6),
								cursor.getString(7),
								cursor.getString(8),
								cursor.getString(9),
								cursor.getString(10),
								cursor.getString(11)
								);
						publicObjs.add(publicObj);
					}while(cursor.moveToNext());
			}
		}catch (IllegalStateException e){
			// Only IllegalStateException is caught; rows read before it are still returned, and an
			// empty result is null.
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return publicObjs;
	}
	
	public static void deleteQue(String createtime){
		Log.i("queque", "deleteQue");
		synchronized (queque.class) {
				if(createtime==null || DataBaseObjByhanying.mDatabase==null)return;
				StringBuffer sb = new StringBuffer();
				sb.append("DELETE FROM ").append(tablename)
				.append(" WHERE ").append(col_createtime).append(" = ?");
				 
				// Deletes only the rows whose createtime equals the argument exactly.
				DataBaseObjByhanying.mDatabase.execSQL(sb.toString(),new String[]{createtime});
		}
	}
	
	public static void clearQue( String createtime){
		Log.i("queque", "clearQue");
		synchronized (queque.class) {
			if(createtime==null || DataBaseObjByhanying.mDatabase==null)return;
				StringBuffer sb = new StringBuffer();
				sb.append("delete from ").append(tablename)
				.append(" where ").append(col_createtime).append("<?");
				
				// Removes rows whose createtime compares less than the argument under SQLite's
				// comparison rules, keeping rows equal to it or greater.
				DataBaseObjByhanying.mDatabase.execSQL(sb.toString(),new Object[]{createtime});
			}
	}
	
	public static void clearQue(){
		Log.i("queque", "clearQue");
			synchronized (queque.class) {
				// Empties the whole table with no filter.
				DataBaseObjByhanying.mDatabase.execSQL("delete from " + tablename);
			}
	}
}
