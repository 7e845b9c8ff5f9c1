package com.landatia.library.constants;

/**
 * 基础库的全局开关
 */
public class BaseConstants {

    /** 是否为正式环境 **/
    public static boolean PRODUCTION_MODEL = true;

    /**
     * 下一次请求需要长时间等待(如扫码支付)。Server 读取后按长超时发出请求并复位为 false。
     */
    public static boolean wait_type_long = false;
}
