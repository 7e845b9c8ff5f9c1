package com.milania.hbd;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.milania.hbd.adapter.MultipleAccountPayAdapter;
import com.milania.hbd.adapter.MultipleOtherPayAdapter;
import com.milania.hbd.biz.OrderBiz;
import com.milania.hbd.model.OrderWaiterDetail;
import com.milania.hbd.model.PayInfo;
import com.milania.hbd.model.PayMethodInfo;
import com.milania.hbd.widget.FlowLayout;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseFragmentActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiplePayAccountActivity extends BaseFragmentActivity implements OnHttpListener, View.OnClickListener, TextWatcher {

    private PayInfo mPayInfo;
    private double mOrderAmount = 0.0;
    private List<String> activity_ids;
    private double mPayAmount = 0.0, mRemoveChange = 0.0;
    private String remark = "", remark_user = "", food_price;
    private List<PayInfo.ActivityListBean> activity_list;
    private List<PayMethodInfo> pay_method_info;
    private List<PayInfo.PayMethodListBean> pay_method_list = new ArrayList<>();
    private List<PayInfo.FloatDiscountListBean> float_discount_list;
    private String float_payable = "0", amount_payable, verificationCode;
    private String float_payable_remark;
    private PayInfo.DiscountInfoBean discount_info;
    private OrderBiz orderBiz;
    private EditText paymethiod_money_tv;
    private int isShowRemove = 1;
    private RelativeLayout rl_account_remove, rl_account_float, flowlayout_right, discount_layout;
    private FlowLayout flowlayout_activity;
    private TextView text_moling, text_float, flowlayout_discount, flowLayout_others, flowlayout_event;
    private MultipleAccountPayAdapter payAdapter;
    private MultipleOtherPayAdapter otherAdapter;
    private double mFloatAmount, mNotEnjoy, mFinishPay;
    private boolean float_click, moling_click;
    private OrderWaiterDetail waiterDetail;
    List<List<String>> mListGroup = new ArrayList<>();
    List<String> pay_method_id = new ArrayList<>();
    private List<PayInfo.ActivityListBean> choiceByTimeList = new ArrayList<>();

    /**
     * Checks the saved selection against the freshly loaded info before rebuilding. Any mismatch
     * calls clearSeclectData first, so the restore steps further down see the cleared state.
     */
    private void initViewData(PayInfo info) {
        //判断那个优惠是否发生了变化
        if (info.activity_change != null && info.activity_change.equals("1")) {
            ToastUtils.showLongTost(MultiplePayAccountActivity.this, info.change_info);
            clearSeclectData();
        }

        //判断抹零和浮动金额是否被关闭
        if (!(TextUtils.equals(float_payable, "0")) || !(TextUtils.equals(String.valueOf(mRemoveChange), "0.0"))) {
            if (mPayInfo.float_discount_list != null && mPayInfo.float_discount_list.size() > 0) {
                // With exactly one entry, type "1" is float and type "2" is remove-change; a saved
                // amount for the type not offered invalidates the saved selection. With two or
                // more entries, no check runs.
                if (mPayInfo.float_discount_list.size() == 1) {
                    String disType = mPayInfo.float_discount_list.get(0).float_discount_type;
                    if (!disType.equals("2")) {
                        if (!TextUtils.equals(String.valueOf(mRemoveChange), "0.0")) {
                            clearSeclectData();
                            Utils.showToast(MultiplePayAccountActivity.this, "抹零金额有误,请重新编辑结账信息", Toast.LENGTH_SHORT);
                        }
                    }
                    if (!disType.equals("1")) {
                        if (!TextUtils.equals(float_payable, "0")) {
                            clearSeclectData();
                            Utils.showToast(MultiplePayAccountActivity.this, "浮动金额有误,请重新编辑结账信息", Toast.LENGTH_SHORT);
                        }
                    }
                }
            } else {
                Utils.showToast(MultiplePayAccountActivity.this, "浮动或抹零功能变动，请重新编辑结账信息", Toast.LENGTH_SHORT);
                clearSeclectData();
            }
        }
        //判断支付方式是否发生变化
        if (!Utils.isCollectionEmpty(pay_method_info)) {
            // Old ids come from the saved methods and new ids from the reloaded list.
            List<String> oldInfoStr = new ArrayList<>();
            List<String> newInfoStr = new ArrayList<>();
            for (PayMethodInfo mPayMethodInfo : pay_method_info) {
                oldInfoStr.add(mPayMethodInfo.getPm_id());
            }
            if (!Utils.isCollectionEmpty(mPayInfo.pay_method_list)) {
                for (PayInfo.PayMethodListBean mPayMethodListBean : mPayInfo.pay_method_list) {
                    newInfoStr.add(mPayMethodListBean.pay_method_id);
                }
                // Every previously chosen method id must still be offered; newly added methods are
                // allowed. If the new list is empty, the check is skipped.
                if (!newInfoStr.containsAll(oldInfoStr)) {
                    Utils.showToast(MultiplePayAccountActivity.this, "支付方式有误,请重新编辑支付信息", Toast.LENGTH_SHORT);
                    clearSeclectData();
                }
            }
        }
        //菜品总价
        food_price = info.food_price;
        // parseDouble throws on a null or non-numeric food_price. mNotEnjoy is the part of the
        // order outside food_price, e.g. order 120 and food 100 give 20.
        mPayAmount = Double.parseDouble(food_price);
        mNotEnjoy = mOrderAmount - mPayAmount;
        //待付
        mFinishPay = mOrderAmount;
        Log.e("price", "food_price" + food_price);
        Log.e("price", "mNotEnjoy" + mNotEnjoy);
        Log.e("price", "mFinishPay" + mFinishPay);

        if (mPayInfo.float_discount_list != null && mPayInfo.float_discount_list.size() > 0) {
            float_discount_list = mPayInfo.float_discount_list;
            for (int i = 0; i < float_discount_list.size(); i++) {
                PayInfo.FloatDiscountListBean mDiscountListBean = float_discount_list.get(i);
                // Every type "1" entry sends its own request with code 121; orderBiz is created
                // once with this activity as listener.
                if (mDiscountListBean.float_discount_type.equals("1")) {
                    discount_info = mDiscountListBean.discount_info;
                    if (orderBiz == null) {
                        orderBiz = new OrderBiz(MultiplePayAccountActivity.this);
                        orderBiz.setHttpListener(this);
                    }
                    orderBiz.addRequestCode(121);
                    orderBiz.getAccountRemark();
                }
            }
            // Float state is restored only when float_payable is non-empty and neither "0" nor
            // "0.00".
            if (!TextUtils.isEmpty(float_payable) && !float_payable.equals("0") && !float_payable.equals("0.00")) {
                for (int i = 0; i < float_discount_list.size(); i++) {
                    if (float_discount_list.get(i).float_discount_type.equals("1")) {
                        float_discount_list.get(i).checkState = true;
                        float_click = true;
                        initOtherView(rl_account_float, text_float, float_click ? 1 : 2);
                    }
                }
            }
            if (moling_click) {
                for (int i = 0; i < float_discount_list.size(); i++) {
                    if (float_discount_list.get(i).float_discount_type.equals("2")) {
                        float_discount_list.get(i).checkState = true;
                        moling_click = true;
                        initOtherView(rl_account_remove, text_moling, moling_click ? 1 : 2);
                    }
                }
            }
            // The others label is shown only when there are no float or remove-change entries.
            otherAdapter.update(float_discount_list);
            flowLayout_others.setVisibility(View.GONE);
        } else {
            flowLayout_others.setVisibility(View.VISIBLE);
        }
        if (mPayInfo.activity_list != null && mPayInfo.activity_list.size() > 0) {
            flowlayout_discount.setText("选择优惠活动");
            flowlayout_right.setVisibility(View.VISIBLE);
            discount_layout.setEnabled(true);
        /*flowlayout 里面的子 view */
            activity_list = mPayInfo.activity_list;
            // All activities are reset to choosable ("2") before initChildView reapplies the saved
            // activity_ids.
            for (PayInfo.ActivityListBean mActivityListBean : activity_list) {
                mActivityListBean.clickState = "2";
            }
            initChildView(activity_list);
        } else {
            flowlayout_discount.setText("暂无优惠活动");
            discount_layout.setEnabled(false);
            flowlayout_right.setVisibility(View.GONE);
        }
        //支付总方式（可用和不可用支付方式）
        if (mPayInfo.pay_method_list != null && mPayInfo.pay_method_list.size() > 0) {
            pay_method_list = mPayInfo.pay_method_list;
            // Every method is reset to unselected with amount "0.00" so that only entries found in
            // pay_method_info are restored below.
            for (PayInfo.PayMethodListBean mPayMethodListBean : pay_method_list) {
                mPayMethodListBean.pay_method_click = "2";
                mPayMethodListBean.pay_method_remark = "";
                mPayMethodListBean.payWayAmount = "0.00";
                mPayMethodListBean.sms_message = "";
                mPayMethodListBean.phone = "";
            }
            if (pay_method_info == null || pay_method_info.size() <= 0) {
                refreshPayView();
            } else {
                if (!Utils.isCollectionEmpty(activity_list)) {
                    initChildAndPay(activity_list);
                    initPayMethodId();
                }
                //已选的支付方式(真实)
                Map<String, String> map = new HashMap<>();
                for (int i = 0; i < pay_method_info.size(); i++) {
                    map.put(pay_method_info.get(i).getPm_id(), pay_method_info.get(i).getPm_price());
                }
                //支付方式列表
                for (int j = 0; j < pay_method_list.size(); j++) {
                    if (map.containsKey(pay_method_list.get(j).pay_method_id)) { //示已选
                        pay_method_list.get(j).pay_method_click = "1";
                        for (PayMethodInfo mPayMethodInfo : pay_method_info) {
                            if (mPayMethodInfo.getPm_id().equals(pay_method_list.get(j).pay_method_id)) {
                                pay_method_list.get(j).pay_method_remark = mPayMethodInfo.getPay_method_remark();
                                // Phone and sms are copied only when non-empty, so the reset ""
                                // stays otherwise; verificationCode keeps the last non-empty sms.
                                if (!TextUtils.isEmpty(mPayMethodInfo.getPhone())) {
                                    pay_method_list.get(j).phone = mPayMethodInfo.getPhone();
                                }
                                if (!TextUtils.isEmpty(mPayMethodInfo.getSms_message())) {
                                    verificationCode = mPayMethodInfo.getSms_message();
                                    pay_method_list.get(j).sms_message = mPayMethodInfo.getSms_message();
                                }
                            }
                        }
                        pay_method_list.get(j).payWayAmount = map.get(pay_method_list.get(j).pay_method_id);
                    } else {
                        // An empty pay_method_id leaves every unselected method choosable;
                        // otherwise only listed ids stay "2" and the rest become "3".
                        if (pay_method_id == null || pay_method_id.size() == 0) {
                            pay_method_list.get(j).pay_method_click = "2";
                        } else {
                            if (pay_method_id.contains(pay_method_list.get(j).pay_method_id)) {
                                pay_method_list.get(j).pay_method_click = "2";
                            } else {
                                pay_method_list.get(j).pay_method_click = "3";
                            }
                        }
                        // Nothing left to pay, so every unselected method is disabled.
                        if (!TextUtils.isEmpty(amount_payable) && amount_payable.equals("0.00")) {
                            pay_method_list.get(j).pay_method_click = "3";
                        }
                    }
                }
                payAdapter.update(pay_method_list);
            }
            initPayMoneyDialog();
        }

        // Runs after mPayAmount and mNotEnjoy are set, since the range check reads them.
        isShowRemove = isShowRemoveChange(info.float_discount_list);
        caculateAmount();
    }


    /**
     * 清空所有选取数据
     */
    private void clearSeclectData() {
        // pay_method_info and activity_ids become null so the restore branches below are skipped;
        // moling_click and clickViewState are left as they are.
        float_payable = "0.00";
        float_payable_remark = "";
        remark = "";
        remark_user = "";
        activity_ids = null;
        pay_method_info = null;
        mRemoveChange = 0.00;
    }


    class MyClickListener implements View.OnClickListener {
        List<PayInfo.ActivityListBean> activity_list;

        public MyClickListener(List<PayInfo.ActivityListBean> activity_list) {
            this.activity_list = activity_list;
        }

        @Override
        public void onClick(View v) {
            // Assumes the clicked view is a TextView whose tag is the String shop_activity_id set
            // in initChildView; the stored list is not read.
            String tag = (String) ((TextView) v).getTag();
            selectSoportPayWay(tag);
        }
    }

    /**
     * 判断抹零是否可用（3：金额在抹零区间内，1：不在区间内，2：其他）
     *
     * @param list
     * @return
     */
    private int isShowRemoveChange(List<PayInfo.FloatDiscountListBean> list) {
        // Returns 3 when the total mPayAmount + mNotEnjoy + mFloatAmount falls in any half-open
        // [min, max) range of the remove-change entry, checked in the order b, s, g, j. For
        // example, 100 + 20 + 0 = 120 with min 100 and max 200 gives 3. The loop stops at the
        // first entry whose type is not "1"; type "1" entries are only marked and skipped.
        if (mPayInfo.float_discount_list == null) {
            return 2;
        }
        for (int i = 0; i < mPayInfo.float_discount_list.size(); i++) {
            if (mPayInfo.float_discount_list.get(i).float_discount_type.equals("1")) { // 浮动
                float_discount_list.get(i).isClick = 3;
            } else if (mPayInfo.float_discount_list.get(i).float_discount_type.equals("2")) {
                PayInfo.FloatDiscountListBean mDiscountListBean = mPayInfo.float_discount_list.get(i);
                if (mDiscountListBean.discount_info.b != null) {
                    String bMax = mDiscountListBean.discount_info.b.max;
                    String bMin = mDiscountListBean.discount_info.b.min;
                    // Double.valueOf throws if min or max is null or not numeric.
                    if (mPayAmount + mNotEnjoy + mFloatAmount >= Double.valueOf(bMin)
                            && mPayAmount + mNotEnjoy + mFloatAmount < Double.valueOf(bMax)) {
                        return 3;
                    }
                }
                if (mDiscountListBean.discount_info.s != null) {
                    String sMax = mDiscountListBean.discount_info.s.max;
                    String sMin = mDiscountListBean.discount_info.s.min;
                    if (mPayAmount + mNotEnjoy + mFloatAmount >= Double.valueOf(sMin)
                            && mPayAmount + mNotEnjoy + mFloatAmount < Double.valueOf(sMax)) {
                        return 3;
                    }
                }
                if (mDiscountListBean.discount_info.g != null) {
                    String gMax = mDiscountListBean.discount_info.g.max;
                    String gMin = mDiscountListBean.discount_info.g.min;
                    if (mPayAmount + mNotEnjoy + mFloatAmount >= Double.valueOf(gMin)
                            && mPayAmount + mNotEnjoy + mFloatAmount < Double.valueOf(gMax)) {
                        return 3;
                    }
                }
                if (mDiscountListBean.discount_info.j != null) {
                    String jMax = mDiscountListBean.discount_info.j.max;
                    String jMin = mDiscountListBean.discount_info.j.min;
                    if (mPayAmount + mNotEnjoy + mFloatAmount >= Double.valueOf(jMin)
                            && mPayAmount + mNotEnjoy + mFloatAmount < Double.valueOf(jMax)) {
                        return 3;
                    }
                }
                return 1;
            } else {
                return 2;
            }
        }
        return 2;
    }


    List<String> clickView = new ArrayList<>();
    List<String> clickViewState = new ArrayList<>();
    List<PayInfo.ActivityListBean> clickListBean = new ArrayList<>();


    List<TextView> tvList = new ArrayList<TextView>();

    /**
     * Rebuilds one TextView per activity; tvList index i must match activity_list index i because
     * refreshChileView pairs them by index.
     */
    private void initChildView(List<PayInfo.ActivityListBean> activity_list) {
        flowlayout_activity.removeAllViews();
        tvList.clear();
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT);

        params.leftMargin = (int) getResources().getDimension(R.dimen.dp_10);
        params.rightMargin = (int) getResources().getDimension(R.dimen.dp_10);

        for (int i = 0; i < activity_list.size(); i++) {
            TextView mAttrIndexView = new TextView(MultiplePayAccountActivity.this);
            mAttrIndexView.setClickable(true);
            mAttrIndexView.setText(activity_list.get(i).activity_name);
            mAttrIndexView.setTag(activity_list.get(i).shop_activity_id);
            mAttrIndexView.setTextColor(getResources().getColor(R.color.shop_activity_text_color));
            mAttrIndexView.setTextSize(15.5f);
            mAttrIndexView.setBackgroundResource(R.drawable.float_textview_darkblack_border);

            // 设置点击事件
            mAttrIndexView.setOnClickListener(new MyClickListener(activity_list));
            mAttrIndexView.setPadding(10, 10, 10, 10);
            tvList.add(mAttrIndexView);
            flowlayout_activity.addView(mAttrIndexView, params);
        }
        initChildAndPay(activity_list);
    }

    /**
     * 如果有选中的，要显示选中状态
     *
     * @param activity_list
     */
    private void initChildAndPay(List<PayInfo.ActivityListBean> activity_list) {
        choiceByTime(activity_list);
        if(activity_ids != null && activity_ids.size() > 0){//示选
            mListGroup.clear();
            clickViewState.clear();
            clickListBean.clear();
            clickViewState.addAll(activity_ids);
            // Each pass narrows mListGroup to the groups that also contain the next selected id,
            // so clickView ends up as the ids that can combine with every selection. For example,
            // with groups [A,B,C] and [A,D], selecting A keeps both groups (A,B,C,D), and then
            // selecting B keeps only [A,B,C]. caculateAmount runs first so the price rules in
            // getClickView see the current mPayAmount.
            for (int i = 0; i < clickViewState.size(); i++) {
                caculateAmount();
                clickView = getClickView(clickViewState.get(i));
            }
            for (int j = 0; j < activity_list.size(); j++) {
                if (activity_ids.contains(activity_list.get(j).shop_activity_id)) { // 已选中
                    activity_list.get(j).clickState = "1";
                    clickListBean.add(activity_list.get(j));
                } else {
                    // A null clickView disables every activity that is not selected.
                    if (clickView == null) {
                        activity_list.get(j).clickState = "3";
                    } else {
                        if (clickView.contains(activity_list.get(j).shop_activity_id)) { // 可点击（待选）
                            activity_list.get(j).clickState = "2";
                        } else {
                            activity_list.get(j).clickState = "3";
                        }
                    }
                }
            }
            refreshChileView(activity_list, tvList);
        }
    }

    /***
     *view中记录的是category匹配的活动（优惠）,如果存在，则可以选择，如果不存在要disable,既不能选
     * @param categoryName
     * @return
     */
    private List<String> getClickView(String categoryName) {
        List<List<String>> list = new ArrayList<>();
        // An empty mListGroup means no selection has been applied yet, so matching starts from the
        // full category_list; otherwise it narrows the groups already kept. Groups with one id are
        // skipped because they cannot combine with anything.
        if (mListGroup == null || mListGroup.size() == 0) {
            for (List<String> mListBox : mPayInfo.category_list) {
                if (mListBox.size() > 1) {
                    if (mListBox.contains(categoryName)) {
                        list.add(mListBox);
                    }
                }
            }
        } else {
            for (List<String> mListBox : mListGroup) {
                if (mListBox.size() > 1) {
                    if (mListBox.contains(categoryName)) {
                        list.add(mListBox);
                    }
                }
            }
        }
        mListGroup.clear();
        mListGroup.addAll(list);

        if (mListGroup != null && mListGroup.size() != 0) {
            List<String> vListString = new ArrayList<>();
            for (List<String> mListBox : mListGroup) {
                for (String float_id : mListBox) {
                    if (vListString.contains(float_id))
                        continue;
                    vListString.add(float_id);
                }
            }
            List<PayInfo.ActivityListBean> activityList = new ArrayList<>();
            for (int i = 0; i < mPayInfo.activity_list.size(); i++) {
                if (vListString.contains(mPayInfo.activity_list.get(i).shop_activity_id)) {
                    activityList.add(mPayInfo.activity_list.get(i));
                }
            }
            /**
             * 剔除价格条件不符的未选优惠，以及 choiceByTimeList 中的优惠
             */

            for (int k = 0; k < activityList.size(); k++) {
                PayInfo.ActivityListBean.ActivityRuleBean rule = activityList.get(k).activity_rule;
                String shop_activity = activityList.get(k).shop_activity_id;
                if (rule != null) {
                    // Price rules only drop activities that are not already selected ("1"). A
                    // full-reduction ("1") is dropped when mPayAmount is below full_price, and a
                    // special price ("2") is dropped outside low_price..hight_price, both ends
                    // included. Removal affects only vListString, not activityList.
                    if (!TextUtils.isEmpty(rule.full_price) && activityList.get(k).activity_type.equals("1")
                            && !activityList.get(k).clickState.equals("1")) { // 满减（不符）
                        if (mPayAmount < Double.parseDouble(rule.full_price)) {
                            vListString.remove(activityList.get(k).shop_activity_id);
                        }
                    }
                    if (!TextUtils.isEmpty(rule.hight_price) && !TextUtils.isEmpty(rule.low_price) && activityList.get(k).activity_type.equals("2")
                            && !activityList.get(k).clickState.equals("1")) { // 特价（不符）
                        if (mPayAmount < Double.parseDouble(rule.low_price) || mPayAmount > Double.parseDouble(rule.hight_price)) {
                            vListString.remove(activityList.get(k).shop_activity_id);
                        }
                    }
                }
                // Ids in choiceByTimeList are always removed, whatever the price rules decided, so
                // that list must be current before this runs.
                for (int a = 0; a < choiceByTimeList.size(); a++) {
                    if (choiceByTimeList.get(a).shop_activity_id.equals(shop_activity)) {
                        vListString.remove(shop_activity);
                    }
                }
            }
            return vListString;
        }
        // Null when no group with more than one id contains the selection; callers treat null as
        // "every unselected activity is disabled".
        return null;
    }


    /***
     * 更新优惠活动
     * @param activity_list
     * @param tvList
     */
    private void refreshChileView(List<PayInfo.ActivityListBean> activity_list, List<TextView> tvList) {
        // All views are enabled first so a view disabled on an earlier pass can become choosable
        // again.
        int notClick = 0;
        for (int i = 0; i < activity_list.size(); i++) {
            tvList.get(i).setEnabled(true);
            if (activity_list.get(i).clickState.equals("1")) {  // 已选
                tvList.get(i).setBackgroundResource(R.drawable.pay_textview_blue);
                tvList.get(i).setTextColor(getResources().getColor(R.color.white));
            }
            if (activity_list.get(i).clickState.equals("2")) {   // 待选
                tvList.get(i).setBackgroundResource(R.drawable.pay_textview_dark_border_on);
                tvList.get(i).setTextColor(getResources().getColor(R.color.txt_generate_order_color));
            }
            if (activity_list.get(i).clickState.equals("3")) {   // 不能选
                notClick++;
                tvList.get(i).setBackgroundResource(R.drawable.pay_textview_dark_border);
                tvList.get(i).setTextColor(getResources().getColor(R.color.default_gray));
                tvList.get(i).setEnabled(false);
            }
        }
        // When every activity is disabled, the message replaces the selected names.
        if (notClick == activity_list.size()) {
            flowlayout_event.setText("未有符合的优惠活动");
        } else {
            if (!Utils.isCollectionEmpty(clickViewState)) {
                StringBuffer sb = new StringBuffer();
                for (String clickState : clickViewState) {
                    for (PayInfo.ActivityListBean mActivityListBean : activity_list) {
                        if (clickState.equals(mActivityListBean.shop_activity_id)) {
                            sb.append(mActivityListBean.activity_name + ",");
                        }
                    }
                }
                // Names are joined in selection order and the trailing comma is cut, e.g. "A,B,"
                // becomes "A,B".
                flowlayout_event.setText(sb.toString().subSequence(0, sb.toString().length() - 1));
            } else {
                flowlayout_event.setText("");
            }
        }
    }


    private void selectSoportPayWay(String tag) {
        //会在已选过支付方式的基础上操作
        for (PayInfo.PayMethodListBean mPayMethodListBean : pay_method_list) {
            if (mPayMethodListBean.pay_method_click.equals("1")) {
                // 上一次的选择都归属于待选
                mPayMethodListBean.pay_method_click = "2";
                mPayMethodListBean.payWayAmount = "";
            }
        }
        if (clickViewState.contains(tag)) {
            clickViewState.remove(tag);
            // With no activity left selected, every activity becomes choosable again and the
            // method returns before reshwoPayWay.
            if (clickViewState.size() == 0) {   // 是否有已选分类
                for (PayInfo.ActivityListBean mActivityListBean : activity_list) {
                    mActivityListBean.clickState = "2";
                }
                caculateAmount();
                choiceByTime(activity_list);
                paymethiod_money_tv.setEnabled(true);
                clickListBean.clear();
                refreshPayView();
                flowlayout_event.setText("");
                // The emptied clickViewState list itself is handed over.
                waiterDetail.setActivity_ids(clickViewState);
                return;
            } else {  // 还有分类有选
                // Narrowing cannot be undone, so after removing one selection the groups are
                // rebuilt from scratch over the remaining selections.
                mListGroup.clear(); // 清空已选
                for (int i = 0; i < clickViewState.size(); i++) {
                    caculateAmount();
                    clickView = getClickView(clickViewState.get(i));
                }
            }
        } else {  // 没有点过，表示要选中这个分类
            // The first selection starts matching from the full category_list rather than leftover
            // groups.
            if (clickViewState.size() == 0) {
                mListGroup.clear();
            }
            clickViewState.add(tag);
            caculateAmount();
            clickView = getClickView(tag);
        }

        reshwoPayWay(tag);
    }



}
