/*
 * Runs the screen that creates a member or recharges an existing one, keyed by the mobile number
 * passed in, and collects the payment. The amount field and the SMS code field gate everything:
 * the payment grid stays disabled until a six-digit code matches the one the server returned. A
 * tapped method then takes one of three paths. An offline method is submitted with the confirm
 * button. A QR method opens a dialog that shows a payment code or launches the scanner. A POS
 * method signs an order, creates it on the server and hands it to the device's payment app through
 * startActivityForResult. Server replies come back through onResponse, keyed by the request code
 * set just before each call. Device results come through onActivityResult, and a completion
 * broadcast (what 707) opens the success screen for a matching order.
 */
package com.milania.hbd;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allinpay.usdk.core.data.RequestData;
import com.allinpay.usdk.core.data.ResponseData;
import com.milania.hbd.adapter.RechargePayWayAdapter;
import com.milania.hbd.app.MainApplication;
import com.milania.hbd.biz.MemberBiz;
import com.milania.hbd.biz.OrderBiz;
import com.milania.hbd.constant.Constants;
import com.milania.hbd.model.PayByCode;
import com.milania.hbd.model.PayInfo;
import com.milania.hbd.model.PosDeviceModel;
import com.milania.hbd.model.RechargeSuccessModel;
import com.milania.hbd.model.SanXiaDeviceModel;
import com.milania.hbd.model.SanxiaModel;
import com.milania.hbd.model.UsdkPaOrder;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hbd.util.BarcodeCreater;
import com.milania.hbd.util.DeviceUtils;
import com.milania.hbd.util.MyHandler;
import com.milania.hbd.util.WXSingUtils;
import com.milania.hbd.widget.GridViewEx;
import com.milania.hbd.zxing.activity.ZxingActivity;
import com.milania.hdb.R;
import com.google.gson.Gson;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;
import com.ums.AppHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener and HTTP listener. Before each request, addRequestCode tags it
 * with a code (1010, 403, 201, 101, 2019, 100100002), and that code returns as the flag in
 * onResponse, so that switch dispatches per request.
 */
public class CreateMemberActivity extends BaseActivity implements View.OnClickListener,OnHttpListener
{
    /** 创建卡 */
    private EditText card_recharger_et,card_verification_code_et;
    private Button verification_code_btn;
    private TextView card_hint_tv;
    private GridViewEx others_gv;


    private MemberBiz mMemberBiz;
    private Bundle mExtras;
    private String mMobile,mMoney;
    private boolean mIs_member;
    private View btn_member_detail;
    /** 会员充值 是否会员 */
    private TextView tv_title;
    private TextView et_member;
    private TextView tv_description;

    /** 验证码 */
    private CountDownTimer timer;
    /**
     * Filled only by the 403 response. Until a code has been sent it is null, and no typed code
     * can equal it, so neither the confirm button nor the code watcher can pass.
     */
    private String verificationCode;

    /** 支付dialog按钮 */
    private Dialog mPayMoneyDialog; // 支付添加dialog
    private ImageButton paymethod_dialog_dismiss;
    private EditText paymethiod_money_tv;
    private TextView paymethod_name;
    private EditText paymethod_remark;
    private ImageView paymethod_two_dimension_code_iv;
    private ProgressBar pay_progress;
    private Button paymethod_cancel,paymethod_confirm;


    /** 支付方式 */
    private Button confirm_btn;
    /** 支付方式 */
    private RechargePayWayAdapter payAdapter;
    /**
     * Keeps the full method list from the server. mMPayWays holds the device-filtered subset, and
     * grid positions index into mMPayWays, not into this list.
     */
    private List<PayInfo.PayMethodListBean> mMPayWaysOrigin = new ArrayList<>();
    private List<PayInfo.PayMethodListBean> mMPayWays = new ArrayList<>();
    private PosDeviceModel mPosDeviceModel;
    private SanXiaDeviceModel mSanXiaDeviceModel;//杉夏pos
    /**
     * Set from the RESPONSE extra of the FLAG_DEVICE_INFO result. While it is null, posPay fetches
     * it first instead of building an order.
     */
    private ResponseData mMDeviceInfo;//通联pos
    private SanxiaModel mMSanxiaMobel;
    private MyHandler mHandler;
    /** 保存pos支付方式 */
    private String pos_method_id;
    /** 保存当前线下支付pos方式 */
    private int current_off_line = 0;


    /** 创建支付订单号 */
    private String order_id = "";
    /**
     * Marks a posPay call that is waiting for device info. Either the FLAG_DEVICE_INFO result or
     * the 8608 response clears it and calls posPay again.
     */
    private boolean is_generate_order = false;
    /**
     * Becomes true when broadcast 707 reports the order held in mOutTradeNo. A card result that
     * arrives after that skips the modal progress dialog and its two-minute timeout.
     */
    private boolean is_receiver_notification = false;
    private OrderBiz orderBiz;
    /**
     * Compared with the order_id of broadcast 707, so a completed POS order can be recognised even
     * when order_id holds another value.
     */
    private String mOutTradeNo = "";//保存POS订单开单时的外部订单号

    @Override
    protected void onCreate(Bundle savedInstanceState, String title) {
        setContentView(R.layout.activity_create_member);
    }

    @Override
    protected void findView() {
        card_recharger_et = (EditText) findViewById(R.id.card_recharger_et);
        card_verification_code_et = (EditText) findViewById(R.id.card_verification_code_et);
        verification_code_btn = (Button) findViewById(R.id.verification_code_btn);
        card_hint_tv = (TextView) findViewById(R.id.card_hint_tv);
        verification_code_btn.setOnClickListener(this);

        others_gv = (GridViewEx) findViewById(R.id.pay_type_gv);

        confirm_btn = (Button) findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_member = (TextView) findViewById(R.id.et_member);
        tv_description = (TextView) findViewById(R.id.tv_description);
        btn_member_detail = findViewById(R.id.btn_member_detail);
        btn_member_detail.setOnClickListener(this);
        // Every tap revalidates the amount first. The field may be empty, a lone ".", or zero such
        // as "0." or "0.00", and any of those stops the tap with a toast.
        others_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (TextUtils.isEmpty(card_recharger_et.getText().toString().trim())){
                    ToastUtils.showShorTost(CreateMemberActivity.this,"请输入充值金额");
                    return;
                }

                if (card_recharger_et.getText().toString().trim().equals(".")){
                    ToastUtils.showShorTost(CreateMemberActivity.this,"请输入充值金额");
                    return;
                }
                // The text watcher keeps at most two decimals, so this parse sees values such as
                // "12.3". A value of 0 or less is rejected before any order is made.
                if (Double.valueOf(card_recharger_et.getText().toString().trim())<=0){
                    ToastUtils.showShorTost(CreateMemberActivity.this,"充值金额不能为0");
                    return;

                }
                /** 线下支付 */
                if (TextUtils.isEmpty(mMPayWays.get(position).pay_channel_id)){
                    // A method with no pay_channel_id is offline. The only action here is to
                    // remember its position and check it, and the confirm button does the
                    // submission.
                    current_off_line = position;
                    payAdapter.setCheckPostion(position);
                    confirm_btn.setVisibility(View.VISIBLE);
                }else {
                    // The four ids 6028, 5028, 1028 and 2028 go to the device flow. A device for
                    // which isSanXiaPos is true takes SanXiaPos, and every other device takes
                    // posPay, which pos_method_id steers.
                    if (mMPayWays.get(position).pay_method_id.equals("6028")|| mMPayWays.get(position).pay_method_id.equals("5028")
                            || mMPayWays.get(position).pay_method_id.equals("1028") ||mMPayWays.get(position).pay_method_id.equals("2028") ){
                        /** pos 支付 */
                        pos_method_id=mMPayWays.get(position).pay_method_id;
                        if (DeviceUtils.isSanXiaPos()){//杉夏pos
                            SanXiaPos();
                        }else {
                            posPay();
                        }
                    }else {
                        initPayMoneyDialog();
                        showPayWays(position);
                    }
                    // Online and POS methods are never left checked. With the check at -1, the
                    // confirm button refuses to submit until an offline method is tapped again.
                    payAdapter.setCheckPostion(-1);
                    confirm_btn.setVisibility(View.VISIBLE);
                }
            }
        });

        initEditeTextListener();
        // Starts disabled. The code watcher enables the grid only once a six-character code equals
        // verificationCode, and onFailure or a device result enables it again.
        others_gv.setEnabled(false);

    }

    /**
     * 扫码支付
     */
    private void showPayWays(int position) {
        // The amount shown is read-only and comes from mFinishPay, which the amount watcher keeps
        // up to date.
        paymethiod_money_tv.setEnabled(false);
        // The "#.00" format drops the leading zero. For example, 0.5 formats to ".50" and is shown
        // as "0.50". A value such as 0.999 rounds up to "1.00" and is shown unchanged, and 12.3
        // takes the outer branch and shows "12.30".
        if (mFinishPay<1.0){
            String s= df.format(Double.parseDouble(""+mFinishPay));
            if (s.equals("1.00")){
                paymethiod_money_tv.setText(s);
            }else {
                paymethiod_money_tv.setText("0"+s);
            }
        }else {
            paymethiod_money_tv.setText(df.format(Double.parseDouble(""+mFinishPay)));
        }
        // The visible progress bar also marks the dialog as waiting. The 201 handler draws the
        // code only while this bar is still visible.
        pay_progress.setVisibility(View.VISIBLE);
        paymethod_two_dimension_code_iv.setVisibility(View.INVISIBLE);
        // Asks the server for a payment code. The 201 reply also supplies the order_id, which
        // later scans and POS orders reuse.
        mMemberBiz.addRequestCode(201);
        mMemberBiz.generateRechargePay(order_id ,""+mFinishPay,mMobile,mSms_message,mIs_member,mMPayWays.get(position).pay_method_id);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_member = (TextView) findViewById(R.id.et_member);
        tv_description = (TextView) findViewById(R.id.tv_description);
        btn_member_detail = findViewById(R.id.btn_member_detail);
        btn_member_detail.setOnClickListener(this);
        verification_code_btn.setOnClickListener(this);
        initEditeTextListener();
        paymethod_name.setText(mMPayWays.get(position).pay_method_name);
        paymethod_remark.setVisibility(View.GONE);
        // The left button launches the scanner for the customer's code, and the right button only
        // closes the dialog.
        paymethod_cancel.setText("扫用户二维码");
        paymethod_confirm.setText("关闭");
        paymethod_cancel.setBackgroundResource(R.drawable.pay_textview_dark_border_on);
        paymethod_cancel.setTextColor(getResources().getColor(R.color.color_2b1002));
        paymethod_cancel.setEnabled(true);
        paymethod_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mMPayWays.get(position).pay_channel_id)){
                    Bundle bundle = new Bundle();
                    // The scanner screen receives the same amount, mobile, order_id, SMS code and
                    // method id that the 201 request used, so both refer to one order.
                    bundle.putString("to_zxing_price",""+mFinishPay);
                    bundle.putString("mobile",mMobile);
                    bundle.putString("order_id",order_id);
                    bundle.putString("sms_message",mSms_message);
                    bundle.putBoolean("is_create",mIs_member);
                    bundle.putString("pay_method",mMPayWays.get(position).pay_method_id);
                    bundle.putString("order_pay_detail_from","CreateMemberActivity");
                    Intent ints = new Intent(CreateMemberActivity.this, ZxingActivity.class);
                    ints.putExtras(bundle);
                   startActivityForResult(ints,SCAN_PAY_FLAG);
                }
            }
        });

        paymethod_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mMPayWays.get(position).pay_channel_id)){
                    mPayMoneyDialog.dismiss();
                }
            }
        });

        // The dialog is shown before the 201 reply arrives. The progress bar fills the gap until
        // the code image replaces it.
        mPayMoneyDialog.show();
    }

    @Override
    protected void initialize() {
        ActivityUtils.setBarPadding(this, findViewById(R.id.title_rllayout));
        mExtras=getIntent().getExtras();
        // The caller must pass mobile, money and the boolean "is_membe". That boolean chooses
        // between recharge mode and create mode for the labels and for every request below.
        mMobile = (String) mExtras.get("mobile");
        mMoney = (String) mExtras.get("money");
        mIs_member= (Boolean) mExtras.get("is_membe");

        // In recharge mode the detail button opens the member's recharge history. In create mode
        // it stays invisible but keeps its place in the layout.
        if (mIs_member){
            confirm_btn.setText("充值");
            tv_title.setText("会员");
            btn_member_detail.setVisibility(View.VISIBLE);
        }else {
            confirm_btn.setText("创建");
            btn_member_detail.setVisibility(View.INVISIBLE);
            tv_title.setText("创建会员");
        }

        tv_description.setText("余额:￥"+mMoney);
        et_member.setText(mMobile);
        mMemberBiz=new MemberBiz(this);
        mMemberBiz.setHttpListener(this);
        // The 1010 reply fills the grid. The adapter is set on the grid only after this call, and
        // the request is asynchronous.
        mMemberBiz.addRequestCode(1010);
        mMemberBiz.getRechargePayWays();
        /**
         * 获取通联pos 设备信息
         */
        getDeviceInfo();
        /** 初始化 支付方式adapter*/
        payAdapter = new RechargePayWayAdapter(this);
        // The adapter starts empty. update() in the 1010 handler supplies the filtered methods.
        others_gv.setAdapter(payAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btn_member_detail:
                Bundle bundle=new Bundle();
                bundle.putString("mobile",mMobile);
                startIntent(MemberRechargerDetailActivity.class,bundle);
                break;

            // A code can be requested only after an amount is entered. Its 403 reply stores the
            // expected code, and the 30-second countdown keeps the button disabled meanwhile.
            case R.id.verification_code_btn:
                if (TextUtils.isEmpty(card_recharger_et.getText().toString().trim())){
                    card_hint_tv.setText("请输入金额");
                    return;
                }
                showMyProgressDialog();
                mMemberBiz.addRequestCode(403);
                mMemberBiz.sendMessage(mMobile);
                initCountDowTimer();
                break;
            // Offline submission checks again, in order, the amount, a non-empty code, a code
            // equal to verificationCode, and a checked offline method. Only then does it cancel
            // the countdown and send request 101.
            case R.id.confirm_btn:
                if (TextUtils.isEmpty(card_recharger_et.getText().toString().trim())){
                    card_hint_tv.setText("请输入金额");
                    return;
                }
                String inputMessageCount = card_verification_code_et.getText().toString().trim();
                if (TextUtils.isEmpty(inputMessageCount)){
                    card_hint_tv.setText("请输入验证码");
                    return;
                }
                if (!inputMessageCount.equals(verificationCode)){
                    card_hint_tv.setText("验证码错误 请重新输入");
                    return;
                }
                if (timer !=null){
                    timer.cancel();
                    timer =null;
                }
                if (payAdapter.getCheckPostion()==-1){
                    ToastUtils.showShorTost(this,"请选择支付方式");
                    return;
                }
                // The button stays disabled while request 101 runs. Only onFailure enables it
                // again, and on success the activity finishes.
                confirm_btn.setEnabled(false);
                showMyProgressDialog(false);
                mMemberBiz.addRequestCode(101);
                // The method id comes from current_off_line, the last offline position tapped,
                // while the amount comes from mFinishPay.
                mMemberBiz.getRechargeOffLineSummit(order_id,""+mFinishPay,mMobile,mSms_message,mIs_member,mMPayWays.get(current_off_line).pay_method_id);
                break;
        }
    }

    /**************************************** pos机支付 *************************************/
    /**
     * 通联pos机 获取设备信息
     */
    private static final int FLAG_DEVICE_INFO = 10030;
    /**
     * Only on a device where isTongLianaPos is true, this asks the usdk app for terminal info. The
     * reply arrives in onActivityResult as FLAG_DEVICE_INFO and fills mMDeviceInfo.
     */
    public void getDeviceInfo(){
        /** 如果是通联pos 就获取pos 设备信息 */
        if (DeviceUtils.isTongLianaPos()) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.allinpay.usdk",
                    "com.allinpay.usdk.MainActivity"));

            Bundle bundleData = new Bundle();
            RequestData requestData = new RequestData();
            requestData.putValue("BUSINESS_ID", "900300005");	//获商户POS及机身信息业务
            bundleData.putSerializable("REQUEST",requestData);
            intent.putExtras(bundleData);
            startActivityForResult(intent, FLAG_DEVICE_INFO);
        }
    }
    /**
     *杉夏pos 发起刷卡交易
     */
    private static final int SUBMIT_SANXIA_PAY_RESULT_FLAG = 201904;
    private static final int SEND_USDK_REQUEST = 1010;
    /**
     * Runs after the 2019 reply. It first records the order's extOrderNo in mOutTradeNo so
     * broadcast 707 can match it. Then it serialises transData with Gson into the JSONObject that
     * AppHelper.callTrans expects.
     */
    private void startBankCardPay() {
        if (mMSanxiaMobel != null) {
            is_receiver_notification = false;
            mOutTradeNo = mMSanxiaMobel.transData.extOrderNo;
            try {
                AppHelper.callTrans(CreateMemberActivity.this,mMSanxiaMobel.appName, mMSanxiaMobel.transId, new JSONObject(new Gson().toJson(mMSanxiaMobel.transData)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /** 杉夏POS支付 */
    private void SanXiaPos(){
        // orderBiz is created lazily here. The card result in onActivityResult case 1000 reuses it
        // to upload the outcome.
        if (orderBiz == null){
            orderBiz = new OrderBiz(this);
            orderBiz.setHttpListener(this);
        }
        // Device fields come once from the JSON that AppHelper.getBaseSysInfo returns and are
        // cached for later orders.
        if (mSanXiaDeviceModel == null){
            String sysInfo = AppHelper.getBaseSysInfo(CreateMemberActivity.this);
            mSanXiaDeviceModel = new Gson().fromJson(sysInfo,SanXiaDeviceModel.class);
        }
        // A TreeMap keeps the keys sorted, which gives the signing routine a stable field order.
        // Every field the server receives must be in the map before Sign is computed.
        TreeMap map = new TreeMap<>();
        map.put("OrderId", order_id);
        map.put("appId", "YOUR_APP_ID");
        map.put("WaiterId", MainApplication.user.getId());
        map.put("Barcode", mSanXiaDeviceModel.SN);
        map.put("mobile", mMobile);
        map.put("Vendor", mSanXiaDeviceModel.Vendor);
        map.put("TermType", mSanXiaDeviceModel.TermType);
        map.put("OSVer", mSanXiaDeviceModel.OSVer);
        map.put("SoftwareVer", mSanXiaDeviceModel.SoftwareVer);
        map.put("sms_message",mSms_message);
        map.put("Key",Constants.GENERATE_ORDER_SIGN);// 固定值
        // The amount is sent in cents. For example, "12.34" becomes 1234, and "0.29" gives
        // 28.999999999999996, which Math.round turns into 29 rather than truncating to 28.
        map.put("FillInAmount", ""+Math.round(Double.valueOf(card_recharger_et.getText().toString().trim())*100));
        // Key is included only while Sign is computed and is removed before sending, so the
        // signature covers it but the request does not carry it.
        map.put("Sign",WXSingUtils.createPlaintex(map));
        map.remove("Key");
        showMyProgressDialog();
        // The grid stays disabled while the order is created. Failure paths (onFailure, an error
        // reply, or a returned device activity) enable it again.
        others_gv.setEnabled(false);
        orderBiz.addRequestCode(2019);
        orderBiz.createSanXiaOrder(map);
    }
    /** 通联pos支付 创建订单 */
    private void posPay(){
        // Builds a signed order from the usdk terminal info. When that info is not loaded yet, it
        // fetches it and returns, and the FLAG_DEVICE_INFO result calls this method again.
        TreeMap map = new TreeMap<>();
        map.put("OrderId",order_id);
        map.put("WaiterId",MainApplication.user.getId());
        if (mMDeviceInfo !=null){
            map.put("mobile",mMobile);
            // Every terminal field is copied except SIGN, so that a fresh Sign is computed below.
            // SN is also copied under the Barcode key as well as its own.
            Iterator<String> iterator = mMDeviceInfo.getMap().keySet().iterator();
            while (iterator.hasNext()){
                String key = iterator.next();
                String value = mMDeviceInfo.getValue(key);
                if (key.equals("SIGN")){
                    continue;
                }else if (key.equals("SN")){
                    map.put("Barcode",value);
                }
                map.put(key,value);
            }
        }else {
            // Nothing is sent on this call. is_generate_order makes the device-info result restart
            // posPay.
            getDeviceInfo();
            is_generate_order = true;
            return;
        }
        // is_create is the reverse of mIs_member: "1" when creating a member and "0" when
        // recharging one.
        if (!mIs_member){
            map.put("is_create","1");
        }else {
            map.put("is_create","0");
        }
        map.put("sms_message",mSms_message);
        map.put("Key",Constants.GENERATE_ORDER_SIGN);// 固定值
        map.put("FillInAmount", ""+Math.round(Double.valueOf(card_recharger_et.getText().toString().trim())*100));
        map.put("Sign",WXSingUtils.createPlaintex(map));
        map.remove("Key");
        showMyProgressDialog();
        others_gv.setEnabled(false);
        mMemberBiz.addRequestCode(100100002);
        // Ids 1028, 5028 and 2028 all reach createOrderShouYinBao. For any other id no request is
        // sent, and the grid stays disabled.
        if (pos_method_id.equals("1028") || pos_method_id.equals("5028")){
            mMemberBiz.createOrderShouYinBao(map);
        }else if (pos_method_id.equals("2028")){
            mMemberBiz.createOrderShouYinBao(map);
        }
    }
    /**************************************** 以下是 线下支付*************************************/

    private static final int SCAN_PAY_FLAG = 911;
    /**
     * Each case matches the request code set before its call. A reply of an unexpected type falls
     * through with a toast, or with nothing at all.
     */
    @Override
    public void onResponse(Object object,int flag) {
        switch (flag){
            case 1010://支付方式
                dismissMyProgressDialog();
                if (object instanceof PayInfo.PayMethodListBean[]){
                    mMPayWaysOrigin = Arrays.asList((PayInfo.PayMethodListBean[]) object);
                    mMPayWays.clear();
                    // POS methods are shown only on matching hardware: 6028 when isSanXiaPos is
                    // true, and the other three ids when isTongLianaPos is true. Every other
                    // method is always kept.
                    for (PayInfo.PayMethodListBean bean: mMPayWaysOrigin) {
                        /** 此处按设备过滤 pos 支付方式 */
                        if (bean.pay_method_id.equals("6028") || bean.pay_method_id.equals("5028")  ||bean.pay_method_id.equals("1028") ||bean.pay_method_id.equals("2028")){
                            if (bean.pay_method_id.equals("6028")){
                                if (DeviceUtils.isSanXiaPos()){
                                    mMPayWays.add(bean);
                                }
                            }else {
                                if (DeviceUtils.isTongLianaPos()){
                                    mMPayWays.add(bean);
                                }
                            }
                        }else {
                            mMPayWays.add(bean);
                        }
                    }
                    // mMPayWays is rebuilt in place, so grid positions agree with the adapter only
                    // after this update.
                    payAdapter.update(mMPayWays);
                }else {
                    ToastUtils.showShorTost(this,"获取支付方式失败");
                }
                break;
            case 8608:
                if (object instanceof PosDeviceModel){
                    mPosDeviceModel= (PosDeviceModel) object;
                    // This path resumes a posPay that was waiting for device info, in the same way
                    // as the FLAG_DEVICE_INFO result.
                    if (is_generate_order){
                        is_generate_order=false;
                        posPay();
                    }
                }else {
                    ToastUtils.showLongTost(CreateMemberActivity.this,"获取设备信息失败");
                }
                break;
            case 2019://杉夏pos支付
                // A created order goes straight to the card terminal. Any other reply type leaves
                // the progress dialog open.
                if (object instanceof SanxiaModel){
                    mMSanxiaMobel = (SanxiaModel) object;
                    startBankCardPay();//开始刷卡信息
                }
                break;
            case 100100002://通联pos支付 创建订单
                // On success the order is handed to the usdk app, with ORDER_NO set to the
                // server's OutTradeNo. The activity result comes back under SEND_USDK_REQUEST.
                if (object instanceof UsdkPaOrder){
                    is_receiver_notification = false;
                    UsdkPaOrder model = (UsdkPaOrder)object;
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.allinpay.usdk","com.allinpay.usdk.MainActivity"));

                    Bundle bundle = new Bundle();
                    RequestData requestData = new RequestData();
                    requestData.putValue("BUSINESS_ID", flag + "");
                    requestData.putValue("ORDER_NO", model.Data.OutTradeNo);
                    // The server's OrderId, not OutTradeNo, is what broadcast 707 later reports,
                    // so it is kept for matching.
                    mOutTradeNo = model.Data.OrderId;
                    bundle.putSerializable("REQUEST", requestData);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, SEND_USDK_REQUEST);
                }else {
                    /** 解析 error */
                    try {
                        dismissMyProgressDialog();
                        others_gv.setEnabled(true);
                        // Any non-order reply is read as a JSON error string, and its Msg field is
                        // shown.
                        JSONObject jsonObject = new JSONObject((String) object);
                        ToastUtils.showLongTost(this,(String)jsonObject.get("Msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case SUBMIT_SANXIA_PAY_RESULT_FLAG://杉夏结果上传
                // The upload result only closes the progress dialog. A false value also enables
                // the grid again.
                if (object instanceof Boolean) {
                    dismissMyProgressDialog();
                    if ((Boolean) object == false) {
                        try {
                            others_gv.setEnabled(true);
                            JSONObject jsonObject = new JSONObject(String.valueOf(object));
                            String errMsg = (String) jsonObject.get("Msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 403://验证码
                dismissMyProgressDialog();
                if (object instanceof String){
                    // The returned code is what both the confirm button and the code watcher
                    // compare against.
                    verificationCode = (String) object;
                    ToastUtils.showLongTost(this,"验证码发送成功");
                }
                break;
            case 201://生成支付交易订单 扫码支付
                dismissMyProgressDialog();
                // A reply that arrives after the dialog's bar is hidden (after onFailure, or once
                // a reply has already been handled) changes nothing.
                if (pay_progress.getVisibility() == View.VISIBLE){
                    if (object instanceof PayByCode){
                        PayByCode payByCode = (PayByCode) object;
                        String trxstatus = payByCode.getTrxstatus();
                        // The order id from this reply replaces order_id and is reused by the
                        // scanner, the offline submit and the POS orders.
                        order_id = payByCode.getOrder_id();
                        Log.e("order_id",order_id);
                        // Only status "0000" draws a 260 by 260 image from the payinfo string. Any
                        // other status hides the image and shows errmsg.
                        if (trxstatus.equals("0000")){
                            paymethod_two_dimension_code_iv.setVisibility(View.VISIBLE);
                            Bitmap bitmap = BarcodeCreater.creatBarcode(CreateMemberActivity.this, payByCode.getPayinfo(), 260, 260, false, 2);
                            paymethod_two_dimension_code_iv.setImageBitmap(bitmap);
                        }else {
                            paymethod_two_dimension_code_iv.setVisibility(View.INVISIBLE);
                            ToastUtils.showLongTost(this,payByCode.getErrmsg());
                        }
                    }
                    pay_progress.setVisibility(View.GONE);
                }
                break;
            case 101://充值 线下支付
                dismissMyProgressDialog();
                // The success screen receives the recharge details and the is_create flag, and
                // this activity closes.
                if (object instanceof RechargeSuccessModel){
                    Bundle b = new Bundle();
                    b.putBoolean("is_create", mIs_member);
                    b.putSerializable("RechargeInfo", (RechargeSuccessModel) object);
                    startIntent(RechargeSuccessActivity.class,b);
                    finish();
                }
                break;
            // This reply also enables the confirm button again before it opens the success screen.
            case 11:
                dismissMyProgressDialog();
                confirm_btn.setEnabled(true);
                if (object instanceof RechargeSuccessModel){
                    Bundle b = new Bundle();
                    b.putSerializable("RechargeInfo", (RechargeSuccessModel) object);
                    startIntent(RechargeSuccessActivity.class,b);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // A result without an Intent is ignored, except that a card request re-enables the
        // payment methods and closes its progress dialog.
        if (data==null){
            // Both card-payment request codes, 1000 and SEND_USDK_REQUEST, make the grid usable
            // again when the result carries no Intent. Without that the grid would stay disabled.
            if (requestCode == 1000 || requestCode == SEND_USDK_REQUEST){
                others_gv.setEnabled(true);
                dismissMyProgressDialog();
            }
            return;
        }

        switch (requestCode){
            case FLAG_DEVICE_INFO:
                Bundle bundle3 = data.getExtras();
                if(bundle3 == null) {
                    return;
                }
                // The terminal info is stored for posPay. An order that was waiting for this info
                // is built now.
                mMDeviceInfo = (ResponseData) bundle3.getSerializable("RESPONSE");
                if (is_generate_order){
                    is_generate_order=false;
                    posPay();
                }
              break;
            case 1000:
                //杉夏pos 刷卡交易返回
                 if (data.getExtras() == null){
                    return;
                }
                // The grid is enabled again before the result is examined, so another method can
                // be tried whether the payment passed or failed.
                others_gv.setEnabled(true);
                if (resultCode == RESULT_OK && data != null) {
                    Map<String,String> filterMap = AppHelper.filterTransResult(data);
                    // Only a card sale whose three filter fields all match and whose nested
                    // resCode is "00" counts as paid. Anything else only shows resDesc or does
                    // nothing.
                    if (filterMap.get("appName").equals("银行卡收款")
                            && filterMap.get("transId").equals("消费")
                            && filterMap.get("resultCode").equals("0")) {
                        String transData = filterMap.get("transData");
                        try {
                            JSONObject preResultObj = new JSONObject(transData);
                            if (preResultObj.getString("resCode").equals("00")) {
                                // Unless broadcast 707 has already closed the order, a modal
                                // progress dialog waits for it, and a delayed task closes the
                                // dialog after 120000 ms (two minutes).
                                if (!is_receiver_notification) {
                                    /** 启动一个延迟任务，超时后关闭进度框 */
                                    if (mHandler == null)
                                    mHandler = new MyHandler(this);
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissMyProgressDialog();
                                        }
                                    },120000);
                                    is_receiver_notification = false;
                                    showMyProgressDialog(false);
                                }
                                /** 支付成功 上传结果 */
                                orderBiz.addRequestCode(SUBMIT_SANXIA_PAY_RESULT_FLAG);
                                // The raw result string is uploaded under
                                // SUBMIT_SANXIA_PAY_RESULT_FLAG. Clearing order_id means the next
                                // payment starts a new order.
                                orderBiz.submitSanXiaResult(data.getStringExtra("result"));
                                order_id="";
                                ToastUtils.showShorTost(CreateMemberActivity.this,preResultObj.getString("resDesc"));
                            } else {
                                /** 支付异常 */
                                dismissMyProgressDialog();
                                ToastUtils.showShorTost(CreateMemberActivity.this,preResultObj.getString("resDesc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

            case SEND_USDK_REQUEST:
                Bundle bundle = data.getExtras();
                if (bundle == null){
                    return;
                }
                others_gv.setEnabled(true);
                ResponseData responseData = (ResponseData)bundle.getSerializable("RESPONSE");
                // REJCODE "00" means success, and REJCODE_CN holds the text shown in the toast in
                // either case.
                if (responseData.getValue("REJCODE").equals("00")){//成功
                    // This is the same wait as in the card branch: unless 707 has already arrived,
                    // a modal dialog is shown and closed after two minutes at most.
                    if (!is_receiver_notification){
                        /** 启动一个延迟任务，超时后关闭进度框 */
                        if (mHandler==null)
                            mHandler = new MyHandler(CreateMemberActivity.this);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissMyProgressDialog();
                            }
                        },120000);
                        is_receiver_notification = false;
                        showMyProgressDialog(false);
                    }
                    order_id = "";
                    ToastUtils.showShorTost(CreateMemberActivity.this,responseData.getValue("REJCODE_CN"));
                }else {//失败
                    dismissMyProgressDialog();
                    ToastUtils.showShorTost(CreateMemberActivity.this,responseData.getValue("REJCODE_CN"));
                }
                break;
            case SCAN_PAY_FLAG:
                // After the scanner returns, a progress dialog stays up. The broadcast or
                // onFailure is what ends the wait.
                showMyProgressDialog();
                break;


        }
    }
    @Override
    protected void onReceiveBroadcast(int what, Bundle b) {

        switch (what){
            case 707:
                int type = b.getInt("type");
                // Broadcast 707 carries an order_id. A match with mOutTradeNo marks the POS order
                // as notified and closes the progress dialog.
                if (b.containsKey("order_id")&&b.get("order_id").equals(mOutTradeNo)){//pos订单结束后更新
                    is_receiver_notification = true;
                    dismissProgressDialog();
                }
                String out_trade_no = b.getString("order_id");
                // Type 7 for either the current order_id or the POS order number ends the flow.
                // The broadcast bundle, with is_create added, is forwarded to the success screen.
                if (type == 7&&(out_trade_no.equals(order_id)||mOutTradeNo.equals(out_trade_no))){
                    order_id = "";
                    b.putBoolean("is_create",mIs_member);
                    startIntent(RechargeSuccessActivity.class,b);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onFailure(String caused, int requestType, int statusCode) {
        // Any failed request resets the screen so the user can retry: the dialog closes, the grid
        // and the confirm button are enabled, and a pending QR bar is hidden.
        dismissMyProgressDialog();
        others_gv.setEnabled(true);
        confirm_btn.setEnabled(true);
        if (pay_progress != null)
            pay_progress.setVisibility(View.GONE);
        ToastUtils.showShorTost(CreateMemberActivity.this,caused);
    }

    /**************************************** 支付*************************************/
    private double mFinishPay=0.01;
    /**
     * "#.00" writes no digit before the point for values under one, which is why showPayWays adds
     * the "0" itself.
     */
    DecimalFormat df = new DecimalFormat("#.00");

    /**************************************** 初始化dialog*************************************/
    private void initPayMoneyDialog() {
        // The dialog and its views are built once and reused. showPayWays rewires the buttons for
        // the current method on every call.
        if (mPayMoneyDialog == null) {
            mPayMoneyDialog = new Dialog(this, R.style.twoDimensiondialog); // 自定义样式
            mPayMoneyDialog.setCancelable(true);
            View view = LayoutInflater.from(this).inflate(R.layout.wechat_pay, null);
            paymethod_dialog_dismiss = (ImageButton) view.findViewById(R.id.paymethod_dialog_dismiss);
            paymethiod_money_tv = (EditText) view.findViewById(R.id.paymethiod_money_tv);
            paymethod_name = (TextView) view.findViewById(R.id.paymethod_name);
            paymethod_remark = (EditText) view.findViewById(R.id.paymethod_remark);
            paymethod_two_dimension_code_iv = (ImageView) view.findViewById(R.id.paymethod_two_dimension_code_iv);
            pay_progress = (ProgressBar) view.findViewById(R.id.pay_progress);
            paymethod_cancel = (Button) view.findViewById(R.id.paymethod_cancel);
            paymethod_confirm = (Button) view.findViewById(R.id.paymethod_confirm);
            mPayMoneyDialog.setContentView(view);
            paymethod_dialog_dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPayMoneyDialog.dismiss();
                }
            });
        }
    }


    /**
     * 动态修改 editeText内容监听
     */
    private void initEditeTextListener(){
        card_recharger_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                card_hint_tv.setText("");

                //小数点后最多保留两位
                if (s.toString().contains(".")){
                    // When more than two digits follow the point, the text is cut to two. For
                    // example, "12.345" has its point at index 2 and length 6, so 6 - 1 - 2 = 3 >
                    // 2 and it becomes "12.34". setText runs the watcher again on the shorter
                    // text.
                    if (s.length()-1-s.toString().indexOf(".")>2){
                        s = s.toString().subSequence(0,s.toString().indexOf(".")+3);
                        card_recharger_et.setText(s);
                        card_recharger_et.setSelection(s.length());
                    }
                }
                //只输入点时前面补0
                if (s.toString().trim().substring(0).equals(".")){
                    // A lone "." becomes "0.", and the caret moves to position 2, after the point.
                    s = "0"+s;
                    card_recharger_et.setText(s);
                    card_recharger_et.setSelection(2);
                }

                //如果第一个数字为0，第二个不为点，就不允许输入
                if (s.toString().startsWith("0")&&
                        s.toString().trim().length()>1){
                    // A leading zero may be followed only by a point. For example, "05" is cut
                    // back to "0", while "0.5" passes.
                    if (!s.toString().substring(1,2).equals(".")){
                        card_recharger_et.setText(s.subSequence(0,1));
                        card_recharger_et.setSelection(1);
                        return;
                    }

                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A positive amount sets mFinishPay and uses the large text size. Zero or empty
                // text sets mFinishPay to 0, with size 30 for a zero and 18 for an empty field.
                if (s.length()>0  && Double.parseDouble(card_recharger_et.getText().toString().trim())>0){//不空

                    card_recharger_et.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
                    /** 初始金额赋值 */
                    mFinishPay = Double.valueOf(card_recharger_et.getText().toString().trim());
                }else {
                    if (!TextUtils.isEmpty(card_recharger_et.getText().toString().trim())){
                        if (Double.parseDouble(card_recharger_et.getText().toString().trim()) == 0 ){
                            card_recharger_et.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
                        }
                    }else {//空
                        card_recharger_et.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                    }
                    mFinishPay = 0;
                }

            }
        });

        card_verification_code_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit disables the grid again, so a code changed after it was verified
                // relocks payment until it matches once more.
                others_gv.setEnabled(false);
                // Checking happens only at six characters. A match enables the grid and stores the
                // code in mSms_message for every later request.
                if (s.length() == 6) {
                    if (!card_verification_code_et.getText().toString().trim().equals(verificationCode)) {
                        ToastUtils.showLongTost(CreateMemberActivity.this,"验证码错误");
                        card_hint_tv.setText("验证码错误 请重新输入");
                    } else {
                        others_gv.setEnabled(true);
                        mSms_message = s.toString().trim();
                        card_hint_tv.setText("");
                    }
                } else {
                    card_hint_tv.setText("");
                }
            }
        });
    }

    /**
     * This default is what requests carry until the code watcher stores a verified code.
     */
    private String mSms_message = "123456";

    /**
     * 倒计时
     */
    private void initCountDowTimer(){

         // The countdown runs 30 seconds in one-second ticks. The label shows whole seconds left,
         // so 15400 ms reads "15s重新获取".
         timer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                verification_code_btn.setEnabled(false);
                verification_code_btn.setText(millisUntilFinished / 1000+"s重新获取");
            }

            @Override
            public void onFinish() {
                verification_code_btn.setEnabled(true);
                verification_code_btn.setText("获取验证码");
                // Clearing the field lets confirm and onDestroy skip the cancel once the countdown
                // has already ended.
                timer = null;
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops later ticks from touching the button after the activity is
        // destroyed.
        if (timer!=null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

}
