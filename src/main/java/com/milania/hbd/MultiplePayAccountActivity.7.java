package com.milania.hbd;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.milania.hbd.adapter.MultipleAccountPayAdapter;
import com.milania.hbd.adapter.MultipleOtherPayAdapter;
import com.milania.hbd.biz.OrderBiz;
import com.milania.hbd.db.DbConfig;
import com.milania.hbd.model.AccountRemark;
import com.milania.hbd.model.OrderWaiterDetail;
import com.milania.hbd.model.PayGroup;
import com.milania.hbd.model.PayInfo;
import com.milania.hbd.model.PayMethodInfo;
import com.milania.hbd.util.CommonUtils;
import com.milania.hbd.util.FuntionUtils;
import com.milania.hbd.widget.ExpandAnimation;
import com.milania.hbd.widget.FlowLayout;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseFragmentActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.Utils;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 多种支付结算
 */
public class MultiplePayAccountActivity extends BaseFragmentActivity implements OnHttpListener, View.OnClickListener, TextWatcher {
    // 支付方式View
    private LinearLayout flow_layout;//自动隐藏的流式布局
    private ImageView flowlayout_arrow;//向上移动的箭头
    private RelativeLayout rl_account_float;//支付方式来自浮动金额
    private RelativeLayout rl_account_remove;//支付方式抹零
    private FlowLayout flowlayout_activity;//支付方式动态添加活动
    private TextView flowlayout_event;//活动的动态添加文案
    private CountDownTimer timer;
    private String verificationCode;
    private TextView text_moling;
    private TextView text_float;
    private DbConfig mDbConfig;
    private RelativeLayout discount_layout;//来自活动的流式布局显示/隐藏点击事件View
    private TextView flowLayout_pay;
    private List<String> activity_ids;
    private double mFloatAmount;
    private double mRemoveChange = 0.0;
    private double mPayAmount = 0.00;
    private Dialog mDiscountDialog;
    /**
     * "#.00" always prints two decimals and no forced leading zero. For example, 12.5 gives
     * "12.50" and 0.5 gives ".50".
     */
    DecimalFormat df = new DecimalFormat("#.00");
    private boolean moling_click, float_click;
    private List<PayMethodInfo> pay_method_info;
    private List<PayMethodInfo> pay_method_info_click = new ArrayList<>();
    private String isAddDetail;
    private String back_detail;
    private List<PayInfo.FloatDiscountListBean> float_discount_list;
    private Button printBtn;
    private ImageView dismiss_float;
    private FlowLayout mFlowLayout;
    private List<String> strings = new ArrayList<>();
    private String remark = "";
    private String remark_user = "";
    private String float_payable = "0";
    private String float_payable_remark;

    private TextView toOrderDetail;
    List<String> clickView = new ArrayList<>();//组装成ID的链表
    List<String> clickViewState = new ArrayList<>();
    List<PayInfo.ActivityListBean> clickListBean = new ArrayList<>();
    List<TextView> tvList = new ArrayList<>();//流失布局中所有子View的集合
    List<List<String>> mListGroup = new ArrayList<>();//点击子View时传递上一个点击子View的集合
    private List<PayInfo.PayMethodListBean> pay_method_list = new ArrayList<>();
    private List<PayInfo.PayMethodListBean> pay_method_list_amend = new ArrayList<>();
    List<String> pay_method_id = new ArrayList<>();
    private MultipleAccountPayAdapter payAdapter;
    private MultipleOtherPayAdapter otherAdapter;
    private Button mConfrimBtn;
    private Button mBtnClearChoose;
    private String order_id;
    private OrderBiz orderBiz;
    private List<PayInfo.ActivityListBean> activity_list;
    private OrderWaiterDetail waiterDetail;
    private List<PayInfo.ActivityListBean> mAllBenifit;
    private PayInfo mPayInfo;
    private boolean mIsVisibleAfter = true;//当前是否显示流式布局
    private List<PayGroup> mPayGroup = new ArrayList<>();
    private List<PayInfo.PayMethodListBean> mPayWays = new ArrayList<>();
    private double mFinishPay;
    private double isFillPay;
    private AccountRemark remark2;
    private List<PayInfo.ActivityListBean> choiceByTimeList = new ArrayList<>();
    private List<String> asList = null;

    /**
     * Toggles the tapped activity and recomputes clickState for every activity. The codes used are
     * "1" chosen, "2" available, "3" shown as not chosen, and "4" the FULL state. It then redraws
     * the tags and pay methods and stores clickViewState on waiterDetail as the activity ids.
     */
    private void reshwoPayWay(String activity_id) {
        // With no ids recorded, the earlier group history is dropped before getClickView builds a
        // new one.
        if (clickViewState.size() == 0) {
            mListGroup.clear();
        }
        caculateAmount();
        /**
         * 保存流式布局点击的所有子View的id集合
         */
        clickView = getClickView(activity_id);
        /**
         * 移除状态为4的活动，并重新计算可点击的活动集合
         */
        for (PayInfo.ActivityListBean listBean : activity_list) {
            // An activity in state "4" is taken out of clickViewState, and the clickable set is
            // rebuilt by replaying getClickView over the ids that remain, in order. clickView
            // therefore ends up as the result for the last remaining id. If no ids remain, it
            // keeps the value set just above.
            if (listBean.clickState.equals("4")) {
                clickViewState.remove(listBean.shop_activity_id);
                mListGroup.clear();
                for (int i = 0; i < clickViewState.size(); i++) {
                    caculateAmount();
                    clickView = getClickView(clickViewState.get(i));
                }
            }
        }

        // With an empty clickView, the tapped activity toggles between "1" and "2", a first tap
        // giving "1", and all others become "3".
        if (clickView == null || clickView.size() == 0) {//当前集合 clickView 为空时
            for (PayInfo.ActivityListBean listBean : activity_list) {
                if (listBean.shop_activity_id.equals(activity_id)) {
                    if (!TextUtils.isEmpty(listBean.clickState)) {
                        if (listBean.clickState.equals("1")) {
                            listBean.clickState = "2";
                            clickListBean.remove(listBean);
                        } else {
                            listBean.clickState = "1";
                            clickListBean.add(listBean);
                        }
                    } else {
                        listBean.clickState = "1";//第一次点击  将其状态改为1,并将此对象传入clickListBean集合中
                        clickListBean.add(listBean);
                    }
                } else {
                    /**
                     * 将未点击的选项处理成为未点击的样式，并状态码设置成为3
                     */
                    listBean.clickState = "3";
                }
            }
        } else {//当前集合 clickView 不为空时
            // Activities inside clickView keep "1" or "4" and otherwise become "2". Activities
            // outside it keep "1", and everything else becomes "3". An activity outside it that
            // was in "4" is also dropped from clickView, clickViewState and clickListBean.
            for (int y = 0; y < activity_list.size(); y++) {
                if (clickView.contains(activity_list.get(y).shop_activity_id)) {
                    if (activity_list.get(y).clickState.equals("1")) {
                        activity_list.get(y).clickState = "1";
                    } else if (activity_list.get(y).clickState.equals("4")) {//4代表FULL状态,完全
                        activity_list.get(y).clickState = "4";
                    } else {
                        activity_list.get(y).clickState = "2";
                    }
                } else {
                    /**
                     * 将未点击的选项处理成为未点击的样式，并状态码设置成为3
                     */
                    if (activity_list.get(y).clickState.equals("4")) {
                        activity_list.get(y).clickState = "3";
                        clickView.remove(activity_list.get(y).shop_activity_id);
                        clickViewState.remove(activity_list.get(y).shop_activity_id);
                        clickListBean.remove(activity_list.get(y));
                    } else if (activity_list.get(y).clickState.equals("1")) {
                        activity_list.get(y).clickState = "1";
                    } else {
                        activity_list.get(y).clickState = "3";
                    }
                }
            }
            // Only after the pass above is the tapped activity itself toggled. "1" becomes "2" (or
            // "3" if its rule fails). "4" becomes "3" and is removed from all selection lists. Any
            // other state becomes "1" and is added to clickListBean.
            for (PayInfo.ActivityListBean listBean : activity_list) {
                if (listBean.shop_activity_id.equals(activity_id)) {
                    if (listBean.clickState.equals("1")) {
                        listBean.clickState = "2";
                        clickListBean.remove(listBean);
                        /**
                         * 当前金额不满足活动规则时置为状态3
                         */
                        PayInfo.ActivityListBean.ActivityRuleBean activityRule = listBean.activity_rule;
                        if (activityRule != null) {
                            // A type "1" activity needs mPayAmount of at least full_price. For
                            // example, full_price "100" with mPayAmount 80 gives state "3". The
                            // value must parse as a number.
                            if (!TextUtils.isEmpty(activityRule.full_price) && listBean.activity_type.equals("1") && mPayAmount < Double.parseDouble(activityRule.full_price)) {
                                listBean.clickState = "3";
                            }
                            // A type "2" activity needs low_price <= mPayAmount <= hight_price,
                            // with both bounds inclusive. For example, with bounds 50 and 200, an
                            // amount of 30 or 250 gives "3". If either bound is empty, no check is
                            // made.
                            if (!TextUtils.isEmpty(activityRule.hight_price) && !TextUtils.isEmpty(activityRule.low_price) && listBean.activity_type.equals("2") && (mPayAmount < Double.parseDouble(activityRule.low_price) || mPayAmount > Double.parseDouble(activityRule.hight_price))) {
                                listBean.clickState = "3";
                            }
                        }
                    } else if (listBean.clickState.equals("4")) {
                        listBean.clickState = "3";
                        clickView.remove(listBean.shop_activity_id);
                        clickViewState.remove(listBean.shop_activity_id);
                        clickListBean.remove(listBean);
                    } else {
                        listBean.clickState = "1";
                        clickListBean.add(listBean);
                    }
                }
            }
            //没有选中的活动时，所有选项恢复为状态2
            if (clickListBean == null || clickListBean.size() == 0) {
                for (PayInfo.ActivityListBean listBean2 : activity_list) {
                    listBean2.clickState = "2";
                }
                choiceByTime(activity_list);
            }
        }
        refreshChileView(activity_list, tvList);
        refreshPayView();
        waiterDetail.setActivity_ids(clickViewState);
    }

    /**
     * Resets every pay method to "2" and drops the chosen pay amounts. Methods allowed by all
     * chosen activities stay "2" and the rest become "3". With no activity chosen, nothing is
     * restricted. With chosen activities but no shared method, every method becomes "3".
     */
    private void refreshPayView() {
        waiterDetail.setWait_state("");
        setBottomBg();
        for (PayInfo.PayMethodListBean methodListBean : pay_method_list) {
            methodListBean.pay_method_click = "2";
        }
        if (waiterDetail != null) {
            pay_method_info = null;
            pay_method_info_click.clear();
            waiterDetail.setPay_method_info(pay_method_info_click);
        }
        initPayMethodId();
        if (pay_method_id != null && pay_method_id.size() > 0) {
            int counts = 0;
            for (int i = 0; i < pay_method_list.size(); i++) {
                if (pay_method_id.contains(pay_method_list.get(i).pay_method_id)) {
                    pay_method_list.get(i).pay_method_click = "2";
                    ++counts;
                } else {
                    pay_method_list.get(i).pay_method_click = "3";
                }
            }
            // When exactly one method is allowed, it is given the whole mFinishPay and becomes the
            // only entry in pay_method_info_click.
            if (counts == 1) {
                for (int y = 0; y < pay_method_list.size(); y++) {
                    if (pay_method_list.get(y).pay_method_click.equals("2")) {
                        pay_method_list.get(y).pay_method_click = "2";
                        pay_method_list.get(y).payWayAmount = String.valueOf(df.format(mFinishPay));
                        PayMethodInfo payMethodInfo = new PayMethodInfo(pay_method_list.get(y).pay_method_id, pay_method_list.get(y).pay_method_name, pay_method_list.get(y).payWayAmount);
                        pay_method_info_click.add(payMethodInfo);
                    } else {
                        pay_method_list.get(y).pay_method_click = "3";
                    }
                }
            }
        } else {
            if (clickListBean != null && clickListBean.size() > 0) {
                for (PayInfo.PayMethodListBean methodListBean : pay_method_list) {
                    methodListBean.pay_method_click = "3";
                }
            }
        }
        payAdapter.update(pay_method_list);
        caculateAmount();
    }

    // 去除集合中重复的支付方式
    private void payWayAmend() {
        mPayInfo.has_wx = false;
        mPayInfo.has_ali = false;
        pay_method_list_amend.clear();
        for (PayInfo.PayMethodListBean mp : pay_method_list) {

            if (!TextUtils.isEmpty(mp.pay_scene_ids)) {
                //微信
                if (mp.pay_scene_ids.contains("_wx")) {
                    if (mPayInfo.has_wx) {
                        for (PayInfo.PayMethodListBean mpp : pay_method_list_amend) {
                            if (!TextUtils.isEmpty(mpp.pay_scene_ids)) {
                                if (mpp.pay_scene_ids.contains("_wx") && mpp.pay_method_click.equals("2") && !mp.pay_method_click.equals("1")) {
                                    mp.pay_method_click = "2";
                                }
                            }
                        }
                    } else {
                        mPayInfo.has_wx = true;
                        pay_method_list_amend.add(mp);
                    }
                }
                //支付宝
                else if (mp.pay_scene_ids.contains("_ali")) {
                    if (mPayInfo.has_ali) {
                        for (PayInfo.PayMethodListBean mpp : pay_method_list_amend) {
                            if (!TextUtils.isEmpty(mpp.pay_scene_ids)) {
                                if (mpp.pay_scene_ids.contains("_ali") && mpp.pay_method_click.equals("2") && !mp.pay_method_click.equals("1")) {
                                    mp.pay_method_click = "2";
                                }
                            }
                        }
                    } else {
                        mPayInfo.has_ali = true;
                        pay_method_list_amend.add(mp);
                    }
                }
            } else {
                pay_method_list_amend.add(mp);
            }
        }
        pay_method_list = pay_method_list_amend;
    }

    /**
     * Builds the ids of pay methods accepted by every chosen activity, keeping the order of the
     * first activity's list. For example, A allows [1,2,9] and B allows [2,9,5], which gives
     * [2,9]. The result is empty when nothing is chosen.
     */
    private void initPayMethodId() {
        pay_method_id.clear();
        if (clickListBean != null && clickListBean.size() == 1) {
            List<PayInfo.PayMethodListBean> pay_method_list = clickListBean.get(0).pay_method_list;
            pay_method_id.clear();
            for (int y = 0; y < pay_method_list.size(); y++) {
                pay_method_id.add(pay_method_list.get(y).pay_method_id);
            }
        }

        if (clickListBean != null && clickListBean.size() > 1) {
            for (int i = 0; i < clickListBean.size(); i++) {
                if (i == 0) {
                    pay_method_id.clear();
                    List<PayInfo.PayMethodListBean> methodListBean1 = clickListBean.get(i).pay_method_list;

                    for (int y = 0; y < methodListBean1.size(); y++) {
                        pay_method_id.add(methodListBean1.get(y).pay_method_id);
                    }
                }
                List<String> result = new ArrayList<>();
                for (int y = 0; y < clickListBean.get(i).pay_method_list.size(); y++) {
                    if (pay_method_id.contains(clickListBean.get(i).pay_method_list.get(y).pay_method_id)) {
                        result.add(clickListBean.get(i).pay_method_list.get(y).pay_method_id);
                    }
                }
                pay_method_id = result;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // OrderBiz is created on the first click with this activity as its listener. Responses
        // come back here and are told apart by the request code set before each call.
        if (orderBiz == null) {
            orderBiz = new OrderBiz(this);
            orderBiz.setHttpListener(this);
        }
        switch (v.getId()) {

            case R.id.discount_layout: {
                final ExpandAnimation animation = new ExpandAnimation(flowlayout_arrow, flow_layout, 500);
                flow_layout.startAnimation(animation);
                // The animation's resulting visibility is kept so it can be passed on to the order
                // detail screen.
                mIsVisibleAfter = animation.mIsVisibleAfter;
            }
            break;
            //设置浮动金额--点击事件
            case R.id.rl_account_float://浮动金额
                // -1 means no type "1" entry exists. If several exist, the last one wins.
                int float_floatDL = -1;// 标记来自浮动金额
                if (!Utils.isCollectionEmpty(float_discount_list)) {
                    for (int i = 0; i < float_discount_list.size(); i++) {
                        if (float_discount_list.get(i).float_discount_type.equals("1")) {
                            float_floatDL = i;
                        }
                    }
                }
                if (float_floatDL == -1) {
                    Utils.showToast(MultiplePayAccountActivity.this, "\u8bf7\u5728\u540e\u53f0\u5f00\u542f\u6d6e\u52a8\u91d1\u989d\u529f\u80fd");
                    return;
                }
                if (!float_discount_list.get(float_floatDL).checkState) {
                    float_discount_list.get(float_floatDL).checkState = true;
                } else {
                    float_discount_list.get(float_floatDL).checkState = false;
                }
                // float_click is flipped together with that entry's checkState, so the two stay in
                // step. initOtherView takes 1 for selected and 2 for not selected.
                float_click = float_click == true ? false : true;
                initOtherView(rl_account_float, text_float, float_click ? 1 : 2);
                showDiscuntDialog();
                refreshPayView();
                break;
            //设置抹零--点击事件
            case R.id.rl_account_remove://抹零
                //判断是否属于抹零规则
                if (isShowRemoveChange(float_discount_list) == 2) {
                    Utils.showToast(this, "\u8bf7\u5728\u540e\u53f0\u5f00\u542f\u62b9\u96f6\u529f\u80fd");
                    return;
                }
                if (isShowRemoveChange(float_discount_list) == 3) {
                    // The last entry of type "2" is toggled. Index 0 is used if no entry matches.
                    int float_float = 0;
                    for (int i = 0; i < float_discount_list.size(); i++) {
                        if (float_discount_list.get(i).float_discount_type.equals("2")) {
                            float_float = i;
                        }
                    }
                    if (!float_discount_list.get(float_float).checkState) {
                        float_discount_list.get(float_float).checkState = true;
                    } else {
                        float_discount_list.get(float_float).checkState = false;
                    }
                    moling_click = moling_click == true ? false : true;
                    initOtherView(rl_account_remove, text_moling, moling_click ? 1 : 2);
                    caculateAmount();
                    refreshPayView();
                }
                break;
            //取消浮动金额，重置备注并刷新
            case R.id.dismiss_float:
                // Cancelling the floating amount clears the remark fields and rebuilds the remark
                // tags from remark2. The dialog reference is dropped, type "1" entries are
                // unchecked, and the float values on waiterDetail are zeroed.
                mDiscountDialog.dismiss();
                remark = "";
                remark_user = "";
                float_payable = "0";
                float_payable_remark = "";
                asList = null;
                mFlowLayout.removeAllViews();
                strings.clear();
                if (remark2 != null && remark2.getList() != null && remark2.getList().length > 0) {
                    initChildViews(remark2.getList());
                }
                mDiscountDialog = null;

                for (int i = 0; i < float_discount_list.size(); i++) {
                    if (float_discount_list.get(i).float_discount_type.equals("1")) {
                        float_discount_list.get(i).checkState = false;
                        float_click = false;
                    }
                }
                waiterDetail.setFloat_payable("0.00");
                waiterDetail.setFloat_payable_remark("");
                waiterDetail.setRemark(null);
                initOtherView(rl_account_float, text_float, float_click ? 1 : 2);
                otherAdapter.update(float_discount_list);
                caculateAmount();
                break;
            case R.id.flowLayout_pay:
                flowLayout_pay.setVisibility(View.GONE);
                payAdapter.setBottomLayout(flowLayout_pay);
                break;
            //清空
            case R.id.settle_accounts_clearBtn:
                new AlertDialog.Builder(this)
                        .setMessage("\u662f\u5426\u786e\u8ba4\u6e05\u7a7a\uff1f")
                        .setNegativeButton("\u53d6\u6d88",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .setPositiveButton("\u786e\u5b9a",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        onTopClearBtn(true);
                                    }
                                }).create().show();
                break;
            //结算
            case R.id.submit_btn:
                mPayGroup.clear();
                if (mFloatAmount == 0) {
                    mFloatAmount = 0.00;
                }
                if (mRemoveChange == 0) {
                    mRemoveChange = 0.00;
                }
                if (mPayWays.size() == 0) {
                    Utils.showToast(MultiplePayAccountActivity.this, "\u8bf7\u9009\u62e9\u652f\u4ed8\u65b9\u5f0f");
                } else if (Double.parseDouble(CommonUtils.getFormatData(isFillPay)) < Double.parseDouble(CommonUtils.getFormatData(mFinishPay))) {
                    Utils.showToast(MultiplePayAccountActivity.this, "\u8f93\u5165\u91d1\u989d\u5c0f\u4e8e\u5e94\u4ed8\u91d1\u989d\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
                } else {
                    // Clear and confirm are disabled and the progress dialog is shown before the
                    // request, so the settlement cannot be sent twice from these buttons while it
                    // is pending.
                    mBtnClearChoose.setClickable(false);
                    mConfrimBtn.setClickable(false);
                    showMyProgressDialog(false);
                    String check = "";
                    // Request code and check flag depend on permissions. Under "30", the result is
                    // 112/"1" when isCheckAndClear is set or a chosen ("1") method with id "9" is
                    // present, and 110/"3" otherwise. Under "27" only, it is 112/"0". With
                    // neither, check stays empty and no request is sent.
                    if (FuntionUtils.isJurisdiction("30")) {
                        if (mDbConfig.isCheckAndClear()) {
                            orderBiz.addRequestCode(112);
                            check = "1";
                        } else {
                            boolean walletExist = false;
                            for (PayInfo.PayMethodListBean method : pay_method_list) {
                                if(method.pay_method_id.equals("9") && method.pay_method_click.equals("1")){
                                    walletExist = true;
                                }
                            }
                            if(walletExist){
                                orderBiz.addRequestCode(112);
                                check = "1";
                            }else{
                                orderBiz.addRequestCode(110);
                                check = "3";
                            }
                        }

                    } else if (FuntionUtils.isJurisdiction("27")) {
                        orderBiz.addRequestCode(112);
                        check = "0";
                    }
                    if (!TextUtils.isEmpty(check)) {
                        orderBiz.orderSettlementMultiple(order_id, waiterDetail.getItem_amount(), pay_method_list, mAllBenifit, mFloatAmount, float_payable_remark, mRemoveChange, "", remark, remark_user, check);
                    }

                }
                break;
            //打印,结算
            case R.id.printBtn:
                // Printing sends check "2" under request code 114. It needs only a non-empty
                // order_id and skips the pay-method and amount checks done for submit_btn.
                if (!Utils.isStringEmpty(order_id)) {
                    showMyProgressDialog(false);
                    orderBiz.addRequestCode(114);
                    orderBiz.orderSettlementMultiple(order_id, waiterDetail.getItem_amount(), pay_method_list, mAllBenifit, mFloatAmount, float_payable_remark, mRemoveChange, "", remark, remark_user, "2");
                }
                break;
            //跳转订单详情
            case R.id.toOrderDetail:
                Intent intent = new Intent(MultiplePayAccountActivity.this, OrderWaiterDetailActivity.class);
                Bundle orderBundle = new Bundle();
                orderBundle.putString("data", order_id);
                // "home_page" takes precedence over isAddDetail when choosing what to pass as
                // back_detail.
                if (!TextUtils.isEmpty(back_detail) && back_detail.equals("home_page")) {
                    orderBundle.putString("back_detail", back_detail);
                } else if (!TextUtils.isEmpty(isAddDetail) && isAddDetail.equals("isAddDetail")) {
                    orderBundle.putString("back_detail", isAddDetail);
                }
                orderBundle.putBoolean("mIsVisibleAfter", mIsVisibleAfter);
                orderBundle.putBoolean("moling_click", moling_click);
                // isSpread is true once flowLayout_pay has been tapped and hidden.
                orderBundle.putBoolean("isSpread", flowLayout_pay.getVisibility() == View.GONE);
                orderBundle.putSerializable("WaiterDetail", waiterDetail);
                intent.putExtras(orderBundle);
                // If the order detail activity is already in the task, CLEAR_TOP finishes the
                // activities above it, including this one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Resets chosen activities, the countdown, remarks, the floating amount and removal, and
     * clears the settlement fields on waiterDetail. When b is true, the view is first rebuilt from
     * mPayInfo.
     */
    private void onTopClearBtn(boolean b) {
        activity_ids = null;
        pay_method_info = null;
        mRemoveChange = 0.00;
        flowlayout_event.setText("");
        clickViewState.clear();
        clickView = null;
        clickListBean.clear();
        mListGroup.clear();
        tvList.clear();
        flowlayout_activity.removeAllViews();
        choiceByTimeList.clear();
        verificationCode = "";
        // Cancelled and nulled so a running countdown cannot fire after the clear.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (b) {
            // 初始化UI
            initViewData(mPayInfo);
        }
        remark = "";
        remark_user = "";
        float_payable = "0";
        float_payable_remark = "";
        asList = null;
        mFlowLayout.removeAllViews();
        strings.clear();
        if (remark2 != null && !Utils.isArrayEmpty(remark2.getList())) {
            initChildViews(remark2.getList());
        }
        mDiscountDialog = null;
        // 重置浮动金额状态
        float_click = false;

        // 重置抹零状态
        moling_click = false;
        // 重置抹零的选中状态
        if (isShowRemoveChange(float_discount_list) == 3) {
            for (int i = 0; i < float_discount_list.size(); i++) {
                if (float_discount_list.get(i).float_discount_type.equals("2")) {
                    float_discount_list.get(i).checkState = false;
                }
            }
        }
        // Runs only after both flags and the type "2" check states have been reset.
        caculateAmount();

        pay_method_info_click.clear();
        waiterDetail.setNeglect_price("0.00");
        waiterDetail.setFloat_payable("0.00");
        waiterDetail.setFloat_payable_remark("");
        waiterDetail.setRemark(null);
        waiterDetail.setPay_method_info(null);
        waiterDetail.setPay_method_name("");
        waiterDetail.setActivity_ids(null);
        waiterDetail.setFull_minus_price("");
        waiterDetail.setDiscount("0.00");
        waiterDetail.setNeglect_remark("");
        waiterDetail.setWait_state("");
        setBottomBg();
        mBtnClearChoose.setVisibility(View.GONE);
    }

}
