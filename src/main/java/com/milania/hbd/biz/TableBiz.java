/*
 * Posts table requests: listing a shop's tables with optional filters, clearing, switching and
 * opening or closing tables, and reading one table's info. The three listing methods all post to
 * getshoptablelist and parse an array of TableResponse. They differ only in which filters they add
 * and where the shop id comes from. The waiter id is read from MainApplication.getUserId_2 rather
 * than passed in.
 */
package com.milania.hbd.biz;

import android.content.Context;
import android.text.TextUtils;

import com.milania.hbd.app.MainApplication;
import com.milania.hbd.model.TableResponse;
import com.landatia.library.http.OnHttpListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TableBiz extends HttpBizBase {

	public TableBiz(Context context) {
		super(context);
	}

	public static TableBiz getNewBiz(Context context, OnHttpListener newOnSchoolListener) {
		TableBiz bizInst = new TableBiz(context);
		bizInst.setHttpListener(newOnSchoolListener);
		return bizInst;
	}
	
	
	/**
	 * 获取商铺桌台列表
	 * @param mShopId
	 * @param useState 
	 * @param desk 区域
	 */
	public void getTables(String mShopId, String useState, String desk) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// shop_id is always sent, even when null. use_state and desk are sent only when non-empty.
		params.add(new BasicNameValuePair("shop_id", mShopId));
		if(!TextUtils.isEmpty(useState)){
			params.add(new BasicNameValuePair("use_state", useState + ""));
		}
		if(!TextUtils.isEmpty(desk)){
			params.add(new BasicNameValuePair("desk",desk));
		}
		doPost("/waiter/Table/getshoptablelist", TableResponse[].class, params);
	}
	
	/**
	 * 获取商铺桌台列表 有桌台类型参数
	 * @param mShopId
	 * @param useState 
	 * @param desk 区域
	 * @param usage 桌台类型
	 */
	public void getTables(String mShopId, String useState, String desk, String usage) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("shop_id", mShopId));
		if(!TextUtils.isEmpty(useState)){
			params.add(new BasicNameValuePair("use_state", useState + ""));
		}
		// This overload adds the table type as table_type. With an empty usage it posts exactly
		// what the three-argument form would.
		if(!TextUtils.isEmpty(usage)){
			params.add(new BasicNameValuePair("table_type", usage + ""));
		}
		if(!TextUtils.isEmpty(desk)){
			params.add(new BasicNameValuePair("desk",desk));
		}
		doPost("/waiter/Table/getshoptablelist", TableResponse[].class, params);
	}

	/**
	 *  清空台号状态
	 *@param tableId 桌id
     */
	public void changeTableState(String tableId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("table_id", tableId));
	
		// Only the table id is sent, with no waiter or shop id, and the reply is read as Boolean.
		doPost("/waiter/Table/clearShopTablet", Boolean.class, params);
	}
	
	
	/**
	 * 获取桌台使用状态
	 * @param useState
	 */
	
	public void TableNumber(String useState){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The shop id comes from MainApplication rather than a parameter. Without it, the request
		// carries at most use_state.
		if (MainApplication.getShopId()!=null) {
			params.add(new BasicNameValuePair("shop_id",  MainApplication.getShopId()));
		}
		if(!TextUtils.isEmpty(useState)){
			params.add(new BasicNameValuePair("use_state", useState + ""));
		}
		doPost("/waiter/Table/getshoptablelist", TableResponse[].class, params);
	}
	
	/**
	 * 换台
	 * @param beforeTableId  选中的被换台
	 * @param tableId   已生成订单的桌台
	 */
	public void rotaryTables(String orderId,String beforeTableId,String tableId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// wid is always added here, even when getUserId_2 is null, unlike setTablesOpenOrClose
		// below.
		params.add(new BasicNameValuePair("wid",  MainApplication.getUserId_2()));
        params.add(new BasicNameValuePair("order_id", orderId));
		params.add(new BasicNameValuePair("before_table_id", beforeTableId));
		params.add(new BasicNameValuePair("table_id",tableId));
		doPost("/waiter/table/orderChangeTable", Boolean.class, params);
	}
	
	
	/**
	 * 换台（正常）
	 */
	public void rotaryTables_1(String orderId,String beforeTableId,String tableId) {
		// Builds the same four fields for the same endpoint as rotaryTables, so both methods send
		// identical requests for identical arguments.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("wid",  MainApplication.getUserId_2()));
		params.add(new BasicNameValuePair("order_id", orderId));
		params.add(new BasicNameValuePair("before_table_id", beforeTableId));
		params.add(new BasicNameValuePair("table_id",tableId));
		doPost("/waiter/table/orderChangeTable", Boolean.class, params);
	}
	
	/**
	 * 设置台号开台或者关台
	 * wid   tableId   type   book_people_number
	 * 
	 * /waiter/table/setTableState
	 */
	
	public void setTablesOpenOrClose(String person,String tableId,String type,String people){
          List<NameValuePair> params = new ArrayList<NameValuePair>();
          if (MainApplication.getUserId_2()!=null) {
              params.add(new BasicNameValuePair("wid",  MainApplication.getUserId_2()));
          }
          params.add(new BasicNameValuePair("table_id", tableId));
          params.add(new BasicNameValuePair("type", type));
		  // book_people_number is sent even when null, while wid needs a non-null user id.
		  params.add(new BasicNameValuePair("book_people_number",people));
          doPost("/waiter/table/setTableState", Boolean.class, params);
	}
	
	
	/**
	 * 获取台号信息
	 */
	public void setTableInfo(String mTableId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Despite the set prefix, this method reads a table: it posts the id to getTableInfo and
		// parses a single TableResponse, not an array.
		params.add(new BasicNameValuePair("table_id", mTableId));
		doPost("/waiter/table/getTableInfo", TableResponse.class, params);
	}
	
	
}
