/*
 * Lists float discount options by float_discount_name, reusing the payment row layout, and colors
 * each row from its checkState and isClick fields.
 */
package com.milania.hbd.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milania.hbd.model.PayInfo;
import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;

public class MultipleOtherPayAdapter extends BaseAbsAdapter<PayInfo.FloatDiscountListBean> {
    public MultipleOtherPayAdapter(Context context) {
        super(context);
    }
    private String selectName="浮动金额";
    class ItemView {
        public TextView payTx;
        public ImageView payCheck;

    }
    /**
     * Every bind sets both the background and the text color of payTx, so recycled rows never keep
     * the look of a previous row.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemView holder = null;
        if (convertView == null) {
            holder = new ItemView();
            convertView = mInflater.inflate(R.layout.account_paylist_item, null);
            holder.payTx=(TextView)convertView.findViewById(R.id.pay_tx);
            holder.payCheck=(ImageView) convertView.findViewById(R.id.pay_checked);
            convertView.setTag(holder);
        }else{
            holder=(ItemView)convertView.getTag();
        }
        String payName = getmDataSource().get(position).float_discount_name;

        // Appending an empty string turns a null name into the text "null" instead of passing null
        // to setText.
        holder.payTx.setText(payName+"");

            // Checked rows get the dark bordered style; unchecked rows get the blue style with
            // white text.
            if (getmDataSource().get(position).checkState){
                holder.payTx.setBackgroundResource(R.drawable.pay_textview_dark_border_on);
                holder.payTx.setTextColor(mContext.getResources().getColor(R.color.txt_generate_order_color));

            }else {
                holder.payTx.setBackgroundResource(R.drawable.pay_textview_blue);
                holder.payTx.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.payTx.setTextColor(Color.WHITE);

            }
            //设置其他点击无效
        if (getmDataSource().get(position).isClick==1){
            holder.payTx.setBackgroundResource(R.drawable.pay_textview_dark_border);
            holder.payTx.setTextColor(mContext.getResources().getColor(R.color.default_gray));

        }
        Log.e("isclick",getmDataSource().get(position).isClick+"");

        return convertView;
    }
    /**
     * Stores the given name and redraws the list.
     */
    public void setSelect(String name){
        this.selectName=name;
        notifyDataSetChanged();
    }
}
