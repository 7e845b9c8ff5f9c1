/*
 * Checks mobile-number text and rounds money amounts half-up to two decimals with BigDecimal.
 */
package com.milania.hbd.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * 手机号校验与金额格式化
 */
public class CommonUtils {

    /**
     * Eleven digits: a 1, then a digit from 3 to 9, then nine more digits, with nothing before or
     * after.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 是否是11位手机号
     */
    public static boolean isMobileNO(String mobiles) {
        return !TextUtils.isEmpty(mobiles) && MOBILE.matcher(mobiles).matches();
    }

    /**
     * 金额四舍五入保留两位小数的文字, 如 12.345 → "12.35", 3 → "3.00"
     */
    public static String getFormatData(double data) {
        // toPlainString keeps trailing zeros and never uses exponent notation.
        return BigDecimal.valueOf(data).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 金额文字四舍五入到两位小数
     */
    public static double getTwoDecimal(String data) {
        if (TextUtils.isEmpty(data)) {
            return 0;
        }
        // Unlike ArithUtil, commas are not stripped, so "1,000" throws NumberFormatException.
        return new BigDecimal(data.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 四舍五入到两位小数
     */
    public static double get4To5(double data) {
        return ArithUtil.round(data, 2);
    }
}
