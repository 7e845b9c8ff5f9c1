/*
 * Opens the detail screen that matches a pushed JSON message held in the "message" extra, passing
 * the order id along. calling_type "1" wins over order_type; otherwise order_type picks the
 * screen, and unknown types open nothing. Type 1001 opens the recharge screen instead of the pay
 * bill screen when the raw text contains "money", with a parsed RechargeSuccessModel attached.
 * Malformed JSON, or a missing required recharge field, is caught as JSONException and opens
 * nothing.
 */
package com.milania.hbd.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.milania.hbd.CallServiceActivity;
import com.milania.hbd.GroupOrThemeOrderActivity;
import com.milania.hbd.OrderPayBillDetailActivity;
import com.milania.hbd.OrderTakeOutDetailActivity;
import com.milania.hbd.OrderToShopDetailActivity;
import com.milania.hbd.OrderWaiterDetailActivity;
import com.milania.hbd.RechargeSuccessActivity;
import com.milania.hbd.model.RechargeSuccessModel;
import com.google.gson.Gson;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String data = intent.getExtras().getString("message");
		try {
			JSONObject jsonObject = new JSONObject(data);

			String order_id = jsonObject.optString("order_id");//通用
			// optInt yields 0 when the key is absent, and 0 matches no branch, so only
			// calling_type "1" can still open a screen.
			int order_type = jsonObject.optInt("order_type");//通用
			String callingType = jsonObject.optString("calling_type");//通用
			String waiterOrder = jsonObject.optString("waiter_order");

			Class activity1 = null;
			Bundle bundle = new Bundle();
			if(!TextUtils.isEmpty(callingType) && callingType.equals("1")){
				activity1 = CallServiceActivity.class;
			}else if(order_type == 1){
				//外卖
				activity1 = OrderTakeOutDetailActivity.class;
			}else if(order_type == 3){
				//到店
				if(!TextUtils.isEmpty(waiterOrder) && waiterOrder.equals("1")){
					// Type 3 orders flagged with waiter_order "1" share the waiter detail screen
					// with type 13.
					activity1 = OrderWaiterDetailActivity.class;
				}else{
					activity1 = OrderToShopDetailActivity.class;
				}
			}else if(order_type == 13){
				//服务员
				activity1 = OrderWaiterDetailActivity.class;
			}else if(order_type == 8){
				//团体票，跳到（团体票/主题票）订单详情
				activity1 = GroupOrThemeOrderActivity.class;

			}else if(order_type == 1001){
				activity1 = OrderPayBillDetailActivity.class;
				// The check runs on the raw text, so "money" anywhere in the message, in a key or
				// a value, selects the recharge screen. getString throws when a field is absent,
				// which ends the handling in the catch.
				if(data.contains("money")){//充值到账的消息提示
					activity1=RechargeSuccessActivity.class;
					RechargeSuccessModel info = new RechargeSuccessModel();
					info.setMobile(jsonObject.getString("mobile"));
					info.setPrice(jsonObject.getString("price"));
					info.setMoney(jsonObject.getString("money"));
					info.setOrder_id(order_id);
					info.setCreate_time(jsonObject.getString("create_time"));
					String waiter_log_list=jsonObject.getString("waiter_log_list");
					// Gson parses waiter_log_list, itself a JSON string, into an array of beans
					// that is then wrapped as a list.
					info.setWaiter_log_list(Arrays.asList(new Gson().fromJson(waiter_log_list,RechargeSuccessModel.WaiterLogListBean[].class)));
					bundle.putSerializable("RechargeInfo",info);
				}
			}

			if (activity1 == null){
				return;
			}
			// Type 8 passes the id under "order_id"; every other screen gets it under "data".
			if(order_type == 8){
				bundle.putString("order_id", order_id);
			}else{
				bundle.putString("data", order_id);
			}
			Intent intent1	= new Intent(context, activity1);
			intent1.putExtras(bundle);
			// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver context.
			// CLEAR_TOP reuses an existing instance of the screen and drops the activities above
			// it.
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent1);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
