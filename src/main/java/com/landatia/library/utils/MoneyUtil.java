/*
 * Formats amount text to exactly two decimals with half-up rounding, leaving non-numeric text as
 * given.
 */
package com.landatia.library.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额显示: 保留两位小数, 四舍五入。例如 "33" 为 "33.00", "12.345" 为 "12.35", "0.001" 为 "0.00"。
 */
public class MoneyUtil {

    /**
     * 转为两位小数。空值为 "0.00"; 不是数字的文本(如带 "￥" 的)原样返回。
     */
    public static String convertTwoDecimal(String money) {
        // Blank input such as "  " gives "0.00".
        if (money == null || money.trim().length() == 0) return "0.00";
        try {
            // The trimmed text is parsed as BigDecimal, so "1E3" gives "1000.00"; toPlainString
            // keeps the result out of exponent form.
            return new BigDecimal(money.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return money;
        }
    }

    /**
     * 价格显示, 与 convertTwoDecimal 相同的两位小数规则(传入的多为 String.valueOf(double))。
     */
    public static String convertDecimal(String money) {
        return convertTwoDecimal(money);
    }
}
