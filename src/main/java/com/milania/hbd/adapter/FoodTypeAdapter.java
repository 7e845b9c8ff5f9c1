/*
 * Binds FoodTagResponse tags to grid cells that show the tag name and a food-count badge, with one
 * selected position drawn differently. Cells are recycled through a ViewHolder. Each call first
 * sets the unselected look for the current layout mode, which MainApplication's isMobile flag
 * decides. Only then does it apply the selected look, when the position equals mViewPosition.
 * setViewColor stores that index without triggering a redraw.
 */
package com.milania.hbd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milania.hbd.app.MainApplication;
import com.milania.hbd.model.FoodTagResponse;
import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;

/**
 * @类名: FoodTypeAdapter
 * @功能: 菜品type适配器
 *
 */
public class FoodTypeAdapter extends BaseAbsAdapter<FoodTagResponse> {
    /**
     * -1 matches no position, so no cell is drawn as selected.
     */
    private int mViewPosition = -1;// 默认是-1

    public FoodTypeAdapter(Context context) {
        super(context);
    }

    public void setViewColor(int position) {
        this.mViewPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.custom_horizontal_grid_item, null);
            holder.mReLayout = convertView.findViewById(R.id.reLayout);
            holder.mBtnType = convertView.findViewById(R.id.btnType);
            holder.mTvNum = convertView.findViewById(R.id.tv_tag_number);
            holder.mTvBottomLine = convertView.findViewById(R.id.tv_bottom_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FoodTagResponse item = mDataSource.get(position);
        holder.mBtnType.setText(item.getTag_name());
        holder.mTvNum.setText(String.valueOf(item.getFoodNum()));
        // The badge appears only for a positive count on a tag whose is_special_tag is empty, null
        // or anything other than "1". For example, a count of 3 with the flag "1" hides it, and a
        // count of 3 with a null flag shows it.
        if (item.getFoodNum() > 0 && (TextUtils.isEmpty(item.getIs_special_tag()) || !item.getIs_special_tag().equals("1"))) { // 空或者非特价分类
            holder.mTvNum.setVisibility(View.VISIBLE);
        } else {
            holder.mTvNum.setVisibility(View.GONE);
        }
        // The unselected look is set on every call because a recycled cell may still carry the
        // selected look of another position.
        if (MainApplication.getInstance().isMobile) {// 手柜
            holder.mTvBottomLine.setVisibility(View.INVISIBLE);
            holder.mBtnType.setTextColor(mContext.getResources().getColor(R.color.color_2b1002));
        } else {
            // Resource id 0 clears the background, removing a highlight drawable left from an
            // earlier binding.
            holder.mReLayout.setBackgroundResource(0);
            holder.mBtnType.setTextColor(mContext.getResources().getColor(R.color.white));
        }

        // In the mobile layout the selected cell is marked by showing the bottom line, and its
        // text colour stays the same; otherwise it gets a drawable background and a different text
        // colour.
        if (position == mViewPosition) {
            if (MainApplication.getInstance().isMobile) {
                holder.mBtnType.setTextColor(mContext.getResources().getColor(
                        R.color.color_2b1002));
                holder.mTvBottomLine.setVisibility(View.VISIBLE);
            } else {
                holder.mReLayout.setBackgroundResource(R.drawable.blue_background_new);
                holder.mBtnType.setTextColor(mContext.getResources()
                        .getColor(R.color.modify_pwd_et_color));
            }
        }

        return convertView;
    }

    private class ViewHolder {
        RelativeLayout mReLayout;
        TextView mBtnType;
        TextView mTvNum;
        TextView mTvBottomLine;
    }
}
