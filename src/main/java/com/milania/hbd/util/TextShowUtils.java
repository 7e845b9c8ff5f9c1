/*
 * Builds two-line text: s, a newline, then len, with the first line at 50 pixels and the second at
 * 32.
 */
package com.milania.hbd.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;

public class TextShowUtils {
    /**
     * 标题与副标题分两行、两种字号显示
     */
    public static CharSequence show(String s, String len) {
        String separate = "\n";
        String a = s + separate;
        String b = a + len;
        SpannableStringBuilder builder = new SpannableStringBuilder(b);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(50);
        AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(32);
        // Example: s = Title makes a six characters long, so the 50-pixel span covers 0 to 6,
        // newline included, and the 32-pixel span covers the rest.
        builder.setSpan(span, 0, a.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(span1, a.length(), b.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return builder;
    }
}
