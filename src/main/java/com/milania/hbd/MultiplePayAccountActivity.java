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

/**
 * Checkout screen for splitting payment across several methods. It handles its own clicks, HTTP
 * callbacks and text changes, so one instance serves as listener for all three.
 */
public class MultiplePayAccountActivity extends BaseFragmentActivity implements
        OnHttpListener, View.OnClickListener, TextWatcher {
    private static final int FLAG_DEVICE_INFO = 10030;
    private static final int SEND_USDK_REQUEST = 1010;
    private static final int SUBMIT_SANXIA_PAY_RESULT_FLAG = 201904;

    private ScrollView account_scrollView;

    private List<String> activity_ids;

    private List<PayInfo.ActivityListBean> activity_list;

    private TextView addTx;

    private TextView amountPayableTx;

    private String amount_payable;

    private TextView amount_payable_extra;

    private String back_detail;

    private TextView bdd_pay;

    private RelativeLayout bottonLayout;

    private TextView card_hint_tv;

    private LinearLayout card_layout;

    private EditText card_phone_et;

    private EditText card_verification_code_et;

    private String cart_phone;

    private TextView couponTx;

    private double dicountPrice;

    private PayInfo.DiscountInfoBean discount_info;

    private RelativeLayout discount_layout;

    private ImageView dismiss_float;

    private boolean float_click;

    private List<PayInfo.FloatDiscountListBean> float_discount_list;

    private TextView float_extra;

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

    private String food_price;

    private String isAddDetail;

    private double isFillPay;

    private TextView itemAmountTx;

    private List<PayInfo.ActivityListBean> mAllBenifit;

    private Button mBtnClearChoose;

    private Button mConfrimBtn;

    private CountDownTimer mCountDownTimer;

    private DbConfig mDbConfig;

    private Dialog mDiscountDialog;

    private double mFinishPay;

    private double mFloatAmount;

    private FlowLayout mFlowLayout;

    private ResponseData mMDeviceInfo;

    private SanxiaModel mMSanxiaMobel;

    private MemberBiz mMemberBiz;

    private MemberModel mMemberModel;

    private MemberBiz mMemberPhoneBiz;

    private double mNotEnjoy;

    private PayInfo mPayInfo;

    private PayInfo.PayMethodListBean mPayMethodListBeanPos;

    private Dialog mPayMoneyDialog;

    private PosDeviceModel mPosDeviceModel;

    private String mResult;

    private SanXiaDeviceModel mSanXiaDeviceModel;

    private PayInfo.ActivityListBean mSingleBenifit;

    private UserBiz mUserBiz;

    private TextView memberTx;

    private boolean moling_click;

    private View net_fail_page;

    private OrderBiz orderBiz;

    private String order_id;

    private MultipleOtherPayAdapter otherAdapter;

    private GridViewEx others_gv;

    private MultipleAccountPayAdapter payAdapter;

    private double payWayPays;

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

    private double surplusPay;

    private TextView table_name;

    private TextView tevShow;

    private TextView textView1_remark;

    private TextView text_float;

    private TextView text_moling;

    private CountDownTimer timer;

    private TextView toOrderDetail;

    private ImageView under_line_iv;

    private EditText unmEt;

    private String verificationCode;

    private Button verification_code_btn;

    private OrderWaiterDetail waiterDetail;

    private List<PayInfo.PayMethodListBean> pay_method_list_origin = new ArrayList<>();

    private double mOrderAmount = 0.0;

    private double mPayAmount = 0.0;

    private double mOverReduce = 0.0;

    private double mOverDicount = 0.0;

    /**
     * Always prints two decimals and drops the leading zero below 1: 12.5 gives "12.50", 0.5 gives
     * ".50".
     */
    DecimalFormat df = new DecimalFormat("#.00");

    private List<PayMethodInfo> pay_method_info_click = new ArrayList<>();

    private String pos_method_id = "";

    private boolean scan_pay = false;

    // true 为加，false 为减
    private boolean isz = true;

    private List<String> strings = new ArrayList<>();

    private String remark = "";

    private String remark_user = "";

    /**
     * Starts at "0", meaning no float adjustment, until the float dialog is confirmed with an
     * amount.
     */
    private String float_payable = "0";

    // 浮动金额对话框：加、减与确认按钮
    View.OnClickListener clickListener = new View.OnClickListener() {
        // Shared by the float dialog's plus, minus and confirm buttons. Plus and minus only
        // validate and record the sign; totals change only on confirm.
        @Override
        public void onClick(View view) {
            // Bounds are inclusive, because only values strictly above ceiling or below floor are
            // rejected.
            double ceiling;
            double floor;
            // With no discount info the bounds span the int range, so practically any amount
            // passes.
            if (discount_info == null) {
                ceiling = Integer.MAX_VALUE;
                floor = -2147483647;
            } else {
                // Blank bounds are written back into discount_info, so later reads see the
                // defaults instead of blanks.
                if (discount_info.ceiling == null || discount_info.ceiling.equals("")) {
                    discount_info.ceiling = String.valueOf(Integer.MAX_VALUE);
                }
                if (discount_info.floor == null || discount_info.floor.equals("")) {
                    // -2147483647 is the negation of Integer.MAX_VALUE, which keeps the default
                    // range symmetric.
                    discount_info.floor = String.valueOf(-2147483647);
                }
                // Double.parseDouble throws NumberFormatException if a bound is not numeric text.
                ceiling = Double.parseDouble(discount_info.ceiling);
                floor = Double.parseDouble(discount_info.floor);
            }
            // The amount field must hold a number before plus or minus is tapped. An empty or
            // non-numeric entry makes parseDouble throw.
            String s = unmEt.getText().toString().trim();
            int id = view.getId();
            if (id == R.id.add_tx) {
                // For plus, the entry is checked as a positive value: with ceiling 100, entering
                // 150 is refused.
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
                isz = true;
                tevShow.setText("+");
                tevShow.setVisibility(View.VISIBLE);
                addTx.setBackgroundResource(R.drawable.float_bglightbule_border);
                addTx.setTextColor(getResources().getColor(R.color.white));
                subTx.setBackgroundResource(R.drawable.float_bgwhite_border);
                subTx.setTextColor(getResources().getColor(R.color.title_blue));
            } else if (id == R.id.confirm_btn) {
                // A hidden sign indicator means neither plus nor minus has been accepted yet, so
                // there is no sign to apply.
                if (tevShow.getVisibility() == View.GONE) {
                    Utils.showToast(MultiplePayAccountActivity.this, "请先选择加减金额", 1);
                    return;
                }
                // The old remark is cleared and then replaced by a fresh model built only from the
                // current tags and text.
                waiterDetail.setRemark(null);
                Remark remarkModel = new Remark();
                float_payable_remark = "";
                // Tags are joined with commas, and the free text is appended last. Tags ["A","B"]
                // plus text "C" give "A,B,C"; with no tags the result is just "C". remark keeps
                // only the tags and remark_user only the text.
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
                // An empty amount stores "0" with no sign. Otherwise the sign from isz is prefixed
                // to the formatted amount, e.g. minus with 5 gives "-" followed by the formatted
                // 5.
                if (unmEt.getText().toString().equals("")) {
                    float_payable = "0";
                } else {
                    String formatData = CommonUtils.getFormatData(Double.parseDouble(unmEt.getText().toString()));
                    if (isz) {
                        float_payable = "+" + formatData;
                    } else {
                        float_payable = "-" + formatData;
                    }
                }
                // Every entry of float type "1" is marked checked. float_click is set here but
                // never cleared, so once true it stays true.
                for (int i = 0; i < float_discount_list.size(); i++) {
                    if (float_discount_list.get(i).float_discount_type.equals("1")) {
                        float_discount_list.get(i).checkState = true;
                        float_click = true;
                    }
                }
                otherAdapter.update(float_discount_list);
                // Passes 1 when a float entry is selected and 2 otherwise.
                initOtherView(rl_account_float, text_float, float_click ? 1 : 2);
                // The dialog closes before recalculating. The totals are computed from the
                // float_payable just set, and the pay view is refreshed from those totals.
                mDiscountDialog.dismiss();
                caculateAmount();
                refreshPayView();
            } else if (id == R.id.sub_tx) {
                // For minus, "-" is prefixed to the entry so a negative value is compared: "5"
                // becomes -5 and must not be below floor.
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
                isz = false;
                tevShow.setText("-");
                tevShow.setVisibility(View.VISIBLE);
                subTx.setBackgroundResource(R.drawable.float_bglightbule_border);
                subTx.setTextColor(getResources().getColor(R.color.white));
                addTx.setBackgroundResource(R.drawable.float_bgwhite_border);
                addTx.setTextColor(getResources().getColor(R.color.title_blue));
            }
        }
    };

    private int isShowRemove = 1;

    private double mRemoveChange = 0.0;

    private List<PayInfo.PayMethodListBean> mPayWays = new ArrayList<>();

    private List<PayInfo.PayMethodListBean> mPayWaysClick = new ArrayList<>();

    List<String> clickView = new ArrayList<String>();

    List<String> clickViewState = new ArrayList<String>();

    List<PayInfo.ActivityListBean> clickListBean = new ArrayList<PayInfo.ActivityListBean>();

    List<TextView> tvList = new ArrayList<>();

    List<List<String>> mListGroup = new ArrayList<>();

    private List<PayInfo.PayMethodListBean> pay_method_list = new ArrayList<>();

    private List<PayInfo.PayMethodListBean> pay_method_list_amend = new ArrayList<>();

    List<String> pay_method_id = new ArrayList<>();

    private boolean mIsVisibleAfter = true;

    private List<PayGroup> mPayGroup = new ArrayList<>();

    private boolean isShowZero = false;

    private List<String> orderList = new ArrayList<>();

    private List<PayInfo.ActivityListBean> choiceByTimeList = new ArrayList<>();

    private List<String> asList = null;

    private int isClick_save = 1;

    private String cart_hint_message = "";

    private Boolean isCorrect = false;

    private boolean is_generate_order = false;

    /**
     * This override takes the extra push-info argument from BaseFragmentActivity and only inflates
     * the settlement layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState, String pushinfo) {

        setContentView(R.layout.settle_accounts);

    }

}
