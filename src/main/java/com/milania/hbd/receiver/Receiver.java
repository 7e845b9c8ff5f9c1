package com.milania.hbd.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.milania.hbd.constant.Constants;
import com.milania.hbd.db.DbConfig;
import com.milania.hbd.model.RechargeSuccessModel;
import com.milania.hbd.printerUtil.PrinterProxyServiceNew;
import com.milania.hbd.service.EtherNetPrinterProxyService;
import com.milania.hbd.service.MainService;
import com.milania.hbd.util.ServiceUtil;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * 后台服务的启停与推送消息:
 * startNewsService / fromNewsService / stopNewsService: 蓝牙打印服务 MainService;
 * com.sendprint.hbd.service.*PrinterProxyServiceNew 与 TIME_TICK: 网络打印代理 PrinterProxyServiceNew;
 * sendprint.hbd.startNewsService / sendprint.hbd.fromNewsService: 旧的网口打印代理 EtherNetPrinterProxyService;
 * 推送消息: 转为应用内广播 707(type, state, order_id, calling_type), 打开的页面据此刷新
 */
public class Receiver extends BroadcastReceiver {

    private static final String TAG = "Receiver";

    public static final String ACTION_START_NEWS_SERVICE = "startNewsService";
    public static final String ACTION_FROM_NEWS_SERVICE = "fromNewsService";
    public static final String ACTION_STOP_NEWS_SERVICE = "stopNewsService";
    public static final String ACTION_START_PRINTER_PROXY = "com.sendprint.hbd.service.StatPrinterProxyServiceNew";
    public static final String ACTION_STOP_PRINTER_PROXY = "com.sendprint.hbd.service.StopPrinterProxyServiceNew";
    public static final String ACTION_FROM_PRINTER_PROXY = "com.sendprint.hbd.service.FromPrinterProxyServiceNew";
    public static final String ACTION_RESTART_PRINTER_PROXY = "com.sendprint.hbd.service.PrinterProxyServiceNew";
    public static final String ACTION_START_ETHERNET_PROXY = "sendprint.hbd.startNewsService";
    public static final String ACTION_FROM_ETHERNET_PROXY = "sendprint.hbd.fromNewsService";
    public static final String ACTION_NEWS_SERVICE = "com.milania.hbd.service.NewsService";

    /** 推送消息转发的广播码 **/
    public static final int BROADCAST_PUSH_ORDER = 707;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        Log.i(TAG, action);
        switch (action) {
            case ACTION_START_NEWS_SERVICE:
            case ACTION_FROM_NEWS_SERVICE:
                // 蓝牙开关关闭时服务在 onStart 中自行停止
                context.startService(newsServiceIntent(context));
                break;
            case ACTION_STOP_NEWS_SERVICE:
                context.stopService(newsServiceIntent(context));
                break;
            case ACTION_START_PRINTER_PROXY:
            case ACTION_FROM_PRINTER_PROXY:
            case ACTION_RESTART_PRINTER_PROXY:
                if (new DbConfig(context).getPrinterProxy()) {
                    context.startService(new Intent(context, PrinterProxyServiceNew.class));
                }
                break;
            case Intent.ACTION_TIME_TICK:
                // 每分钟检查一次: 代理开启而服务已不在运行时重新启动
                if (new DbConfig(context).getPrinterProxy()
                        && !ServiceUtil.isServiceRunning(context, PrinterProxyServiceNew.class.getName())) {
                    context.startService(new Intent(context, PrinterProxyServiceNew.class));
                }
                break;
            case ACTION_STOP_PRINTER_PROXY:
                context.stopService(new Intent(context, PrinterProxyServiceNew.class));
                break;
            case ACTION_START_ETHERNET_PROXY:
            case ACTION_FROM_ETHERNET_PROXY:
                // 代理开关关闭时服务在 onStart 中自行停止
                context.startService(new Intent(context, EtherNetPrinterProxyService.class));
                break;
            case JPushInterface.ACTION_NOTIFICATION_RECEIVED:
                sendPushBroadcast(context, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
                break;
            default:
                break;
        }
    }

    private static Intent newsServiceIntent(Context context) {
        Intent intent = new Intent(context, MainService.class);
        intent.setAction(ACTION_NEWS_SERVICE);
        return intent;
    }

    /**
     * 推送消息(JSON)转为应用内广播 707: type = order_type, state, order_id, calling_type;
     * 买单、收款与充值的 order_type 1001 转为等待它们的页面所认的 7; 充值到账的消息另带 is_recharge 与 RechargeInfo
     */
    static void sendPushBroadcast(Context context, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Bundle data = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(message);
            int type = jsonObject.optInt("order_type");
            data.putInt("type", type == 1001 ? 7 : type);
            data.putInt("state", jsonObject.optInt("state"));
            if (jsonObject.has("order_id")) {
                data.putString("order_id", jsonObject.optString("order_id"));
            }
            if (jsonObject.has("calling_type")) {
                data.putString("calling_type", jsonObject.optString("calling_type"));
            }
            if (jsonObject.has("money")) {
                // 充值到账: 等待支付的页面据此打开充值结果页
                data.putBoolean("is_recharge", true);
                data.putSerializable("RechargeInfo", new Gson().fromJson(message, RechargeSuccessModel.class));
            }
        } catch (JSONException | JsonParseException e) {
            Log.e(TAG, "push message " + e.getMessage());
            return;
        }
        Intent broadcast = new Intent(context.getPackageName() + Constants.BROADCASE_ADDRESS);
        broadcast.setPackage(context.getPackageName());
        broadcast.putExtras(data);
        broadcast.putExtra(Constants.BROADCASE_INTENT, BROADCAST_PUSH_ORDER);
        context.sendBroadcast(broadcast);
    }
}
