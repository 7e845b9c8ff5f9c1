/*
 * Keeps rows in the SQLite table records through a helper that RecordSQLiteOpenHelper.getInstance
 * supplies. Each public method calls init to fill the helper and database fields, runs one
 * statement, then calls clean in finally, so no connection stays open between public calls. The
 * private methods insert, look up and delete rows through the same init step.
 */
package com.milania.hbd.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.landatia.library.utils.LogUtil;

@SuppressLint("UseSparseArrays")
public class SearchHistoryInfo {
	private static final String TABLE_NAME = "records";
	private Context context;
	@SuppressWarnings("unused")
	private DbConfig mDbConfig;

	private RecordSQLiteOpenHelper databaseHelper = null;
	private SQLiteDatabase db = null;

	public SearchHistoryInfo(Context context) {
		this.context = context;
		mDbConfig = new DbConfig(this.context);
	}
	/**
	 * 是否有数据
	 */
	public boolean isExists() {
		boolean result = false;
		Cursor cursor = null;
		try {
			init();
			// Every row is selected, but only whether a first row exists is used.
			StringBuffer sbSql = new StringBuffer(" SELECT * FROM "+TABLE_NAME);
			cursor = db.rawQuery(sbSql.toString(), null);
			// moveToNext returns false on an empty table, so result stays false.
			if (cursor.moveToNext()) {
				result = true;
			}
		} catch (Exception e) {
			// Any failure, including one while opening the database, is reported as no data.
			result = false;
			LogUtil.error(getClass(), e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// Runs after the cursor is closed, so the database is released only once the cursor no
			// longer needs it.
			clean();
		}
		return result;
	}
	/**
	 * 清除记录
	 */
	public void clearAll(){
		try{
			init();
			// Removes every row but keeps the table itself.
			db.execSQL("DELETE FROM "+TABLE_NAME, new Object[0]);
		}catch(Exception e){
			LogUtil.error(getClass(), e.getMessage());
		}finally{
			clean();
		}
	}
	/**
	 * 插入数据
	 * @param name
	 */
	private void insertData(final String name) {
		init();
		// 创建一个数据库对象
		db = databaseHelper.getWritableDatabase();
		// 调用SQLiteDatabase对象的execSQL()方法执行插入语句插入数据
		db.execSQL("insert into records(name) values(?)", new Object[] { name });
		// 关闭SQLiteDatabase 对象
		db.close(); // 关闭数据库对象
	}
	/**
	 * 查询数据
	 * @param name
	 */
	private boolean hasData(String name) {
		init();
		// 创建一个数据库对象
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		// The name must match exactly; id is renamed to _id in the result.
		Cursor cursor = db.rawQuery("select id as _id,name from records where name =?", new String[] { name });
		return cursor.moveToNext();
	}
	/**
	 * 删除数据
	 */
	private void deleteData() {
		init();
		// 创建一个数据库对象
		db = databaseHelper.getWritableDatabase();
		db.execSQL("delete from records");
		db.close(); // 关闭数据库对象
	}

	/**
	 * 初始化数据库
	 */
	private final void init() {
		// Fields already set are reused, so calling init twice opens nothing new.
		if (databaseHelper == null) {
			// 实例化RecordSQLiteOpenHelper
			databaseHelper = RecordSQLiteOpenHelper.getInstance(context);
		}
		if (db == null) {
			// 实例化可读可写的SQLiteDatabase
			db = databaseHelper.getWritableDatabase(); 
		}
	}
	/**
	 * 结束数据库
	 */
	private final void clean() {
		// The database closes before its helper, and both fields become null so the next init
		// opens them again.
		if (db != null) {
			db.close();
			db = null;
		}
		if (databaseHelper != null) {
			databaseHelper.close();
			databaseHelper = null;
		}
	}
}
