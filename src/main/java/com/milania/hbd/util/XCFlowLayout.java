package com.milania.hbd.util;

import android.content.Context;
import android.util.AttributeSet;

import com.milania.hbd.widget.FlowLayout;

/**
 * 流式布局 (同 widget.FlowLayout): 子 View 从左到右排列, 一行放不下时换行; 行内与行间距可设
 */
public class XCFlowLayout extends FlowLayout {

    public XCFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
