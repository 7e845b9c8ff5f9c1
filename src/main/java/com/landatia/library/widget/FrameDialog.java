/*
 * Builds a loading dialog in code: a vertical, centered layout holds a spinner and, when a hint is
 * given, a white line of text below it. The window has no title and a transparent background, so
 * only these views show. Back closes it only when cancelable is true, and outside touches never
 * do. The two static factories differ only in passing a hint or null.
 */
package com.landatia.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 无标题、透明背景的加载框: 转圈, 可带一行提示文字
 */
public class FrameDialog extends Dialog {

    public FrameDialog(Context context, String hint, boolean cancelable) {
        super(context);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 16 dp in pixels for this screen, e.g. 32 px at density 2.0; the hint gets half of it as
        // top padding.
        int padding = dp(context, 16);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        // A null hint adds no text view, while an empty string still adds an empty line.
        if (hint != null) {
            TextView hintTv = new TextView(context);
            hintTv.setText(hint);
            hintTv.setTextColor(Color.WHITE);
            hintTv.setGravity(Gravity.CENTER);
            hintTv.setPadding(0, padding / 2, 0, 0);
            layout.addView(hintTv);
        }
        setContentView(layout);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
    }

    private static int dp(Context context, int value) {
        // applyDimension multiplies by the display density and the cast truncates, e.g. 16 at
        // density 1.5 gives 24.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /** 只转圈的加载框 **/
    public static Dialog getProgressDialog(Context context, boolean cancelable) {
        return new FrameDialog(context, null, cancelable);
    }

    /** 带提示文字的加载框 **/
    public static Dialog getProgressWithHintDialog(Context context, String hint, boolean cancelable) {
        return new FrameDialog(context, hint, cancelable);
    }
}
