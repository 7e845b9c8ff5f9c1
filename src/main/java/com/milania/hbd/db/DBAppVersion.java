/*
 * Keeps records of app update versions in the app_version table and remembers whether an update
 * was dismissed. Each of the four data methods opens the database through init, runs one insert,
 * update or query, and closes everything through clean in finally, so no connection is held
 * between calls. Failures are only logged: the add does nothing, updateCancel returns false and
 * the two lookups return false.
 */
package com.milania.hbd.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.milania.hbd.model.VersionResponse;
import com.landatia.library.utils.LogUtil;
import com.landatia.library.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 软件升级版本信息的数据库操作
 */
public class DBAppVersion {
	
	private static final String TABLE_NAME = "app_version";
	
	/**
	 * Both this and db stay null between calls: init fills them, and clean closes and clears them.
	 */
	private DatabaseHelper databaseHelper = null;
	
	private Context context;
	
	private SQLiteDatabase db = null;

	public DBAppVersion(Context context){
		this.context = context;
	}
	
	
    /**
     * 增加软件升级信息
     * @param versionResponse
     */
	public void addVersionInfo(VersionResponse versionResponse){
		try {
			init();
			ContentValues values = new ContentValues();
			values.put("name", versionResponse.getName()); 		// 名称
			values.put("content", versionResponse.getName());   // 内容
			values.put("version_name", versionResponse.getVersion_name()); // 版本号
			// Integer.valueOf throws NumberFormatException on a non-numeric code; the catch below
			// logs it and no row is inserted.
			values.put("version_code", Integer.valueOf(versionResponse.getVersion_code())); // 版本代码
			values.put("url", versionResponse.getUrl());  // 下载地址
			values.put("size", versionResponse.getSize());// 大小
			values.put("date", versionResponse.getDate());// 升级日期
			// Stored as the text false, which getUserIsCancel does not read as dismissed.
			values.put("isCancel", "false");// 是否忽略
			values.put("createDate",TimeUtil.getFormattingDate(null, null));// 插入时间
			db.insert(TABLE_NAME, null, values); 
		}catch(Exception e) {
			LogUtil.error(getClass(), e.getMessage());
		}finally {
			clean();
		}
	}
	
    /**
     * 更新忽略状态
     */
	public boolean updateCancel(boolean isCancel, String version_code, String version_name){
		try {
			init();
			ContentValues values = new ContentValues();
			// A Boolean in ContentValues is written to SQLite as 1 or 0, which is why
			// getUserIsCancel compares with "1".
			values.put("isCancel", isCancel);	// 是否忽略
			db.update(TABLE_NAME, values, " version_code = ? and version_name = ? ", new String[]{version_code, version_name});
		} catch(Exception e) {
			LogUtil.error(getClass(), e.getMessage());
			return false;
		}finally {
			clean();
		}
		// Also reached when no row matches, since update then just changes zero rows.
		return true;
	}
	
	/**
	 * 此用户是否取消更新
	 * @param version_code
	 * @param version_name
	 * @return
	 */
	public boolean getUserIsCancel(String version_code, String version_name) {
		Cursor cursor = null;
		boolean isCancel = false;
		try {
			init();
			List<String> param = new ArrayList<String>();
			StringBuffer sql = new StringBuffer(" SELECT isCancel FROM " + TABLE_NAME + " where ");
			sql.append(" version_code = ? and version_name = ? ");
			param.add(version_code);
			param.add(version_name);
			cursor = db.rawQuery(sql.toString(), param.toArray(new String[param.size()]));
			// Yields true only when a matching row holds "1": after updateCancel(true, ...) the
			// text is "1", a freshly added row holds "false", and with no row the fallback "false"
			// is used, so all but the first case give false.
			isCancel = "1".equals(cursor.moveToNext()?cursor.getString(cursor.getColumnIndex("isCancel")):"false");
		}catch (Exception e) {
			LogUtil.error(getClass(), e.getMessage());
		}finally {
			if (cursor != null) {
				cursor.close();
			}
			clean();
		}
		return isCancel;
	}
	
	/**
	 * 版本号是否存在
	 * @param version_code
	 * @param version_name
	 * @return
	 */
	public boolean isExists(String version_code, String version_name) {
		Cursor cursor = null;
		try {
			init();
			List<String> param = new ArrayList<String>();
			StringBuffer sql = new StringBuffer(" SELECT isCancel FROM " + TABLE_NAME + " where ");
			sql.append(" version_code = ? and version_name = ? ");
			param.add(version_code);
			param.add(version_name);
			cursor = db.rawQuery(sql.toString(), param.toArray(new String[param.size()]));
			// The finally block still runs after this return, closing the cursor and the database.
			return cursor.moveToNext();
		} catch (Exception e) {
			LogUtil.error(getClass(), e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			clean();
		}
		return false;

	}
	
	/****************************************************************************************************************************************************
	 * 初始化数据库
	 */
	private final void init() {
		if (databaseHelper == null) {
			databaseHelper = DatabaseHelper.getInstance(context);
		}
		if (db == null) {
			db = databaseHelper.getWritableDatabase();
		}
	}

	/**
	 * 关闭数据库
	 */
	private final void clean() {
		if (db != null) {
			// Resetting to null lets the next init open a fresh connection instead of reusing a
			// closed one.
			db.close();
			db = null;
		}
		if (databaseHelper != null) {
			databaseHelper.close();
			databaseHelper = null;
		}
	}
}
