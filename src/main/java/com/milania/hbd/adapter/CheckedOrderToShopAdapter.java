/*
 * Lists to-shop orders, each with a phone number, item count, item text, creation time, amount
 * due, table name and state label, plus an indicator image for orders not yet marked as seen. The
 * base numeric state picks the label, which is then refined by the add-order flag for state 3 and
 * by payment_order and clear for state 4. Tapping a row marks the order seen (knownstate 2), calls
 * BeepCommon.changetoshopNum(1) and redraws, then opens CheckedOrderToShopDetailActivity with the
 * order id. update replaces the whole list, so seen marks last only as long as the same Order
 * objects stay in it.
 */
package com.milania.hbd.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milania.hbd.CheckedOrderToShopDetailActivity;
import com.milania.hbd.common.BeepCommon;
import com.milania.hbd.listener.SlowOnClickListener;
import com.milania.hbd.model.Order;
import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CheckedOrderToShopAdapter extends BaseAbsAdapter<Order> {
    private SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public CheckedOrderToShopAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public void update(List<Order> response) {
        mDataSource.clear();
        if (response != null) {
            mDataSource.addAll(response);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.order_toshop_item, null);
            holder.phoneTx = (TextView) convertView.findViewById(R.id.toshop_item_phone_tx);
            holder.storeNumTx = (TextView) convertView.findViewById(R.id.toshop_item_storenum_tx);
            holder.storeMessagTx = (TextView) convertView.findViewById(R.id.toshop_item_store_message_tx);
            holder.createTimeTx = (TextView) convertView.findViewById(R.id.toshop_item_create_time_tx);
            holder.stateTx = (TextView) convertView.findViewById(R.id.toshop_item_state_tx);
            holder.amountTx = (TextView) convertView.findViewById(R.id.toshop_item_amount_tx);
            holder.deskTypeNameTx = (TextView) convertView.findViewById(R.id.toshop_item_desk_type_name_tx);
            holder.newsImg = (ImageView) convertView.findViewById(R.id.toshop_item_news_Img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Order response = mDataSource.get(position);
        holder.phoneTx.setText(response.getPhone());
        holder.storeNumTx.setText("共" + response.getStoreNum() + "份");
        holder.storeMessagTx.setText(response.getStore_message());

        try {
            // create_time must be non-null and match dateTimeFormat. Only ParseException is caught, leaving
            // just the prefix. Example: a time part of 09:30:00 shows as 09:30.
            Date date = dateTimeFormat.parse(response.getCreate_time());
            holder.createTimeTx.setText("创建时间:" + hourMinuteFormat.format(date));
        } catch (ParseException e) {
            e.getMessage();
            holder.createTimeTx.setText("创建时间:");
        }
        holder.amountTx.setText("￥" + response.getAmount_payable());
        // A null table name is written as empty text, so a recycled row does not keep the previous
        // order's name.
        if (response.getTable_name() != null) {
            holder.deskTypeNameTx.setText("" + response.getTable_name());
        } else {
            holder.deskTypeNameTx.setText("");
        }
        // Resets the default colour, because states 1 and 2 set red and recycled views would keep
        // it.
        holder.stateTx.setTextColor(mContext.getResources().getColor(R.color.txt_generate_order_color));

        // States 1 and 2 show state_no in red. States 3 and 4 may be refined below, state 5 has a
        // fixed label, and any other value clears the text.
        switch (response.getState()) {

            case 1:
            case 2:
                holder.stateTx.setTextColor(mContext.getResources().getColor(R.color.default_red));
                holder.stateTx.setText(R.string.state_no);
                break;
            case 3:
                holder.stateTx.setText("已确认");
                // A null or empty flag keeps the confirmed label. Only the exact value "1"
                // switches to the add-order-unconfirmed label.
                if (!TextUtils.isEmpty(response.getConfirm_add_order())) {
                    if (response.getConfirm_add_order().equals("1")) {
                        holder.stateTx.setText("加单未确认");
                    }
                }
                break;
            case 4:
                holder.stateTx.setText("已完成");
                // Example: payment_order "3" with clear 0 shows the pickup label. The same order
                // with clear 1, or with any other payment_order, keeps the completed label.
                if (!TextUtils.isEmpty(response.getPayment_order())) {
                    if (response.getPayment_order().equals("3") && response.getClear() != 1) {
                        holder.stateTx.setText("待取餐");
                    }
                }

                break;
            case 5:
                holder.stateTx.setText("无效订单");
                break;
            default:
                holder.stateTx.setText("");
                break;

        }
        // Any knownstate other than 2, including 0 or 1, shows the indicator.
        if (response.getKnownstate() != 2) {
            holder.newsImg.setVisibility(View.VISIBLE);
        } else {
            holder.newsImg.setVisibility(View.GONE);
        }
        convertView.setOnClickListener(new SlowOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs only on the first tap of an unseen order. It sets knownstate to 2 on the
                // Order held in the list, calls changetoshopNum(1) once, and redraws so the
                // indicator hides. Later taps skip straight to opening the detail screen.
                if (response.getKnownstate() != 2) {
                    response.setKnownstate(2);
                    BeepCommon.getInstance(mContext).changetoshopNum(1);
                    notifyDataSetChanged();
                }
                Bundle bundle = new Bundle();
                bundle.putString("data", response.getOrder_id());
                Intent intent = new Intent(mContext, CheckedOrderToShopDetailActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        }, 700));
        return convertView;
    }

    /**
     * Caches the views from order_toshop_item so lookups happen only on first inflation.
     */
    private class ViewHolder {
        private TextView phoneTx;
        private TextView storeNumTx;
        private TextView storeMessagTx;
        private TextView stateTx;
        private TextView createTimeTx;
        private TextView amountTx;
        private TextView deskTypeNameTx;
        private ImageView newsImg;
    }

}
