/*
 * Reports to the server for version checks and device statistics. One method asks for the newest
 * waiter app version. Two overloads post device details (model, SDK, release, display, app
 * version) as a JSON string, and one of them adds a location object. All three post form
 * parameters through the inherited doPost and add the signed-in user id from MainApplication only
 * when it is not null.
 */
package com.milania.hbd.biz;

import android.content.Context;
import android.os.Build;

import com.milania.hbd.app.MainApplication;
import com.milania.hbd.model.VersionResponseList;
import com.example.mobileinfo.utils.MobileInfoUtils;
import com.landatia.library.utils.APPUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionBiz extends HttpBizBase {

	public VersionBiz(Context context) {
		super(context);
	}

	/**
	 * 检查是否更新
	 * 
	 * **/
	public void getNewestVersion() {
		List<NameValuePair> paramsArray = new ArrayList<NameValuePair>();
		paramsArray.add(new BasicNameValuePair("type", "android"));
		// wid is optional, so without a signed-in user the request carries only type android.
		if (MainApplication.getUserId_2() != null) {
			paramsArray.add(new BasicNameValuePair("wid", MainApplication.getUserId_2()));
		}
		doPost("/waiter/version/newwaiter", VersionResponseList.class, paramsArray);
	}

	public void uploadUserInfo(Context context) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", "2"));
		params.add(new BasicNameValuePair("app", "2"));
		params.add(new BasicNameValuePair("shop_id", MainApplication.getShopId()));
		// Device details travel as one JSON string in the info field. putOpt skips null values, so
		// a missing display or version name drops that key.
		JSONObject deviceInfo = new JSONObject();
		try {
			deviceInfo.putOpt("mobile", Build.MODEL);
			deviceInfo.putOpt("sdkVersion", Build.VERSION.SDK);
			deviceInfo.putOpt("systemVersion", Build.VERSION.RELEASE);
			deviceInfo.putOpt("display", MobileInfoUtils.getDisplay(context));
			deviceInfo.putOpt("versionCode", APPUtils.getAppVersionCode(context));
			deviceInfo.putOpt("versionName", APPUtils.getAppVersionName(context));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.add(new BasicNameValuePair("info", deviceInfo.toString()));
		if (MainApplication.getUserId_2() != null) {
			params.add(new BasicNameValuePair("user_id", MainApplication.getUserId_2()));
		}
		doPost("/waiter/version/versioninfo", Boolean.class, params);
	}

	/**
	 * Sends the same payload as the one-argument overload, plus a location field holding type, lng
	 * and lat.
	 */
	public void uploadUserInfo(Context context, int type, double lng, double lat) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", "2"));
		params.add(new BasicNameValuePair("app", "2"));
		params.add(new BasicNameValuePair("shop_id", MainApplication.getShopId()));
		JSONObject deviceInfo = new JSONObject();
		try {
			deviceInfo.putOpt("mobile", Build.MODEL);
			deviceInfo.putOpt("sdkVersion", Build.VERSION.SDK);
			deviceInfo.putOpt("systemVersion", Build.VERSION.RELEASE);
			deviceInfo.putOpt("display", MobileInfoUtils.getDisplay(context));
			deviceInfo.putOpt("versionCode", APPUtils.getAppVersionCode(context));
			deviceInfo.putOpt("versionName", APPUtils.getAppVersionName(context));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.add(new BasicNameValuePair("info", deviceInfo.toString()));
		JSONObject js = new JSONObject();
		// JSONObject rejects NaN or infinite doubles. A NaN lng therefore throws here and is
		// printed, lat is skipped, and the location string holds only type.
		try {
			js.putOpt("type", type);
			js.putOpt("lng", lng);
			js.putOpt("lat", lat);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.add(new BasicNameValuePair("location", js.toString()));
		if (MainApplication.getUserId_2() != null) {
			params.add(new BasicNameValuePair("user_id", MainApplication.getUserId_2()));
		}
		doPost("/waiter/version/versioninfo", Boolean.class, params);
	}

}
