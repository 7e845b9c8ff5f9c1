/*
 * Builds form parameters for listing waiter calls and for marking one handled, then hands them to
 * the inherited doPost, which appends the token and sends the request. Replies reach the listener
 * on the HttpManager, parsed as CallService[] for the list or as Boolean for a status change.
 */
package com.milania.hbd.biz;

import android.content.Context;

import com.milania.hbd.app.MainApplication;
import com.milania.hbd.model.CallService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 呼叫服务员的请求
 */
public class CallBiz extends HttpBizBase {

    public CallBiz(Context context) {
        super(context);
    }


    /**
     * 获取需要处理的呼叫消息列表
     */
    public void callWaiterMessageList(String last_id, String state) {

        List<NameValuePair> list = new ArrayList<>();
        // wid is added only when a shop id is set, and its value comes from getUserId_2.
        if (MainApplication.getShopId() != null) {
            list.add(new BasicNameValuePair("wid", MainApplication.getUserId_2()));
        }
        // A null last_id leaves lastId out. state is always sent, and a null state becomes the
        // text null.
        if (last_id != null) {
            list.add(new BasicNameValuePair("lastId", last_id + ""));
        }
        list.add(new BasicNameValuePair("state", state + ""));
        doPost(HttpConstants.URL_CALL_WAITER_MESSAGE, CallService[].class, list);
    }

    /**
     * 处理呼叫服务列表
     */
    public void dealCallWaiterMessage(String calling_id) {
        List<NameValuePair> list = new ArrayList<>();
        if (MainApplication.getShopId() != null) {
            list.add(new BasicNameValuePair("wid", MainApplication.getUserId_2()));
        }

        list.add(new BasicNameValuePair("id", calling_id));
        doPost(HttpConstants.URL_DEAL_CALL_WAITER_MESSAGE, Boolean.class, list);
    }

}
