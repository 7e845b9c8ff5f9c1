package com.milania.hbd;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.milania.hbd.adapter.MultipleAccountPayAdapter;
import com.milania.hbd.adapter.MultipleOtherPayAdapter;
import com.milania.hbd.biz.OrderBiz;
import com.milania.hbd.biz.UserBiz;
import com.milania.hbd.db.DbConfig;
import com.milania.hbd.model.AccountRemark;
import com.milania.hbd.model.OrderWaiterDetail;
import com.milania.hbd.model.PayInfo;
import com.milania.hbd.model.PayMethodInfo;
import com.milania.hbd.model.SanxiaModel;
import com.milania.hbd.widget.ExpandAnimation;
import com.milania.hbd.widget.FlowLayout;
import com.milania.hdb.R;
import com.google.gson.Gson;
import com.landatia.library.activity.BaseFragmentActivity;
import com.landatia.library.http.OnHttpListener;
import com.ums.AppHelper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiplePayAccountActivity extends BaseFragmentActivity implements OnHttpListener, View.OnClickListener, TextWatcher{
    private DbConfig mDbConfig;
    private OrderBiz orderBiz;//订单接口
    private String order_id, back_detail;//标识点击的订单ID
    private String isAddDetail;
    private List<String> activity_ids;//商家活动列表
    private OrderWaiterDetail waiterDetail;//服务员端订单详情
    private AccountRemark remark2;//二级备注
    private List<String> asList = null;
    private ImageView dismiss_float;
    private UserBiz mUserBiz;
    private double mOrderAmount = 0;
    private boolean float_click, moling_click;
    private List<PayInfo.FloatDiscountListBean> float_discount_list;
    private List<PayMethodInfo> pay_method_info;
    private List<PayMethodInfo> pay_method_info_click = new ArrayList<>();
    private String amount_payable, float_payable_remark;
    private TextView flowLayout_pay;
    private RelativeLayout rl_account_float;
    private TextView text_float;
    private ImageView flowlayout_arrow;
    private LinearLayout flow_layout;
    private Dialog mDiscountDialog;
    private TextView addTx, table_name;
    private TextView subTx;
    private FlowLayout mFlowLayout;
    private EditText unmEt, remarkEt;
    private boolean isz = true;
    private List<String> strings = new ArrayList<>();
    private String remark = "", remark_user = "";
    private String float_payable = "0";
    private Button submitBtn;
    private TextView tevShow;
    private SanxiaModel mMSanxiaMobel;
    private ImageView paymethod_two_dimension_code_iv;
    private MultipleOtherPayAdapter otherAdapter;
    private MultipleAccountPayAdapter payAdapter;
    private double mRemoveChange = 0.0;
    private boolean mIsVisibleAfter = true;

    /**
     * @param v 显示支付二维码
     */
    private void showTwocode(PayInfo.PayMethodListBean v) {
        // Runs only when the method has no QR code string. It shows a placeholder image first. For
        // the two method names below, it then makes the image visible and logs in again with the
        // stored credentials. Any other name only gets the placeholder.
        if (TextUtils.isEmpty(v.two_dimension_code)) {
            paymethod_two_dimension_code_iv.setImageResource(R.drawable.ic_launcher1);
            if (v.pay_method_name.equals("支付宝")) {
                // The request code tags the login reply so the listener can tell this request
                // apart from the 201901 one below.
                mUserBiz.addRequestCode(2019);
                paymethod_two_dimension_code_iv.setVisibility(View.VISIBLE);
                mUserBiz.login(mDbConfig.getUserMobile(), mDbConfig.getPassword(), false);
            }
            if (v.pay_method_name.equals("微信")) {
                paymethod_two_dimension_code_iv.setVisibility(View.VISIBLE);
                mUserBiz.addRequestCode(201901);
                mUserBiz.login(mDbConfig.getUserMobile(), mDbConfig.getPassword(), false);
            }
        }
    }


    /**
     * 写备注dialog
     */
    protected void showDiscuntDialog() {
        // Tags are stored comma-separated, so "a,b" becomes ["a","b"]. An empty remark leaves
        // asList as it was.
        if (!TextUtils.isEmpty(remark)) {
            asList = Arrays.asList(remark.split(","));
        }

        // The dialog is reused across calls and rebuilt only after cancel has nulled it.
        if (mDiscountDialog == null) initdialog();
        if (remark2 != null && remark2.getList() != null && remark2.getList().length > 0) {
            initChildViews(remark2.getList());
        }
        // The +/- buttons stay disabled, as set in initdialog, unless float_payable is non-empty
        // and non-zero. The sign picks the highlighted button and sets isz. For example, "-5.00"
        // gives isz false, the "-" mark, and "5.00" in the field.
        if (!TextUtils.isEmpty(float_payable) && Double.parseDouble(float_payable) != 0) {
            addTx.setEnabled(true);
            subTx.setEnabled(true);
            tevShow.setVisibility(View.VISIBLE);
            if (Double.valueOf(float_payable) > 0) {
                isz = true;
                tevShow.setText("+");
                // The field holds only the magnitude, because the sign is shown separately in
                // tevShow.
                unmEt.setText(float_payable.replace("+", ""));
                tevShow.setVisibility(View.VISIBLE);
                addTx.setBackgroundResource(R.drawable.float_bglightbule_border);
                addTx.setTextColor(getResources().getColor(R.color.white));
                subTx.setBackgroundResource(R.drawable.float_bgwhite_border);
                subTx.setTextColor(getResources().getColor(R.color.title_blue));
            } else if (Double.valueOf(float_payable) < 0) {
                isz = false;
                tevShow.setText("-");
                unmEt.setText(float_payable.replace("-", ""));
                tevShow.setVisibility(View.VISIBLE);
                subTx.setBackgroundResource(R.drawable.float_bglightbule_border);
                subTx.setTextColor(getResources().getColor(R.color.white));
                addTx.setBackgroundResource(R.drawable.float_bgwhite_border);
                addTx.setTextColor(getResources().getColor(R.color.title_blue));
            }
            // Moves the cursor to the end of the restored amount.
            unmEt.setSelection(unmEt.getText().toString().length());
        }

        remarkEt.setText(remark_user);
        if (remarkEt.getText().toString() != null) {
            remarkEt.setSelection(remarkEt.getText().toString().length());
        }
        mDiscountDialog.show();
    }

    @Override
    protected void initialize() {
        mDbConfig = new DbConfig(this);
        orderBiz = new OrderBiz(this);
        orderBiz.setHttpListener(this);
        mUserBiz = new UserBiz(this);
        mUserBiz.setHttpListener(this);

        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is set up; the screen closes.
        if (bundle == null) {
            finish();
            return;
        }
        // With a WaiterDetail extra the view is filled at once and code 111 is requested.
        // Otherwise the detail is fetched under code 113. Both paths then send request 9527.
        if (bundle.containsKey("WaiterDetail")) {
            order_id = bundle.getString("order_id");
            waiterDetail = (OrderWaiterDetail) bundle.getSerializable("WaiterDetail");
            if (bundle.containsKey("back_detail"))
                back_detail = bundle.getString("back_detail");
            // The pay layout is hidden and handed to the adapter only when isSpread is present and
            // true.
            if (bundle.containsKey("isSpread") && bundle.getBoolean("isSpread")) {
                flowLayout_pay.setVisibility(View.GONE);
                payAdapter.setBottomLayout(flowLayout_pay);
            }
            if (bundle.containsKey("moling_click"))
                moling_click = bundle.getBoolean("moling_click");//抹零
            // The layout collapses, over 500 ms, only when mIsVisibleAfter is explicitly false.
            if (bundle.containsKey("mIsVisibleAfter") && !bundle.getBoolean("mIsVisibleAfter")) {
                mIsVisibleAfter = bundle.getBoolean("mIsVisibleAfter");
                ExpandAnimation expandAnimation = new ExpandAnimation(flowlayout_arrow, flow_layout, 500);
                flow_layout.startAnimation(expandAnimation);
            }

            // This runs after moling_click is read from the bundle, so a non-zero neglect price in
            // the detail overrides it.
            initDataView();

            orderBiz.addRequestCode(111);
            orderBiz.getShopVipInfo(order_id);
            showMyProgressDialog(false);
        } else {
            showMyProgressDialog(false);
            order_id = bundle.getString("order_id");
            orderBiz.addRequestCode(113);
            orderBiz.getWaiterDetail(order_id);
            if (bundle.containsKey("where")) isAddDetail = bundle.getString("where");
        }
        orderBiz.addRequestCode(9527);
        orderBiz.checkFullPrinter(order_id);
        initdialog();

        getDeviceInfo();
    }


    private void initDataView() {
        // parseDouble throws on a null or non-numeric item amount.
        mOrderAmount = Double.parseDouble(waiterDetail.getItem_amount());
        table_name.setText(waiterDetail.getTable_name());//包间号
        // The text shrinks by 2 per character. For example, 5 characters give size 35.
        table_name.setTextSize(45 - table_name.getText().length() * 2);
        // "0.00" counts as no float adjustment, so float_payable stays "0".
        if (waiterDetail.getFloat_payable() != null && !waiterDetail.getFloat_payable().equals("0.00"))
            float_payable = waiterDetail.getFloat_payable();
        float_payable_remark = waiterDetail.getFloat_payable_remark();

        if (waiterDetail.getRemark() != null) {
            if (!TextUtils.isEmpty(waiterDetail.getRemark().getTag_remark()))
                remark = waiterDetail.getRemark().getTag_remark();
            if (!TextUtils.isEmpty(waiterDetail.getRemark().getUser_remark()))
                remark_user = waiterDetail.getRemark().getUser_remark();
        }

        if (waiterDetail.getActivity_ids() != null && waiterDetail.getActivity_ids().size() > 0)
            activity_ids = waiterDetail.getActivity_ids();

        // The click list is replaced only when the detail carries a non-empty list. Otherwise it
        // keeps its contents.
        if (waiterDetail.getPay_method_info() != null && waiterDetail.getPay_method_info().size() > 0) {
            pay_method_info = waiterDetail.getPay_method_info();
            pay_method_info_click.clear();
            pay_method_info_click.addAll(pay_method_info);
        }

        // A non-zero neglect price is kept as mRemoveChange and forces moling_click on.
        if (!TextUtils.isEmpty(waiterDetail.getNeglect_price()) && !waiterDetail.getNeglect_price().equals("0.00")) {
            mRemoveChange = Double.parseDouble(waiterDetail.getNeglect_price());
            moling_click = true;
        }
        // An empty payable amount keeps the previous value.
        if (!TextUtils.isEmpty(waiterDetail.getAmount_payable())) amount_payable = waiterDetail.getAmount_payable();
        setBottomBg();
    }

    /**
     * 写备注dialog
     */
    private void initdialog() {
        mDiscountDialog = new Dialog(MultiplePayAccountActivity.this, R.style.twoDimensiondialog);
        mDiscountDialog.setCancelable(true);
        View view = LayoutInflater.from(this).inflate(R.layout.float_activity, null);

        dismiss_float = ((ImageView) view.findViewById(R.id.dismiss_float));
        dismiss_float.setOnClickListener(this);
        mDiscountDialog.setContentView(view);
        addTx = ((TextView) view.findViewById(R.id.add_tx));
        addTx.setOnClickListener(clickListener);
        subTx = ((TextView) view.findViewById(R.id.sub_tx));
        subTx.setOnClickListener(clickListener);
        mFlowLayout = ((FlowLayout) view.findViewById(R.id.flowlayout));
        unmEt = ((EditText) view.findViewById(R.id.num_et));
        remarkEt = ((EditText) view.findViewById(R.id.remark_et));
        remarkEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        submitBtn = ((Button) view.findViewById(R.id.confirm_btn));
        submitBtn.setOnClickListener(clickListener);
        tevShow = ((TextView) view.findViewById(R.id.tev_float_show));
        // The activity itself handles changes to the amount field.
        unmEt.addTextChangedListener(MultiplePayAccountActivity.this);

        // These start disabled until showDiscuntDialog finds a non-zero float amount.
        addTx.setEnabled(false);
        subTx.setEnabled(false);

        // Cancelling clears every remark and float amount, both here and on waiterDetail, and then
        // recalculates. After cancel the total no longer includes them. float_discount_list must
        // be non-null by this point.
        mDiscountDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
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
                // Dropping the dialog makes the next showDiscuntDialog build a fresh one.
                mDiscountDialog = null;
                // Only entries of float_discount_type "1" are unchecked. If there is no such
                // entry, float_click keeps its previous value.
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
            }
        });
    }

    /**
     * 调起刷卡的程序
     */
    private void startBankCardPay() {
        JSONObject obj = null;
        try {
            //获取transData中的内容。
            obj = new JSONObject(new Gson().toJson(mMSanxiaMobel.transData));
            AppHelper.callTrans(this, mMSanxiaMobel.appName, mMSanxiaMobel.transId, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
