/*
 * Binds items chosen for an order to rows of the order_ensure_item layout, for a confirmation
 * list. Each row shows price, name, tag, quantity and an optional note. Items flagged by isHase
 * show a formatted price. Other items show a fixed notice in place of the price. Tag headers
 * appear only where an item's tag differs from the item before it, so items with the same tag must
 * be contiguous to form one group. getDataSource exposes the backing list itself.
 */
package com.milania.hbd.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milania.hbd.model.CommodityResponse;
import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;
import com.landatia.library.utils.MoneyUtil;
import com.landatia.library.utils.Utils;

import java.util.List;

@SuppressLint("UseSparseArrays")
public class OrderEnSureAdapter extends BaseAbsAdapter<CommodityResponse> {

    public OrderEnSureAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.order_ensure_item, null);
            holder.mTvFoodName = (TextView) convertView.findViewById(R.id.tv_food_name);
            holder.mTvFoodPrice = (TextView) convertView.findViewById(R.id.tv_food_price);
            holder.mTvFoodNum = (TextView) convertView.findViewById(R.id.tv_food_sel_num);
            holder.mTvFoodTag = (TextView) convertView.findViewById(R.id.tv_food_tag);
            holder.mTvFoodClaim = (TextView) convertView.findViewById(R.id.tv_food_claim);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommodityResponse commodityResponse = mDataSource.get(position);
        // When isHase is true, the price goes through MoneyUtil.convertDecimal and then into the
        // format_money string resource. When it is false, the price field is replaced by a fixed
        // notice.
        if(commodityResponse.isHase()){
            holder.mTvFoodPrice.setText(String.format(mContext.getString(R.string.format_money),MoneyUtil.convertDecimal(String.valueOf(commodityResponse.getPrice()))));
        }else {
            holder.mTvFoodPrice.setText("库存不足");
        }
        holder.mTvFoodName.setText(commodityResponse.getFood_name());
        holder.mTvFoodTag.setText(commodityResponse.getTag_name());
        // The quantity shown is the buy number chosen for this order, written as "x" followed by
        // the count.
        holder.mTvFoodNum.setText("x"+String.valueOf(commodityResponse.getBuyNumber()));
        // A non-empty input message is shown with a fixed note prefix. An empty one collapses the
        // view with GONE, so recycled rows never show an old note.
        if(!Utils.isStringEmpty(commodityResponse.getInputMessage())){
            holder.mTvFoodClaim.setVisibility(View.VISIBLE);
            holder.mTvFoodClaim.setText("备注："+commodityResponse.getInputMessage());
        }else {
            holder.mTvFoodClaim.setVisibility(View.GONE);
        }
        // Show the tag header only on the first item of each tag group
        if(position==0){
            holder.mTvFoodTag.setVisibility(View.VISIBLE);
        }else if(position>0){
            // Same grouping rule as the tag header check: with tags A, B, B, the header is visible
            // at positions 0 and 1 and hidden at 2.
            CommodityResponse tmp=mDataSource.get(position-1);
            if(commodityResponse.getTag_name().equals(tmp.getTag_name())){
                holder.mTvFoodTag.setVisibility(View.GONE);
            }else {
                holder.mTvFoodTag.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Returns the adapter's live list, not a copy. Changes made through it are what the next bind
     * displays.
     */
    public List<CommodityResponse> getDataSource(){
        return mDataSource;
    }

    /**
     * Caches the child views of one inflated row, so rebinding only updates text and visibility.
     */
    private class ViewHolder {
        private TextView mTvFoodName;
        private TextView mTvFoodPrice, mTvFoodNum,mTvFoodTag;
        private TextView mTvFoodClaim;
    }
}
