package com.milania.hbd;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.milania.hbd.adapter.MultipleAccountPayAdapter;
import com.milania.hbd.biz.OrderBiz;
import com.milania.hbd.model.MemberModel;
import com.milania.hbd.model.OrderWaiterDetail;
import com.milania.hbd.model.PayInfo;
import com.milania.hbd.model.PayMethodInfo;
import com.milania.hbd.util.CommonUtils;
import com.milania.hbd.zxing.activity.ZxingActivity;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseFragmentActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.MoneyUtil;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 多支付选择
 */
public class MultiplePayAccountActivity extends BaseFragmentActivity implements OnHttpListener, View.OnClickListener, TextWatcher {
    private MultipleAccountPayAdapter payAdapter;
    private Dialog mPayMoneyDialog;
    // 类型详情中的textView
    private TextView paymethod_name, textView1_remark;
    // 详情中的编辑输入框
    private EditText paymethod_remark, paymethiod_money_tv;
    // 详情中的回退按钮
    private ImageButton paymethod_dialog_dismiss;
    // 详情中的取消按钮
    private Button paymethod_cancel;
    // 详情中的 确定按钮
    private Button paymethod_confirm;
    private TextView bdd_pay;
    // 显示支付二维码的图片View
    private ImageView paymethod_two_dimension_code_iv;
    //二维码的下划线
    private ImageView under_line_iv;
    private OrderBiz orderBiz;
    private MemberModel mMemberModel;
    private String order_id;
    private LinearLayout card_layout, paymethod_hbd;
    private ProgressBar pay_progress;
    private OrderWaiterDetail waiterDetail;
    private List<PayInfo.ActivityListBean> mAllBenifit;
    private double mFinishPay;
    private double mFloatAmount;
    private String float_payable_remark;
    private double surplusPay;
    private double mPayAmount = 0.0;
    DecimalFormat df = new DecimalFormat("#.00");
    private List<PayMethodInfo> pay_method_info_click = new ArrayList<PayMethodInfo>();
    private boolean scan_pay = false;
    private double mRemoveChange = 0.0;
    private List<PayInfo.PayMethodListBean> pay_method_list = new ArrayList<PayInfo.PayMethodListBean>();
    List<String> pay_method_id = new ArrayList<String>();
    //会员卡部分
    private String cart_phone;
    private String verificationCode;
    private TextView card_hint_tv;
    private EditText card_phone_et;
    private EditText card_verification_code_et;
    private String cart_hint_message = "";
    private Boolean isCorrect = false;

    /**
     * 弹出所选支付方式的金额输入对话框
     */
    private void showPayMoneyDialog(final int position) {
        // Counts methods still open to use ("1" selected or "2" unselected). When only one is
        // left, it must cover the whole remaining amount, so the input is locked to mFinishPay.
        int pay_method_click_fen = 0;
        for (PayInfo.PayMethodListBean data : pay_method_list) {
            if(data.pay_method_click.equals("1") || data.pay_method_click.equals("2")){
                pay_method_click_fen++;
            }
        }

        // Counts entries with this method's id that are already selected, plus every unselected
        // entry. A result of exactly 1 records this method in pay_method_info_click without
        // waiting for confirm.
        int pay_method_click_two = 0;
        for (PayInfo.PayMethodListBean data : pay_method_list) {
            if (data.pay_method_id.equals(pay_method_list.get(position).pay_method_id) && data.pay_method_click.equals("1")) {
                pay_method_click_two++;
            }
            if (data.pay_method_click.equals("2")) {
                pay_method_click_two++;
            }
        }

        //只有一种支付方式可选时，金额固定为待付金额
        if(pay_method_click_fen == 1){
            paymethiod_money_tv.setEnabled(false);
            // The "#.00" pattern drops the leading zero below 1, so 0.5 formats as ".50" and needs
            // the "0" prefix to become "0.50".
            if(mFinishPay > 0 && mFinishPay < 1){
                pay_method_list.get(position).payWayAmount = String.valueOf("0" + df.format(mFinishPay));
            }else{
                pay_method_list.get(position).payWayAmount = String.valueOf(df.format(mFinishPay));
            }
        }

        if (pay_method_click_two == 1) {
            PayMethodInfo mpay = new PayMethodInfo();
            mpay.setPm_id(pay_method_list.get(position).pay_method_id);
            mpay.setPm_name(pay_method_list.get(position).pay_method_name);
            mpay.setPm_price(pay_method_list.get(position).payWayAmount);
            mpay.setPay_method_remark(pay_method_list.get(position).pay_method_remark);
            boolean isLive = false;
            // Adds the entry only when no existing entry has the same id, so pay_method_info_click
            // never holds the same method twice from this path.
            for (PayMethodInfo info : pay_method_info_click) {
                if (info.getPm_id().equals(pay_method_list.get(position).pay_method_id)) {
                    isLive = true;
                }
            }
            if (!isLive) {
                pay_method_info_click.add(mpay);
                waiterDetail.setPay_method_info(pay_method_info_click);
            }
            paymethiod_money_tv.setEnabled(false);
        }
        // Closing with the back button undoes this method completely. The row returns to
        // unselected "2" with no remark and "0.00", and its entry is dropped from the order's
        // payment list.
        paymethod_dialog_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymethiod_money_tv.setEnabled(true);
                pay_method_list.get(position).pay_method_click = "2";
                pay_method_list.get(position).pay_method_remark = "";
                pay_method_list.get(position).payWayAmount = "0.00";
                payAdapter.update(pay_method_list);
                for (int i = 0; i < pay_method_info_click.size(); i++) {
                    if (pay_method_info_click.get(i).getPm_id().equals(pay_method_list.get(position).pay_method_id))
                        pay_method_info_click.remove(i);
                }
                waiterDetail.setPay_method_info(pay_method_info_click);
                caculateAmount();
                // Redraws the pay view only when, after the recalculation, nothing is left to pay.
                if (mFinishPay == 0.0) {
                    refreshPayView();
                }
                waiterDetail.setWait_state("");
                setBottomBg();
                mPayMoneyDialog.dismiss();
            }
        });
        // Cancelling the dialog (back key or outside touch) undoes the method in the same way as
        // the back button above.
        mPayMoneyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                paymethiod_money_tv.setEnabled(true);
                pay_method_list.get(position).pay_method_click = "2";
                pay_method_list.get(position).pay_method_remark = "";
                pay_method_list.get(position).payWayAmount = "0.00";
                payAdapter.update(pay_method_list);
                for (int i = 0; i < pay_method_info_click.size(); i++) {
                    if (pay_method_info_click.get(i).getPm_id().equals(pay_method_list.get(position).pay_method_id))
                        pay_method_info_click.remove(i);
                }
                waiterDetail.setPay_method_info(pay_method_info_click);
                caculateAmount();
                if (mFinishPay == 0.0) {
                    refreshPayView();
                }
                waiterDetail.setWait_state("");
                setBottomBg();
                mPayMoneyDialog.dismiss();
            }
        });
        paymethod_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // For channel methods this button reads "扫用户二维码". It opens the scanner with the
                // amount, the discounts, the float amount and the removed change, and sets
                // scan_pay. For other methods it reads "清空" and only clears amount and remark.
                if (!TextUtils.isEmpty(pay_method_list.get(position).pay_channel_id)) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("to_zxing_price", pay_method_list.get(position).payWayAmount);
                    bundle1.putString("order_pay_detail", waiterDetail.getOrder_id());
                    bundle1.putSerializable("mAllBenifit", (Serializable) mAllBenifit);
                    bundle1.putDouble("mFloatAmount", mFloatAmount);
                    bundle1.putString("float_payable_remark", float_payable_remark);
                    bundle1.putDouble("mRemoveChange", mRemoveChange);
                    scan_pay = true;
                    bundle1.putString("order_pay_detail_from", "MultiplePayAccountActivity");
                    startIntent(ZxingActivity.class, bundle1);
                } else {
                    pay_method_list.get(position).pay_method_remark = "";
                    pay_method_list.get(position).payWayAmount = "0.00";
                    paymethiod_money_tv.setText("");
                    paymethod_remark.setText("");
                }
            }
        });
        paymethod_confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // For channel methods this button reads "关闭". It only closes the dialog, because
                // the payment goes through the QR code or the scanner, not through this list.
                if (!TextUtils.isEmpty(pay_method_list.get(position).pay_channel_id)) {
                    mPayMoneyDialog.dismiss();
                    return;
                }
                // Method "9" is the member card. The checks run in order: card number entered,
                // code entered, code verified (isCorrect), then a balance other than "0.00". The
                // first failure stops the confirm.
                if (pay_method_list.get(position).pay_method_id.equals("9")) {
                    if (TextUtils.isEmpty(cart_phone)) {
                        ToastUtils.showLongTost(MultiplePayAccountActivity.this, "请输入会员卡号");
                        return;
                    }
                    if (TextUtils.isEmpty(card_verification_code_et.getText().toString().trim())) {
                        ToastUtils.showLongTost(MultiplePayAccountActivity.this, "请填写验证码");
                        card_hint_tv.setText(cart_hint_message + " 请填写验证码");
                        return;
                    }
                    if (!isCorrect) {
                        ToastUtils.showLongTost(MultiplePayAccountActivity.this, "验证码错误 请重新输入");
                        card_hint_tv.setText(cart_hint_message + " 验证码错误 请重新输入");
                        return;
                    }
                    if(mMemberModel != null){
                        if(TextUtils.equals(MoneyUtil.convertTwoDecimal(mMemberModel.getMoney()),"0.00")){
                            ToastUtils.showLongTost(MultiplePayAccountActivity.this, "余额不足");
                            return;
                        }
                    }
                }
                // Recalculates before the check so surplusPay reflects the current selections.
                caculateAmount();
                // Method "8" has no amount field; its dialog only shows a QR code, so confirm just
                // closes it.
                if (pay_method_list.get(position).pay_method_id.equals("8")) {
                    mPayMoneyDialog.dismiss();
                } else {
                    if (TextUtils.isEmpty(paymethiod_money_tv.getText().toString().trim())) {
                        Utils.showToast(MultiplePayAccountActivity.this, "请输入支付金额", 1);
                    } else {
                        String ma = paymethiod_money_tv.getText().toString().trim();
                        String mb = paymethod_remark.getText().toString().trim();
                        // The entered amount may not exceed the rounded remaining amount. For
                        // example, with 30.00 left, "30.01" is refused.
                        if (Double.parseDouble(ma) > CommonUtils.get4To5(surplusPay)) {
                            String mc = CommonUtils.getFormatData(surplusPay);
                            ToastUtils.showLongTost(MultiplePayAccountActivity.this, "输入金额不能大于" + mc);
                            return;
                        } else if (!CommonUtils.getFormatData(Double.valueOf(ma)).equals(pay_method_list.get(position).payWayAmount) ||
                                !pay_method_list.get(position).pay_method_remark.equals(mb)) {
                            waiterDetail.setWait_state("");
                            setBottomBg();
                        }
                        if(mMemberModel != null && pay_method_list.get(position).pay_method_id.equals("9")){
                            // For the member card the amount is capped at the card balance.
                            // compareTo returns 1 only when the input is larger, so an input of
                            // 120 with a balance of 80.50 stores "80.50".
                            BigDecimal amount = new BigDecimal(Double.parseDouble(ma));
                            BigDecimal cardAmount = new BigDecimal(Double.parseDouble(mMemberModel.getMoney()));
                            if(1 == (amount.compareTo(cardAmount)))
                                pay_method_list.get(position).payWayAmount = MoneyUtil.convertTwoDecimal(mMemberModel.getMoney());
                            else
                                pay_method_list.get(position).payWayAmount = CommonUtils.getFormatData(Double.valueOf(ma));
                            // The phone and SMS code travel with the card row and are copied into
                            // the PayMethodInfo below.
                            pay_method_list.get(position).phone = cart_phone;
                            pay_method_list.get(position).sms_message = verificationCode;
                        }else{
                            pay_method_list.get(position).payWayAmount = CommonUtils.getFormatData(Double.valueOf(ma));
                        }
                        pay_method_list.get(position).pay_method_remark = mb;
                        mPayMoneyDialog.dismiss();
                    }
                }
                // Marks the method as selected ("1"). A "3" state is left unchanged.
                if (pay_method_list.get(position).pay_method_click.equals("2")) {
                    pay_method_list.get(position).pay_method_click = "1";
                }
                PayMethodInfo pay = new PayMethodInfo();
                pay.setPm_id(pay_method_list.get(position).pay_method_id);
                pay.setPm_name(pay_method_list.get(position).pay_method_name);
                pay.setPm_price(pay_method_list.get(position).payWayAmount);
                pay.setPay_method_remark(pay_method_list.get(position).pay_method_remark);
                if(pay_method_list.get(position).pay_method_id.equals("9")){
                    pay.setPhone(pay_method_list.get(position).phone);
                    pay.setSms_message(pay_method_list.get(position).sms_message);
                }
                // Drops any earlier entry for this method id, then adds the new one. Confirming
                // again therefore replaces the previous amount instead of adding a second entry.
                for (int i = 0; i < pay_method_info_click.size(); i++) {
                    if (pay_method_info_click.get(i).getPm_id().equals(pay_method_list.get(position).pay_method_id)) {
                        pay_method_info_click.remove(i);
                    }
                }
                pay_method_info_click.add(pay);
                waiterDetail.setPay_method_info(pay_method_info_click);
                // Once nothing remains to pay, every method that is not selected becomes "3",
                // which takes it out of the "1"/"2" counts above.
                if (mFinishPay == 0.0) {
                    for (PayInfo.PayMethodListBean data : pay_method_list) {
                        if (!data.pay_method_click.equals("1")) {
                            data.pay_method_click = "3";
                        }
                    }
                }
                payAdapter.update(pay_method_list);
                caculateAmount();
            }
        });
        mPayMoneyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Detaching the listener and dropping orderBiz keeps late responses to requests
                // 201/323 from reaching a closed dialog. The next open creates a new OrderBiz.
                if (orderBiz != null) {
                    orderBiz.setHttpListener(null);
                    orderBiz = null;
                    pay_progress.setVisibility(View.GONE);
                }
            }
        });
        // A new watcher is added each time the dialog is opened, so the rules below run once per
        // registered watcher on every edit.
        paymethiod_money_tv.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Keeps at most two decimals, so "12.345" becomes "12.34".
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        paymethiod_money_tv.setText(s);
                        paymethiod_money_tv.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." and the cursor moves after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    paymethiod_money_tv.setText(s);
                    paymethiod_money_tv.setSelection(2);
                }
                // A leading zero can only be followed by a dot, so "05" is cut back to "0".
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        paymethiod_money_tv.setText(s.subSequence(0, 1));
                        paymethiod_money_tv.setSelection(1);
                        return;
                    }
                }
                // Without a dot the integer part is limited to 6 digits (999999).
                if (s.toString().trim().length() > 6 && !s.toString().trim().contains(".")) {
                    paymethiod_money_tv.setText(s.subSequence(0, 6));
                    paymethiod_money_tv.setSelection(6);
                    ToastUtils.showLongTost(MultiplePayAccountActivity.this, "最大可输入999999");
                }
                // With a dot, values above 999999.99 are cut to their first 6 characters.
                if (s.toString().trim().length() > 6 && s.toString().trim().contains(".")) {
                    if (Double.parseDouble(s.toString().trim()) > 999999.99) {
                        paymethiod_money_tv.setText(s.subSequence(0, 6));
                        paymethiod_money_tv.setSelection(6);
                        ToastUtils.showLongTost(MultiplePayAccountActivity.this, "最大可输入999999");
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
                // Confirm is enabled only for an amount above zero. An empty field gets the small
                // 18sp hint size, while "0"/"0.00" keeps 40sp.
                if (s.length() > 0 && Double.parseDouble(paymethiod_money_tv.getText().toString().trim()) > 0) {
                    paymethod_confirm.setEnabled(true);
                    paymethiod_money_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
                } else {
                    paymethod_confirm.setEnabled(false);
                    if (TextUtils.isEmpty(paymethiod_money_tv.getText().toString().trim())) {
                        paymethiod_money_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    } else {
                        if (Double.parseDouble(paymethiod_money_tv.getText().toString().trim()) == 0.0) {
                            paymethiod_money_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
                        }
                    }
                }
            }
        });
        //把卡支付先隐藏起来
        card_layout.setVisibility(View.GONE);
        // currBean is the list entry itself, so the scene ids, method id and name written below
        // change pay_method_list.
        PayInfo.PayMethodListBean currBean = pay_method_list.get(position);
        //为微信/支付宝补充对应的扫码场景
        if (!TextUtils.isEmpty(currBean.pay_scene_ids)) {
            if (currBean.pay_scene_ids.contains("wx")) {
                for (PayInfo.PayMethodListBean bean111 : pay_method_list) {
                    if (TextUtils.isEmpty(bean111.pay_scene_ids))
                        continue;
                    if (bean111.pay_scene_ids.contains("scan_native_wx")) {
                        currBean.pay_scene_ids = currBean.pay_scene_ids + ",scan_native_wx";
                        currBean.pay_method_id = bean111.pay_method_id;
                        currBean.pay_method_name = bean111.pay_method_name;
                        break;
                    }
                }
            } else if (currBean.pay_scene_ids.contains("ali")) {
                for (PayInfo.PayMethodListBean bean111 : pay_method_list) {
                    if (TextUtils.isEmpty(bean111.pay_scene_ids))
                        continue;
                    if (bean111.pay_scene_ids.contains("scan_native_ali")) {
                        currBean.pay_scene_ids = currBean.pay_scene_ids + ",scan_native_ali";
                        currBean.pay_method_name = bean111.pay_method_name;
                        currBean.pay_method_id = bean111.pay_method_id;
                        break;
                    }
                }
            }
            // The test repeats on the extended scene string. It adds the scene for scanning the
            // customer's code, which decides below whether the scan button is enabled.
            if (currBean.pay_scene_ids.contains("wx")) {
                for (PayInfo.PayMethodListBean bean111 : pay_method_list) {
                    if (TextUtils.isEmpty(bean111.pay_scene_ids))
                        continue;
                    if (bean111.pay_scene_ids.contains("scan_pay_wx")) {
                        currBean.pay_scene_ids = currBean.pay_scene_ids + ",scan_pay_wx";
                        break;
                    }
                }
            } else if (currBean.pay_scene_ids.contains("ali")) {
                for (PayInfo.PayMethodListBean bean111 : pay_method_list) {
                    if (TextUtils.isEmpty(bean111.pay_scene_ids))
                        continue;
                    if (bean111.pay_scene_ids.contains("scan_pay_ali")) {
                        currBean.pay_scene_ids = currBean.pay_scene_ids + ",scan_pay_ali";
                        break;
                    }
                }
            }
        }
        // Method "8" asks for the order's own QR code (request 323) and shows the amount still
        // due. Its stored payWayAmount comes from mPayAmount, not mFinishPay.
        if (currBean.pay_method_id.equals("8")) {
            if (orderBiz == null) {
                orderBiz = new OrderBiz(MultiplePayAccountActivity.this);
                orderBiz.setHttpListener(MultiplePayAccountActivity.this);
            }
            orderBiz.addRequestCode(323);
            orderBiz.getOrderTwoDimension(order_id);
            paymethod_hbd.setVisibility(View.VISIBLE);
            // Below 1 the "0" prefix is needed because "#.00" gives ".50" for 0.5 and ".00" for 0.
            if (mFinishPay < 1) {
                bdd_pay.setText("0" + df.format(Double.parseDouble(mFinishPay + "")));
            } else {
                bdd_pay.setText(df.format(Double.parseDouble(mFinishPay + "")));
            }
            pay_method_list.get(position).payWayAmount = df.format(Double.parseDouble(mPayAmount + ""));
            paymethod_two_dimension_code_iv.setVisibility(View.VISIBLE);
            paymethod_name.setVisibility(View.GONE);
            under_line_iv.setVisibility(View.GONE);
            paymethiod_money_tv.setVisibility(View.GONE);
            textView1_remark.setVisibility(View.GONE);
            paymethod_remark.setVisibility(View.GONE);
            paymethod_cancel.setVisibility(View.GONE);
            paymethod_confirm.setVisibility(View.GONE);
        } else {
            paymethod_name.setVisibility(View.VISIBLE);
            under_line_iv.setVisibility(View.VISIBLE);
            paymethiod_money_tv.setVisibility(View.VISIBLE);
            textView1_remark.setVisibility(View.GONE);
            paymethod_remark.setVisibility(View.VISIBLE);
            paymethod_cancel.setVisibility(View.VISIBLE);
            paymethod_confirm.setVisibility(View.VISIBLE);
            paymethod_hbd.setVisibility(View.GONE);
            paymethod_name.setText(currBean.pay_method_name);
            // A channel method (QR or scan) always pays the whole remaining amount alone. Every
            // other selection is cleared and the amount is recalculated first.
            if (!TextUtils.isEmpty(currBean.pay_channel_id)) {
                if (!TextUtils.isEmpty(currBean.pay_scene_ids)) {
                    if (currBean.pay_scene_ids.contains("scan_pay_wx") ||
                            currBean.pay_scene_ids.contains("scan_pay_ali")) {
                        paymethod_cancel.setBackgroundResource(R.drawable.pay_textview_dark_border_on);
                        paymethod_cancel.setTextColor(getResources().getColor(R.color.color_2b1002));
                        paymethod_cancel.setEnabled(true);
                    } else {
                        paymethod_cancel.setBackgroundResource(R.drawable.pay_textview_dark_border);
                        paymethod_cancel.setTextColor(getResources().getColor(R.color.gray));
                        paymethod_cancel.setEnabled(false);
                    }
                } else {
                    paymethod_cancel.setBackgroundResource(R.drawable.pay_textview_dark_border);
                    paymethod_cancel.setTextColor(getResources().getColor(R.color.gray));
                    paymethod_cancel.setEnabled(false);
                }
                paymethod_cancel.setText("扫用户二维码");
                paymethod_confirm.setText("关闭");
                paymethod_remark.setVisibility(View.GONE);
                for (PayInfo.PayMethodListBean data : pay_method_list) {
                    data.pay_method_click = "2";
                    data.pay_method_remark = "";
                    data.payWayAmount = "0.00";
                }
                payAdapter.update(pay_method_list);
                pay_method_info_click.clear();
                waiterDetail.setPay_method_info(pay_method_info_click);
                caculateAmount();
                // After clearing all selections, a zero remainder means the order total is 0, and
                // no QR is requested for a zero amount.
                if (mFinishPay == 0.0) {
                    refreshPayView();
                    ToastUtils.showLongTost(this, "不支持0元交易金额");
                    return;
                }
                waiterDetail.setWait_state("");
                paymethiod_money_tv.setEnabled(false);
                if (mFinishPay < 1) {
                    // A value just under 1 can round up, so 0.996 formats as "1.00" and must not
                    // get the "0" prefix.
                    String mPayA = df.format(Double.parseDouble("" + mFinishPay));
                    if (mPayA.equals("1.00")) {
                        currBean.payWayAmount = mPayA;
                        paymethiod_money_tv.setText(mPayA);
                    } else {
                        currBean.payWayAmount = "0" + mPayA;
                        paymethiod_money_tv.setText("0" + mPayA);
                    }
                } else {
                    currBean.payWayAmount = df.format(Double.parseDouble(mFinishPay + ""));
                    paymethiod_money_tv.setText(df.format(Double.parseDouble(mFinishPay + "")));
                }
                if (orderBiz == null) {
                    orderBiz = new OrderBiz(MultiplePayAccountActivity.this);
                    orderBiz.setHttpListener(MultiplePayAccountActivity.this);
                }
                // Request 201 asks for the payment QR code for the full amount, passing the
                // discounts, float amount and removed change that the server needs to price the
                // order.
                orderBiz.addRequestCode(201);
                orderBiz.getWaiterPayQcode(currBean.payWayAmount, currBean.pay_method_id,
                        waiterDetail.getOrder_id(), mAllBenifit, mFloatAmount, float_payable_remark, mRemoveChange);
                if (!TextUtils.isEmpty(currBean.pay_scene_ids)) {
                    // Native-QR scenes show the spinner and keep the image INVISIBLE, holding its
                    // space until the response arrives. Other scenes hide it entirely.
                    if (currBean.pay_scene_ids.contains("scan_native_wx") ||
                            currBean.pay_scene_ids.contains("scan_native_ali")) {
                        pay_progress.setVisibility(View.VISIBLE);
                        paymethod_two_dimension_code_iv.setVisibility(View.INVISIBLE);
                    } else {
                        paymethod_two_dimension_code_iv.setVisibility(View.GONE);
                    }
                } else {
                    paymethod_two_dimension_code_iv.setVisibility(View.GONE);
                }
                // 刷新view层
                refreshPayView();
            } else {
                paymethod_cancel.setText("清空");
                paymethod_confirm.setText("确定");
                paymethiod_money_tv.setEnabled(true);
                paymethod_cancel.setBackgroundResource(R.drawable.pay_textview_dark_border_on);
                paymethod_cancel.setTextColor(getResources().getColor(R.color.color_2b1002));
                paymethod_cancel.setEnabled(true);
                paymethod_two_dimension_code_iv.setVisibility(View.GONE);
                showTwocode(currBean);
                // An empty amount, or ".00" (how "#.00" formats zero), is shown as "0.00".
                if (TextUtils.isEmpty(pay_method_list.get(position).payWayAmount)) {
                    paymethiod_money_tv.setText("0.00");
                } else {
                    if (pay_method_list.get(position).payWayAmount.equals(".00")) {
                        paymethiod_money_tv.setText("0.00");
                    } else {
                        paymethiod_money_tv.setText(pay_method_list.get(position).payWayAmount);
                    }
                }
                if (!TextUtils.isEmpty(pay_method_list.get(position).payWayAmount)) {
                    // Puts the cursor at the end of the stored amount. The length of the stored
                    // value can exceed the text actually shown, so an out-of-range cursor position
                    // is ignored.
                    try {
                        paymethiod_money_tv.setSelection(pay_method_list.get(position).payWayAmount.length());
                    } catch (IndexOutOfBoundsException e) {
                        // 光标位置越界时忽略
                    }
                }
                if (TextUtils.isEmpty(pay_method_list.get(position).pay_method_remark)) {
                    paymethod_remark.setText("");
                } else {
                    paymethod_remark.setText(pay_method_list.get(position).pay_method_remark);
                    paymethod_remark.setSelection(paymethod_remark.length());
                }
                //初始化会员卡界面
                if(currBean.pay_method_id.equals("9")){
                    initCardView();
                    // Pre-fills the card number from an earlier confirm, but only when the field
                    // is empty, so a number the user has just typed is kept.
                    if(TextUtils.isEmpty(card_phone_et.getText().toString().trim()) && !TextUtils.isEmpty(pay_method_list.get(position).phone)){
                        card_phone_et.setText(pay_method_list.get(position).phone);
                    }
                }
                String paymoney = paymethiod_money_tv.getText().toString().trim();
                // A zero or empty amount cannot be confirmed.
                if (TextUtils.isEmpty(paymoney) || Double.parseDouble(paymoney) == 0) {
                    paymethod_confirm.setEnabled(false);
                }
                // With nothing left to pay, confirm stays enabled even for 0.
                if (mFinishPay == 0.0) {
                    paymethod_confirm.setEnabled(true);
                }
                // Reopening a method that is already selected starts from "0.00" with an empty
                // remark. Confirming replaces the stored entry rather than adding to it.
                if (pay_method_list.get(position).pay_method_click.equals("1")) {
                    paymethiod_money_tv.setText("0.00");
                    paymethiod_money_tv.setSelection(paymethiod_money_tv.getText().toString().length());
                    paymethod_remark.setText("");
                }
            }
        }
        mPayMoneyDialog.show();
    }
}
