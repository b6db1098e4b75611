/*
 * Stores the launcher entries for the first page in a single SQLite table and shares one helper
 * instance across callers. Each entry is tagged with "-1" when shared, or with a user id when it
 * belongs to a logged-in account. getDatas returns the shared rows plus those of the current
 * users, in position order. initDefaultChannel seeds a fixed set of entries only while the table
 * is empty. Every public operation opens the database, does its work and closes it again, so no
 * connection is held between calls.
 */
package cn.cydatix.t.tool.newfirst;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.cydatix.t.R;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.components.newFirst.NewFirstPageLaucherItem;
import cn.cydatix.t.domain.Module;

import java.util.ArrayList;

public class NewFirstSqlHelper extends SQLiteOpenHelper {

	/**
	 * Lazily created by getInstance; the context passed on later calls is ignored.
	 */
	private static NewFirstSqlHelper instance;
	private static final String DB_NAME = "weibo_laucher.db";
	private static final String TB_NAME = "newfirst_laucher";
	private static final String COLUMNS_ID = "_id";// 模块的ID
	private static final String COLUMNS_ICON = "_icon";// 模块的图标
	private static final String COLUMNS_PATH = "_path";// 模块的图标的路径
	private static final String COLUMNS_NAME = "_name";// 模块的名字
	private static final String COLUMNS_DESCRIPTE = "_descripte";// 模块的描述
	private static final String COLUMNS_MODLE = "_modle";// 模块所属的组
	private static final String COLUMNS_PAGENAMESTRING = "_mNativePageNameString";// 模块的native名称
	private static final String COLUMNS_INTERFACE = "_interfaceName";// interface名称
	private static final String COLUMNS_CANDROP = "_canDrop";// 模块快捷栏是否可以自由添加删除，0 为锁定不可以，1可以
	private static final String COLUMNS_POSITION = "_position";// 模块位置
	private static final String COLUMNS_TAG = "_tag";// 模块属于哪个用户，可用辨认模块共享
	private static final String COLUMNS_UID = "_uid";// 模块存在的云端的部分记录id，查询是从服务器的什么地方取的
	/**版本号 提高版本号，原有应用数据会被清空*/
	private static final int VERSION = 6;
	/**
	 * The twelve placeholders follow the column order of the CREATE TABLE in onCreate: id, icon,
	 * path, name, group, description, page name, interface, canDrop, position, uid, tag. Unquoted
	 * slots take raw SQL, so an argument of NULL there becomes an SQL NULL rather than text.
	 */
	private static final String INSERT_SQL_STR="insert into newfirst_laucher values('%s',%s,'%s','%s',%s,'%s','%s','%s',%s,%s,'%s','%s');";
	
	public static NewFirstSqlHelper getInstance(Context context){
		if(instance==null){
			instance = new NewFirstSqlHelper(context);
		}
		return instance;
	}
	
	public NewFirstSqlHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The position column is the INTEGER PRIMARY KEY, so SQLite uses it as the rowid. An
		// insert that leaves it out, or gives NULL, gets the next free number, which places new
		// rows last in getDatas order.
		db.execSQL("CREATE TABLE IF NOT EXISTS "+TB_NAME+" ("+COLUMNS_ID+" VARCHAR,"+COLUMNS_ICON+" INTEGER,"+COLUMNS_PATH+" VARCHAR,"+COLUMNS_NAME
				+" TEXT,"+COLUMNS_MODLE+" INTEGER,"+COLUMNS_DESCRIPTE+" TEXT,"+COLUMNS_PAGENAMESTRING+" TEXT,"+COLUMNS_INTERFACE
				+" TEXT,"+COLUMNS_CANDROP+" INTEGER,"+COLUMNS_POSITION+" INTEGER PRIMARY KEY, "+COLUMNS_UID+" VARCHAR,"+COLUMNS_TAG+" VARCHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 删除表，重新创建
		db.execSQL("DROP TABLE IF EXISTS " + TB_NAME);
		// Recreates the empty table, so every stored entry is lost on any version change.
		onCreate(db);
	}

	/** 向数据库添加数据 **/
	public void create(NewFirstPageLaucherItem data) {
		// No position is put, so the new row is appended after the current highest position.
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMNS_ID, data.id);
		values.put(COLUMNS_ICON, data.icon);
		values.put(COLUMNS_PATH, data.path);
		values.put(COLUMNS_NAME, data.name);
		values.put(COLUMNS_MODLE, data.modle);
		values.put(COLUMNS_DESCRIPTE, data.descripte);
		values.put(COLUMNS_PAGENAMESTRING, data.mNativePageNameString);
		values.put(COLUMNS_INTERFACE, data.interfaceName);
		// The boolean is stored as 1 or 0, which getDatas turns back with a comparison to 1.
		values.put(COLUMNS_CANDROP, data.canDrop);
		values.put(COLUMNS_UID, data.uid);
		// Defaults to the shared tag. The branches below replace it with the matching account's
		// user id when that account is logged in, so a Sina-group entry added while no Sina user
		// is set stays shared.
		values.put(COLUMNS_TAG, "-1");
		if (data.modle == Module.Sina) {
			if (WeiBoApplication.sinauser != null && WeiBoApplication.sinauser.userId != null) {
				values.put(COLUMNS_TAG, WeiBoApplication.sinauser.userId);
			}
		} else if (data.modle == Module.Weibo) {
			if (WeiBoApplication.user != null && WeiBoApplication.user.userId != null) {
				values.put(COLUMNS_TAG, WeiBoApplication.user.userId);
			}
		}
		db.insert(TB_NAME, null, values);
		// Closing here means the next call through this helper opens the database again.
		db.close();
	}

	/** 删除数据库里指定数据 **/
	public void delete(NewFirstPageLaucherItem data) {
	    SQLiteDatabase db = getWritableDatabase();  
	    // The id column has no uniqueness constraint, so every row carrying this id is removed.
	    db.delete(TB_NAME, COLUMNS_ID + "=?", new String[] { data.id });  
	    db.close();
	}
	
	/** 删除数据库里指定id数据 **/
	public void delete(String  id) {
	    SQLiteDatabase db = getWritableDatabase();  
	    db.delete(TB_NAME, COLUMNS_ID + "=?", new String[] { id });  
	    db.close();
	}

	/** 删除数据库里指定用户的数据 **/
	public void deleteByTag(String tag) {
		SQLiteDatabase db = getWritableDatabase();
		// Passing "-1" would remove all shared entries, including the seeded defaults.
		db.delete(TB_NAME, COLUMNS_TAG + "=?", new String[] { tag });
		db.close();
	}

	/** 获取数据 **/
	public ArrayList<NewFirstPageLaucherItem> getDatas() {
		ArrayList<NewFirstPageLaucherItem> list = new ArrayList<NewFirstPageLaucherItem>();
		SQLiteDatabase db = getReadableDatabase();
		StringBuffer sb = new StringBuffer();
		ArrayList<String> args = new ArrayList<String>();
		// Shared rows always match. Each logged-in account adds an OR clause bound to its id. With
		// both accounts set, the filter becomes _tag='-1' or _tag=? or _tag=? with the two ids
		// bound in that order.
		sb.append(COLUMNS_TAG + "='-1'");
		if (WeiBoApplication.user != null && WeiBoApplication.user.userId != null) {
			sb.append(" or ");
			sb.append(COLUMNS_TAG + "=?");
			args.add(String.valueOf(WeiBoApplication.user.userId));
		}
		if (WeiBoApplication.sinauser != null && WeiBoApplication.sinauser.userId != null) {
			sb.append(" or ");
			sb.append(COLUMNS_TAG + "=?");
			args.add(String.valueOf(WeiBoApplication.sinauser.userId));
		}
		// Sorted ascending by position, which gives the on-screen order of the entries.
		Cursor cursor = db.query(TB_NAME, null, sb.toString(), args.toArray(new String[args.size()]), null, null, COLUMNS_POSITION);
		while (cursor.moveToNext()) {
			NewFirstPageLaucherItem data = new NewFirstPageLaucherItem();
			// Each column is read only if the cursor reports it, which leaves the item's field
			// unchanged when a column is absent. The tag column is never copied back into the
			// item.
			if (cursor.getColumnIndex(COLUMNS_ID) != -1) {
				data.id = cursor.getString(cursor.getColumnIndex(COLUMNS_ID));
			}
			if (cursor.getColumnIndex(COLUMNS_ICON) != -1) {
				data.icon = cursor.getInt(cursor.getColumnIndex(COLUMNS_ICON));
			}
			if (cursor.getColumnIndex(COLUMNS_PATH) != -1) {
				data.path = cursor.getString(cursor.getColumnIndex(COLUMNS_PATH));
			}
			if (cursor.getColumnIndex(COLUMNS_NAME) != -1) {
				data.name = cursor.getString(cursor.getColumnIndex(COLUMNS_NAME));
			}
			if (cursor.getColumnIndex(COLUMNS_DESCRIPTE) != -1) {
				data.descripte = cursor.getString(cursor.getColumnIndex(COLUMNS_DESCRIPTE));
			}
			if (cursor.getColumnIndex(COLUMNS_MODLE) != -1) {
				data.modle = cursor.getInt(cursor.getColumnIndex(COLUMNS_MODLE));
			}
			if (cursor.getColumnIndex(COLUMNS_PAGENAMESTRING) != -1) {
				data.mNativePageNameString = cursor.getString(cursor.getColumnIndex(COLUMNS_PAGENAMESTRING));
			}
			if (cursor.getColumnIndex(COLUMNS_INTERFACE) != -1) {
				data.interfaceName = cursor.getString(cursor.getColumnIndex(COLUMNS_INTERFACE));
			}
			if (cursor.getColumnIndex(COLUMNS_CANDROP) != -1) {
				// Any stored value other than 1 reads as not removable.
				data.canDrop = (cursor.getInt(cursor.getColumnIndex(COLUMNS_CANDROP)) == 1);
			}
			if (cursor.getColumnIndex(COLUMNS_POSITION) != -1) {
				data.position = cursor.getInt(cursor.getColumnIndex(COLUMNS_POSITION));
			}
			if (cursor.getColumnIndex(COLUMNS_UID) != -1) {
				data.uid = cursor.getString(cursor.getColumnIndex(COLUMNS_UID));
			}
			list.add(data);
		}
		cursor.close();
		db.close();
		return list;
	}
	
	/**
	 * 初始化默认的配置
	 */
	public void initDefaultChannel() {
		// 查询数据库中是否已有频道
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TB_NAME, null, null, null, null, null, null);
		// Seeding happens only on an empty table, so repeated calls do not duplicate the defaults.
		// A table emptied by deleteByTag("-1") and per-user deletes is seeded again.
		if (cursor.getCount() == 0) {
			// The read-only handle is closed before a writable one is requested for the inserts.
			cursor.close();
			db.close();
			// 插入默认频道
			SQLiteDatabase insertDB = getWritableDatabase();
			// Position is passed as unquoted NULL, so SQLite numbers the rows in insertion order,
			// which makes this order the default display order. The first seven entries pass
			// canDrop 0 and are locked; the remaining ones pass 1.
			insertDB.execSQL(String.format(INSERT_SQL_STR, "0", String.valueOf(R.drawable.new_first_cmcc_weibo),"","移动微博",String.valueOf(Module.Weibo),"移动微博","cn.cydatix.t.ui.CMCCTabActivity","yidongweibo",0,"NULL","NULL","-1"));
			insertDB.execSQL(String.format(INSERT_SQL_STR, "1", String.valueOf(R.drawable.new_first_sina_weibo),"","新浪微博",String.valueOf(Module.Sina),"新浪微博","cn.cydatix.t.ui.CMCCTabActivity","sinaweibo",0,"NULL","NULL","-1"));
			insertDB.execSQL(String.format(INSERT_SQL_STR, "2", String.valueOf(R.drawable.new_first_weizhibo),"","微直播",String.valueOf(0),"微直播","cn.cydatix.t.weibolive.WeiZhiBoHomeActivity","weizhibo",0,"NULL","NULL","-1"));
			insertDB.execSQL(String.format(INSERT_SQL_STR, "3", String.valueOf(R.drawable.new_first_cmcc_weidangan),"","微档案",String.valueOf(0),"微档案","cn.cydatix.t.mircrofiles.MicroFileActivity","weidangan",0,"NULL","NULL","-1"));
			insertDB.execSQL(String.format(INSERT_SQL_STR, "4", String.valueOf(R.drawable.new_first_weizhizao),"","微博制造",String.valueOf(0),"微博制造","cn.cydatix.t.ui.MakeCoverActivity","weizhizao",0,"NULL","NULL","-1"));
			insertDB.execSQL(String.format(INSERT_SQL_STR, "5", String.valueOf(R.drawable.new_first_daydayweibo),"","天天微博",String.valueOf(0),"天天微博","cn.cydatix.t.daydayblog.EverydayBlogActivity","tiantianweibo",0,"NULL","NULL","-1"));
			insertDB.execSQL(String.format(INSERT_SQL_STR, "6", String.valueOf(R.drawable.new_first_wei_channel),"","微精选",String.valueOf(0),"微精选","cn.cydatix.t.weichannel.IndexActivity","weichannel",0,"NULL","NULL","-1"));
			insertDB.execSQL(String.format(INSERT_SQL_STR, "7", String.valueOf(R.drawable.new_first_gezhonggao),"","各种搞",String.valueOf(0),"各种搞","cn.cydatix.t.ui.NewInterfaceActivity","Widget.joke",1,"NULL","NULL","-1"));
			insertDB.execSQL(String.format(INSERT_SQL_STR, "144766", String.valueOf(R.drawable.xinwenzixun),"","新闻资讯",String.valueOf(0),"新闻资讯","cn.cydatix.t.ui.NewInterfaceActivity","Status.homeTimeline",1,"NULL","NULL","-1"));
			insertDB.execSQL(String.format(INSERT_SQL_STR, "144254", String.valueOf(R.drawable.quanqiuremen),"","全球热门",String.valueOf(0),"全球热门","cn.cydatix.t.ui.NewInterfaceActivity","Status.homeTimeline",1,"NULL","NULL","-1"));
			insertDB.execSQL(String.format(INSERT_SQL_STR, "144751", String.valueOf(R.drawable.weibodaren),"","微博达人",String.valueOf(0),"微博达人","cn.cydatix.t.ui.NewInterfaceActivity","Status.homeTimeline",1,"NULL","NULL","-1"));
			insertDB.execSQL(String.format(INSERT_SQL_STR, "144260", String.valueOf(R.drawable.lvxingyishi),"","旅行轶事",String.valueOf(0),"旅行轶事","cn.cydatix.t.ui.NewInterfaceActivity","Status.homeTimeline",1,"NULL","NULL","-1"));
			insertDB.close();
		} else {
			// The table already has entries, so only the resources are released.
			cursor.close();
			db.close();
		}
	}
}
