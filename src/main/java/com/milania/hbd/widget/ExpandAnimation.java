/*
 * Animates a view's layout height between zero and its natural height. The direction comes from
 * the view's visibility when the animation is built, and the end listener sets the final height
 * and visibility.
 */
package com.milania.hbd.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

/**
 * Expands a collapsed view or collapses a shown one, turning its arrow. mIsVisibleAfter tells
 * whether the view is shown once the animation ends.
 */
public class ExpandAnimation extends Animation {

    public boolean mIsVisibleAfter;
    private final View mView;
    private final int mHeight;

    public ExpandAnimation(ImageView arrow, View view, int duration) {
        mView = view;
        mIsVisibleAfter = view.getVisibility() != View.VISIBLE;
        // Measuring with no limits gives the full content height to grow to or shrink from.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mHeight = view.getMeasuredHeight();
        setDuration(duration);
        if (arrow != null) {
            arrow.setRotation(mIsVisibleAfter ? 180 : 0);
        }
        if (mIsVisibleAfter) {
            // An expanding view starts at zero height so that making it visible does not flash it
            // at full size.
            view.getLayoutParams().height = 0;
            view.setVisibility(View.VISIBLE);
        }
        setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Expanded views go back to wrap_content so that later content changes can resize
                // them.
                mView.getLayoutParams().height = mIsVisibleAfter ? android.view.ViewGroup.LayoutParams.WRAP_CONTENT : 0;
                mView.setVisibility(mIsVisibleAfter ? View.VISIBLE : View.GONE);
                mView.requestLayout();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // For a measured height of 200 at interpolated time 0.25, expanding sets 50 and collapsing
        // sets 150.
        float f = mIsVisibleAfter ? interpolatedTime : 1 - interpolatedTime;
        mView.getLayoutParams().height = (int) (mHeight * f);
        mView.requestLayout();
    }
}
