/*
 * A GridView preset for a month grid: seven stretched columns with one-pixel gaps over a grey
 * background, so the gaps can show as lines between the cells.
 */
package com.milania.hbd.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridView;

/**
 * 日历的月视图：7列（周一到周日），格子由CalendarGridViewAdapter提供。
 */
public class CalendarGridView extends GridView {

    public CalendarGridView(Context context) {
        super(context);
        init();
    }

    public CalendarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setNumColumns(7);
        // The columns stretch to share the full width equally.
        setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        setGravity(Gravity.CENTER_VERTICAL);
        setVerticalSpacing(1);
        setHorizontalSpacing(1);
        setBackgroundColor(Color.rgb(0xdd, 0xdd, 0xdd));
        // A transparent selector hides the default press highlight.
        setSelector(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        setVerticalScrollBarEnabled(false);
    }
}
