/*
 * Lays out one child per adapter item in a single row and scrolls it by shifting all children left
 * by mOffsetX. Every adapter change rebuilds all children through resetChildren. A gesture
 * detector fed from dispatchTouchEvent turns drags into offset changes and taps into item clicks.
 * onLayout recomputes the offset limit from the children's widths before placing them.
 */
package com.milania.hbd.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表（菜品分类条）：条目从左到右排列，手指左右拖动滚动，点按条目回调OnItemClickListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Pixels of content scrolled off the left edge, kept between 0 and mMaxOffsetX.
     */
    private int mOffsetX;
    /**
     * Total child width minus view width, set in onLayout. It is 0 until the first layout, so
     * scrolling does nothing before then.
     */
    private int mMaxOffsetX;
    private int mSelectedPosition = INVALID_POSITION;
    private GestureDetector mGesture;

    private DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetChildren();
        }

        @Override
        public void onInvalidated() {
            resetChildren();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector receive the scroll and tap that follow.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, which raises the offset and
                // moves the content left.
                scrollToOffset(mOffsetX + (int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        // Child index equals adapter position because resetChildren adds one child
                        // per item, in order.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        mOffsetX = 0;
        resetChildren();
    }

    @Override
    public View getSelectedView() {
        if (mSelectedPosition >= 0 && mSelectedPosition < getChildCount()) {
            return getChildAt(mSelectedPosition);
        }
        return null;
    }

    /**
     * 选中并滚动到该位置的条目，使其完整可见
     */
    @Override
    public void setSelection(int position) {
        // The position is kept even when it is out of range, but then nothing scrolls.
        mSelectedPosition = position;
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        View child = getChildAt(position);
        // Adding the offset back turns the on-screen left into a content position: with offset 100
        // and a child laid out at 50, left is 150. A child too far left is scrolled to the left
        // edge; one too far right has its right edge scrolled to the view's right edge.
        int left = child.getLeft() + mOffsetX;
        int right = left + child.getWidth();
        if (left < mOffsetX) {
            scrollToOffset(left);
        } else if (right > mOffsetX + getWidth()) {
            scrollToOffset(right - getWidth());
        }
    }

    private void resetChildren() {
        // Views are not recycled: each rebuild asks the adapter for every item with no
        // convertView.
        removeAllViewsInLayout();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View child = mAdapter.getView(i, null, this);
                LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, lp, true);
            }
        }
        requestLayout();
        invalidate();
    }

    private void scrollToOffset(int offset) {
        // Example with a maximum of 500: a request of 620 becomes 500 and -30 becomes 0. An
        // unchanged offset skips the relayout.
        int newOffset = Math.max(0, Math.min(offset, mMaxOffsetX));
        if (newOffset != mOffsetX) {
            mOffsetX = newOffset;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int childHeightSpec = heightMode == MeasureSpec.EXACTLY ? heightMeasureSpec
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            total += getChildAt(i).getMeasuredWidth();
        }
        // With children totalling 900 px in a view 400 px wide, the offset can reach 500. The
        // offset is pulled back in when the data or the size shrinks.
        mMaxOffsetX = Math.max(0, total - (r - l));
        mOffsetX = Math.min(mOffsetX, mMaxOffsetX);
        int x = -mOffsetX;
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first, and the detector also sees every event, so scrolling and
        // item taps work even when a child handles the touch.
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= mGesture.onTouchEvent(ev);
        return handled;
    }
}
