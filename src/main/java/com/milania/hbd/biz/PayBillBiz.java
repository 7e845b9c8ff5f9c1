/*
 * Builds form parameter lists for payment requests and passes each one, with an endpoint path and
 * the class the reply is parsed into, to the inherited doPost. Barcode payment has two overloads
 * on the same scanpay endpoint. The short one sends ids, price, an optional order id and the code.
 * The long one also serializes unselected activities, float and neglect amounts and a remark.
 * Waiter and shop ids are read from the static MainApplication.user, so it must be set before
 * these calls. No method returns anything to its caller.
 */
package com.milania.hbd.biz;

import android.content.Context;
import android.text.TextUtils;

import com.milania.hbd.app.MainApplication;
import com.milania.hbd.model.OrderTableDetail;
import com.milania.hbd.model.PayByCamera;
import com.milania.hbd.model.PayByCode;
import com.milania.hbd.model.PayInfo;
import com.milania.hbd.model.WithdrawModel;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 支付相关操作 */
public class PayBillBiz extends HttpBizBase {

    public PayBillBiz(Context context) {
        super(context);
    }

    /**
     * 获取条形码支付
     *
     * @param autuCode 条形码字符串
     * @param price
     * @param order_id
     */
    public void getPayCamera(String autuCode, String price, String order_id) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("waiter_id", MainApplication.user.getId()));
        params.add(new BasicNameValuePair("shop_id", MainApplication.user.getShop_id()));
        params.add(new BasicNameValuePair("price", String.valueOf(price)));
        // order_id is left out entirely, not sent empty, when it is null or empty, so the request
        // then has no order_id field at all.
        if (!TextUtils.isEmpty(order_id)) {
            params.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
        }
        // String.valueOf turns a null code into the text null instead of dropping the field.
        params.add(new BasicNameValuePair("auth_code", String.valueOf(autuCode)));
        doPost("/waiter/pay/scanpay", PayByCamera.class, params);
    }

    /**
     * 条码支付
     * @param autuCode 条形码字符串
     * @param price
     * @param order_id
     * @param notSelectedAcitivitysList
     * @param floatPayable
     * @param reason
     * @param neglectPayable
     */
    public void getPayCamera(String autuCode, String price, String order_id,List<PayInfo.ActivityListBean> notSelectedAcitivitysList,
                             double floatPayable,String reason,double neglectPayable){
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("waiter_id", MainApplication.user.getId()));
        params.add(new BasicNameValuePair("shop_id", MainApplication.user.getShop_id()));
        params.add(new BasicNameValuePair("price", String.valueOf(price)));
        if (!TextUtils.isEmpty(order_id)) {
            params.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
        }

        // jsonArray stays null unless the list has entries, and String.valueOf then sends the
        // four-letter text null as order_activity. With entries it sends an array such as
        // [{"shop_activity_id":..,"amount_payable":..,"item_amount":..}].
        JSONArray jsonArray=null;
        if (notSelectedAcitivitysList!=null&&notSelectedAcitivitysList.size()>0) {
            jsonArray = new JSONArray();
             int selectSize=notSelectedAcitivitysList.size();
            if (selectSize==0){
                // 没选择任何活动，不做任何处理
            }else {
                for (int i=0;i<selectSize;i++){
                    PayInfo.ActivityListBean bean = notSelectedAcitivitysList.get(i);
                    JSONObject object = new JSONObject();
                    // A put that throws skips only that activity, and the remaining activities are
                    // still added.
                    try {
                        object.put("shop_activity_id", bean.shop_activity_id);
                        object.put("amount_payable", bean.amount_payable);
                        object.put("item_amount",bean.item_amount);
                        jsonArray.put(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        params.add(new BasicNameValuePair("order_activity",String.valueOf(jsonArray)));

        // A zero amount is sent as an empty string instead of 0.0. Any other double is appended as
        // Java prints it, so 12.5 becomes "12.5" and 12 becomes "12.0".
        if (floatPayable==0){
            params.add(new BasicNameValuePair("float_payable", ""));
        }else{
            params.add(new BasicNameValuePair("float_payable", floatPayable+""));
        }

        // Same rule as float_payable: a 0 amount becomes an empty field.
        if (neglectPayable==0){
            params.add(new BasicNameValuePair("neglect_payable", ""));
        }else{
            params.add(new BasicNameValuePair("neglect_payable", neglectPayable+""));
        }

        // The remark is added on every call, even when it is null or the amounts are zero.
        params.add(new BasicNameValuePair("float_payable_remark", reason));
        params.add(new BasicNameValuePair("auth_code", String.valueOf(autuCode)));
        doPost("/waiter/pay/scanpay", PayByCamera.class, params);
    }


    /**
     * 二维码支付
     *
     * @param price
     * @param type  支付方式
     * @param order_id
     */
    public void getPayQcode(String price, String type, String order_id) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("waiter_id", MainApplication.user.getId()));
        params.add(new BasicNameValuePair("shop_id", MainApplication.user.getShop_id()));
        params.add(new BasicNameValuePair("price", String.valueOf(price)));
        if (!TextUtils.isEmpty(order_id)) {
            params.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
        }
        // pay_method carries the caller's payment-type string unchanged, and the reply is parsed
        // as PayByCode rather than PayByCamera.
        params.add(new BasicNameValuePair("pay_method", String.valueOf(type)));
        doPost("/waiter/pay/pay", PayByCode.class, params);
    }

    /**
     * 支付撤销
     *
     * @param orderId
     * @param price
     * @param remark  退款原因
     */
    public void getPayCancel(String orderId, String price, String remark) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("order_id", orderId));
        params.add(new BasicNameValuePair("waiter_id", MainApplication.user.getId()));
        params.add(new BasicNameValuePair("price", String.valueOf(price)));
        // refund_reason is sent only when a remark is given. Unlike the payment calls, no shop_id
        // is sent here.
        if (!TextUtils.isEmpty(remark)) {
            params.add(new BasicNameValuePair("refund_reason", remark));
        }
        doPost("/waiter/pay/cancel", PayByCode.class, params);
    }

    /**
     * POS机退款
     * @param map
     */
    public void getPayPosCancel(TreeMap<String,String> map) {
        List<NameValuePair> params = new ArrayList<>();
        // Each map entry becomes a key of one JSON object, and the whole object goes out as the
        // single msg field. A put that throws drops just that key.
        JSONObject object = new JSONObject();
        for (String key : map.keySet()){
            try {
                object.put(key, map.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        params.add(new BasicNameValuePair("msg", object.toString()));
        doPost("/payclient/sanxiapay/facepay/refundPos", WithdrawModel.class, params);
    }

    /**
     * @param verificationCode
     * @param order_id
     */
    public void getVerificationOrderInfo(String verificationCode,String order_id) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("shop_id", MainApplication.user.getShop_id()));
        // Either lookup key may be left out. With both empty, only shop_id is posted.
        if(!TextUtils.isEmpty(verificationCode)){
            params.add(new BasicNameValuePair("verification_code",verificationCode));
        }
        if(!TextUtils.isEmpty(order_id)){
            params.add(new BasicNameValuePair("order_id",order_id));
        }

        doPost("/waiter/Verificationorder/VerificationOrderInfo", OrderTableDetail.class, params);
    }

}
