// Stand-in for the ChinaUMS (SanXia POS) SDK's AppHelper: callTrans starts the terminal's payment app
// (here com.ums.TransActivity) for a result under request code 1000 with appName, transId and transData;
// filterTransResult flattens the JSON extra "result" it answers with; getBaseSysInfo describes this device.
package com.ums;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * filterTransResult turns each top-level key into a string, so a nested transData arrives as JSON
 * text; a missing or unparsable result gives resultCode "-1" with 无交易结果. getBaseSysInfo sets
 * NetworkState to 1 only when the active network is connected.
 */
public class AppHelper {
    public static final int TRANSACTION_REQUEST_CODE = 1000;

    public static void callTrans(Activity activity, String appName, String transId, JSONObject transData) {
        Intent intent = new Intent(activity, TransActivity.class);
        intent.putExtra("appName", appName);
        intent.putExtra("transId", transId);
        intent.putExtra("transData", transData == null ? "{}" : transData.toString());
        activity.startActivityForResult(intent, TRANSACTION_REQUEST_CODE);
    }

    public static Map<String, String> filterTransResult(Intent data) {
        Map<String, String> map = new HashMap<>();
        String result = data == null ? null : data.getStringExtra("result");
        try {
            JSONObject json = new JSONObject(result == null ? "" : result);
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, json.get(key).toString());
            }
        } catch (JSONException e) {
            map.put("resultCode", "-1");
            map.put("resultMsg", "无交易结果");
        }
        return map;
    }

    public static String getBaseSysInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("SN", Build.SERIAL);
            info.put("Vendor", Build.MANUFACTURER);
            info.put("OSVer", Build.VERSION.RELEASE);
            info.put("TermType", Build.MODEL);
            info.put("SoftwareVer", Build.DISPLAY);
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
            info.put("NetworkState", ni != null && ni.isConnected() ? 1 : 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return info.toString();
    }
}
