/*
 * Keeps a local SQLite copy of the product list and the quantity chosen for each product in its
 * buyNum column. Every public method opens the connection with init(), does its work, and releases
 * it with clean() in a finally block. Because of this, the helper and database fields are only set
 * while one call is running. Bulk writes run in a transaction, so a failure rolls back the whole
 * change. Errors are logged and swallowed. Callers then get false, an empty collection, or no
 * change instead of an exception.
 */
package com.milania.hbd.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.milania.hbd.model.CommodityResponse;
import com.milania.hbd.model.ProductInfoResp;
import com.landatia.library.utils.LogUtil;
import com.landatia.library.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class DBProductInfo {
	
	private static final String TABLE_NAME = "ProductInfo";
	
	/**
	 * Set by init() and reset to null by clean(), so it only holds a value during a single public
	 * call.
	 */
	private DatabaseHelper databaseHelper = null;
	
	private SQLiteDatabase db = null;
	
	private Context context;
	
	public DBProductInfo(Context context){
		this.context = context;
	}
	
	/**
	 * Returns true as soon as the cursor yields one row, meaning the table is not empty. Returns
	 * false for an empty table or on any error.
	 */
	public boolean isExists(){
		Cursor cursor = null;
		try{
			init();
			
			StringBuffer selectContentSql = new StringBuffer(" SELECT * FROM ")
					.append(TABLE_NAME);
			
			cursor = db.rawQuery(selectContentSql.toString(), null);
			
			if(cursor.moveToNext()){
				return true;
			}
			
		}catch(Exception e){
			LogUtil.error(getClass(), e.getMessage());
		}finally{
			if(cursor != null){
				cursor.close();
			}
			clean();
		}
		return false;
	}
	
	
	/**
	 * 更新选中商品的购买数量
	 */
	@Deprecated
	public void updateSelect(ProductInfoResp productInfoVo){
		
		// If update throws, the catch ends the transaction without marking it successful, which
		// rolls it back. The finally then sees inTransaction() as false and does not end it a
		// second time.
		try{
			init();

			db.beginTransaction();

			ContentValues val = new ContentValues();
				
				val.put("buyNum", productInfoVo.getBuyNumber());
				
				// Updates only the row whose pid matches the id. If no row matches, nothing
				// changes and no error is raised.
				db.update(TABLE_NAME, val, " pid = ? ",	new String[]{String.valueOf(productInfoVo.getId())});
			
			db.setTransactionSuccessful();
		}catch(Exception e){
			LogUtil.error(getClass(), e.getMessage());
			if (db != null) {
				db.endTransaction();
			}
		}finally{
			if(db != null && db.inTransaction()){
				db.endTransaction();
			}
			clean();
		}
	}
	
	/**
	 * 更新选中商品的购买数量
	 */
	public void updateSelect(CommodityResponse commodityResp){
		
		try{
			init();

			db.beginTransaction();

			ContentValues val = new ContentValues();
				
				val.put("buyNum", commodityResp.getBuyNumber());
				
				// The id is bound as a parameter, not concatenated into the SQL. An id of 12
				// becomes the argument "12" for pid = ?.
				db.update(TABLE_NAME, val, " pid = ? ",	new String[]{String.valueOf(commodityResp.getId())});
			
			db.setTransactionSuccessful();
		}catch(Exception e){
			LogUtil.error(getClass(), e.getMessage());
			if (db != null) {
				db.endTransaction();
			}
		}finally{
			if(db != null && db.inTransaction()){
				db.endTransaction();
			}
			clean();
		}
	}
	
	/**
	 * 更新选中商品的购买数量(清空操作)
	 */
	public void clearSelectAll(){
		
		try{
			init();

			db.beginTransaction();

			ContentValues val = new ContentValues();
				
				val.put("buyNum", 0);
				
				// A null where clause applies the update to every row. This resets all chosen
				// quantities to zero but keeps the product rows.
				db.update(TABLE_NAME, val, null, null);
			
			db.setTransactionSuccessful();
		}catch(Exception e){
			LogUtil.error(getClass(), e.getMessage());
			if (db != null) {
				db.endTransaction();
			}
		}finally{
			if(db != null && db.inTransaction()){
				db.endTransaction();
			}
			clean();
		}
	}
	
	/**
	 * 获取选中的商品列表
	 */
	@Deprecated
	public Map<Integer, ProductInfoResp> getSelectList(){

		// Keyed by pid, so if two rows share a pid, the one read later replaces the earlier one.
		Map<Integer, ProductInfoResp> productMap = new HashMap<Integer, ProductInfoResp>();
		
		Cursor cursor = null;
		try{
			init();
			
			List<String> params = new ArrayList<String>();
			
			// Only rows with a nonzero buyNum count as selected. clearSelectAll and addProductInfo
			// both set buyNum to 0, which removes rows from this result.
			StringBuffer selectContentSql = new StringBuffer(" SELECT * FROM ")
					.append(TABLE_NAME).append(" WHERE buyNum != 0 ");
			
			cursor = db.rawQuery(selectContentSql.toString(), params.toArray(new String[0]));
			
			while(cursor.moveToNext()){
				ProductInfoResp productInfo = new ProductInfoResp(); 
				
				productInfo.setId(cursor.getInt(cursor.getColumnIndex("pid")));
				productInfo.setFood_name(cursor.getString(cursor.getColumnIndex("food_name")));
				productInfo.setFood_img(cursor.getString(cursor.getColumnIndex("food_img")));
				productInfo.setPrice(cursor.getFloat(cursor.getColumnIndex("price")));
				productInfo.setSell_number(cursor.getInt(cursor.getColumnIndex("sell_number")));
				productInfo.setTag_name(cursor.getString(cursor.getColumnIndex("tag_name")));
				productInfo.setCreate_time(cursor.getString(cursor.getColumnIndex("create_time")));
				productInfo.setUpdate_time(cursor.getString(cursor.getColumnIndex("update_time")));
				productInfo.setBuyNumber(cursor.getInt(cursor.getColumnIndex("buyNum")));
				
				productMap.put(productInfo.getId(), productInfo);
			}
		}catch(Exception e){
			LogUtil.error(getClass(), e.getMessage());
		}finally{
			if(cursor != null){
				cursor.close();
			}
			clean();
		}
		return productMap;
	}
	/**
	 * 获取选中的商品列表
	 */
	public Map<String, CommodityResponse> getSelectCommsList(){
		
		Map<String, CommodityResponse> productMap = new HashMap<String, CommodityResponse>();
		
		Cursor cursor = null;
		try{
			init();
			
			List<String> params = new ArrayList<String>();
			
			StringBuffer selectContentSql = new StringBuffer(" SELECT * FROM ")
					.append(TABLE_NAME).append(" WHERE buyNum != 0 ");
			
			cursor = db.rawQuery(selectContentSql.toString(), params.toArray(new String[0]));
			
			while(cursor.moveToNext()){
				CommodityResponse productInfo = new CommodityResponse(); 
				
				productInfo.setId(cursor.getString(cursor.getColumnIndex("pid")));
				productInfo.setFood_name(cursor.getString(cursor.getColumnIndex("food_name")));
				productInfo.setFood_img(cursor.getString(cursor.getColumnIndex("food_img")));
				productInfo.setPrice(cursor.getFloat(cursor.getColumnIndex("price")));
				productInfo.setSell_number(cursor.getInt(cursor.getColumnIndex("sell_number")));
				productInfo.setCreate_time(cursor.getString(cursor.getColumnIndex("create_time")));
				productInfo.setUpdate_time(cursor.getString(cursor.getColumnIndex("update_time")));
				productInfo.setBuyNumber(cursor.getInt(cursor.getColumnIndex("buyNum")));
				productInfo.setShorthand_code(cursor.getString(cursor.getColumnIndex("shorthand_code")));
				
				productMap.put(productInfo.getId(), productInfo);
			}
		}catch(Exception e){
			LogUtil.error(getClass(), e.getMessage());
		}finally{
			if(cursor != null){
				cursor.close();
			}
			clean();
		}
		return productMap;
	}
	
	/**
	 * 按标签获取商品列表(标签为空时获取全部)
	 */
	public List<ProductInfoResp> getProductByLabel(String tag_name){

		List<ProductInfoResp> productList = new ArrayList<ProductInfoResp>();
		
		Cursor cursor = null;
		try{
			init();
			
			List<String> params = new ArrayList<String>();
			
			StringBuffer selectContentSql = new StringBuffer(" SELECT * FROM ")
					.append(TABLE_NAME);
			// When tag_name is empty, no WHERE clause is added and the params list stays empty.
			// All rows are returned. Otherwise the tag is bound to the single ? placeholder.
			if(!Utils.isStringEmpty(tag_name)){
				selectContentSql.append(" WHERE tag_name = ? ");
				params.add(tag_name);
			}
			
			cursor = db.rawQuery(selectContentSql.toString(), params.toArray(new String[0]));
			
			while(cursor.moveToNext()){
				ProductInfoResp productInfo = new ProductInfoResp(); 
				
				productInfo.setId(cursor.getInt(cursor.getColumnIndex("pid")));
				productInfo.setFood_name(cursor.getString(cursor.getColumnIndex("food_name")));
				productInfo.setFood_img(cursor.getString(cursor.getColumnIndex("food_img")));
				productInfo.setPrice(cursor.getFloat(cursor.getColumnIndex("price")));
				productInfo.setSell_number(cursor.getInt(cursor.getColumnIndex("sell_number")));
				productInfo.setTag_name(cursor.getString(cursor.getColumnIndex("tag_name")));
				productInfo.setCreate_time(cursor.getString(cursor.getColumnIndex("create_time")));
				productInfo.setUpdate_time(cursor.getString(cursor.getColumnIndex("update_time")));
				productInfo.setBuyNumber(cursor.getInt(cursor.getColumnIndex("buyNum")));
				
				productList.add(productInfo);
			}
		}catch(Exception e){
			LogUtil.error(getClass(), e.getMessage());
		}finally{
			if(cursor != null){
				cursor.close();
			}
			clean();
		}
		return productList;
	}
	
	public void clearAll(){
		try{
			init();
			
			// Runs outside a transaction and removes every row, including any chosen quantities.
			db.execSQL("DELETE FROM " + TABLE_NAME, new Object[0]);
		}catch(Exception e){
			LogUtil.error(getClass(), e.getMessage());
		}finally{
			clean();
		}
	}
	
	/**
	 * Replaces the table contents. The delete and all inserts share one transaction, so an error
	 * partway through, such as a null list, rolls back and leaves the earlier rows in place. Each
	 * inserted row starts with buyNum 0, so any earlier selections are cleared.
	 */
	public void addProductInfo(List<ProductInfoResp> productInfoList){
		
		try{
			init();
			
			db.beginTransaction();
			
			//删除所有数据
			db.execSQL("DELETE FROM " + TABLE_NAME, new Object[0]);
			
			for(ProductInfoResp productInfo : productInfoList){
				ContentValues val = new ContentValues();
				val.put("pid", productInfo.getId());
				val.put("food_name", productInfo.getFood_name());
				val.put("food_img", productInfo.getFood_img());
				val.put("price", productInfo.getPrice());
				val.put("sell_number", productInfo.getSell_number());
				val.put("create_time", productInfo.getCreate_time());
				val.put("update_time", productInfo.getUpdate_time());
				val.put("tag_name", productInfo.getTag_name());
				val.put("buyNum", 0);
				db.insert(TABLE_NAME, null, val);
			}
			
			
			db.setTransactionSuccessful();
		}catch(Exception e){
			LogUtil.error(getClass(), e.getMessage());
			if (db != null) {
				db.endTransaction();
			}
		}finally{
			if(db != null && db.inTransaction()){
				db.endTransaction();
			}
			clean();
		}
	}
	
	/**
	 * Opens lazily: it only fetches the helper and a writable database when the matching field is
	 * null. It must run before any use of db.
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
	 * Closes the database before the helper and nulls both fields, so the next init() opens a
	 * fresh connection.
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
