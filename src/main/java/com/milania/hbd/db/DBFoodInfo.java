/*
 * Reads and writes the FoodInfo table of dishes through Android's SQLite API, and maps rows to and
 * from CommodityResponse objects. Every public method wraps its work between init and clean. init
 * opens a writable database through DatabaseHelper. clean closes it again and nulls the fields, so
 * the next call reopens them. addProductInfo, updateSelect and clearSelectAll run their writes
 * inside a transaction that is marked successful only after the last statement. Errors are logged
 * through LogUtil and swallowed, so callers get false, an empty collection or an unchanged table
 * instead of an exception.
 */
package com.milania.hbd.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.milania.hbd.model.CommodityResponse;
import com.landatia.library.utils.LogUtil;
import com.landatia.library.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class DBFoodInfo {
	/**
	 * Concatenated straight into the SQL strings below, so it must stay a plain table identifier.
	 */
	private static final String TABLE_NAME = "FoodInfo";
	private Context context = null;
	/**
	 * init sets this and clean resets it to null. Overlapping calls on one instance would
	 * therefore share, and close, the same handle.
	 */
	private DatabaseHelper databaseHelper = null;
	private SQLiteDatabase db = null;
	/**
	 * Supplies the current user id that addProductInfo stamps on rows and batchUpdatePrice filters
	 * by.
	 */
	private DbConfig mDbConfig;
	
	public DBFoodInfo(Context context) {
		this.context = context;
		mDbConfig = new DbConfig(context);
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

			// The loop stops at the first row, so the result means the table holds at least one
			// row of any user. A query error leaves it false.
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
	 * 批量更新记录  （所有菜品的价格）
	 * @param products
	 */
	public void batchUpdatePrice(List<CommodityResponse> products) {
		try {
			init();
			StringBuffer sbSql = new StringBuffer();
			String userId = mDbConfig.getUserId();
			int num = products.size();
			// Rebuilt for every product and cleared after its update, so the arguments line up
			// with that product's placeholders. Food 12 with user "u1" gives "food_id = ? and
			// USER_ID = ?" with ["12","u1"]; with an empty user id it gives just ["12"].
			List<String> selectionArgs = new ArrayList<String>();
			for (int i=0; i<num; i++) {
				sbSql = new StringBuffer();
				CommodityResponse product = products.get(i);
				
				selectionArgs.add(String.valueOf(product.getFood_id()));
				sbSql.append("  food_id = ? ");
				if (!TextUtils.isEmpty(userId)) {
					sbSql.append(" and USER_ID = ? ");
					selectionArgs.add(userId);
				}
				
				ContentValues values = new ContentValues();
				values.put("Price", product.getPrice());
		
				// The affected-row count is ignored, so a product with no matching row changes
				// nothing and raises no error.
				db.update(TABLE_NAME, values, sbSql.toString(), selectionArgs.toArray(new String [selectionArgs.size()]));
				selectionArgs.clear();
			}
			
		} catch (Exception e) {
			LogUtil.error(getClass(), e.getMessage());
		} finally {
			if (db != null && db.inTransaction()) {
				db.endTransaction();
			}
			clean();
		}
	}
	
	/**
	 * 更新勾选操作
	 * @param product
	 */
	public void updateSelect(CommodityResponse product) {
		try {
			init();
			
			// The buyNum change is applied only if setTransactionSuccessful is reached before the
			// transaction ends.
			db.beginTransaction();
			
			ContentValues values = new ContentValues();
			values.put("buyNum", product.getBuyNumber());
	
			// Matches on product.getId() with no user filter, so every row holding that food id
			// gets the new buyNum.
			db.update(TABLE_NAME, values, " food_id = ? ", new String [] {String.valueOf(product.getId())});
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.error(getClass(), e.getMessage());
			// Ending the transaction without the success mark rolls it back. The inTransaction
			// check in finally then finds nothing left to end.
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
	
	/**
	 *清除所有的选中！
	 */
	public void clearSelectAll() {
		try {
			init();
			
			db.beginTransaction();
			
			ContentValues values = new ContentValues();
			values.put("buyNum", 0);
			// A null where clause updates every row, so all dishes of all users go back to buyNum
			// 0.
			db.update(TABLE_NAME, values, null, null);
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.error(getClass(), e.getMessage());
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
	
	/**
	 * 已经选中的菜品
	 * @return
	 */
	public Map<String, CommodityResponse> getSelectCommsList() {
		List<String> selectionArgs = new ArrayList<String>();
		Map<String, CommodityResponse> products = new HashMap<String, CommodityResponse>();
		Cursor cursor = null;
		try {
			init();
			
			StringBuffer sbSql = new StringBuffer();
			sbSql.append(" SELECT * FROM ").append(TABLE_NAME);
			
			// Only dishes with a nonzero count set by updateSelect come back.
			sbSql.append(" WHERE buyNum != 0 ");
			
			cursor = db.rawQuery(sbSql.toString(),
					selectionArgs.toArray(new String [selectionArgs.size()]));
			
			while (cursor.moveToNext()) {
				CommodityResponse product = new CommodityResponse();
				
				// A column absent from the table makes this read fail. The catch then returns only
				// the rows mapped before it.
				product.setId(cursor.getString(cursor.getColumnIndex("food_id")));
				product.setFood_name(cursor.getString(cursor.getColumnIndex("food_name")));
				product.setFood_pinyin(cursor.getString(cursor.getColumnIndex("food_pinyin")));
				product.setFood_img(cursor.getString(cursor.getColumnIndex("food_img")));
				product.setPrice(cursor.getFloat(cursor.getColumnIndex("price")));
				product.setSell_number(cursor.getInt(cursor.getColumnIndex("sell_number")));
				product.setTag_name(cursor.getString(cursor.getColumnIndex("tag_name")));
				product.setCreate_time(cursor.getString(cursor.getColumnIndex("create_time")));
				product.setUpdate_time(cursor.getString(cursor.getColumnIndex("update_time")));
				product.setBuyNumber(cursor.getInt(cursor.getColumnIndex("buyNum")));
				product.setSpecial_tag_id(cursor.getString(cursor.getColumnIndex("special_tag_id")));
				product.setShorthand_code(cursor.getString(cursor.getColumnIndex("shorthand_code")));
				
				// Keyed by food id, so a later row with the same id replaces an earlier one. Two
				// users' rows for the same dish leave only the one read last.
				products.put(product.getId(), product);
			}
			
		} catch (Exception e) {
			LogUtil.error(getClass(), e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			clean();
		}
		
		return products;
	}
	
	/**
	 * 通过标签获取菜品
	 * 
	 * @param tag
	 * @return
	 */
	public List<CommodityResponse> getProductByLabel(String tag) {
		List<CommodityResponse> products = new ArrayList<CommodityResponse>();
		List<String> selectionArgs = new ArrayList<String>();
		Cursor cursor = null;
		try {
			init();
			
			StringBuffer sbSql = new StringBuffer();
			sbSql.append(" SELECT * FROM ").append(TABLE_NAME);
			
			// A tag that Utils.isStringEmpty reports as empty drops the filter and returns every
			// dish.
			if (!Utils.isStringEmpty(tag)) {
				sbSql.append(" WHERE tag_name = ? ");
				selectionArgs.add(tag);
			}
			
			cursor = db.rawQuery(sbSql.toString(),
					selectionArgs.toArray(new String [selectionArgs.size()]));
			
			while (cursor.moveToNext()) {
				CommodityResponse product = new CommodityResponse();
				
				product.setId(cursor.getString(cursor.getColumnIndex("food_id")));
				product.setFood_name(cursor.getString(cursor.getColumnIndex("food_name")));
				product.setFood_img(cursor.getString(cursor.getColumnIndex("food_img")));
				product.setFood_pinyin(cursor.getString(cursor.getColumnIndex("food_pinyin")));
				product.setPrice(cursor.getFloat(cursor.getColumnIndex("price")));
				product.setSell_number(cursor.getInt(cursor.getColumnIndex("sell_number")));
				product.setTag_name(cursor.getString(cursor.getColumnIndex("tag_name")));
				product.setCreate_time(cursor.getString(cursor.getColumnIndex("create_time")));
				product.setUpdate_time(cursor.getString(cursor.getColumnIndex("update_time")));
				product.setSpecial_tag_id(cursor.getString(cursor.getColumnIndex("special_tag_id")));
				product.setBuyNumber(cursor.getInt(cursor.getColumnIndex("buyNum")));
				product.setShorthand_code(cursor.getString(cursor.getColumnIndex("shorthand_code")));
				
				products.add(product);
			}
			
		} catch (Exception e) {
			LogUtil.error(getClass(), e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			clean();
		}
		
		return products;
	}
	
	/**
	 * 清空食品表
	 */
	public void clearAll() {
		try {
			init();
			// Removes all rows for every user outside any transaction.
			db.execSQL("DELETE FROM " + TABLE_NAME, new Object[0]);
		} catch (Exception e) {
			LogUtil.error(getClass(), e.getMessage());
		} finally {
			clean();
		}
	}
	
	/**
	 * 保存菜品列表，插入前清空表
	 * @param products
	 */
	public void addProductInfo(List<CommodityResponse> products) {
		try {
			init();
			
			db.beginTransaction();
			// The delete shares the transaction with the inserts, so an exception in the loop
			// restores the previous contents.
			db.execSQL("DELETE FROM " + TABLE_NAME, new Object[0]);
			
			for(CommodityResponse product:products) {
				ContentValues values = new ContentValues();
				
				// Each new row gets the current user id, while the DELETE above is not limited by
				// user.
				values.put("user_id", mDbConfig.getUserId());
				values.put("food_id", product.getId());
				values.put("food_name", product.getFood_name());
				values.put("food_pinyin", product.getFood_pinyin());
				values.put("food_img", product.getFood_img());
				// Written to the lowercase price column, the same one the read methods use.
				values.put("price", product.getPrice());
				values.put("sell_number", product.getSell_number());
				values.put("update_time", product.getUpdate_time());
				values.put("tag_name", product.getTag_name());
				values.put("shorthand_code", product.getShorthand_code());
				values.put("special_tag_id", product.getSpecial_tag_id());
				// New rows start with nothing selected.
				values.put("buyNum", 0);
	
				// SQLiteDatabase.insert reports a rejected row by returning -1, not by throwing.
				// Such a row does not stop the transaction from committing.
				db.insert(TABLE_NAME, null, values);
			}
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.error(getClass(), e.getMessage());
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

	/**
	 * Reuses handles that are already open. It must run before any use of db in a method.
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
	 * Closes the database and then the helper, and nulls both. Any later access needs init again.
	 */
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
