/*
 * Joins two strings into one SpannableString, styling the first with TextsizeNormal and the second
 * with TextSizeSmall, and optionally puts them on separate lines.
 */
package com.milania.hbd.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;

import com.milania.hdb.R;

/**
 * Description:两种字体大小显示
 */
public class TextStyleUtils {
    public static SpannableString getTwoSizeFont(Context context, String priceString, String other, boolean isChange) {
        if (isChange) {
            // The newline is added before any length is taken, so it falls inside the first span;
            // for example, 12.5 becomes five characters and other starts at index 5.
            priceString = priceString + "\n";
        }
        SpannableString spannableString = new SpannableString(priceString + other);

        TextAppearanceSpan formerTextAppearanceSpan = new TextAppearanceSpan(context, R.style.TextsizeNormal);
        TextAppearanceSpan backTextAppearanceSpan = new TextAppearanceSpan(context, R.style.TextSizeSmall);

        spannableString.setSpan(formerTextAppearanceSpan, 0, priceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(backTextAppearanceSpan, priceString.length(), priceString.length() + other.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
