/*
 * Formats and checks timestamps with the "yyyy-MM-dd HH:mm:ss" pattern and the China locale. A new
 * SimpleDateFormat is made on each call, since instances of that class are not thread-safe when
 * shared. Numeric timestamps are read as seconds or milliseconds by their size, and text that is
 * not all digits is passed through.
 */
package com.landatia.library.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeUtil {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 按 pattern 格式化 date; pattern 为空时用 "yyyy-MM-dd HH:mm:ss", date 为空时取当前时间。
     */
    public static String getFormattingDate(String pattern, Date date) {
        if (pattern == null || pattern.length() == 0) pattern = DEFAULT_PATTERN;
        if (date == null) date = new Date();
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * time("yyyy-MM-dd HH:mm:ss") 距今是否还在 validity 天以内。无法解析时为 false。
     */
    public static boolean instanceTime(String time, String validity) {
        try {
            // Null time or text not matching the pattern throws here and gives false.
            Date start = new SimpleDateFormat(DEFAULT_PATTERN, Locale.CHINA).parse(time);
            // Validity is whole days, e.g. "7" allows 7 × 86,400,000 = 604,800,000 ms after the
            // start time; a non-numeric value gives false.
            long days = Long.parseLong(validity.trim());
            return System.currentTimeMillis() <= start.getTime() + days * 24L * 60 * 60 * 1000;
        } catch (ParseException | RuntimeException e) {
            return false;
        }
    }

    /**
     * 时间戳(秒或毫秒)转为 "yyyy-MM-dd HH:mm:ss"
     */
    public static String convertTime(long time) {
        // 13 位以下按秒
        if (time < 100000000000L) time = time * 1000;
        // Values under 100,000,000,000 count as seconds, e.g. 1,500,000,000 becomes
        // 1,500,000,000,000 ms before formatting.
        return getFormattingDate(DEFAULT_PATTERN, new Date(time));
    }

    /**
     * 数字形式的时间戳转为 "yyyy-MM-dd HH:mm:ss"; 已是日期文本的原样返回, 空值为 ""。
     */
    public static String convertTime(String time) {
        if (time == null) return "";
        String t = time.trim();
        // Only all-digit text is converted; digits too many for a long make parseLong throw
        // NumberFormatException.
        if (t.length() > 0 && t.matches("\\d+")) return convertTime(Long.parseLong(t));
        return time;
    }
}
