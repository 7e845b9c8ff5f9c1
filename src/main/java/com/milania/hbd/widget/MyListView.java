/*
 * Adds nothing to ListViewEx, so it also grows to full height instead of scrolling.
 */
package com.milania.hbd.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 搜索记录列表：与ListViewEx相同，高度展开到全部条目，随外层一起滚动。
 */
public class MyListView extends ListViewEx {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
