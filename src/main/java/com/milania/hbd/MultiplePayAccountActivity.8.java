package com.milania.hbd;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.milania.hbd.model.OrderWaiterDetail;
import com.milania.hbd.model.PayInfo;
import com.milania.hbd.util.CommonUtils;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseFragmentActivity;
import com.landatia.library.http.OnHttpListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 下单 结账页面 已处理 价格类型 都为 double
 *
 */
public class MultiplePayAccountActivity extends BaseFragmentActivity implements OnHttpListener, View.OnClickListener, TextWatcher {

    private double isFillPay;

    private List<PayInfo.PayMethodListBean> pay_method_list = new ArrayList<PayInfo.PayMethodListBean>();
    private double dicountPrice;
    private double mPayAmount = 0;
    private double mOverReduce = 0;
    private double mOverDicount = 0;
    private double mNotEnjoy;
    /**
     * "#.00" always shows two decimals with no leading zero, so 0.5 formats as ".50".
     */
    DecimalFormat df = new DecimalFormat("#.00");
    /**
     * 剩余支付金额
     */
    private double surplusPay;

    private double mRemoveChange = 0;

    /**
     * 浮动金额 算法
     */
    private double mFloatAmount;
    private OrderWaiterDetail waiterDetail;
    private double payWayPays;
    private double mFinishPay;
    private boolean isShowZero = false;

    private int isClick_save = 1;
    //单次满减使用的活动
    private PayInfo.ActivityListBean mSingleBenifit;
    private List<PayInfo.ActivityListBean> mAllBenifit;

    private List<PayInfo.ActivityListBean> activity_list;

    private String food_price;
    private List<PayInfo.FloatDiscountListBean> float_discount_list;

    /**
     * colorState 1 is the filled blue style, 2 the dark border "on" style and 3 the gray default
     * style. Any other value leaves the view unchanged.
     */
    private void initOtherView(RelativeLayout rl, TextView tv, int colorState) {
        if (colorState == 1) {
            rl.setBackgroundResource(R.drawable.pay_textview_blue);
            tv.setTextColor(getResources().getColor(R.color.white));
        } else if (colorState == 2) {
            rl.setBackgroundResource(R.drawable.pay_textview_dark_border_on);
            tv.setTextColor(getResources().getColor(R.color.txt_generate_order_color));
        } else if (colorState == 3) {
            rl.setBackgroundResource(R.drawable.pay_textview_dark_border);
            tv.setTextColor(getResources().getColor(R.color.default_gray));
        }
    }

    /**
     * 计算 支付金额
     */
    private void caculateAmount() {
        // Each call recomputes from the raw food price, so every accumulator is reset here and
        // repeated calls never stack. food_price must parse as a double.
        mPayAmount = Double.parseDouble(food_price);
        mOverReduce = 0;
        mOverDicount = 0;
        mRemoveChange = 0;
        mFloatAmount = 0;
        mAllBenifit = getAllBenifit();

        // Activities are applied in list order to the running mPayAmount, so each one sees the
        // amount left after the earlier reductions.
        if (mAllBenifit != null && mAllBenifit.size() != 0) {
            for (int i = 0; i < mAllBenifit.size(); i++) {
                PayInfo.ActivityListBean mBenifit = mAllBenifit.get(i);
                Log.e("actorder", mAllBenifit.get(i).shop_activity_id);

                String lowPrice = mBenifit.activity_rule.low_price;
                String highPrice = mBenifit.activity_rule.hight_price;
                String singleFullPrice = mBenifit.activity_rule.full_price;
                String type = mBenifit.activity_type;

                if (TextUtils.isEmpty(highPrice)) {
                    // An empty upper bound becomes Integer.MAX_VALUE, so the range check below has
                    // no upper limit. An empty lower bound becomes 0.
                    highPrice = "2147483647";
                }
                if (TextUtils.isEmpty(lowPrice)) {
                    lowPrice = "0";
                }
                // type is the activity's activity_type and must parse as an int. Any other value
                // skips the activity.
                switch (Integer.parseInt(type)) {
                    case 1:
                        if (Double.parseDouble(singleFullPrice) > mPayAmount) {
                            for (int j = 0; j < activity_list.size(); j++) {
                                if (activity_list.get(j).shop_activity_id
                                        .equals(mAllBenifit.get(i).shop_activity_id)) {
                                    // clickState "4" marks the matching entry in activity_list
                                    // (matched by shop_activity_id) as not met for the current
                                    // amount.
                                    activity_list.get(j).clickState = 4 + "";
                                }
                            }
                            // This leaves the switch, not the loop: the unmet activity is skipped
                            // and the next one is still evaluated.
                            break;
                        }
                        mSingleBenifit = mAllBenifit.get(i);
                        if (mSingleBenifit.activity_type.equals("1")) {
                            String singleFull = mSingleBenifit.activity_rule.full_price;
                            String singleCheap = mSingleBenifit.activity_rule.cheap_price;
                            Log.e("moneymPayAmount", mPayAmount + "**");
                            double full_double = Double.parseDouble(singleFull);
                            double cheap_double = Double.parseDouble(singleCheap);

                            // Number of whole times the threshold is met, truncated. For example,
                            // 250 with full 100 gives 2. With cheap 20 that reduces by 40, leaving
                            // 210.
                            int jifen = (int) (mPayAmount / full_double);
                            // count_state "0" applies the reduction once, however many times the
                            // threshold is met.
                            if (mSingleBenifit.count_state.equals("0")) {
                                // amount_payable keeps the amount before this activity and
                                // item_amount the amount after it.
                                mSingleBenifit.amount_payable = df.format(mPayAmount);
                                mOverReduce = mOverReduce + cheap_double;
                                mPayAmount = mPayAmount - cheap_double;
                                mSingleBenifit.item_amount = CommonUtils.getFormatData(mPayAmount);

                            } else {
                                mSingleBenifit.amount_payable = mPayAmount + "";
                                mOverReduce = mOverReduce + jifen * cheap_double;
                                // 按满足标准的次数计算减免
                                mPayAmount = mPayAmount - jifen * cheap_double;
                                mSingleBenifit.item_amount = CommonUtils.getFormatData(mPayAmount);
                            }
                            Log.e("moneymPayAmount", mPayAmount + "");
                        }
                        if (mSingleBenifit.activity_type.equals("2")) {
                            String singleFullDiscount = mSingleBenifit.activity_rule.discount_price;
                            int myFull = Integer.parseInt(singleFullDiscount);
                            mSingleBenifit.amount_payable = CommonUtils.getFormatData(mPayAmount);
                            mOverDicount += mPayAmount - (mPayAmount / 100) * myFull;
                            mOverDicount = CommonUtils.getTwoDecimal(mOverDicount + "");

                            mPayAmount = CommonUtils.getTwoDecimal((mPayAmount - mPayAmount) - (mPayAmount / 100) * myFull + "");
                            mSingleBenifit.item_amount = CommonUtils.getFormatData(mPayAmount);

                        }
                        break;
                    case 2:
                        // Applies only when the running amount lies within [low, high], both ends
                        // included.
                        if (Double.parseDouble(lowPrice) <= mPayAmount && mPayAmount <= Double.parseDouble(highPrice)) {
                            mSingleBenifit = mAllBenifit.get(i);
                            if (mSingleBenifit.activity_type.equals("1")) {
                                String singleFull = mSingleBenifit.activity_rule.full_price;
                                String singleCheap = mSingleBenifit.activity_rule.cheap_price;
                                Log.e("moneymPayAmount", mPayAmount + "**");
                                // These are parsed as ints here, so a decimal full or cheap value
                                // throws NumberFormatException.
                                int full = Integer.parseInt(singleFull);
                                int cheap = Integer.parseInt(singleCheap);
                                int jifen = (int) (mPayAmount / full);
                                if (mSingleBenifit.count_state.equals("0")) {
                                    mSingleBenifit.amount_payable = df.format(mPayAmount);
                                    mOverReduce += cheap;
                                    mPayAmount = mPayAmount - cheap;
                                    mSingleBenifit.item_amount = mPayAmount + "";
                                } else {
                                    mSingleBenifit.amount_payable = mPayAmount + "";
                                    // 按满足标准的次数计算减免
                                    mOverReduce = mOverReduce + jifen * cheap;
                                    mPayAmount = mPayAmount - jifen * cheap;
                                    mSingleBenifit.item_amount = df.format(mPayAmount);
                                }
                                Log.e("moneymPayAmount", mPayAmount + "");
                            }
                            if (mSingleBenifit.activity_type.equals("2")) {
                                String singleFullDiscount = mSingleBenifit.activity_rule.discount_price;
                                int myFull = Integer.parseInt(singleFullDiscount);
                                mSingleBenifit.amount_payable = CommonUtils.getFormatData(mPayAmount);
                                // discount_price is the percentage kept. For example, 200 at 85
                                // gives a discount of 30 and leaves 170.
                                dicountPrice = Double.valueOf(CommonUtils.getFormatData(mPayAmount - (mPayAmount * myFull) / 100));
                                mOverDicount += dicountPrice;
                                mOverDicount = Double.parseDouble(CommonUtils.getFormatData(mOverDicount));
                                mPayAmount = CommonUtils.getTwoDecimal((mPayAmount - Double.parseDouble(CommonUtils.getFormatData(dicountPrice))) + "");
                                mSingleBenifit.item_amount = CommonUtils.getFormatData(mPayAmount);
                                Log.e("dis", mPayAmount + "         mPayAmount");
                            }
                        } else {
                            for (int j = 0; j < activity_list.size(); j++) {
                                if (activity_list.get(j).shop_activity_id
                                        .equals(mAllBenifit.get(i).shop_activity_id)) {
                                    activity_list.get(j).clickState = 4 + "";
                                }
                            }
                        }
                        break;
                }

            }
        }

        // The float and remove-change entries are added after the activities, and mNotEnjoy is
        // added back, so it is never reduced by an activity.
        if (float_discount_list == null || float_discount_list.size() < 1) {
            mFinishPay = mPayAmount + mNotEnjoy;
        } else {
            // mFinishPay is overwritten on every entry, so the last entry decides it. A type 2
            // entry includes mFloatAmount only if a checked type 1 entry came before it, because
            // mFloatAmount is reset at the top.
            for (int i = 0; i < float_discount_list.size(); i++) {
                switch (Integer.parseInt(float_discount_list.get(i).float_discount_type)) {
                    case 1:
                        if (float_discount_list.get(i).checkState) {
                            mFloatAmount = getFloatAmount();
                            mFinishPay = mPayAmount + mNotEnjoy + mFloatAmount;
                        } else {
                            mFinishPay = mPayAmount + mNotEnjoy;
                        }
                        break;
                    case 2:
                        if (float_discount_list.get(i).checkState) {
                            // Remembers the isClick value of the checked remove-change entry.
                            isClick_save = float_discount_list.get(i).isClick;
                            mRemoveChange = getRemoveChange();//抹零金额
                            isShowZero = true;
                            // Rounds the remove-change amount to two decimals through "#.00".
                            mRemoveChange = Double.parseDouble(df.format(Double.parseDouble(mRemoveChange + "")));
                            mFinishPay = mFloatAmount + mPayAmount + mNotEnjoy - mRemoveChange;
                        } else {
                            mFinishPay = mPayAmount + mNotEnjoy + mFloatAmount;
                            isShowZero = false;
                        }
                        break;
                }
            }
        }

        payWayPays = 0;
        // The deposit is taken off the total, and the result is clamped at 0 below, so a deposit
        // larger than the bill never gives a negative total.
        if (!TextUtils.isEmpty(waiterDetail.getDeposit())) {
            mFinishPay = mFinishPay - Double.valueOf(waiterDetail.getDeposit());
        }
        if (mFinishPay < 0) {
            mFinishPay = 0;
        }
        // surplusPay starts at the total and subtracts amounts already entered on selected pay
        // methods. It is not clamped, so an overpayment leaves it negative.
        surplusPay = mFinishPay;
        isFillPay = 0.0;
        for (int i = 0; i < pay_method_list.size(); i++) {
            if (pay_method_list.get(i).pay_method_click.equals("1")) {//先算选定的
                if (!TextUtils.isEmpty(pay_method_list.get(i).payWayAmount)) {
                    surplusPay = surplusPay
                            - CommonUtils.getTwoDecimal(pay_method_list.get(i).payWayAmount + "");
                    payWayPays = payWayPays + CommonUtils.getTwoDecimal(pay_method_list.get(i).payWayAmount + "");
                }
            }

        }

        Log.e("value", "surplusPay**" + surplusPay);
        Log.e("value", "mOverDicount**" + mOverDicount);
        Log.e("value", "mNotEnjoy**" + mNotEnjoy);
        Log.e("value", "mFloatAmount**" + mFloatAmount);
        Log.e("value", "mFinishPay**" + mFinishPay);
        Log.e("value", "mPayAmount**" + mPayAmount);
        Log.e("value", "mRemoveChange**" + mRemoveChange);
        Log.e("value", "mOverReduce**" + mOverReduce);
        // Runs last, once every amount field has been set.
        refreshAmount();
    }

}
