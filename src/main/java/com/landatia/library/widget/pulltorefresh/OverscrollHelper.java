/*
 * Turns a fling that scrolls past the content's top or bottom into a short peek of the matching
 * loading area, by passing the scaled overshoot to the container's onOverScroll.
 */
package com.landatia.library.widget.pulltorefresh;

/**
 * 内容被甩动(非手指拖动)越过顶端或底端时, 让提示区短暂露出一截再收回。
 */
public final class OverscrollHelper {

    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
            int scrollRange, int fuzzyThreshold, float scaleFactor, boolean isTouchEvent) {
        // 手指拖动由 PullToRefreshBase 的触摸处理负责
        if (isTouchEvent || view.getPullToRefreshScrollDirection() != PullToRefreshBase.Orientation.VERTICAL) {
            return;
        }
        PullToRefreshBase.Mode mode = view.getMode();
        int newScrollValue = deltaY + scrollY;
        // Overshoot within fuzzyThreshold is ignored; e.g. scrollY 0, deltaY -40, threshold 10 and
        // scale 1 give -40 < -10, so the header peeks 40 px.
        if (newScrollValue < -fuzzyThreshold && mode.permitsPullFromStart()) {
            view.onOverScroll(true, (int) (scaleFactor * -newScrollValue));
        } else if (newScrollValue > scrollRange + fuzzyThreshold && mode.permitsPullFromEnd()) {
            view.onOverScroll(false, (int) (scaleFactor * (newScrollValue - scrollRange)));
        }
    }
}
