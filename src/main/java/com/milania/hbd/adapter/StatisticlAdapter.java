/*
 * Builds each statistics row in code, with no layout file. A weighted left column shows table,
 * order number and time, and a right column shows amount and payment method. The five TextViews
 * are kept in a ViewHolder tag, so a recycled row only gets new text.
 */
package com.milania.hbd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milania.hbd.model.StatisticsResponse;
import com.landatia.library.adapter.BaseAbsAdapter;

/**
 * 营业统计列表的一行：桌台、订单号、支付方式、时间和金额。
 */
public class StatisticlAdapter extends BaseAbsAdapter<StatisticsResponse> {

    public StatisticlAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Converts 10dp to pixels; with a density of 2.0 the padding is 20px on each side.
            int pad = (int) (10 * mContext.getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            LinearLayout left = new LinearLayout(mContext);
            left.setOrientation(LinearLayout.VERTICAL);
            // The order of the newText calls sets the top-to-bottom order inside each column.
            holder.tvTable = newText(left, 16, Color.BLACK);
            holder.tvOrder = newText(left, 13, Color.GRAY);
            holder.tvTime = newText(left, 13, Color.GRAY);
            // Width 0 with weight 1 gives the left column all the width the right column does not
            // take, so the right column, sized to its content, stays at the right edge.
            row.addView(left, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            LinearLayout right = new LinearLayout(mContext);
            right.setOrientation(LinearLayout.VERTICAL);
            right.setGravity(Gravity.RIGHT);
            holder.tvMoney = newText(right, 16, Color.rgb(0xf5, 0x6c, 0x2c));
            holder.tvPayMethod = newText(right, 13, Color.GRAY);
            row.addView(right);
            convertView = row;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StatisticsResponse item = mDataSource.get(position);
        // String.valueOf accepts any getter type; a null object shows as the text null.
        holder.tvTable.setText(String.valueOf(item.getTable_name()));
        holder.tvOrder.setText("订单号:" + item.getOrder_id());
        holder.tvTime.setText(String.valueOf(item.getCreate_time()));
        // Plain concatenation, so the amount is shown exactly as returned, with no rounding or
        // formatting.
        holder.tvMoney.setText("¥" + item.getAmount_payable());
        holder.tvPayMethod.setText(String.valueOf(item.getPay_method_name()));
        return convertView;
    }

    /**
     * Adds the TextView to parent right away. The size is in sp, because setTextSize without a
     * unit uses scaled pixels.
     */
    private TextView newText(LinearLayout parent, int sizeSp, int color) {
        TextView tv = new TextView(mContext);
        tv.setTextSize(sizeSp);
        tv.setTextColor(color);
        parent.addView(tv);
        return tv;
    }

    /**
     * Holds the five TextViews created for one row so getView can rebind them without searching
     * the view tree.
     */
    private class ViewHolder {
        private TextView tvTable, tvOrder, tvTime, tvMoney, tvPayMethod;
    }
}
