/*
 * Does money arithmetic on decimal strings with BigDecimal, converting to double only for the
 * final result.
 */
package com.milania.hbd.util;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * 金额的精确运算(BigDecimal), 空字符串按 0 计, 千分位逗号忽略
 */
public class ArithUtil {

    private static BigDecimal big(String v) {
        // Null or empty text counts as zero and "1,234.5" becomes 1234.5; any other non-numeric
        // text, including all spaces, throws NumberFormatException.
        return TextUtils.isEmpty(v) ? BigDecimal.ZERO : new BigDecimal(v.trim().replace(",", ""));
    }

    public static double add(String v1, String v2) {
        return big(v1).add(big(v2)).doubleValue();
    }

    public static double sub(String v1, String v2) {
        return big(v1).subtract(big(v2)).doubleValue();
    }

    public static double sub(double v1, double v2) {
        // valueOf uses the double's shortest decimal text, so 0.3 - 0.1 gives 0.2, not
        // 0.19999999999999998.
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double mul(String v1, String v2) {
        return big(v1).multiply(big(v2)).doubleValue();
    }

    /**
     * 四舍五入保留 scale 位小数
     */
    public static double round(double v, int scale) {
        // Rounds the decimal form half-up: round(2.345, 2) gives 2.35.
        return BigDecimal.valueOf(v).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
