package com.garvimex.mobile.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garvimex.mobile.utils.Common;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * SDK 本地库（garvimex.db）：每个实体类一张表（表名为类名），字段为列。
 * query/delete 的 where 为 SQL 条件，null 表示全部
 */
public class DbUtils extends SQLiteOpenHelper {
	private static final String DB_NAME = "garvimex.db";
	private static DbUtils instance;
	private final Set<String> created = new HashSet<String>();

	private DbUtils(Context context) {
		super(context.getApplicationContext(), DB_NAME, null, 1);
	}

	public static synchronized DbUtils getInstance(Context context) {
		if (instance == null) {
			instance = new DbUtils(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static List<Field> columns(Class<?> cls) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : cls.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private synchronized void createTable(SQLiteDatabase db, Class<?> cls) {
		if (created.contains(cls.getName())) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + cls.getSimpleName()
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field f : columns(cls)) {
			sql.append(", ").append(f.getName()).append(" TEXT");
		}
		sql.append(")");
		db.execSQL(sql.toString());
		created.add(cls.getName());
	}

	public synchronized boolean add(Class<?> cls, Object obj) {
		SQLiteDatabase db = getWritableDatabase();
		createTable(db, cls);
		ContentValues values = new ContentValues();
		try {
			for (Field f : columns(cls)) {
				Object v = f.get(obj);
				if (v == null) {
					values.putNull(f.getName());
				} else {
					values.put(f.getName(), String.valueOf(v));
				}
			}
		} catch (IllegalAccessException e) {
			Common.printLog(e.toString());
			return false;
		}
		return db.insert(cls.getSimpleName(), null, values) != -1;
	}

	public synchronized List<Object> query(Class<?> cls, String where) {
		SQLiteDatabase db = getWritableDatabase();
		createTable(db, cls);
		List<Object> list = new ArrayList<Object>();
		Cursor cursor = db.query(cls.getSimpleName(), null, where, null, null, null, "_id");
		try {
			List<Field> fields = columns(cls);
			while (cursor.moveToNext()) {
				Object obj = cls.newInstance();
				for (Field f : fields) {
					int index = cursor.getColumnIndex(f.getName());
					if (index < 0 || cursor.isNull(index)) {
						continue;
					}
					String v = cursor.getString(index);
					Class<?> t = f.getType();
					if (t == int.class || t == Integer.class) {
						f.set(obj, Integer.valueOf(v));
					} else if (t == long.class || t == Long.class) {
						f.set(obj, Long.valueOf(v));
					} else if (t == double.class || t == Double.class) {
						f.set(obj, Double.valueOf(v));
					} else if (t == boolean.class || t == Boolean.class) {
						f.set(obj, Boolean.valueOf(v));
					} else if (t == String.class) {
						f.set(obj, v);
					}
				}
				list.add(obj);
			}
		} catch (InstantiationException e) {
			Common.printLog(e.toString());
		} catch (IllegalAccessException e) {
			Common.printLog(e.toString());
		} finally {
			cursor.close();
		}
		return list;
	}

	public synchronized int delete(Class<?> cls, String where) {
		SQLiteDatabase db = getWritableDatabase();
		createTable(db, cls);
		return db.delete(cls.getSimpleName(), where, null);
	}
}
