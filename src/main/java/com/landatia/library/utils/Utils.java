/*
 * Groups small helpers: toasts sent through the shared ToastUtils instance, null-or-empty checks
 * for strings, arrays, collections and maps, regex checks for mail, phone and digits, and
 * two-decimal price text built from an amount in cents.
 */
package com.landatia.library.utils;

import android.content.Context;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 常用判断与提示
 */
public class Utils {

    private static final Pattern MAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * A "1" followed by exactly ten digits, eleven digits in all.
     */
    private static final Pattern TEL = Pattern.compile("^1\\d{10}$");
    /**
     * At least one digit is required, so the empty string fails.
     */
    private static final Pattern NUMERIC = Pattern.compile("^\\d+$");

    public static void showToast(Context context, String text) {
        ToastUtils.show(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * duration is passed through, normally Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void showToast(Context context, String text, int duration) {
        ToastUtils.show(context, text, duration);
    }

    public static void showToast(Context context, int resId) {
        ToastUtils.show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    /** null 或 "" **/
    public static boolean isStringEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isArrayEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /** 邮箱地址 **/
    public static boolean isMail(String str) {
        return str != null && MAIL.matcher(str).matches();
    }

    /** 11 位手机号 **/
    public static boolean isTel(String str) {
        return str != null && TEL.matcher(str).matches();
    }

    /** 非空且全为数字 **/
    public static boolean isNumeric(String str) {
        return str != null && NUMERIC.matcher(str).matches();
    }

    /** 以分为单位的金额转为元, 两位小数, 例如 2500 为 "25.00" **/
    public static String intDataForPrice(int price) {
        // movePointLeft(2) turns 2500 into 25.00 with scale 2; negatives keep their sign, e.g. -5
        // gives "-0.05".
        return BigDecimal.valueOf(price).movePointLeft(2).setScale(2).toPlainString();
    }
}
