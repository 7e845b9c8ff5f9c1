/*
 * Lists payment methods and highlights at most one of them. The highlighted index lives in
 * current_postion, and setCheckPostion sets it and then redraws the list. getView compares each
 * row's position with that index and picks a selected or unselected background. It uses a separate
 * pair of drawables when MainApplication's isMobile flag is set, and white or normal text colour
 * to match.
 */
package com.milania.hbd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milania.hbd.app.MainApplication;
import com.milania.hbd.model.PayInfo;
import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;

public class RechargePayWayAdapter extends BaseAbsAdapter<PayInfo.PayMethodListBean> {

    /**
     * -1 matches no row, so until setCheckPostion is called every row is drawn unselected.
     */
    private int current_postion = -1;


    public RechargePayWayAdapter(Context context) {
        super(context);
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        final ItemView item;
        // Views are looked up once per inflated row and reused through the view's tag.
        if(convertView==null){
            item=new ItemView();
            convertView=mInflater.inflate(R.layout.account_paylist_item, null);
            item.pay_item_layout = (RelativeLayout) convertView.findViewById(R.id.pay_item_layout);
            item.payTx=(TextView) convertView.findViewById(R.id.pay_tx);
            item.pay_price = (TextView) convertView.findViewById(R.id.pay_price);
            item.payCheck=(ImageView) convertView.findViewById(R.id.pay_checked);
            convertView.setTag(item);
        }else{
            item=(ItemView) convertView.getTag();
        }
        if(current_postion != position){
            if(MainApplication.getInstance().isMobile){
                item.pay_item_layout.setBackgroundResource(R.drawable.pay_textview_dark_border_on);
            }else{
                item.pay_item_layout.setBackgroundResource(R.drawable.pay_two);
            }
            item.payTx.setTextColor(mContext.getResources().getColor(R.color.txt_generate_order_color));
        }else{
            if(MainApplication.getInstance().isMobile){
                item.pay_item_layout.setBackgroundResource(R.drawable.pay_textview_blue);
            }else {
                item.pay_item_layout.setBackgroundResource(R.drawable.pay_one);
            }
            item.payTx.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        // The price view is hidden on every row; only the method name is shown.
        item.pay_price.setVisibility(View.GONE);
        item.payTx.setText(mDataSource.get(position).pay_method_name);
        return convertView;
    }
    class ItemView {
        public TextView payTx,pay_price;
        public ImageView payCheck;
        private RelativeLayout pay_item_layout;
    }

    /**
     * No range check: any value is stored, and one outside the list leaves every row unselected.
     */
    public void setCheckPostion(int postion) {
        this.current_postion = postion;
        notifyDataSetChanged();
    }

    public int getCheckPostion() {
        return current_postion;
    }
}
