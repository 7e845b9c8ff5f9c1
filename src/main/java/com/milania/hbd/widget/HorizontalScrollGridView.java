/*
 * Lays out food tags as one horizontally scrolling row of buttons, each with an optional count
 * badge. updates replaces the shared dataSource, recomputes the column count and width from the
 * screen width, then refreshes the adapter. getView binds each tag and passes label clicks, by
 * position, to the OnHomeItemListener. setSelect posts a runnable that scrolls the row to centre
 * one item after layout. The hosting context must be an Activity, because initView casts it to
 * read the display metrics.
 */
package com.milania.hbd.widget;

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
import com.milania.hbd.model.FoodTagResponse;
import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;
import com.landatia.library.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HorizontalScrollGridView extends LinearLayout {

    private Activity mContext;
    private View convertView;
    private GridView mGridView;
    private MyAdapter adapter;
    private LayoutInflater mLayoutInflater;
    private List<FoodTagResponse> dataSource = new ArrayList<FoodTagResponse>();
    private int columnW;
    private HorizontalScrollView mHorizontalScrollview;
    private static final int DEFAULT_DISPLAY_NUM_COLUMNS = 5;
    private int displayNumColumns = DEFAULT_DISPLAY_NUM_COLUMNS;
    private Runnable mTabSelector;
    private int screenWidth;
    private OnHomeItemListener listener;

    public HorizontalScrollGridView(Context context) {
        super(context);
        initView(context);
    }

    public HorizontalScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void updates(List<FoodTagResponse> typeList) {
        // Clears the list in place rather than replacing it; the same list object is then passed
        // to adapter.update.
        dataSource.removeAll(dataSource);
        dataSource.addAll(typeList);
        initGridViewParams();
        adapter.update(dataSource);
    }

    @SuppressWarnings("deprecation")
    private void initView(Context context) {
        // Any non-Activity context makes this cast throw ClassCastException.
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
        // A transparent selector hides the grid's own press highlight.
        mGridView.setSelector(new ColorDrawable(0));

        // During construction dataSource is still empty, so this returns at once; real sizing
        // happens in updates.
        initGridViewParams();

        addView(convertView, params);
    }

    private void initGridViewParams() {
        // An empty list leaves the previous column settings in place and avoids dividing by zero
        // below.
        if (Utils.isCollectionEmpty(dataSource)) {
            return;
        }
        // Columns are the screen width divided by min(size, 5). With a 1080px screen, 3 items give
        // 360px columns; 8 items give 216px columns, a column count of 8 and a grid 1728px wide,
        // so the HorizontalScrollView scrolls.
        int count = dataSource.size() < DEFAULT_DISPLAY_NUM_COLUMNS ? dataSource.size()
                : DEFAULT_DISPLAY_NUM_COLUMNS;
        columnW = screenWidth / count;
        // Below five items the count stays at the default or at the value from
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

    private class MyAdapter extends BaseAbsAdapter<FoodTagResponse> {

        public MyAdapter(Context context) {
            super(context);

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            View v;
            if (convertView == null) {
                holder = new ViewHolder();
                v = mLayoutInflater
                        .inflate(R.layout.custom_horizontal_grid_item, null);
                holder.mBtnType = (TextView) v.findViewById(R.id.btnType);
                holder.mTvNum = (TextView) v.findViewById(R.id.tv_tag_number);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }
            FoodTagResponse response = mDataSource.get(position);
            holder.mBtnType.setText(response.getTag_name());
            holder.mTvNum.setText(String.valueOf(response.getFoodNum()));
            // Both visibility states are set because recycled views keep whatever state they last
            // had.
            if (response.getFoodNum() <= 0) {
                holder.mTvNum.setVisibility(View.GONE);
            } else {
                holder.mTvNum.setVisibility(View.VISIBLE);
            }
            holder.mBtnType.setSelected(response.isSelected());
            // Clicks are taken on the label view rather than through the grid's item click, so the
            // position comes from this getView call.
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
        TextView mTvNum;
    }

    public int getDisplayNumColumns() {
        return displayNumColumns;
    }

    public void setDisplayNumColumns(int displayNumColumns) {
        // Takes effect only at the next updates, and only while fewer than five items are shown.
        this.displayNumColumns = displayNumColumns;
    }

    public void setOnItemListener(OnHomeItemListener listener) {
        this.listener = listener;
    }

    public void setSelect(final int position) {
        mTabSelector = new Runnable() {
            public void run() {
                // position is used as a child index, so it only finds a view the grid has
                // currently created; otherwise nothing scrolls.
                final View view = mGridView.getChildAt(position);
                if (view == null) {
                    mTabSelector = null;
                    return;
                }
                // Centres the item in this view: left 648, item width 216 and view width 1080 give
                // 648 - 432 = 216.
                final int scrollPos = view.getLeft()
                        - (getWidth() - view.getWidth()) / 2;
                mHorizontalScrollview.smoothScrollTo(scrollPos, 0);
                mTabSelector = null;
            }
        };
        // Posting defers the lookup until queued layout work has run, so a call made right after
        // updates can find the new children.
        post(mTabSelector);
    }

}
