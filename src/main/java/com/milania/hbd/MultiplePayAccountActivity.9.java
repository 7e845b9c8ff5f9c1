package com.milania.hbd;

import android.graphics.Paint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.milania.hbd.adapter.MultipleOtherPayAdapter;
import com.milania.hbd.model.OrderWaiterDetail;
import com.milania.hbd.model.PayInfo;
import com.milania.hbd.model.PayMethodInfo;
import com.milania.hbd.util.CommonUtils;
import com.milania.hbd.widget.FlowLayout;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseFragmentActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MultiplePayAccountActivity extends BaseFragmentActivity implements OnHttpListener, View.OnClickListener, TextWatcher {
    private double isFillPay;
    private MultipleOtherPayAdapter otherAdapter;
    private List<PayInfo.ActivityListBean> activity_list;
    private List<PayInfo.ActivityListBean> mAllBenifit;
    private TextView itemAmountTx;
    private double mFinishPay;
    private TextView memberTx;
    private TextView couponTx;
    private TextView amountPayableTx;
    private RelativeLayout rl_account_card;
    private RelativeLayout rl_account_vouchers;
    private double mOrderAmount = 0.00;
    private double mPayAmount = 0.00;
    private double mOverReduce = 0.00;
    private double mOverDicount = 0.00;
    /**
     * The "#.00" pattern drops the leading zero for values below 1, so 0.5 formats as ".50". That
     * is why callers prepend "0" to get "0.50". DecimalFormat rounds half-even by default.
     */
    DecimalFormat df = new DecimalFormat("#.00");
    private List<String> activity_ids;
    private PayInfo mPayInfo;
    private List<PayMethodInfo> pay_method_info_click = new ArrayList<>();
    private TextView text_moling;
    private RelativeLayout rl_account_remove;
    private RelativeLayout rl_account_float;
    private TextView text_float;
    private String float_payable_remark;
    private TextView float_extra;
    private TextView float_tx;
    private boolean moling_click;
    private boolean float_click;
    private List<PayInfo.FloatDiscountListBean> float_discount_list;
    private List<String> strings = new ArrayList<>();
    private String float_payable = "0";
    private double mFloatAmount;
    private double mNotEnjoy;
    private double mRemoveChange = 0;
    private TextView amount_payable_extra;
    private FlowLayout mFlowLayout;
    private List<PayInfo.PayMethodListBean> mPayWays = new ArrayList<>();
    private List<PayInfo.PayMethodListBean> mPayWaysClick = new ArrayList<>();
    List<String> clickViewState = new ArrayList<>();
    List<TextView> tvList = new ArrayList<>();
    private List<PayInfo.PayMethodListBean> pay_method_list = new ArrayList<>();
    private TextView remove_tx;
    private boolean isShowZero = false;
    private List<String> orderList = new ArrayList<>();
    private List<PayInfo.ActivityListBean> choiceByTimeList = new ArrayList<>();
    private List<String> asList = null;
    private OrderWaiterDetail waiterDetail;
    private int isClick_save = 1;
    private Button mBtnClearChoose;

    /**
     * Formats every amount on screen and copies it into waiterDetail. It then rebuilds the pay-way
     * lists and the selection states of the remove-change and float rows.
     */
    private void refreshAmount() {

        // A negative payable is clamped to zero.
        if (this.mFinishPay < 0) {
            this.mFinishPay = 0.00;
            amountPayableTx.setText(mFinishPay + "");
        } else if (mFinishPay == 0) {
            mFinishPay = 0.00;
            if (this.mFinishPay < 1) {
                String s = df.format(Double.parseDouble(mFinishPay + ""));
                // Values just under 1, such as 0.999, round up to "1.00". They must not get the
                // extra "0", or they would show as "01.00".
                if (s.equals("1.00")) {
                    amountPayableTx.setText(s);
                } else {
                    amountPayableTx.setText("0" + s);
                }
            } else {
                String s = df.format(Double.parseDouble(mFinishPay + ""));
                amountPayableTx.setText(s);
            }

        } else {
            if (this.mFinishPay < 1) {
                String s = df.format(Double.parseDouble(mFinishPay + ""));
                if (s.equals("1.00")) {
                    amountPayableTx.setText(s);
                } else {
                    amountPayableTx.setText("0" + s);
                }
            } else {
                String s = df.format(Double.parseDouble(mFinishPay + ""));

                amountPayableTx.setText(s);
            }

        }

        //设置应支付
        waiterDetail.setAmount_payable(amountPayableTx.getText().toString().trim());
        //如果订单金额小于1,十位补0
        if (mOrderAmount < 1.0) {
            itemAmountTx.setText("0" + df.format(mOrderAmount));
        } else {
            itemAmountTx.setText(df.format(mOrderAmount) + "");
        }

        // The order amount is struck through whenever the displayed payable text differs from it.
        // The two formatted strings are compared, not the doubles.
        if (!amountPayableTx.getText().toString().trim().equals(itemAmountTx.getText().toString().trim())) {
            itemAmountTx.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            itemAmountTx.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        }

        mPayWays.clear();
        mPayWaysClick.clear();
        //支付方式是一笔金额还是多笔金额
        for (int i = 0; i < pay_method_list.size(); i++) {
            // pay_method_click must be non-null. "1" and "2" sort methods into the two lists, and
            // any other value lands in neither.
            if (pay_method_list.get(i).pay_method_click.equals("1")) {
                mPayWays.add(pay_method_list.get(i));
            }
            if (pay_method_list.get(i).pay_method_click.equals("2")) {
                mPayWaysClick.add(pay_method_list.get(i));
            }
        }
        //只有一种支付方式时,由它支付全部应付金额
        if (mPayWays.size() == 1 && mPayWaysClick.size() == 0) {
            mPayWays.get(0).payWayAmount = mFinishPay + "";
        }
        String string1 = "";
        for (int k = 0; k < mPayWays.size(); k++) {
            if (Double.parseDouble(mPayWays.get(k).payWayAmount) < 1.0) {
                string1 += mPayWays.get(k).pay_method_name + ":" + ("0" + df.format(Double.parseDouble(mPayWays.get(k).payWayAmount))) + ",";
            } else {
                string1 += mPayWays.get(k).pay_method_name + ":" + df.format(Double.parseDouble(mPayWays.get(k).payWayAmount)) + ",";
            }

            isFillPay += CommonUtils.getTwoDecimal(mPayWays.get(k).payWayAmount + "");
        }
        if (mPayWays.size() > 0) {
            // Drops the trailing comma. string1 is non-empty whenever mPayWays has entries.
            amount_payable_extra.setText("(" + string1.substring(0, string1.length() - 1) + ")");
            amount_payable_extra.setVisibility(View.GONE);
        } else {
            amount_payable_extra.setVisibility(View.GONE);

        }
        //满减
        if (mOverReduce == 0) {
            rl_account_card.setVisibility(View.GONE);
            waiterDetail.setFull_minus_price("0.00");
        } else {
            if (mOverReduce > 0 && mOverReduce < 1) {
                memberTx.setText("0" + df.format(mOverReduce));
            } else {
                memberTx.setText(df.format(mOverReduce) + "");
            }
            rl_account_card.setVisibility(View.VISIBLE);

            waiterDetail.setFull_minus_price(mOverReduce + "");
        }

        // A zero remove-change stays visible as "0.00" only when isShowZero is set and
        // isClick_save is not 1. Otherwise the row is hidden and every type "2" float discount is
        // unchecked.
        if (mRemoveChange == 0) {
            if (!isShowZero || isClick_save == 1) {
                remove_tx.setVisibility(View.GONE);
                moling_click = false;
                if (!Utils.isCollectionEmpty(float_discount_list)) {
                    for (PayInfo.FloatDiscountListBean bean : float_discount_list) {
                        if (bean.float_discount_type.equals("2")) {
                            bean.checkState = false;
                        }
                    }
                }
            } else {
                remove_tx.setText("0.00");
                remove_tx.setVisibility(View.VISIBLE);
            }
            waiterDetail.setNeglect_price("0.00");
        } else {
            remove_tx.setVisibility(View.VISIBLE);
            if (mRemoveChange > 0 && mRemoveChange < 1) {
                remove_tx.setText("0" + df.format(mRemoveChange));
            } else {
                remove_tx.setText(df.format(mRemoveChange));
            }

            waiterDetail.setNeglect_price(remove_tx.getText().toString());
        }
        //优惠券折扣
        if (mOverDicount == 0) {
            waiterDetail.setDiscount_price("0.00");
            rl_account_vouchers.setVisibility(View.GONE);
        } else {
            if (mOverDicount > 0 && mOverDicount < 1) {
                couponTx.setText("0" + df.format(mOverDicount));
            } else {

                couponTx.setText(df.format(mOverDicount) + "");
            }

            rl_account_vouchers.setVisibility(View.VISIBLE);
            waiterDetail.setDiscount_price(mOverDicount + "");
        }

        float_extra.setVisibility(View.GONE);
        if (mFloatAmount == 0 || mFloatAmount == 0.0) {
            float_extra.setVisibility(View.GONE);
            float_tx.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(float_payable_remark)) {
                float_extra.setVisibility(View.VISIBLE);
                float_extra.setText("浮动金额备注:" + float_payable_remark);

                waiterDetail.setFloat_payable_remark(float_payable_remark);

            }

            float_tx.setVisibility(View.VISIBLE);
            // An unsigned value gets a "+" prefix, e.g. "5" shows as "+5". "-3" is shown as is.
            if (float_payable.contains("-") || float_payable.contains("+")) {
                float_tx.setText(float_payable);
            } else {
                float_tx.setText("+" + float_payable);
            }
            waiterDetail.setFloat_payable(float_payable);

        }


        if (float_discount_list != null && float_discount_list.size() > 0) {
            List<PayInfo.FloatDiscountListBean> mList = float_discount_list;
            if (1 == isShowRemoveChange(mList)) {
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).isClick = 1;
                    initOtherView(rl_account_remove, text_moling, 3);
                }

            }
            if (2 == isShowRemoveChange(mList)) {
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).isClick = 2;
                    initOtherView(rl_account_remove, text_moling, 3);
                }

            }
            if (3 == isShowRemoveChange(mList)) {
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).isClick = 3;
                    initOtherView(rl_account_remove, text_moling, moling_click == true ? 1 : 2);
                }

            }
            // The float row is reset to state 3 first. It is switched to 1 or 2 by float_click
            // only if a type "1" entry exists.
            initOtherView(rl_account_float, text_float, 3);
            for (int j = 0; j < mList.size(); j++) {
                if (mList.get(j).float_discount_type.equals("1")) {
                    mList.get(j).isClick = 3;
                    initOtherView(rl_account_float, text_float, float_click == true ? 1 : 2);
                }
            }

        }

        // Values already stored on waiterDetail win over the freshly computed text when the pay
        // info has no activities. mPayInfo must be non-null here.
        if (waiterDetail != null && activity_ids != null) {
            if (mPayInfo.activity_list == null || mPayInfo.activity_list.size() == 0) {

                if (!TextUtils.isEmpty(waiterDetail.getFull_minus_price()) && !waiterDetail.getFull_minus_price().equals("0.00")) {
                    memberTx.setText(waiterDetail.getFull_minus_price());
                    rl_account_card.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(waiterDetail.getDiscount_price()) && !waiterDetail.getDiscount_price().equals("0.00")) {
                    couponTx.setText(waiterDetail.getDiscount_price());
                    rl_account_vouchers.setVisibility(View.VISIBLE);
                }
                amountPayableTx.setText(waiterDetail.getAmount_payable());
            } else {
                List<String> list = new ArrayList<>();
                for (int i = 0; i < activity_list.size(); i++) {
                    list.add(activity_list.get(i).shop_activity_id);
                }

                // The saved order's values replace the computed text only when some saved activity
                // id is missing from the current activity list.
                if (!list.containsAll(waiterDetail.getActivity_ids())) {

                    if (!TextUtils.isEmpty(waiterDetail.getFull_minus_price()) && !waiterDetail.getFull_minus_price().equals("0.00")) {
                        memberTx.setText(waiterDetail.getFull_minus_price());
                        rl_account_card.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(waiterDetail.getDiscount_price()) && !waiterDetail.getDiscount_price().equals("0.00")) {
                        couponTx.setText(waiterDetail.getDiscount_price());
                        rl_account_vouchers.setVisibility(View.VISIBLE);
                    }
                    amountPayableTx.setText(waiterDetail.getAmount_payable());
                }

            }
            // With fewer than two float discounts, the saved neglect and float amounts are
            // restored from waiterDetail. Each restored non-zero amount also marks its row as
            // selected.
            if (mPayInfo.float_discount_list == null || mPayInfo.float_discount_list.size() == 0 || mPayInfo.float_discount_list.size() < 2) {
                if (!TextUtils.isEmpty(waiterDetail.getNeglect_price()) && !waiterDetail.getNeglect_price().equals("0.00")) {
                    remove_tx.setText(waiterDetail.getNeglect_price());
                    remove_tx.setVisibility(View.VISIBLE);
                    moling_click = true;
                    initOtherView(rl_account_remove, text_moling, moling_click == true ? 1 : 2);
                } else {
                    remove_tx.setVisibility(View.GONE);
                }


                if (!TextUtils.isEmpty(waiterDetail.getFloat_payable()) && !waiterDetail.getFloat_payable().equals("0.00")
                        && !waiterDetail.getFloat_payable().equals("0")) {
                    if (waiterDetail.getFloat_payable().contains("-") || waiterDetail.getFloat_payable().contains("+")) {
                        float_tx.setText(waiterDetail.getFloat_payable());
                    } else {
                        float_tx.setText("+" + waiterDetail.getFloat_payable());
                    }
                    float_tx.setVisibility(View.VISIBLE);
                    float_click = true;
                    initOtherView(rl_account_float, text_float, float_click == true ? 1 : 2);
                } else {
                    float_tx.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(waiterDetail.getFloat_payable_remark())) {
                    float_extra.setVisibility(View.VISIBLE);
                    float_extra.setText("浮动金额备注:" + waiterDetail.getFloat_payable_remark());
                    float_extra.setVisibility(View.VISIBLE);
                } else {
                    float_extra.setVisibility(View.GONE);
                }

                amountPayableTx.setText(waiterDetail.getAmount_payable());
            }

        }
        // The clear button shows only while some reduction, discount, remove-change, float amount
        // or clicked pay method is in effect.
        if (rl_account_card.getVisibility() != View.VISIBLE && rl_account_vouchers.getVisibility() != View.VISIBLE &&
                amount_payable_extra.getVisibility() != View.VISIBLE && !moling_click && !float_click && Utils.isCollectionEmpty(pay_method_info_click)) {
            //说明活动没选中
            mBtnClearChoose.setVisibility(View.GONE);

        } else {
            mBtnClearChoose.setVisibility(View.VISIBLE);
        }
        otherAdapter.update(float_discount_list);
    }


    /*
     * 抹零专属
     */
    private double getRemoveChange() {
        double receiveMoney = mPayAmount;
        double removeChange = 0;

        for (int i = 0; i < mPayInfo.float_discount_list.size(); i++) {
            if (mPayInfo.float_discount_list.get(i).float_discount_type.equals("2")) {
                PayInfo.FloatDiscountListBean discountInfo = mPayInfo.float_discount_list.get(i);
                if (discountInfo == null) {
                    return 0.0;
                }
                if (discountInfo.discount_info.b != null) {
                    String max = discountInfo.discount_info.b.max;
                    String min = discountInfo.discount_info.b.min;
                    if (TextUtils.isEmpty(max)) {
                        max = Integer.MAX_VALUE + "";
                    }
                    // The total is mPayAmount + mNotEnjoy + mFloatAmount. Ranges are checked in
                    // the order b, s, g, j, and the first one whose [min, max) holds the total
                    // decides the change. An empty max means no upper bound. min must parse as a
                    // number, or Double.valueOf throws.
                    if (Double.valueOf(min) <= mPayAmount + mNotEnjoy + mFloatAmount && Double.valueOf(max) > mPayAmount + mNotEnjoy + mFloatAmount) {

                        // Keeps everything below the thousands digit, e.g. 1234.56 gives 234.56.
                        // With s, g and j the same total gives 34.56, 4.56 and 0.56. Double
                        // remainders can carry tiny binary errors, which later df formatting
                        // rounds away.
                        removeChange = Double.valueOf((mPayAmount + mNotEnjoy + mFloatAmount) % 1000);
                        return removeChange;
                    }
                }
                if (discountInfo.discount_info.s != null) {
                    String max = discountInfo.discount_info.s.max;
                    String min = discountInfo.discount_info.s.min;
                    if (TextUtils.isEmpty(max)) {
                        max = Integer.MAX_VALUE + "";
                    }
                    if (Double.valueOf(min) <= mPayAmount + mNotEnjoy + mFloatAmount && Double.valueOf(max) > mPayAmount + mNotEnjoy + mFloatAmount) {

                        removeChange = Double.valueOf((mPayAmount + mNotEnjoy + mFloatAmount) % 100);

                        return removeChange;
                    }

                }
                if (discountInfo.discount_info.g != null) {
                    String max = discountInfo.discount_info.g.max;
                    String min = discountInfo.discount_info.g.min;
                    if (TextUtils.isEmpty(max)) {
                        max = Integer.MAX_VALUE + "";
                    }
                    if (Double.valueOf(min) <= mPayAmount + mNotEnjoy + mFloatAmount && Double.valueOf(max) > mPayAmount + mNotEnjoy + mFloatAmount) {

                        removeChange = (mPayAmount + mNotEnjoy + mFloatAmount) % 10;

                        return removeChange;
                    }

                }

                //舍去小数部分
                if (discountInfo.discount_info.j != null) {
                    String max = discountInfo.discount_info.j.max;
                    String min = discountInfo.discount_info.j.min;
                    if (TextUtils.isEmpty(max)) {
                        max = Integer.MAX_VALUE + "";
                    }
                    if (Double.valueOf(min) <= mPayAmount + mNotEnjoy + mFloatAmount && Double.valueOf(max) > mPayAmount + mNotEnjoy + mFloatAmount) {

                        removeChange = (mPayAmount + mNotEnjoy + mFloatAmount) - (int) (mPayAmount + mNotEnjoy + mFloatAmount);
                        return removeChange;
                    }
                }
            }

        }
        // Returns 0 when there is no type "2" entry or when no range holds the total.
        return 0.0;
    }

    /*
     * 浮动金额专属
     */
    private double getFloatAmount() {
        // float_payable must parse as a double. It defaults to "0", and a leading "+" or "-" is
        // accepted.
        return Double.valueOf(float_payable);
    }

    /*
    *
    * 用户选中的活动
    *
    * */

    private List<PayInfo.ActivityListBean> getAllBenifit() {
        mAllBenifit = new ArrayList<>();
        List<PayInfo.ActivityListBean> lastList = new ArrayList<>();
        if (activity_list == null || activity_list.size() == 0) {
            return null;
        }
        Log.e("clickViewState", clickViewState.toString());
        for (int i = 0; i < activity_list.size(); i++) {

            if (clickViewState.contains(activity_list.get(i).shop_activity_id)) {
                mAllBenifit.add(activity_list.get(i));
                Log.e("list", activity_list.get(i).clickState);
            }
        }


        if (mAllBenifit.size() == 1) {
            return mAllBenifit;
        } else if (mAllBenifit.size() > 1) {
            orderList.clear();
            for (int i = 0; i < mAllBenifit.size(); i++) {
                orderList.add(mAllBenifit.get(i).shop_activity_id);
            }


            int str = 0;
            // category_list must be non-empty whenever more than one activity is selected.
            for (int i = 0; i < mPayInfo.category_list.size(); i++) {
                List<String> temp = mPayInfo.category_list.get(i);
                int flag = 0;
                if (temp.size() >= orderList.size()) {
                    for (int j = 0; j < orderList.size(); j++) {
                        if (temp.contains(orderList.get(j))) {
                            flag++;
                            if (flag == orderList.size()) {
                                str = i;
                            }
                        }
                    }
                }
            }

            // If no group holds every selected id, str stays 0. Only the selected ids that appear
            // in group 0 are then returned.
            for (int i = 0; i < mPayInfo.category_list.get(str).size(); i++) {
                for (int j = 0; j < mAllBenifit.size(); j++) {
                    if (mPayInfo.category_list.get(str).get(i).equals(mAllBenifit.get(j).shop_activity_id)) {
                        lastList.add(mAllBenifit.get(j));
                    }

                }
            }

            return lastList;
        }

        return null;
    }

    /**
     * clickState "2" marks an activity as usable and "3" as not. An activity outside its time
     * window is set to "3" and appended to choiceByTimeList.
     */
    private void choiceByTime(List<PayInfo.ActivityListBean> mList) {
        for (int i = 0; i < mList.size(); i++) {
            boolean isTime = getTimeSupport(mList.get(i).start_time, mList.get(i).end_time);
            if (isTime) {
                mList.get(i).clickState = "2";
                PayInfo.ActivityListBean.ActivityRuleBean bean = mList.get(i).activity_rule;
                if (bean != null) {
                    if (!TextUtils.isEmpty(bean.full_price)) {
                        // Type "1" needs mPayAmount to reach full_price. Type "2" needs mPayAmount
                        // within low_price..hight_price, both ends inclusive. A rule with empty
                        // prices keeps "2".
                        if (mList.get(i).activity_type.equals("1")) {
                            if (mPayAmount >= Double.parseDouble(bean.full_price)) {
                                mList.get(i).clickState = "2";
                            } else {
                                mList.get(i).clickState = "3";
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(bean.hight_price) && !TextUtils.isEmpty(bean.low_price)) {
                        if (mList.get(i).activity_type.equals("2")) {
                            if (mPayAmount >= Double.parseDouble(bean.low_price) && Double.parseDouble(bean.hight_price) >= mPayAmount) {
                                mList.get(i).clickState = "2";
                            } else {
                                mList.get(i).clickState = "3";
                            }
                        }
                    }
                }

            } else {
                mList.get(i).clickState = "3";
                choiceByTimeList.add(mList.get(i));
            }
        }
        refreshChileView(mList, tvList);
    }

    /**
     * Both ends are exclusive, so a time exactly at start or end counts as outside. A null or
     * unparsable time also returns false. Times are parsed in the device's default time zone.
     */
    private boolean getTimeSupport(String startTime, String endTime) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //设置日期格式
        try {
            Date st = df.parse(startTime); // 开始时间
            Date et = df.parse(endTime); // 结束时间
            Date nt = new Date();//获取当前时间
            //判断当前时间是否在开始时间和结束时间之间
            if (nt.after(st) && nt.before(et)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }


    }

    /**
     * Tags found in asList start selected and are added to strings.
     */
    private void initChildViews(String[] strs) {
        mFlowLayout.removeAllViews();

        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);

        // MarginLayoutParams margins are raw pixels, not dp.
        layoutParams.leftMargin = 5;
        layoutParams.rightMargin = 5;
        layoutParams.topMargin = 5;
        layoutParams.bottomMargin = 5;

        for (int i = 0; i < strs.length; i++) {
            final TextView view = new TextView(this);
            view.setText(strs[i]);
            if (asList != null && asList.contains(strs[i])) {
                strings.add(strs[i]);
                view.setTextColor(getResources().getColor(R.color.white));
                view.setBackgroundResource(R.drawable.float_textview_blue_border);
            } else {
                view.setTextColor(getResources().getColor(R.color.txt_generate_order_color));
                view.setBackgroundResource(R.drawable.float_textview_darkblack_border_6);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String s = ((TextView) v).getText().toString();
                    if (strings.contains(s)) {
                        strings.remove(s);
                        ((TextView) v).setTextColor(getResources().getColor(R.color.txt_generate_order_color));
                        view.setBackgroundResource(R.drawable.float_textview_darkblack_border_6);
                    } else {
                        // strings already holds 5 entries at this point, so this blocks a sixth
                        // pick. That matches the five-item limit in the toast.
                        if (strings.size() > 4) {
                            ToastUtils.showLongTost(MultiplePayAccountActivity.this, "最多可选择5个备注项");
                            return;
                        }
                        strings.add(s);
                        ((TextView) v).setTextColor(getResources().getColor(R.color.white));
                        view.setBackgroundResource(R.drawable.float_textview_blue_border);
                    }
                }
            });

            mFlowLayout.addView(view, layoutParams);
        }


    }

}
