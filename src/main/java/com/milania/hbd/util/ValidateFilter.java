/*
 * An InputFilter that accepts or rejects each edit to a text field as a whole. After setFilter, it
 * either matches the text the edit would produce against a regex, when max is 0, or checks that
 * text's length against max. A rejected edit is dropped and msg is passed to
 * ToastUtils.showShorTost.
 */
package com.milania.hbd.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.landatia.library.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description:
 * 输入过滤：max为0时按正则校验，否则限制位数
 */
public class ValidateFilter implements InputFilter{


    /**
     * Compiled by setFilter, which must run before filter is called in regex mode.
     */
    private Pattern mPattern;
    private String msg;
    /**
     * A value of 0 selects regex mode; any other value is the character limit.
     */
    private int max = 0;
    private Context con;

    /**
     * Package-private, so filters are created only by code in this package, such as ValidateUtils.
     */
    ValidateFilter(Context con) {
        this.con = con;
    }

    @Override
    public CharSequence filter(CharSequence source, int start,
                               int end, Spanned dest, int dstart, int dend) {
        //如果处理字符串不为空
        if (!TextUtils.isEmpty(source)) {
            //获取之前内容和现在内容，进行正则处理
            String sourceStr = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length()).toString();
            // The regex sees the text as it will be after replacing dstart..dend with the new chunk.
            if (max == 0) {
                Matcher matcher = mPattern.matcher(sourceStr);
                if (matcher.matches()) {
                    return source;
                } else {
                    ToastUtils.showShorTost(con, msg);
                    return "";
                }
            } else {
                // Length mode compares the length of the resulting text with max.
                if (dstart == 0) {
                    // Example: with max 5 and text abcd, typing ef gives abcdef, six characters,
                    // so the whole chunk is refused, e included.
                    if (sourceStr.length() <= max) {
                        return source;
                    } else {
                        ToastUtils.showShorTost(con, msg);
                        return "";
                    }
                } else {
                    if (sourceStr.length() <= max) {
                        return source;
                    } else {
                        ToastUtils.showShorTost(con, msg);
                        return "";
                    }
                }

            }

        }
        // An empty source is a deletion; returning empty text replaces dstart..dend with nothing,
        // so deletions always go through.
        return "";
    }

    void setFilter(String regex, String msg, int max) {
        mPattern = Pattern.compile(regex);
        this.msg = msg;
        this.max = max;
    }
}
