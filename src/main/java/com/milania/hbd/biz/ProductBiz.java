/*
 * Posts product and order requests for the waiter client: a full data sync, an md5-based menu
 * update check, placing an order whose items are packed into one JSON field, fetching foods, and
 * changing a food's shelf status or stock limits. Most methods first check their key inputs and
 * return without posting anything when those are empty.
 */
package com.milania.hbd.biz;

import android.content.Context;

import com.milania.hbd.model.FoodList;
import com.milania.hbd.model.GenerateOrderResp;
import com.milania.hbd.model.ProductInfoResp;
import com.milania.hbd.model.ProductListResp;
import com.landatia.library.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProductBiz extends HttpBizBase {

	public ProductBiz(Context context) {
		super(context);
	}

	public void syncProduct() {
		// Sends no parameters at all, and the whole reply is parsed as ProductListResp.
		doPost("/waiter/shop/dataList", ProductListResp.class, null);
	}
	
	/**
	 * 
	 * 检查菜品是否有更新
	 * 
	 * 传md5
	 * 
	 */
	public void checkUpdate(String md5) {
		
		// An empty md5 means no request is made.
		if(Utils.isStringEmpty(md5)) {
			return;
		}
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("md5", md5));
				
		doPost("/waiter/shop/checkFoodList", Integer.class, params);
	}

	public void generateOrder(String message, String table, List<ProductInfoResp> futures) {
		try {
			// A null or empty item list returns before any JSON is built.
			if (Utils.isCollectionEmpty(futures)) {
				return;
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Builds one object such as
			// {"food":[{"id":..,"num":..,"message":..}],"message":..,"table":..} and posts its
			// text as the json field.
			JSONObject jsonObject = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			for (ProductInfoResp futureInfoResp : futures) {
				JSONObject object = new JSONObject();
				object.put("id", futureInfoResp.getId());
				object.put("num", futureInfoResp.getBuyNumber());
				object.put("message", futureInfoResp.getReqMessage());
				jsonArray.put(object);
			}
			jsonObject.put("food", jsonArray);
			// With org.json a null value removes the key, so a null message or table is simply
			// absent from the JSON.
			jsonObject.put("message", message);
			jsonObject.put("table", table);
			params.add(new BasicNameValuePair("json", jsonObject.toString()));

			doPost("/waiter/order/place", GenerateOrderResp.class, params);

		} catch (Exception e) {
			// Any exception, including a JSONException from put, is printed here and the order is
			// not posted.
			e.printStackTrace();
		}
	}

	/**
	 * 获取所有菜品
	 * 
	 * @param userId
	 */
	public void getAllFood(String userId) {
		if (Utils.isStringEmpty(userId)) {
			return;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("wid", userId));
		doPost("/waiter/food/getFoodList", FoodList[].class, params);
	}

	/**
	 * (上下架)
	 * @param userId
	 * @param foodId
     * @param foodStatus
     */
	public void  updateFoodIsShelves(String userId,String foodId,String foodStatus){
        // Both ids are required. foodStatus may be null and is passed on as it is.
        if (Utils.isStringEmpty(userId) || Utils.isStringEmpty(foodId)) {
            return;
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("wid", userId));
        params.add(new BasicNameValuePair("food_id", foodId));
        params.add(new BasicNameValuePair("food_status", foodStatus));
        doPost("/waiter/food/changeFood", Boolean.class, params);
    }

	/**
	 * 设置菜品限价
	 * 
	 * 参数：
	 * wid 
	 * food_id
	 * price
	 * inventory 库存
	 * day_sell_number 日限售
	 * food_status
	 * 
	 */
	public void updateFoodInventory(String price, String userId, String foodId, String inventory, String dayNumber, String foodStatus) {
		if (Utils.isStringEmpty(userId) || Utils.isStringEmpty(foodId)) {
			return;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("wid", userId));
		params.add(new BasicNameValuePair("food_id", foodId));
		// price is the first argument in the signature, not userId. Through the concatenation, a
		// null price becomes the text null.
		params.add(new BasicNameValuePair("price", price+""));
		params.add(new BasicNameValuePair("inventory", inventory));
		params.add(new BasicNameValuePair("day_sell_number", dayNumber));
		params.add(new BasicNameValuePair("food_status", foodStatus));
				

		doPost("/waiter/food/changeFoodNum", Boolean.class, params);
	}

}
