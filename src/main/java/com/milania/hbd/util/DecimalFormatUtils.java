/*
 * Formats a quantity half-up to two decimals for weighed items and to whole units otherwise.
 */
package com.milania.hbd.util;

import java.math.BigDecimal;

/**
 * 数量显示: 称重菜品(spu_type 2)最多两位小数并去掉末尾的 0, 其它按份数取整
 */
public class DecimalFormatUtils {

    private static final int SPU_TYPE_WEIGHT = 2;

    public static String getAutoDecimal(double num, int spuType) {
        int scale = spuType == SPU_TYPE_WEIGHT ? 2 : 0;
        // For example, 1.50 with type 2 gives "1.5", while 2.5 with any other type gives "3".
        BigDecimal value = BigDecimal.valueOf(num).setScale(scale, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        // stripTrailingZeros 会把 10 变成 1E+1
        return value.scale() < 0 ? value.setScale(0).toPlainString() : value.toPlainString();
    }
}
