/*
 * Stores the app's settings and login session in a SharedPreferences file named config, exposing
 * one getter/setter pair per key. Each setter writes through commit, which is synchronous, and
 * each getter supplies its own default for a missing key. The constructor calls init, which fills
 * in defaults the first time the file has no SYS_VERSION. Token, password and mobile pass through
 * the BASE64 library on write and read. clearData logs out: it blanks the session fields, resets
 * flags, turns Bluetooth off and stops MainService. The AliPay and WX setters prefix a path with
 * the local shop URL if one is set, and with HttpConstants.BASE_URL otherwise.
 */
package com.milania.hbd.db;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.milania.hbd.biz.HttpConstants;
import com.milania.hbd.common.FoodSelectCommon;
import com.milania.hbd.constant.Constants;
import com.milania.hbd.service.MainService;
import com.landatia.library.utils.BASE64;

/**
 * Config stored in SharedPreferences
 */
public class DbConfig {
	private final String DB_NAME = "config";
	private SharedPreferences preferences;
	private Context context;

	public boolean isCheckAndClear ;
	/**
	 * Reads the stored preference rather than the public field of the same name; the value is
	 * false until a setter writes it.
	 */
	public boolean isCheckAndClear() {
		return preferences.getBoolean(Constants.CHECK_AND_CLEAR, false);
	}

	public void setIsCheckAndClear(boolean isCheckAndClear) {
		Editor editor= preferences.edit();
		editor.putBoolean(Constants.CHECK_AND_CLEAR, isCheckAndClear);
		editor.commit();
	}

	/**
	 * The polling interval in seconds that the settings store (init seeds 5).
	 */
	public int getRequestTime(){
		// The fallback of 5 matches the value init seeds, so a fresh install and a missing key
		// give the same interval.
		return preferences.getInt(Constants.REQUESTE_DURING_TIME, 5);
	}

	public DbConfig(Context context) {
		this.context = context;
		// The file is opened in multi-process mode, so writes made by another process are picked
		// up when the file is reopened.
		preferences = context.getSharedPreferences(DB_NAME, Context.MODE_MULTI_PROCESS);
		// init must run after preferences is assigned, because it reads SYS_VERSION from it.
		init();
	}

	public void clearData() {
		//清空蓝牙数据配置
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// The adapter is only touched when it exists and is on; it ends up switched off.
		if (adapter != null && adapter.isEnabled()) {
			adapter.enable();
			adapter.disable();
		}
		// Empty strings skip the BASE64 step in setToken and are stored as they are, so getToken
		// then returns "".
		setToken("");
		setShopName("");
		setShopId("");
		setShopUrl("");
		setUserId("");
		// Resets IS_BACK to true, the value init seeds.
		setIsBack(true);
		setPrinterProxy(false);
		//清空buyNum
		FoodSelectCommon.getInstance(context).clearBuyNum();
		MainService.setClose();
		setBluetooth(false);
		context.stopService(new Intent(context, MainService.class));
	}
	public boolean getPrinterProxy(){
		return preferences.getBoolean(Constants.IS_PRINTER_PROXY ,false);
	}
	public void setPrinterProxy(boolean b){
		Editor editor = preferences.edit();
		editor.putBoolean(Constants.IS_PRINTER_PROXY ,b);
		editor.commit();
	}
	public boolean getPrinterProxyShop(){
		return preferences.getBoolean(Constants.IS_PRINTER_PROXY_SHOP ,true);
	}
	public void setPrinterProxyShop(boolean b){
		Editor editor = preferences.edit();
		editor.putBoolean(Constants.IS_PRINTER_PROXY_SHOP ,b);
		editor.commit();
	}

	private void init() {
		// SYS_VERSION is stored from Build.VERSION.SDK_INT, which is never 0, so a 0 here means
		// the file was never seeded.
		if (preferences.getInt(Constants.SYS_VERSION, 0) == 0) {
			// Uses the same file name, so this editor writes to the same store; clear() removes
			// any leftover keys before the defaults are written.
			Editor editor = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE).edit();
			editor.clear();
			editor.putInt(Constants.SYS_VERSION, Build.VERSION.SDK_INT);
			editor.putString(Constants.ANDROID_ID, Settings.Secure.getString(context.getContentResolver(), 
					Settings.Secure.ANDROID_ID));
			editor.putInt(Constants.IGNORE_VERSION_CODE, 0);
			editor.putBoolean(Constants.IS_FIRST, true);
			editor.putBoolean(Constants.IS_BACK, true);

			DisplayMetrics dm = new DisplayMetrics(); 
			// Replaces the empty DisplayMetrics with the device's real metrics, so the screen size
			// stored below is the actual one.
			dm = context.getResources().getDisplayMetrics();
			editor.putInt(Constants.WIDTH, dm.widthPixels);
			editor.putInt(Constants.HEIGHT, dm.heightPixels);
			editor.putFloat(Constants.DENSITY, dm.density);
			editor.putInt(Constants.NETWORK_MODE, 0);

			editor.putBoolean(Constants.AUTO_SHARE, false);

			editor.putString(Constants.USER_ID, "");

			editor.putString(Constants.USER_NAME, "");
			editor.putString(Constants.PASSWORD, "");
			editor.putString(Constants.MOBILE, "");

			editor.putString(Constants.SYNC_MD5, "");
			editor.putString(Constants.SHOP_TITLE_NAME, "");
			editor.putString(Constants.SHOP_ID, "");
			editor.putString(Constants.SHOP_URL,"");
			// ALIPAY and WX are private keys declared at the end of the class, not Constants
			// entries.
			editor.putString(DbConfig.ALIPAY, "");
			editor.putString(DbConfig.WX, "");
			editor.putBoolean(Constants.IS_BEEP_NOTICE, true);
			// Keys not seeded here, such as TOKEN or IS_BLUETOOTH, fall back to their getters'
			// defaults until first set.
			editor.putInt(Constants.REQUESTE_DURING_TIME, 5);
			editor.commit();
		}
	}
	
	/**
	 * 是否响声提示
	 */
	public boolean isBeepNotice(){
		return preferences.getBoolean(Constants.IS_BEEP_NOTICE, true);
	}
	
	/**
	 * 是否响声提示
	 */
	public void setBeepNotice(boolean is) {
		Editor editor = preferences.edit();
		editor.putBoolean(Constants.IS_BEEP_NOTICE, is);
		editor.commit();
	}
	
	/**
	 * 是否使用蓝牙
	 */
	public boolean isBluetooth(){
		return preferences.getBoolean(Constants.IS_BLUETOOTH, false);
	}
	
	/**
	 * 是否使用蓝牙
	 */
	public void setBluetooth(boolean is) {
		Editor editor = preferences.edit();
		editor.putBoolean(Constants.IS_BLUETOOTH, is);
		editor.commit();
		// The log line reads the value back after commit, so it shows what was actually stored.
		Log.i("TAG", "-----DbConfig---->>>>"+isBluetooth());
	}

	
	/**
	 * shopName
	 */
	public String getShopName() {
		return preferences.getString(Constants.SHOP_TITLE_NAME, "");
	}

	//获取商家二维码支付的URL
	public String getShopUrl(){
		return preferences.getString(Constants.SHOP_URL,"");
	}
	
	public String getShopId() {
		return preferences.getString(Constants.SHOP_ID, "");
	}

	/**
	 * setShopName
	 */
	public void setShopName(String shopName) {
		Editor editor = preferences.edit();
		editor.putString(Constants.SHOP_TITLE_NAME, shopName);
		editor.commit();
	}
	
	/**
	 * 验证规则
	 */
	public String getValidateRule() {
		return preferences.getString(Constants.VALIDATE_RULES, "");
	}
	
	public void setValidateRule(String validateRules){
		Editor editor = preferences.edit();
		editor.putString(Constants.VALIDATE_RULES, validateRules);
		editor.commit();
	}
	/**
	 * 员工打印单据权限规则
	 */
	public void setPowerSort(String powerSort){
		Editor editor = preferences.edit();
		editor.putString(Constants.SHOP_POWER_SORT, powerSort);
		editor.commit();
	}
	public void setIsOpenInvoice(String openFlag){
		Editor editor = preferences.edit();
		editor.putString(Constants.IS_OPEN_INVOICE, openFlag);
		editor.commit();
	}

	/**
	 * 商家是否开启发票功能
	 */
	public String getIsOpenInvoice() {
		return preferences.getString(Constants.IS_OPEN_INVOICE, "");
	}

	public void setInvoiceValidity(String validity){
		Editor editor = preferences.edit();
		editor.putString(Constants.INVOICE_VALIDITY, validity);
		editor.commit();
	}

	/**
	 * 商家设置发票时效性
	 */
	public String getInvoiceValidity() {
		return preferences.getString(Constants.INVOICE_VALIDITY, "");
	}

	public void setIsOpenInvoiceShop(String openFlag){
		Editor editor = preferences.edit();
		editor.putString(Constants.IS_OPEN_INVOICE_SHOP, openFlag);
		editor.commit();
	}

	/**
	 *用户是否在商家开启发票功能
	 */
	public String getIsOpenInvoiceShop() {
		return preferences.getString(Constants.IS_OPEN_INVOICE_SHOP, "");
	}

	public void setShopInvoiceCode(String shopInvoiceCode){
		Editor editor = preferences.edit();
		editor.putString(Constants.SHOP_INVOICE_CODE, shopInvoiceCode);
		editor.commit();
	}

	/**
	 * 商家发票代码
	 */
	public String getShopInvoiceCode() {
		return preferences.getString(Constants.SHOP_INVOICE_CODE, "");
	}

	public void setShowShort( Boolean shortStr){
		Editor editor = preferences.edit();
		editor.putBoolean("is_show_short", shortStr);
		editor.commit();
	}

	public Boolean getShowShort(){
		return preferences.getBoolean("is_show_short", false);
	}
	/*
	 * 获取员工打印单据权限规则
	 */
	public String getPowerSort() {
		// Unlike most string getters here, this one returns null when the key is missing, so
		// callers must handle null.
		return preferences.getString(Constants.SHOP_POWER_SORT, null);
	}

	//设置商家支付URL
	public void setShopUrl(String shopUrl){
		Editor editor = preferences.edit();
		editor.putString(Constants.SHOP_URL, shopUrl);
		editor.commit();
	}

	public void setShopId(String shopId){
		Editor editor = preferences.edit();
		editor.putString(Constants.SHOP_ID, shopId);
		editor.commit();
	}

	/**
	 * Get system version
	 */
	public int getSysVersion() {
		return preferences.getInt(Constants.SYS_VERSION, 0);
	}

	/**
	 * Get android device id
	 */
	public String getAndroidId() {
		// This default is returned only if ANDROID_ID is missing, since init stores the device
		// value on first run.
		return preferences.getString(Constants.ANDROID_ID, "!!@#$%^");
	}

	/**
	 * Get version code ignored for update
	 */
	public int getVersionIgnoreCode() {
		return preferences.getInt(Constants.IGNORE_VERSION_CODE, 0);
	}

	/**
	 * set version code for ignore update
	 */
	public void setVersionIgnoreCode(int versionCode) {
		Editor editor = preferences.edit();
		editor.putInt(Constants.IGNORE_VERSION_CODE, versionCode);
		editor.commit();
	}

	/**
	 * get isFirst
	 */
	public Boolean getIsFirst() {
		return preferences.getBoolean(Constants.IS_FIRST, false);
	}

	/**
	 * set isFirst
	 */
	public void setIsFirst(Boolean isFirst) {
		Editor editor = preferences.edit();
		editor.putBoolean(Constants.IS_FIRST, isFirst);
		editor.commit();
	}

	/**
	 * get isBack
	 */
	public Boolean getIsBack() {
		// The default of true matches both init and clearData.
		return preferences.getBoolean(Constants.IS_BACK, true);
	}

	public void setIsForeground(boolean b){
		Editor editor = preferences.edit();
		editor.putBoolean(Constants.IS_FOREGROUND, b);
		editor.commit();
	}
	public boolean getIsForeground(){
		return preferences.getBoolean(Constants.IS_FOREGROUND, false);
	}
	
	/**
	 * set isBack
	 */
	public void setIsBack(Boolean isBack) {
		Editor editor = preferences.edit();
		editor.putBoolean(Constants.IS_BACK, isBack);
		editor.commit();
	}

	public int getWidth() {
		// 480, 800 and 1.5 apply only if the keys are missing; init stores the device's real
		// values.
		return preferences.getInt(Constants.WIDTH, 480);
	}

	public int getHeight() {
		return preferences.getInt(Constants.HEIGHT, 800);
	}

	public float getDensity() {
		return preferences.getFloat(Constants.DENSITY, 1.5f);
	}

	/**
	 * Network mode
	 */
	public int getNetworkMode() {
		return preferences.getInt(Constants.NETWORK_MODE, 0);
	}

	public void setNetworkMode(int mode) {
		Editor editor = preferences.edit();
		editor.putInt(Constants.NETWORK_MODE, mode);
		editor.commit();
	}

	public Boolean getAutoShare() {
		return preferences.getBoolean(Constants.AUTO_SHARE, false);
	}

	public void setAutoShare(Boolean autoShare) {
		Editor editor = preferences.edit();
		editor.putBoolean(Constants.AUTO_SHARE, autoShare);
		editor.commit();
	}

	public String getUserId() {
		return preferences.getString(Constants.USER_ID, "");
	}

	public void setUserId(String userId) {
		Editor editor = preferences.edit();
		editor.putString(Constants.USER_ID, userId);
		editor.commit();
	}

	public void setLoginTime(long time){
		Editor editor = preferences.edit();
		editor.putLong(Constants.LOGIN_TIME, time);
		editor.commit();
	}

	public long getLoginTime(){
		return preferences.getLong(Constants.LOGIN_TIME, 0);
	}

	public void setRequestTime(int time){
		Editor editor = preferences.edit();
		editor.putInt(Constants.REQUESTE_DURING_TIME, time);
		editor.commit();
	}

	public String getUserName() {
		return preferences.getString(Constants.USER_NAME, "");
	}
	
	public void setUserName(String userName) {
		Editor editor = preferences.edit();
		editor.putString(Constants.USER_NAME, userName);
		editor.commit();
	}
	
	public void setPower(String power) {
		Editor editor = preferences.edit();
		editor.putString(Constants.POWER, power);
		editor.commit();
	}
	
	public String getPrint_url() {
		return preferences.getString(Constants.PRINT_URL, "");
	}

	public void setPrint_url(String print_url) {
		Editor editor = preferences.edit();
		editor.putString(Constants.PRINT_URL, print_url);
		editor.commit();
	}
	/**
	 * 权限
	 */
	public String getPower() {
		return preferences.getString(Constants.POWER, "");
	}

	public String getSyncMd5() {
		return preferences.getString(Constants.SYNC_MD5, "");
	}

	public void setSyncMd5(String md5) {
		Editor editor = preferences.edit();
		editor.putString(Constants.SYNC_MD5, md5);
		editor.commit();
	}

	/**
	 * Get password, encode byte 64
	 */
	public String getPassword() {
		// The stored text is BASE64-encoded. It is decoded here, and if decoding throws, the error
		// is logged and "" is returned instead.
		String str = preferences.getString(Constants.PASSWORD, "");
		if (!"".equals(str)) {
			try {
				str = new String(BASE64.decode(str));
			} catch (Exception e) {
				Log.e(DB_NAME, e.getMessage());
				str = "";
			}
		}
		return str;
	}

	/**
	 * Set password, encode byte 64
	 */
	public void setPassword(String str) {
		Editor editor = preferences.edit();
		// A non-empty value is encoded before storing. If encoding throws, nothing is put, so the
		// commit keeps the previous stored password.
		if (!"".equals(str)) {
			try {
				str = new String(BASE64.encode(str.getBytes()));
				editor.putString(Constants.PASSWORD, str);
			} catch (Exception e) {
				Log.e(DB_NAME, e.getMessage());
			}
		} else {
			editor.putString(Constants.PASSWORD, "");
		}
		editor.commit();
	}

	public String getUserMobile() {
		// Read path mirrors getPassword: decode, with "" on failure.
		String str = preferences.getString(Constants.MOBILE, "");
		if (!"".equals(str)) {
			try {
				str = new String(BASE64.decode(str));
			} catch (Exception e) {
				Log.e(DB_NAME, e.getMessage());
				str = "";
			}
		}
		return str;
	}

	public void setUserMobile(String str) {
		Editor editor = preferences.edit();
		// Same write rule as setPassword: encode non-empty values, store "" directly, and keep the
		// old value if encoding throws.
		if (!"".equals(str)) {
			try {
				str = new String(BASE64.encode(str.getBytes()));
				editor.putString(Constants.MOBILE, str);
			} catch (Exception e) {
				Log.e(DB_NAME, e.getMessage());
			}
		} else {
			editor.putString(Constants.MOBILE, "");
		}
		editor.commit();
	}


	public void setAliPay(String strUrl){
		Editor editor=preferences.edit();
		// The full URL is stored, not the path. With no local shop URL and a strUrl of "/pay", the
		// stored value is BASE_URL + "/pay". Changing the local URL later does not rewrite values
		// already saved.
		editor.putString(DbConfig.ALIPAY,TextUtils.isEmpty(getLocalShopUrl())?HttpConstants.BASE_URL+strUrl:getLocalShopUrl()+strUrl);
		editor.commit();
	}


	public String getAliPay(){
		return preferences.getString(DbConfig.ALIPAY,"");
	}
	/**
	 * 商家加密 token
	 */
	public String getToken() {
		// The token is decoded on read, so callers receive the plain token or "" if decoding
		// fails.
		String str = preferences.getString(Constants.TOKEN, "");
		if (!"".equals(str)) {
			try {
				str = new String(BASE64.decode(str));
			} catch (Exception e) {
				Log.e(DB_NAME, e.getMessage());
				str = "";
			}
		}
		return str;
	}

	/**
	 * 保存商家 token
	 */
	public void setToken(String str) {
		Editor editor = preferences.edit();
		// The encoding rules follow setPassword; clearData relies on the empty branch to blank the
		// token.
		if (!"".equals(str)) {
			try {
				str = new String(BASE64.encode(str.getBytes()));
				editor.putString(Constants.TOKEN, str);
			} catch (Exception e) {
				Log.e(DB_NAME, e.getMessage());
			}
		} else {
			editor.putString(Constants.TOKEN, "");
		}
		editor.commit();
	}

	public void setClientId(String clientId) {
		Editor editor = preferences.edit();
		editor.putString(Constants.CLIENT_ID, clientId);
		editor.commit();
	}

	public String getClientId() {
		return preferences.getString(Constants.CLIENT_ID, "");
	}


	/**
	 * 获取设备ID
	 */
	public String getDeviceId() {
		return preferences.getString(Constants.DEVICE_ID, "");
	}

	/**
	 * 设置设备ID
	 */
	public void setDeviceId(String deviceId) {
		Editor email = preferences.edit();
		email.putString(Constants.DEVICE_ID, deviceId);
		email.commit();
	}
	
	/**
	 * 获取pay确认或者取消订单链接信息
	 */
	public String getPay_order(){
		return preferences.getString(Constants.PAY_ORDER, "");
	}
	
	/**
	 * 设置pay确认或者取消订单链接信息
	 */
	public void setPay_order(String pay_order){
		Editor email = preferences.edit();
		email.putString(Constants.PAY_ORDER, pay_order);
		email.commit();
	}
	//设置本地Url

	public void setLocalShopUrl(String localShopUrl) {
		Editor email = preferences.edit();
		email.putString(Constants.LOCAL_SHOP_URL, localShopUrl);
		email.commit();
	}
	//获取本地Url
	public String getLocalShopUrl(){
		// An empty result makes setAliPay and setWX fall back to HttpConstants.BASE_URL.
		return preferences.getString(Constants.LOCAL_SHOP_URL, "");
	}

	/**
	 * 旧网口打印代理(EtherNetPrinterProxyService)绑定时连接的打印机地址
	 */
	public String getEtherNetPrinterIp(){
		// A fixed default address is returned until setEtherNetPrinterIp stores one; the key
		// string is local to this class.
		return preferences.getString("ethernet_printer_ip", "192.168.89.21");
	}

	public void setEtherNetPrinterIp(String ip){
		Editor editor = preferences.edit();
		editor.putString("ethernet_printer_ip", ip);
		editor.commit();
	}

	private static final String ALIPAY="alipay";
	private static final String WX="WX";

	public void setWX(String wxUrl){
		Editor editor=preferences.edit();
		// Built like setAliPay: the local shop URL, or BASE_URL if it is empty, is joined with
		// wxUrl and the result is stored.
		editor.putString(DbConfig.WX,TextUtils.isEmpty(getLocalShopUrl())?HttpConstants.BASE_URL+wxUrl:getLocalShopUrl()+wxUrl);
		editor.commit();
	}

	public String getWX(){
		return preferences.getString(DbConfig.WX,"");
	}
	
	
}
