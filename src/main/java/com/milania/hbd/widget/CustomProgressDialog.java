/*
 * Builds an untitled dialog in code: a spinning progress bar above the fixed text "加载中..." in a
 * vertical column on a rounded, translucent black panel.
 */
package com.milania.hbd.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中的进度对话框：转圈加提示文字。
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Sixteen density-independent pixels in screen pixels. At density 2 this is 32, giving 64
        // px side padding, 32 px top and bottom, and a 16 px corner radius.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad * 2, pad, pad * 2, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(pad / 2f);
        layout.setBackground(bg);
        layout.addView(new ProgressBar(context));
        TextView messageTv = new TextView(context);
        messageTv.setTextColor(Color.WHITE);
        messageTv.setText("加载中...");
        messageTv.setPadding(0, pad / 2, 0, 0);
        layout.addView(messageTv);
        setContentView(layout);
        if (getWindow() != null) {
            // The window's own background is made transparent so only the rounded panel shows.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
