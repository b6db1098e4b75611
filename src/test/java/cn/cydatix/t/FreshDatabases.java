package cn.cydatix.t;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Each test is a new run of the app with a new data directory, but the app keeps its databases
 * in statics (open helpers, the shared connection, insert helpers) that would still point at an
 * earlier test's files. ServerTest lets them go before each test.
 */
public class FreshDatabases {
	private static final String[] HOLDERS = { "cn.cydatix.t.components.home.HomePolyDataHelper",
			"cn.cydatix.t.tool.newfirst.NewFirstSqlHelper", "cn.cydatix.t.cache.DataBaseObjByhanying",
			"cn.cydatix.t.cache.cacheobj.ContactsList", "cn.cydatix.t.cache.cacheobj.DraftBox",
			"cn.cydatix.t.cache.cacheobj.FriendSearch", "cn.cydatix.t.cache.cacheobj.FriendSearchForWeb",
			"cn.cydatix.t.cache.cacheobj.HomeTimeLine", "cn.cydatix.t.cache.cacheobj.MayInterested",
			"cn.cydatix.t.cache.cacheobj.MyInterFace", "cn.cydatix.t.cache.cacheobj.queque",
			"cn.cydatix.t.cache.cacheobj.search" };

	static void forget() throws ReflectiveOperationException {
		for (String name : HOLDERS) {
			for (Field f : Class.forName(name).getDeclaredFields()) {
				Class<?> t = f.getType();
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
						&& (SQLiteOpenHelper.class.isAssignableFrom(t) || t == SQLiteDatabase.class
								|| t == DatabaseUtils.InsertHelper.class || t == f.getDeclaringClass())) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}
}
