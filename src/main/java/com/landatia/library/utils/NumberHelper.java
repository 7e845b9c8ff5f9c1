package com.landatia.library.utils;

/**
 * 数字补位
 */
public class NumberHelper {

    /** 不足两位时左补 0, 例如 3 为 "03", 12 为 "12" **/
    public static String LeftPad_Tow_Zero(int number) {
        return String.format(java.util.Locale.US, "%02d", number);
    }
}
