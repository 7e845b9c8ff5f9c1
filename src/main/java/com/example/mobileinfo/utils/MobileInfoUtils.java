/*
 * Builds readable device summaries from Android system services. getMobileMode reads the line
 * number from the telephony service and the model, SDK and release from Build, then appends the
 * screen size and pixel densities that getDisplay returns.
 */
package com.example.mobileinfo.utils;

import android.content.Context;
import android.graphics.Point;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 
 * 类名称：MobileInfoUtils 类描述：手机数据信息工具类
 * 
 */
public class MobileInfoUtils {

	public static String getMobileMode(Context context) {
		String phoneMode = "";

		TelephonyManager telephonemanage = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (android.os.Build.VERSION.SDK_INT < 29) { // Android 10 起普通应用不可读取
			String deviceId = telephonemanage.getDeviceId(); // 获取设备ID
			String subscriberId = telephonemanage.getSubscriberId(); // IMSI
		}
		// 等同获得Build.MODEL的值
		String model = android.os.Build.MODEL;
		// String concatenation turns a null line number into the text "null" in the result.
		phoneMode = "手机号" + telephonemanage.getLine1Number() + "手机型号: "
				+ android.os.Build.MODEL + "," + "\nSDK版本:"
				+ android.os.Build.VERSION.SDK + "," + "\n系统版本:"
				+ android.os.Build.VERSION.RELEASE + "" + "屏幕分辨率:"
				+ getDisplay(context);
		return phoneMode;
	}

	public static String getDisplay(Context context) {
		// Width and height come from the default display through getSize, while xdpi and ydpi come
		// from the context's resource display metrics.
		Point point = new Point();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getSize(point);
		int width = point.x;
		int height = point.y;
		DisplayMetrics metric = new DisplayMetrics();
		metric = context.getResources().getDisplayMetrics();

		String display = "屏幕的宽：" + width + "屏幕的高：" + height + "屏幕密度xdpi："
				+ metric.xdpi + "屏幕密度ydpi：" + metric.ydpi;
		return display;
	}

}
