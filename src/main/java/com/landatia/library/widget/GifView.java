/*
 * Plays the view's animated drawable while the view is shown and stops it otherwise, checking
 * again on every visibility change that reaches this view, including a change to an ancestor.
 */
package com.landatia.library.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 动图控件: src 为动画图(animated-image、animation-list)时, 可见期间播放, 隐藏后停止。
 */
public class GifView extends ImageView {

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            // isShown() also requires every ancestor to be visible, so hiding a parent stops the
            // animation too.
            if (isShown()) ((Animatable) drawable).start();
            else ((Animatable) drawable).stop();
        }
    }
}
