/*
 * Lets a grid item be reordered by long-press and drag when the adapter is a DragGridBaseAdapter.
 * dispatchTouchEvent records the pressed item and posts a delayed long-press. startDrag then
 * snapshots that item into a bitmap and switches onTouchEvent into drag mode, where each move asks
 * the adapter to swap items and dispatchDraw paints the snapshot under the finger. The dragged
 * position, start view and bitmap are shared across these calls and cleared in onStopDrag.
 */
package com.milania.hbd.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.milania.hbd.adapter.DragGridBaseAdapter;

/**
 * 可拖动排序的GridView：长按条目后拖动，经过其他条目时与之换位（adapter的reorderItems），
 * 拖动中原位置隐藏（setHideItem），松手后setHideItem(-1)通知adapter拖动结束。
 */
public class DragGridView extends GridView {

    private DragGridBaseAdapter mDragAdapter;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Paint mPaint = new Paint();
    /**
     * Distance in pixels a finger may move before the press stops counting as a long press.
     */
    private final int mTouchSlop;

    private boolean isDrag = false;
    /**
     * Adapter position of the item being dragged; it follows the item as it is swapped.
     */
    private int mDragPosition = INVALID_POSITION;
    private View mStartDragItemView;
    private Bitmap mDragBitmap;
    private int mDownX, mDownY, moveX, moveY;
    /** 按下点在条目内的偏移 */
    private int mPointToItemX, mPointToItemY;

    private final Runnable mLongClickRunnable = new Runnable() {
        @Override
        public void run() {
            startDrag();
        }
    };

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPaint.setAlpha(200);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter type leaves this null, which keeps ACTION_DOWN from scheduling a drag.
        mDragAdapter = adapter instanceof DragGridBaseAdapter ? (DragGridBaseAdapter) adapter : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) ev.getX();
                mDownY = (int) ev.getY();
                mDragPosition = pointToPosition(mDownX, mDownY);
                if (mDragPosition != INVALID_POSITION && mDragAdapter != null) {
                    // Child views are indexed from the first visible item, so the adapter position
                    // is shifted by it.
                    mStartDragItemView = getChildAt(mDragPosition - getFirstVisiblePosition());
                    if (mStartDragItemView != null) {
                        mPointToItemX = mDownX - mStartDragItemView.getLeft();
                        mPointToItemY = mDownY - mStartDragItemView.getTop();
                        // Unless a move, up or cancel removes it first, startDrag runs after the
                        // system long-press timeout.
                        mHandler.postDelayed(mLongClickRunnable, ViewConfiguration.getLongPressTimeout());
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once dragging has started, movement cancels nothing. Before that, moving past
                // the slop on either axis counts as a scroll, not a long press.
                if (!isDrag && (Math.abs(ev.getX() - mDownX) > mTouchSlop
                        || Math.abs(ev.getY() - mDownY) > mTouchSlop)) {
                    mHandler.removeCallbacks(mLongClickRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHandler.removeCallbacks(mLongClickRunnable);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startDrag() {
        if (mStartDragItemView == null || mDragAdapter == null) {
            return;
        }
        isDrag = true;
        moveX = mDownX;
        moveY = mDownY;
        // Bitmap.createBitmap rejects a zero width or height, so an unmeasured view still gets a
        // one-pixel bitmap.
        int w = Math.max(1, mStartDragItemView.getWidth());
        int h = Math.max(1, mStartDragItemView.getHeight());
        mDragBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mStartDragItemView.draw(new Canvas(mDragBitmap));
        // 取消GridView自身的按下状态，松手时不再触发条目点击
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, mDownX, mDownY, 0);
        super.onTouchEvent(cancel);
        cancel.recycle();
        mDragAdapter.setHideItem(mDragPosition);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While dragging, every event is consumed here so the grid neither scrolls nor handles the
        // touch itself.
        if (isDrag) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    moveX = (int) ev.getX();
                    moveY = (int) ev.getY();
                    onSwapItem(moveX, moveY);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    onStopDrag();
                    break;
                default:
                    break;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 拖到另一个条目上时与之换位
     */
    private void onSwapItem(int x, int y) {
        int tempPosition = pointToPosition(x, y);
        if (tempPosition != mDragPosition && tempPosition != INVALID_POSITION) {
            // The adapter moves the data and is told the new position to hide, so the blank slot
            // follows the finger.
            mDragAdapter.reorderItems(mDragPosition, tempPosition);
            mDragAdapter.setHideItem(tempPosition);
            mDragPosition = tempPosition;
        }
    }

    private void onStopDrag() {
        isDrag = false;
        mStartDragItemView = null;
        if (mDragBitmap != null) {
            mDragBitmap.recycle();
            mDragBitmap = null;
        }
        mDragAdapter.setHideItem(-1);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isDrag && mDragBitmap != null) {
            // Subtracting the press offset keeps the grabbed point under the finger. For an item
            // pressed 30 px in from its left edge, with the finger at x 200, the snapshot is drawn
            // from x 170.
            canvas.drawBitmap(mDragBitmap, moveX - mPointToItemX, moveY - mPointToItemY, mPaint);
        }
    }
}
