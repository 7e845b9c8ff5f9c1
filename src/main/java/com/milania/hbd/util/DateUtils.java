/*
 * Gives the current time as text and turns date text into a seconds timestamp string, trying the
 * full pattern, then date only, then falling back to now.
 */
package com.milania.hbd.util;

import com.landatia.library.utils.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具: 列表接口的 last_update_time 用秒级时间戳
 */
public class DateUtils {

    /**
     * 当前时间, 格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime_Today() {
        return TimeUtil.getFormattingDate(TimeUtil.DEFAULT_PATTERN, new Date());
    }

    /**
     * yyyy-MM-dd HH:mm:ss(或 yyyy-MM-dd) 转为秒级时间戳文字; 无法解析时取当前时间
     */
    public static String getTimestamp(String time) {
        Date date = null;
        if (time != null) {
            try {
                // A new formatter on each call avoids sharing SimpleDateFormat, which is not
                // thread-safe; a date-only string fails here and is retried below.
                date = new SimpleDateFormat(TimeUtil.DEFAULT_PATTERN, Locale.CHINA).parse(time);
            } catch (ParseException e) {
                try {
                    date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(time);
                } catch (ParseException e1) {
                    date = null;
                }
            }
        }
        // Null or unparsable input uses the current time; dividing by 1000 truncates, so 5999 ms
        // gives "5".
        long millis = date == null ? System.currentTimeMillis() : date.getTime();
        return String.valueOf(millis / 1000);
    }
}
