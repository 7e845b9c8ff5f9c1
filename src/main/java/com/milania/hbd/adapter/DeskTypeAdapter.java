/*
 * Lists desk type names and highlights the one at a chosen position with a dark background and
 * white text. Every getView call inflates a new row, and the last bound views are kept in fields.
 * setViewColor only stores the position, so the caller must refresh the list to see it.
 */
package com.milania.hbd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;

public class DeskTypeAdapter extends BaseAbsAdapter<String> {
    /**
     * -1 matches no position, so nothing is highlighted until setViewColor is called.
     */
    private int mViewPosition = -1;
    private TextView mFoodTypeTv;
    private RelativeLayout mReLayout;

    public DeskTypeAdapter(Context mContext) {
        super(mContext);
    }

    /**
     * Does not call notifyDataSetChanged, so the highlight moves on the next redraw.
     */
    public void setViewColor(int position) {
        this.mViewPosition = position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored and a new row is inflated on every call.
        convertView = mInflater.inflate(R.layout.item_desk_type, null);
        mReLayout = (RelativeLayout) convertView.findViewById(R.id.reLayout);
        mFoodTypeTv = (TextView) convertView.findViewById(R.id.tx_food_type);
        String foodType = mDataSource.get(position);
        mFoodTypeTv.setText(foodType);
        mFoodTypeTv.setTextColor(mContext.getResources().getColor(R.color.color_2b1002));
        // Each row starts unhighlighted, and only the row matching mViewPosition is then
        // overridden.
        mReLayout.setBackgroundResource(R.color.transparent);
        if (position == mViewPosition) {
            mReLayout.setBackgroundResource(R.color.color_2b1002);
            mFoodTypeTv.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        return convertView;
    }
}
