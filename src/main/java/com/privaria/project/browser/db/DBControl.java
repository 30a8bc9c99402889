/*
 * Base class for SQLite access built on one DBHelper per instance. Each method opens the writable
 * database, does its work and closes the helper in finally, so no connection stays open between
 * calls. All methods are synchronized on the instance, so calls on one object run one at a time.
 * Failures are caught and printed, and the method then returns its default result. Subclasses
 * supply query, which turns rows into objects.
 */
package com.privaria.project.browser.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.List;

public abstract class DBControl {
	/**
	 * Created in the constructor and used directly by subclasses in query.
	 */
	protected DBHelper dbHelper = null;

	private final static boolean DBG = true;
	
	protected DBControl(Context mContext) {
		// Every instance opens the same named database file at version 1.
		dbHelper = new DBHelper(mContext, "17VEEBrowser.db", null, 1);
	}

	/**
	 * @param cv
	 * 数据对象
	 */
	public synchronized long insert(String tableName, ContentValues cv) {
		// A null row inserts nothing and returns -1, the same value SQLite's insert gives on
		// failure.
		if (cv == null) {
			return -1;
		}
		long i = -1;
		try {
			i = dbHelper.getWritableDatabase().insert(tableName, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.close();
		}
		return i;
	}

	public synchronized boolean multiInsert(String tableName, List<ContentValues> cv) {
		// A null or empty list returns false without opening the database.
		if (cv == null || cv.size() < 1) {
			return false;
		}
		SQLiteDatabase mSQLiteDatabase = null;
		boolean b = true;
		try {
			mSQLiteDatabase = dbHelper.getWritableDatabase();
			// All rows go in one transaction, so they are saved together or not at all.
			mSQLiteDatabase.beginTransaction();
			for (int i = 0; i < cv.size(); i++) {
				if (mSQLiteDatabase.insert(tableName, null, cv.get(i)) < 1) {
					// Returning here skips setTransactionSuccessful, so endTransaction in finally
					// rolls back the rows already inserted in this call.
					return false;
				}
			}
			mSQLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mSQLiteDatabase != null) {
				mSQLiteDatabase.endTransaction();
			}
			dbHelper.close();
		}
		return b;
	}

	public abstract List<Object> query(String sql, String selection);

	public synchronized int delete(String tableName, String sql) {
		int t = 0;
		try {
			// The where clause is passed as given with no bound arguments, and the count of
			// deleted rows is returned.
			t = dbHelper.getWritableDatabase().delete(tableName, sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.close();
		}
		return t;
	}

	/**
	 * 
	 * @param tableName
	 *            表名 不能为空
	 * @param field
	 *            条件 两个不能为空
	 * 
	 * @param cv
	 *            数据
	 * @return 返回修改的个数
	 */

	public synchronized int update(String tableName, String field, ContentValues cv) {
		// An empty condition returns 0 rather than updating every row.
		if (cv == null || TextUtils.isEmpty(field)) {
			return 0;
		}
		int i = 0;
		try {
			i = dbHelper.getWritableDatabase().update(tableName, cv, field, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.close();
		}
		return i;
	}

	public synchronized boolean multiUpdate(String tableName, String field, List<ContentValues> cv) {
		if (cv == null || cv.size() < 1) {
			return false;
		}
		SQLiteDatabase mSQLiteDatabase = null;
		boolean b = true;
		try {
			mSQLiteDatabase = dbHelper.getWritableDatabase();
			mSQLiteDatabase.beginTransaction();
			for (int i = 0; i < cv.size(); i++) {
				// Each row's where clause is built from that row's own value of the key column, so
				// each ContentValues must hold that column. For field _id and a row with _id 5 the
				// clause is _id = 5.
				int l = mSQLiteDatabase.update(tableName, cv.get(i), field + " = " + cv.get(i).get(field), null);
				if (l < 1) {
					// A row that matches nothing rolls back the whole batch, as in multiInsert.
					return false;
				}
			}
			mSQLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mSQLiteDatabase != null) {
				mSQLiteDatabase.endTransaction();
			}
			dbHelper.close();
		}
		return b;
	}

	public synchronized void doSql(String sql) {
		// Runs any statement without returning results; a null statement is ignored.
		if (sql == null) {
			return;
		}
		try {
			dbHelper.getWritableDatabase().execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.close();
		}
	}
}
