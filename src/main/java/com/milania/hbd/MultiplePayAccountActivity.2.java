package com.milania.hbd;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.milania.hbd.adapter.MultipleAccountPayAdapter;
import com.milania.hbd.adapter.MultipleOtherPayAdapter;
import com.milania.hbd.app.MainApplication;
import com.milania.hbd.biz.OrderBiz;
import com.milania.hbd.constant.Constants;
import com.milania.hbd.db.DbConfig;
import com.milania.hbd.model.PayInfo;
import com.milania.hbd.model.SanXiaDeviceModel;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hbd.util.CommonUtils;
import com.milania.hbd.util.FuntionUtils;
import com.milania.hbd.util.NetWorkUtils;
import com.milania.hbd.util.WXSingUtils;
import com.milania.hbd.widget.FlowLayout;
import com.milania.hbd.widget.GridViewEx;
import com.milania.hdb.R;
import com.google.gson.Gson;
import com.landatia.library.activity.BaseFragmentActivity;
import com.landatia.library.http.OnHttpListener;
import com.ums.AppHelper;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checkout screen for one order. It lists payment methods and float-discount options in two grids,
 * and builds the signed request for the 6028 terminal payment.
 */
public class MultiplePayAccountActivity extends BaseFragmentActivity implements OnHttpListener, View.OnClickListener,
        TextWatcher {
    private TextView table_name, text_float, text_moling, remove_tx;

    private TextView toOrderDetail;
    private GridViewEx pay_type_gv, others_gv;

    private RelativeLayout bottonLayout, rl_account_card, rl_account_remove, rl_account_vouchers,
            discount_layout, rl_account_float, flowlayout_right;
    private LinearLayout flow_layout;


    //金额
    private TextView itemAmountTx, amountPayableTx, memberTx, couponTx, float_tx, amount_payable_extra;
    private TextView float_extra, flowlayout_discount, flowlayout_event;
    private ImageView flowlayout_arrow;
    private Button mBtnClearChoose, mConfrimBtn, printBtn;

    private TextView flowLayout_others, flowLayout_pay;
    private MultipleOtherPayAdapter otherAdapter;
    private MultipleAccountPayAdapter payAdapter;

    private List<PayInfo.PayMethodListBean> pay_method_list = new ArrayList<PayInfo.PayMethodListBean>();//付款方式数据源
    List<String> pay_method_id = new ArrayList<>();
    private String order_id;//订单id

    private ScrollView account_scrollView;

    private String pos_method_id = "";

    private PayInfo.PayMethodListBean mPayMethodListBeanPos;

    private FlowLayout flowlayout_activity;

    private List<PayInfo.FloatDiscountListBean> float_discount_list;

    private View net_fail_page;

    private List<PayInfo.ActivityListBean> mAllBenifit;//优惠活动
    private DbConfig mDbConfig;
    private ImageView under_line_iv;
    private LinearLayout card_layout;
    private EditText card_phone_et, card_verification_code_et;
    private Button verification_code_btn;
    private TextView card_hint_tv;

    private Dialog mPayMoneyDialog;
    private ImageButton paymethod_dialog_dismiss;
    private TextView paymethod_name, textView1_remark;
    private EditText paymethiod_money_tv, paymethod_remark;
    private ImageView paymethod_two_dimension_code_iv;
    private ProgressBar pay_progress;
    private Button paymethod_cancel, paymethod_confirm;
    private LinearLayout paymethod_hbd;
    private TextView bdd_pay;

    private double surplusPay;
    private double mFinishPay;

    private String remark = "";
    private String remark_user = "";
    private double mFloatAmount;
    private String float_payable_remark;
    private SanXiaDeviceModel mSanXiaDeviceModel;
    private OrderBiz orderBiz;
    private double mRemoveChange = 0.00;

    @Override
    protected void findView() {
        ActivityUtils.setBarPadding(this, findViewById(R.id.title_rllayout));
        net_fail_page = findViewById(R.id.new_work_fail_page);
        findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads only when a network is present. Otherwise the failure page stays
                // visible.
                if (NetWorkUtils.isNetworkConnected(MultiplePayAccountActivity.this)) {
                    initialize();
                    net_fail_page.setVisibility(View.GONE);
                }
            }
        });
        table_name = (TextView) findViewById(R.id.table_name);

        toOrderDetail = (TextView) findViewById(R.id.toOrderDetail);
        toOrderDetail.setOnClickListener(this);
        text_float = (TextView) findViewById(R.id.text_float);
        text_moling = (TextView) findViewById(R.id.text_moling);
        bottonLayout = (RelativeLayout) findViewById(R.id.bottonLayout);
        discount_layout = (RelativeLayout) findViewById(R.id.discount_layout);
        discount_layout.setOnClickListener(this);
        flowlayout_event = (TextView) findViewById(R.id.flowlayout_event);
        flowlayout_arrow = (ImageView) findViewById(R.id.flowlayout_arrow);
        flow_layout = (LinearLayout) findViewById(R.id.flow_layout);
        flowlayout_right = (RelativeLayout) findViewById(R.id.flowlayout_right);
        rl_account_card = (RelativeLayout) findViewById(R.id.rl_account_card);
        rl_account_remove = (RelativeLayout) findViewById(R.id.rl_account_remove);
        rl_account_remove.setOnClickListener(this);
        rl_account_vouchers = (RelativeLayout) findViewById(R.id.rl_account_vouchers);
        rl_account_float = (RelativeLayout) findViewById(R.id.rl_account_float);
        rl_account_float.setOnClickListener(this);
        itemAmountTx = (TextView) findViewById(R.id.item_amount_tx);
        amountPayableTx = (TextView) findViewById(R.id.amount_payable_tx);
        amount_payable_extra = (TextView) findViewById(R.id.amount_payable_extra);
        account_scrollView = (ScrollView) findViewById(R.id.account_scrollView);
        memberTx = (TextView) findViewById(R.id.member_tx);
        couponTx = (TextView) findViewById(R.id.coupon_tx);
        float_tx = (TextView) findViewById(R.id.float_tx);
        remove_tx = (TextView) findViewById(R.id.remove_tx);
        float_extra = (TextView) findViewById(R.id.float_extra);
        mBtnClearChoose = (Button) findViewById(R.id.settle_accounts_clearBtn);
        mBtnClearChoose.setOnClickListener(this);
        printBtn = (Button) findViewById(R.id.printBtn);
        printBtn.setOnClickListener(this);

        mConfrimBtn = (Button) findViewById(R.id.submit_btn);
        mConfrimBtn.setOnClickListener(this);
        // Confirm starts out unclickable.
        mConfrimBtn.setClickable(false);

        flowlayout_discount = (TextView) findViewById(R.id.flowlayout_discount);
        flowLayout_others = (TextView) findViewById(R.id.flowLayout_others);
        flowLayout_pay = (TextView) findViewById(R.id.flowLayout_pay);
        flowLayout_pay.setOnClickListener(this);
        flowlayout_activity = (FlowLayout) findViewById(R.id.flowlayout_activity);


        others_gv = (GridViewEx) findViewById(R.id.others_gv);
        pay_type_gv = (GridViewEx) findViewById(R.id.pay_type_gv);
        otherAdapter = new MultipleOtherPayAdapter(this);
        others_gv.setAdapter(otherAdapter);
        payAdapter = new MultipleAccountPayAdapter(this);
        payAdapter.setBottomLayout(flowLayout_pay);
        pay_type_gv.setAdapter(payAdapter);
        pay_type_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PayInfo.PayMethodListBean bean = (PayInfo.PayMethodListBean) payAdapter.getmDataSource().get(position);
                // An entry whose position_amend is not -1 maps to a different index in
                // pay_method_list. Every later lookup uses pos, not the grid position.
                int pos = position;
                if (pay_method_list.get(position).position_amend!=-1){
                    pos = bean.position_amend;
                }
                // State "1" becomes "2" before the amounts are recalculated. State "3" is left as
                // it is and stops any payment below.
                if (pay_method_list.get(pos).pay_method_click.equals("1")) {
                    pay_method_list.get(pos).pay_method_click = "2";
                }
                caculateAmount();
                // These three ids go to posPay and 6028 goes to SanXiaPos. The selected bean and
                // id are stored before the state "3" check, so they change even when no payment
                // starts.
                if (pay_method_list.get(pos).pay_method_id.equals("5028")
                        || pay_method_list.get(pos).pay_method_id.equals("2028")
                        || pay_method_list.get(pos).pay_method_id.equals("1028")) {
                    mPayMethodListBeanPos = pay_method_list.get(pos);
                    pos_method_id = pay_method_list.get(pos).pay_method_id;
                    if (pay_method_list.get(pos).pay_method_click.equals("3")) {
                        return;
                    }
                    posPay();
                } else if (pay_method_list.get(pos).pay_method_id.equals("6028")) {
                    mPayMethodListBeanPos = pay_method_list.get(pos);
                    pos_method_id = pay_method_list.get(pos).pay_method_id;
                    if (pay_method_list.get(pos).pay_method_click.equals("3")) {
                        return;
                    }
                    SanXiaPos();
                } else {
                    caculatePayways(pos);
                }
            }

        });


        others_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // float_discount_list must be loaded and in the same order as the grid before any
                // tap.
                String type_float = float_discount_list.get(position).float_discount_type;
                /*
                 * 1、折扣
                2、抹零
                 */
                if (type_float.equals("1")) {       //折扣 点击折扣按钮
                    showDiscuntDialog();
                }
                if (type_float.equals("2")) {       //抹零 点击抹零按钮
                    // A result of 1 ignores the tap entirely. Only a result of 3 toggles this
                    // entry and recalculates. Any other result still falls through to
                    // refreshPayView.
                    if (isShowRemoveChange(float_discount_list) == 1) {
                        return;
                    }
                    if (isShowRemoveChange(float_discount_list) == 3) {
                        if (!float_discount_list.get(position).checkState) {
                            float_discount_list.get(position).checkState = true;
                        } else {
                            float_discount_list.get(position).checkState = false;
                        }
                        caculateAmount();
                    }

                }

                refreshPayView();

                // Item clicks arrive on the UI thread, so this runs at once rather than being
                // posted.
                runOnUiThread(new Runnable() {
                    public void run() {
                        otherAdapter.update(float_discount_list);

                    }
                });
            }
        });


    }

    /**
     * Builds the full order request for pay method 6028: float and removed-change amounts,
     * activities, the single pay way, status, device fields and the signature. It then sends it
     * under request code 201905.
     */
    private void SanXiaPos() {
        // Created lazily with this activity as its listener, so responses come back here.
        if (orderBiz == null) {
            orderBiz = new OrderBiz(this);
            orderBiz.setHttpListener(this);
        }
        TreeMap<String, String> paramsMap = new TreeMap<>();

        // A zero amount goes out as an empty string. Otherwise it uses Java's double text, for
        // example 5.0.
        if (mFloatAmount == 0) {
            paramsMap.put("float_payable", "");
        } else {
            paramsMap.put("float_payable", "" + mFloatAmount);
        }
        //抹零
        if (mRemoveChange == 0) {
            paramsMap.put("neglect_payable", "");
        } else {
            paramsMap.put("neglect_payable", "" + mRemoveChange);
        }

        //优惠活动
        JSONArray orderActivity = null;
        if (mAllBenifit != null && mAllBenifit.size() > 0) {
            int size = mAllBenifit.size();
            if (size != 0) {
                orderActivity = new JSONArray();
                for (int index = 0; index < size; index++) {
                    PayInfo.ActivityListBean benifit = mAllBenifit.get(index);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("shop_activity_id", benifit.shop_activity_id);
                        jsonObject.put("amount_payable", benifit.amount_payable);
                        jsonObject.put("item_amount", benifit.item_amount);
                        orderActivity.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // With no activities orderActivity stays null, and String.valueOf sends the text "null",
        // not an empty array.
        paramsMap.put("order_activity", String.valueOf(orderActivity));

        JSONArray payway = new JSONArray();
        JSONObject pays = new JSONObject();
        try {
            pays.put("pay_method_remark", mPayMethodListBeanPos.pay_method_remark);//支付备注
            pays.put("pay_method_id", mPayMethodListBeanPos.pay_method_id);//支付方式 添加到payway
            // Sends the text currently shown as payable. The click handler calls caculateAmount
            // before this, so the view is up to date.
            pays.put("item_amount", amountPayableTx.getText().toString().trim());//金额

            payway.put(pays);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Defaults to 1. Permission "30" is tested first and wins over "27". Under "30" the result
        // is 1 or 3, depending on isCheckAndClear.
        int status = 1;
        if (FuntionUtils.isJurisdiction("30")) {
            status = mDbConfig.isCheckAndClear() ? 1 : 3;
        } else if (FuntionUtils.isJurisdiction("27")) {
            status = 0;
        }

        paramsMap.put("status", "" + status);
        paramsMap.put("user_remark", remark_user);
        paramsMap.put("neglect_payable_remark", remark);
        paramsMap.put("float_payable_remark", float_payable_remark);
        paramsMap.put("pay_method", String.valueOf(payway));
        paramsMap.put("OrderId", order_id);
        // Amount in cents, rounded through float. For example, mFinishPay 12.34 becomes 1234 and
        // 0.005 becomes 1.
        paramsMap.put("FillInAmount", "" + Math.round((float) mFinishPay * 100.0F));
        paramsMap.put("WaiterId", MainApplication.user.getId());
        paramsMap.put("appId", "YOUR_APP_ID");

        // Device info is parsed once and cached for later payments on this screen.
        if (null == mSanXiaDeviceModel) {
            String sysInfo = AppHelper.getBaseSysInfo(MultiplePayAccountActivity.this);
            mSanXiaDeviceModel = new Gson().fromJson(sysInfo, SanXiaDeviceModel.class);
        }
        paramsMap.put("Barcode", mSanXiaDeviceModel.SN);
        paramsMap.put("Vendor", mSanXiaDeviceModel.Vendor);
        paramsMap.put("TermType", mSanXiaDeviceModel.TermType);
        paramsMap.put("OSVer", mSanXiaDeviceModel.OSVer);
        paramsMap.put("SoftwareVer", mSanXiaDeviceModel.SoftwareVer);

        // Key sits in the map only while the sign string is built and is removed before the
        // request, so it is never sent. The TreeMap keeps keys sorted, so the string's order does
        // not depend on the order of the puts.
        paramsMap.put("Key", Constants.GENERATE_ORDER_SIGN);
        String plaintext = WXSingUtils.createPlaintex(paramsMap);
        paramsMap.put("Sign", plaintext);
        paramsMap.remove("Key");
        showMyProgressDialog();
        // Blocks further payment-method taps while the order request is pending.
        pay_type_gv.setEnabled(false);
        int api = 201905;
        orderBiz.addRequestCode(api);
        orderBiz.createSanXiaOrder(paramsMap);
    }

    /**
     * Opens the amount dialog for a non-POS method. It does nothing for a method already in state
     * "3".
     */
    protected void caculatePayways(int position) {

        // A negative remainder is clamped so the prefilled amount is never below 0.00.
        if (surplusPay <= 0) {
            surplusPay = 0;
        }

        if (pay_method_list.get(position).pay_method_click.equals("3")) {
            return;
        } else {
            // Prefill the remaining amount only when nothing, or "0.00", was entered before. An
            // amount typed earlier is kept.
            if (TextUtils.isEmpty(pay_method_list.get(position).payWayAmount) || pay_method_list.get(position).payWayAmount.equals("0.00")) {
                pay_method_list.get(position).payWayAmount = CommonUtils.getFormatData(surplusPay);
            }
            showPayMoneyDialog(position);
        }
    }

    /**
     * 初始化支付dialog
     */
    private void initPayMoneyDialog() {
        // The dialog can be dismissed with back. Its views are kept in fields so later calls can
        // fill them.
        mPayMoneyDialog = new Dialog(this, R.style.twoDimensiondialog);
        mPayMoneyDialog.setCancelable(true);

        View inflate = LayoutInflater.from(this).inflate(R.layout.wechat_pay, null);
        paymethod_dialog_dismiss = (ImageButton) inflate.findViewById(R.id.paymethod_dialog_dismiss);
        paymethod_name = (TextView) inflate.findViewById(R.id.paymethod_name);
        paymethiod_money_tv = (EditText) inflate.findViewById(R.id.paymethiod_money_tv);
        textView1_remark = (TextView) inflate.findViewById(R.id.textView1_remark);

        paymethod_remark = (EditText) inflate.findViewById(R.id.paymethod_remark);
        paymethod_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // setText below fires this callback again. The second pass finds nothing to strip,
                // so the loop ends. The cursor is moved to the end after the replacement.
                String orgRemark = paymethod_remark.getText().toString();
                String newremark = stringFilter(orgRemark);
                if (!orgRemark.equals(newremark)) {
                    paymethod_remark.setText(newremark);
                    paymethod_remark.setSelection(newremark.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        paymethod_two_dimension_code_iv = (ImageView) inflate.findViewById(R.id.paymethod_two_dimension_code_iv);
        pay_progress = (ProgressBar) inflate.findViewById(R.id.pay_progress);
        paymethod_cancel = (Button) inflate.findViewById(R.id.paymethod_cancel);
        paymethod_confirm = (Button) inflate.findViewById(R.id.paymethod_confirm);

        under_line_iv = (ImageView) inflate.findViewById(R.id.under_line_iv);
        card_layout = (LinearLayout) inflate.findViewById(R.id.card_layout);
        card_phone_et = (EditText) inflate.findViewById(R.id.card_phone_et);
        card_verification_code_et = (EditText) inflate.findViewById(R.id.card_verification_code_et);
        verification_code_btn = (Button) inflate.findViewById(R.id.verification_code_btn);
        card_hint_tv = (TextView) inflate.findViewById(R.id.card_hint_tv);
        paymethod_hbd = (LinearLayout) inflate.findViewById(R.id.paymethod_hbd);
        bdd_pay = (TextView) inflate.findViewById(R.id.bdd_pay);
        mPayMoneyDialog.setContentView(inflate);
    }

    public static String stringFilter(String str) throws PatternSyntaxException {
        // Keeps only ASCII letters, digits and CJK U+4E00–U+9FA5; spaces and punctuation are
        // removed. For example, "a b!中" becomes "ab中", and "" stays "".
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";   //清除掉所有特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();

    }

}
