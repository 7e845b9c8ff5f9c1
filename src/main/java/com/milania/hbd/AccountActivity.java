/*
 * Drives the settlement screen for one order: it reads the order detail from the intent extras,
 * splits the dishes into discountable and non-discountable totals, lets the user pick a member
 * discount rate or vouchers in a paged dialog, recomputes the payable amount, and sends settlement
 * or print requests. initialize logs in again with the stored credentials, fills the screen from
 * the order detail, then requests the shop's options (code 111). onResponse routes replies by
 * request code: 111 fills the option arrays through setInfo, 112 handles settlement and 113
 * handles printing. setMemberPrice, setParvaluePrice and onActivityResult share the same total:
 * max(0, youhuiNum − memberNum − couponNum) + buyouhuiNum + float_payable. whichOne and the three
 * view lists tie payCardDialog, the option click listener and ConfirmClick together for whichever
 * dialog is open.
 */
package com.milania.hbd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milania.hbd.adapter.AccountPayAdapter;
import com.milania.hbd.app.MainApplication;
import com.milania.hbd.biz.OrderBiz;
import com.milania.hbd.biz.UserBiz;
import com.milania.hbd.db.DbConfig;
import com.milania.hbd.listener.SlowOnClickListener;
import com.milania.hbd.model.AccountInfo;
import com.milania.hbd.model.AccountVip;
import com.milania.hbd.model.OrderWaiterDetail;
import com.milania.hbd.model.ToShopAddFoodResponse;
import com.milania.hbd.model.ToShopOrderFood;
import com.milania.hbd.model.UserResponse;
import com.milania.hbd.util.ArithUtil;
import com.milania.hbd.util.DensityUtil;
import com.milania.hbd.util.XCFlowLayout;
import com.milania.hbd.widget.CustomDialog;
import com.milania.hbd.widget.GridViewEx;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.MoneyUtil;
import com.landatia.library.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 订单结算
 */
public class AccountActivity extends BaseActivity implements OnHttpListener, ViewPager.OnPageChangeListener {

	/**
	 * Request code for the re-login in initialize; its reply refreshes the stored user profile in
	 * onResponse.
	 */
	private final static int LOGIN_REQUEST_CODE = 121;
	private String order_id;
	private DbConfig mDbConfig;
	private String pay_type;
	private String item_amount;
	private AccountVip QcPayment;
	private OrderWaiterDetail waiterDetail;
	private RelativeLayout cardLayout;
	private RelativeLayout vouchersLayout;
	private AccountPayAdapter payAdapter;
	private GridViewEx payGv;
	private TextView pay_cardNum;
	private TextView pay_vouchersNum;
	/**
	 * Discount rates offered in the card dialog, read as 折. Index 0 is the "none" entry. setInfo
	 * replaces these defaults with the server's list.
	 */
	private String[] member = { "无", "1", "2", "7", "0.32" };
	/**
	 * Voucher face values in 元, where index 0 is the "none" choice. setInfo replaces them.
	 */
	private String[] parvalue = { "0", "1", "3", "4" };
	/**
	 * Allowed voucher counts. Only its last entry is read, as the upper limit in setParvaluePrice;
	 * setInfo rebuilds it as "0" up to the maximum.
	 */
	private String[] num = { "0", "1", "2", "4" };
	private Button confirmBtn;
	private Button print_btn;
	private RelativeLayout floatRl;
	private TextView float_tx;
	private TextView float_remark;
	private TextView couponTx;
	private TextView itemAmountTx;
	private TextView amountPayableTx;
	/**
	 * Current payable total as a two-decimal string. It is rewritten by every recomputation, and
	 * the confirm handler compares it with zero.
	 */
	private String amount_payableNum = "0";
	private TextView memberTx;
	/**
	 * Discount amount in 元, subtracted from the discountable total. Recomputation removes any ","
	 * from it before subtracting.
	 */
	private String memberNum = "0";
	/**
	 * Voucher total in 元, subtracted after the discount.
	 */
	private String couponNum = "0";
	/**
	 * Selected voucher face value, sent with both the settlement and the print requests.
	 */
	private String parvalueNum = "0";
	/**
	 * Typed voucher count; an empty string means none.
	 */
	private String numNum = "0";
	private EditText edtSetNum;
	/**
	 * Selected discount rate sent to the server, "0" when none is chosen.
	 */
	private String memberNumNum = "0";
	/**
	 * True while the open dialog lists discount rates and false for vouchers. It picks the unit
	 * suffix, which index a tap updates and which setter the confirm button runs.
	 */
	private boolean whichOne;
	/**
	 * Index into member (and then parvalue) of the last tapped option; 0 is the "none" entry.
	 */
	private int clickDiscountIndex;
	private int clickVoucherIndex;
	/**
	 * Name of the selected payment method, set from the grid, the extras or the member info.
	 */
	private String pay = "现金";
	/**
	 * Filled by getNum with the main dishes plus every added batch. It is only ever appended to,
	 * so getNum must run once.
	 */
	private List<ToShopOrderFood> mToShopOrderFoodList = new ArrayList<ToShopOrderFood>();
	private OrderBiz orderBiz;
	private String youhuiNum = "0"; // 可享受优惠的菜品金额总数
	private String buyouhuiNum = "0";// 不可享受优惠的菜品金额总数
	private AccountInfo account; // 账目结算信息
	private TextView float_message;
	private RelativeLayout rl_account_card;
	private RelativeLayout rl_account_vouchers;
	private RelativeLayout rl_account_float;
	private LinearLayout mLinearLayout;
	private UserBiz mUserBiz;

	/**
	 * Signed price adjustment as a string, added last to the total. It comes from the order detail
	 * or from FloatActivity.
	 */
	private String float_payable = "0";
	private String float_payable_remark = "";
	private String remark = "";
	private String remark_user = "";

	@Override
	protected void onCreate(Bundle savedInstanceState, String intentAction) {
		// initialize relies on the views and payAdapter created in findView.
		setContentView(R.layout.account);
	}

	@Override
	protected void findView() {
		rl_account_card = (RelativeLayout) findViewById(R.id.rl_account_card);
		rl_account_vouchers = (RelativeLayout) findViewById(R.id.rl_account_vouchers);
		rl_account_float = (RelativeLayout) findViewById(R.id.rl_account_float);
		float_tx = (TextView) findViewById(R.id.float_tx);
		float_message = (TextView) findViewById(R.id.float_message);
		cardLayout = (RelativeLayout) findViewById(R.id.pay_card_layout);
		// The card, voucher and adjustment rows share one listener that switches on the view id.
		cardLayout.setOnClickListener(clickListener);
		vouchersLayout = (RelativeLayout) findViewById(R.id.pay_vouchers_layout);
		vouchersLayout.setOnClickListener(clickListener);
		floatRl = (RelativeLayout) findViewById(R.id.float_rl);
		floatRl.setOnClickListener(clickListener);
		pay_cardNum = (TextView) findViewById(R.id.pay_cardNum);
		pay_vouchersNum = (TextView) findViewById(R.id.pay_vouchersNum);
		float_remark = (TextView) findViewById(R.id.float_remark);
		couponTx = (TextView) findViewById(R.id.coupon_tx);
		itemAmountTx = (TextView) findViewById(R.id.item_amount_tx);          //菜品总金额，不含浮动
		amountPayableTx = (TextView) findViewById(R.id.amount_payable_tx);   //除去优惠后的总金额，含浮动
		memberTx = (TextView) findViewById(R.id.member_tx);
		payGv = (GridViewEx) findViewById(R.id.pay_type_gv);
		payAdapter = new AccountPayAdapter(this);
		payGv.setAdapter(payAdapter);
		payGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped cell's label becomes the payment method sent on confirm.
				pay = payAdapter.getmDataSource().get(position);
				payAdapter.setSelect(pay);
			}
		});
		confirmBtn = (Button) findViewById(R.id.confirm_btn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is submitted until the shop options (request 111) have arrived and set
				// account.
				if(account==null){
					return;
				}
				// Either way the button is disabled so a second tap cannot submit twice.
				// onResponse and onFailure re-enable it for code 112.
				if(Double.valueOf(amount_payableNum)<=0){
					confirmBtn.setEnabled(false);
					orderBiz.addRequestCode(112);
					orderBiz.orderSettlement(order_id, pay, memberNumNum, parvalueNum, numNum,float_payable,
							float_payable_remark, remark, remark_user, "0");
				}else{
					confirmBtn.setEnabled(false);
					orderBiz.addRequestCode(112);
					orderBiz.orderSettlement(order_id, pay, memberNumNum, parvalueNum, numNum,float_payable,
							float_payable_remark, remark, remark_user, "0");
				}
				showMyProgressDialog(false);
			}
		});

		print_btn = (Button) findViewById(R.id.print_btn);
		print_btn.setOnClickListener(new SlowOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A separate OrderBiz registered with code 113 lets print replies reach case 113
				// apart from settlement.
				OrderBiz printBiz = new OrderBiz(AccountActivity.this);
				printBiz.setHttpListener(AccountActivity.this);
				printBiz.addRequestCode(113);
				printBiz.printOrderPrepare(order_id, pay, memberNumNum, parvalueNum, numNum, float_payable,
						float_payable_remark);
				showMyProgressDialog(false);
			}
		}, 1000));
	}

	@Override
	protected void initialize() {

		// The login runs before the extras check, so it is sent even when the screen closes at
		// once.
		mUserBiz = new UserBiz(this);
		mUserBiz.setHttpListener(this);
		mUserBiz.addRequestCode(LOGIN_REQUEST_CODE);
		mDbConfig = new DbConfig(this);
		mUserBiz.login(mDbConfig.getUserMobile(), mDbConfig.getPassword());

		Bundle bundle = getIntent().getExtras();
		// Without extras there is no order id, so the screen closes.
		if (bundle == null) {
			finish();
			return;
		}
		order_id = bundle.getString("order_id");
		pay_type = bundle.getString("pay_type");
		if (!TextUtils.isEmpty(pay_type)) {
			payAdapter.setSelect(pay_type);
		}
		item_amount = bundle.getString("item_amount");
		// Initial member info; replaced below when the order detail carries its own.
		QcPayment = (AccountVip) bundle.getSerializable("vip");
		waiterDetail = (OrderWaiterDetail) bundle.getSerializable("WaiterDetail");

		// waiterDetail must be present here. float_payable keeps "0" when the detail has none.
		if (waiterDetail.getFloat_payable() != null) {
			float_payable = waiterDetail.getFloat_payable();
		}
		float_payable_remark = waiterDetail.getFloat_payable_remark();

		if (waiterDetail.getRemark() != null) {
			if (!TextUtils.isEmpty(waiterDetail.getRemark().getTag_remark())) {
				remark = waiterDetail.getRemark().getTag_remark();
			}
			if (!TextUtils.isEmpty(waiterDetail.getRemark().getUser_remark())) {
				remark_user = waiterDetail.getRemark().getUser_remark();
			}
		}

		// The sign picks the display. Zero hides the row; "5" shows "+5元"; "-3" already carries
		// its sign and shows "-3元".
		if (Double.valueOf(float_payable) == 0) {
			float_tx.setText("0.00元");
			rl_account_float.setVisibility(View.GONE);
			float_message.setText("0.00元");
		} else if(Double.valueOf(float_payable) > 0){
			rl_account_float.setVisibility(View.VISIBLE);
			float_tx.setText("+" + float_payable + "元");
			float_message.setText("+" + float_payable + "元");
		}else if(Double.valueOf(float_payable) < 0){
			float_tx.setText(float_payable + "元");
			rl_account_float.setVisibility(View.VISIBLE);
			float_message.setText(float_payable + "元");
		}
		if (!TextUtils.isEmpty(float_payable_remark)) {
			float_remark.setVisibility(View.VISIBLE);
			float_remark.setText("备注：" + float_payable_remark);
		} else {
			float_remark.setVisibility(View.GONE);

		}

		if (waiterDetail.getPayment_order() != null) {
			// Payment order "2" or "3" hides the print button.
			if (waiterDetail.getPayment_order().equals("2") || waiterDetail.getPayment_order().equals("3")) {
				print_btn.setVisibility(View.GONE);
			}
		}
		// Must run before any amount is recomputed, because it sets youhuiNum and buyouhuiNum.
		getNum();
		if (waiterDetail.getUser_vip() != null) {
			// The member's saved method overrides the pay_type extra.
			pay = waiterDetail.getUser_vip().getPay_method(); // 支付方式
			payAdapter.setSelect(pay);
			QcPayment = waiterDetail.getUser_vip();	  //更新会员信息
		}
		// The server's payable amount is shown first. Local recomputation starts only once the
		// discount, vouchers or adjustment change.
		amount_payableNum = waiterDetail.getAmount_payable();
		itemAmountTx.setText(MoneyUtil.convertTwoDecimal(waiterDetail.getItem_amount()) + "元");
		amountPayableTx.setText(MoneyUtil.convertTwoDecimal("￥" + amount_payableNum) + "元");

		// Vouchers "10" with max number "2" show "10元2张". Empty or "0" shows "无".
		if (waiterDetail.getUser_vip() != null && !TextUtils.isEmpty(waiterDetail.getUser_vip().getVouchers())) {
			if (!waiterDetail.getUser_vip().getVouchers().equals("0")) {
				pay_vouchersNum.setText(
						waiterDetail.getUser_vip().getVouchers() + "元" + waiterDetail.getUser_vip().getVouchers_max_number()
								+ "张");
			} else {
				pay_vouchersNum.setText("无");
			}
		} else {
			pay_vouchersNum.setText("无");
		}

		if (waiterDetail.getUser_vip() != null && !TextUtils.isEmpty(waiterDetail.getUser_vip().getDiscount())) {
			// "0" and "10" both mean no discount, since 10折 is full price.
			if (!waiterDetail.getUser_vip().getDiscount().equals("0") && !waiterDetail.getUser_vip().getDiscount().equals("10")) {
				pay_cardNum.setText(waiterDetail.getUser_vip().getDiscount() + "折");
			} else {
				pay_cardNum.setText("无");
			}
		} else {
			pay_cardNum.setText("无");
		}

		// The reply to code 111 sets account and the option lists, which unlocks confirm and the
		// adjustment row.
		orderBiz = new OrderBiz(AccountActivity.this);
		orderBiz.setHttpListener(AccountActivity.this);
		orderBiz.addRequestCode(111);
		orderBiz.getShopVipInfo(order_id);
		showMyProgressDialog(false);
	}

	/**
	 * Adds up number × price per dish into two totals by the is_discount flag. Example: 2 × 15.5
	 * discountable and 1 × 8 not gives youhuiNum "31.00" and buyouhuiNum "8.00", both formatted by
	 * convertTwoDecimal.
	 */
	void getNum() {
		if (waiterDetail.getOrder_content() != null) {
			if (waiterDetail.getOrder_content().size() > 0) {
				mToShopOrderFoodList.addAll(waiterDetail.getOrder_content());
			}
		}
		List<ToShopAddFoodResponse> ls = waiterDetail.getAdd_order_content();
		if (ls != null) {
			for (int i = 0; i < ls.size(); i++) {
				if (ls.get(i).getList() != null) {
					mToShopOrderFoodList.addAll(ls.get(i).getList());
				}
			}
		}
		double discountTotal = 0;
		double noDiscountTotal = 0;
		for (int j = 0; j < mToShopOrderFoodList.size(); j++) {
			double itemNumber = mToShopOrderFoodList.get(j).getItem_number();
			float price = mToShopOrderFoodList.get(j).getPrice();
			// A null flag or any value other than "1" counts as non-discountable.
			if (mToShopOrderFoodList.get(j).getIs_discount() != null
					&& mToShopOrderFoodList.get(j).getIs_discount().equals("1")) {
				discountTotal += itemNumber * price;
			} else {
				noDiscountTotal += itemNumber * price;
			}
		}
		youhuiNum = MoneyUtil.convertTwoDecimal(String.valueOf(discountTotal));
		
		buyouhuiNum = MoneyUtil.convertTwoDecimal(String.valueOf(noDiscountTotal));
		Log.e("d", "" + youhuiNum);
		Log.e("dd", "" + buyouhuiNum);
	}

	/**
	 * Builds one TextView per option, highlights the current choice, and places them six per
	 * ViewPager page, with dots when there are more than six.
	 */
	private void payCardDialog(String[] s) {
		CustomDialog dialog = new CustomDialog(this);
		mViewPager = dialog.getViewPager();

		LayoutInflater inflater = getLayoutInflater();
		/*
		 * 清空上一次弹框使用的页面、点点和TextView
		 */
		mViewList.clear();
		// These lists are fields shared with the pager adapter and the click listener. Without
		// clearing them, the previous dialog's views would mix in.
		mDotsList.clear();
		mTextViewList.clear();
		/**
		 * 第一项原样显示，其余项加上单位
		 */
		for (int i = 0; i < s.length; i++) {
			TextView tv = new TextView(this);
			tv.setTag(i);
			tv.setGravity(Gravity.CENTER);
			// Index 0 is the "none" label shown as is; the others get 折 or 元 depending on
			// whichOne.
			if (i == 0) {
				tv.setText(s[i]);
			} else {
				if (whichOne) {
					tv.setText(s[i] + "折");
				} else {
					tv.setText(s[i] + "元");
				}
			}
			tv.setBackgroundResource(R.drawable.float_textview_darkblack_border);
			mTextViewList.add(tv);
		}
		if (!whichOne) {
			// Voucher dialog: highlights the face value equal to parvalueNum and fills the count
			// box. setParvaluePrice later reads this same edtSetNum.
			edtSetNum = dialog.getEditeText();
			if (QcPayment != null) {
				if (QcPayment.getVouchers() != null) {
					for (int i = 0; i < parvalue.length; i++) {
						if (parvalue[i].equals(parvalueNum)) {
							mTextViewList.get(i).setBackgroundResource(R.drawable.float_textview_blue_border);
						}
					}
				}
			}
			edtSetNum.setText(numNum);
		} else {
			// Discount dialog: highlights the rate equal to memberNumNum.
			if (QcPayment != null) {
				if (QcPayment.getDiscount() != null) {
					for (int i = 0; i < member.length; i++) {
						if (member[i].equals(memberNumNum)) {
							mTextViewList.get(i).setBackgroundResource(R.drawable.float_textview_blue_border);
						}
					}
				}
			}
		}

		/**
		 * 当前页面的参数大于6时，让每页显示为6个，并且显示页数
		 */
		if (s.length > 6) {
			mLinearLayout = dialog.getLinearLayout();
			// The page count is length / 6 rounded up: 7 options give 2 pages, 12 give 2, 13
			// give 3.
			int num = (s.length + 5) / 6;
			for (int i = 0; i < num; i++) {

				TextView view = new TextView(this);
				view.setTag(i);
				// Dots are 6dp squares; the first starts blue to match page 0.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 6),
						DensityUtil.dip2px(this, 6));
				params.setMargins(5, 0, 5, 0);
				view.setLayoutParams(params);
				if (i == 0) {
					view.setBackgroundResource(R.drawable.pay_dialog_blue_corners);
				} else {
					view.setBackgroundResource(R.drawable.pay_dialog_white_corners);
				}
				mDotsList.add(view);
				mLinearLayout.addView(view);

				View layout = inflater.inflate(R.layout.customer_linearlayout, null);
				layout.setTag(i);
				mViewList.add(layout);
			}

			// k carries the first index of the next page. With 8 options, page 0 takes indices 0–5
			// and sets k = 6, then page 1 takes 6–7.
			int k = 0;
			for (int i = 0; i < mViewList.size(); i++) {
				XCFlowLayout flowLayout = (XCFlowLayout) mViewList.get(i).findViewById(R.id.flowlayout);
				flowLayout.setHorizontalSpacing(DensityUtil.dip2px(this, 20));
				flowLayout.setVerticalSpacing(DensityUtil.dip2px(this, 9));
				flowLayout.setPadding(DensityUtil.dip2px(this, 6), DensityUtil.dip2px(this, 10),
						DensityUtil.dip2px(this, 6), DensityUtil.dip2px(this, 10));

				ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(DensityUtil.dip2px(this, 73),
						DensityUtil.dip2px(this, 35));

				/**
				 * k记录下一页第一个TextView的下标：0-5在第一页，6-11在第二页，12-17在第三页。。。
				 */

				for (int j = k; j < mTextViewList.size(); j++) {
					/**
					 * 逻辑控制：6个为一页，超过6自动滚到下一页继续显示
					 */
					flowLayout.addView(mTextViewList.get(j), lp);
					mTextViewList.get(j).setOnClickListener(MyClickListener);
					if (j == 5) {
						k = 6;
						break;
					} else if (j == 11) {
						k = 12;
						break;
					} else if (j == 17) {
						k = 18;
						break;
					} else if (j == 23) {
						k = 24;
						break;
					} else if (j == 29) {
						k = 30;
						break;
					} else if (j == 35) {
						k = 36;
						break;
					} else if (j == 41) {
						k = 42;
						break;
					} else if (j >= 47) {
						k = 48;
						break;
					}
				}
			}
		} else {
			// Six or fewer options fit on one page with no dots.
			View layout = inflater.inflate(R.layout.customer_linearlayout, null);
			XCFlowLayout flowLayout = (XCFlowLayout) layout.findViewById(R.id.flowlayout);
			flowLayout.setHorizontalSpacing(DensityUtil.dip2px(this, 20));
			flowLayout.setVerticalSpacing(DensityUtil.dip2px(this, 9));
			flowLayout.setPadding(DensityUtil.dip2px(this, 6), DensityUtil.dip2px(this, 10),
					DensityUtil.dip2px(this, 6), DensityUtil.dip2px(this, 10));

			ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(DensityUtil.dip2px(this, 73),
					DensityUtil.dip2px(this, 35));
			for (int i = 0; i < mTextViewList.size(); i++) {
				flowLayout.addView(mTextViewList.get(i), lp);
				mTextViewList.get(i).setOnClickListener(MyClickListener);
			}
			mViewList.add(layout);
		}

		// A fresh adapter is needed because mViewList was rebuilt. The page listener recolours the
		// dots.
		mViewPager.setAdapter(new MyPagerAdapter());
		mViewPager.setOnPageChangeListener(this);
		// ConfirmClick applies the tapped option according to whichOne.
		dialog.setConfirmClickListener(new ConfirmClick());
		dialog.show();
	}

	/**
	 * 按钮的点击事件监听器
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.float_rl:
				// Editing the adjustment also waits for account. The result returns as request 344
				// in onActivityResult.
				if(account==null){
					return;
				}
				Intent intent = new Intent(AccountActivity.this, FloatActivity.class);
				intent.putExtra("float_payable", float_payable);
				intent.putExtra("float_payable_remark", float_payable_remark);
				intent.putExtra("remark", remark);
				intent.putExtra("remark_user", remark_user);
				startActivityForResult(intent, 344);
				break;
			case R.id.pay_card_layout:
				// Blocked only when no dish is discountable and some dish is not. An order with
				// both totals at "0.00" still opens the dialog.
				if (youhuiNum.equals("0.00") && !buyouhuiNum.equals("0.00")) {
					Utils.showToast(AccountActivity.this, "您没有可优惠的菜品", Toast.LENGTH_LONG);
				} else {
					// whichOne must be set before payCardDialog, because it decides labels and
					// highlights.
					whichOne = true;
					payCardDialog(member);
				}
				break;
			case R.id.pay_vouchers_layout:
				if (youhuiNum.equals("0.00") && !buyouhuiNum.equals("0.00")) {
					Utils.showToast(AccountActivity.this, "您没有可优惠的菜品", Toast.LENGTH_LONG);
				} else {
					whichOne = false;
					payCardDialog(parvalue);
				}
				break;
			}
		}
	};

	/*
	 * 存放所有TextView（存放的空间对应相应的滚动页面）
	 */
	private List<TextView> mTextViewList = new ArrayList<TextView>();
	/* 存放点点，对应页面 */
	private List<TextView> mDotsList = new ArrayList<TextView>();
	/*
	 * 存放每一页的View
	 */
	private List<View> mViewList = new ArrayList<>();
	/**
	 * Pager of the currently open dialog.
	 */
	private ViewPager mViewPager;

	/**
	 * 适配器：跟ViewPager沟通
	 */
	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Page count is whatever the last payCardDialog built.
			return mViewList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			container.addView(mViewList.get(position));
			return mViewList.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the views themselves, so identity decides the match.
			return view == object;
		}

	}

	/**
	 * 每个TextView的点击事件都是监听同一个对象
	 */
	View.OnClickListener MyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			/**
			 * 将当前点击到的TextView找出来，
			 */
			for (int i = 0; i < mTextViewList.size(); i++) {
				// The tapped view is found by identity. Its index is stored for discount or
				// voucher by whichOne, and every other option reverts to the dark border. Nothing
				// is applied until confirm.
				if (mTextViewList.get(i) == v) {
					if (whichOne) {
						clickDiscountIndex = i;
					} else {
						clickVoucherIndex = i;
					}
					v.setBackgroundResource(R.drawable.float_textview_blue_border);
				} else {
					mTextViewList.get(i).setBackgroundResource(R.drawable.float_textview_darkblack_border);
				}
			}

		}
	};

	/**
	 * 外部：请选择类型对话框的确定按钮
	 */
	class ConfirmClick implements CustomDialog.MyOnClickListener {

		@Override
		public void onClick(View view) {
			// Dispatches to the setter matching the dialog that was opened.
			if (whichOne) {
				setMemberPrice();
			} else {
				setParvaluePrice();
			}
		}
	}

	/**
	 * 设置卡折：
	 */
	private void setMemberPrice() {

		// Index 0 clears the discount, resets its display and recomputes the total.
		if (clickDiscountIndex == 0) { // 点击的是无

			memberNumNum = "0";

			memberNum = MoneyUtil.convertTwoDecimal("0"); // 折扣金额

			memberTx.setText("0.00元");
			rl_account_card.setVisibility(View.GONE);

			pay_cardNum.setText("无");
			double variable = 0;
			// Commas are removed so a value such as "1,234.00" is subtracted as 1234.00.
			if (memberNum.contains(",")) {
				String plainMemberNum = memberNum.replace(",", "");
				variable = ArithUtil.sub(youhuiNum, plainMemberNum);
			} else {
				variable = ArithUtil.sub(youhuiNum, memberNum);
			}
			
			variable = ArithUtil.sub(variable + "", couponNum); // 可优惠的菜品－折扣金额－代金券总价
			
			// Discount and vouchers cannot push the discountable part below zero. Example: youhui
			// 30 with a 50 coupon gives 0, and adding buyouhui 8 gives 8.
			if(variable<=0){
				variable = 0.00;
			}
			
			variable = ArithUtil.add(variable + "", buyouhuiNum); // 不可优惠的菜品金额+优惠后可优惠的菜品金额
			
			variable = ArithUtil.add(variable + "", float_payable); //浮动
			
			amount_payableNum = MoneyUtil.convertTwoDecimal(variable + ""); 
			// A negative adjustment can still bring the total to zero or below. The screen then
			// shows ￥0.00, while amount_payableNum keeps the computed value.
			if(Double.valueOf(amount_payableNum)<=0){
				amountPayableTx.setText("￥0.00元");
			}else{
				amountPayableTx.setText("￥" + amount_payableNum + "元");
			}			
		} else {
			memberNumNum = member[clickDiscountIndex];
			pay_cardNum.setText(memberNumNum + "折");

			// Rate "8" gives 1 − 0.8 = 0.2 off. With youhui 100 that is 20.00 off; minus coupon 10
			// leaves 70, plus buyouhui 8 and adjustment 5 gives "83.00".
			double num = ArithUtil.sub(1, ArithUtil.mul(memberNumNum, "0.1")); // 折扣

			double zk = ArithUtil.mul(youhuiNum + "", num + "");

			memberNum = MoneyUtil.convertTwoDecimal(ArithUtil.round(zk, 2) + ""); // 折扣金额

			// A zero discount amount, for instance when youhuiNum is 0.00, hides the row.
			if (zk == 0) {
				memberTx.setText("0.00元");
				rl_account_card.setVisibility(View.GONE);
			} else {
				memberTx.setText("-" + memberNum + "元");
				rl_account_card.setVisibility(View.VISIBLE);
			}
			
			double variable = ArithUtil.sub(youhuiNum, memberNum);
			
			variable = ArithUtil.sub(variable + "", couponNum);
			
			if(variable<=0){
				variable = 0.00;
			}
			
			variable = ArithUtil.add(variable + "", buyouhuiNum); // 不可优惠的菜品金额+优惠后可优惠的菜品金额
			
			variable = ArithUtil.add(variable + "", float_payable); //浮动
			
			amount_payableNum = MoneyUtil.convertTwoDecimal(variable + "");
			
			if(Double.valueOf(amount_payableNum)<=0){
				amountPayableTx.setText("￥0.00元");
			}else{
				amountPayableTx.setText("￥" + amount_payableNum + "元");
			}	
		}
	}

	/**
	 * 设置代金劵
	 */
	private void setParvaluePrice() {

		if (clickVoucherIndex == 0) { // 点击无

			numNum = edtSetNum.getText().toString().trim();
			if (!TextUtils.isEmpty(numNum)) {
				// Choosing 无 while a count is typed shows a notice. The coupon is zeroed right
				// away below, and numNum and parvalueNum are reset whether or not the notice is
				// shown.
				new AlertDialog.Builder(this).setMessage("           请选择有效的优惠类型")
						.setNegativeButton("知道了", null).create().show();
			}
			// "None" empties the count and sets the face value to "0" before recomputing.
			numNum = "";// 右边输入框的数量
			parvalueNum = "0";

			couponNum = MoneyUtil.convertTwoDecimal(String.valueOf("0")); // 面值总价

			couponTx.setText("0.00元");
			rl_account_vouchers.setVisibility(View.GONE);

			pay_vouchersNum.setText("无");
			double variable = 0;
			if (memberNum.contains(",")) {
				String plainMemberNum = memberNum.replace(",", "");
				variable = ArithUtil.sub(youhuiNum, plainMemberNum);
			} else {
				variable = ArithUtil.sub(youhuiNum, memberNum);
			}
			
			variable = ArithUtil.sub(variable + "", couponNum); // 可优惠的菜品－折扣金额－代金券总价 
			
			if(variable<=0){
				variable = 0.00;
			}
			
			variable = ArithUtil.add(variable + "", buyouhuiNum);  // 不可优惠的菜品金额+优惠后可优惠的菜品金额
			variable = ArithUtil.add(variable + "", float_payable);  //浮动
			amount_payableNum = MoneyUtil.convertTwoDecimal(variable + "");
			
			if(Double.valueOf(amount_payableNum)<=0){
				amountPayableTx.setText("￥0.00元");
			}else{
				amountPayableTx.setText("￥" + amount_payableNum + "元");
			}
		} else {
			// Face value comes from the tapped option, and the count from the dialog's input box.
			parvalueNum = parvalue[clickVoucherIndex]; // 代金劵面值，元

			numNum = edtSetNum.getText().toString().trim(); // 代金劵数目，张
			// There is no return here. An empty or "0" count falls through to a zero coupon total
			// below, and pressing the notice's button also clears numNum and parvalueNum.
			if(TextUtils.isEmpty(numNum) || numNum.equals("0")){
				new AlertDialog.Builder(this).setMessage("        请输入使用的优惠券数量")
						.setNegativeButton("知道了", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								numNum = "";// 右边输入框的数量
								parvalueNum = "0";
							}
						}).create().show();
			} else if (numNum.length() > 4 || Integer.parseInt(num[num.length - 1]) < Integer.parseInt(numNum)) {
				new AlertDialog.Builder(this).setMessage("         最多可使用" + num[num.length - 1] + "张优惠券")
						.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								numNum = "";// 右边输入框的数量
								parvalueNum = "0";
							}
						}).create().show();
				return;
			}

			double faceValueTotal = 0;
			if (TextUtils.isEmpty(numNum)) {
				// An empty count counts as zero vouchers.
				faceValueTotal = ArithUtil.mul(parvalueNum, String.valueOf("0"));
			} else {
				// A face value of 3 with count 2 gives 6, so couponNum becomes "6.00" and the
				// summary reads "3元2张".
				faceValueTotal = ArithUtil.mul(parvalueNum, String.valueOf(numNum)); // 面值总价 
			}

			couponNum = MoneyUtil.convertTwoDecimal(String.valueOf(faceValueTotal)); // 面值总价

			if (faceValueTotal == 0) {
				couponTx.setText("0.00元");
				rl_account_vouchers.setVisibility(View.GONE);
				pay_vouchersNum.setText("无");
			} else {
				rl_account_vouchers.setVisibility(View.VISIBLE);
				couponTx.setText("-" + couponNum + "元");
				pay_vouchersNum.setText(parvalueNum + "元" + numNum + "张");
			}

			double variable = 0;
			if (memberNum.contains(",")) {
				String plainMemberNum = memberNum.replace(",", "");
				variable = ArithUtil.sub(youhuiNum, plainMemberNum);
			} else {
				variable = ArithUtil.sub(youhuiNum, memberNum);
			}
			
			variable = ArithUtil.sub(variable + "", couponNum); // 可优惠的菜品－折扣金额－代金券总价
			
			if(variable<=0){
				variable = 0.00;
			}
			
			variable = ArithUtil.add(variable + "", buyouhuiNum);  // 不可优惠的菜品金额+优惠后可优惠的菜品金额
			variable = ArithUtil.add(variable + "", float_payable);
			amount_payableNum = MoneyUtil.convertTwoDecimal(variable + "");
			
			if(Double.valueOf(amount_payableNum)<=0){
				amountPayableTx.setText("￥0.00元");
			}else{
				amountPayableTx.setText("￥" + amount_payableNum + "元");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the launched screen returns no Intent, everything stays as it was.
		if (data == null)
			return;
		// 344 is the adjustment screen started from clickListener. Its values replace the current
		// ones, and the total is recomputed with the existing discount and coupon.
		if (requestCode == 344) {
			float_payable = data.getStringExtra("float_payable");
			float_payable_remark = data.getStringExtra("float_payable_remark");
			remark = data.getStringExtra("remark");
			remark_user = data.getStringExtra("remark_user");
			
			double variable = 0;
			if (memberNum.contains(",")) {
				String plainMemberNum = memberNum.replace(",", "");
				variable = ArithUtil.sub(youhuiNum, plainMemberNum);
			} else {
				variable = ArithUtil.sub(youhuiNum, memberNum);
			}
			
			variable = ArithUtil.sub(variable + "", couponNum); // 可优惠的菜品－折扣金额－代金券总价
			
			if(variable<=0){
				variable = 0.00;
			}
			
			variable = ArithUtil.add(variable + "", buyouhuiNum);  // 不可优惠的菜品金额+优惠后可优惠的菜品金额
			variable = ArithUtil.add(variable + "", float_payable);
			amount_payableNum = MoneyUtil.convertTwoDecimal(variable + "");
			if(Double.valueOf(amount_payableNum)<=0){
				amountPayableTx.setText("￥0.00元");
			}else{
				amountPayableTx.setText("￥" + amount_payableNum + "元");
			}
			
			// The adjustment is formatted only after it was added to the total. The display then
			// follows its sign as in initialize.
			float_payable = MoneyUtil.convertTwoDecimal(float_payable);
			if(0.00==Double.valueOf(float_payable)){
				float_tx.setText("0.00元");
				rl_account_float.setVisibility(View.GONE);
				float_message.setText("0.00元");
			}else if(Double.valueOf(float_payable) > 0){
				float_tx.setText("+" + float_payable + "元");
				rl_account_float.setVisibility(View.VISIBLE);
				float_message.setText("+" + float_payable + "元");
			}else if(Double.valueOf(float_payable) < 0){
				float_tx.setText(float_payable + "元");
				rl_account_float.setVisibility(View.VISIBLE);
				float_message.setText(float_payable + "元");
			}
			
			if (!TextUtils.isEmpty(float_payable_remark)) {
				float_remark.setVisibility(View.VISIBLE);
				float_remark.setText("备注：" + float_payable_remark);
			} else {
				float_remark.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置明细
	 * 
	 * @param info
	 *            AccountInfo
	 */
	void setInfo(AccountInfo info) {
		// Replaces the option arrays with the server's lists, falling back to single "none"
		// entries.
		if (info.getDiscount_list() != null) {
			member = info.getDiscount_list();
		} else {
			member = new String[] { "无" };
		}
		if (info.getVouchers_list() != null) {
			parvalue = info.getVouchers_list();
		} else {
			parvalue = new String[] { "0" };
		}
		// A maximum of 3 builds {"0","1","2","3"}, so the last entry "3" becomes the voucher
		// limit.
		if (info.getVouchers_max_number() == 0) {
			num = new String[] { "0" };
		} else {
			num = new String[info.getVouchers_max_number() + 1];
			for (int i = 0; i < info.getVouchers_max_number() + 1; i++) {
				num[i] = "" + i;
			}
		}
		List<String> payLs = new ArrayList<String>();
		if (info.getPay_method_list() != null) {
			// Arrays.asList returns a fixed-size list backed by the server's array.
			payLs = Arrays.asList(info.getPay_method_list());
		}
		payAdapter.update(payLs);
		// Reselects the member's method when the server offers it.
		if (QcPayment != null) {
			if (QcPayment.getPay_method() != null) {
				for (int i = 0; i < payLs.size(); i++) {
					if (payLs.get(i).equals(QcPayment.getPay_method())) {
						payAdapter.setSelect(payLs.get(i));
					}
				}
			}
		}
		if (QcPayment != null && QcPayment.getDiscount() != null) { // 折扣类型
			// When no rate matches, clickDiscountIndex keeps its earlier value, initially 0, the
			// "none" entry.
			for (int i = 0; i < member.length; i++) {
				if (member[i].equals(QcPayment.getDiscount())) {
					clickDiscountIndex = i;
				}
			}
			// The discount amount is taken from the order detail rather than computed; "10" means
			// full price.
			if (!TextUtils.isEmpty(QcPayment.getDiscount()) && !QcPayment.getDiscount().equals("10")) {
				memberTx.setText("-" + MoneyUtil.convertTwoDecimal(waiterDetail.getDiscount()) + "元");
				rl_account_card.setVisibility(View.VISIBLE);
				memberNum = waiterDetail.getDiscount(); // 折扣金额
			} else {
				memberTx.setText("0.00元");
				rl_account_card.setVisibility(View.GONE);
				memberNum = "0";
			}
			memberNumNum = QcPayment.getDiscount(); // 折扣数
		} else {
			pay_cardNum.setText("无");
			memberNum = "0";
		}

		if (QcPayment != null && QcPayment.getVouchers() != null) {
			for (int i = 0; i < parvalue.length; i++) {
				if (parvalue[i].equals(QcPayment.getVouchers())) { // 优惠券面值
					clickVoucherIndex = i;
				}
			}
			// An empty maximum clears the count. A matching count is kept, except "0", which
			// becomes empty.
			if (TextUtils.isEmpty(QcPayment.getVouchers_max_number())) {
				numNum = "";
			}
			for (int i = 0; i < num.length; i++) {
				if (num[i].equals(QcPayment.getVouchers_max_number())) { // 优惠券张数
					numNum = QcPayment.getVouchers_max_number();
					if (numNum.equals("0")) {
						numNum = "";
					}
				}
			}
			parvalueNum = QcPayment.getVouchers();
			// Coupon amount and payable total are taken from the server's detail; getVouchers must
			// be non-null here.
			couponNum = waiterDetail.getVouchers(); // 代金劵优惠的金额
			if (waiterDetail.getVouchers().equals("0")) {
				couponTx.setText("0.00元");
				rl_account_vouchers.setVisibility(View.GONE);
			} else {
				rl_account_vouchers.setVisibility(View.VISIBLE);
				couponTx.setText("-" + MoneyUtil.convertTwoDecimal(waiterDetail.getVouchers()) + "元");
			}
			if (waiterDetail.getAmount_payable().equals("0.00")) {
				amountPayableTx.setText("￥0.00元");
			} else {
				amountPayableTx.setText(MoneyUtil.convertTwoDecimal("￥" + waiterDetail.getAmount_payable()) + "元");
			}
		} else {
			// With no member voucher info, the count stays empty.
			pay_vouchersNum.setText("无");
			numNum = "";
		}
	}

	@Override
	public void onResponse(Object response, int requestCode) {
		// The progress dialog is dismissed for every reply, the login's included.
		dismissMyProgressDialog();
		switch (requestCode) {
		case 111:
			if (response instanceof AccountInfo) {
				account = (AccountInfo) response;
				setInfo(account);
			}
			break;
		case 112:
			// On success it broadcasts state 4, reopens the order detail with CLEAR_TOP and
			// closes. A false reply leaves the screen with confirm enabled again.
			confirmBtn.setEnabled(true);
			if (response instanceof Boolean) {
				if ((Boolean) response) {
					sendCycleBroadcast(4);
					Bundle bundle = new Bundle();
					bundle.putString("data", order_id);
					Intent intent = new Intent(this, OrderWaiterDetailActivity.class);
					intent.putExtras(bundle);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			}
			break;
		case 113:
			if (response instanceof Boolean) {
				if ((Boolean) response) {
					Utils.showToast(this, "打印成功");
				}
			}
			break;
		case LOGIN_REQUEST_CODE:
			// Copies the returned user's fields into DbConfig and MainApplication.user.
			if (response instanceof UserResponse) {
				Log.e("comehere", "comcocmcmcmcmmcmcm");
				UserResponse data = (UserResponse) response;
				mDbConfig.setPassword(mDbConfig.getPassword());
				mDbConfig.setUserMobile(data.getMobile());
				mDbConfig.setUserId(data.getId());
				mDbConfig.setUserName(data.getName());
				mDbConfig.setAliPay(data.alipay_qrcode);
				mDbConfig.setWX(data.wx_qrcode);
				mDbConfig.setShopUrl(data.getShop_url());
				mDbConfig.setShopId(data.getShop_id());
				mDbConfig.setPower(data.getPower());
				mDbConfig.setPrint_url(data.getPrint_url());
				mDbConfig.setPay_order(data.getPay_order());
				mDbConfig.setShopName(data.getShop_name());
				mDbConfig.setPowerSort(data.getPower_sort());
				MainApplication.user = (UserResponse) response;
			}
			break;
		}
	}

	@Override
	public void onFailure(String strMsg, int rspCode, int requestCode) {
		// Only settlement failures re-enable confirm; the message is toasted for every request
		// code.
		dismissMyProgressDialog();
		if (requestCode == 112) {
			confirmBtn.setEnabled(true);
		}
		Utils.showToast(this, strMsg);
	}

	private final void sendCycleBroadcast(int state) {
		PackageInfo info;
		try {
			// The action is this package's name plus ".broadcast". The lookup exception is caught
			// without handling, so nothing is sent in that case.
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
			Intent intent = new Intent();
			intent.setAction(info.packageName + ".broadcast");
			intent.putExtra("intent", 705);
			intent.putExtra("type", 1);
			intent.putExtra("order_id", order_id);
			intent.putExtra("state", state);
			sendBroadcast(intent);
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * 页面滑动的时候点的颜色的切换
	 */
	@Override
	public void onPageSelected(int position) {

		// Colours the dot for the shown page blue and the rest white. With six or fewer options
		// the list is empty and nothing changes.
		for (int i = 0; i < mDotsList.size(); i++) {
			if (position == i) {
				mDotsList.get(i).setBackgroundResource(R.drawable.pay_dialog_blue_corners);
			} else {
				mDotsList.get(i).setBackgroundResource(R.drawable.pay_dialog_white_corners);
			}
		}

	}
}
