/*
 * Gathers application-wide values in one place: three debug switches, integer codes for broadcast
 * intents, push types and request results, short string names for user, shop, invoice, device and
 * screen settings and for intent extras, a download location, and three display modes. Members
 * marked final are fixed, while the many non-final static Strings and PAGE_SIZE can be reassigned
 * at run time, and every later reader then sees the new value. The class holds no logic, only
 * these fields.
 */
package com.milania.hbd.constant;

public class Constants {


    /**
     * 是否为正式环境
     */
    public static final Boolean PRODUCTION_MODEL = true;

    /**
     * These switches, like PRODUCTION_MODEL above, are boxed Boolean objects rather than
     * compile-time constants, so each read unboxes the value; all three are currently true.
     */
    public static final Boolean DEBUG_MODEL = true;

    /**********写测试数据************/
    public static final Boolean DEBUG_TEST_DATA = true;

    public static final int BROADCAST_TAG = 0x5817;

    public static final String BROADCASE_ADDRESS = ".broadcast";
    public static final String BROADCASE_INTENT = "intent";
    public static final String BROADCASE_ROTATION_INTENT = "data";

    /**
     * In decimal these are 701, 702 and 703; with 704, 705 and 707 written in hex further down and
     * 708 written in decimal below, no two of these codes share a value.
     */
    public static final int BROADCASE_INTENT_HTTP=0x2bd;
    public static final int BROADCASE_INTENT_PUSH=0x2be;
    public static final int BROADCASE_INTENT_EXIT=0x2bf;

    /**
     * Given in decimal unlike its neighbours; 708 is 0x2c4, directly after the hex codes 0x2bd to
     * 0x2c3.
     */
    public static final int BROADCASE_INTENT_UPDATE_DATA = 708;

    /**
     * 请求返回码：无效
     */
    public final static int HTTP_REQUEST_RESPONSE_CODE_INVALID = 0x1f5;
    /**
     * Not final, so this page length of 20 can be changed at run time for every caller that reads
     * it afterwards.
     */
    public static int PAGE_SIZE= 20;

    public static String IS_PRINTER_PROXY_SHOP = "isPrinterProxyShop";

    public static String IS_PRINTER_PROXY = "isPrinterProxy";

    public static String SHOP_TITLE_NAME = "shopTitleName";

    public static String SHOP_POWER_SORT = "shopPowerSort";

    /**
     * 订单菜品推送类型
     */
    public static final int ORDER_DETAILS_PUSH = 0x2c3;

    /**
     * 订单修改推送类型
     */
    public static final int ORDER_DETAILS_CHANGE = 0x2c1;

    /**
     * 订单修改新的推送类型
     */
    public static final int BROADCASE_INTENT_CHANGE_ORDER = 0x2c0;



    public static String SYS_VERSION = "sys_version";

    public static String CHECK_AND_CLEAR = "checkandclear";

    public static String ANDROID_ID = "android_id";

    public static String IGNORE_VERSION_CODE = "ignore_version_code";

    public static String IS_FIRST = "isFirst";  // 是否为首次登录

    public static String IS_BACK = "isBack";

    public static String IS_BLUETOOTH = "isBluetooth";

    public static String PRINT_URL = "print_url";

    public static String IS_FOREGROUND = "is_foreground";

    public static String IS_OPEN_INVOICE = "isOpenInvoice";

    public static String INVOICE_VALIDITY = "invoiceValidity";

    public static String IS_OPEN_INVOICE_SHOP = "isOpenInvoiceShop";

    public static String SHOP_INVOICE_CODE = "shopInvoiceCode";

    public static String WIDTH = "width";

    public static String HEIGHT = "height";

    public static String DENSITY = "density";

    public static final String ACTIVITY_ORDER_PAY_BILL_DETAIL = "order_pay_bill_detail"; // 订单支付外带，开发票传入订单信息

    public static String NETWORK_MODE = "network_mode";  // 网络

    public static String AUTO_SHARE = "auto_share";  // 是否自动分帐

    public static String USER_ID = "user_id";  // 用户id

    public static String LOGIN_TIME = "login_time";  // 上次登录时间

    public static String POWER = "power";  // 用户权限

    public static String USER_NAME = "user_name";  // 用户名

    public static String PASSWORD = "psd";

    public static String TOKEN = "token";  // token

    public static String MOBILE = "mobile";  // 电话号码

    public static String SHOP_ID = "shop_id";  // 商店id

    public static String SHOP_URL = "shop_url";

    public static String SYNC_MD5 = "sync_md5";  // 同步md5

    public static String IS_BEEP_NOTICE = "isBeepNotice";

    public static String REQUESTE_DURING_TIME = "request_during_time";

    /**
     * The path starts and ends with a slash, so appending DOWNLOAD_VERSION_SAVE_FILENAME gives
     * /com.bus.android/download/bus.apk without an extra separator.
     */
    public static final String DOWNLOAD_VERSION_SAVE_FILEPATH = "/com.bus.android/download/";//下载时保存路径

    public static final String DOWNLOAD_VERSION_SAVE_FILENAME = "bus.apk";//下载时保存的文件名

    public static String DEVICE_ID = "device_id"; // 设备ID

    public static String CLIENT_ID = "client_id";

    public static String PAY_ORDER = "pay_order"; // 支付订单号

    public static String LOCAL_SHOP_URL = "local_shop_url";

    public static final String ACTIVITY_VERIFICATION_CODE_FROM = "verification_code_from";

    public static final String ACTIVITY_ORDER_PAY_DETAIL = "order_pay_detail"; //订单支付传入订单号

    public static final String ACTIVITY_ORDER_PAY_DETAIL_FROM = "order_pay_detail_from"; //订单支付中的返回键

    public final static String INTENT_KEY_TABLE = "table";

    /**
     * Three distinct values 0, 1 and 2; any comparison of a mode against them relies on them
     * staying different.
     */
    public static final int MODE_AUTO = 0;
    public static final int MODE_PIC = 1;
    public static final int MODE_TXT = 2;

    /**
     * 后台生成订单标志码
     */
    public static String GENERATE_ORDER_SIGN = "000000020004";

    /**
     * 生成验证码规则
     */
    public static String VALIDATE_RULES = "validate";



}
