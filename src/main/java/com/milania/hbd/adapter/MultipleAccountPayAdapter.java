/*
 * Shows a list of payment methods after merging entries that share a scene, so that scene ids
 * containing "_wx", "_ali" or "pos" each give at most one row. update passes the incoming list
 * through payWayAmend and copies the result into the adapter's data. getCount can cap the rows at
 * four while a bound pay view is visible. getView styles each row from its pay_method_click state
 * and picks drawables by MainApplication's isMobile flag. The has_* flags and
 * pay_method_list_amend are instance state that is reset at the start of every merge.
 */
package com.milania.hbd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milania.hbd.app.MainApplication;
import com.milania.hbd.model.PayInfo;
import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;
import com.landatia.library.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MultipleAccountPayAdapter extends BaseAbsAdapter<PayInfo.PayMethodListBean>{
    /**
     * Optional view set through setBottomLayout; its visibility decides whether getCount caps the
     * rows.
     */
    private TextView flowLayout_pay;//付款按钮
    /**
     * Scratch list that holds the merged result; payWayAmend clears and refills it on every call,
     * and update copies it into mDataSource.
     */
    private List<PayInfo.PayMethodListBean> pay_method_list_amend=new ArrayList<>();
    /**
     * Records whether a row for each scene category has already been kept during the current
     * merge.
     */
    private boolean has_ali=false;
    private boolean has_wx=false;
    private boolean has_pos=false;

    public MultipleAccountPayAdapter(Context context) {
        super(context);
    }
    //整理数据
    private List<PayInfo.PayMethodListBean> payWayAmend(List<PayInfo.PayMethodListBean> pay_method_list){
        // Reset so that an earlier merge does not make the first entry of a category look like a
        // duplicate.
        has_ali=false;
        has_wx=false;
        has_pos=false;
        pay_method_list_amend.clear();

        for (int i = 0; i < pay_method_list.size(); i++) {
            if (!TextUtils.isEmpty(pay_method_list.get(i).pay_scene_ids)){
                // Categories are tested in the order "_wx", "_ali", "pos", so an id that matches
                // more than one goes to the first.
                if (pay_method_list.get(i).pay_scene_ids.contains("_wx")){
                    if (has_wx){
                        // Rule for a duplicate: a later "1" always wins and moves position_amend
                        // to the later index; a later "2" applies only if the kept entry is not
                        // already "1"; any other value changes nothing. Example: [A wx "3", B ali
                        // "2", C wx "1", D empty] gives [A with "1" and position_amend 2, B at 1,
                        // D at 3].
                        for (PayInfo.PayMethodListBean payWay:pay_method_list_amend){
                            if (!TextUtils.isEmpty(payWay.pay_scene_ids)){
                                if (payWay.pay_scene_ids.contains("_wx")){
                                    if (pay_method_list.get(i).pay_method_click.equals("2")){
                                        if (!payWay.pay_method_click.equals("1")){
                                            payWay.pay_method_click = "2";
                                            payWay.position_amend=i;

                                        }
                                    }else {
                                        if (pay_method_list.get(i).pay_method_click.equals("1")){
                                            payWay.pay_method_click = "1";
                                            payWay.position_amend=i;
                                        }

                                    }
                                }
                            }
                        }
                    }else {
                        has_wx=true;
                        pay_method_list.get(i).position_amend=i;
                        pay_method_list_amend.add(pay_method_list.get(i));
                    }
                }else if (pay_method_list.get(i).pay_scene_ids.contains("_ali")){
                    // Same keep-or-merge handling as above, for scene ids containing "_ali".
                    if (has_ali){
                        for (PayInfo.PayMethodListBean payWay:pay_method_list_amend){
                            if (!TextUtils.isEmpty(payWay.pay_scene_ids)){
                                if (payWay.pay_scene_ids.contains("_ali")){
                                    if (pay_method_list.get(i).pay_method_click.equals("2")){
                                        if (!payWay.pay_method_click.equals("1")){
                                            payWay.pay_method_click = "2";
                                            payWay.position_amend=i;

                                        }
                                    }else {
                                        if (pay_method_list.get(i).pay_method_click.equals("1")){
                                            payWay.pay_method_click = "1";
                                            payWay.position_amend=i;
                                        }

                                    }
                                }
                            }
                        }
                    }else {
                        has_ali=true;
                        pay_method_list.get(i).position_amend=i;
                        pay_method_list_amend.add(pay_method_list.get(i));
                    }
                }
                else if (pay_method_list.get(i).pay_scene_ids.contains("pos")){
                    // Same handling for "pos"; the substring test matches any id that contains
                    // "pos" anywhere.
                    if (has_pos){
                        for (PayInfo.PayMethodListBean payWay:pay_method_list_amend){
                            if (!TextUtils.isEmpty(payWay.pay_scene_ids)){
                                if (payWay.pay_scene_ids.contains("pos")){
                                    if (pay_method_list.get(i).pay_method_click.equals("2")){
                                        if (!payWay.pay_method_click.equals("1")){
                                            payWay.pay_method_click = "2";
                                            payWay.position_amend=i;

                                        }
                                    }else {
                                        if (pay_method_list.get(i).pay_method_click.equals("1")){
                                            payWay.pay_method_click = "1";
                                            payWay.position_amend=i;
                                        }

                                    }
                                }
                            }
                        }
                    }else {
                        has_pos=true;
                        pay_method_list.get(i).position_amend=i;
                        pay_method_list_amend.add(pay_method_list.get(i));
                    }
                }else {
                    // Ids with no known category are never merged.
                    pay_method_list.get(i).position_amend=i;
                    pay_method_list_amend.add(pay_method_list.get(i));
                }
            }else {
                // Empty or null scene ids are kept unmerged as well.
                pay_method_list.get(i).position_amend=i;
                pay_method_list_amend.add(pay_method_list.get(i));
            }
        }
        return pay_method_list_amend;
    }
    @Override
    public void update(List<PayInfo.PayMethodListBean> dataSource) {
        // A null list just empties the adapter. Otherwise the merged entries are copied in, so the
        // next merge clearing the scratch list does not empty the data being shown.
        mDataSource.clear();
        if (dataSource != null) {
            mDataSource.addAll(payWayAmend(dataSource));
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        if (Utils.isCollectionEmpty(mDataSource)) {
            return 0;
        } else {
            // With no bound pay view, or one that is not visible, every row is shown; while it is
            // visible at most four rows are counted, so a list of 6 shows 4.
            if (this.flowLayout_pay==null || this.flowLayout_pay.getVisibility()!=View.VISIBLE){
                return mDataSource != null ? mDataSource.size() : 0;
            }else if (mDataSource.size()>4){
                return 4;
            }else {
                return mDataSource.size();
            }
        }
    }

    class ItemView {
        public TextView payTx;
        public TextView pay_price;
        public ImageView payCheck;
        private RelativeLayout pay_item_layout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemView holder = null;
        if (convertView == null) {
            holder = new ItemView();
            convertView = mInflater.inflate(R.layout.account_paylist_item, null);
            holder.pay_item_layout= (RelativeLayout) convertView.findViewById(R.id.pay_item_layout);
            holder.payTx=(TextView)convertView.findViewById(R.id.pay_tx);

            holder.pay_price=(TextView)convertView.findViewById(R.id.pay_price);
            holder.payCheck=(ImageView) convertView.findViewById(R.id.pay_checked);
            convertView.setTag(holder);
        }else{
            holder=(ItemView)convertView.getTag();
        }
        String payName = getmDataSource().get(position).pay_method_name;
        String payMethodClick=getmDataSource().get(position).pay_method_click;
        holder.payTx.setText(payName);

       // isMobile picks between two drawable sets, here and for each state below.
       if (MainApplication.getInstance().isMobile){
           holder.pay_item_layout.setBackgroundResource(R.drawable.pay_textview_dark_border);
       }else {
           holder.pay_item_layout.setBackgroundResource(R.drawable.pay_three);
       }

        // Grey text, an enabled check image and a hidden amount are restored on every bind,
        // because a recycled row may still have the highlighted or disabled look of another
        // method.
        holder.payTx.setTextColor(mContext.getResources().getColor(R.color.default_gray));
        holder.payCheck.setEnabled(true);
        holder.pay_price.setVisibility(View.GONE);
        //支付方式的点击事件
        if (payMethodClick.equals("1")){
            if (MainApplication.getInstance().isMobile){
                holder.pay_item_layout.setBackgroundResource(R.drawable.pay_textview_blue);
            }else {
                holder.pay_item_layout.setBackgroundResource(R.drawable.pay_one);
            }

            holder.payTx.setTextColor(mContext.getResources().getColor(R.color.white));

                // The exact string "0.0" is shown as "0.00"; any other amount is parsed and
                // rounded to two decimals, so "12.5" becomes "12.50".
                if (mDataSource.get(position).payWayAmount.equals("0.0")){
                    holder.pay_price.setText("0.00");
                }else {
                    String s = String.format("%.2f", Double.valueOf(mDataSource.get(position).payWayAmount));
                    holder.pay_price.setText(String.valueOf(s));
                }
                holder.pay_price.setVisibility(View.VISIBLE);


        }else if (payMethodClick.equals("2")){
            if (MainApplication.getInstance().isMobile){
                holder.pay_item_layout.setBackgroundResource(R.drawable.pay_textview_dark_border_on);
            }else {
                holder.pay_item_layout.setBackgroundResource(R.drawable.pay_two);
            }

            holder.payTx.setTextColor(mContext.getResources().getColor(R.color.txt_generate_order_color));
        }else if (payMethodClick.equals("3")){
            if (MainApplication.getInstance().isMobile){
                holder.pay_item_layout.setBackgroundResource(R.drawable.pay_textview_dark_border);
            }else {
                holder.pay_item_layout.setBackgroundResource(R.drawable.pay_three);
            }

            holder.payTx.setTextColor(mContext.getResources().getColor(R.color.default_gray));
            holder.payCheck.setEnabled(false);
        }
        return convertView;
    }
    /**
     * Refreshes after storing the view so that getCount applies the four-row cap again.
     */
    public void setBottomLayout(TextView fl_pay){
        this.flowLayout_pay=fl_pay;
        notifyDataSetChanged();
    }
}
