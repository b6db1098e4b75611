/*
 * Keeps the home screen's entries in one local SQLite table, one row per HomeItemEntity keyed by
 * its id, with display text, image names, an action with params, a position that sets display
 * order, and a belong value tying the row to an account id or, as '-1', to every user.
 * insertDefaultItems seeds a fixed set of entries when the row with id "0" is absent, and it does
 * so through insertDatas. insertData adds or replaces a single entry and places it after the
 * current highest position. getDatas reads back the rows visible to the signed-in users, in
 * position order.
 */
package cn.cydatix.t.components.home;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.Module;

import java.util.ArrayList;

public class HomePolyDataHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes the framework call onUpgrade, which drops every stored row.
	 */
	private static final int VERSION = 1;
	private static final String DB_NAME = "weibo_homes";
	private static final String TB_NAME = "home_items";
	private static final String COLUMN_ID = "_id";
	private static final String COLUMN_NAME = "_name";
	private static final String COLUMN_DESCRIBE = "_describe";
	private static final String COLUMN_IMAGEPATH = "_imagepath";
	private static final String COLUMN_CANDROP = "_canDrop";
	private static final String COLUMN_BELONG = "_belong";
	private static final String COLUMN_MODULE = "_module";
	private static final String COLUMN_HASNOTIFY = "_hasNotify";
	private static final String COLUMN_POSITION = "_position";
	private static final String COLUMN_ACTION = "_action";
	private static final String COLUMN_DEFAULT_IMAGE = "_default_image";
	private static final String COLUMN_PARAMS = "_params";
	private static final String COLUMN_UID = "_uid";
	
	/**
	 * Shared instance handed out by getInstance.
	 */
	private static HomePolyDataHelper instance;
	
	public HomePolyDataHelper(Context c) {
		super(c,DB_NAME,null,VERSION);
	}
	
	/**
	 * Created lazily on the first call, which fixes its Context; the argument of every later call
	 * is ignored.
	 */
	public static HomePolyDataHelper getInstance(Context c) {
		if (instance == null) {
			instance = new HomePolyDataHelper(c);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE IF NOT EXISTS ");
		builder.append(TB_NAME);
		builder.append(" (");
		builder.append(COLUMN_ID);
		// As the primary key, _id allows one row per id, so inserting an id that is already stored
		// fails rather than replacing the row.
		builder.append(" VARCHAR PRIMARY KEY,");
		builder.append(COLUMN_NAME);
		builder.append(" VARCHAR,");
		builder.append(COLUMN_DESCRIBE);
		builder.append(" VARCHAR,");
		builder.append(COLUMN_IMAGEPATH);
		builder.append(" VARCHAR,");
		builder.append(COLUMN_CANDROP);
		builder.append(" INTEGER,");
		builder.append(COLUMN_BELONG);
		builder.append(" VARCHAR,");
		builder.append(COLUMN_MODULE);
		builder.append(" INTEGER,");
		builder.append(COLUMN_HASNOTIFY);
		builder.append(" INTEGER,");
		builder.append(COLUMN_POSITION);
		builder.append(" INTEGER,");
		builder.append(COLUMN_ACTION);
		builder.append(" VARCHAR,");
		builder.append(COLUMN_DEFAULT_IMAGE);
		builder.append(" VARCHAR,");
		builder.append(COLUMN_PARAMS);
		builder.append(" VARCHAR,");
		builder.append(COLUMN_UID);
		builder.append(" VARCHAR)");
		db.execSQL(builder.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading keeps no data: the table is rebuilt empty and the defaults return only when
		// insertDefaultItems runs again.
		db.execSQL("DROP TABLE IF EXISTS "+TB_NAME);
		onCreate(db);
	}

	public void insertData(HomeItemEntity item){
		if(item==null){
			return;
		}

		// Removing any row with the same id first turns the insert into a replace; because this
		// happens before the max query, an entry that held the highest position keeps it
		// (positions 0..11, reinserting the entry at 11: max becomes 10, so it gets 11 again),
		// while any other entry moves to the end.
		deleteData(item.id);
		SQLiteDatabase db = getWritableDatabase();
		// 读取db所有记录position的最大值，加一后作为新记录的position
		Cursor cursor = db.query(TB_NAME, new String[]{ "max("+COLUMN_POSITION+")" }, null, null, null, null, null);
		int maxPosition = 0;
		if (cursor != null) {
			// max() over an empty table still returns one row holding NULL, so the isNull check
			// leaves the first entry at position 0.
			if (cursor.moveToNext() && !cursor.isNull(0)) {
				maxPosition = cursor.getInt(0) + 1;
			}
			cursor.close();
		}
		// Written back into the caller's object, so after the call item.position holds the stored
		// value.
		item.position = maxPosition;
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, item.id);
		values.put(COLUMN_NAME, item.name);
		values.put(COLUMN_DESCRIBE, item.describe);
		values.put(COLUMN_IMAGEPATH, item.imagePath);
		values.put(COLUMN_CANDROP,item.canDrop);
		values.put(COLUMN_BELONG,item.belong);
		values.put(COLUMN_MODULE, item.module);
		values.put(COLUMN_HASNOTIFY, item.hasNotify);
		values.put(COLUMN_POSITION, item.position);
		values.put(COLUMN_ACTION, item.action);
		values.put(COLUMN_DEFAULT_IMAGE, item.defaultImage);
		values.put(COLUMN_PARAMS, item.params);
		values.put(COLUMN_UID, item.uid);
		// SQLiteDatabase.insert reports a failure by returning -1 rather than throwing.
		db.insert(TB_NAME, null, values);
		db.close();		
	}
	
	/**
	 * Deletes by exact id; an id with no row changes nothing. The database is left open, and
	 * insertData then obtains it again.
	 */
	public void deleteData(String id){
		this.getWritableDatabase().delete(TB_NAME, COLUMN_ID+"=?", new String[]{id});
	}
	
	/**
	 * Unlike insertData, this neither deletes existing rows nor computes positions: each item
	 * keeps the position it carries, and an id already in the table makes only that item's insert
	 * fail while the loop goes on. A null list does nothing.
	 */
	public void insertDatas(ArrayList<HomeItemEntity> datas){
		if(datas!=null){
			SQLiteDatabase db = getWritableDatabase();
			for (int i = 0; i < datas.size(); i++) {
				HomeItemEntity item = datas.get(i);
				ContentValues values = new ContentValues();
				values.put(COLUMN_ID, item.id);
				values.put(COLUMN_NAME, item.name);
				values.put(COLUMN_DESCRIBE, item.describe);
				values.put(COLUMN_IMAGEPATH, item.imagePath);
				values.put(COLUMN_CANDROP,item.canDrop);
				values.put(COLUMN_BELONG,item.belong);
				values.put(COLUMN_MODULE, item.module);
				values.put(COLUMN_HASNOTIFY, item.hasNotify);
				values.put(COLUMN_POSITION, item.position);
				values.put(COLUMN_ACTION, item.action);
				values.put(COLUMN_DEFAULT_IMAGE, item.defaultImage);
				values.put(COLUMN_PARAMS, item.params);
				values.put(COLUMN_UID, item.uid);
				db.insert(TB_NAME, null, values);
			}
			db.close();			
		}
	}
	
	public void insertDefaultItems() {
		
		// Only id "0" is checked, so if that row is gone the whole set is inserted again and each
		// id that is still stored fails on its own.
		if (!isExistsDefault()) {
			ArrayList<HomeItemEntity> mDatas = new ArrayList<HomeItemEntity>();
			HomeItemEntity item1 = new HomeItemEntity();
			item1.id = "0";
			item1.name = "_user_name_";
			item1.describe = "移动微博";
			item1.imagePath="_user_head_";
			item1.defaultImage="poly_icon_cmcc";
			item1.canDrop = 0;
			item1.belong = "-1";
			// Only the first two defaults set module; the others keep whatever HomeItemEntity
			// starts with.
			item1.module = Module.Weibo;
			item1.hasNotify = 1;
			item1.position = 0;
			item1.action = "cmcctabactivity";
			mDatas.add(item1);
			
			HomeItemEntity item2 = new HomeItemEntity();
			item2.id = "1";
			item2.name = "_user_name_";
			item2.describe = "新浪微博";
			item2.imagePath="_user_head_";
			item2.defaultImage="poly_icon_sina";
			item2.canDrop = 0;
			item2.belong = "-1";
			item2.module = Module.Sina;
			item2.hasNotify = 1;
			item2.position = 1;
			item2.action = "cmcctabactivity";
			mDatas.add(item2);
			
			HomeItemEntity item3 = new HomeItemEntity();
			item3.id = "3";
			item3.name = "微档案";
			item3.describe = "";
			item3.imagePath="poly_icon_microlfile";
			item3.canDrop = 0;
			item3.belong = "-1";
			item3.hasNotify = 1;
			// Default positions are 0, 1, 3 and 5 to 11, leaving 2 and 4 unused; ordering still
			// works, and a later insertData on top of them gets position 12.
			item3.position = 3;
			item3.action = "microlfile";
			mDatas.add(item3);
			
			HomeItemEntity item5 = new HomeItemEntity();
			item5.id = "5";
			item5.name = "微博制造";
			item5.describe = "";
			item5.imagePath="poly_icon_make";
			item5.canDrop = 0;
			item5.belong = "-1";
			item5.hasNotify = 1;
			item5.position = 5;
			item5.action = "weibo_make";
			mDatas.add(item5);
			
			HomeItemEntity item6 = new HomeItemEntity();
			item6.id = "6";
			item6.name = "天天微博";
			item6.describe = "";
			item6.imagePath="poly_icon_daydayblog";
			item6.canDrop = 0;
			item6.belong = "-1";
			item6.hasNotify = 0;
			item6.position = 6;
			item6.action = "dayday_weibo";
			mDatas.add(item6);
			
			HomeItemEntity item7 = new HomeItemEntity();
			item7.id = "7";
			item7.name = "微博精选";
			item7.describe = "";
			item7.imagePath="poly_icon_microchannel";
			item7.canDrop = 0;
			item7.belong = "-1";
			item7.hasNotify = 0;
			item7.position = 7;
			item7.action = "weibo_channel";
			mDatas.add(item7);
			
			HomeItemEntity item8 = new HomeItemEntity();
			item8.id = "8";
			item8.name = "各种搞";
			item8.describe = "";
			item8.imagePath="gezhonggao_logo";
			// Entries 8 to 11 have canDrop 1 and use the "interface" action with a params value;
			// the earlier ones have canDrop 0 and no params.
			item8.canDrop = 1;
			item8.belong = "-1";
			item8.hasNotify = 0;
			item8.position = 8;
			item8.action = "interface";
			item8.params = "Widget.joke";
			mDatas.add(item8);
			
			HomeItemEntity item9 = new HomeItemEntity();
			item9.id = "144766";
			item9.name = "新闻资讯";
			item9.describe = "";
			item9.imagePath="xinwenzixun";
			item9.canDrop = 1;
			item9.belong = "-1";
			item9.hasNotify = 0;
			item9.position = 9;
			item9.action = "interface";
			item9.params = "Status.homeTimeline";
			mDatas.add(item9);
			
			HomeItemEntity item10 = new HomeItemEntity();
			item10.id = "144254";
			item10.name = "全球热门";
			item10.describe = "";
			item10.imagePath="quanqiuremen";
			item10.canDrop = 1;
			item10.belong = "-1";
			item10.hasNotify = 0;
			item10.position = 10;
			item10.action = "interface";
			item10.params = "Status.homeTimeline";
			mDatas.add(item10);
			
			HomeItemEntity item11 = new HomeItemEntity();
			item11.id = "144751";
			item11.name = "微博达人";
			item11.describe = "";
			item11.imagePath="weibodaren";
			item11.canDrop = 1;
			item11.belong = "-1";
			item11.hasNotify = 0;
			item11.position = 11;
			item11.action = "interface";
			item11.params = "Status.homeTimeline";
			mDatas.add(item11);
			
			insertDatas(mDatas);
		}
	}
	
	public ArrayList<HomeItemEntity> getDatas(){
		
		ArrayList<HomeItemEntity> items = new ArrayList<HomeItemEntity>();
		SQLiteDatabase db = getReadableDatabase();
		StringBuffer  sb = new StringBuffer ();
		ArrayList<String> args = new ArrayList<String>();
		// With both users signed in the selection becomes "_belong='-1' or _belong=? or _belong=?"
		// with arguments [user id, sina user id]; arguments are added in the same order as their
		// placeholders, which binding depends on.
		sb.append(COLUMN_BELONG + "='-1'");
		if (WeiBoApplication.user != null) {
			sb.append(" or ");
			sb.append(COLUMN_BELONG + "=?");
			args.add(String.valueOf(WeiBoApplication.user.userId));
		}
		if (WeiBoApplication.sinauser != null) {
			sb.append(" or ");
			sb.append(COLUMN_BELONG + "=?");
			args.add(String.valueOf(WeiBoApplication.sinauser.userId));
		}
		// Ordered by _position ascending, so the list follows the stored positions.
		Cursor c = db.query(TB_NAME, null, sb.toString(), args.toArray(new String[args.size()]), null, null, COLUMN_POSITION);
		if (c != null && c.getCount() > 0) {
			while (c.moveToNext()) {
				HomeItemEntity item = new HomeItemEntity();
				// getColumnIndex returns -1 for an absent column; each field is read only when its
				// column exists, otherwise it keeps the entity's starting value.
				if (c.getColumnIndex(COLUMN_ID) != -1) {
					item.id = c.getString(c.getColumnIndex(COLUMN_ID));
				}
				if (c.getColumnIndex(COLUMN_NAME) != -1) {
					item.name = c.getString(c.getColumnIndex(COLUMN_NAME));
				}
				if (c.getColumnIndex(COLUMN_DESCRIBE) != -1) {
					item.describe = c.getString(c.getColumnIndex(COLUMN_DESCRIBE));
				}
				if (c.getColumnIndex(COLUMN_IMAGEPATH) != -1) {
					item.imagePath = c.getString(c.getColumnIndex(COLUMN_IMAGEPATH));
				}
				if (c.getColumnIndex(COLUMN_CANDROP) != -1) {
					item.canDrop = c.getInt(c.getColumnIndex(COLUMN_CANDROP));
				}
				if (c.getColumnIndex(COLUMN_BELONG) != -1) {
					item.belong = c.getString(c.getColumnIndex(COLUMN_BELONG));
				}
				if (c.getColumnIndex(COLUMN_MODULE) != -1) {
					item.module = c.getInt(c.getColumnIndex(COLUMN_MODULE));
				}
				if (c.getColumnIndex(COLUMN_HASNOTIFY) != -1) {
					item.hasNotify = c.getInt(c.getColumnIndex(COLUMN_HASNOTIFY));
				}
				if (c.getColumnIndex(COLUMN_POSITION) != -1) {
					item.position = c.getInt(c.getColumnIndex(COLUMN_POSITION));
				}
				if (c.getColumnIndex(COLUMN_ACTION) != -1) {
					item.action = c.getString(c.getColumnIndex(COLUMN_ACTION));
				}
				if (c.getColumnIndex(COLUMN_DEFAULT_IMAGE) != -1) {
					item.defaultImage = c.getString(c.getColumnIndex(COLUMN_DEFAULT_IMAGE));
				}
				if (c.getColumnIndex(COLUMN_PARAMS) != -1) {
					item.params = c.getString(c.getColumnIndex(COLUMN_PARAMS));
				}
				if (c.getColumnIndex(COLUMN_UID) != -1) {
					item.uid = c.getString(c.getColumnIndex(COLUMN_UID));
				}
				items.add(item);
			}			
		}
		// A query that matches no rows still yields a cursor, which is closed here along with the
		// database.
		if(c!=null){
			c.close();
		}
		db.close();
		
		return items;
	}
	
	/**
	 * True when the row with id "0", the first default entry, is stored.
	 */
	public boolean isExistsDefault(){
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(TB_NAME, null, COLUMN_ID+"=?", new String[]{"0"}, null, null, null);
		if(c!=null && c.getCount()>0){
			c.close();
			return true;
		}else{
			if(c!=null){
				c.close();
			}
			db.close();
			return false;
		}
	}
	
	/**
	 * Same check as isExistsDefault, but for item.id; item must not be null, or reading item.id
	 * throws.
	 */
	public boolean isExitInterface(HomeItemEntity item){
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(TB_NAME, null, COLUMN_ID+"=?", new String[]{item.id}, null, null, null);
		if(c!=null && c.getCount()>0){
			c.close();
			return true;
		}else{
			if(c!=null){
				c.close();
			}
			db.close();
			return false;
		}
	}
	
	/**
	 * Never returns null: when no row has this id, the result is a freshly constructed entity with
	 * only its starting values.
	 */
	public HomeItemEntity getEntity(String id) {
		SQLiteDatabase db = getReadableDatabase();
		StringBuffer sb = new StringBuffer();
		sb.append(COLUMN_ID + "=?");
		Cursor cursor = db.query(TB_NAME, null, sb.toString(),new String[] { id }, null, null, COLUMN_POSITION);
		HomeItemEntity item = new HomeItemEntity();
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				if (cursor.getColumnIndex(COLUMN_ID) != -1) {
					item.id = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
				}
				if (cursor.getColumnIndex(COLUMN_NAME) != -1) {
					item.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
				}
				if (cursor.getColumnIndex(COLUMN_DESCRIBE) != -1) {
					item.describe = cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIBE));
				}
				if (cursor.getColumnIndex(COLUMN_IMAGEPATH) != -1) {
					item.imagePath = cursor.getString(cursor.getColumnIndex(COLUMN_IMAGEPATH));
				}
				if (cursor.getColumnIndex(COLUMN_CANDROP) != -1) {
					item.canDrop = cursor.getInt(cursor.getColumnIndex(COLUMN_CANDROP));
				}
				if (cursor.getColumnIndex(COLUMN_BELONG) != -1) {
					item.belong = cursor.getString(cursor.getColumnIndex(COLUMN_BELONG));
				}
				if (cursor.getColumnIndex(COLUMN_MODULE) != -1) {
					item.module = cursor.getInt(cursor.getColumnIndex(COLUMN_MODULE));
				}
				if (cursor.getColumnIndex(COLUMN_HASNOTIFY) != -1) {
					item.hasNotify = cursor.getInt(cursor.getColumnIndex(COLUMN_HASNOTIFY));
				}
				if (cursor.getColumnIndex(COLUMN_POSITION) != -1) {
					item.position = cursor.getInt(cursor.getColumnIndex(COLUMN_POSITION));
				}
				if (cursor.getColumnIndex(COLUMN_ACTION) != -1) {
					item.action = cursor.getString(cursor.getColumnIndex(COLUMN_ACTION));
				}
				if (cursor.getColumnIndex(COLUMN_DEFAULT_IMAGE) != -1) {
					item.defaultImage = cursor.getString(cursor.getColumnIndex(COLUMN_DEFAULT_IMAGE));
				}
				if (cursor.getColumnIndex(COLUMN_PARAMS) != -1) {
					item.params = cursor.getString(cursor.getColumnIndex(COLUMN_PARAMS));
				}
				if (cursor.getColumnIndex(COLUMN_UID) != -1) {
					item.uid = cursor.getString(cursor.getColumnIndex(COLUMN_UID));
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();

		return item;
	}
}
