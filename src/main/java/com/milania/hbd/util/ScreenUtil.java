/*
 * Reports when the input method opens or closes, judged on each global layout of a root view, and
 * calls the listener only when the stored open flag changes.
 */
package com.milania.hbd.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听系统输入法的弹出/收起
 */
public class ScreenUtil {

    private final Context mContext;
    /**
     * Starts as closed, so a close is never reported before an open.
     */
    private boolean mOpened = false;

    public ScreenUtil(Context context) {
        mContext = context;
    }

    /**
     * 根布局的可见区域比全高矮出屏幕高度的 1/4 以上即视为输入法弹出
     */
    public void observeInputlayout(final View rootView, final OnInputActionListener listener) {
        // With a null view or listener, nothing is registered.
        if (rootView == null || listener == null) {
            return;
        }
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                // The threshold comes from the display height, not the root view height: 1920 px
                // gives a threshold of 480.
                int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
                boolean open = screenHeight - r.bottom > screenHeight / 4;
                if (open != mOpened) {
                    mOpened = open;
                    if (open) {
                        listener.onOpen();
                    } else {
                        listener.onClose();
                    }
                }
            }
        });
    }

    public interface OnInputActionListener {
        void onOpen();

        void onClose();
    }
}
