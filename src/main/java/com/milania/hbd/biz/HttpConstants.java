/*
 * Collects the server paths used by the request classes. Each path starts with a slash so it can
 * be appended to a base address with no trailing slash, as doPost does with BASE_URL or the stored
 * local shop URL. Most paths sit under /waiter; the rest belong to other server areas such as
 * /api/v1, /v_3_app, /v_4_app, /payclient and /boss/h5. Two page addresses are built from
 * BASE_URL.
 */
package com.milania.hbd.biz;

public class HttpConstants {

    /**
     * Not final, so it can be reassigned at run time, and the request helpers read it on every
     * call, so a new value reaches later requests.
     */
    public static String BASE_URL = "http://www.service.example";

    /**
     * A second host kept apart from BASE_URL; the request helpers build their URLs from BASE_URL,
     * not from this one.
     */
    public static final String BASE_URL_API = "http://api.service.example";//正式地址
    public static final String URL_UPLOAD_USERINFO = "/waiter/version/versioninfo";// 获取用户信息接口 仅在版本更新调用
    public static final String URL_VERSION_CHECK = "/waiter/version/newwaiter";// 检测版本更新的接口
    public static final String URL_GENERATE_ORDER = "/waiter/order/place";// 生成
    public static final String URL_ORDER_LIST = "/waiter/order/list";// 订单管理
    public static final String URL_ORDER_CHANGE = "/waiter/order/changeState";//确认订单
    public static final String URL_ORDER_RECEIVE = "/waiter/order/orderReceiveRemind"; //提醒接单
    public static final String URL_ORDER_META = "/waiter/order/meta";
    public static final String URL_ORDER_NUMBER = "/waiter/order/updateNumber";
    public static final String URL_CHANGE_PASSWORD = "/waiter/index/modifiyPassword";
    public static final String URL_SELFHELP_ORDER = "/waiter/order/content";// 订单 详情
    public static final String URL_ORDER_TWO_DIMENSION = "/waiter/order/getorderqrcode";// 订单详情内的二维码，仅用于扫描
    public static final String URL_RESETPWD = "/waiter/index/reSetPwd";
    public static final String URL_LOGIN = "/waiter/index/login";
    public static final String URL_LOGOUT = "/waiter/index/logout";
    public static final String URL_UPDATE_LOCATION = "/waiter/index/setWaiterPowerSort";
    public static final String URL_STATISTICAL_COUNT = "/waiter/order/count";
    public static final String URL_CHANGE_ORDER = "/waiter/order/changeOrderContent";
    public static final String URL_SHOP_TABLE_LIST = "/waiter/Table/getshoptablelist";
    public static final String URL_RESET_TABLE = "/waiter/Table/clearShopTablet";
    public static final String URL_ROTARY_TABLES = "/waiter/table/orderChangeTable";
    public static final String URL_CLEARSHOPTABLE = "/waiter/table/clearShopTable";
    public static final String URL_TABLE_INFO = "/waiter/table/getTableInfo";
    public static final String URL_PRINTER_ORDER_SET = "/v_3_app/print/printOrderSet";
    public static final String URL_PRINTER_ORDER_NET = "/v_3_app/print/printOrderNet";
    public static final String URL_PRINTORDER = "/waiter//public/printOrderPrepare"; // 设置打印接口， 添加打印机的时候接口
    public static final String URL_PRINT_ORDER_AGAIN = "/waiter/public/printOrderAgain";// 重新打印的接口
    public static final String URL_WAITERORDER_LIST = "/waiter/order/waiterOrderList";
    public static final String URL_SETTLEMENT = "/waiter/order/waiterOrderSettlementV2";
    public static final String URL_CANCELORDER = "/waiter/order/cancelOrder";

    public static final String URL_ADD_DEVIES_ID = "/waiter/index/addJPushInfo"; // 设置极光推送id
    /**
     * These two live under /api/v1, but the enterprise queries in InvoiceBiz post to
     * URL_GET_FUZZY_QUERY_TITLE and URL_GET_PRECISION_QUERY_TITLE instead.
     */
    public static final String URL_GET_QUERY_ENTERPRISES = "/api/v1/fuzzy-query-enterprises";// 获取模糊查询公司
    public static final String URL_GET_PRECISION_QUERY_ENTERPRISES = "/api/v1/precision-query-enterprises";// 获取高精度查询公司
    public static final String URL_GET_NEW_ORDERINFO = "/waiter/order/getNewOrderInfo";//添加商品获取新添加商品详情
    public static final String URL_GET_ALL_FOOD = "/waiter/food/getFoodList";
    public static final String URL_GET_FOOD_LIST = "/waiter/shop/getShopFoodList";//开台页面扫描仓库
    public static final String URL_GET_WAITERORINFO = "/waiter/order/waiterOrderInfo";//已点订单单个
    public static final String URL_UPDATE_FOOD_INVENTORY = "/waiter/food/changeFoodNum";//修改商品库存
    public static final String URL_UPDATE_FOOD_STATUS = "/waiter/food/changeFood";//修改商品状态
    /**
     * InvoiceBiz.getWaiterPushInvoice posts the invoice title fields here and parses the reply as
     * a Boolean.
     */
    public static final String URL_GET_WAITER_PUAHS_INVOICE = "/waiter/invoice/waiterPushInvoice";//获取专票明细主体信息
    /**
     * InvoiceBiz.getAppToken posts here with no pairs of its own, so only the token is sent.
     */
    public static final String URL_GET_APP_TOKEN = "/waiter/invoice/getAppToken";// 根据商家id获取app_id进行赋值
    public static final String URL_PRINT_ALL_PRINTER = "/waiter/shop/checkFullPrinter";//检测三方接口，是否可以打印
    public static final String URL_GET_CHECK_ORDERINFO = "/waiter/order/getCheckOrderInfo";
    /**
     * MemberBiz.checkMemberInfo sends phone and shop_id here and expects a MemberModel.
     */
    public static final String URL_GET_CHECK_MEMBER_INFO = "/waiter/Member/checkMemberInfo";// 获取会员信息
    /**
     * MemberBiz.sendMessage posts only the mobile number here.
     */
    public static final String URL_GET_SEND_MESSAGE = "/waiter/member/sendMessage";// 发送验证码
    public static final String URL_GET_SHOPBOOKORDERINFO = "/waiter/order/getShopBookOrderInfo";// 获取预约订单信息
    public static final String URL_GET_SHOPVIPINFO = "/waiter/shop/getShopVipInfoV3";
    public static final String URL_GET_SHOP_PAY_METHOD = "/waiter/shop/getShopPaymehtod";
    /**
     * Used by InvoiceBiz.getPrecisionQueryEnterprises, which expects a single InvoiceRow back.
     */
    public static final String URL_GET_PRECISION_QUERY_TITLE = "/waiter/invoice/precisionQueryTitle";// 根据识别码获取抬头信息
    /**
     * MemberBiz.getRechargePayWays posts here, sending device=pos on POS hardware.
     */
    public static final String URL_GET_RECHARGE_PAY_METHOD = "/waiter/rechargepay/getRechargePaymehtod";//获取会员充值支付方式
    public static final String URL_SET_TABLES_OPEN_CLOSE = "/waiter/table/setTableState";// 设置开台，开台
    public static final String URL_OPEN_CASH_BOX = "/shop/index/openCashbox";// 调用仙蒂设备的开钱箱
    public static final String URL_GET_SUBMITCHECKOUT = "/waiter/order/submitCheckout";//提交账单
    public static final String URL_GET_VERIFICATIONO_RDER_INFOR = "/waiter/Verificationorder/VerificationOrderInfo";//获取核销订单详情
    public static final String URL_GET_VERIFICATION_ORDER = "/waiter/Verificationorder/VerificationOrder";//核销订单
    public static final String URL_REFUNDORDER = "/waiter/Order/orderRefund";//核销订单退货
    public static final String URL_CONFIRMSTATEORDER = "/waiter/order/confirmStateOrder";//提交订单状态
    public static final String URL_COMPLETEORDER = "/waiter/order/completeOrder";//完成订单
    public static final String URL_ORDER_CHECK_LIST = "/waiter/order/getCheckOrderList";//获取结账单订单
    /**
     * The /waiter/pay group covers QR payment, scanner payment, cancelling and polling the payment
     * state. The /waiter/rechargepay group below mirrors it for member recharges.
     */
    public static final String URL_GET_PAY_QCODE = "/waiter/pay/pay";//获取二维码付款
    public static final String URL_GET_PAY_CAMERA = "/waiter/pay/scanpay";//获取镭射相机付款


    public static final String URL_GET_PAY_CANCEL = "/waiter/pay/cancel";//二维码相机付款取消订单
    public static final String URL_QUERY_ORDER_PAY_STATE = "/waiter/pay/queryPay";//查询支付状态
    /**
     * This path lives under /payclient rather than /waiter. MemberBiz builds its other /payclient
     * paths inline from BASE_URL instead of keeping them here.
     */
    public static final String URL_GET_POS_PAY_CANCEL = "/payclient/sanxiapay/facepay/refundPos";//pos款退款


    /**
     * MemberBiz.generateRechargePay and generateRechargeScanPay post to these two paths and expect
     * PayByCode and PayByCamera replies.
     */
    public static final String URL_GET_RECHARGE_PAY = "/waiter/rechargepay/pay";//获取充值二维码付款
    public static final String URL_GET_RECHARGE_SCANPAY = "/waiter/rechargepay/scanpay";//获取充值镭射相机付款

    /**
     * Target of MemberBiz.getRechargeOffLineSummit, which parses the reply as a
     * RechargeSuccessModel.
     */
    public static final String URL_GET_RECHARGE_OFF_LINE_SUMMIT = "/waiter/rechargepay/waiterRechargeOrderSettlement";//获取充值线下付款
    /**
     * InvoiceBiz.getShopQrcode sends shop_id here and reads the reply as a String.
     */
    public static final String URL_GET_SHOP_QRCODE = "/waiter/invoice/getShopQrcode";

    /**
     * Target of InvoiceBiz.getQueryEnterprises, which parses the reply as an InvoiceRowSet array.
     */
    public static final String URL_GET_FUZZY_QUERY_TITLE = "/waiter/invoice/fuzzyQueryTitle";// 获取模糊查询抬头信息
    public static final String URL_VALIDATE = "/common/service/validator";
    public static final String URL_SHOP_PRODUCT_LIST = "/waiter/shop/dataList";// 商品更新分类的拉取
    public static final String URL_SYNC_CHECK = "/waiter/shop/checkFoodList"; // 商品数量的同步校验的接口
    //打印记录和退单原因
    public static final String URL_ACCOUNT_REMARK = "/waiter/food/getAccountRemark";
    //商品菜单中的菜品备注模块
    public static final String URL_WAITER_FOOD_GETFOODREMARK = "/waiter/food/getFoodRemark";
    public static final String URL_WAITER_GENERATE_ORDER = "/waiter/order/addShopOrderV2";// 服务端获取订单

    // h5 主企业版
    public static final String HTML_MAIN_OFFICE = "/boss/h5/chainindex";
    //h5 分店的Url
    public static final String HTML_BRANCH_OFFICE = "/boss/h5/indexNumber";

    public static final String GETSHOP_LAN_URL = "/v_4_app/lan/getshoplanurl";// 获取店铺的局域网地址


    public static final String URL_OPINION_SET = "/app/opinion/set";// 意见收集


    /**
     * Both are used by CallBiz: the list reply is parsed as CallService[], and the state update as
     * Boolean.
     */
    public static final String URL_CALL_WAITER_MESSAGE = "/waiter/calling/callingMessageList"; // 呼叫消息列表
    public static final String URL_DEAL_CALL_WAITER_MESSAGE = "/waiter/calling/updateCallingState"; // 处理呼叫消息


    /**
     * Built once, when the class is initialised, from BASE_URL's value at that moment; reassigning
     * BASE_URL later does not change these two.
     */
    public static final String USER_PROC_URL = BASE_URL + "/h5/waiter-fuwu.html";// 用户协议
    public static final String USER_PERSONAL_POLICE = BASE_URL + "/h5/waiter-yinsi.html";// 隐私政策


}
