/*
 * A FrameLayout that checks every global layout pass, compares the window's visible frame with the
 * root view height, and calls its listener only when the open state or height of the soft keyboard
 * changes. The last reported values are kept in two fields, so layouts that change nothing stay
 * silent.
 */
package com.milania.hbd.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 能感知软键盘弹出/收起的布局: 可见区域比根视图矮出屏幕高度的 1/4 以上即视为键盘弹出
 */
public class KeyboardLayout extends FrameLayout {

    private KeyboardLayoutListener mListener;
    /**
     * Both fields start as closed with height 0, so no callback fires until the keyboard first
     * opens.
     */
    private boolean mIsKeyboardActive = false;
    private int mKeyboardHeight = 0;

    public KeyboardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindowVisibleDisplayFrame(r);
                int screenHeight = getRootView().getHeight();
                // A root view not yet measured has height 0, and reading it would give a false
                // result.
                if (screenHeight <= 0) {
                    return;
                }
                int heightDifference = screenHeight - r.bottom;
                // Example: root height 1920 and visible bottom 1100 give a difference of 820,
                // which is more than 480, so the keyboard is reported open with height 820.
                boolean isActive = heightDifference > screenHeight / 4;
                int keyboardHeight = isActive ? heightDifference : 0;
                // A height change while the keyboard stays open is also reported.
                if (isActive != mIsKeyboardActive || keyboardHeight != mKeyboardHeight) {
                    mIsKeyboardActive = isActive;
                    mKeyboardHeight = keyboardHeight;
                    if (mListener != null) {
                        mListener.onKeyboardStateChanged(isActive, keyboardHeight);
                    }
                }
            }
        });
    }

    public void setKeyboardListener(KeyboardLayoutListener listener) {
        mListener = listener;
    }

    public interface KeyboardLayoutListener {
        /**
         * @param isActive       软键盘是否弹出
         * @param keyboardHeight 软键盘高度(收起时为 0)
         */
        void onKeyboardStateChanged(boolean isActive, int keyboardHeight);
    }
}
