/*
 * Builds requests for member work: SMS codes, member lookup, recharge payment methods, three ways
 * to pay a recharge (offline, QR code or scanned code), a POS order built from a key-value map,
 * and card-holder listing, code request and binding. Most calls go through doPost and so follow
 * the stored local shop URL when one is saved. getPosInfo and the three card-holder calls use
 * doPostAbsolutePath, which sends to the given address as is. Both helpers append the login token,
 * and replies reach the listener on the HttpManager.
 */
package com.milania.hbd.biz;

import android.content.Context;

import com.milania.hbd.app.MainApplication;
import com.milania.hbd.model.MemberModel;
import com.milania.hbd.model.PayByCamera;
import com.milania.hbd.model.PayByCode;
import com.milania.hbd.model.PayInfo;
import com.milania.hbd.model.PosDeviceModel;
import com.milania.hbd.model.RechargeSuccessModel;
import com.milania.hbd.model.UsdkPaOrder;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hbd.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员相关操作的Biz
 */
public class MemberBiz extends HttpBizBase {

    public MemberBiz(Context context) {
        super(context);
    }


    /**
     * 发送信息接口（验证码）
     */
    public void sendMessage(String mobile) {

        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("mobile", mobile));
        // Only the mobile number is sent besides the token, and the reply is parsed as a String.
        doPost(HttpConstants.URL_GET_SEND_MESSAGE, String.class, list);
    }

    /**
     * 检查会员信息接口
     */
    public void checkMemberInfo(String mobile) {

        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("phone", mobile));
        list.add(new BasicNameValuePair("shop_id", MainApplication.getShopId()));
        // The mobile argument is sent under the key phone, alongside the current shop id.
        doPost(HttpConstants.URL_GET_CHECK_MEMBER_INFO, MemberModel.class, list);
    }

    /**
     * 获取充值支付方式
     */
    public void getRechargePayWays() {
        List<NameValuePair> list = new ArrayList<>();
        // POS hardware sends device=pos; anything else sends an empty device value rather than
        // leaving the field out.
        if (DeviceUtils.isPosDevice()) {
            list.add(new BasicNameValuePair("device", "pos"));
        } else {
            list.add(new BasicNameValuePair("device", ""));
        }

        list.add(new BasicNameValuePair("shop_id", MainApplication.getShopId()));
        doPost(HttpConstants.URL_GET_RECHARGE_PAY_METHOD, PayInfo.PayMethodListBean[].class, list);
    }

    /**
     * 获取pos信息
     */
    public void getPosInfo() {
        // When the package is not installed, this method starts no request at all.
        if (ActivityUtils.appIsExit(mContext, "com.allinpay.usdk")) {
            List<NameValuePair> list = new ArrayList<>();
            list.add(new BasicNameValuePair("business_id", "900300005"));
            // A full address is passed, so neither BASE_URL nor the stored shop URL is prefixed;
            // the token is still appended.
            doPostAbsolutePath("HTTP://localhost:9801/trans", PosDeviceModel.class, list);
        }
    }

    /**
     * 充值线下支付
     *
     * @param mobile  客户手机号
     * @param orderid 订单id，如果是创建的新用户，为空,
     * @param price   充值金额
     */
    public void getRechargeOffLineSummit(String orderid, String price, String mobile, String sms_message, boolean is_create, String pay_method) {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("price", price));
        list.add(new BasicNameValuePair("wid", MainApplication.getUserId_2()));
        // order_id is added as given, even when it is null.
        list.add(new BasicNameValuePair("order_id", orderid));
        list.add(new BasicNameValuePair("mobile", mobile));   //用户手机号
        list.add(new BasicNameValuePair("pay_method", pay_method));
        // The boolean maps in reverse: is_create false sends 1, and true sends 0.
        if(!is_create){
            list.add(new BasicNameValuePair("is_create", "1"));  //1为新用户
        }else{
            list.add(new BasicNameValuePair("is_create", "0"));  //0为老用户
        }


        list.add(new BasicNameValuePair("sms_message", sms_message));  // 验证码
        list.add(new BasicNameValuePair("shop_id", MainApplication.getShopId()));  // 店铺id
        doPost(HttpConstants.URL_GET_RECHARGE_OFF_LINE_SUMMIT, RechargeSuccessModel.class, list);
    }

    /**
     * 会员充值,生成二维码
     */
    public void generateRechargePay(String orderid, String price, String mobile, String sms_message, boolean is_create, String pay_method) {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("order_id", orderid));
        list.add(new BasicNameValuePair("price", price));
        list.add(new BasicNameValuePair("wid", MainApplication.getUserId_2()));
        list.add(new BasicNameValuePair("mobile", mobile));   //用户手机号
        list.add(new BasicNameValuePair("pay_method", pay_method));
        // Same mapping as the offline recharge: false sends 1, and true sends 0.
        if(!is_create){
            list.add(new BasicNameValuePair("is_create", "1"));  //1为新用户
        }else{
            list.add(new BasicNameValuePair("is_create", "0"));  //0为老用户
        }


        list.add(new BasicNameValuePair("sms_message", sms_message));  // 验证码
        list.add(new BasicNameValuePair("shop_id", MainApplication.getShopId()));  // 店铺id
        doPost(HttpConstants.URL_GET_RECHARGE_PAY, PayByCode.class, list);
    }

    /**
     * 会员充值，镭射
     *
     * @param mobile        用户手机号
     * @param orderid       服务端生成的订单id
     * @param price         充值的金额
     * @param cameraAuthNum 扫码得到的授权码
     */
    public void generateRechargeScanPay(String orderid, String price, String mobile, String sms_message, boolean is_create, String pay_method, String cameraAuthNum) {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("price", price));
        list.add(new BasicNameValuePair("order_id", orderid));
        list.add(new BasicNameValuePair("wid", MainApplication.getUserId_2()));
        list.add(new BasicNameValuePair("mobile", mobile));   //用户手机号
        list.add(new BasicNameValuePair("pay_method", pay_method));
        // Same is_create mapping; this variant adds the scanned auth_code before shop_id.
        if(!is_create){
            list.add(new BasicNameValuePair("is_create", "1"));  //1为新用户
        }else{
            list.add(new BasicNameValuePair("is_create", "0"));  //0为老用户
        }
        list.add(new BasicNameValuePair("sms_message", sms_message));  // 验证码
        list.add(new BasicNameValuePair("auth_code", cameraAuthNum));   // 授权码
        list.add(new BasicNameValuePair("shop_id", MainApplication.getShopId()));  // 店铺id
        doPost(HttpConstants.URL_GET_RECHARGE_SCANPAY, PayByCamera.class, list);
    }

    /**
     * 生成收银宝
     */
    public void createOrderShouYinBao(TreeMap<String, String> map) {

        List<NameValuePair> list = new ArrayList<>();
        JSONObject mJSONObject = new JSONObject();
        // TreeMap yields its keys in ascending order. If JSONObject.put throws, the trace is
        // printed, that entry is left out of msg, and the loop goes on.
        for (String key : map.keySet()) {
            try {

                mJSONObject.put(key, map.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The whole map travels as one JSON string in the single msg field.
        list.add(new BasicNameValuePair("msg", mJSONObject.toString()));
        // The path is written inline rather than taken from HttpConstants, and it goes through
        // doPost, so a stored local shop URL applies.
        doPost("/waiter/rechargepay/pospay", UsdkPaOrder.class, list);

    }

    /**
     * 获取列表
     */
    public void getList(int cardType){

        List<NameValuePair> list=new ArrayList<>();
        // cardType is sent as decimal text under number; for example, 3 becomes "3".
        list.add(new BasicNameValuePair(  "number", String.valueOf(cardType)));
        // BASE_URL is prefixed here and the request is sent with doPostAbsolutePath, so these
        // card-holder calls ignore a stored local shop URL and read BASE_URL at call time.
        doPostAbsolutePath(  HttpConstants.BASE_URL+"/payclient/allinpayyun/payer/getList",MemberModel.class,list);

    }

    /**
     * 获取验证码
     */
    public  void getPhoneCode(String shopId,String mobile,String custid,String name ,String card_num){
        List<NameValuePair> list=new ArrayList<>();
        list.add(new BasicNameValuePair("shop_id", shopId));
        list.add(new BasicNameValuePair("phone", mobile));
        list.add(new BasicNameValuePair("custid",custid));
        list.add(new BasicNameValuePair("name",name));
        list.add(new BasicNameValuePair("card_num",card_num));

        // Sends the same five fields as toBind, without code, and parses the reply as a String.
        doPostAbsolutePath(HttpConstants.BASE_URL+ "/payclient/allinpayyun/payer/getPhoneCode",String.class,list);
    }

    /**
     * 支付绑定接口
     * @param shopId    店铺id
     * @param mobile    用户手机号
     * @param custid    生成的custid
     * @param name      用户名字
     * @param code      验证码
     */
    public  void toBind(String shopId,String mobile,String custid,String name,String card_num,String code){
        List<NameValuePair> list=new ArrayList<>();
        list.add(new BasicNameValuePair("shop_id", shopId));
        list.add(new BasicNameValuePair("phone", mobile));
        list.add(new BasicNameValuePair("custid",custid));
        list.add(new BasicNameValuePair("name",name));
        list.add(new BasicNameValuePair("code",code));
        list.add(new BasicNameValuePair("card_num",card_num));
        // Adds the verification code to the five fields that getPhoneCode sends, posting under the
        // same BASE_URL-based /payclient path group.
        doPostAbsolutePath(HttpConstants.BASE_URL+"/payclient/allinpayyun/payer/toBind",String.class,list);
    }

}
