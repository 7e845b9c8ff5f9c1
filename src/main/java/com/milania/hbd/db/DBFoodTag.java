/*
 * Reads and writes the FoodTag table of dish labels, using the same pattern of one open and one
 * close per call. init opens a writable database through DatabaseHelper, and clean closes it and
 * nulls the fields. addProductLabel replaces the whole table inside one transaction.
 * getProductLables reads the table back with special tags first. Errors are logged through LogUtil
 * and swallowed.
 */
package com.milania.hbd.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.milania.hbd.model.FoodTagResponse;
import com.landatia.library.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品标签数据表操作
 */
public class DBFoodTag {
	private static final String TABLE_NAME = "FoodTag";
	private Context context = null;
	private DatabaseHelper databaseHelper = null;
	private SQLiteDatabase db = null;

	public DBFoodTag(Context context) {
		this.context = context;
	}
	
	/**
	 * 查看记录是否存在
	 * 
	 * @return ：true仓在，false 不存在
	 */
	public boolean isExists() {
		Cursor cursor = null;
		boolean bExsis = false;
		try {
			init();
			
			StringBuffer sbSql = new StringBuffer();
			sbSql.append(" SELECT * FROM ").append(TABLE_NAME);

			cursor = db.rawQuery(sbSql.toString(), null);

			// Becomes true as soon as any row exists. A failed query leaves it false.
			while (cursor.moveToNext()) {
				bExsis = true;
				break;
			}
			
		} catch (Exception e) {
			LogUtil.error(getClass(), e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			clean();
		}
		
		return bExsis;
	}

	/**
	 * Returns null, not an empty list, when the query or mapping throws.
	 */
	public List<FoodTagResponse> getProductLables() {
		List<FoodTagResponse> products = new ArrayList<FoodTagResponse>();
		Cursor cursor = null;
		try {
			init();
			
			StringBuffer sbSql = new StringBuffer();
			sbSql.append(" SELECT * FROM ").append(TABLE_NAME);
			
			cursor = db.rawQuery(sbSql.toString(), null);
			
			// 特殊标签排在前面
			List<FoodTagResponse> products_1 = new ArrayList<FoodTagResponse>();
			while (cursor.moveToNext()) {
				FoodTagResponse product = new FoodTagResponse();
				product.setId(cursor.getString(cursor.getColumnIndex("tag_id")));
				product.setTag_name(cursor.getString(cursor.getColumnIndex("tag_name")));
				product.setIs_special_tag(cursor.getString(cursor.getColumnIndex("is_special_tag")));
				product.setSelected(false);
				
				// Only the exact string "1" counts as special. Tags A(0), B(1), C(0), D(1) read in
				// that order come out as B, D, A, C.
				if ("1".equals(product.getIs_special_tag())) {
					products_1.add(product);
				} else {
					products.add(product);
				}
			}
			
			products_1.addAll(products);
			// The finally block still closes the cursor and database before this list reaches the
			// caller.
			return products_1;
		} catch (Exception e) {
			LogUtil.error(getClass(), e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			clean();
		}
		
		// Reached only after an exception.
		return null;
	}
	
	/**
	 * 清空食品标签的表
	 */
	public void clearAll() {
		try {
			init();
			db.execSQL("DELETE FROM " + TABLE_NAME, new Object[0]);
		} catch (Exception e) {
			LogUtil.error(getClass(), e.getMessage());
		} finally {
			clean();
		}
	}
	
	/**
	 * 保存菜品标签列表
	 * @param products
	 */
	public void addProductLabel(List<FoodTagResponse> products) {
		try {
			init();
			
			db.beginTransaction();
			
			//插入数据之前，删除所有！
			db.execSQL("DELETE FROM " + TABLE_NAME, new Object[0]);
			
			for(FoodTagResponse product:products) {
				ContentValues values = new ContentValues();
				values.put("tag_id", product.getId());
				values.put("tag_name", product.getTag_name());
				values.put("is_special_tag", product.getIs_special_tag());

				db.insert(TABLE_NAME, null, values);
				// Logs each saved label at error level under the tag "septype".
				Log.e("septype", product.toString());
			}
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.error(getClass(), e.getMessage());
			// Ends the transaction without the success mark, which rolls it back. The check in
			// finally then skips a second end.
			if (db != null) {
				db.endTransaction();
			}
		} finally {
			if (db != null && db.inTransaction()) {
				db.endTransaction();
			}
			clean();
		}
	}

	private final void init() {
		if (databaseHelper == null) {
			databaseHelper = DatabaseHelper.getInstance(context);
		}
		if (db == null) {
			db = databaseHelper.getWritableDatabase();
		}
	}

	private final void clean() {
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
