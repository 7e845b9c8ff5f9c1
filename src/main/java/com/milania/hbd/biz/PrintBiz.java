/*
 * Wraps two waiter-call endpoints: one lists call messages, optionally after a given id, and the
 * other updates the state of one call by its id.
 */
package com.milania.hbd.biz;

import android.content.Context;

import com.milania.hbd.app.MainApplication;
import com.milania.hbd.model.CallService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PrintBiz extends HttpBizBase {

	public PrintBiz(Context context) {
		super(context);
	}

	/**
	 * 获取呼叫服务信息
	 */
	public void callWaiterMessageList(String lastId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// wid is added only when the app has a shop id, yet its value comes from getUserId_2.
		if (MainApplication.getShopId()!=null) {
			params.add(new BasicNameValuePair("wid", MainApplication.getUserId_2()));
		}
		// With a null lastId the list request has no lastId field.
		if (lastId!=null) {
			params.add(new BasicNameValuePair("lastId", lastId + ""));
		}
		doPost("/waiter/calling/callingMessageList", CallService[].class, params);
	}
	
	
	/**
	 * 处理呼叫信息
	 */
	public void dealCallWaiterMessage(String id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (MainApplication.getShopId()!=null) {
			params.add(new BasicNameValuePair("wid", MainApplication.getUserId_2()));
		}
		params.add(new BasicNameValuePair("id", id));
		// The reply to the state update is parsed as Boolean.
		doPost("/waiter/calling/updateCallingState", Boolean.class, params);
	}	

}
