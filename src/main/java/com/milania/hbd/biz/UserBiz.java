/*
 * Builds form parameter lists for the waiter account endpoints (login, logout, password change and
 * reset, feedback, device binding, level update, LAN address lookup) and hands each list to the
 * inherited doPost with a path and the class the reply is read into. Device id, client id and
 * stored mobile come from a DbConfig made in the constructor. The signed-in waiter id comes from
 * MainApplication.getUserId_2(). Every method is void, so results reach callers only through
 * whatever HttpBizBase does with the reply.
 */
package com.milania.hbd.biz;

import android.content.Context;
import android.util.Log;

import com.milania.hbd.app.MainApplication;
import com.milania.hbd.db.DbConfig;
import com.milania.hbd.model.UserResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserBiz extends HttpBizBase {

	/**
	 * Config store created once per instance. Login and logout read the device id, client id and
	 * mobile from it at call time, so values saved later are used on the next call.
	 */
	DbConfig mDbConfig;

	public UserBiz(Context context) {
		super(context);
		mDbConfig = new DbConfig(context);
	}

	/**
	 * Plain login sends mobile, password, the stored device id and source_type 1. It sends neither
	 * client_id nor check_login.
	 */
	public void login(String mobile, String pwd) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("pwd", pwd));
		params.add(new BasicNameValuePair("device_id", mDbConfig.getDeviceId()));
		params.add(new BasicNameValuePair("source_type", "1"));
		doPost("/waiter/index/login", UserResponse.class, params);

	}

	/**
	 * Posts to the same path and parses the same UserResponse as the two-argument login, but adds
	 * check_login as 1 or 0 and the stored client_id.
	 */
	public void login(String mobile, String pwd, boolean checkLogin) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (checkLogin) {
			params.add(new BasicNameValuePair("check_login", "1"));
		} else {
			params.add(new BasicNameValuePair("check_login", "0"));
		}
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("pwd", pwd));
		params.add(new BasicNameValuePair("device_id", mDbConfig.getDeviceId()));
		params.add(new BasicNameValuePair("client_id", mDbConfig.getClientId()));
		// Writes the device and client ids at error level under a fixed tag. Both values are read
		// from DbConfig again here, apart from the reads for the parameters.
		Log.e("BussHbdWithGps", mDbConfig.getDeviceId() + "--" + mDbConfig.getClientId());
		params.add(new BasicNameValuePair("source_type", "1"));
		doPost("/waiter/index/login", UserResponse.class, params);

	}

	/**
	 * Posts the contact phone and feedback text, and the reply is read as a Boolean.
	 */
	public void sendFeedBack(String phone, String text) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("text", text));
		doPost("/app/opinion/set", Boolean.class, params);
	}

	/**
	 * 修改密码
	 * 
	 * @param phone
	 *            手机号
	 * @param password
	 *            原始密码
	 * @param newPassword
	 *            新密码
	 */
	public void changePassword(String phone, String password, String newPassword) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("new_password", newPassword));
		doPost("/waiter/index/modifiyPassword", Boolean.class, params);
	}

	/**
	 * Resets the signed-in waiter's password. wid is added only when a user id is present, so with
	 * none the request carries just the three password fields.
	 */
	public void reSetPwd(String oldPwd, String newPwd, String repeatPwd) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("oldpwd", oldPwd));
		params.add(new BasicNameValuePair("pwd", newPwd));
		params.add(new BasicNameValuePair("repwd", repeatPwd));
		if (MainApplication.getUserId_2() != null)
			params.add(new BasicNameValuePair("wid", MainApplication.getUserId_2()));
		doPost("/waiter/index/reSetPwd", Boolean.class, params);
	}

	// 绑定DeviceId
	public void addDeviceId(String DeviceId) {
		// Unlike reSetPwd, this adds wid even when getUserId_2() returns null.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("device_id", DeviceId));
		params.add(new BasicNameValuePair("source_type", String.valueOf("1")));
		params.add(new BasicNameValuePair("wid", MainApplication.getUserId_2()));
		doPost("/waiter/index/addJPushInfo", Boolean.class, params);
	}

	// 登出
	public void logout() {
		// Sends the same device identifiers as login, plus the stored mobile and wid. null is
		// passed as the reply class.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", mDbConfig.getUserMobile()));
		params.add(new BasicNameValuePair("device_id", mDbConfig.getDeviceId()));
		params.add(new BasicNameValuePair("client_id", mDbConfig.getClientId()));
		params.add(new BasicNameValuePair("source_type", String.valueOf("1")));
		params.add(new BasicNameValuePair("wid", MainApplication.getUserId_2()));
		doPost("/waiter/index/logout", null, params);
		// clearToken runs directly after doPost returns, and this method does not check the reply
		// first.
		clearToken();

	}

	// 修改等级
	public void UpdateLocation(String power_sort) {
		// Sends the given power_sort value for the signed-in waiter.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("wid", MainApplication.getUserId_2()));
		params.add(new BasicNameValuePair("power_sort", power_sort));
		doPost("/waiter/index/setWaiterPowerSort", Boolean.class, params);
	}

	// 获取局域网商户IP
	public void getShoplanurl(String lan_url) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("lan_url", lan_url));
		getHttpManager().doPost("http://" + lan_url + "/v_4_app/lan/getshoplanurl", Boolean.class, params);
	}

}
