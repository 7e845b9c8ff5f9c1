/*
 * Stacks a header loading area, the refreshable content and a footer loading area vertically, and
 * lets the user drag an area open once the content sits at the matching edge. Touch moves are
 * taken over only after passing the touch slop at an edge; onPull then turns finger distance into
 * an area height and a PULL_TO_REFRESH or RELEASE_TO_REFRESH state. Every state change goes
 * through setState, which updates labels and height and notifies listeners; onRefreshComplete
 * returns to RESET. mCurrentMode, the direction of the present pull, decides which area all of
 * this acts on.
 */
package com.landatia.library.widget.pulltorefresh;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新/上拉加载的容器: 提示区(头)、可刷新的内容 T、提示区(尾)自上而下排列。
 * 内容已到顶端(或底端)时继续拉动, 提示区随手指展开; 拉过提示区的高度后松手即进入刷新,
 * 回调 OnRefreshListener(或 OnRefreshListener2 的对应方向); onRefreshComplete() 收起提示区。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** 手指移动距离与提示区展开距离之比 **/
    static final float FRICTION = 2.0f;
    /**
     * Converted to pixels as mLoadingHeight: the pull distance at which release starts a refresh,
     * the height held while refreshing, and a third of the largest pulled height.
     */
    static final int LOADING_HEIGHT_DP = 60;

    /**
     * Bundle keys written by onSaveInstanceState; subclass hooks sharing the bundle must not reuse
     * them.
     */
    private static final String STATE_MODE = "ptr_mode";
    private static final String STATE_SUPER = "ptr_super";

    /**
     * DISABLED makes both touch handlers return false at once; with BOTH, the drag direction picks
     * PULL_FROM_START or PULL_FROM_END as mCurrentMode.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * Flow: RESET, then PULL_TO_REFRESH or RELEASE_TO_REFRESH by distance while dragging,
     * REFRESHING on a release past the threshold, and RESET again on onRefreshComplete or a
     * release short of it.
     */
    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public enum AnimationStyle {
        ROTATE
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /**
     * Called from setState on every state change with mCurrentMode as the direction, including
     * RESET after a release short of the threshold.
     */
    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    /**
     * Package-private so subclasses read it directly in their readiness checks; created once by
     * createRefreshableView during construction.
     */
    T mRefreshableView;

    private Mode mMode = Mode.PULL_FROM_START;
    /** 当前这次拉动/刷新的方向 **/
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;

    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    /**
     * Pixel value of LOADING_HEIGHT_DP for the current display density.
     */
    private int mLoadingHeight;

    private int mTouchSlop;
    /**
     * Y of the ACTION_DOWN, later moved to the point where a drag starts so the slop distance is
     * not counted in the pull.
     */
    private float mInitialMotionY;
    private boolean mIsBeingDragged = false;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private OnPullEventListener<T> mOnPullEventListener;

    /**
     * Collapses a fling peek only if still RESET, so a pull or refresh begun within the 200 ms
     * delay keeps its area open.
     */
    private final Runnable mResetOverscroll = new Runnable() {
        @Override
        public void run() {
            if (mState == State.RESET) setLoadingHeight(0);
        }
    };

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        mMode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context);
        mMode = mode;
        init(context, null);
    }

    /**
     * Both loading areas start at height 0 and GONE while the content has weight 1, so opening an
     * area shrinks the content's share of the height instead of covering it.
     */
    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLoadingHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LOADING_HEIGHT_DP,
                getResources().getDisplayMetrics());

        mRefreshableView = createRefreshableView(context, attrs);
        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        // super.addView bypasses the override below, which would push these three views into the
        // content instead.
        super.addView(mHeaderLayout, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(mRefreshableView, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooterLayout, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mHeaderLayout.setVisibility(GONE);
        mFooterLayout.setVisibility(GONE);
    }

    /** 布局里写在本控件内的子控件放进可刷新的内容里(如 ScrollView 的内容) **/
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children written inside this widget in a layout arrive here and can only go into content
        // that is a ViewGroup, such as a ScrollView.
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 内容已在顶端, 可以开始下拉 **/
    protected abstract boolean isReadyForPullStart();

    /** 内容已在底端, 可以开始上拉 **/
    protected abstract boolean isReadyForPullEnd();

    /**
     * Subclass hook that runs before the mode and super state are written into the same bundle.
     */
    protected void onPtrSaveInstanceState(Bundle saveState) {
    }

    /**
     * Runs after the mode and super state have been read back from the bundle.
     */
    protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final State getState() {
        return mState;
    }

    Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    final boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    /**
     * Setting one listener kind clears the other, so at most one is active when a refresh starts.
     */
    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        mOnPullEventListener = listener;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    /**
     * The proxy captures the chosen areas now; each setter forwards to them, and show(mShown) in
     * the area updates the visible text at once.
     */
    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        final LoadingLayout start = includeStart ? mHeaderLayout : null;
        final LoadingLayout end = includeEnd ? mFooterLayout : null;
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                if (start != null) start.setPullLabel(label);
                if (end != null) end.setPullLabel(label);
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                if (start != null) start.setRefreshingLabel(label);
                if (end != null) end.setRefreshingLabel(label);
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                if (start != null) start.setReleaseLabel(label);
                if (end != null) end.setReleaseLabel(label);
            }
        };
    }

    /** 结束刷新, 收起提示区 **/
    public final void onRefreshComplete() {
        // Does nothing unless REFRESHING, so calling it mid-drag or twice has no effect.
        if (isRefreshing()) setState(State.RESET);
    }

    /**
     * Acts on the area picked by mCurrentMode, except RESET, which resets both areas, ends any
     * drag and collapses. The pull-event listener runs before the refresh listener, so it sees
     * REFRESHING before onRefresh is called.
     */
    private void setState(State state) {
        mState = state;
        LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
        switch (state) {
            case RESET:
                mIsBeingDragged = false;
                mHeaderLayout.show(State.RESET);
                mFooterLayout.show(State.RESET);
                setLoadingHeight(0);
                break;
            case REFRESHING:
                layout.show(state);
                setLoadingHeight(mLoadingHeight);
                break;
            default:
                layout.show(state);
                break;
        }
        if (mOnPullEventListener != null) {
            mOnPullEventListener.onPullEvent(this, mState, mCurrentMode);
        }
        if (state == State.REFRESHING) callRefreshListener();
    }

    /**
     * OnRefreshListener wins when set; OnRefreshListener2 gets the call matching mCurrentMode, so
     * a pull from the start calls onPullDownToRefresh. With neither set nothing runs.
     */
    private void callRefreshListener() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_END) mOnRefreshListener2.onPullUpToRefresh(this);
            else mOnRefreshListener2.onPullDownToRefresh(this);
        }
    }

    /** 当前方向的提示区展开到 height(0 为收起) **/
    private void setLoadingHeight(int height) {
        // Only one area shows at a time: the other is hidden, a negative height is clamped to 0,
        // and height 0 makes the area GONE.
        LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
        LoadingLayout other = layout == mHeaderLayout ? mFooterLayout : mHeaderLayout;
        other.setVisibility(GONE);
        layout.getLayoutParams().height = Math.max(height, 0);
        layout.setVisibility(height > 0 ? VISIBLE : GONE);
        layout.requestLayout();
    }

    /** OverscrollHelper: 甩动越界时露出一截提示区, 随后收回 **/
    void onOverScroll(boolean fromStart, int amount) {
        // Fling peeks are dropped during a drag or any non-RESET state, so they never disturb a
        // pull or a refresh.
        if (mState != State.RESET || mIsBeingDragged) return;
        mCurrentMode = fromStart ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
        // The peek is capped at the loading height; removing the pending reset first keeps the
        // area out until 200 ms after the last of several overscrolls.
        setLoadingHeight(Math.min(amount, mLoadingHeight));
        removeCallbacks(mResetOverscroll);
        postDelayed(mResetOverscroll, 200);
    }

    /**
     * True if some permitted edge is reachable now; used on ACTION_DOWN to decide whether this
     * view takes the gesture.
     */
    private boolean isReadyForPull() {
        return (mMode.permitsPullFromStart() && isReadyForPullStart())
                || (mMode.permitsPullFromEnd() && isReadyForPullEnd());
    }

    /** 手指移动超过触摸阈值且内容已在边缘时开始拉动 **/
    private boolean startDragIfReady(float y) {
        // No drag starts during a refresh or when the mode is DISABLED.
        if (isRefreshing() || mMode == Mode.DISABLED) return false;
        float dy = y - mInitialMotionY;
        if (Math.abs(dy) <= mTouchSlop) return false;
        // Direction comes from the sign of dy: e.g. slop 8, down at y 100 and a move to y 112 give
        // dy 12 > 8, and with the content at its top this starts a PULL_FROM_START drag.
        if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
            mCurrentMode = Mode.PULL_FROM_START;
        } else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
            mCurrentMode = Mode.PULL_FROM_END;
        } else {
            return false;
        }
        // The baseline moves to the slop-crossing point, so the area starts opening from 0 here.
        mInitialMotionY = y;
        mIsBeingDragged = true;
        return true;
    }

    /**
     * Returning true once mIsBeingDragged is set takes the rest of the gesture from the content,
     * which gets ACTION_CANCEL, and onTouchEvent continues the pull.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) startDragIfReady(event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = event.getY();
                // Claims the gesture only if an edge can be pulled, so later moves are delivered
                // here; otherwise the down is left to the parent.
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                // A move still inside the slop returns true so the gesture keeps arriving here
                // until a drag starts.
                if (!mIsBeingDragged && !startDragIfReady(event.getY())) return true;
                onPull(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Refreshes only when released past the threshold with a refresh listener set;
                    // other releases collapse the area.
                    if (mState == State.RELEASE_TO_REFRESH
                            && (mOnRefreshListener != null || mOnRefreshListener2 != null)) {
                        setState(State.REFRESHING);
                    } else if (!isRefreshing()) {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Example: mLoadingHeight 150 px and a finger 400 px past the baseline give moved 200 and a
     * height of min(200, 450) = 200; since 200 >= 150 the state becomes RELEASE_TO_REFRESH.
     */
    private void onPull(float y) {
        float moved = (y - mInitialMotionY) / FRICTION;
        // For PULL_FROM_END the sign flips so an upward drag counts as positive; dragging back
        // past the baseline clamps to 0.
        int value = (int) (mCurrentMode == Mode.PULL_FROM_END ? -moved : moved);
        if (value < 0) value = 0;
        setLoadingHeight(Math.min(value, mLoadingHeight * 3));
        // setState runs only when the state changes, so listeners fire once per threshold
        // crossing, not on every move.
        if (value < mLoadingHeight) {
            if (mState != State.PULL_TO_REFRESH) setState(State.PULL_TO_REFRESH);
        } else if (mState != State.RELEASE_TO_REFRESH) {
            setState(State.RELEASE_TO_REFRESH);
        }
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        onPtrSaveInstanceState(bundle);
        bundle.putInt(STATE_MODE, mMode.ordinal());
        bundle.putParcelable(STATE_SUPER, super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // The mode is stored by ordinal; a missing key gives index 0, which is DISABLED.
            mMode = Mode.values()[bundle.getInt(STATE_MODE, 0)];
            // The superclass state was nested under STATE_SUPER, so it is unwrapped before being
            // passed up.
            super.onRestoreInstanceState(bundle.getParcelable(STATE_SUPER));
            onPtrRestoreInstanceState(bundle);
            return;
        }
        // Any other Parcelable goes to the superclass unchanged.
        super.onRestoreInstanceState(state);
    }

    /** 提示区: 刷新中转圈, 另有一行随状态变化的文字 **/
    static class LoadingLayout extends LinearLayout {

        private final ProgressBar mProgress;
        private final TextView mLabel;
        private CharSequence mPullLabel;
        private CharSequence mReleaseLabel;
        private CharSequence mRefreshingLabel;
        /**
         * Last state passed to show(), so a label setter can redraw the text for that same state.
         */
        private State mShown = State.RESET;

        LoadingLayout(Context context, boolean start) {
            super(context);
            setOrientation(HORIZONTAL);
            // The header keeps its views at its bottom and the footer at its top, so while the
            // area grows from 0 the label stays next to the refreshable content.
            setGravity(Gravity.CENTER_HORIZONTAL | (start ? Gravity.BOTTOM : Gravity.TOP));
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    getResources().getDisplayMetrics());
            // 16 dp top and bottom; the label is indented from the spinner by half of it.
            setPadding(0, padding, 0, padding);
            mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            mProgress.setVisibility(GONE);
            addView(mProgress, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            mLabel = new TextView(context);
            mLabel.setPadding(padding / 2, 0, 0, 0);
            addView(mLabel, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            mPullLabel = start ? "下拉刷新" : "上拉加载更多";
            mReleaseLabel = start ? "松开立即刷新" : "松开加载更多";
            mRefreshingLabel = start ? "正在刷新..." : "正在加载...";
            show(State.RESET);
        }

        void show(State state) {
            mShown = state;
            // The spinner shows only while REFRESHING; RESET and PULL_TO_REFRESH both fall to the
            // pull label.
            mProgress.setVisibility(state == State.REFRESHING ? VISIBLE : GONE);
            switch (state) {
                case RELEASE_TO_REFRESH:
                    mLabel.setText(mReleaseLabel);
                    break;
                case REFRESHING:
                    mLabel.setText(mRefreshingLabel);
                    break;
                default:
                    mLabel.setText(mPullLabel);
                    break;
            }
        }

        void setPullLabel(CharSequence label) {
            mPullLabel = label;
            show(mShown);
        }

        void setReleaseLabel(CharSequence label) {
            mReleaseLabel = label;
            show(mShown);
        }

        void setRefreshingLabel(CharSequence label) {
            mRefreshingLabel = label;
            show(mShown);
        }
    }
}
