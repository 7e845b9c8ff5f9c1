/*
 * Keeps the list of product label names in a local SQLite table. It uses the same pattern as the
 * product table: each public call opens the connection with init() and closes it with clean() in
 * finally. Label replacement runs in one transaction, and errors are logged rather than thrown.
 */
package com.milania.hbd.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.milania.hbd.model.LabelResponse;
import com.landatia.library.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DBProductLabel {
	
	private static final String TABLE_NAME = "ProductLabel";
	
	private DatabaseHelper databaseHelper = null;
	
	private SQLiteDatabase db = null;
	
	private Context context;
	
	public DBProductLabel(Context context){
		this.context = context;
	}
	
	/**
	 * True when the label table holds at least one row. False when it is empty or a query fails.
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
	 * 获取商品标签列表(不含"其他")
	 */
	public List<LabelResponse> getProductLables(){
		Cursor cursor = null;
		List<LabelResponse> productLabels;
		try{
			init();
			
			StringBuffer selectContentSql = new StringBuffer(" SELECT * FROM ")
					.append(TABLE_NAME).append(" where name != '其他'");

			cursor = db.rawQuery(selectContentSql.toString(), null);
			
			productLabels = new ArrayList<LabelResponse>();
			
			while(cursor.moveToNext()){
				LabelResponse labelResp = new LabelResponse();
				labelResp.setName(cursor.getString(cursor.getColumnIndex("name")));
				labelResp.setSelected(false);
				productLabels.add(labelResp);
			}
			
		}catch(Exception e){
			LogUtil.error(getClass(), e.getMessage());
			return null;
		}finally{
			if(cursor != null){
				cursor.close();
			}
			clean();
		}
		return productLabels;
	}
	
	public void clearAll(){
		try{
			init();
			
			// Deletes every label row outside any transaction.
			db.execSQL("DELETE FROM " + TABLE_NAME, new Object[0]);
		}catch(Exception e){
			LogUtil.error(getClass(), e.getMessage());
		}finally{
			clean();
		}
	}
	
	/**
	 * Deletes all labels and inserts the new names in one transaction. If anything throws, the
	 * catch ends it unmarked, so the old labels remain. The finally skips a second end because
	 * inTransaction() is then false.
	 */
	public void addProductLabel(List<LabelResponse> labels){
		
		try{
			init();
			
			db.beginTransaction();
			//删除所有数据
			db.execSQL("DELETE FROM " + TABLE_NAME, new Object[0]);
			
			for(LabelResponse label : labels){
				ContentValues val = new ContentValues();
				val.put("name", label.getName());
				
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
	
	private final void init() {
		if (databaseHelper == null) {
			databaseHelper = DatabaseHelper.getInstance(context);
		}
		if (db == null) {
			db = databaseHelper.getWritableDatabase();
		}
	}

	/**
	 * Closes the database, then the helper, and clears both fields so the next call starts from a
	 * fresh init().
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
