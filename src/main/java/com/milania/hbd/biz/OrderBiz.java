/*
 * Builds the form parameters for the waiter and cashier app's order, printing, settlement and
 * payment requests, and hands each set to the inherited doPost with an endpoint path and the class
 * the response is parsed into. Each request method creates a fresh list of name-value pairs, fills
 * it from its arguments and from session values read through MainApplication and the inherited
 * config, and ends in a doPost call. No fields are kept between calls. Optional fields are omitted
 * when their value is null or empty. Settlement and pay requests fold pay-method and activity
 * lists into JSON array strings, and the pospay requests wrap a whole TreeMap as one JSON object
 * under "msg".
 */
package com.milania.hbd.biz;

import android.content.Context;
import android.text.TextUtils;

import com.milania.hbd.app.MainApplication;
import com.milania.hbd.model.AccountRemark;
import com.milania.hbd.model.CancelOrderModle;
import com.milania.hbd.model.MetaResponnse;
import com.milania.hbd.model.Order;
import com.milania.hbd.model.OrderDetailResponse;
import com.milania.hbd.model.OrderList;
import com.milania.hbd.model.OrderPayBillDetail;
import com.milania.hbd.model.OrderTableDetail;
import com.milania.hbd.model.OrderTakeAddToDetail;
import com.milania.hbd.model.OrderToShopDetail;
import com.milania.hbd.model.OrderWaiterDetail;
import com.milania.hbd.model.PayByCode;
import com.milania.hbd.model.PayInfo;
import com.milania.hbd.model.PayMethod;
import com.milania.hbd.model.PrintOrderNet;
import com.milania.hbd.model.QueryStateModel;
import com.milania.hbd.model.Receipt;
import com.milania.hbd.model.SanxiaModel;
import com.milania.hbd.model.StatisticsListResp;
import com.milania.hbd.model.TwoDimensionCode;
import com.milania.hbd.model.UsdkPaOrder;
import com.milania.hbd.util.DeviceUtils;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class declares no fields of its own, so one instance can issue several requests in turn,
 * each using the context and listener held by HttpBizBase.
 */
public class OrderBiz extends HttpBizBase {

    public OrderBiz(Context context) {
        super(context);
    }

    /**
     * Creates the object and sets the listener before any request method can run, so a request
     * started on the returned object already has a listener in place.
     */
    public static OrderBiz getNewBiz(Context context, OnHttpListener listener) {
        OrderBiz builder = new OrderBiz(context);
        builder.setHttpListener(listener);
        return builder;
    }

    /**
     * The two flags select the rule for sending waiter_id. With isPrinterProxy true, waiter_id is
     * sent only when config.getPrinterProxyShop() is false, and isMyShop is ignored. With
     * isPrinterProxy false, waiter_id is sent only when isMyShop is false. For example, (true,
     * true) with getPrinterProxyShop() false still sends waiter_id.
     */
    public void getProxyPrint(boolean isMyShop, boolean isPrinterProxy) {
        List<NameValuePair> params = new ArrayList<>();
        if (isPrinterProxy) {
            if (!config.getPrinterProxyShop()) {
                params.add(new BasicNameValuePair("waiter_id", config.getUserId()));
            }
        } else {
            if (!isMyShop)
                params.add(new BasicNameValuePair("waiter_id", config.getUserId()));
        }
        // The null test is made on MainApplication.getShopId(), but the value sent comes from
        // config.getShopId().
        if (MainApplication.getShopId() != null)
            params.add(new BasicNameValuePair("shop_id", config.getShopId()));
        // print_token is always the config device id, and the response is parsed as an array of
        // PrintOrderNet.
        params.add(new BasicNameValuePair("print_token", config.getDeviceId()));
        doPost("/v_3_app/print/printOrderNet", PrintOrderNet[].class, params);
    }


    /**
     * 修改代理打印状态
     *
     * @param print_id     打印列表ID
     * @param print_status 打印状态
     */
    public void PrintOrderSet(String print_id, String print_status) {
        List<NameValuePair> params = new ArrayList<>();
        // Both values are sent as given, including null. The server's reply is parsed as a
        // Boolean.
        params.add(new BasicNameValuePair("print_id", print_id));
        params.add(new BasicNameValuePair("print_status", print_status));
        doPost("/v_3_app/print/printOrderSet", Boolean.class, params);
    }

    /**
     * 订单详情
     */
    public void getOrderDetail(String order_id) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("order_id", order_id));
        doPost("/waiter/order/content", OrderDetailResponse.class, params);
    }

    /**
     * @param order_id 获取订单详情外卖加单
     */
    public void getOrderTakeoutAddtoShopDetail(String order_id) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("order_id", order_id));
        // As in most methods here, wid is attached only when the session value from getUserId_2()
        // is non-null, so the request still goes out without it.
        if (MainApplication.getUserId_2() != null)
            params.add(new BasicNameValuePair("wid", MainApplication.getUserId_2()));
        // This uses the same endpoint and parameters as getOrderToShopDetail. The only difference
        // is that the reply is parsed into OrderTakeAddToDetail.
        doPost("/waiter/order/getNewOrderInfo", OrderTakeAddToDetail.class, params);
    }

    /**
     * @param order_id 获取订单详情外卖转堂食
     */
    public void getOrderToShopDetail(String order_id) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("order_id", order_id));
        if (MainApplication.getUserId_2() != null)
            params.add(new BasicNameValuePair("wid", MainApplication.getUserId_2()));
        // This is the counterpart of getOrderTakeoutAddtoShopDetail on the same endpoint, with the
        // reply parsed into OrderToShopDetail instead.
        doPost("/waiter/order/getNewOrderInfo", OrderToShopDetail.class, params);
    }

    /**
     * 获取订单详情二维码
     */
    public void getOrderTwoDimension(String order_id) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("order_id", order_id));
        doPost("/waiter/order/getorderqrcode", TwoDimensionCode.class, params);
    }

    /**
     * 获取订单详情桌台
     */
    public void getWaiterDetail(String order_id) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("order_id", order_id));
        doPost("/waiter/order/waiterOrderInfo", OrderWaiterDetail.class, params);
    }

    /**
     * 获取订单详情埋单
     */
    public void getOrderPayBillDetail(String order_id) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("order_id", order_id));
        if (MainApplication.getUserId_2() != null)
            params.add(new BasicNameValuePair("wid", MainApplication.getUserId_2()));
        doPost("/waiter/order/getCheckOrderInfo", OrderPayBillDetail.class, params);
    }

    /**
     * 餐台预订的详情
     */
    public void getTableDetail(String order_id) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("order_id", order_id));
        if (MainApplication.getUserId_2() != null)
            params.add(new BasicNameValuePair("wid", MainApplication.getUserId_2()));
        doPost("/waiter/order/getShopBookOrderInfo", OrderTableDetail.class, params);
    }

    /**
     * 取消订单
     */
    public void cancelOrder(String order_id, String cancel_reason, String confirmAddOrder) {
        // This overload also sends cancel_reason. Unlike confirm_add_order, the reason is always
        // added, even when it is null or empty.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("order_id", order_id));
        params.add(new BasicNameValuePair("cancel_reason", cancel_reason));
        if (MainApplication.getUserId_2() != null)
            params.add(new BasicNameValuePair("wid", MainApplication.getUserId_2()));
        // confirm_add_order is added only for a non-empty value. A null or "" argument leaves the
        // field out entirely.
        if (!TextUtils.isEmpty(confirmAddOrder))
            params.add(new BasicNameValuePair("confirm_add_order", confirmAddOrder));
        doPost("/waiter/order/cancelOrder", CancelOrderModle.class, params);
    }

    /**
     * 订单退单/退款
     */
    public void orderRefund(String order_id, String type, String refund_reason, String refund_price) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("order_id", order_id));
        params.add(new BasicNameValuePair("type", type));
        // refund_price is always sent as passed, while refund_reason below is dropped when it is
        // null or empty.
        params.add(new BasicNameValuePair("refund_price", refund_price));
        if (MainApplication.getUserId_2() != null)
            params.add(new BasicNameValuePair("wid", MainApplication.getUserId_2()));
        if (!TextUtils.isEmpty(refund_reason))
            params.add(new BasicNameValuePair("refund_reason", refund_reason));
        doPost("/waiter/Order/orderRefund", Boolean.class, params);
    }

    /**
     * 取消订单
     */
    public void cancelOrder(String order_id, String confirmAddOrder) {
        // This does the same cancel as the overload above but sends no cancel_reason field at all.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("order_id", order_id));
        if (MainApplication.getUserId_2() != null)
            params.add(new BasicNameValuePair("wid", MainApplication.getUserId_2()));
        if (!TextUtils.isEmpty(confirmAddOrder))
            params.add(new BasicNameValuePair("confirm_add_order", confirmAddOrder));
        doPost("/waiter/order/cancelOrder", CancelOrderModle.class, params);
    }

    public void printOrderAgain( String order_id) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("order_id", order_id));
        doPost("/waiter/public/printOrderAgain", Boolean.class, params);
    }

    /**
     * 此订单是否会被打印
     */
    public void checkFullPrinter(String order_id) {
        List<NameValuePair> params = new ArrayList<>();
        // The shop id comes from the MainApplication session rather than from an argument.
        params.add(new BasicNameValuePair("shop_id", MainApplication.getShopId()));
        params.add(new BasicNameValuePair("order_id", order_id));
        doPost("/waiter/shop/checkFullPrinter", Boolean.class, params);
    }

    /**
     * 确认接单
     */
    public void confirmStateOrder(String order_id, String order_content_ids) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("order_id", order_id));
        if (MainApplication.getUserId_2() != null)
            params.add(new BasicNameValuePair("wid", MainApplication.getUserId_2()));
        // When order_content_ids is null or empty, the request carries only order_id and, if
        // present, wid.
        if (!TextUtils.isEmpty(order_content_ids))
            params.add(new BasicNameValuePair("order_content_ids", order_content_ids));
        doPost("/waiter/order/confirmStateOrder", Boolean.class, params);
    }

    /**
     * 打开钱箱
     */
    public void openCashBox(String shop_id, String type, String order_id) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("shop_id", shop_id));
        if (MainApplication.getUserId_2() != null)
            params.add(new BasicNameValuePair("wid", MainApplication.getUserId_2()));
        // order_id is optional here; shop_id is always sent from the argument.
        if (!TextUtils.isEmpty(order_id))
            params.add(new BasicNameValuePair("order_id", order_id));
        doPost("/shop/index/openCashbox", Boolean.class, params);
    }

    /**
     * 完成订单(人手点击完成)
     */
    public void completeOrder(String order_id) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("order_id", order_id));
        if (MainApplication.getUserId_2() != null)
            params.add(new BasicNameValuePair("wid", MainApplication.getUserId_2()));
        doPost("/waiter/order/completeOrder", Boolean.class, params);
    }

    /**
     * 清台
     */
    public void clearShopTable(String order_id) {
        // This takes the same fields as completeOrder but posts to the table endpoint.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("order_id", order_id));
        if (MainApplication.getUserId_2() != null)
            params.add(new BasicNameValuePair("wid", MainApplication.getUserId_2()));
        doPost("/waiter/table/clearShopTable", Boolean.class, params);
    }

    /**
     * 订单列表
     *
     * @param unconfirmed 是否未确认
     */
    public void getOrderList( String order_number, String keyword, int type, String lastOrderId, String unconfirmed, int page) {
        List<NameValuePair> params = new ArrayList<>();
        // The int type is converted to its decimal text, so a type of 2 is sent as "2".
        params.add(new BasicNameValuePair("type", String.valueOf(type)));
        // Unlike most methods, wid and shop_id are added without a null check.
        params.add(new BasicNameValuePair("wid", MainApplication.getUserId_2()));
        params.add(new BasicNameValuePair("shop_id", MainApplication.getShopId()));
        // String.valueOf on a String argument returns the string itself, or the text "null" when
        // it is null. That text is what the server then receives for lastOrderId.
        params.add(new BasicNameValuePair("lastOrderId", String.valueOf(lastOrderId)));
        params.add(new BasicNameValuePair("unconfirmed", unconfirmed));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        // The page size is fixed at 10 here and in the other list requests.
        params.add(new BasicNameValuePair("pageCount", "10"));
        doPost("/waiter/order/list", OrderList.class, params);
    }

    /**
     * 线下下单
     */
    public void waiterOrderList( String keyword, String order_status, int page) {
        // This overload adds order_status on top of the history variant below. Both post to the
        // same endpoint and parse an Order array.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        params.add(new BasicNameValuePair("pageCount", String.valueOf(10)));
        params.add(new BasicNameValuePair("order_status", order_status));
        params.add(new BasicNameValuePair("shop_id", MainApplication.getShopId()));
        doPost("/waiter/order/waiterOrderList", Order[].class, params);
    }

    /**
     * 历史订单
     */
    public void waiterOrderList(String keyword, int page) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        params.add(new BasicNameValuePair("pageCount", String.valueOf(10)));
        params.add(new BasicNameValuePair("shop_id", MainApplication.getShopId()));
        // Only page, pageCount and shop_id are sent, so the server decides which orders form the
        // history.
        doPost("/waiter/order/waiterOrderList", Order[].class, params);
    }

    /**
     * 获取埋单列表
     *
     * @param unconfirmed 是否是未付款:1为是
     */
    public void getOrderPayBillList( String order_number, String sort, int page, String unconfirmed) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        params.add(new BasicNameValuePair("pageCount", String.valueOf(10)));
        params.add(new BasicNameValuePair("wid", MainApplication.getUserId_2()));
        params.add(new BasicNameValuePair("shop_id", MainApplication.getShopId()));
        // unconfirmed is sent only when it equals "1". Both "0" and null omit the field rather
        // than sending it.
        if (null != unconfirmed && unconfirmed.equals("1")) {
            params.add(new BasicNameValuePair("unconfirmed", unconfirmed));
        }
        doPost("/waiter/order/getCheckOrderList", OrderList.class, params);
    }

    /**
     * 获取埋单列表(新)
     */
    public void getOrderPayBillList(int page, String unconfirmed, String sort) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        params.add(new BasicNameValuePair("pageCount", String.valueOf(10)));
        params.add(new BasicNameValuePair("wid", MainApplication.getUserId_2()));
        params.add(new BasicNameValuePair("shop_id", MainApplication.getShopId()));
        if (null != unconfirmed && unconfirmed.equals("1")) {
            params.add(new BasicNameValuePair("unconfirmed", unconfirmed));
        }
        // sort is optional. The older overload above never sends it.
        if (!TextUtils.isEmpty(sort)) {
            params.add(new BasicNameValuePair("sort", sort));
        }
        doPost("/waiter/order/getCheckOrderList", OrderList.class, params);
    }

    public void changeState(String order_id, int state) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("order_id", order_id));
        // The state is sent as decimal text; for example, 3 is sent as "3".
        params.add(new BasicNameValuePair("state", String.valueOf(state)));
        doPost("/waiter/order/changeState", Boolean.class, params);
    }

    /**
     * @param time_type 时间类型
     */
    public void getStatisticsList(String time, int time_type, int last_id) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("time_type", String.valueOf(time_type)));
        // An empty time string leaves the field out, so only time_type is sent.
        if (!Utils.isStringEmpty(time)) {
            params.add(new BasicNameValuePair("time", time));
        }
        // A last_id of 0 means no cursor, so the field is left out. Any other value is sent as
        // text, for example 57 becomes "57".
        if (last_id != 0)
            params.add(new BasicNameValuePair("last_id", String.valueOf(last_id)));
        doPost("/waiter/order/count", StatisticsListResp.class, params);
    }

    public void getMeta() {
        List<NameValuePair> params = new ArrayList<>();
        // Both wid and shop_id are optional, so the request may go out with no parameters.
        if (MainApplication.getUserId_2() != null)
            params.add(new BasicNameValuePair("wid", MainApplication.getUserId_2()));
        if (MainApplication.getShopId() != null)
            params.add(new BasicNameValuePair("shop_id", MainApplication.getShopId()));
        doPost("/waiter/order/updateNumber", MetaResponnse.class, params);
    }

    /**
     * 打印
     */
    public void getPrint() {
        List<NameValuePair> params = new ArrayList<>();
        // The path is not fixed. It is the print_url of the current session user, so getUser_2()
        // must return a user before this is called. The body is empty.
        doPost(MainApplication.getUser_2().getPrint_url(), Receipt[].class, params);
    }

    /**
     * 订单已上齐接口
     */
    public void orderReceiveRemind(String order_id, String order_content_ids) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("order_id", order_id));
        if (MainApplication.getUserId_2() != null)
            params.add(new BasicNameValuePair("wid", MainApplication.getUserId_2()));
        // The endpoint name suggests a serving reminder, but when order_content_ids is empty only
        // order_id and wid are sent.
        if (!TextUtils.isEmpty(order_content_ids))
            params.add(new BasicNameValuePair("order_content_ids", order_content_ids));
        doPost("/waiter/order/orderReceiveRemind", Boolean.class, params);
    }

    /**
     * @param order_id 获取订单内用户信息和抵用券
     */
    public void getShopVipInfo(String order_id) {
        List<NameValuePair> params = new ArrayList<>();

        // The device field is set to "pos" only on devices that DeviceUtils reports as POS, and is
        // omitted otherwise.
        if (DeviceUtils.isPosDevice()) {
            params.add(new BasicNameValuePair("device", "pos"));
        }
        params.add(new BasicNameValuePair("order_id", order_id));
        if (MainApplication.getUserId_2() != null)
            params.add(new BasicNameValuePair("wid", MainApplication.getUserId_2()));
        doPost("/waiter/shop/getShopVipInfoV3", PayInfo.class, params);
    }

    /**
     * 提交结账单
     */
    public void getSubmitCheckout(String order_id, String status) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("order_id", order_id));
        if (MainApplication.getUserId_2() != null)
            params.add(new BasicNameValuePair("wid", MainApplication.getUserId_2()));
        // status is always added, after the optional wid.
        params.add(new BasicNameValuePair("status", status));
        doPost("/waiter/order/submitCheckout", Boolean.class, params);
    }

    /**
     * 订单结算
     */
    public void orderSettlement(String order_id, String pay_method, String discount,
                                String vouchers, String vouchers_max_number, String float_payable, String float_payable_remark,
                                String tag_remark, String user_remark, String status) {
        // This is the single-method settlement. pay_method and every amount and remark field are
        // sent as plain values, including null or empty ones. orderSettlementMultiple posts to the
        // same endpoint with pay_method as a JSON array instead.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("order_id", order_id));
        params.add(new BasicNameValuePair("pay_method", pay_method));
        params.add(new BasicNameValuePair("discount", discount));
        params.add(new BasicNameValuePair("vouchers", vouchers));//取代价金额
        params.add(new BasicNameValuePair("vouchers_max_number", vouchers_max_number));
        params.add(new BasicNameValuePair("float_payable", float_payable));
        params.add(new BasicNameValuePair("float_payable_remark", float_payable_remark));
        params.add(new BasicNameValuePair("tag_remark", tag_remark));
        params.add(new BasicNameValuePair("user_remark", user_remark));
        params.add(new BasicNameValuePair("status", status));
        if (MainApplication.getUserId_2() != null)
            params.add(new BasicNameValuePair("wid", MainApplication.getUserId_2()));
        doPost("/waiter/order/waiterOrderSettlementV2", Boolean.class, params);
    }

    /**
     * 订单打印结算
     */
    public void printOrderPrepare(String order_id, String pay_method, String discount,
                                  String vouchers, String vouchers_max_number, String float_payable, String float_payable_remark) {
        // This sends the same pricing fields as orderSettlement but without the tag and user
        // remarks or status, and posts to the print-prepare endpoint.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("order_id", order_id));
        params.add(new BasicNameValuePair("pay_method", pay_method));
        params.add(new BasicNameValuePair("discount", discount));
        params.add(new BasicNameValuePair("vouchers", vouchers));//取代价金额
        params.add(new BasicNameValuePair("vouchers_max_number", vouchers_max_number));
        params.add(new BasicNameValuePair("float_payable", float_payable));
        params.add(new BasicNameValuePair("float_payable_remark", float_payable_remark));
        if (MainApplication.getUserId_2() != null)
            params.add(new BasicNameValuePair("wid", MainApplication.getUserId_2()));
        doPost("/waiter//public/printOrderPrepare", Boolean.class, params);
    }

    /**
     * 获取收银设置和记账备注
     */
    public void getAccountRemark() {
        List<NameValuePair> params = new ArrayList<>();
        // shop_id is added only when getUserId_2() is non-null, and its value comes from
        // getShopId(), so a missing user id sends no parameters.
        if (MainApplication.getUserId_2() != null)
            params.add(new BasicNameValuePair("shop_id", MainApplication.getShopId()));
        doPost("/waiter/food/getAccountRemark", AccountRemark.class, params);
    }

    /**
     * 生成订单无需支付直接下单收款的二维码
     */
    public void getWaiterPayQcode(String price, String pay_method_id, String order_id, List<PayInfo.ActivityListBean> activityListBeans, double float_payable,
                                  String float_payable_remark, double neglect_payable) {
        List<NameValuePair> params = new ArrayList<>();
        // waiter_id and shop_id are read directly from MainApplication.user, so a session user
        // must exist before this runs.
        params.add(new BasicNameValuePair("waiter_id", MainApplication.user.getId()));
        params.add(new BasicNameValuePair("shop_id", MainApplication.user.getShop_id()));
        params.add(new BasicNameValuePair("price", String.valueOf(price)));//金额
        if (!TextUtils.isEmpty(order_id))
            params.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
        params.add(new BasicNameValuePair("pay_method", String.valueOf(pay_method_id)));//支付方式id

        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject;
        // Each activity becomes one JSON object holding its id, its payable amount and its item
        // amount. For example, two activities produce a string such as [{...},{...}].
        if (null != activityListBeans && !activityListBeans.isEmpty()) {
            int a = activityListBeans.size();
            for (int i = 0; i < a; i++) {
                PayInfo.ActivityListBean activityListBean = activityListBeans.get(i);
                jsonObject = new JSONObject();
                // If a put throws, the exception is printed and that entry is skipped because the
                // array put comes after the puts. The other activities are still sent.
                try {
                    jsonObject.put("shop_activity_id", activityListBean.shop_activity_id);
                    jsonObject.put("amount_payable", activityListBean.amount_payable);//活动支付的金额
                    jsonObject.put("item_amount", activityListBean.item_amount);//活动支付的金额+合并支付的金额
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A null or empty list sets the array to null.
            jsonArray = null;
        }

        // String.valueOf of a null array yields the text "null", so order_activity is never left
        // out. It carries either a JSON array string or "null".
        params.add(new BasicNameValuePair("order_activity", String.valueOf(jsonArray)));//活动

        // Zero is sent as an empty string rather than "0". Any other value uses Java's
        // double-to-text conversion, for example 2.5 becomes "2.5" and 3 becomes "3.0".
        if (float_payable == 0.0) {
            params.add(new BasicNameValuePair("float_payable", ""));//浮动支付金额 元
        } else {
            params.add(new BasicNameValuePair("float_payable", float_payable + ""));//浮动支付金额 元
        }

        // The same zero-to-empty rule applies here. Since -0.0 == 0.0 is true, negative zero is
        // also sent as "".
        if (neglect_payable == 0.0) {
            params.add(new BasicNameValuePair("neglect_payable", ""));//忽略支付金额 元
        } else {
            params.add(new BasicNameValuePair("neglect_payable", neglect_payable + ""));//忽略支付金额 元
        }

        params.add(new BasicNameValuePair("float_payable_remark", float_payable_remark));//浮动支付备注
        // The reply is parsed into PayByCode, the payment data for this order or amount.
        doPost("/waiter/pay/pay", PayByCode.class, params);

    }

    /**
     * 结算
     */
    public void orderSettlementMultiple(String order_id, String item_amount, List<PayInfo.PayMethodListBean> payMethodListBeans,
                                        List<PayInfo.ActivityListBean> activityListBeans, double float_payable,
                                        String float_payable_remark, double neglect_payable, String neglect_payable_remark,
                                        String tag_remark, String user_remark, String status) {
        List<NameValuePair> params = new ArrayList<>();
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject;
        // Only pay methods whose pay_method_click equals "1" are included. For example, three
        // beans marked "1", "0", "1" give an array of two objects. A non-empty list with none
        // marked sends "[]", and only a null or empty list gives null.
        if (null != payMethodListBeans && !payMethodListBeans.isEmpty()) {
            int a = payMethodListBeans.size();
            if (a != 0) {
                for (int i = 0; i < a; i++) {
                    PayInfo.PayMethodListBean payMethodListBean = payMethodListBeans.get(i);
                    // Every bean needs non-null pay_method_click, and every included bean needs a
                    // non-null pay_method_id, because equals is called on them. A null value
                    // throws NullPointerException.
                    if (payMethodListBean.pay_method_click.equals("1")) {
                        jsonObject = new JSONObject();
                        try {
                            jsonObject.put("pay_method_remark", payMethodListBean.pay_method_remark);
                            jsonObject.put("pay_method_id", payMethodListBean.pay_method_id);
                            // The amount sent for each method comes from payWayAmount and is
                            // stored under item_amount.
                            jsonObject.put("item_amount", payMethodListBean.payWayAmount);
                            // 支付方式 9 还需传手机号和短信内容
                            if (payMethodListBean.pay_method_id.equals("9")) {
                                jsonObject.put("phone", payMethodListBean.phone);
                                jsonObject.put("sms_message", payMethodListBean.sms_message);
                            }
                            jsonArray.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            jsonArray = null;
        }

        JSONArray jsonArray2 = new JSONArray();
        JSONObject jsonObject2;
        // The activity array is built the same way as in getWaiterPayQcode, with one object per
        // activity and a failing entry skipped.
        if (null != activityListBeans && !activityListBeans.isEmpty()) {
            int a = activityListBeans.size();
            if (a != 0) {
                for (int i = 0; i < a; i++) {
                    PayInfo.ActivityListBean activityListBean = activityListBeans.get(i);
                    jsonObject2 = new JSONObject();
                    try {
                        jsonObject2.put("shop_activity_id", activityListBean.shop_activity_id);
                        jsonObject2.put("amount_payable", activityListBean.amount_payable);//活动支付的金额
                        jsonObject2.put("item_amount", activityListBean.item_amount);//活动支付的金额+合并支付的金额
                        jsonArray2.put(jsonObject2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            jsonArray2 = null;
        }

        params.add(new BasicNameValuePair("order_id", order_id));
        params.add(new BasicNameValuePair("item_amount", item_amount));
        // Both arrays go through String.valueOf, so a null array is sent as the text "null" and a
        // filled one as its JSON text.
        params.add(new BasicNameValuePair("pay_method", String.valueOf(jsonArray)));
        params.add(new BasicNameValuePair("order_activity", String.valueOf(jsonArray2)));//活动

        // A float_payable or neglect_payable of zero is sent as "". Non-zero values are sent as
        // text, for example 1.5 becomes "1.5".
        if (float_payable == 0.0) {
            params.add(new BasicNameValuePair("float_payable", ""));//浮动支付金额 元
        } else {
            params.add(new BasicNameValuePair("float_payable", float_payable + ""));//浮动支付金额 元
        }

        if (neglect_payable == 0.0) {
            params.add(new BasicNameValuePair("neglect_payable", ""));//忽略支付金额 元
        } else {
            params.add(new BasicNameValuePair("neglect_payable", neglect_payable + ""));//忽略支付金额 元
        }

        params.add(new BasicNameValuePair("float_payable_remark", float_payable_remark));//浮动支付备注
        // Each remark, tag_remark, user_remark and status is sent as passed, including null or
        // empty values.
        params.add(new BasicNameValuePair("neglect_payable_remark", neglect_payable_remark));//忽略支付备注
        params.add(new BasicNameValuePair("tag_remark", tag_remark));
        params.add(new BasicNameValuePair("user_remark", user_remark));
        params.add(new BasicNameValuePair("status", status));
        if (MainApplication.getUserId_2() != null)
            params.add(new BasicNameValuePair("wid", MainApplication.getUserId_2()));
        // This posts to the same settlement endpoint as orderSettlement, but here pay_method holds
        // the JSON array of selected methods.
        doPost("/waiter/order/waiterOrderSettlementV2", Boolean.class, params);
    }

    /**
     * 用于收银设备
     */
    public void getShopPayMethodPos() {
        // This passes "pos" as the device so the server can return the pay methods for cashier
        // devices.
        getShopPayMethod("pos");
    }

    /**
     * 用于非收银设备
     */
    public void getShopPayMethod() {
        // This passes an empty device string, and the field is still sent as "".
        getShopPayMethod("");
    }


    public void getShopPayMethod(String type) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("shop_id", MainApplication.getShopId()));
        // The device field is always present; its value comes from the type argument.
        params.add(new BasicNameValuePair("device", type));
        doPost("/waiter/shop/getShopPaymehtod", PayMethod[].class, params);
    }

    /**
     * 获取外卖核销订单信息
     */
    public void getVerificationOrderInfo(String code) {
        List<NameValuePair> params = new ArrayList<>();
        // shop_id comes from MainApplication.user, so a session user must exist.
        params.add(new BasicNameValuePair("shop_id", MainApplication.user.getShop_id()));
        // The scanned or entered code is sent under the name order_id.
        params.add(new BasicNameValuePair("order_id", code));
        doPost("/waiter/Verificationorder/VerificationOrderInfo", OrderTableDetail.class, params);
    }


    /**
     * 执行外卖核销任务
     */
    public void getVerificationOrder( String order_id, String table_id) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("order_id", order_id));
        params.add(new BasicNameValuePair("table_id", table_id));
        // waiter_id comes from MainApplication.user, like in getWaiterPayQcode.
        params.add(new BasicNameValuePair("waiter_id", MainApplication.user.getId()));
        doPost("/waiter/Verificationorder/VerificationOrder", Boolean.class, params);
    }


    /**
     * 新增order
     */
    public void createOrder(TreeMap<String, String> params) {
        List<NameValuePair> params_ = new ArrayList<>();
        JSONObject jsonObject = new JSONObject();
        // A TreeMap iterates its keys in ascending order, so keys are added to the JSON object
        // sorted, for example "amount" before "order_no".
        for (String key : params.keySet()) {
            try {
                // org.json removes a key whose value is null, so any map entry with a null value
                // is absent from the sent JSON.
                jsonObject.put(key, params.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The whole map is sent as one JSON string under the single form field msg. No session
        // fields are added.
        params_.add(new BasicNameValuePair("msg", jsonObject.toString()));
        // The reply is parsed into UsdkPaOrder, the same type as in createOrderShouYinBao, which
        // posts to a different pay path.
        doPost("/payclient/allinpayyun/facepay/pospay", UsdkPaOrder.class, params_);
    }

    /**
     * 新增三下乡 order
     */
    public void createSanXiaOrder(TreeMap<String, String> params) {
        List<NameValuePair> params_ = new ArrayList<>();
        JSONObject jsonObject = new JSONObject();
        // This builds the msg JSON from the sorted map in the same way as createOrder.
        for (String key : params.keySet()) {
            try {
                jsonObject.put(key, params.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        params_.add(new BasicNameValuePair("msg", jsonObject.toString()));
        // This uses the sanxiapay path and parses the reply into SanxiaModel.
        doPost("/payclient/sanxiapay/facepay/pospay", SanxiaModel.class, params_);
    }

    /**
     * 新增三下乡 支付回调
     */
    public void submitSanXiaResult( String data) {
        List<NameValuePair> params = new ArrayList<>();
        // The data string is sent as msg exactly as given, without any JSON wrapping. It goes to
        // the pay notify endpoint.
        params.add(new BasicNameValuePair("msg", data));
        doPost("/payclient/sanxiapay/facepay/notify", Boolean.class, params);
    }


    /**
     * 新增三下乡 退款回调
     */
    public void submitSanXiaWithDrawResult( String data) {
        List<NameValuePair> params = new ArrayList<>();
        // The data string is sent unchanged as msg, here to the refund notify endpoint.
        params.add(new BasicNameValuePair("msg", data));
        doPost("/payclient/sanxiapay/facepay/refundNotify", Boolean.class, params);
    }

    /**
     * 新增收银宝order
     */
    public void createOrderShouYinBao(TreeMap<String, String> params) {
        List<NameValuePair> params_ = new ArrayList<>();
        JSONObject jsonObject = new JSONObject();
        // The msg JSON is built from the sorted map in the same way as createOrder.
        for (String key : params.keySet()) {
            try {
                jsonObject.put(key, params.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        params_.add(new BasicNameValuePair("msg", jsonObject.toString()));
        // The allinpay path differs from createOrder's allinpayyun path, but the reply type is the
        // same.
        doPost("/payclient/allinpay/facepay/pospay", UsdkPaOrder.class, params_);
    }


    /**
     * 查询订单支付状态
     */
    public void qureyOrderState(String order_id) {
        List<NameValuePair> params = new ArrayList<>();
        // Only order_id is sent, and the reply is parsed into QueryStateModel with the payment
        // state.
        params.add(new BasicNameValuePair("order_id", order_id));
        doPost("/waiter/pay/queryPay", QueryStateModel.class, params);
    }
}
