/*
 * Shows order labels as one horizontally scrolling row of buttons, sized so that up to four fill
 * the screen width. updates swaps the contents of dataSource, recomputes the column width and
 * count, then hands the list to the adapter. getView binds each label's name and selected state
 * and sends button clicks, by position, to the OnHomeItemListener. setSelect posts a runnable that
 * scrolls the chosen item to the centre. The context must be an Activity because initView casts
 * it.
 */
package com.milania.hbd.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milania.hbd.listener.OnHomeItemListener;
import com.milania.hbd.model.LabelOrder;
import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;
import com.landatia.library.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HorizontalScrollGridViewOrder extends LinearLayout {

    private Activity mContext;
    private View convertView;
    private GridView mGridView;
    private MyAdapter adapter;
    private LayoutInflater mLayoutInflater;
    private List<LabelOrder> dataSource = new ArrayList<LabelOrder>();
    private int columnW;
    private HorizontalScrollView mHorizontalScrollview;
    private static final int DEFAULT_DISPLAY_NUM_COLUMNS = 4;
    private int displayNumColumns = DEFAULT_DISPLAY_NUM_COLUMNS;
    private Runnable mTabSelector;
    private int screenWidth;
    private OnHomeItemListener listener;

    public HorizontalScrollGridViewOrder(Context context) {
        super(context);
        initView(context);
    }

    public HorizontalScrollGridViewOrder(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void updates(List<LabelOrder> typeList) {
        // The list object is kept and emptied in place, then refilled from typeList.
        dataSource.removeAll(dataSource);
        dataSource.addAll(typeList);
        initGridViewParams();
        adapter.update(dataSource);
    }

    @SuppressWarnings("deprecation")
    private void initView(Context context) {
        // A context that is not an Activity makes this cast fail.
        mContext = (Activity) context;
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels; // 屏幕宽（像素，如：800px）

        mLayoutInflater = LayoutInflater.from(context);
        adapter = new MyAdapter(mContext);
        adapter.update(dataSource);
        LinearLayout.LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        convertView = LayoutInflater.from(mContext).inflate(R.layout.custom_horizontal_grid, null);
        mHorizontalScrollview = (HorizontalScrollView) convertView.findViewById(R.id.mHorizontalScrollview);
        mGridView = (GridView) convertView.findViewById(R.id.gridView);
        mGridView.setAdapter(adapter);
        mGridView.setSelector(new ColorDrawable(0));

        // Nothing is sized yet because the list is empty until updates runs.
        initGridViewParams();

        addView(convertView, params);
    }

    private void initGridViewParams() {
        // With no labels, the early return keeps the old layout and prevents division by zero.
        if (Utils.isCollectionEmpty(dataSource)) {
            return;
        }
        // Width per column is screenWidth / min(size, 4). On a 1080px screen, 2 labels get 540px
        // each; 6 labels get 270px each, 6 columns and a grid 1620px wide, wider than the screen.
        int count = dataSource.size() < DEFAULT_DISPLAY_NUM_COLUMNS ? dataSource.size()
                : DEFAULT_DISPLAY_NUM_COLUMNS;
        columnW = screenWidth / count;
        // Under four labels the column count is not touched, so it stays at 4 or at the value from
        // setDisplayNumColumns.
        displayNumColumns = dataSource.size() >= DEFAULT_DISPLAY_NUM_COLUMNS ? dataSource.size()
                : displayNumColumns;

        mGridView.setNumColumns(displayNumColumns);
        mGridView.setColumnWidth(columnW);

        ViewGroup.LayoutParams params = mGridView.getLayoutParams();
        params.width = dataSource.size() * columnW;

        mGridView.setLayoutParams(params);
        mGridView.setStretchMode(GridView.NO_STRETCH);
    }

    private class MyAdapter extends BaseAbsAdapter<LabelOrder> {

        public MyAdapter(Context context) {
            super(context);
        }

        @SuppressLint("WrongViewCast")
		@Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View v;
            if (convertView == null) {
                holder = new ViewHolder();
                v = mLayoutInflater
                        .inflate(R.layout.custom_horizontal_grid_item, null);
                holder.mBtnType = (TextView) v.findViewById(R.id.btnType);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }
            LabelOrder response = mDataSource.get(position);
            holder.mBtnType.setText(response.getName());
            holder.mBtnType.setSelected(response.isSelected());
            // A new listener is set on each bind so a recycled view reports its current position.
            holder.mBtnType.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
            return v;
        }
    }

    private class ViewHolder {
        TextView mBtnType;
    }

    public int getDisplayNumColumns() {
        return displayNumColumns;
    }

    public void setDisplayNumColumns(int displayNumColumns) {
        // Only read by the next updates, and only when fewer than four labels are present.
        this.displayNumColumns = displayNumColumns;
    }

    public void setOnItemListener(OnHomeItemListener listener) {
        this.listener = listener;
    }

    public void setSelect(int position) {
        // Copied into a final local so the runnable can use it.
        final int index = position;
        mTabSelector = new Runnable() {
            public void run() {
                // Looks up a child by index; if that child does not exist yet, the runnable clears
                // itself and does nothing.
                final View view = mGridView.getChildAt(index);
                if (view == null) {
                    mTabSelector = null;
                    return;
                }
                // Example: a 270px item at left 810 in a 1080px view scrolls to 810 - 405 = 405,
                // putting its centre in the middle.
                final int scrollPos = view.getLeft()
                        - (getWidth() - view.getWidth()) / 2;
                mHorizontalScrollview.smoothScrollTo(scrollPos, 0);
                mTabSelector = null;
            }
        };
        // Runs after pending layout, so the children exist once updates has been laid out.
        post(mTabSelector);
    }

}
