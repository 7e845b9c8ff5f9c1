/*
 * Posts shop, order and table requests for waiters. The two order builders turn item lists into
 * two JSON arrays, order_content and tag_message, sent as text fields beside the plain order
 * fields. If building either array throws, the request is dropped. getNewBiz creates an instance
 * with its listener already set, so the listener is in place before any request is made. Several
 * calls add wid from MainApplication.getUserId_2 only when that value is non-null.
 */
package com.milania.hbd.biz;

import android.content.Context;
import android.text.TextUtils;

import com.milania.hbd.app.MainApplication;
import com.milania.hbd.model.CancelOrderModle;
import com.milania.hbd.model.Commodities;
import com.milania.hbd.model.CommodityResponse;
import com.milania.hbd.model.FoodRemark;
import com.milania.hbd.model.OrderChangeResponse;
import com.milania.hbd.model.OrderWaiterDetail;
import com.milania.hbd.model.OrderWaiterResponse;
import com.milania.hbd.model.ToShopOrderFood;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShopBiz extends HttpBizBase {

	public ShopBiz(Context context) {
		super(context);
	}

	public static ShopBiz getNewBiz(Context context, OnHttpListener newOnSchoolListener) {
		ShopBiz bizInst = new ShopBiz(context);
		bizInst.setHttpListener(newOnSchoolListener);
		return bizInst;
	}
	
	/**
	 * 检查菜品是否有更新
	 */
	public void checkUpdate() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Without a shop id the check posts no parameters. The reply is read here as a plain
		// String, unlike ProductBiz.checkUpdate, which sends an md5 to the same path and reads an
		// Integer.
		if (MainApplication.getShopId()!=null) {
			params.add(new BasicNameValuePair("shop_id",  MainApplication.getShopId()));
		}
		doPost("/waiter/shop/checkFoodList", String.class, params);
	}
	
	
	/**
	 * 获取商铺菜品列表（菜谱）
	 * @param shopId
	 * @param ordername   菜品名称
	 * @param tagname     标签名称
	 */
	public void getShopFoodList(String shopId, String ordername,String tagname) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// String.valueOf sends a null shopId as the text null. The search key and tag are sent
		// only when non-empty.
		params.add(new BasicNameValuePair("shop_id", String.valueOf(shopId)));
		if(!TextUtils.isEmpty(ordername)){
			params.add(new BasicNameValuePair("key", ordername));
		}
		if(!TextUtils.isEmpty(tagname)){
			params.add(new BasicNameValuePair("tag_name",tagname));
		}
		doPost("/waiter/shop/getShopFoodList", Commodities.class, params);
	}

	
	/**
	 * 服务员生成订单
	 */
	public void addWaiterGenOrder(String invoice, String mWid,String bookPeopleNumber, String shopId, float price, String tableId, List<CommodityResponse> foodStallGoodsList, String message,String order_id
	) {
		// An empty item list returns without posting anything.
		if (Utils.isCollectionEmpty(foodStallGoodsList)) {
			return;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("invoice", invoice)); 
		// The head count is sent only when non-empty. tableId and order_id are skipped only when
		// null, so an empty string for either is still sent.
		if (bookPeopleNumber!=null&& !bookPeopleNumber.equals("")) {
			params.add(new BasicNameValuePair("book_people_number", bookPeopleNumber));
		}
		params.add(new BasicNameValuePair("wid", mWid));// 服务员id
		params.add(new BasicNameValuePair("shop_id", String.valueOf(shopId)));// 商铺id
		// The float total goes out as Java prints it, so 25.5f becomes "25.5" and 30f becomes
		// "30.0".
		params.add(new BasicNameValuePair("price",String.valueOf(price))); // 订单总价
		if (tableId!=null) {
			params.add(new BasicNameValuePair("table_id",String.valueOf(tableId)));// 桌号id
		}
		params.add(new BasicNameValuePair("message", message)); // 留言
		if (order_id!=null) {
			params.add(new BasicNameValuePair("order_id", order_id)); // 订单id
		}
		
		// If any put throws, control jumps to the empty catch, so nothing is posted and no error
		// is reported.
		try {
			// Adds one object per item in list order, with the price converted through
			// String.valueOf, the buy count and the input message.
			JSONArray jsonArray = new JSONArray();
			for(int i=0; i<foodStallGoodsList.size(); i++) {
				CommodityResponse foodStallGoodsResponse = foodStallGoodsList.get(i);
				JSONObject obj = new JSONObject();
				obj.put("food_id", foodStallGoodsResponse.getId());
				obj.put("food_price", String.valueOf(foodStallGoodsResponse.getPrice()));
				obj.put("food_num", foodStallGoodsResponse.getBuyNumber());
				obj.put("food_message", foodStallGoodsResponse.getInputMessage());
				jsonArray.put(obj);
			}
			params.add(new BasicNameValuePair("order_content", String.valueOf(jsonArray)));
				
			// 添加标签
			JSONArray jsonArrayTag = new JSONArray();
			for(int i=0; i<foodStallGoodsList.size(); i++) {
				CommodityResponse foodStallGoodsResponse = foodStallGoodsList.get(i);
				JSONObject obj = new JSONObject();
				if (foodStallGoodsResponse.getTag_name()==null) {
					// An item without a tag name gets an empty entry.
				} else if (foodStallGoodsResponse.getTag_message()==null) {
					// A tag without a message is sent with an empty value rather than left out.
					obj.put(foodStallGoodsResponse.getTag_name(), "");
				} else {
					obj.put(foodStallGoodsResponse.getTag_name(), foodStallGoodsResponse.getTag_message());
				}
				jsonArrayTag.put(obj);
			}
			
			params.add(new BasicNameValuePair("tag_message", String.valueOf(jsonArrayTag)));
			doPost("/waiter/order/addShopOrderV2", OrderWaiterResponse.class, params);
			
		} catch (Exception e) {
		}
	
	}

	/**
	 * 修改点餐
	 * @param toShopOrderFoodsList
	 * @param order_id
	 * @param mWid
	 * @param bookPeopleNumber
	 * @param message
	 */
	public void changeOrders(List<ToShopOrderFood> toShopOrderFoodsList, String order_id,
							 String mWid, String bookPeopleNumber, String message) {
		// An empty list returns before any request is made.
		if (Utils.isCollectionEmpty(toShopOrderFoodsList)) {
			return;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("wid", mWid));
		params.add(new BasicNameValuePair("order_id", order_id));
		// These four fields are sent even when null, unlike the optional fields in
		// addWaiterGenOrder.
		params.add(new BasicNameValuePair("book_people_number", bookPeopleNumber));
		params.add(new BasicNameValuePair("message", message));

		try {
			JSONArray jsonArray = new JSONArray();
			for(int i=0; i<toShopOrderFoodsList.size(); i++) {
				ToShopOrderFood foodStallGoodsResponse = toShopOrderFoodsList.get(i);
				JSONObject obj = new JSONObject();
				// Items with an empty store id are skipped in order_content. The store id goes out
				// as food_id and the item's own id as id.
				if (foodStallGoodsResponse.getStore_id()!=null&& !foodStallGoodsResponse.getStore_id().equals("")) {
					obj.put("id", foodStallGoodsResponse.getId()); // 菜单id
					obj.put("food_id", foodStallGoodsResponse.getStore_id());
					obj.put("food_num", foodStallGoodsResponse.getItem_number());
					obj.put("retreat_message", foodStallGoodsResponse.getReduce_reason());
					obj.put("message", foodStallGoodsResponse.getMessage());
					// Each kept item also carries its tag_message inside order_content, besides
					// the separate tag array built below.
					obj.put("tag_message", foodStallGoodsResponse.getTag_message());
					jsonArray.put(obj);
				}
			}
			params.add(new BasicNameValuePair("order_content", String.valueOf(jsonArray)));

			// 添加标签
			JSONArray jsonArrayTag = new JSONArray();
			for(int i=0; i<toShopOrderFoodsList.size(); i++) {
				ToShopOrderFood foodStallGoodsResponse = toShopOrderFoodsList.get(i);
				 // Only items whose status is neither 1 nor 3 get a tag entry. This array is
				 // filtered on status, while order_content is filtered on store id, so the two can
				 // differ in length. For example, statuses 1, 2 and 3 give a single tag entry.
				 if (foodStallGoodsResponse.getStatus()!=3&&foodStallGoodsResponse.getStatus()!=1){
					JSONObject obj = new JSONObject();
					if (foodStallGoodsResponse.getTag_name()==null) {
						// An item without a tag name gets an empty entry.
					} else if (TextUtils.isEmpty(foodStallGoodsResponse.getTag_message())) {
						obj.put(foodStallGoodsResponse.getTag_name(), "");
					} else {
						obj.put(foodStallGoodsResponse.getTag_name(), foodStallGoodsResponse.getTag_message());
					}
					jsonArrayTag.put(obj);
				}
			}

			params.add(new BasicNameValuePair("tag_message", String.valueOf(jsonArrayTag)));
			doPost("/waiter/order/changeOrderContent", OrderChangeResponse.class, params);
		} catch (Exception e) {
			// Errors while building the arrays are printed, and the change is not posted.
			System.out.println(e.getMessage());
		}
	}

	
	/**
	 * 设置台号开台或者关台
	 * 
	 * /waiter/table/setTableState
	 */
	
	public void setTablesOpenOrClose(String tableIds,String type){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Without a user id the state change is posted with no wid field. tableIds is passed
        // through unchanged as table_id.
        if (MainApplication.getUserId_2()!=null) {
            params.add(new BasicNameValuePair("wid",  MainApplication.getUserId_2()));
        }
        params.add(new BasicNameValuePair("table_id", tableIds));
        params.add(new BasicNameValuePair("type", type));
        doPost("/waiter/table/setTableState", Boolean.class, params);
	}
	
	/**
	 * 获取菜品备注
	 */
	
	public void getWaiterFoodRemark(String shopId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("shop_id", shopId));
		doPost("/waiter/food/getFoodRemark", FoodRemark.class, params);
	}
	
	/**
	 * 清空桌台
	 */
	public void clearShopTable(String orderId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("order_id", orderId));
        if (MainApplication.getUserId_2()!=null) {
        	params.add(new BasicNameValuePair("wid",  MainApplication.getUserId_2()));
		}
		doPost("/waiter/table/clearShopTable", Boolean.class, params);
	}
	
	/**
	 * 重新打印订单
	 */
	public void printOrderAgain(String orderId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("order_id", orderId));
		doPost("/waiter/public/printOrderAgain", Boolean.class, params);
	}
	
	/**
	 * 服务员订单详情
	 * @param orderId
	 */
	public void getWaiterDetail(String orderId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("order_id", orderId));
		doPost("/waiter/order/waiterOrderInfo", OrderWaiterDetail.class, params);
	}
	
	
	/**
	 * 撤桌
	 * @param order_id
	 * @param confirm_add_order
	 */
	public void cancelOrder(String order_id,String confirm_add_order) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("order_id", order_id));
        if(MainApplication.getUserId_2()!=null){
        	params.add(new BasicNameValuePair("wid",  MainApplication.getUserId_2()));
        }
       	// confirm_add_order is sent only when non-empty, so a blank value posts the same request
       	// as leaving it out.
       	if (!TextUtils.isEmpty(confirm_add_order)){
       		params.add(new BasicNameValuePair("confirm_add_order",confirm_add_order));
		}
        doPost("/waiter/order/cancelOrder", CancelOrderModle.class, params);
	}
}
