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


    private Pattern mPattern;
    private String msg;
    /**
     * max 0 selects regex mode; setFilter must run first, or mPattern is null in that mode.
     */
    private int max = 0;
    private Context con;

    ValidateFilter(Context con) {
        this.con = con;
    }

    @Override
    public CharSequence filter(CharSequence source, int start,
                               int end, Spanned dest, int dstart, int dend) {
        //如果处理字符串不为空
        if (!TextUtils.isEmpty(source)) {
            //获取之前内容和现在内容，进行正则处理
            String sourceStr = dest.toString() + source.toString();
            // The regex sees old text with the new chunk appended at the end, not the text as it
            // will be after insertion at dstart.
            if (max == 0) {
                Matcher matcher = mPattern.matcher(sourceStr);
                if (matcher.matches()) {
                    return source;
                } else {
                    ToastUtils.showShorTost(con, msg);
                    return "";
                }
            } else {
                // Length mode compares end, not end - start, with max; e.g. dstart 8, end 3, max
                // 10 rejects because 11 > 10.
                if (dstart == 0) {
                    if (end <= max) {
                        return source;
                    } else {
                        ToastUtils.showShorTost(con, msg);
                        return "";
                    }
                } else {
                    if (dstart + end <= max) {
                        return source;
                    } else {
                        ToastUtils.showShorTost(con, msg);
                        return "";
                    }
                }

            }

        }
        // Deletions arrive with an empty source; returning "" lets them through. Rejected inserts
        // also return "", after the toast.
        return "";
    }

    void setFilter(String regex, String msg, int max) {
        mPattern = Pattern.compile(regex);
        this.msg = msg;
        this.max = max;
    }
}
