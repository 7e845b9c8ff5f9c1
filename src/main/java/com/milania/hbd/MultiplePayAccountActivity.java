/*
 * Runs checkout of one order split across several pay methods. Staff pick promotion activities, a
 * signed float amount with remark tags and a round-off, then assign amounts to pay methods and
 * submit, or hand off to a card terminal. Requests go out through OrderBiz, UserBiz and MemberBiz
 * tagged with a request code, and onResponse or onFailure switch on that code. initialize loads
 * the order (113) unless the intent carries it, and the pay info reply (111) reaches initViewData,
 * which restores saved choices. caculateAmount recomputes the amount due from food_price, and
 * refreshAmount writes it to the views and to waiterDetail.
 */
package com.milania.hbd;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.allinpay.usdk.core.data.ResponseData;
import com.milania.hbd.adapter.MultipleAccountPayAdapter;
import com.milania.hbd.adapter.MultipleOtherPayAdapter;
import com.milania.hbd.biz.MemberBiz;
import com.milania.hbd.biz.OrderBiz;
import com.milania.hbd.biz.UserBiz;
import com.milania.hbd.db.DbConfig;
import com.milania.hbd.model.AccountRemark;
import com.milania.hbd.model.MemberModel;
import com.milania.hbd.model.OrderWaiterDetail;
import com.milania.hbd.model.PayGroup;
import com.milania.hbd.model.PayInfo;
import com.milania.hbd.model.PayMethodInfo;
import com.milania.hbd.model.PosDeviceModel;
import com.milania.hbd.model.Remark;
import com.milania.hbd.model.SanXiaDeviceModel;
import com.milania.hbd.model.SanxiaModel;
import com.milania.hbd.util.CommonUtils;
import com.milania.hbd.widget.FlowLayout;
import com.milania.hbd.widget.GridViewEx;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseFragmentActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;
import com.allinpay.usdk.core.data.RequestData;
import com.google.gson.Gson;
import com.landatia.library.utils.MoneyUtil;
import com.milania.hbd.app.MainApplication;
import com.milania.hbd.common.FoodRemarkCommon;
import com.milania.hbd.common.FoodSelectCommon;
import com.milania.hbd.constant.Constants;
import com.milania.hbd.model.PayByCode;
import com.milania.hbd.model.TwoDimensionCode;
import com.milania.hbd.model.UsdkPaOrder;
import com.milania.hbd.model.UserResponse;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hbd.util.BarcodeCreater;
import com.milania.hbd.util.DeviceUtils;
import com.milania.hbd.util.FuntionUtils;
import com.milania.hbd.util.NetWorkUtils;
import com.milania.hbd.util.WXSingUtils;
import com.milania.hbd.widget.ExpandAnimation;
import com.milania.hbd.zxing.activity.ZxingActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ums.AppHelper;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiplePayAccountActivity extends BaseFragmentActivity implements
        OnHttpListener, View.OnClickListener, TextWatcher {
    /**
     * Request code for the device-info query launched by getDeviceInfo. onActivityResult stores
     * the reply in mMDeviceInfo and calls posPay again if a terminal order was waiting for it.
     */
    private static final int FLAG_DEVICE_INFO = 10030;
    /**
     * Request code for the terminal payment launched from the 100100002 reply. onActivityResult
     * re-enables the pay grid under this code and, on REJCODE "00", starts the 20-second wait in
     * mCountDownTimer.
     */
    private static final int SEND_USDK_REQUEST = 1010;
    /**
     * Request code for submitSanXiaResult. onResponse opens the order detail when the reply is
     * true, and onFailure offers a retry that resubmits the stored mResult under the same code.
     */
    private static final int SUBMIT_SANXIA_PAY_RESULT_FLAG = 201904;

    private ScrollView account_scrollView;

    /**
     * Activity ids restored from waiterDetail. initChildAndPay uses them to re-select activities
     * after the pay info arrives, and clearSeclectData or onTopClearBtn set this to null.
     */
    private List<String> activity_ids;

    /**
     * Activities offered by the shop, taken from mPayInfo. Each bean's clickState is "1" selected,
     * "2" selectable, "3" disabled, or "4" when caculateAmount finds that a selected activity's
     * rule no longer holds for the running amount.
     */
    private List<PayInfo.ActivityListBean> activity_list;

    private TextView addTx;

    private TextView amountPayableTx;

    /**
     * Amount payable saved on the order. When it is "0.00", initViewData disables every pay method
     * that was not already chosen.
     */
    private String amount_payable;

    private TextView amount_payable_extra;

    /**
     * When "home_page", success and finish paths return to OrderWaiterDetailActivity carrying this
     * value; otherwise they go to TablesActivity.
     */
    private String back_detail;

    private TextView bdd_pay;

    private RelativeLayout bottonLayout;

    private TextView card_hint_tv;

    private LinearLayout card_layout;

    private EditText card_phone_et;

    private EditText card_verification_code_et;

    private String cart_phone;

    private TextView couponTx;

    /**
     * Discount of the current percentage activity in caculateAmount, rounded by
     * CommonUtils.getFormatData before it is added to mOverDicount and subtracted from mPayAmount.
     */
    private double dicountPrice;

    /**
     * Bounds for the float amount dialog, from the float option of type "1". A blank ceiling or
     * floor is overwritten in place with ±2147483647 the first time a dialog button runs.
     */
    private PayInfo.DiscountInfoBean discount_info;

    private RelativeLayout discount_layout;

    private ImageView dismiss_float;

    /**
     * Whether the float amount option is on. It is passed to initOtherView as state 1
     * (highlighted) or 2 (selectable) and kept in step with the option's checkState.
     */
    private boolean float_click;

    private List<PayInfo.FloatDiscountListBean> float_discount_list;

    private TextView float_extra;

    /**
     * Float remark sent to the server: the chosen remark tags joined by commas, followed by the
     * typed remark when one exists.
     */
    private String float_payable_remark;

    private TextView float_tx;

    private TextView flowLayout_others;

    private TextView flowLayout_pay;

    private LinearLayout flow_layout;

    private FlowLayout flowlayout_activity;

    private ImageView flowlayout_arrow;

    private TextView flowlayout_discount;

    private TextView flowlayout_event;

    private RelativeLayout flowlayout_right;

    /**
     * Food price string from the pay info. caculateAmount restarts mPayAmount from it on every
     * run, so repeated calls never stack discounts twice.
     */
    private String food_price;

    private String isAddDetail;

    /**
     * Sum of the amounts of chosen pay methods. caculateAmount resets it and refreshAmount
     * rebuilds it; submitting requires it to reach mFinishPay.
     */
    private double filledPayTotal;

    private TextView itemAmountTx;

    /**
     * Selected activities in category order, rebuilt by getAllBenifit on each caculateAmount run.
     * SanXiaPos, posPay and the settlement calls send it as the order activities.
     */
    private List<PayInfo.ActivityListBean> mAllBenifit;

    private Button mBtnClearChoose;

    private Button mConfrimBtn;

    /**
     * Twenty-second wait started after the terminal accepts a payment. Broadcast 707 with type 3
     * cancels it and calls onFinish by hand.
     */
    private CountDownTimer mCountDownTimer;

    private DbConfig mDbConfig;

    private Dialog mDiscountDialog;

    /**
     * Amount still due after activities, float amount, round-off and deposit. caculateAmount
     * clamps it at 0, so later code sees no negative value.
     */
    private double mFinishPay;

    private double mFloatAmount;

    private FlowLayout mFlowLayout;

    /**
     * Response from the device-info request. posPay copies its values, except SIGN, into the
     * signed order parameters.
     */
    private ResponseData mMDeviceInfo;

    /**
     * Reply to the 201905 request. startBankCardPay passes its appName, transId and transData to
     * AppHelper.callTrans.
     */
    private SanxiaModel mMSanxiaMobel;

    private MemberBiz mMemberBiz;

    private MemberModel mMemberModel;

    private MemberBiz mMemberPhoneBiz;

    /**
     * Part of the order amount outside food_price: mOrderAmount minus mPayAmount as first loaded.
     * Activities never reduce it, but it is added back into every due amount.
     */
    private double mNotEnjoy;

    private PayInfo mPayInfo;

    /**
     * Terminal pay method last tapped. SanXiaPos and posPay read its id and remark for the single
     * pay_method entry they send.
     */
    private PayInfo.PayMethodListBean mPayMethodListBeanPos;

    private Dialog mPayMoneyDialog;

    private PosDeviceModel mPosDeviceModel;

    /**
     * Result extra from the card transaction. It is kept so a failed submission can be retried
     * from the onFailure dialog without a new transaction.
     */
    private String mResult;

    /**
     * Device description parsed once from AppHelper.getBaseSysInfo and reused by every later
     * SanXiaPos call.
     */
    private SanXiaDeviceModel mSanXiaDeviceModel;

    private PayInfo.ActivityListBean mSingleBenifit;

    private UserBiz mUserBiz;

    private TextView memberTx;

    /**
     * Whether the round-off option is on. It comes from the intent or from a saved non-zero
     * neglect price, and refreshAmount clears it when no round-off applies.
     */
    private boolean moling_click;

    private View net_fail_page;

    private OrderBiz orderBiz;

    private String order_id;

    private MultipleOtherPayAdapter otherAdapter;

    private GridViewEx others_gv;

    private MultipleAccountPayAdapter payAdapter;

    /**
     * Sum of chosen pay method amounts, computed in caculateAmount next to surplusPay.
     */
    private double payWayPays;

    /**
     * Pay methods saved on the order. While non-empty, initViewData restores them as chosen;
     * refreshPayView sets this to null once pay choices are reset.
     */
    private List<PayMethodInfo> pay_method_info;

    private ProgressBar pay_progress;

    private GridViewEx pay_type_gv;

    private EditText paymethiod_money_tv;

    private Button paymethod_cancel;

    private Button paymethod_confirm;

    private ImageButton paymethod_dialog_dismiss;

    private LinearLayout paymethod_hbd;

    private TextView paymethod_name;

    private EditText paymethod_remark;

    private ImageView paymethod_two_dimension_code_iv;

    private Button printBtn;

    private AccountRemark remark2;

    private EditText remarkEt;

    private TextView remove_tx;

    private RelativeLayout rl_account_card;

    private RelativeLayout rl_account_float;

    private RelativeLayout rl_account_remove;

    private RelativeLayout rl_account_vouchers;

    private TextView subTx;

    private Button submitBtn;

    /**
     * mFinishPay minus the amounts of chosen methods. caculatePayways uses it to prefill a method,
     * and the amount dialog rejects entries above it.
     */
    private double surplusPay;

    private TextView table_name;

    private TextView tevShow;

    private TextView textView1_remark;

    private TextView text_float;

    private TextView text_moling;

    /**
     * Verification-code countdown. While it exists, the 401 reply does not re-enable the send
     * button.
     */
    private CountDownTimer timer;

    /**
     * Kept so showPayMoneyDialog can remove the previous watcher before adding a new one. Without
     * that, every opening would stack another watcher on the same EditText and each edit would run
     * the rules several times.
     */
    private TextWatcher mPayMoneyWatcher;

    /**
     * The card phone and code watchers are kept for the same reason: initCardView removes the old
     * one before adding the next.
     */
    private TextWatcher mCardPhoneWatcher;

    private TextWatcher mCardCodeWatcher;

    private TextView toOrderDetail;

    private ImageView under_line_iv;

    private EditText unmEt;

    /**
     * Code returned by the 403 reply, or restored from saved pay info. The code watcher and the
     * confirm check compare what was typed against it.
     */
    private String verificationCode;

    private Button verification_code_btn;

    /**
     * Order record mirrored with every choice made here. refreshAmount writes amounts into it, and
     * it travels in the bundle to OrderWaiterDetailActivity.
     */
    private OrderWaiterDetail waiterDetail;

    /**
     * Pay methods from the pay info after device filtering in case 111. initViewData then takes
     * this same list as pay_method_list.
     */
    private List<PayInfo.PayMethodListBean> pay_method_list_origin = new ArrayList<>();

    /**
     * Order item amount from waiterDetail. The shown total is struck through when it differs from
     * the amount due.
     */
    private double mOrderAmount = 0.0;

    /**
     * Running food amount inside caculateAmount, reduced by each applied activity in turn.
     */
    private double mPayAmount = 0.0;

    /**
     * Totals of full-reduction savings and percentage discounts. They are rebuilt on each
     * caculateAmount run and shown in rl_account_card and rl_account_vouchers.
     */
    private double mOverReduce = 0.0;

    private double mOverDicount = 0.0;

    /**
     * Pattern "#.00" prints no digit before the point for values under 1, e.g. 0.5 gives ".50",
     * which is why many places prefix "0".
     */
    DecimalFormat df = new DecimalFormat("#.00");

    /**
     * Pay methods chosen so far, one entry per pay method id. It is stored on waiterDetail as the
     * order's pay method info.
     */
    private List<PayMethodInfo> pay_method_info_click = new ArrayList<>();

    /**
     * Id of the terminal method last tapped. posPay picks createOrder for "5028" or "1028" and
     * createOrderShouYinBao for "2028".
     */
    private String pos_method_id = "";

    /**
     * Set once the scan screen is opened. A later broadcast 707 with state 4 then does not open
     * the order detail from here.
     */
    private boolean scan_pay = false;

    // true 为加，false 为减
    private boolean isPlus = true;

    /**
     * Remark tags currently chosen in the float dialog, at most five. Every path that drops the
     * float choice clears it.
     */
    private List<String> strings = new ArrayList<>();

    /**
     * Tag part of the remark, the chosen tags joined by commas. It is sent as
     * neglect_payable_remark and with settlement, and split into asList to preselect tags.
     */
    private String remark = "";

    /**
     * Typed remark, sent as user_remark and restored into remarkEt each time the float dialog
     * opens.
     */
    private String remark_user = "";

    /**
     * Signed float amount text such as "+5.00" or "-5.00", or "0" for none. getFloatAmount parses
     * it into mFloatAmount.
     */
    private String float_payable = "0";

    // 浮动金额对话框：加、减与确认按钮
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Without discount_info the bounds are ±2147483647. The typed value is compared with
            // them before a sign is accepted.
            double ceiling;
            double floor;
            if (discount_info == null) {
                ceiling = Integer.MAX_VALUE;
                floor = -2147483647;
            } else {
                if (discount_info.ceiling == null || discount_info.ceiling.equals("")) {
                    discount_info.ceiling = String.valueOf(Integer.MAX_VALUE);
                }
                if (discount_info.floor == null || discount_info.floor.equals("")) {
                    discount_info.floor = String.valueOf(-2147483647);
                }
                ceiling = Double.parseDouble(discount_info.ceiling);
                floor = Double.parseDouble(discount_info.floor);
            }
            // The add and sub buttons are enabled only by afterTextChanged on non-empty text, so s
            // holds something to parse when they are tapped.
            String s = unmEt.getText().toString().trim();
            int id = view.getId();
            if (id == R.id.add_tx) {
                // The plus branch checks the typed value itself against both bounds; e.g. 50 with
                // ceiling 30 is refused with a toast.
                if (Double.parseDouble(s) > ceiling) {
                    ToastUtils.showLongTost(MultiplePayAccountActivity.this,
                            "请输入小于" + ceiling + "的金额");
                    return;
                }
                if (Double.parseDouble(s) < floor) {
                    ToastUtils.showLongTost(MultiplePayAccountActivity.this,
                            "请输入大于" + floor + "的金额");
                    return;
                }
                isPlus = true;
                tevShow.setText("+");
                tevShow.setVisibility(View.VISIBLE);
                addTx.setBackgroundResource(R.drawable.float_bglightbule_border);
                addTx.setTextColor(getResources().getColor(R.color.white));
                subTx.setBackgroundResource(R.drawable.float_bgwhite_border);
                subTx.setTextColor(getResources().getColor(R.color.title_blue));
            } else if (id == R.id.confirm_btn) {
                // Every edit of the amount hides tevShow in afterTextChanged, so a sign must be
                // picked again after the last edit before confirming.
                if (tevShow.getVisibility() == View.GONE) {
                    Utils.showToast(MultiplePayAccountActivity.this, "请先选择加减金额", 1);
                    return;
                }
                // The remark is rebuilt from scratch. Tags "A" and "B" with typed "C" give
                // float_payable_remark "A,B,C", tag remark "A,B" and user remark "C"; with no tags
                // only the typed text is used.
                waiterDetail.setRemark(null);
                Remark remarkModel = new Remark();
                float_payable_remark = "";
                if (strings.size() > 0) {
                    for (int i = 0; i < strings.size(); i++) {
                        if (i == 0) {
                            float_payable_remark = strings.get(i);
                        } else {
                            float_payable_remark = float_payable_remark + "," + strings.get(i);
                        }
                    }
                    remark = float_payable_remark;
                    remarkModel.setTag_remark(remark);
                    if (!remarkEt.getText().toString().trim().equals("")) {
                        float_payable_remark = float_payable_remark + "," + remarkEt.getText().toString().trim();
                        remarkModel.setUser_remark(remarkEt.getText().toString().trim());
                    }
                } else {
                    float_payable_remark = remarkEt.getText().toString().trim();
                    remark = "";
                    remarkModel.setUser_remark(remarkEt.getText().toString().trim());
                }
                remark_user = remarkEt.getText().toString().trim();
                waiterDetail.setRemark(remarkModel);
                // An empty amount stores "0" with no sign. Otherwise the sign from isPlus is prefixed
                // to the formatted amount, e.g. minus with 5 gives "-" followed by the formatted
                // 5.
                if (unmEt.getText().toString().equals("")) {
                    float_payable = "0";
                } else {
                    String formatData = CommonUtils.getFormatData(Double.parseDouble(unmEt.getText().toString()));
                    if (isPlus) {
                        float_payable = "+" + formatData;
                    } else {
                        float_payable = "-" + formatData;
                    }
                }
                // Confirming turns the float option on; if several type "1" entries exist, each
                // one is checked.
                for (int i = 0; i < float_discount_list.size(); i++) {
                    if (float_discount_list.get(i).float_discount_type.equals("1")) {
                        float_discount_list.get(i).checkState = true;
                        float_click = true;
                    }
                }
                otherAdapter.update(float_discount_list);
                initOtherView(rl_account_float, text_float, float_click ? 1 : 2);
                mDiscountDialog.dismiss();
                // caculateAmount applies the new float, then refreshPayView clears pay choices
                // that were made for the old amount.
                caculateAmount();
                refreshPayView();
            } else if (id == R.id.sub_tx) {
                // The minus branch checks the negated value, e.g. typing 5 with floor -3 gives -5,
                // which is below the floor and refused.
                if (Double.parseDouble("-" + s) < floor || Double.parseDouble("-" + s) > ceiling) {
                    ToastUtils.showLongTost(MultiplePayAccountActivity.this,
                            "请输入大于" + floor + "的金额");
                    return;
                }
                if (Double.parseDouble("-" + s) > ceiling) {
                    ToastUtils.showLongTost(MultiplePayAccountActivity.this,
                            "请输入小于" + ceiling + "的金额");
                    return;
                }
                isPlus = false;
                tevShow.setText("-");
                tevShow.setVisibility(View.VISIBLE);
                subTx.setBackgroundResource(R.drawable.float_bglightbule_border);
                subTx.setTextColor(getResources().getColor(R.color.white));
                addTx.setBackgroundResource(R.drawable.float_bgwhite_border);
                addTx.setTextColor(getResources().getColor(R.color.title_blue));
            }
        }
    };

    /**
     * Result of isShowRemoveChange when the pay info is applied: 3 when the total lies in a
     * round-off band, 1 outside every band, 2 without a round-off option.
     */
    private int isShowRemove = 1;

    /**
     * Round-off amount, rounded to two decimals by caculateAmount and sent as neglect_payable.
     * Each caculateAmount run resets it to 0 before recomputing.
     */
    private double mRemoveChange = 0.0;

    /**
     * Chosen methods ("1"); mPayWaysClick below holds selectable ones ("2"). refreshAmount
     * rebuilds both, and submit needs mPayWays non-empty.
     */
    private List<PayInfo.PayMethodListBean> mPayWays = new ArrayList<>();

    private List<PayInfo.PayMethodListBean> mPayWaysClick = new ArrayList<>();

    /**
     * Ids of activities still combinable with the current selection, as returned by getClickView;
     * null when no category group contains the selection.
     */
    List<String> clickView = new ArrayList<String>();

    /**
     * Selected activity ids in the order they were tapped. getAllBenifit and refreshChileView read
     * it, and it is stored on waiterDetail as the activity ids.
     */
    List<String> clickViewState = new ArrayList<String>();

    /**
     * Selected activity beans. initPayMethodId intersects their pay method lists to decide which
     * methods stay usable.
     */
    List<PayInfo.ActivityListBean> clickListBean = new ArrayList<PayInfo.ActivityListBean>();

    /**
     * Chip views in flowlayout_activity, index-aligned with activity_list; refreshChileView relies
     * on that alignment.
     */
    List<TextView> tvList = new ArrayList<>();

    /**
     * Category groups that still contain every selected id. getClickView narrows it with each id
     * it is given.
     */
    List<List<String>> mListGroup = new ArrayList<>();

    /**
     * Pay methods on screen. pay_method_click "1" means chosen with payWayAmount, "2" selectable,
     * "3" disabled.
     */
    private List<PayInfo.PayMethodListBean> pay_method_list = new ArrayList<>();

    private List<PayInfo.PayMethodListBean> pay_method_list_amend = new ArrayList<>();

    /**
     * Pay method ids accepted by every selected activity, from initPayMethodId. It is empty when
     * no activity is selected or the selected ones share no method.
     */
    List<String> pay_method_id = new ArrayList<>();

    /**
     * Whether the activity panel is expanded. It is carried in bundles to
     * OrderWaiterDetailActivity so the panel state survives the round trip.
     */
    private boolean mIsVisibleAfter = true;

    private List<PayGroup> mPayGroup = new ArrayList<>();

    /**
     * True while round-off is checked. Together with isClick_save it decides whether a zero
     * round-off is shown as "0.00" or hidden.
     */
    private boolean isShowZero = false;

    private List<String> orderList = new ArrayList<>();

    /**
     * Activities found outside their time window by choiceByTime. getClickView never offers these;
     * onTopClearBtn empties the list.
     */
    private List<PayInfo.ActivityListBean> choiceByTimeList = new ArrayList<>();

    /**
     * Tag remark split on commas. initChildViews marks these tags as chosen when it builds the
     * chips.
     */
    private List<String> asList = null;

    /**
     * isClick value of the round-off entry when it was last applied. A value of 1 hides a zero
     * round-off in refreshAmount.
     */
    private int isClick_save = 1;

    /**
     * Balance text from the member lookup, prefixed to every card hint.
     */
    private String cart_hint_message = "";

    /**
     * True only after the typed code matched verificationCode. Confirming a method "9" payment
     * requires it.
     */
    private Boolean isCorrect = false;

    /**
     * Set when posPay had to wait for device data. The reply to that request calls posPay again
     * and clears this flag.
     */
    private boolean is_generate_order = false;

    @Override
    protected void onCreate(Bundle savedInstanceState, String pushinfo) {

        setContentView(R.layout.settle_accounts);

    }

    @Override
    protected void findView() {
        ActivityUtils.setBarPadding(this, findViewById(R.id.title_rllayout));
        net_fail_page = findViewById(R.id.new_work_fail_page);
        // Retry from the failure page reruns initialize only when the network is connected;
        // otherwise the page stays.
        findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Stays unclickable until the pay info reply (111) has been applied.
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
        // payAdapter receives flowLayout_pay; tapping that view hides it again through the
        // flowLayout_pay case in onClick.
        payAdapter.setBottomLayout(flowLayout_pay);
        pay_type_gv.setAdapter(payAdapter);
        pay_type_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adapter rows map onto pay_method_list through position_amend, where -1 means the
                // same index.
                PayInfo.PayMethodListBean bean = payAdapter.getmDataSource().get(position);
                int pos = position;
                if (pay_method_list.get(position).position_amend!=-1){
                    pos = bean.position_amend;
                }
                // Tapping a chosen method first makes it selectable again, so caculateAmount no
                // longer counts its old amount.
                if (pay_method_list.get(pos).pay_method_click.equals("1")) {
                    pay_method_list.get(pos).pay_method_click = "2";
                }
                caculateAmount();
                // Terminal methods skip the amount dialog: "5028", "2028" and "1028" go to posPay
                // and "6028" to SanXiaPos, unless the method is disabled ("3").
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
                    // Every other method opens the amount dialog through caculatePayways.
                    caculatePayways(pos);
                }
            }

        });


        others_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // float_discount_type "1" is the float amount and "2" the round-off, as the inline
                // comments below state.
                String type_float = float_discount_list.get(position).float_discount_type;
                /*
                 * 1、折扣
                2、抹零
                 */
                if (type_float.equals("1")) {       //折扣 点击折扣按钮
                    showDiscuntDialog();
                }
                if (type_float.equals("2")) {       //抹零 点击抹零按钮
                    // Round-off toggles only while the total lies in a round-off band (3). A
                    // result of 1 ignores the tap; 2 falls through to refreshPayView.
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

                // Any tap on this grid resets pay method choices, since the amount due may have
                // changed.
                refreshPayView();

                runOnUiThread(new Runnable() {
                    public void run() {
                        otherAdapter.update(float_discount_list);

                    }
                });
            }
        });


    }

    /**
     * Builds signed order parameters for the "6028" terminal and requests an order (201905). The
     * reply stores mMSanxiaMobel and launches the card app through startBankCardPay.
     */
    private void SanXiaPos() {
        if (orderBiz == null) {
            orderBiz = new OrderBiz(this);
            orderBiz.setHttpListener(this);
        }
        TreeMap<String, String> paramsMap = new TreeMap<>();

        // Zero amounts are sent as empty strings and non-zero ones as Java's double text, e.g. 5.0
        // becomes "5.0".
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
        // With no selected activities orderActivity stays null, and String.valueOf sends the text
        // "null".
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
        paramsMap.put("order_activity", String.valueOf(orderActivity));

        // A single pay_method entry for the tapped terminal method, with the displayed amount due
        // as item_amount.
        JSONArray payway = new JSONArray();
        JSONObject pays = new JSONObject();
        try {
            pays.put("pay_method_remark", mPayMethodListBeanPos.pay_method_remark);//支付备注
            pays.put("pay_method_id", mPayMethodListBeanPos.pay_method_id);//支付方式 添加到payway
            pays.put("item_amount", amountPayableTx.getText().toString().trim());//金额

            payway.put(pays);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // status defaults to 1. With permission "30" it is 1 or 3 depending on isCheckAndClear;
        // with "27" it is 0.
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
        // Amount in cents. For example, mFinishPay 12.34 becomes 1234 and 0.005 becomes 1.
        paramsMap.put("FillInAmount", "" + Math.round(mFinishPay * 100));
        paramsMap.put("WaiterId", MainApplication.user.getId());
        paramsMap.put("appId", "YOUR_APP_ID");

        // Device fields are parsed once from the JSON returned by AppHelper.getBaseSysInfo and
        // then cached.
        if (null == mSanXiaDeviceModel) {
            String sysInfo = AppHelper.getBaseSysInfo(MultiplePayAccountActivity.this);
            mSanXiaDeviceModel = new Gson().fromJson(sysInfo, SanXiaDeviceModel.class);
        }
        paramsMap.put("Barcode", mSanXiaDeviceModel.SN);
        paramsMap.put("Vendor", mSanXiaDeviceModel.Vendor);
        paramsMap.put("TermType", mSanXiaDeviceModel.TermType);
        paramsMap.put("OSVer", mSanXiaDeviceModel.OSVer);
        paramsMap.put("SoftwareVer", mSanXiaDeviceModel.SoftwareVer);

        // Key joins the sorted TreeMap only while WXSingUtils.createPlaintex builds Sign, and is
        // removed afterwards so it is not sent with the request.
        paramsMap.put("Key", Constants.GENERATE_ORDER_SIGN);
        String plaintext = WXSingUtils.createPlaintex(paramsMap);
        paramsMap.put("Sign", plaintext);
        paramsMap.remove("Key");
        // The pay grid stays disabled until the result or failure path re-enables it, which blocks
        // a second terminal order meanwhile.
        showMyProgressDialog();
        pay_type_gv.setEnabled(false);
        orderBiz.addRequestCode(201905);
        orderBiz.createSanXiaOrder(paramsMap);
    }

    /**
     * Opens the amount dialog for the method at position. A negative surplus is clamped to 0,
     * disabled methods are ignored, and an empty or "0.00" amount is prefilled with what is still
     * due, e.g. 70 when 100 is due and 30 is already assigned.
     */
    protected void caculatePayways(int position) {

        if (surplusPay <= 0) {
            surplusPay = 0;
        }

        if (pay_method_list.get(position).pay_method_click.equals("3")) {
            return;
        } else {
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
        // Built on each initViewData; every control bound here is reconfigured by
        // showPayMoneyDialog each time it opens.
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
                // Setting the filtered text fires this callback again, but the second pass finds
                // nothing to remove, so the loop stops.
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

    /**
     * Removes every character except ASCII letters, digits and CJK ideographs from U+4E00 to
     * U+9FA5, then trims; e.g. "a b#1" becomes "ab1".
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";   //清除掉所有特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();

    }

    /**
     * 弹出所选支付方式的金额输入对话框
     */
    private void showPayMoneyDialog(final int position) {
        // Counts methods not disabled, i.e. chosen ("1") or selectable ("2").
        int pay_method_click_fen = 0;
        for (PayInfo.PayMethodListBean data : pay_method_list) {
            if(data.pay_method_click.equals("1") || data.pay_method_click.equals("2")){
                pay_method_click_fen++;
            }
        }

        // Counts this method if it is already chosen plus every selectable method; a result of 1
        // means this is the only method left to use.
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
            // With one usable method the amount is fixed at the amount due; values under 1 get a
            // leading "0" because df prints 0.5 as ".50".
            if(mFinishPay > 0 && mFinishPay < 1){
                pay_method_list.get(position).payWayAmount = String.valueOf("0" + df.format(mFinishPay));
            }else{
                pay_method_list.get(position).payWayAmount = String.valueOf(df.format(mFinishPay));
            }
        }

        // The only usable method is added to pay_method_info_click at most once per id, and the
        // amount field is locked.
        if (pay_method_click_two == 1) {
            PayMethodInfo mpay = new PayMethodInfo();
            mpay.setPm_id(pay_method_list.get(position).pay_method_id);
            mpay.setPm_name(pay_method_list.get(position).pay_method_name);
            mpay.setPm_price(pay_method_list.get(position).payWayAmount);
            mpay.setPay_method_remark(pay_method_list.get(position).pay_method_remark);
            boolean isLive = false;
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
        // Closing the dialog drops this method's choice: selectable again, zero amount, its entry
        // removed and totals recomputed.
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
                // refreshPayView, which resets every method, runs only when nothing is due.
                if (mFinishPay == 0.0) {
                    refreshPayView();
                }
                waiterDetail.setWait_state("");
                setBottomBg();
                mPayMoneyDialog.dismiss();
            }
        });
        // Back or outside taps run the same reset as the close button, so a dismissed dialog never
        // leaves a half-entered method chosen.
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
        // For channel methods this button scans the customer's code: it opens ZxingActivity with
        // the amount, order id and current discounts and sets scan_pay. For other methods it
        // clears amount and remark.
        paymethod_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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
                // Channel methods are paid through a code, so confirm only closes the dialog.
                if (!TextUtils.isEmpty(pay_method_list.get(position).pay_channel_id)) {
                    mPayMoneyDialog.dismiss();
                    return;
                }
                // Method "9" needs a member phone, a typed code, a code that matched, and a
                // balance other than "0.00".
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
                caculateAmount();
                // Method "8" shows only a code image, so confirm just closes the dialog.
                if (pay_method_list.get(position).pay_method_id.equals("8")) {
                    mPayMoneyDialog.dismiss();
                } else {
                    if (TextUtils.isEmpty(paymethiod_money_tv.getText().toString().trim())) {
                        Utils.showToast(MultiplePayAccountActivity.this, "请输入支付金额", 1);
                    } else {
                        String ma = paymethiod_money_tv.getText().toString().trim();
                        String mb = paymethod_remark.getText().toString().trim();
                        // The amount may not exceed what is still due after get4To5 rounding; the
                        // toast shows the limit formatted.
                        if (Double.parseDouble(ma) > CommonUtils.get4To5(surplusPay)) {
                            String mc = CommonUtils.getFormatData(surplusPay);
                            ToastUtils.showLongTost(MultiplePayAccountActivity.this, "输入金额不能大于" + mc);
                            return;
                        } else if (!CommonUtils.getFormatData(Double.valueOf(ma)).equals(pay_method_list.get(position).payWayAmount) ||
                                !pay_method_list.get(position).pay_method_remark.equals(mb)) {
                            waiterDetail.setWait_state("");
                            setBottomBg();
                        }
                        // For method "9" the amount is capped at the card balance, e.g. typed 80
                        // with balance 50 stores "50.00"; compareTo returns 1 when the typed
                        // amount is larger.
                        if(mMemberModel != null && pay_method_list.get(position).pay_method_id.equals("9")){
                            BigDecimal amount = new BigDecimal(Double.parseDouble(ma));
                            BigDecimal cardAmount = new BigDecimal(Double.parseDouble(mMemberModel.getMoney()));
                            if(1 == (amount.compareTo(cardAmount)))
                                pay_method_list.get(position).payWayAmount = MoneyUtil.convertTwoDecimal(mMemberModel.getMoney());
                            else
                                pay_method_list.get(position).payWayAmount = CommonUtils.getFormatData(Double.valueOf(ma));
                            pay_method_list.get(position).phone = cart_phone;
                            pay_method_list.get(position).sms_message = verificationCode;
                        }else{
                            pay_method_list.get(position).payWayAmount = CommonUtils.getFormatData(Double.valueOf(ma));
                        }
                        pay_method_list.get(position).pay_method_remark = mb;
                        mPayMoneyDialog.dismiss();
                    }
                }
                // Marks the method chosen once its amount is stored.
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
                // Replaces any earlier entry with the same id, so each method appears once in the
                // saved list.
                for (int i = 0; i < pay_method_info_click.size(); i++) {
                    if (pay_method_info_click.get(i).getPm_id().equals(pay_method_list.get(position).pay_method_id)) {
                        pay_method_info_click.remove(i);
                    }
                }
                pay_method_info_click.add(pay);
                waiterDetail.setPay_method_info(pay_method_info_click);
                // When the chosen amounts cover everything due, every method not chosen is
                // disabled.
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
        // Dismissing drops orderBiz and its listener, so replies to requests still pending on it
        // are not delivered here. onClick, SanXiaPos, posPay, initViewData and this dialog
        // recreate it when null.
        mPayMoneyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (orderBiz != null) {
                    orderBiz.setHttpListener(null);
                    orderBiz = null;
                    pay_progress.setVisibility(View.GONE);
                }
            }
        });
        // The previous watcher is removed before a new one is added, so the rules below run once
        // on every edit.
        paymethiod_money_tv.removeTextChangedListener(mPayMoneyWatcher);
        paymethiod_money_tv.addTextChangedListener(mPayMoneyWatcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Keeps the amount well formed: at most two decimals ("12.345" to "12.34"), a lone
                // "." becomes "0.", "05" collapses to "0", at most six integer digits ("1234567"
                // to "123456"), and values above 999999.99 are cut to six characters.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        paymethiod_money_tv.setText(s);
                        paymethiod_money_tv.setSelection(s.length());
                    }
                }
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    paymethiod_money_tv.setText(s);
                    paymethiod_money_tv.setSelection(2);
                }
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        paymethiod_money_tv.setText(s.subSequence(0, 1));
                        paymethiod_money_tv.setSelection(1);
                        return;
                    }
                }
                if (s.toString().trim().length() > 6 && !s.toString().trim().contains(".")) {
                    paymethiod_money_tv.setText(s.subSequence(0, 6));
                    paymethiod_money_tv.setSelection(6);
                    ToastUtils.showLongTost(MultiplePayAccountActivity.this, "最大可输入999999");
                }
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
                // Confirm is enabled only for a positive amount; empty text shrinks the font to
                // 18sp and an explicit zero keeps 40sp.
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
        PayInfo.PayMethodListBean currBean = pay_method_list.get(position);
        //为微信/支付宝补充对应的扫码场景
        if (!TextUtils.isEmpty(currBean.pay_scene_ids)) {
            // For a "wx" or "ali" method, the first method carrying the native scan scene lends
            // its id and name and the scene tag is appended; a second pass appends the matching
            // scan_pay tag. This edits the shared bean, so tags accumulate across openings.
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
        // Method "8" asks for the order's code image (323), shows the amount due, and hides all
        // input controls.
        if (currBean.pay_method_id.equals("8")) {
            if (orderBiz == null) {
                orderBiz = new OrderBiz(MultiplePayAccountActivity.this);
                orderBiz.setHttpListener(MultiplePayAccountActivity.this);
            }
            orderBiz.addRequestCode(323);
            orderBiz.getOrderTwoDimension(order_id);
            paymethod_hbd.setVisibility(View.VISIBLE);
            // Under 1 a "0" is prefixed, as df prints 0.5 as ".50".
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
            // Channel methods charge the whole amount due, so every method is reset to selectable
            // with zero amount and all choices are cleared before the code is requested.
            if (!TextUtils.isEmpty(currBean.pay_channel_id)) {
                if (!TextUtils.isEmpty(currBean.pay_scene_ids)) {
                    // The scan button is enabled only when the scenes include scan_pay_wx or
                    // scan_pay_ali.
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
                // With nothing due the dialog is not shown at all.
                if (mFinishPay == 0.0) {
                    refreshPayView();
                    ToastUtils.showLongTost(this, "不支持0元交易金额");
                    return;
                }
                waiterDetail.setWait_state("");
                paymethiod_money_tv.setEnabled(false);
                // df may round up to "1.00", e.g. 0.999, and then no "0" is prefixed.
                if (mFinishPay < 1) {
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
                // Requests a payment code for the whole amount with the current discounts (201);
                // the reply is used only while pay_progress is visible.
                orderBiz.addRequestCode(201);
                orderBiz.getWaiterPayQcode(currBean.payWayAmount, currBean.pay_method_id,
                        waiterDetail.getOrder_id(), mAllBenifit, mFloatAmount, float_payable_remark, mRemoveChange);
                if (!TextUtils.isEmpty(currBean.pay_scene_ids)) {
                    // Native-scan scenes show the progress bar until the code arrives; other
                    // scenes show no code image.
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
                // Ordinary methods use manual amount entry with clear and confirm buttons.
                paymethod_cancel.setText("清空");
                paymethod_confirm.setText("确定");
                paymethiod_money_tv.setEnabled(true);
                paymethod_cancel.setBackgroundResource(R.drawable.pay_textview_dark_border_on);
                paymethod_cancel.setTextColor(getResources().getColor(R.color.color_2b1002));
                paymethod_cancel.setEnabled(true);
                paymethod_two_dimension_code_iv.setVisibility(View.GONE);
                showTwocode(currBean);
                // Empty or ".00" amounts are displayed as "0.00".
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
                    if(TextUtils.isEmpty(card_phone_et.getText().toString().trim()) && !TextUtils.isEmpty(pay_method_list.get(position).phone)){
                        card_phone_et.setText(pay_method_list.get(position).phone);
                    }
                }
                // Confirm starts disabled for an empty or zero amount, but is enabled when nothing
                // is due so the dialog can still be closed with confirm.
                String paymoney = paymethiod_money_tv.getText().toString().trim();
                if (TextUtils.isEmpty(paymoney) || Double.parseDouble(paymoney) == 0) {
                    paymethod_confirm.setEnabled(false);
                }
                if (mFinishPay == 0.0) {
                    paymethod_confirm.setEnabled(true);
                }
                // Reopening an already chosen method starts from a blank amount and remark.
                if (pay_method_list.get(position).pay_method_click.equals("1")) {
                    paymethiod_money_tv.setText("0.00");
                    paymethiod_money_tv.setSelection(paymethiod_money_tv.getText().toString().length());
                    paymethod_remark.setText("");
                }
            }
        }
        mPayMoneyDialog.show();
    }

    /**
     * @param v 显示支付二维码
     */
    private void showTwocode(PayInfo.PayMethodListBean v) {
        // With no code string on the method, a placeholder is shown and the stored credentials log
        // in again; the 2019 reply then loads the ali code URL and the 201901 reply the wx one.
        // The method is matched by its pay_method_name text.
        if (TextUtils.isEmpty(v.two_dimension_code)) {
            paymethod_two_dimension_code_iv.setImageResource(R.drawable.ic_launcher1);
            if (v.pay_method_name.equals("支付宝")) {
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
        // Splits the saved tag remark so initChildViews can preselect those tags.
        if (!TextUtils.isEmpty(remark)) {
            asList = Arrays.asList(remark.split(","));
        }

        // The dialog is rebuilt when a cancel or clear path set it to null.
        if (mDiscountDialog == null) initdialog();
        if (remark2 != null && remark2.getList() != null && remark2.getList().length > 0) {
            initChildViews(remark2.getList());
        }
        // The +/- buttons stay disabled, as set in initdialog, unless float_payable is non-empty
        // and non-zero. The sign picks the highlighted button and sets isPlus. For example, "-5.00"
        // gives isPlus false, the "-" mark, and "5.00" in the field.
        if (!TextUtils.isEmpty(float_payable) && Double.parseDouble(float_payable) != 0) {
            addTx.setEnabled(true);
            subTx.setEnabled(true);
            tevShow.setVisibility(View.VISIBLE);
            if (Double.valueOf(float_payable) > 0) {
                isPlus = true;
                tevShow.setText("+");
                unmEt.setText(float_payable.replace("+", ""));
                tevShow.setVisibility(View.VISIBLE);
                addTx.setBackgroundResource(R.drawable.float_bglightbule_border);
                addTx.setTextColor(getResources().getColor(R.color.white));
                subTx.setBackgroundResource(R.drawable.float_bgwhite_border);
                subTx.setTextColor(getResources().getColor(R.color.title_blue));
            } else if (Double.valueOf(float_payable) < 0) {
                isPlus = false;
                tevShow.setText("-");
                unmEt.setText(float_payable.replace("-", ""));
                tevShow.setVisibility(View.VISIBLE);
                subTx.setBackgroundResource(R.drawable.float_bglightbule_border);
                subTx.setTextColor(getResources().getColor(R.color.white));
                addTx.setBackgroundResource(R.drawable.float_bgwhite_border);
                addTx.setTextColor(getResources().getColor(R.color.title_blue));
            }
            unmEt.setSelection(unmEt.getText().toString().length());
        }

        // The typed remark is restored from remark_user on each opening.
        remarkEt.setText(remark_user);
        if (remarkEt.getText().toString() != null) {
            remarkEt.setSelection(remarkEt.getText().toString().length());
        }
        mDiscountDialog.show();
    }

    @Override
    protected void initialize() {
        // One OrderBiz and one UserBiz are shared by all requests of this screen; both report back
        // to this activity.
        mDbConfig = new DbConfig(this);
        orderBiz = new OrderBiz(this);
        orderBiz.setHttpListener(this);
        mUserBiz = new UserBiz(this);
        mUserBiz.setHttpListener(this);

        Bundle bundle = getIntent().getExtras();
        // Without extras there is no order to settle, so the screen closes.
        if (bundle == null) {
            finish();
            return;
        }
        // With "WaiterDetail" the order comes from the caller and pay info (111) is requested at
        // once; otherwise the order is fetched (113) and its reply requests 111.
        if (bundle.containsKey("WaiterDetail")) {
            order_id = bundle.getString("order_id");
            waiterDetail = (OrderWaiterDetail) bundle.getSerializable("WaiterDetail");
            if (bundle.containsKey("back_detail"))
                back_detail = bundle.getString("back_detail");
            // "isSpread" true keeps flowLayout_pay hidden as the caller left it.
            if (bundle.containsKey("isSpread") && bundle.getBoolean("isSpread")) {
                flowLayout_pay.setVisibility(View.GONE);
                payAdapter.setBottomLayout(flowLayout_pay);
            }
            if (bundle.containsKey("moling_click"))
                moling_click = bundle.getBoolean("moling_click");//抹零
            // Collapses the activity panel when the caller had it collapsed.
            if (bundle.containsKey("mIsVisibleAfter") && !bundle.getBoolean("mIsVisibleAfter")) {
                mIsVisibleAfter = bundle.getBoolean("mIsVisibleAfter");
                ExpandAnimation expandAnimation = new ExpandAnimation(flowlayout_arrow, flow_layout, 500);
                flow_layout.startAnimation(expandAnimation);
            }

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
        // Printer link status (9527) and device info are requested on every initialize, including
        // retries from the failure page.
        orderBiz.addRequestCode(9527);
        orderBiz.checkFullPrinter(order_id);
        initdialog();

        getDeviceInfo();
    }

    /**
     * Copies saved choices from waiterDetail into fields before the pay info arrives. A "0.00"
     * float counts as none, and a non-zero neglect price turns round-off on.
     */
    private void initDataView() {
        mOrderAmount = Double.parseDouble(waiterDetail.getItem_amount());
        table_name.setText(waiterDetail.getTable_name());//包间号
        // Text size shrinks 2sp per character from 45, e.g. a 3-character name gets 39sp.
        table_name.setTextSize(45 - table_name.getText().length() * 2);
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

        if (waiterDetail.getPay_method_info() != null && waiterDetail.getPay_method_info().size() > 0) {
            pay_method_info = waiterDetail.getPay_method_info();
            pay_method_info_click.clear();
            pay_method_info_click.addAll(pay_method_info);
        }

        if (!TextUtils.isEmpty(waiterDetail.getNeglect_price()) && !waiterDetail.getNeglect_price().equals("0.00")) {
            mRemoveChange = Double.parseDouble(waiterDetail.getNeglect_price());
            moling_click = true;
        }
        if (!TextUtils.isEmpty(waiterDetail.getAmount_payable())) amount_payable = waiterDetail.getAmount_payable();
        setBottomBg();
    }

    /**
     * 写备注dialog
     */
    private void initdialog() {
        // Builds the float dialog. The cancel paths set mDiscountDialog to null, and
        // showDiscuntDialog calls this again when it finds null.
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
        // The activity itself watches unmEt: onTextChanged trims input and afterTextChanged
        // toggles the sign buttons.
        unmEt.addTextChangedListener(MultiplePayAccountActivity.this);

        // Sign buttons stay disabled until an amount is typed or showDiscuntDialog restores a
        // saved one.
        addTx.setEnabled(false);
        subTx.setEnabled(false);

        // Cancelling discards the float choice: fields and waiterDetail reset, tag chips rebuilt
        // unselected, and the dialog dropped so the next opening rebuilds it.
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
            }
        });
    }

    /**
     * 调起刷卡的程序
     */
    private void startBankCardPay() {
        // Converts the stored transData to JSON and hands it to AppHelper.callTrans;
        // onActivityResult reads request code 1000 results with AppHelper.filterTransResult.
        JSONObject obj = null;
        try {
            //获取transData中的内容。
            obj = new JSONObject(new Gson().toJson(mMSanxiaMobel.transData));
            AppHelper.callTrans(this, mMSanxiaMobel.appName, mMSanxiaMobel.transId, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

  /**
   * Each case matches the code set with addRequestCode just before the request was made.
   */
  @Override public void onResponse(Object data, int requestCode) {
    switch (requestCode) {
      case 111:
        dismissMyProgressDialog();
        if (data instanceof PayInfo) {
          account_scrollView.setVisibility(View.VISIBLE);
          bottonLayout.setVisibility(View.VISIBLE);
          mPayInfo = (PayInfo) data;
          pay_method_list_origin.clear();
          // Terminal methods are kept only on matching hardware: "6028" when
          // DeviceUtils.isSanXiaPos(), and "5028", "1028" and "2028" when
          // DeviceUtils.isTongLianaPos().
          for (PayInfo.PayMethodListBean mPayMethodListBean : mPayInfo.pay_method_list) {
            if (mPayMethodListBean.pay_method_id.equals("6028") || mPayMethodListBean.pay_method_id.equals("5028")
                || mPayMethodListBean.pay_method_id.equals("1028") || mPayMethodListBean.pay_method_id.equals("2028")) {
              if (mPayMethodListBean.pay_method_id.equals("6028")) {
                if (DeviceUtils.isSanXiaPos()) {
                  pay_method_list_origin.add(mPayMethodListBean);
                }
              } else {
                if (DeviceUtils.isTongLianaPos()) {
                  pay_method_list_origin.add(mPayMethodListBean);
                }
              }
            } else {
              pay_method_list_origin.add(mPayMethodListBean);
            }
          }
          mPayInfo.pay_method_list = pay_method_list_origin;
          initViewData(mPayInfo);
          mConfrimBtn.setClickable(true);
        }
        break;
      case 112:
      case 110:
        dismissMyProgressDialog();
        if (data instanceof Boolean) {
          if ((boolean) data) {
            dismissMyProgressDialog();
            // 112 under permission "30" with isCheckAndClear clears the table (215) first and
            // navigates from that reply instead.
            if (requestCode == 112) {
              if (FuntionUtils.isJurisdiction("30")) {
                ToastUtils.showLongTost(this, waiterDetail.getTable_name() + "结账成功");
                if (mDbConfig.isCheckAndClear()) {
                  if (orderBiz == null) {
                    orderBiz = new OrderBiz(this);
                    orderBiz.setHttpListener(this);
                  }
                  orderBiz.addRequestCode(215);
                  orderBiz.clearShopTable(waiterDetail.getOrder_id());
                  showMyProgressDialog(false);
                  return;
                }
              } else if (FuntionUtils.isJurisdiction("27")) {
                ToastUtils.showLongTost(this, waiterDetail.getTable_name() + "提交结账成功");
              }
            } else {
              ToastUtils.showLongTost(this, waiterDetail.getTable_name() + "提交预结账成功");
            }
            Intent intent = null;
            if (!TextUtils.isEmpty(back_detail) && back_detail.equals("home_page")) {
              intent = new Intent(this, OrderWaiterDetailActivity.class);
              intent.putExtra("data", order_id);
              intent.putExtra("back_detail", back_detail);
            } else {
              // Broadcast 36867 is sent only for 112 when not returning to the home page detail.
              if (requestCode == 112) {
                sendBroadcast(36867); //通知其他地方餐桌数据刷新操作
              }
              intent = new Intent(this, TablesActivity.class);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
          }
        }
        break;
      // Local food counts and remarks are cleared for the table before the reply is checked.
      case 215:
        //清理保存的已下单的菜品数量
        FoodSelectCommon.getInstance(MultiplePayAccountActivity.this).clearBuyNum(waiterDetail.getTable_id());
        FoodSelectCommon.getInstance(MultiplePayAccountActivity.this).clearSelMap();
        //清理保存的已编辑菜品的备注信息
        FoodRemarkCommon.remove(waiterDetail.getTable_id());
        dismissMyProgressDialog();
        if (data instanceof Boolean && (Boolean) data) {
          Intent intent = null;
          if (!TextUtils.isEmpty(back_detail) && back_detail.equals("home_page")) {
            intent = new Intent(this, OrderWaiterDetailActivity.class);
            intent.putExtra("data", order_id);
            intent.putExtra("back_detail", back_detail);
          } else {
            intent = new Intent(this, TablesActivity.class);
          }
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(intent);
          finish();
        }
        break;

      case 210:
        dismissMyProgressDialog();
        if (data instanceof Boolean) {
          if ((boolean) data) {
            printBtn.setText("打印预结单");
            ToastUtils.showLongTost(this, "打印成功");
          }
        }
        break;

      case 113:
        if (data instanceof OrderWaiterDetail) {
          // With the order loaded, pay info is requested next, the same step initialize takes when
          // the order is passed in.
          waiterDetail = (OrderWaiterDetail) data;
          initDataView();
          if (orderBiz != null) {
            orderBiz.addRequestCode(111);
            orderBiz.getShopVipInfo(order_id);
          }

        }
        break;
      case 114:
        if (data instanceof Boolean) {
          // The pre-settlement was saved with check "2", so the order is now printed (210).
          if ((boolean) data) {
            if (orderBiz != null) {
              orderBiz.addRequestCode(210);
              orderBiz.printOrderAgain(order_id);
              break;
            }
          }
        }
        break;
      case 2019: {
        if (data instanceof UserResponse) {
          UserResponse userResponse = (UserResponse) data;

          // Login reply: user data is saved to DbConfig and MainApplication.user before the ali
          // code URL is loaded into the image.
          mDbConfig.setUserMobile(userResponse.getMobile());
          mDbConfig.setToken(userResponse.getToken());
          mDbConfig.setUserId(userResponse.getId());
          mDbConfig.setUserName(userResponse.getName());
          mDbConfig.setAliPay(userResponse.alipay_qrcode);
          mDbConfig.setWX(userResponse.wx_qrcode);
          mDbConfig.setShopUrl(userResponse.getShop_url());

          mDbConfig.setShopId(userResponse.getShop_id());
          mDbConfig.setPower(userResponse.getPower());
          mDbConfig.setPrint_url(userResponse.getPrint_url());
          mDbConfig.setPay_order(userResponse.getPay_order());
          mDbConfig.setShopName(userResponse.getShop_name());
          mDbConfig.setPowerSort(userResponse.getPower_sort());
          mDbConfig.setIsOpenInvoice(userResponse.getIs_open_invoice());
          mDbConfig.setInvoiceValidity(userResponse.getInvoice_validity());
          mDbConfig.setIsOpenInvoiceShop(userResponse.getIs_open_invoice_shop());
          mDbConfig.setShopInvoiceCode(userResponse.getShop_invoice_code());

          MainApplication.user = userResponse;
          ImageLoader.getInstance().displayImage(mDbConfig.getAliPay(), paymethod_two_dimension_code_iv);
        }
        break;
      }

      case 121: {
        if (data instanceof AccountRemark) {
          remark2 = (AccountRemark) data;
          if (remark2 != null && remark2.getList() != null && remark2.getList().length > 0) {
            initChildViews(remark2.getList());
          }
        }
        break;
      }

      case 401: {
        dismissMyProgressDialog();
        // The send button comes back only when no countdown is running.
        if (timer == null) {
          verification_code_btn.setEnabled(true);
        }
        if (data instanceof MemberModel) {
          mMemberModel = (MemberModel) data;
          // State "0" blocks sending a code; state "1" compares the typed amount with the balance
          // to pick the hint text.
          if (mMemberModel.getState().equals("0")) {
            verification_code_btn.setEnabled(false);
            cart_hint_message = "(余额￥" + MoneyUtil.convertTwoDecimal(mMemberModel.getMoney()) + ") 会员卡已冻结请在后台解冻后再操作";
          } else if (mMemberModel.getState().equals("1")) {
            card_verification_code_et.setEnabled(true);
            String payment_money = paymethiod_money_tv.getText().toString().trim();
            if (!TextUtils.isEmpty(payment_money)) {
              BigDecimal amount = new BigDecimal(Double.parseDouble(payment_money));
              BigDecimal cardAmount = new BigDecimal(Double.parseDouble(mMemberModel.getMoney()));
              if (1 == amount.compareTo(cardAmount)) {
                cart_hint_message = "(余额￥" + MoneyUtil.convertTwoDecimal(mMemberModel.getMoney()) + ") 请充值或选择其他支付继续支付";
              } else {
                cart_hint_message = "(余额￥" + MoneyUtil.convertTwoDecimal(mMemberModel.getMoney()) + ")";
              }
            } else {
              cart_hint_message = "(余额￥" + MoneyUtil.convertTwoDecimal(mMemberModel.getMoney()) + ")";
            }
          }
          if (mMemberModel.getState().equals("1")) {
            card_hint_tv.setText(cart_hint_message + " 请填写验证码");
          } else {
            card_hint_tv.setText(cart_hint_message);
          }
        }
        break;
      }

      case 403: {
        dismissMyProgressDialog();
        if (data instanceof String) {
          verificationCode = (String) data;
          String code = card_verification_code_et.getText().toString().trim();
          // If six digits were typed before the code arrived, a match marks it correct; otherwise
          // resetting the same text reruns the code watcher against the new verificationCode.
          if (!TextUtils.isEmpty(code) && code.length() == 6) {
            if (code.equals(verificationCode)) {
              isCorrect = true;
              card_hint_tv.setText(cart_hint_message + " 验证成功");
            } else {
              card_verification_code_et.setText(code);
              card_verification_code_et.setSelection(code.length());
            }
          }
        }
        break;
      }

      case 201901: {
        if (data instanceof UserResponse) {
          UserResponse userResponse = (UserResponse) data;

          mDbConfig.setUserMobile(userResponse.getMobile());
          mDbConfig.setToken(userResponse.getToken());
          mDbConfig.setUserId(userResponse.getId());
          mDbConfig.setUserName(userResponse.getName());
          mDbConfig.setAliPay(userResponse.alipay_qrcode);
          mDbConfig.setWX(userResponse.wx_qrcode);
          mDbConfig.setShopUrl(userResponse.getShop_url());
          mDbConfig.setShopId(userResponse.getShop_id());
          mDbConfig.setPower(userResponse.getPower());
          mDbConfig.setPrint_url(userResponse.getPrint_url());
          mDbConfig.setPay_order(userResponse.getPay_order());
          mDbConfig.setShopName(userResponse.getShop_name());
          mDbConfig.setPowerSort(userResponse.getPower_sort());
          mDbConfig.setIsOpenInvoice(userResponse.getIs_open_invoice());
          mDbConfig.setInvoiceValidity(userResponse.getInvoice_validity());
          mDbConfig.setIsOpenInvoiceShop(userResponse.getIs_open_invoice_shop());
          mDbConfig.setShopInvoiceCode(userResponse.getShop_invoice_code());
          // Same bookkeeping as 2019, but the wx code URL is displayed.
          String wx_qrcode = mDbConfig.getWX();
          ImageLoader.getInstance().displayImage(mDbConfig.getWX(), paymethod_two_dimension_code_iv);
        }
        break;
      }

      case 323: {
        TwoDimensionCode twoDimensionCode = (TwoDimensionCode) data;
        ImageLoader.getInstance().displayImage(twoDimensionCode.qrcode, paymethod_two_dimension_code_iv);
        break;
      }

      case 201: { //一码付
        // Codes arriving after the progress bar was hidden, e.g. after dismissing or a failure,
        // are ignored.
        if (pay_progress.getVisibility() == View.VISIBLE) {
          if (data instanceof PayByCode)
          //创建二维码
          {
            PayByCode mPayByCode = (PayByCode) data;
            // "0000" means a code was issued and it is drawn as a 260 by 260 bitmap; otherwise
            // errmsg is shown.
            if (mPayByCode.getTrxstatus().equals("0000")) {
              paymethod_two_dimension_code_iv.setVisibility(View.VISIBLE);
              Bitmap bMap = BarcodeCreater.creatBarcode(this, mPayByCode.getPayinfo(), 260, 260, false, 2);
              paymethod_two_dimension_code_iv.setImageBitmap(bMap);
            } else {
              paymethod_two_dimension_code_iv.setVisibility(View.INVISIBLE);
              ToastUtils.showLongTost(this, mPayByCode.getErrmsg());
            }
          }
          pay_progress.setVisibility(View.GONE);
        }
        break;
      }

      case 8608:
        if (data instanceof PosDeviceModel) {
          mPosDeviceModel = (PosDeviceModel) data;
          // Resumes a posPay call that was waiting for device data.
          if (is_generate_order) {
            is_generate_order = false;
            posPay();
          }
        } else {
          ToastUtils.showLongTost(MultiplePayAccountActivity.this, "获取设备信息失败");
        }
        break;
      case 9527:
        //打印机关联状态
        if (data instanceof Boolean) {
          // The print button is enabled and styled only when a printer is linked; otherwise it is
          // disabled and relabelled.
          if ((boolean) data) {
            printBtn.setEnabled(true);
            if (MainApplication.getInstance().isMobile) {
              printBtn.setTextColor(getResources().getColor(R.color.color_2b1002));
              printBtn.setBackground(getResources().getDrawable(R.drawable.bg_blue_coners_order_details_white));
            } else {
              printBtn.setTextColor(getResources().getColor(R.color.modify_pwd_et_color));
              printBtn.setBackground(getResources().getDrawable(R.drawable.bg_ddd_coners));
            }
          } else {
            printBtn.setEnabled(false);
            printBtn.setText("未关联打印机");
            if (MainApplication.getInstance().isMobile) {
              printBtn.setTextColor(getResources().getColor(R.color.darkblcak));
              printBtn.setBackground(getResources().getDrawable(R.drawable.left_circle_bg));
            } else {
              printBtn.setTextColor(getResources().getColor(R.color.modify_pwd_et_color));
              printBtn.setBackground(getResources().getDrawable(R.drawable.bg_ddd_coners));
            }
          }
        }
        break;
      case 201905:
        dismissMyProgressDialog();
        if (data instanceof SanxiaModel) {
          mMSanxiaMobel = (SanxiaModel) data;
          if (mMSanxiaMobel == null) {
            ToastUtils.showShorTost(this, "null失败");
          }
          startBankCardPay();
        }
        break;
      case SUBMIT_SANXIA_PAY_RESULT_FLAG:
        dismissMyProgressDialog();
        // true opens the order detail and finishes; false re-enables the pay grid.
        if (data instanceof Boolean) {
          if ((boolean) data) {
            pay_type_gv.setEnabled(true);
            dismissMyProgressDialog();
            Bundle bundle = new Bundle();
            bundle.putString("data", order_id);
            Intent orderWaiterDetailIntent = new Intent(MultiplePayAccountActivity.this, OrderWaiterDetailActivity.class);
            orderWaiterDetailIntent.putExtras(bundle);
            startActivity(orderWaiterDetailIntent);
            finish();
          } else {
            dismissMyProgressDialog();
            pay_type_gv.setEnabled(true);
            JSONObject obj;
            try {
              obj = new JSONObject(String.valueOf(data));
              String msg = (String) obj.get("Msg");
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
        }
        break;
      case 100100002:
        dismissMyProgressDialog();

        // Launches the terminal app with BUSINESS_ID set to this request code as text and ORDER_NO
        // from OutTradeNo; the result returns under SEND_USDK_REQUEST.
        if (data instanceof UsdkPaOrder) {
          UsdkPaOrder mUsdkPaOrder = (UsdkPaOrder) data;

          Intent intent = new Intent();
          intent.setComponent(new ComponentName("com.allinpay.usdk", "com.allinpay.usdk.MainActivity"));
          Bundle bundle = new Bundle();
          RequestData requestData = new RequestData();
          requestData.putValue("BUSINESS_ID", requestCode + "");//APP的业务ID
          requestData.putValue("ORDER_NO", mUsdkPaOrder.Data.OutTradeNo);//APP的业务订单号

          Log.e("LD", mUsdkPaOrder.Data.OutTradeNo);
          bundle.putSerializable("REQUEST", requestData);
          intent.putExtras(bundle);

          startActivityForResult(intent, SEND_USDK_REQUEST);
        } else {

          // Other data is JSON whose "Msg" is shown, and the pay grid is re-enabled.
          try {
            pay_type_gv.setEnabled(true);
            JSONObject obj = new JSONObject((String) data);
            String msg = (String) obj.get("Msg");
            ToastUtils.showLongTost(this, msg);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * Stops timers, dismisses both dialogs and detaches biz listeners so late replies do not call
   * into a finished screen.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    if (mCountDownTimer != null) {
      mCountDownTimer.cancel();
      mCountDownTimer = null;
    }
    if (mDbConfig != null) {
      mDbConfig = null;
    }

    if(mDiscountDialog!=null && mDiscountDialog.isShowing()){
      mDiscountDialog.dismiss();
    }
    mDiscountDialog=null;

    if(mPayMoneyDialog!=null && mPayMoneyDialog.isShowing()){
      mPayMoneyDialog.dismiss();
    }
    mPayMoneyDialog=null;

    if (pay_method_list_origin != null) {
      pay_method_list_origin.clear();
      pay_method_list_origin = null;
    }
    if (orderBiz != null) {
      orderBiz.setHttpListener(null);
      orderBiz = null;
    }

    if (mUserBiz != null) {
      mUserBiz.setHttpListener(null);
      mUserBiz = null;
    }

    if (mMemberBiz != null) {
      mMemberBiz.setHttpListener(null);
      mMemberBiz = null;
    }

    if (mPayGroup != null) {
      mPayGroup.clear();
    }
    mPayGroup = null;

  }

  /**
   * Failures reach this with the request code of the failed call, so each flow can restore the
   * controls it disabled.
   */
  @Override
  public void onFailure(String msg, int state, int requestCode) {
    // A failed result submission is offered again with the stored mResult; nothing else changes
    // until OK is tapped.
    if (requestCode == SUBMIT_SANXIA_PAY_RESULT_FLAG) {
      dismissMyProgressDialog();
      new AlertDialog.Builder(this)
          .setMessage(msg)
          .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              if (orderBiz != null) {
                showMyProgressDialog();
                orderBiz.addRequestCode(SUBMIT_SANXIA_PAY_RESULT_FLAG);
                orderBiz.submitSanXiaResult(mResult);
              }
            }
          }).create().show();
      return;
    }
    dismissMyProgressDialog();
    // For the member lookup (401), non-members get a hint and the code field is disabled, without
    // a toast.
    if (requestCode == 401) {
      if (msg.contains("非店铺会员")) {
        card_hint_tv.setText("非店铺会员 请创建此会员或选择其他支付方式");
        card_verification_code_et.setEnabled(false);
        return;
      }
    }

    // Any other failure closes the amount dialog and re-enables the controls that submit and
    // terminal flows disabled.
    if (mPayMoneyDialog != null && mPayMoneyDialog.isShowing()) {
      mPayMoneyDialog.dismiss();
    }

    mConfrimBtn.setClickable(true);
    pay_type_gv.setEnabled(true);
    mBtnClearChoose.setClickable(true);
    if (pay_progress != null) {
      pay_progress.setVisibility(View.GONE);
    }
    ToastUtils.showLongTost(this, msg);
    // 4001 and 4002 open the order list or the tables; 4003 clears choices and reloads the order
    // (113), whose reply requests pay info again.
    if (state == 4001 || state == 4002) {
      Intent intent = null;
      if (!TextUtils.isEmpty(back_detail) && back_detail.equals("home_page")) {
        intent = new Intent(this, OrdersActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("data", 23);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      } else {
        intent = new Intent(this, TablesActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      }
      startActivity(intent);
    } else if (state == 4003) {
      //数据过时重新加载餐桌信息
      showMyProgressDialog(false);
      onTopClearBtn(false);
      orderBiz.addRequestCode(113);
      orderBiz.getWaiterDetail(order_id);
    } else if (state == 500 || state == 4001 ||
        state == 4002 ||
        state == 4003) {

    } else {
      // Earlier branches cover 4001 to 4003 and state 500 is left alone; for other states the
      // failure page appears only when the order or pay info never loaded.
      if (waiterDetail == null || mPayInfo == null) {
        net_fail_page.setVisibility(View.VISIBLE);
      }
    }
  }

    /**
     * Applies fresh pay info. Saved choices are dropped when the server reports changed
     * activities, a missing float or round-off option, or a saved pay method no longer offered;
     * then base amounts, float options, activity chips and pay methods are set and the total
     * recalculated.
     */
    private void initViewData(PayInfo info) {
        //判断那个优惠是否发生了变化
        if (info.activity_change != null && info.activity_change.equals("1")) {
            ToastUtils.showLongTost(MultiplePayAccountActivity.this, info.change_info);
            clearSeclectData();
        }

        //判断抹零和浮动金额是否被关闭
        if (!(TextUtils.equals(float_payable, "0")) || !(TextUtils.equals(String.valueOf(mRemoveChange), "0.0"))) {
            // Reached only when a float other than "0" or a round-off other than 0.0 was saved;
            // String.valueOf(0.0) is "0.0".
            if (mPayInfo.float_discount_list != null && mPayInfo.float_discount_list.size() > 0) {
                // With one float option, a saved round-off needs it to be type "2" and a saved
                // float needs type "1"; with two or more options nothing is checked here.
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
            List<String> oldInfoStr = new ArrayList<>();
            List<String> newInfoStr = new ArrayList<>();
            for (PayMethodInfo mPayMethodInfo : pay_method_info) {
                oldInfoStr.add(mPayMethodInfo.getPm_id());
            }
            if (!Utils.isCollectionEmpty(mPayInfo.pay_method_list)) {
                for (PayInfo.PayMethodListBean mPayMethodListBean : mPayInfo.pay_method_list) {
                    newInfoStr.add(mPayMethodListBean.pay_method_id);
                }
                // Every saved pay method id must still be offered, or all saved choices are
                // cleared.
                if (!newInfoStr.containsAll(oldInfoStr)) {
                    Utils.showToast(MultiplePayAccountActivity.this, "支付方式有误,请重新编辑支付信息", Toast.LENGTH_SHORT);
                    clearSeclectData();
                }
            }
        }
        //菜品总价
        food_price = info.food_price;
        // mNotEnjoy is the order amount minus the food price, e.g. order 120 with food 100 gives
        // 20; the due amount starts at the order amount until caculateAmount runs.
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
                // The type "1" option supplies the discount_info bounds and triggers loading
                // remark tags (121).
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
            // A saved non-zero float checks the float option.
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
            // All chips start selectable; initChildView then applies time and price rules through
            // choiceByTime.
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
            // Every method is reset before saved choices are restored.
            for (PayInfo.PayMethodListBean mPayMethodListBean : pay_method_list) {
                mPayMethodListBean.pay_method_click = "2";
                mPayMethodListBean.pay_method_remark = "";
                mPayMethodListBean.payWayAmount = "0.00";
                mPayMethodListBean.sms_message = "";
                mPayMethodListBean.phone = "";
            }
            // Without saved pay methods the usual refresh applies; otherwise saved ones are
            // restored below.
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
                    // A saved method becomes chosen with its saved amount, remark, phone and code;
                    // the code also becomes verificationCode so confirming needs no new code.
                    if (map.containsKey(pay_method_list.get(j).pay_method_id)) { //示已选
                        pay_method_list.get(j).pay_method_click = "1";
                        for (PayMethodInfo mPayMethodInfo : pay_method_info) {
                            if (mPayMethodInfo.getPm_id().equals(pay_method_list.get(j).pay_method_id)) {
                                pay_method_list.get(j).pay_method_remark = mPayMethodInfo.getPay_method_remark();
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
                        // Other methods are selectable unless selected activities restrict them,
                        // and all are disabled when the saved payable is "0.00".
                        if (pay_method_id == null || pay_method_id.size() == 0) {
                            pay_method_list.get(j).pay_method_click = "2";
                        } else {
                            if (pay_method_id.contains(pay_method_list.get(j).pay_method_id)) {
                                pay_method_list.get(j).pay_method_click = "2";
                            } else {
                                pay_method_list.get(j).pay_method_click = "3";
                            }
                        }
                        if (!TextUtils.isEmpty(amount_payable) && amount_payable.equals("0.00")) {
                            pay_method_list.get(j).pay_method_click = "3";
                        }
                    }
                }
                payAdapter.update(pay_method_list);
            }
            // Rebuilt here so the dialog controls belong to this activity state.
            initPayMoneyDialog();
        }

        isShowRemove = isShowRemoveChange(info.float_discount_list);
        caculateAmount();
    }

    /**
     * 清空所有选取数据
     */
    private void clearSeclectData() {
        // Resets only these fields; views, waiterDetail and activity selection are left to the
        // callers.
        float_payable = "0";
        float_payable_remark = "";
        remark = "";
        remark_user = "";
        activity_ids = null;
        pay_method_info = null;
        mRemoveChange = 0.00;
    }

    /**
     * The list is kept, but onClick uses only the tapped chip's tag.
     */
    class MyClickListener implements View.OnClickListener {
        List<PayInfo.ActivityListBean> activity_list;

        public MyClickListener(List<PayInfo.ActivityListBean> activity_list) {
            this.activity_list = activity_list;
        }

        @Override
        public void onClick(View v) {
            // The tag is the shop_activity_id set in initChildView.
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
        // Reads mPayInfo.float_discount_list rather than the argument. Type "1" entries give the
        // matching float_discount_list entry isClick 3 and are skipped; the first type "2" entry
        // decides: 3 if the total lies in one of its bands [min, max), else 1; any other type
        // gives 2. E.g. min 10, max 100 and total 55 give 3.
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
                    // The total is the food amount after activities, plus mNotEnjoy and the float
                    // amount.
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

    private void initChildView(List<PayInfo.ActivityListBean> activity_list) {
        // Chips are rebuilt from scratch so tvList stays index-aligned with activity_list.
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
            // The tag carries the activity id that selectSoportPayWay receives.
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
        // Time and price rules are applied first; saved ids then override the chosen ones.
        choiceByTime(activity_list);
        if(activity_ids != null && activity_ids.size() > 0){//示选
            mListGroup.clear();
            clickViewState.clear();
            clickListBean.clear();
            clickViewState.addAll(activity_ids);
            // caculateAmount runs before each getClickView so its price checks see the amount
            // after the selected activities; each call narrows mListGroup to groups holding every
            // id so far.
            for (int i = 0; i < clickViewState.size(); i++) {
                caculateAmount();
                clickView = getClickView(clickViewState.get(i));
            }
            for (int j = 0; j < activity_list.size(); j++) {
                if (activity_ids.contains(activity_list.get(j).shop_activity_id)) { // 已选中
                    activity_list.get(j).clickState = "1";
                    clickListBean.add(activity_list.get(j));
                } else {
                    // With no shared group, every unselected activity is disabled.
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
        // Narrows category groups to those of size above 1 that contain categoryName, starting
        // from mPayInfo.category_list when mListGroup is empty, else from mListGroup. Returns the
        // union of ids in the remaining groups, minus unselected activities failing their price
        // rule and those in choiceByTimeList, or null when no group remains. E.g. groups [A,B],
        // [A,C], [B,D]: A gives {A,B,C}; then B leaves [A,B] and gives {A,B}.
        List<List<String>> list = new ArrayList<>();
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
                    // Full-reduction "1" fails when mPayAmount is below full_price; special-price
                    // "2" fails outside [low_price, hight_price].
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
                for (int a = 0; a < choiceByTimeList.size(); a++) {
                    if (choiceByTimeList.get(a).shop_activity_id.equals(shop_activity)) {
                        vListString.remove(shop_activity);
                    }
                }
            }
            return vListString;
        }
        return null;
    }

    /***
     * 更新优惠活动
     * @param activity_list
     * @param tvList
     */
    private void refreshChileView(List<PayInfo.ActivityListBean> activity_list, List<TextView> tvList) {
        // Styles each chip by its state, index-aligned with tvList; chips in state "3" are
        // disabled.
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
        // If every chip is disabled the notice replaces the selection text.
        if (notClick == activity_list.size()) {
            flowlayout_event.setText("未有符合的优惠活动");
        } else {
            // Otherwise the selected names are listed in tap order, e.g. "X,Y", with the trailing
            // comma dropped.
            if (!Utils.isCollectionEmpty(clickViewState)) {
                StringBuffer sb = new StringBuffer();
                for (String clickState : clickViewState) {
                    for (PayInfo.ActivityListBean mActivityListBean : activity_list) {
                        if (clickState.equals(mActivityListBean.shop_activity_id)) {
                            sb.append(mActivityListBean.activity_name + ",");
                        }
                    }
                }
                flowlayout_event.setText(sb.toString().subSequence(0, sb.toString().length() - 1));
            } else {
                flowlayout_event.setText("");
            }
        }
    }

    /**
     * Toggles the tapped activity. Chosen pay methods first revert to selectable with empty
     * amounts, since any activity change alters what is due.
     */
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
            // Removing the last selection makes every activity selectable, reapplies time and
            // price rules, and returns early.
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
                waiterDetail.setActivity_ids(clickViewState);
                return;
            } else {  // 还有分类有选
                mListGroup.clear(); // 清空已选
                // With selections left, groups are rebuilt from the remaining ids in order.
                for (int i = 0; i < clickViewState.size(); i++) {
                    caculateAmount();
                    clickView = getClickView(clickViewState.get(i));
                }
            }
        } else {  // 没有点过，表示要选中这个分类
            // A first selection starts from the full category list.
            if (clickViewState.size() == 0) {
                mListGroup.clear();
            }
            clickViewState.add(tag);
            caculateAmount();
            clickView = getClickView(tag);
        }

        reshwoPayWay(tag);
    }

    /**
     * Recomputes which activities can be combined after the tap and updates chips, pay methods and
     * waiterDetail.
     */
    private void reshwoPayWay(String activity_id) {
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
            // Activities that caculateAmount marked "4" are dropped from the selection and groups
            // are rebuilt without them.
            if (listBean.clickState.equals("4")) {
                clickViewState.remove(listBean.shop_activity_id);
                mListGroup.clear();
                for (int i = 0; i < clickViewState.size(); i++) {
                    caculateAmount();
                    clickView = getClickView(clickViewState.get(i));
                }
            }
        }

        // No combinable ids: the tapped activity toggles and every other one is disabled.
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
            // Combinable ids keep "1" or "4" and otherwise become selectable; the rest are
            // disabled, and any in "4" leave the selection.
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
            // The tapped activity toggles; when deselected it is rechecked against its price rule
            // and disabled if that fails.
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
                            if (!TextUtils.isEmpty(activityRule.full_price) && listBean.activity_type.equals("1") && mPayAmount < Double.parseDouble(activityRule.full_price)) {
                                listBean.clickState = "3";
                            }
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
        // Pay choices reset and the ids are stored on waiterDetail after every change.
        refreshChileView(activity_list, tvList);
        refreshPayView();
        waiterDetail.setActivity_ids(clickViewState);
    }

    /**
     * Clears all pay choices on screen and on waiterDetail, then limits methods to those every
     * selected activity accepts. If exactly one remains, it gets the whole due amount and an entry
     * in pay_method_info_click while staying selectable; if activities are selected but share no
     * method, all methods are disabled. Recalculates at the end.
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
        // Keeps methods without scene ids, plus the first with a "_wx" scene and the first with
        // "_ali"; later duplicates are left out of the list that replaces pay_method_list.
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
     * Intersects the pay method ids accepted by the selected activities, e.g. A [1,2,3] and B
     * [2,3,4] give [2,3]; one activity gives its own list, none gives an empty list.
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
                // Each round replaces the list with the intersection so far, so the order follows
                // the later activity's list.
                pay_method_id = result;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // orderBiz may have been dropped when the amount dialog closed, so it is recreated here.
        if (orderBiz == null) {
            orderBiz = new OrderBiz(this);
            orderBiz.setHttpListener(this);
        }
        switch (v.getId()) {

            case R.id.discount_layout: {
                final ExpandAnimation animation = new ExpandAnimation(flowlayout_arrow, flow_layout, 500);
                flow_layout.startAnimation(animation);
                // The animation's final visibility is kept so it can be handed to the order detail
                // screen.
                mIsVisibleAfter = animation.mIsVisibleAfter;
            }
            break;
            //设置浮动金额--点击事件
            case R.id.rl_account_float://浮动金额
                // Finds the index of the float option; when none exists a toast is shown and
                // nothing changes.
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
                // Toggles the option and its highlight, opens the dialog, then clears pay choices.
                if (!float_discount_list.get(float_floatDL).checkState) {
                    float_discount_list.get(float_floatDL).checkState = true;
                } else {
                    float_discount_list.get(float_floatDL).checkState = false;
                }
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
                // A 2 (no round-off option) was answered with a toast above; 3 toggles the option;
                // 1 does nothing.
                if (isShowRemoveChange(float_discount_list) == 3) {
                    // Index of the last type "2" option.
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
                // Same reset as cancelling the float dialog.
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
                // Clears everything after confirmation, rebuilding the screen from the current pay
                // info.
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
                // Submit needs a chosen method and, compared at two decimals, a filled total of at
                // least the amount due; e.g. 50.00 filled against 60.00 due is refused.
                if (mPayWays.size() == 0) {
                    Utils.showToast(MultiplePayAccountActivity.this, "\u8bf7\u9009\u62e9\u652f\u4ed8\u65b9\u5f0f");
                } else if (Double.parseDouble(CommonUtils.getFormatData(filledPayTotal)) < Double.parseDouble(CommonUtils.getFormatData(mFinishPay))) {
                    Utils.showToast(MultiplePayAccountActivity.this, "\u8f93\u5165\u91d1\u989d\u5c0f\u4e8e\u5e94\u4ed8\u91d1\u989d\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
                } else {
                    mBtnClearChoose.setClickable(false);
                    mConfrimBtn.setClickable(false);
                    showMyProgressDialog(false);
                    String check = "";
                    // Permission "30" with isCheckAndClear sends check "1" (112); "30" without it
                    // sends "1" (112) when method "9" is chosen, else "3" (110); "27" sends "0"
                    // (112).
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
                // Sends the current choices with check "2"; its reply (114) triggers the print
                // (210).
                if (!Utils.isStringEmpty(order_id)) {
                    showMyProgressDialog(false);
                    orderBiz.addRequestCode(114);
                    orderBiz.orderSettlementMultiple(order_id, waiterDetail.getItem_amount(), pay_method_list, mAllBenifit, mFloatAmount, float_payable_remark, mRemoveChange, "", remark, remark_user, "2");
                }
                break;
            //跳转订单详情
            case R.id.toOrderDetail:
                // Passes the UI state and waiterDetail so the detail screen can reopen this one as
                // it was.
                Intent intent = new Intent(MultiplePayAccountActivity.this, OrderWaiterDetailActivity.class);
                Bundle orderBundle = new Bundle();
                orderBundle.putString("data", order_id);
                if (!TextUtils.isEmpty(back_detail) && back_detail.equals("home_page")) {
                    orderBundle.putString("back_detail", back_detail);
                } else if (!TextUtils.isEmpty(isAddDetail) && isAddDetail.equals("isAddDetail")) {
                    orderBundle.putString("back_detail", isAddDetail);
                }
                orderBundle.putBoolean("mIsVisibleAfter", mIsVisibleAfter);
                orderBundle.putBoolean("moling_click", moling_click);
                orderBundle.putBoolean("isSpread", flowLayout_pay.getVisibility() == View.GONE);
                orderBundle.putSerializable("WaiterDetail", waiterDetail);
                intent.putExtras(orderBundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Clears the activity selection, verification state and the float and round-off choices; when
     * b is true the view is first rebuilt from mPayInfo. The 4003 failure path passes false before
     * reloading the order.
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
        // Dropped so the next showDiscuntDialog builds a fresh dialog.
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
        caculateAmount();

        // These waiterDetail writes come after caculateAmount and replace the values refreshAmount
        // just stored.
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

    /**
     * 1 highlights, 2 shows selectable, 3 shows disabled; other values change nothing.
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
        // Recomputes the amount due: applies selected activities in category order, then float and
        // round-off options, subtracts any deposit, clamps at 0, and subtracts chosen pay amounts
        // into surplusPay before refreshAmount updates views and waiterDetail.
        mPayAmount = Double.parseDouble(food_price);
        mOverReduce = 0;
        mOverDicount = 0;
        mRemoveChange = 0;
        mFloatAmount = 0;
        mAllBenifit = getAllBenifit();

        if (mAllBenifit != null && mAllBenifit.size() != 0) {
            for (int i = 0; i < mAllBenifit.size(); i++) {
                PayInfo.ActivityListBean mBenifit = mAllBenifit.get(i);
                Log.e("actorder", mAllBenifit.get(i).shop_activity_id);

                String lowPrice = mBenifit.activity_rule.low_price;
                String highPrice = mBenifit.activity_rule.hight_price;
                String singleFullPrice = mBenifit.activity_rule.full_price;
                String type = mBenifit.activity_type;

                // Missing bounds default to 0 and 2147483647, so an open range matches any amount.
                if (TextUtils.isEmpty(highPrice)) {
                    highPrice = "2147483647";
                }
                if (TextUtils.isEmpty(lowPrice)) {
                    lowPrice = "0";
                }
                switch (Integer.parseInt(type)) {
                    case 1:
                        // A full-reduction whose threshold exceeds the running amount is marked
                        // "4" and skipped.
                        if (Double.parseDouble(singleFullPrice) > mPayAmount) {
                            for (int j = 0; j < activity_list.size(); j++) {
                                if (activity_list.get(j).shop_activity_id
                                        .equals(mAllBenifit.get(i).shop_activity_id)) {
                                    activity_list.get(j).clickState = 4 + "";
                                }
                            }
                            break;
                        }
                        mSingleBenifit = mAllBenifit.get(i);
                        if (mSingleBenifit.activity_type.equals("1")) {
                            String singleFull = mSingleBenifit.activity_rule.full_price;
                            String singleCheap = mSingleBenifit.activity_rule.cheap_price;
                            Log.e("moneymPayAmount", mPayAmount + "**");
                            double full_double = Double.parseDouble(singleFull);
                            double cheap_double = Double.parseDouble(singleCheap);

                            // count_state "0" subtracts cheap_price once; otherwise it repeats per
                            // whole threshold, e.g. 250 with full 100 and cheap 20 subtracts 40,
                            // leaving 210.
                            int jifen = (int) (mPayAmount / full_double);
                            if (mSingleBenifit.count_state.equals("0")) {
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
                        // Special-price activities apply only within [low, high]; outside that
                        // range they are marked "4".
                        if (Double.parseDouble(lowPrice) <= mPayAmount && mPayAmount <= Double.parseDouble(highPrice)) {
                            mSingleBenifit = mAllBenifit.get(i);
                            if (mSingleBenifit.activity_type.equals("1")) {
                                String singleFull = mSingleBenifit.activity_rule.full_price;
                                String singleCheap = mSingleBenifit.activity_rule.cheap_price;
                                Log.e("moneymPayAmount", mPayAmount + "**");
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
                            // discount_price is the percentage kept, e.g. 200 at 80 gives a 40.00
                            // discount and 160 remains; the discount is rounded before it is
                            // subtracted.
                            if (mSingleBenifit.activity_type.equals("2")) {
                                String singleFullDiscount = mSingleBenifit.activity_rule.discount_price;
                                int myFull = Integer.parseInt(singleFullDiscount);
                                mSingleBenifit.amount_payable = CommonUtils.getFormatData(mPayAmount);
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

        // Without float options, the due amount is the food amount after activities plus
        // mNotEnjoy.
        if (float_discount_list == null || float_discount_list.size() < 1) {
            mFinishPay = mPayAmount + mNotEnjoy;
        } else {
            // Options run in list order and each overwrites mFinishPay; the round-off case adds
            // mFloatAmount as set by an earlier checked type "1" entry, otherwise 0.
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
                            isClick_save = float_discount_list.get(i).isClick;
                            mRemoveChange = getRemoveChange();//抹零金额
                            isShowZero = true;
                            // The round-off is rounded to two decimals, e.g. a total of 123.45 in
                            // the j band drops 0.45 and leaves 123.00 due.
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
        // A deposit on the order reduces the due amount, which is then clamped at 0.
        if (!TextUtils.isEmpty(waiterDetail.getDeposit())) {
            mFinishPay = mFinishPay - Double.valueOf(waiterDetail.getDeposit());
        }
        if (mFinishPay < 0) {
            mFinishPay = 0;
        }
        surplusPay = mFinishPay;
        filledPayTotal = 0.0;
        // Only chosen methods with a non-empty amount count toward what is covered.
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
        refreshAmount();
    }

    /**
     * Shows the due amount and the other totals and stores them on waiterDetail, restores saved
     * values when activities changed, and sets the clear button's visibility.
     */
    private void refreshAmount() {

        if (this.mFinishPay < 0) {
            this.mFinishPay = 0.00;
            amountPayableTx.setText(mFinishPay + "");
        } else if (mFinishPay == 0) {
            mFinishPay = 0.00;
            // Zero formats as ".00" and is shown as "0.00".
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

        } else {
            // Under 1 a "0" is prefixed unless rounding gave "1.00".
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

        // The order total is struck through when it differs from the amount due.
        if (!amountPayableTx.getText().toString().trim().equals(itemAmountTx.getText().toString().trim())) {
            itemAmountTx.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            itemAmountTx.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        }

        mPayWays.clear();
        mPayWaysClick.clear();
        //支付方式是一笔金额还是多笔金额
        for (int i = 0; i < pay_method_list.size(); i++) {
            if (pay_method_list.get(i).pay_method_click.equals("1")) {
                mPayWays.add(pay_method_list.get(i));
            }
            if (pay_method_list.get(i).pay_method_click.equals("2")) {
                mPayWaysClick.add(pay_method_list.get(i));
            }
        }
        //只有一种支付方式时,由它支付全部应付金额
        if (mPayWays.size() == 1 && mPayWaysClick.size() == 0) {
            // Stored as Java's double text, e.g. "60.0"; the loop below formats it for display.
            mPayWays.get(0).payWayAmount = mFinishPay + "";
        }
        String string1 = "";
        for (int k = 0; k < mPayWays.size(); k++) {
            // Names and amounts are joined for amount_payable_extra, which stays hidden either
            // way.
            if (Double.parseDouble(mPayWays.get(k).payWayAmount) < 1.0) {
                string1 += mPayWays.get(k).pay_method_name + ":" + ("0" + df.format(Double.parseDouble(mPayWays.get(k).payWayAmount))) + ",";
            } else {
                string1 += mPayWays.get(k).pay_method_name + ":" + df.format(Double.parseDouble(mPayWays.get(k).payWayAmount)) + ",";
            }

            // filledPayTotal accumulates here after caculateAmount reset it.
            filledPayTotal += CommonUtils.getTwoDecimal(mPayWays.get(k).payWayAmount + "");
        }
        if (mPayWays.size() > 0) {
            amount_payable_extra.setText("(" + string1.substring(0, string1.length() - 1) + ")");
            amount_payable_extra.setVisibility(View.GONE);
        } else {
            amount_payable_extra.setVisibility(View.GONE);

        }
        //满减
        if (mOverReduce == 0) {
            // Zero reduction hides the row and stores "0.00" on waiterDetail.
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

        // A zero round-off stays visible as "0.00" only while round-off is checked and
        // isClick_save is not 1; otherwise the row hides and the option is unchecked.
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
        // The float row shows the signed amount, adding "+" when no sign is present, and the
        // remark line only when a remark exists.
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
            if (float_payable.contains("-") || float_payable.contains("+")) {
                float_tx.setText(float_payable);
            } else {
                float_tx.setText("+" + float_payable);
            }
            waiterDetail.setFloat_payable(float_payable);

        }


        // isShowRemoveChange sets each entry's isClick and the round-off option's style; the float
        // option is highlighted or selectable only when a type "1" entry exists.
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
            initOtherView(rl_account_float, text_float, 3);
            for (int j = 0; j < mList.size(); j++) {
                if (mList.get(j).float_discount_type.equals("1")) {
                    mList.get(j).isClick = 3;
                    initOtherView(rl_account_float, text_float, float_click == true ? 1 : 2);
                }
            }

        }

        // When saved activities exist but the pay info offers none, or not all saved ids, the
        // saved amounts from waiterDetail are shown instead of the computed ones.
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
            // With fewer than two float options, saved round-off and float values from
            // waiterDetail override the display.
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
        // The clear button hides only when no discount row shows and no option or pay method is
        // chosen.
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
        // Returns the amount dropped by the first band of the round-off option that contains the
        // total (food after activities plus mNotEnjoy and float): b keeps the remainder below
        // 1000, s below 100, g below 10, j the fraction. For 1234.56: b 234.56, s 34.56, g 4.56, j
        // 0.56. An empty max means no upper limit.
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
                    if (Double.valueOf(min) <= mPayAmount + mNotEnjoy + mFloatAmount && Double.valueOf(max) > mPayAmount + mNotEnjoy + mFloatAmount) {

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
        return 0.0;
    }

    /*
     * 浮动金额专属
     */
    private double getFloatAmount() {
        // Parses the signed text, e.g. "+5.00" gives 5.0, "-5.00" gives -5.0 and "0" gives 0.
        return Double.valueOf(float_payable);
    }

    /*
    *
    * 用户选中的活动
    *
    * */

    private List<PayInfo.ActivityListBean> getAllBenifit() {
        // Collects selected activities; with more than one, orders them as in the last category
        // group containing all of them, or group 0 if none does. E.g. group [C,A,B] with A and C
        // selected gives [C,A]. Returns null with no activities or no selection.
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
     * Activities inside their time window become selectable unless their price rule fails; others
     * are disabled and added to choiceByTimeList. The chips are restyled at the end.
     */
    private void choiceByTime(List<PayInfo.ActivityListBean> mList) {
        for (int i = 0; i < mList.size(); i++) {
            boolean isTime = getTimeSupport(mList.get(i).start_time, mList.get(i).end_time);
            if (isTime) {
                mList.get(i).clickState = "2";
                PayInfo.ActivityListBean.ActivityRuleBean bean = mList.get(i).activity_rule;
                if (bean != null) {
                    if (!TextUtils.isEmpty(bean.full_price)) {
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
     * True only strictly between start and end, both parsed as "yyyy-MM-dd HH:mm:ss"; any parse
     * failure, including a null time, gives false.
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
     * Builds one chip per remark tag; tags in asList start chosen and are appended to strings,
     * which the cancel and clear paths empty before calling this.
     */
    private void initChildViews(String[] strs) {
        mFlowLayout.removeAllViews();

        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);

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
                        // At most five tags: a sixth tap is refused with a toast.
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

	/**
	 * Watches unmEt. Any non-empty edit clears the sign mark, so plus or minus must be chosen
	 * again, and blanks every pay method's amount; empty text disables the sign buttons.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if(s.length()>0){
			addTx.setBackgroundResource(R.drawable.float_bgwhite_border);
			addTx.setTextColor(getResources().getColor(R.color.title_blue));
			subTx.setBackgroundResource(R.drawable.float_bgwhite_border);
			subTx.setTextColor(getResources().getColor(R.color.title_blue));
			tevShow.setVisibility(View.GONE);

			addTx.setEnabled(true);
			subTx.setEnabled(true);

			unmEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
			for(PayInfo.PayMethodListBean payMethodListBean:pay_method_list){
				payMethodListBean.payWayAmount="";
			}
		}else{
			addTx.setBackgroundResource(R.drawable.float_dark_border);
			addTx.setTextColor(getResources().getColor(R.color.destine_shop_pop_tv_color));
			subTx.setBackgroundResource(R.drawable.float_dark_border);
			subTx.setTextColor(getResources().getColor(R.color.destine_shop_pop_tv_color));


			addTx.setEnabled(false);
			subTx.setEnabled(false);
			tevShow.setVisibility(View.GONE);
			tevShow.setText("");
			unmEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		}
	}

	/**
	 * Same trimming as the pay amount watcher, without the 999999.99 check, e.g. "12.345" becomes
	 * "12.34" and "05" becomes "0".
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(s.toString().contains(".")){
			if(s.length()-1-s.toString().indexOf(".")>2){
				s=s.toString().subSequence(0, s.toString().indexOf(".")+3);
				unmEt.setText(s);
				unmEt.setSelection(s.length());
			}
		}
		if(s.toString().trim().substring(0).equals(".")){
			s="0"+s;
			unmEt.setText(s);
			unmEt.setSelection(2);
		}

		if(s.toString().startsWith("0") && s.toString().trim().length()>1){
			if(!s.toString().substring(1, 2).equals(".")){
				unmEt.setText(s.subSequence(0, 1));
				unmEt.setSelection(1);
				return;
			}
		}

		if(s.toString().trim().length()>6&&!s.toString().trim().contains(".")){
			unmEt.setText(s.subSequence(0, 6));
			unmEt.setSelection(6);
		}
	}

	/**
	 * 初始化卡券信息
	 */
	private void initCardView(){
		// Shows the member card fields; the watchers are swapped, not stacked, on each opening.
		card_layout.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(cart_phone)) {
			verification_code_btn.setEnabled(false);
		}
		card_phone_et.removeTextChangedListener(mCardPhoneWatcher);
		card_phone_et.addTextChangedListener(mCardPhoneWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				verification_code_btn.setEnabled(false);
				// Exactly 11 characters that pass Utils.isTel trigger a member lookup (401); any
				// other length clears phone, code, hint and the lookup's listener.
				if (s.length() == 11) {
					if (Utils.isTel(card_phone_et.getText().toString().trim())) {
						cart_phone=card_phone_et.getText().toString().trim();
						if(mMemberPhoneBiz==null) {
							mMemberPhoneBiz=new MemberBiz(MultiplePayAccountActivity.this);
							mMemberPhoneBiz.setHttpListener(MultiplePayAccountActivity.this);
						}
						showMyProgressDialog(false);
						mMemberPhoneBiz.addRequestCode(401);
						mMemberPhoneBiz.checkMemberInfo(cart_phone);
					}else{
						cart_phone="";
						ToastUtils.showLongTost(MultiplePayAccountActivity.this, "请输入正确的手机号码");
					}
				}else{
					cart_phone="";
					card_verification_code_et.setText("");
					card_hint_tv.setText("");
					cart_hint_message="";
					if(mMemberPhoneBiz!=null){
						mMemberPhoneBiz.setHttpListener(null);
						mMemberPhoneBiz=null;
					}
				}
			}
		});

		card_verification_code_et.removeTextChangedListener(mCardCodeWatcher);
		card_verification_code_et
				.addTextChangedListener(mCardCodeWatcher = new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						// At six characters the code is compared with verificationCode; any other
						// length clears isCorrect.
						if (s.length() == 6) {
							if(TextUtils.isEmpty(cart_phone)){
								ToastUtils.showLongTost(MultiplePayAccountActivity.this, "请输入会员卡号");
								return;
							}
							if (!card_verification_code_et.getText().toString()
									.trim().equals(verificationCode)) {
								ToastUtils.showLongTost(MultiplePayAccountActivity.this, "验证码错误");
								card_hint_tv.setText(cart_hint_message+ " 验证码错误 请重新输入");
								isCorrect=false;
							} else {
								card_hint_tv.setText(cart_hint_message+ " 验证成功");
								isCorrect=true;
							}
						} else {
							if(!TextUtils.isEmpty(cart_phone))
							card_hint_tv.setText(cart_hint_message+ " 请填写验证码");
							isCorrect=false;
						}
					}
				});

		verification_code_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap creates a MemberBiz for the code request (403) and starts the 30-second
				// countdown.
				if(!TextUtils.isEmpty(cart_phone)){
					MemberBiz memberBiz=new MemberBiz(MultiplePayAccountActivity.this);
					memberBiz.setHttpListener(MultiplePayAccountActivity.this);
					showMyProgressDialog();
					memberBiz.addRequestCode(403);
					memberBiz.sendMessage(cart_phone);
					initCountDowTimer();
				}
			}
		});
	}

	/**
	 * 发送验证码倒计时
	 */
	private void initCountDowTimer() {
		// Ticks each second for 30 seconds showing whole seconds left, e.g. 29500 ms shows 29; at
		// the end the button returns and timer is nulled so the 401 reply may enable it.
		timer = new CountDownTimer(30000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				verification_code_btn.setEnabled(false);
				verification_code_btn.setText(millisUntilFinished / 1000 + "s重新获取");
			}

			@Override
			public void onFinish() {
				verification_code_btn.setEnabled(true);
				verification_code_btn.setText("获取验证码");
				timer = null;
			}
		}.start();

	}

	/**
	 * 底部按钮状态显示
	 */
	private void setBottomBg() {
		// payment_order "2" or "3" hides the print button. With permission "27", wait_state "0"
		// disables confirm and any other value enables it; the many setWait_state("") calls
		// re-enable it after an edit.
		if(waiterDetail.getPayment_order().equals("2")||waiterDetail.getPayment_order().equals("3")){
			printBtn.setVisibility(View.GONE);
			if(MainApplication.getInstance().isMobile){
				mConfrimBtn.setBackgroundResource(R.drawable.btn_confirm_big);
			}else {
				mConfrimBtn.setBackgroundResource(R.drawable.bg_ddd_coners);
			}
		}

		if(FuntionUtils.isJurisdiction("30")){
			mConfrimBtn.setText("结账");
		}else if(FuntionUtils.isJurisdiction("27")){
			mConfrimBtn.setText("提交结账");
			if(waiterDetail.getWait_state().equals("0")){
				if(waiterDetail.getPayment_order()!=null){
					if(waiterDetail.getPayment_order().equals("2")||waiterDetail.getPayment_order().equals("3")){
						if(MainApplication.getInstance().isMobile){
							mConfrimBtn.setBackgroundResource(R.drawable.bg_gray_coners);
						}else {
							mConfrimBtn.setBackgroundResource(R.drawable.bg_ddd_coners);
						}
					}else {
						if(MainApplication.getInstance().isMobile){
							mConfrimBtn.setBackgroundResource(R.drawable.bg_gray_coners_details);
						}else {
							mConfrimBtn.setBackgroundResource(R.drawable.bg_ddd_coners);
						}
					}
				}
				mConfrimBtn.setEnabled(false);
			}else {
				if(waiterDetail.getPayment_order()!=null) {
					if(waiterDetail.getPayment_order().equals("2")||waiterDetail.getPayment_order().equals("3")){
						if(MainApplication.getInstance().isMobile){
							mConfrimBtn.setBackgroundResource(R.drawable.btn_confirm_small) ;
						}else {
							mConfrimBtn.setBackgroundResource(R.drawable.bg_ddd_coners) ;
						}
					}else {
						if(MainApplication.getInstance().isMobile){
							mConfrimBtn.setBackgroundResource(R.drawable.bg_blue_coners_details);
						}else {
							mConfrimBtn.setBackgroundResource(R.drawable.bg_ddd_coners);
						}
					}
				}
				mConfrimBtn.setEnabled(true);
			}
		}
	}

	/**
	 * 完成返回
	 */
	@Override
	public void actionFinish(View v) {
		// Stops listening and cancels the countdown; returns to the order detail with state when
		// opened from the detail and payment_order is "2" or "3", otherwise finishes normally.
		if (orderBiz != null)
			orderBiz.setHttpListener(null);
		dismissMyProgressDialog();
		if(timer!=null){
			timer.cancel();
			timer=null;
		}

		if ("isAddDetail".equals(isAddDetail) && (waiterDetail.getPayment_order().equals("2")||waiterDetail.getPayment_order().equals("3"))) {
			Intent mIntent = new Intent(MultiplePayAccountActivity.this, OrderWaiterDetailActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("data", order_id);
			if(!TextUtils.isEmpty(back_detail)&& back_detail.equals("home_page")) {
				mBundle.putString("back_detail",back_detail);
			}else if(!TextUtils.isEmpty(isAddDetail)&& isAddDetail.equals("isAddDetail")){
				mBundle.putString("back_detail",isAddDetail);
			}
			mBundle.putBoolean("mIsVisibleAfter", mIsVisibleAfter);
			mBundle.putBoolean("moling_click", moling_click);
			mBundle.putBoolean("isSpread", flowLayout_pay.getVisibility()==View.GONE);
			mBundle.putSerializable("WaiterDetail", waiterDetail);
			mIntent.putExtras(mBundle);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mIntent);
			MultiplePayAccountActivity.this.finish();
		}else {
			super.actionFinish(v);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through actionFinish; all other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			actionFinish(textView1_remark);
			return true;
		}
		return false;
	}

	@Override
	protected void onReceiveBroadcast(int msgtype, Bundle extras) {
		// Broadcast 707 with type 3 ends the terminal wait and re-enables the grid; state 4 for
		// this order opens the detail unless the scan flow is active.
		if (msgtype == 707) {
			int action = extras.getInt("type");
			String orderId = extras.getString("order_id");
			if (action == 3) {
				if(mCountDownTimer!=null){
					mCountDownTimer.cancel();
					// onFinish is called by hand so the progress dialog closes.
					mCountDownTimer.onFinish();
				}
				pay_type_gv.setEnabled(true);

				dismissMyProgressDialog();
				int state = extras.getInt("state");
				if (state == 4) {
					if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(order_id) && TextUtils.equals(orderId, order_id)) {
						if(!scan_pay){
							Bundle mBundle=new Bundle();
							mBundle.putString("data",order_id);
							Intent mIntent = new Intent(MultiplePayAccountActivity.this,OrderWaiterDetailActivity.class);
							mIntent.putExtras(mBundle);
							startActivity(mIntent);
							finish();
						}
					}
				}
			}
		}
	}

	/**
	 * Asks the terminal app for device data only when it is installed; the reply arrives under
	 * FLAG_DEVICE_INFO.
	 */
	public void getDeviceInfo(){
		if(ActivityUtils.appIsExit(this,"com.allinpay.usdk")) {
			Intent launchIntent = new Intent();
			launchIntent.setComponent(new ComponentName("com.allinpay.usdk", "com.allinpay.usdk.MainActivity"));
			// 组装请求数据
			Bundle bundle = new Bundle();
			RequestData requestData = new RequestData();
			requestData.putValue("BUSINESS_ID", "900300005");
			bundle.putSerializable("REQUEST", requestData);

			launchIntent.putExtras(bundle);

			startActivityForResult(launchIntent, FLAG_DEVICE_INFO);
		}
	}

	/**
	 * POS下单支付
	 */
	private void posPay() {
		// Builds signed order parameters as SanXiaPos does, with device fields from mMDeviceInfo.
		// Without device data it requests it, sets is_generate_order and returns; the reply calls
		// posPay again, rebuilding these parameters.
		if (orderBiz == null) {
			orderBiz = new OrderBiz(this);
			orderBiz.setHttpListener(this);
		}
		TreeMap<String, String> paramsMap = new TreeMap<String, String>();
		if(mFloatAmount==0) {
            paramsMap.put("float_payable","");
        }else{
            paramsMap.put("float_payable",""+mFloatAmount);
        }

        if(mRemoveChange==0) {
            paramsMap.put("neglect_payable", "");
        }else{
            paramsMap.put("neglect_payable", "" + mRemoveChange);
        }
		JSONArray order_activity =null;
		JSONArray copy =new JSONArray();
		if(mAllBenifit!=null&&mAllBenifit.size()>0){
			int order_activity_size = mAllBenifit.size();
			order_activity=copy;
			if(order_activity_size==0){
				order_activity=null;
			}
			for(int i=0;i<order_activity_size;i++){
				PayInfo.ActivityListBean benifit = mAllBenifit.get(i);
				JSONObject object=new JSONObject();
				try {
					object.put("shop_activity_id",benifit.shop_activity_id);
					object.put("amount_payable",benifit.amount_payable);
					object.put("item_amount",benifit.item_amount);
					copy.put(object);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		paramsMap.put("order_activity", String.valueOf(order_activity));
        JSONArray pay_method=new JSONArray();
        JSONObject object1=new JSONObject();
        try {
            object1.put("pay_method_remark",mPayMethodListBeanPos.pay_method_remark);
            object1.put("pay_method_id",mPayMethodListBeanPos.pay_method_id);
            object1.put("item_amount",amountPayableTx.getText().toString().trim());
            pay_method.put(object1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

		// Same status rules as SanXiaPos.
		int status = 1;
		if (FuntionUtils.isJurisdiction("30")) {// 结账
			if (!mDbConfig.isCheckAndClear()) {
				status = 3;
			}
		}else if(FuntionUtils.isJurisdiction("27")){
			status = 0;
		}

		paramsMap.put("status", "" + status);
		paramsMap.put("user_remark", remark_user);
		paramsMap.put("neglect_payable_remark", remark);
        paramsMap.put("float_payable_remark", float_payable_remark);
		paramsMap.put("pay_method",String.valueOf(pay_method));
		paramsMap.put("OrderId", order_id);
		// Amount in cents, e.g. 12.34 gives 1234.
		long fillInAmountPos =Math.round(mFinishPay*100);
		paramsMap.put("FillInAmount", ""+fillInAmountPos);
        paramsMap.put("WaiterId", MainApplication.user.getId());
		if(mMDeviceInfo==null){
				getDeviceInfo();
			is_generate_order=true;
		}else{
			Map<String, String> map = mMDeviceInfo.getMap();
			Iterator<String> iterator = map.keySet().iterator();
			while(iterator.hasNext()){
				String key = iterator.next();
				String value = mMDeviceInfo.getValue(key);
				// SIGN is left out, and SN is sent both as Barcode and under its own key.
				if(key.equals("SIGN")){
					continue;
				}else if(key.equals("SN")){

					paramsMap.put("Barcode",value);
				}
				paramsMap.put(key,value);
			}
			paramsMap.put("Key", Constants.GENERATE_ORDER_SIGN);
			paramsMap.put("Sign",WXSingUtils.createPlaintex(paramsMap));
			paramsMap.remove("Key");
			showMyProgressDialog();
			pay_type_gv.setEnabled(false);

			orderBiz.addRequestCode(100100002);
			// "5028" and "1028" use createOrder, "2028" createOrderShouYinBao; both reply under
			// 100100002.
			if(pos_method_id.equals("5028")||pos_method_id.equals("1028")){
				orderBiz.createOrder(paramsMap);
			}else if(pos_method_id.equals("2028")){
				orderBiz.createOrderShouYinBao(paramsMap);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without an Intent is ignored, except that a card request re-enables the
		// payment methods.
		if (data == null) {
			if (requestCode == 1000 || requestCode == SEND_USDK_REQUEST) {
				pay_type_gv.setEnabled(true);
			}
			return;
		}
		switch (requestCode) {
		// The filtered result must carry the expected appName, transId and resultCode "0", and
		// resCode "00", before the result is submitted.
		case 1000:
			if (RESULT_OK == resultCode&&data != null) {


				StringBuilder sb = new StringBuilder();

				Map mapResult = AppHelper.filterTransResult(data);
				if(((String) mapResult.get("appName")).equals("银行卡收款")
						&&((String) mapResult.get("transId")).equals("消费")
						&&((String) mapResult.get("resultCode")).equals("0")){
					String transData = (String) mapResult.get("transData");
					try {
						JSONObject jsonObject = new JSONObject(transData);
						if(jsonObject.getString("resCode").equals("00")){

							// Broadcast receiving is stopped before submitting; the submission
							// reply comes back under SUBMIT_SANXIA_PAY_RESULT_FLAG.
							orderBiz.unReceiverBroadcast();
							orderBiz.addRequestCode(SUBMIT_SANXIA_PAY_RESULT_FLAG);
                            mResult = data.getStringExtra("result");
							orderBiz.submitSanXiaResult(mResult);
							showMyProgressDialog();
							ToastUtils.showShorTost(this,jsonObject.getString("resDesc"));
						}else{
							others_gv.setEnabled(true);
							pay_type_gv.setEnabled(true);
							dismissMyProgressDialog();
							ToastUtils.showShorTost(this,jsonObject.getString("resDesc"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}



			}
			break;
		case SEND_USDK_REQUEST:
			pay_type_gv.setEnabled(true);
			Bundle extras1 = data.getExtras();
			if(extras1==null) {
				return;
			}

			ResponseData response1 = (ResponseData)extras1.getSerializable("RESPONSE");
			String status1 = response1.getValue("REJCODE");
			// "00" starts a 20-second wait that shows progress on each tick until broadcast 707 or
			// expiry ends it; REJCODE_CN is shown either way.
			if(status1.equals("00")){
				mCountDownTimer = new CountDownTimer( 20000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						showMyProgressDialog();
					}

					@Override
					public void onFinish() {
						dismissMyProgressDialog();
					}
				}.start();
				String message = response1.getValue("REJCODE_CN");
				ToastUtils.showShorTost(this,message);

			}else{
				String message = response1.getValue("REJCODE_CN");
				ToastUtils.showShorTost(this,message);
			}
			break;
		case FLAG_DEVICE_INFO:
			Bundle extras = data.getExtras();
			if(extras==null) {
				return;
			}
			// Stored for posPay, which resumes here if it was waiting.
			mMDeviceInfo = (ResponseData)extras.getSerializable("RESPONSE");
			if(is_generate_order){
				is_generate_order=false;
				posPay();
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

}
