/*
 * Binds commodity lines of an order detail to rows of the order_ensure_item layout. Each row shows
 * price, name, quantity and an optional message. Rows are grouped under tag-name headers: a header
 * is shown only when an item's tag differs from the item just before it. For that reason, items
 * with the same tag must sit next to each other in the data to share one header. getDataSource
 * hands out the backing list itself.
 */
package com.milania.hbd.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milania.hbd.model.CommodityResponse;
import com.milania.hbd.util.DecimalFormatUtils;
import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;
import com.landatia.library.utils.Utils;

import java.util.List;

@SuppressLint("UseSparseArrays")
public class OrderDetailFoodTagAdapter extends BaseAbsAdapter<CommodityResponse> {

    public OrderDetailFoodTagAdapter(Context context) {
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
            // The quantity colour never varies by item, so it is set once when the row is inflated
            // rather than on every bind.
            holder.mTvFoodNum.setTextColor(mContext.getResources().getColor(R.color.order_number));
            holder.mTvFoodClaim = (TextView) convertView.findViewById(R.id.tv_food_claim);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommodityResponse commodityResponse = mDataSource.get(position);

        holder.mTvFoodPrice.setText("￥" + commodityResponse.getPrice());
        holder.mTvFoodName.setText(commodityResponse.getFood_name());
        holder.mTvFoodTag.setText(commodityResponse.getTag_name());
        // The quantity is formatted through DecimalFormatUtils with the item's SPU type, then
        // prefixed with "x".
        holder.mTvFoodNum.setText("x" + DecimalFormatUtils.getAutoDecimal(commodityResponse.getItem_number(), commodityResponse.getSpu_type()));
        // Show the tag header only on the first item of each tag group
        if (position == 0) {
            holder.mTvFoodTag.setVisibility(View.VISIBLE);
        } else if (position > 0) {
            // Compares the tag with the previous item. For tags A, A, B, the header shows at
            // positions 0 and 2 and is hidden at 1. Visibility is set in both branches, so
            // recycled rows never keep a wrong header.
            CommodityResponse tmp = mDataSource.get(position - 1);
            if (commodityResponse.getTag_name().equals(tmp.getTag_name())) {
                holder.mTvFoodTag.setVisibility(View.GONE);
            } else {
                holder.mTvFoodTag.setVisibility(View.VISIBLE);
            }
        }
        // The message view is shown only for a non-empty message. GONE removes its space from the
        // row entirely.
        if (!Utils.isStringEmpty(commodityResponse.getMessage())) {
            holder.mTvFoodClaim.setVisibility(View.VISIBLE);
            holder.mTvFoodClaim.setText(commodityResponse.getMessage());
        } else {
            holder.mTvFoodClaim.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Returns the adapter's own list, not a copy. Edits made through it change what getView reads
     * on the next bind.
     */
    public List<CommodityResponse> getDataSource() {
        return mDataSource;
    }

    private class ViewHolder {
        private TextView mTvFoodName;
        private TextView mTvFoodPrice;
        private TextView mTvFoodNum;
        private TextView mTvFoodTag;
        private TextView mTvFoodClaim;
    }
}
