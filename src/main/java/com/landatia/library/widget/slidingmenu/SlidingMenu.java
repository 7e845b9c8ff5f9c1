/*
 * Places a full-size menu frame beneath a content frame and opens the menu by sliding the content
 * frame sideways by the menu width, which is the total width minus the behind offset. The open
 * flag drives the translation kept in onMeasure, the touch handling, and the shadow drawn along
 * the content's moved edge in dispatchDraw. attachToActivity moves the activity's existing view
 * into the content frame and puts this layout in its place. Menu alpha animates between 1 -
 * fadeDegree and 1.
 */
package com.landatia.library.widget.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * 侧滑菜单: 菜单在内容的下面, 打开时内容向一侧滑开, 露出菜单(内容留出 behindOffset 宽);
 * 菜单打开时点内容区即关闭。
 */
public class SlidingMenu extends RelativeLayout {

    /**
     * Side the menu sits on; RIGHT also makes the content slide left instead of right.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    /** 只滑动内容区(标题栏不动) **/
    public static final int SLIDING_CONTENT = 1;
    /** 整个窗口一起滑动 **/
    public static final int SLIDING_WINDOW = 0;

    /**
     * Length of the open and close animations in milliseconds.
     */
    private static final int DURATION = 250;

    /**
     * Added first, so the content frame is drawn above it and covers it while closed.
     */
    private final FrameLayout mMenuFrame;
    private final FrameLayout mContentFrame;

    private int mMode = LEFT;
    private int mBehindOffset = 0;
    private int mShadowWidth = 0;
    private Drawable mShadowDrawable;
    private float mFadeDegree = 0f;
    private boolean mMenuShowing = false;

    public SlidingMenu(Context context) {
        super(context);
        mMenuFrame = new FrameLayout(context);
        // Stays INVISIBLE while closed, so the menu is not drawn but is still laid out.
        mMenuFrame.setVisibility(INVISIBLE);
        addView(mMenuFrame, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mContentFrame = new FrameLayout(context);
        addView(mContentFrame, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 阴影画在内容区旁边
        setWillNotDraw(false);
    }

    public void setMode(int mode) {
        mMode = mode;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mMenuFrame.getLayoutParams();
        // Both alignment rules are removed first so switching sides leaves no conflicting rule.
        lp.removeRule(ALIGN_PARENT_LEFT);
        lp.removeRule(ALIGN_PARENT_RIGHT);
        lp.addRule(mode == RIGHT ? ALIGN_PARENT_RIGHT : ALIGN_PARENT_LEFT);
        mMenuFrame.setLayoutParams(lp);
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        mShadowDrawable = getContext().getResources().getDrawable(resId, getContext().getTheme());
        invalidate();
    }

    /** 菜单打开时内容区留在屏幕上的宽度 **/
    public void setBehindOffsetRes(int resId) {
        // Triggers onMeasure, which derives the menu width from this offset.
        mBehindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    /** 菜单在打开/关闭过程中的淡入淡出程度(0~1) **/
    public void setFadeDegree(float degree) {
        // Takes effect at the next open or close; e.g. 0.35 fades the menu from 0.65 to 1 on
        // opening and back on closing.
        mFadeDegree = degree;
    }

    public void setMenu(int layoutResId) {
        mMenuFrame.removeAllViews();
        // Old menu views are removed first, so each call replaces the menu.
        LayoutInflater.from(getContext()).inflate(layoutResId, mMenuFrame, true);
    }

    /**
     * 把菜单装到 activity 上: 原有的窗口(SLIDING_WINDOW)或内容区(SLIDING_CONTENT)成为本控件的内容。
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup parent;
        if (slideStyle == SLIDING_CONTENT) {
            parent = (ViewGroup) activity.findViewById(android.R.id.content);
        } else {
            parent = (ViewGroup) activity.getWindow().getDecorView();
        }
        // The parent's first child is moved into the content frame, and this layout is later added
        // to the parent in its place.
        View content = parent.getChildAt(0);
        parent.removeView(content);
        // 内容不透明, 关闭时才不会透出下面的菜单
        if (content.getBackground() == null) {
            TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
            content.setBackgroundResource(a.getResourceId(0, 0));
            a.recycle();
        }
        mContentFrame.addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        parent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 菜单打开则关闭, 关闭则打开 **/
    public void toggle() {
        if (mMenuShowing) showContent();
        else showMenu();
    }

    /**
     * Clamped so an offset wider than the view gives 0 rather than a negative slide.
     */
    private int getMenuWidth() {
        return Math.max(getWidth() - mBehindOffset, 0);
    }

    private void showMenu() {
        mMenuShowing = true;
        mMenuFrame.setVisibility(VISIBLE);
        int width = getMenuWidth();
        // Alpha is reset before animating so each opening starts from the fade level.
        mMenuFrame.setAlpha(1f - mFadeDegree);
        mMenuFrame.animate().alpha(1f).setDuration(DURATION).start();
        // Example: width 1080 and offset 240 give a menu 840 px wide, so the content moves by +840
        // on the left side or -840 on the right.
        mContentFrame.animate().translationX(mMode == RIGHT ? -width : width).setDuration(DURATION)
                .start();
        invalidate();
    }

    private void showContent() {
        mMenuShowing = false;
        mMenuFrame.animate().alpha(1f - mFadeDegree).setDuration(DURATION).start();
        mContentFrame.animate().translationX(0).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Checks the flag so reopening during the closing animation keeps the menu
                // visible.
                if (!mMenuShowing) mMenuFrame.setVisibility(INVISIBLE);
            }
        }).start();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 菜单宽度 = 总宽 - behindOffset
        int width = Math.max(MeasureSpec.getSize(widthMeasureSpec) - mBehindOffset, 0);
        // Set before super.onMeasure so the menu frame is measured at the new width.
        mMenuFrame.getLayoutParams().width = width;
        // Reapplies the slide after a size change while open, so the content edge follows the new
        // menu width.
        if (mMenuShowing) mContentFrame.setTranslationX(mMode == RIGHT ? -width : width);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 菜单打开时, 点在内容区上只关闭菜单
        if (mMenuShowing && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float x = ev.getX();
            // Translation does not change getLeft(), so it is added to find where the content is
            // drawn.
            float contentLeft = mContentFrame.getLeft() + mContentFrame.getTranslationX();
            if (x >= contentLeft && x <= contentLeft + mContentFrame.getWidth()) {
                showContent();
                // Closing happens on the down itself; returning true keeps the content's children
                // from getting this gesture.
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While open, touches on the menu that its children do not consume are swallowed here.
        return mMenuShowing || super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Nothing is drawn when closed (no translation), without a drawable, or without a positive
        // width.
        if (mShadowDrawable == null || mShadowWidth <= 0 || mContentFrame.getTranslationX() == 0) return;
        int edge = (int) (mContentFrame.getLeft() + mContentFrame.getTranslationX());
        if (mMode == RIGHT) {
            edge += mContentFrame.getWidth();
            mShadowDrawable.setBounds(edge, 0, edge + mShadowWidth, getHeight());
        } else {
            // On the left side the shadow lies just left of the content's left edge, drawn over
            // the visible part of the menu.
            mShadowDrawable.setBounds(edge - mShadowWidth, 0, edge, getHeight());
        }
        mShadowDrawable.draw(canvas);
    }
}
