/*
 * Shows one placed order to a waiter and lets them print, cancel, settle, clear the table or show
 * a payment QR code for it. Every server call goes through an OrderBiz after addRequestCode tags
 * it, and the reply comes back to onResponse or onFailure, which branch on that code. Code 111
 * fetches the order detail, stores it in waiterDetail and redraws the screen through refurbish.
 * The detail is fetched again on restart, on a new intent, after settle, clear and cancel replies,
 * and when a matching order broadcast arrives, so most handlers read waiterDetail as last loaded.
 * A second OrderBiz serves only the quick-function badge counts on resume, and back navigation
 * either just finishes or returns to TablesActivity, depending on the back_detail extra.
 */
package com.milania.hbd;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.milania.hbd.adapter.OrderDetailWaiterAdapter;
import com.milania.hbd.adapter.ToShopOrderDetailAdapter;
import com.milania.hbd.biz.OrderBiz;
import com.milania.hbd.common.FoodRemarkCommon;
import com.milania.hbd.common.FoodSelectCommon;
import com.milania.hbd.listener.SlowOnClickListener;
import com.milania.hbd.model.CommodityResponse;
import com.milania.hbd.model.MetaResponnse;
import com.milania.hbd.model.OrderWaiterDetail;
import com.milania.hbd.model.TableResponse;
import com.milania.hbd.model.ToShopAddFoodResponse;
import com.milania.hbd.model.ToShopOrderFood;
import com.milania.hbd.model.TwoDimensionCode;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hbd.util.FuntionUtils;
import com.milania.hbd.widget.CustomDialog;
import com.milania.hbd.widget.ListViewEx;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseFragmentActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.LogUtil;
import com.landatia.library.utils.MoneyUtil;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击已下单后查看已下单
 */
public class CheckedOrderWaiterDetailActivity extends BaseFragmentActivity  implements OnHttpListener, View.OnClickListener {

	/**
	 * Rows handed to the dish list adapter. refurbish clears and rebuilds it on every detail load
	 * from the order's dishes, a footer row with the order message, and, for each add-food batch,
	 * a header row, its dishes and a footer row.
	 */
	private List<ToShopOrderFood> mDataSource = new ArrayList<ToShopOrderFood>();
	/**
	 * Latest detail from a code 111 reply; it stays null until the first reply arrives. The state
	 * changes made on settle, cancel and clear replies are written into this object before
	 * refurbish redraws from it.
	 */
	private OrderWaiterDetail waiterDetail; //订单详情对象

	private LinearLayout include_bottom,closed_account;
	private ListViewEx coolLv, waiterLv; //出单列表,等位列表
	private ToShopOrderDetailAdapter adapter; //出单列表适配器
	private OrderDetailWaiterAdapter waiterAdapter; //等位列表适配器
	private TextView tableNameTx, numberTx, statusTx, createTx, amountPayableTx, remarkTx, itemAmountTx,float_tx;//桌位名,订单号,状态,用餐时间,支付金额,整体备注,菜品总金额
	private Button changeBtn, swivelTableBtn, bottom1Btn, bottom3Btn, clear_Btn, addOrderBtn; //换位,转台,取消订单,结账,清台,加菜按钮
	/**
	 * table_name is copied from the detail in refurbish and used in the settle prompt. tableName
	 * comes from the intent extras, and onNewIntent writes it straight into the header before the
	 * new detail arrives.
	 */
	private String tableName,table_name,back_detail; //桌名
	/**
	 * order_id comes from the "data" extra, may be replaced by onNewIntent, and is the key sent
	 * with every order request. The two Float_payable fields are filled only in showDialog.
	 */
	private String order_id,Float_payable_remark,Float_payable; //订单号
	private Button printBtn,printBtn_buttom,print_Btn,AccountsBtn_buttom;//打印按钮
	/**
	 * mOrderBiz carries the detail, print, cancel, settle, clear and QR requests. mOrederBiz is a
	 * second instance whose only shown request is getMeta in onResume; both report to this
	 * activity.
	 */
	private OrderBiz mOrderBiz,mOrederBiz; //订单处理接口
	private RelativeLayout quick_entry,quick_entry_buttom,mQuickCatalog,mQuickMimiss,float_rl,pay_card_layout,pay_vouchers_layout;//快捷功能挂件

	/**
	 * Items in the cart of this order's table, reloaded from FoodSelectCommon each time
	 * setCartDrawable runs.
	 */
	private List<CommodityResponse> foodSelect = new ArrayList<CommodityResponse>();
	private Button	AccountsBtn;
	private Boolean isShow = true;
	private ImageView show_hide,show_hide_buttom,mQuickTotal,show_two_dimension,closed_accountIV,two_dimension_img;
	private TextView pop_quick_total, pop_quick_call, pop_quick_order,pay_type,item_amount_cash,include_payMoney,add_idle,
			coupon_tx,member_tx,float_tx_,float_message,yinfu_pay,float_extra,yinfu_remark,remove_tx,remove_extra,yinfu_tx,pay_cardNum,pay_vouchersNum,two_dimension_pay;
	private View show_quick;		//显示菜单
	private ScrollView mScrollView;
	private String pay;
	/**
	 * Extras of the launching intent, kept from initialize; onClick and several listeners declare
	 * their own local Bundle with the same name.
	 */
	Bundle b;
	private String user_remark,tag_remark;
	private ImageView show_two_dimension_up;
	private RelativeLayout rl_account_card,rl_account_vouchers,rl_account_float,rl_account_remove;
	private LinearLayout line,pay_message;

	private	TextView include_remark,include_cart,include_backTable,include_changeTable,include_viewOrder,
			include_add,include_print;
    /**
     * QR payment dialog, built once in intdialog, shown again by showTwoDimensionDialog, and
     * dismissed and cleared in onDestroy.
     */
    private Dialog dialog;

	/**
	 * Shared handler for five bottom buttons. Only the clear-table case acts, and only after a
	 * detail has loaded, because clearDialog reads the table name from waiterDetail; the cancel
	 * button gets its own listener in findView.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.waiter_detail_change_btn: // 撤单
				break;
			case R.id.waiter_detail_swiveltable_btn: // 查看订单
				break;
			case R.id.waiter_detail_bottom_btn3: // 结账
				break;
			case R.id.clear_Btn:    // 清台
                if (waiterDetail != null) {
                    clearDialog();
                }
				break;
			case R.id.add_order_btn:    // 加单
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Only inflates the layout. findView must run before initialize, since initialize writes to
	 * include_changeTable, which findView looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState, String TAG) {
		setContentView(R.layout.order_waiter_detail);
	}

	/**
	 * Looks up every view and attaches listeners; the action buttons start hidden, and refurbish
	 * later decides which to show from the order state. Some listeners read fields such as
	 * mQuickCatalog that are assigned further down, which works because they only read them when
	 * clicked.
	 */
	@SuppressLint({"NewApi", "ResourceAsColor"})
    @Override
	protected void findView() {
		ActivityUtils.setBarPadding(this, findViewById(R.id.title_rllayout));
		// Built first so that two_dimension_pay and two_dimension_img exist before either QR icon
		// can be tapped.
		intdialog();
		pay_type = (TextView) findViewById(R.id.pay_type);
		item_amount_cash = (TextView) findViewById(R.id.item_amount_cash);
		pay_cardNum = (TextView) findViewById(R.id.pay_cardNum);
		pay_vouchersNum = (TextView) findViewById(R.id.pay_vouchersNum);
		float_message = (TextView) findViewById(R.id.float_message);
		yinfu_pay = (TextView) findViewById(R.id.yinfu_pay);
		pay_message = (LinearLayout) findViewById(R.id.pay_message);
		pay_message.setOnClickListener(this);
		pay_card_layout = (RelativeLayout) findViewById(R.id.pay_card_layout);
		pay_vouchers_layout = (RelativeLayout) findViewById(R.id.pay_vouchers_layout);
		float_rl = (RelativeLayout) findViewById(R.id.float_rl);//浮点
		findViewById(R.id.pay_type_choice).setOnClickListener(this);
		add_idle = (TextView) findViewById(R.id.add_idle);
		show_quick = findViewById(R.id.show_quick);
		show_two_dimension = (ImageView) findViewById(R.id.show_two_dimension);
		show_two_dimension.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTwoDimensionDialog();
			}
		});
		/**  快捷功能悬浮窗*/
		pop_quick_total = (TextView) findViewById(R.id.pop_quick_total);
		// Badge counters for the quick panel, filled and hidden or shown by the meta reply in
		// onResponse.
		pop_quick_call = (TextView) findViewById(R.id.pop_quick_call);
		pop_quick_order = (TextView) findViewById(R.id.pop_quick_order);
		mQuickTotal = (ImageView) findViewById(R.id.quick_total);
		// Tapping the badge icon opens the quick-function catalog in its place; the dismiss area
		// and both shortcut buttons below swap them back.
		mQuickTotal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mQuickCatalog.setVisibility(View.VISIBLE);
				mQuickTotal.setVisibility(View.GONE);
			}
		});
		// Opens the orders screen in quick mode with data 21. The catalog is collapsed both before
		// and after startIntent, so it ends in the same state either way.
		findViewById(R.id.order_quick_bt).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mQuickCatalog.setVisibility(View.GONE);
				mQuickTotal.setVisibility(View.VISIBLE);
				Bundle b = new Bundle();
				b.putInt("data", 21);
				b.putBoolean("is_quick", true);
				startIntent(OrdersActivity.class, b);
				mQuickCatalog.setVisibility(View.GONE);
				mQuickTotal.setVisibility(View.VISIBLE);
			}
		});
		// Same pattern as the orders shortcut, for the call-service screen and without a data
		// value.
		findViewById(R.id.call_quick_bt).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mQuickCatalog.setVisibility(View.GONE);
				mQuickTotal.setVisibility(View.VISIBLE);
				Bundle b = new Bundle();
				b.putBoolean("is_quick", true);
				startIntent(CallServiceActivity.class, b);
				mQuickCatalog.setVisibility(View.GONE);
				mQuickTotal.setVisibility(View.VISIBLE);
			}
		});
		findViewById(R.id.printer_quick_bt).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		mQuickCatalog = (RelativeLayout) findViewById(R.id.quick_catalog);
		mQuickMimiss = (RelativeLayout) findViewById(R.id.quick_dimiss);
		mQuickMimiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mQuickCatalog.setVisibility(View.GONE);
				mQuickTotal.setVisibility(View.VISIBLE);
			}
		});

		/** 快捷功能悬浮窗*/
		float_tx = (TextView) findViewById(R.id.float_tx);
		itemAmountTx = (TextView) findViewById(R.id.item_amount_tx); //菜品总金额
		numberTx = (TextView) findViewById(R.id.waiter_detail_number_tx); // 订单号
		statusTx = (TextView) findViewById(R.id.waiter_detail_status_tx); //交易状态
		createTx = (TextView) findViewById(R.id.waiter_detail_create_time_tx); //下单时间
		remarkTx = (TextView) findViewById(R.id.waiter_detail_remark_tx); //整体备注
		amountPayableTx = (TextView) findViewById(R.id.waiter_detail_amount_payable_tx); //付款金额
		tableNameTx = (TextView) findViewById(R.id.waiter_detail_table_name);// 桌位名
		// These five buttons start hidden, and refurbish shows those that fit the order state.
		// clear_Btn is not hidden here; refurbish disables it instead.
		changeBtn = (Button) findViewById(R.id.waiter_detail_change_btn); // 底部按钮 撤单
		changeBtn.setVisibility(View.GONE);
		changeBtn.setOnClickListener(clickListener);
		swivelTableBtn = (Button) findViewById(R.id.waiter_detail_swiveltable_btn); // 查看订单
		swivelTableBtn.setVisibility(View.GONE);
		swivelTableBtn.setOnClickListener(clickListener);
		bottom1Btn = (Button) findViewById(R.id.waiter_detail_bottom_btn1); // 取消订单
		bottom1Btn.setVisibility(View.GONE);
		bottom3Btn = (Button) findViewById(R.id.waiter_detail_bottom_btn3); // 结账
		bottom3Btn.setVisibility(View.GONE);
		bottom3Btn.setOnClickListener(clickListener);
		clear_Btn = (Button) findViewById(R.id.clear_Btn);			// 清台
		clear_Btn.setOnClickListener(clickListener);
		addOrderBtn = (Button) findViewById(R.id.add_order_btn);	//加单
		addOrderBtn.setVisibility(View.GONE);
		addOrderBtn.setOnClickListener(clickListener);
		// 出单菜品列表
		coolLv = (ListViewEx) findViewById(R.id.waiter_detail_cool_lv);
		// Created with no data; refurbish supplies the rows, first the plain dishes and then the
		// full row list.
		adapter = new ToShopOrderDetailAdapter(this, null);
		coolLv.setAdapter(adapter);
		// 等位菜品列表
		waiterLv = (ListViewEx) findViewById(R.id.waiter_detail_waiter_lv);
		waiterAdapter = new OrderDetailWaiterAdapter(this);
		waiterLv.setAdapter(waiterAdapter);
		// 打印
		print_Btn = (Button) findViewById(R.id.print_Btn);
		// Reprints the order with code 210; a successful reply raises the printer count shown on
		// all three print buttons.
		print_Btn.setOnClickListener(new SlowOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The guard fires only for a non-null, empty row list. After refurbish the list is
				// empty only when the order has no dishes and no add-food batches. For example, an
				// order with no dishes but one batch gives a header, that batch's dishes and a
				// footer, so printing goes ahead.
				if (adapter != null && adapter.getmDataSource() != null && adapter.getmDataSource().size() == 0) {
					Utils.showToast(CheckedOrderWaiterDetailActivity.this, "抱歉，您当前未选择菜品，不能进行此操作");
					return;
				}
				// Does nothing until a detail has loaded.
				if (waiterDetail != null) {
					mOrderBiz.addRequestCode(210);
					showMyProgressDialog(false);
					mOrderBiz.printOrderAgain(order_id);
				}
			}
		}, 0));
		include_print = (TextView) findViewById(R.id.include_print); //打印--功能区
		// 取消订单
		bottom1Btn.setOnClickListener(new SlowOnClickListener(new View.OnClickListener() {

			// Cancel asks for confirmation first. Confirming drops the table's saved food remarks
			// and sends cancelOrder with code 211; a successful reply marks the order invalid and
			// leaves the screen, while a failure reloads the detail.
			@Override
			public void onClick(View v) {
				CustomDialog dialog = new CustomDialog(CheckedOrderWaiterDetailActivity.this);
				dialog.setMessageTxText("是否确认取消订单?");
				dialog.setConfirmClickListener(new CustomDialog.MyOnClickListener() {
					@Override
					public void onClick(View v) {
						FoodRemarkCommon.remove(waiterDetail.getTable_id());
						mOrderBiz.addRequestCode(211);
						mOrderBiz.cancelOrder(order_id, null);
						showMyProgressDialog(false);
					}
				});
				dialog.show();
			}
		}, 1000));
		show_hide = (ImageView) findViewById(R.id.show_hide);
		show_hide.setOnClickListener(this);
		AccountsBtn = (Button) findViewById(R.id.AccountsBtn);
		AccountsBtn.setOnClickListener(this);
		mScrollView = (ScrollView) findViewById(R.id.mScrollView);
		include_remark = (TextView) findViewById(R.id.include_remark);
		include_remark.setOnClickListener(this);
		// Initial look of the function bar: the remark and print items are greyed and the cart is
		// highlighted. setCartDrawable and refurbish recompute the cart and print items once data
		// arrives.
		Drawable drawable2 = getResources().getDrawable(
				R.drawable.remark_function_default);
		drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
				drawable2.getMinimumHeight());
		include_remark.setCompoundDrawables(null, drawable2, null, null);
		include_remark.setTextColor(getResources().getColor(R.color.darkwhite));

		include_cart = (TextView) findViewById(R.id.include_cart);
		include_cart.setOnClickListener(this);
		Drawable drawable1 = getResources().getDrawable(
				R.drawable.cart_funtion_press);
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
				drawable1.getMinimumHeight());
		include_cart.setCompoundDrawables(null, drawable1, null, null);
		include_cart.setTextColor(getResources().getColor(R.color.darkblcak));

		include_backTable = (TextView) findViewById(R.id.include_backTable);
		include_backTable.setOnClickListener(this);

		include_changeTable = (TextView) findViewById(R.id.include_changeTable);
		include_changeTable.setOnClickListener(this);

		include_viewOrder = (TextView) findViewById(R.id.include_viewOrder);
		include_viewOrder.setOnClickListener(this);
		// The view-order item is relabelled; onClick opens the order editor from it.
		include_viewOrder.setText("修改订单");

		include_add = (TextView) findViewById(R.id.include_add);
		include_add.setOnClickListener(this);

		include_payMoney = (TextView) findViewById(R.id.include_payMoney);
		include_payMoney.setOnClickListener(this);
		
		Drawable drawable = getResources().getDrawable(
				R.drawable.print_function_default);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		include_print.setCompoundDrawables(null, drawable, null, null);
		include_print.setTextColor(getResources().getColor(R.color.darkwhite));
		
		// quick_entry and quick_entry_buttom are the expanded and collapsed forms of the bottom
		// area; setBottomShow and setBottomHide swap them.
		quick_entry = (RelativeLayout) findViewById(R.id.quick_entry);
		quick_entry_buttom = (RelativeLayout) findViewById(R.id.quick_entry_buttom);
		show_hide_buttom = (ImageView) findViewById(R.id.show_hide_buttom);
		show_hide_buttom.setOnClickListener(this);
		include_bottom = (LinearLayout) findViewById(R.id.include_bottom);
		closed_account = (LinearLayout) findViewById(R.id.closed_account);
		closed_accountIV = (ImageView) findViewById(R.id.closed_accountIV);
		line = (LinearLayout) findViewById(R.id.line);
		AccountsBtn_buttom = (Button) findViewById(R.id.AccountsBtn_buttom);
		AccountsBtn_buttom.setOnClickListener(this);
		show_two_dimension_up = (ImageView) findViewById(R.id.show_two_dimension_up);
		show_two_dimension_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTwoDimensionDialog();
			}
		});
		// Two more print buttons, which send the same reprint as print_Btn through onClick.
		printBtn = (Button) findViewById(R.id.printBtn);
		printBtn.setOnClickListener(this);
		printBtn_buttom = (Button) findViewById(R.id.print_buttom);
		printBtn_buttom.setOnClickListener(this);

		// Rows for the full-minus, custom discount, custom fee and rounding amounts; refurbish
		// shows each only when its value is non-zero.
		rl_account_card = (RelativeLayout) findViewById(R.id.rl_account_card);
		rl_account_vouchers = (RelativeLayout) findViewById(R.id.rl_account_vouchers);
		rl_account_float = (RelativeLayout) findViewById(R.id.rl_account_float);

		member_tx = (TextView) findViewById(R.id.member_tx);
		coupon_tx = (TextView) findViewById(R.id.coupon_tx);
		float_tx_ = (TextView) findViewById(R.id.float_tx_);
		float_extra = (TextView) findViewById(R.id.float_extra);
		yinfu_remark = (TextView) findViewById(R.id.yinfu_remark);

		rl_account_remove = (RelativeLayout) findViewById(R.id.rl_account_remove);
		remove_tx = (TextView) findViewById(R.id.remove_tx);
		remove_extra = (TextView) findViewById(R.id.remove_extra);
		yinfu_tx = (TextView) findViewById(R.id.yinfu_tx);
	}

    /**
     * Requests the order's QR code with code 323 and shows the dialog at once with the payable
     * amount. The image appears when the reply arrives and onResponse loads code.qrcode into it.
     * Needs a loaded detail.
     */
    protected void showTwoDimensionDialog() {
		mOrderBiz.addRequestCode(323);
		showMyProgressDialog(false);
		mOrderBiz.getOrderTwoDimension(waiterDetail.getOrder_id());
		two_dimension_pay.setText("￥" + waiterDetail.getAmount_payable());
		dialog.show();
	}

	/**
	 * Builds the QR dialog once. Because it is not cancelable, neither the back key nor an outside
	 * touch closes it; only its cancel button or onDestroy does.
	 */
	private void intdialog() {
		dialog = new Dialog(this,R.style.twoDimensiondialog);
		dialog.setCancelable(false);
		View view = LayoutInflater.from(this).inflate(R.layout.two_dimension, null);
		two_dimension_pay = (TextView) view.findViewById(R.id.two_dimension_pay);
		view.findViewById(R.id.two_dimension_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		two_dimension_img = (ImageView) view.findViewById(R.id.two_dimension_img);
		dialog.setContentView(view);
	}

	/**
	 * Fetches the detail again each time the activity returns from the stopped state, so the
	 * screen shows the server's current state after the screens it launched have run.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		mOrderBiz.addRequestCode(111);
		mOrderBiz.getWaiterDetail(order_id);
		showMyProgressDialog(false);
	}
	
	/**
	 * Reads the launch extras and starts the first detail load; without extras the activity
	 * finishes at once.
	 */
	@Override
	protected void initialize() {
		b = getIntent().getExtras();
		if (b == null) {
			this.finish();
			return;
		}
		// The meta-only instance; unReceiverBroadcast is called on it and not on mOrderBiz.
		mOrederBiz = new OrderBiz(this);
		mOrederBiz.setHttpListener(this);
		mOrederBiz.unReceiverBroadcast();
		mOrderBiz = new OrderBiz(this);
		mOrderBiz.setHttpListener(this);
		// "data" holds the order id that every later request uses.
		order_id = b.getString("data");
		tableName = b.getString("tableName");
		mOrderBiz.addRequestCode(111);
		showMyProgressDialog(false);
		mOrderBiz.getWaiterDetail(order_id);
		// A back_detail of "home_page" makes the back key, the title back action and a successful
		// cancel simply finish; any other value returns to TablesActivity with CLEAR_TOP.
		back_detail = b.getString("back_detail");

		//判断转台权限
		if (FuntionUtils.isJurisdiction("24") == false) {
			// Without permission "24" the change-table item is greyed and made unclickable. Order
			// matters here: setClickable(false) runs after findView attached the listener, because
			// setOnClickListener makes a view clickable again.
			Drawable drawable = getResources().getDrawable(
					R.drawable.change_function_default);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			include_changeTable.setCompoundDrawables(null, drawable, null, null);
			include_changeTable.setTextColor(getResources().getColor(R.color.darkwhite));
			include_changeTable.setClickable(false);
		}
	}

	/**
	 * Redraws the whole screen from one detail: price rows, payment text, status, visible buttons
	 * and the dish list. It runs for every code 111 reply and after local state changes on settle,
	 * clear and cancel replies, so it first resets the bottom buttons and then shows those the
	 * state allows.
	 */
	@SuppressLint("ResourceAsColor")
	void refurbish(OrderWaiterDetail waiterDetail) {

		// Count of payment methods, 0 when the list is null. The card and voucher visibility set
		// in this branch is overridden by the discount and voucher checks below.
		int payMethodCount = waiterDetail.getPay_method_info() != null ? waiterDetail.getPay_method_info().size() : 0;  //付款方式  现金或支付宝等
		if (payMethodCount == 0) {
			pay_card_layout.setVisibility(View.GONE);
			pay_vouchers_layout.setVisibility(View.GONE);
			pay_type.setText("请选择支付方式");
		} else {
			pay_card_layout.setVisibility(View.VISIBLE);
			pay_vouchers_layout.setVisibility(View.VISIBLE);
			String pay_type_ = "";
			// Joins the method names with a space and drops the last character. For methods 现金 and
			// 刷卡 the loop builds "现金 刷卡 " and the label reads "现金 刷卡".
			for (int i = 0; i < waiterDetail.getPay_method_info().size(); i++) {
				String s =waiterDetail.getPay_method_info().get(i).getPm_name()+" ";
				pay_type_ = pay_type_+s;
			}
			pay_type.setText(pay_type_.toString().substring(0,pay_type_.toString().length()-1));
		}

		item_amount_cash.setText("￥"+waiterDetail.getItem_amount());
		// Both branches below replace this text, so the row ends up showing the order-level
		// discount. The discount is compared as literal strings, so "0" and "0.00" hide the row
		// but "0.0" shows it.
		pay_cardNum.setText("￥-"+waiterDetail.getUser_vip().getDiscount());//会员折扣
		//小数点显示统一为 两位
		if(!(waiterDetail.getDiscount().equals("0"))&&!(waiterDetail.getDiscount().equals("0.00"))) {
			pay_card_layout.setVisibility(View.VISIBLE);
			pay_cardNum.setText("￥-" + MoneyUtil.convertTwoDecimal(waiterDetail.getDiscount()));
		}else{
			pay_cardNum.setText("-0.00");
			pay_card_layout.setVisibility(View.GONE);
		}
		// Only the exact string "0" hides the voucher row.
		if(waiterDetail.getVouchers().equals("0")){
			pay_vouchers_layout.setVisibility(View.GONE);
		}else {
			pay_vouchers_layout.setVisibility(View.VISIBLE);
			//代金券张数的价格
			pay_vouchersNum.setText("￥-" + MoneyUtil.convertTwoDecimal(waiterDetail.getVouchers()));
		}
		yinfu_pay.setText("￥"+waiterDetail.getAmount_payable());
		// The same print count goes on all three print buttons; the code 210 reply keeps them in
		// step.
		printBtn.setText("打印(" + waiterDetail.getPrinter_times() + ")");
		printBtn_buttom.setText("打印(" + waiterDetail.getPrinter_times() + ")");
		print_Btn.setText("打印(" + waiterDetail.getPrinter_times() + ")");

		// Saved for the settle prompt in showDialog.
		table_name = waiterDetail.getTable_name();
		tableNameTx.setText(waiterDetail.getTable_name());
		numberTx.setText(waiterDetail.getOrder_id());
		createTx.setText(waiterDetail.getCreate_time());
		amountPayableTx.setText("￥" + waiterDetail.getAmount_payable());
		itemAmountTx.setText(waiterDetail.getItem_amount() + "元");

		//定金 扣减
		if (!TextUtils.isEmpty(waiterDetail.getDeposit()) && !MoneyUtil.convertTwoDecimal(waiterDetail.getDeposit()).equals("0.00")) {
			// This deposit row and the three amount rows below show only when the value is
			// non-empty and does not format to "0.00". Deposit, full-minus and discount are
			// printed with a minus sign, the custom fee without one.
			findViewById(R.id.rl_deposit).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.deposit_tx)).setText("￥-" + MoneyUtil.convertTwoDecimal(waiterDetail.getDeposit()));
		} else {
			findViewById(R.id.rl_deposit).setVisibility(View.GONE);
		}
		//全场满减 小数点显示统一为 两位
		if (!TextUtils.isEmpty(waiterDetail.getFull_minus_price()) && !MoneyUtil.convertTwoDecimal(waiterDetail.getFull_minus_price()).equals("0.00")) {
			rl_account_card.setVisibility(View.VISIBLE);
			member_tx.setText("￥-"+MoneyUtil.convertTwoDecimal(waiterDetail.getFull_minus_price()));
		} else {
			rl_account_card.setVisibility(View.GONE);
		}
		//自定义 折扣价格
		if(!TextUtils.isEmpty(waiterDetail.getDiscount_price())&& !MoneyUtil.convertTwoDecimal(waiterDetail.getDiscount_price()).equals("0.00")){
			rl_account_vouchers.setVisibility(View.VISIBLE);
			coupon_tx.setText("￥-"+MoneyUtil.convertTwoDecimal(waiterDetail.getDiscount_price()));
		}else {
			rl_account_vouchers.setVisibility(View.GONE);
		}
		//自定义 计算费用
		if(!TextUtils.isEmpty(waiterDetail.getFloat_payable())&& !MoneyUtil.convertTwoDecimal(waiterDetail.getFloat_payable()).equals("0.00")){
			rl_account_float.setVisibility(View.VISIBLE);
			float_tx_.setText("￥"+MoneyUtil.convertTwoDecimal(waiterDetail.getFloat_payable()));
		}else {
			rl_account_float.setVisibility(View.GONE);
		}
		// The fee and rounding remarks have their own views, shown in parentheses whenever the
		// remark is non-empty, even when the amount row is hidden.
		if(!TextUtils.isEmpty(waiterDetail.getFloat_payable_remark())){
			float_extra.setText("("+waiterDetail.getFloat_payable_remark()+")");
			float_extra.setVisibility(View.VISIBLE);
		}else{
			float_extra.setVisibility(View.GONE);
		}
		//计算费用--抹数
		if(!TextUtils.isEmpty(waiterDetail.getNeglect_price())&& !MoneyUtil.convertTwoDecimal(waiterDetail.getNeglect_price()).equals("0.00")){
			rl_account_remove.setVisibility(View.VISIBLE);
			// Rounding is shown as received, not passed through convertTwoDecimal like the other
			// rows.
			remove_tx.setText("￥-"+waiterDetail.getNeglect_price());
		}else {
			rl_account_remove.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(waiterDetail.getNeglect_remark())){
			remove_extra.setVisibility(View.VISIBLE);
			remove_extra.setText("("+waiterDetail.getNeglect_remark()+")");
		}else{
			remove_extra.setVisibility(View.GONE);
		}
		//实付金额
		if (waiterDetail.getPay_method_info() != null &&waiterDetail.getPay_method_info().size() != 0) {
			yinfu_remark.setVisibility(View.VISIBLE);
			String pay ="";
			for(int i=0;i<waiterDetail.getPay_method_info().size();i++){
				String pay_t =waiterDetail.getPay_method_info().get(i).getPm_name()+":"+"￥"+
						waiterDetail.getPay_method_info().get(i).getPm_price()+"、";
				pay=pay+pay_t;
			}
			yinfu_remark.setText("("+pay.toString().substring(0,pay.toString().length()-1)+")");
		} else {
			yinfu_remark.setVisibility(View.GONE);
		}

		remarkTx.setText(waiterDetail.getMessage());
		// Red by default; states 1 and 2 switch to a different red.
		statusTx.setTextColor(getResources().getColor(R.color.order_detals_state_red));
		// The first pass by state sets the status text and which bottom area shows. State 4 also
		// relabels the total as the paid amount and shows the closed-account mark, and an unknown
		// state leaves the text blank.
		switch (waiterDetail.getState()) {
		case 1:
		case 2:
			statusTx.setTextColor(getResources().getColor(R.color.default_red));
			statusTx.setText(R.string.state_no);
			break;
		case 3:
			statusTx.setText("已确认");
			quick_entry_buttom.setVisibility(View.VISIBLE);
			include_bottom.setVisibility(View.GONE);
			quick_entry.setVisibility(View.GONE);
			break;
		case 4:
			// onClick and showDialog test for this exact text to recognise a settled order, so
			// changing the text changes that check.
			statusTx.setText("已结账");
			yinfu_tx.setText("实付金额");
			quick_entry.setVisibility(View.GONE);
			quick_entry_buttom.setVisibility(View.GONE);
			findViewById(R.id.include_bottom).setVisibility(View.GONE);
			closed_account.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			closed_accountIV.setVisibility(View.VISIBLE);
			break;
		case 5:
			statusTx.setText("无效订单");
			quick_entry.setVisibility(View.GONE);
			quick_entry_buttom.setVisibility(View.GONE);
			findViewById(R.id.include_bottom).setVisibility(View.GONE);
			break;
		default:
			statusTx.setText("");
			break;
		}

		// 取消订单
		bottom1Btn.setVisibility(View.GONE);
		// 打印
		Drawable	drawable = getResources().getDrawable(
				R.drawable.print_function_default);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		include_print.setCompoundDrawables(null, drawable, null, null);
		include_print.setTextColor(getResources().getColor(R.color.darkwhite));

		// 结账
		bottom3Btn.setVisibility(View.GONE);
		// Clear table starts disabled and greyed; only states 4 and 5 with table type 1 to 3
		// enable it below.
		clear_Btn.setBackgroundResource(R.color.dash_line);
		clear_Btn.setTextColor(getResources().getColor(R.color.clear_text));
		clear_Btn.setEnabled(false);

		// Together with the cancel and settle buttons above, these reset the state-dependent
		// buttons, so a redraw after a state change starts from hidden.
		addOrderBtn.setVisibility(View.GONE);
		changeBtn.setVisibility(View.GONE);
		swivelTableBtn.setVisibility(View.GONE);

		// 处理底部按钮按钮
		switch (waiterDetail.getState()) {
			// States 1 to 3 show the cancel, add, settle, print, change and turn-table buttons.
			case 1: // 未确认
			case 2: // 已经祈安排配台
			case 3: // 已下单
				// 撤单
				bottom1Btn.setVisibility(View.VISIBLE);
				// 加单
				addOrderBtn.setVisibility(View.VISIBLE);
				// 查看订单
				bottom3Btn.setVisibility(View.VISIBLE);
				// 打印
				print_Btn.setVisibility(View.VISIBLE);
				// // 换位
				changeBtn.setVisibility(View.VISIBLE);
				// 转台
				swivelTableBtn.setVisibility(View.VISIBLE);
				//判断桌位是否属于无属性
				if (!TextUtils.isEmpty(waiterDetail.getPayment_order())) {
					// Payment_order "2" or "3" then hides all three print buttons and gives both
					// settle buttons the blue background.
					if (waiterDetail.getPayment_order().equals("2") || waiterDetail.getPayment_order().equals("3")) {
						print_Btn.setVisibility(View.GONE);
						printBtn_buttom.setVisibility(View.GONE);
						AccountsBtn_buttom.setBackgroundResource(R.drawable.bg_blue_coners);
						printBtn.setVisibility(View.GONE);
						AccountsBtn.setBackgroundResource(R.drawable.bg_blue_coners);
					}
				}
				break;
			// Settled orders light up the print item and, for table types 1 to 3, enable clear
			// table.
			case 4: // 已完成
				print_Btn.setVisibility(View.VISIBLE);
				drawable = getResources().getDrawable(
						R.drawable.print_function_press);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				include_print.setCompoundDrawables(null, drawable, null, null);
				include_print.setTextColor(getResources().getColor(R.color.darkblcak));
				// 已确认和无效订单
				switch (waiterDetail.getTable_type()) {
				case 1:
				case 2:
				case 3:
					clear_Btn.setVisibility(View.VISIBLE);
					clear_Btn.setBackgroundResource(R.color.clear_button);
					clear_Btn.setTextColor(getResources().getColor(R.color.white));
					clear_Btn.setEnabled(true);
					break;
				default:
					break;
				}
				break;
			// Invalid orders get the same clear-table rule as settled ones.
			case 5: // 无效订单
				// 已确认和无效订单
				switch (waiterDetail.getTable_type()) {
				case 1:
				case 2:
				case 3:
					clear_Btn.setVisibility(View.VISIBLE);
					clear_Btn.setBackgroundResource(R.color.clear_button);
					clear_Btn.setTextColor(getResources().getColor(R.color.white));
					clear_Btn.setEnabled(true);
					break;
				default:
					break;
				}
			default:
				break;
		}
		// 设置菜品
		adapter.update(waiterDetail.getOrder_content());

		// For each dish, tag_number becomes the sum of item_number over every dish with the same
		// tag_name. Dishes A "凉菜" ×2, B "凉菜" ×1 and C "热菜" ×4 get 3, 3 and 4. The scan is
		// quadratic in the dish count.
		for (int i = 0; i < waiterDetail.getOrder_content().size(); i += 1) {
			String tag_name = waiterDetail.getOrder_content().get(i).getTag_name();
			int tag_number = 0;
			for (int j = 0; j < waiterDetail.getOrder_content().size(); j += 1) {
				if (waiterDetail.getOrder_content().get(j).getTag_name()
						.equals(tag_name)) {
					tag_number += waiterDetail.getOrder_content().get(j).getItem_number();
				}
			}
			waiterDetail.getOrder_content().get(i).setTag_number(tag_number);
		}
		// Cleared first, otherwise each reload would append the rows again.
		mDataSource.clear();
		List<ToShopOrderFood> food = waiterDetail.getOrder_content();
		if (null != food) {
			mDataSource.addAll(food);
		}
		// 整体备注行
		ToShopOrderFood orderRemarkRow = new ToShopOrderFood();
		orderRemarkRow.setStatus(ToShopOrderFood.PUBLIS_STATUS_FOOTER);
		orderRemarkRow.setAll_message(waiterDetail.getMessage());
		if (waiterDetail.getOrder_content() != null
				&& waiterDetail.getOrder_content().size() > 0) {
			mDataSource.add(orderRemarkRow);
		}
		
		// 处理加菜数据
		List<ToShopAddFoodResponse> addFoodList = waiterDetail
				.getAdd_order_content();
		int addFoodCount = addFoodList != null ? addFoodList.size() : 0;
		// Each add-food batch becomes a header with its index and confirm flag, then its dishes,
		// then a footer with the batch message. Two batches of 2 and 1 dishes add 4 and 3 rows.
		for (int i = 0; i < addFoodCount; i++) {
			ToShopAddFoodResponse addResponse = addFoodList.get(i);
			// 加菜标题行
			ToShopOrderFood addTitle = new ToShopOrderFood();
			addTitle.setStatus(ToShopOrderFood.PUBLIS_STATUS_HEADER);
			addTitle.setIndex(addResponse.getIndex());
			addTitle.setIs_confirm(addResponse.isIs_confirm());
			mDataSource.add(addTitle);

			List<ToShopOrderFood> addFoods = addResponse.getList();
			// Tag totals are counted within each batch only, so the same tag in the main order or
			// in another batch does not add in.
			for (int j = 0; j < addResponse.getList().size(); j += 1) {
				String tag_name = addResponse.getList().get(j).getTag_name();
				int tag_number = 0;
				for (int k = 0; k < addResponse.getList().size(); k += 1) {
					if (addResponse.getList().get(k).getTag_name()
							.equals(tag_name)) {
						tag_number += addResponse.getList().get(k).getItem_number();
					}
				}
				addResponse.getList().get(j).setTag_number(tag_number);
			}
			mDataSource.addAll(addFoods);
			ToShopOrderFood batchRemarkRow = new ToShopOrderFood();
			batchRemarkRow.setStatus(ToShopOrderFood.PUBLIS_STATUS_FOOTER);
			batchRemarkRow.setAll_message(addResponse.getMessage());
			mDataSource.add(batchRemarkRow);
		}
		
		// Every row, header and footer rows included, gets setState(true) before the list goes to
		// the adapter.
		for (int i = 0; i < mDataSource.size(); i++) {
			mDataSource.get(i).setState(true);
		}
		// Replaces the plain dish list set earlier with the full row list.
		adapter.update(mDataSource);
		// The waiting list keeps its old rows when the detail has no log list.
		if (waiterDetail.getWaiter_log_list() != null) {
			waiterAdapter.update(waiterDetail.getWaiter_log_list());
		}
		// The cart item depends on the table id, so it is refreshed once the detail is known.
		setCartDrawable();
	}

	
	/**
	 * A new intent may carry another order. Only a non-null "data" triggers a reload, and the
	 * extras b from initialize are not replaced.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		order_id = bundle.getString("data");
		if (order_id != null) {
			mOrderBiz.addRequestCode(111);
			showMyProgressDialog(false);
			mOrderBiz.getWaiterDetail(order_id);
			// The permission check repeats the one in initialize.
			if (FuntionUtils.isJurisdiction("24") == false) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.change_function_default);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				include_changeTable.setCompoundDrawables(null, drawable, null, null);
				include_changeTable.setTextColor(getResources().getColor(R.color.darkwhite));
				include_changeTable.setClickable(false);
			}
			// Runs before the new detail arrives, so it reads the cart of the previously loaded
			// table; refurbish refreshes it for the new one.
			setCartDrawable();
		}
		// A table name in the intent is shown at once; refurbish later overwrites it with the name
		// from the detail.
		String tempTableName = bundle.getString("tableName");
		if (tempTableName != null) {
			tableName = tempTableName;
			tableNameTx.setText(tableName);
		}
	}

	/**
	 * Highlights and enables the cart item when the current table's cart has items, otherwise
	 * greys and disables it. Needs waiterDetail to be loaded.
	 */
	private void setCartDrawable() {
		foodSelect = FoodSelectCommon.getInstance(
				this.getApplicationContext()).getCommsBuyList(
				waiterDetail.getTable_id());
		if (foodSelect != null && foodSelect.size() > 0) {
			Drawable drawable = getResources().getDrawable(
					R.drawable.cart_funtion_press);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			include_cart.setCompoundDrawables(null, drawable, null, null);
			include_cart.setTextColor(getResources().getColor(R.color.darkblcak));
			include_cart.setClickable(true);
		} else {
			Drawable drawable = getResources().getDrawable(
					R.drawable.cart_function_default);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			include_cart.setCompoundDrawables(null, drawable, null, null);
			include_cart.setTextColor(getResources().getColor(R.color.darkwhite));
			include_cart.setClickable(false);
		}
	}

	/**
	 * Badge counts are refreshed on every resume through the second instance; onResponse
	 * recognises that reply by its MetaResponnse type rather than by its code.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mOrederBiz.addRequestCode(100);
		mOrederBiz.getMeta();
	}
	//切换底部菜单

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		// Dispatch for the function bar, the payment rows, the bottom toggles and the settle and
		// print buttons. The empty-list guards here are the same as print_Btn's.
		Bundle b;
		switch (v.getId()){
			case R.id.include_remark://备注
				break;
			case R.id.include_add://加菜
				// The add and cart items pass a TableResponse marked isDetail 2 and is_waiter "1"
				// with this order's id and table; add also sets where_cart to "detail".
				TableResponse	tab = new TableResponse();
				tab.setIsDetail(2);
				tab.setId(waiterDetail.getTable_id());
				tab.setIs_waiter("1");
				tab.setOrder_id(order_id);
				tab.setHome(waiterDetail.getTable_name());
				b = new Bundle();
				b.putString("where_cart", "detail");
				b.putSerializable("table", tab);
				startIntent(SelectFoodActivity.class, b);
				break;
			case R.id.include_changeTable://转台
				if (order_id != null) {
					if (adapter != null && adapter.getmDataSource() != null && adapter.getmDataSource().size() == 0) {
						Utils.showToast(CheckedOrderWaiterDetailActivity.this, "抱歉，您当前未选择菜品，不能进行此操作");
						return;
					}
					b = new Bundle();
					b.putString("where", "3");
					// The table name is passed under "table_id", and the table id goes under
					// "before_table_id_order".
					b.putString("table_id", waiterDetail.getTable_name());
					b.putString("order_id", order_id);
					b.putString("before_table_id_order", waiterDetail.getTable_id());
					startIntent(RotaryTablesActivity.class, b);
				}
				break;
			case R.id.include_cart:	//购物车
				tab = new TableResponse();
				tab.setIsDetail(2);
				tab.setId(waiterDetail.getTable_id());
				tab.setIs_waiter("1");
				tab.setOrder_id(order_id);
				tab.setHome(waiterDetail.getTable_name());
				b = new Bundle();
				b.putSerializable("table", tab);
				startIntent(CartDetailActivity.class, b);
				// Unlike the other items, the cart item finishes this screen after starting the
				// cart.
				finish();
				break;
			case R.id.include_viewOrder://修改订单
				if (adapter != null && adapter.getmDataSource() != null && adapter.getmDataSource().size() == 0) {
					Utils.showToast(CheckedOrderWaiterDetailActivity.this, "抱歉，您当前未选择菜品，不能进行此操作");
					return;
				}
				// Hands the whole loaded detail to the order editor, along with its order and
				// table ids.
				b = new Bundle();
				b.putSerializable("WaiterDetail", waiterDetail);
				b.putString("data", waiterDetail.getOrder_id());
				b.putString("table_id", waiterDetail.getTable_id());
				startIntent(OrdersChangeActivity.class, b);
				break;
			// payment_order "1", "2" or "3" each open the same cancel confirmation, and other
			// values do nothing.
			case R.id.include_backTable://撤单
				// Nothing happens before a detail has loaded.
				if (waiterDetail == null)
					return;
				if ("2".equals(waiterDetail.getPayment_order()) || "3".equals(waiterDetail.getPayment_order())) {
					CustomDialog dialog = new CustomDialog(
							CheckedOrderWaiterDetailActivity.this);
					dialog.setMessageTxText(waiterDetail.getTable_name()+"是否确认撤单?\n撤单后订单将作废请与顾客确认");
					dialog.setConfirmClickListener(new CustomDialog.MyOnClickListener() {
						@Override
						public void onClick(View v) {
							// Clear table stays disabled while the cancel is pending.
							clear_Btn.setEnabled(false);
							mOrderBiz.addRequestCode(214);
							mOrderBiz.cancelOrder(order_id,null);
							showMyProgressDialog(false);
						}
						// Inside this listener the name mOrderBiz refers to this field, not to the
						// activity's, so the cancel above goes through an OrderBiz built here by
						// getNewBiz with its own listener. On success that listener removes the
						// table's remarks, shows a toast and finishes; on failure it hides the
						// progress dialog and shows the message.
						OrderBiz mOrderBiz = OrderBiz.getNewBiz(getApplicationContext(), new OnHttpListener() {
							@Override
							public void onResponse(Object arg0, int arg1) {
								FoodRemarkCommon.remove(waiterDetail.getTable_id());
								Utils.showToast(getApplicationContext(), waiterDetail.getTable_name() + "撤单成功" , Toast.LENGTH_SHORT );
								finish();
							}
							@Override
							public void onFailure(String arg0, int arg1, int arg2) {
								dismissMyProgressDialog();
								Utils.showToast(CheckedOrderWaiterDetailActivity.this, arg0);
							}
						});
					});
					dialog.show();
					return;
				}
				if ("1".equals(waiterDetail.getPayment_order())) {
					CustomDialog dialog = new CustomDialog(
							CheckedOrderWaiterDetailActivity.this);
					dialog.setMessageTxText(waiterDetail.getTable_name()+"是否确认撤单?\n撤单后订单将作废请与顾客确认");
					dialog.setConfirmClickListener(new CustomDialog.MyOnClickListener() {
						@Override
						public void onClick(View v) {
							clear_Btn.setEnabled(false);
							mOrderBiz.addRequestCode(214);
							mOrderBiz.cancelOrder(order_id,null);
							showMyProgressDialog(false);
						}
						OrderBiz mOrderBiz = OrderBiz.getNewBiz(getApplicationContext(), new OnHttpListener() {
							@Override
							public void onResponse(Object arg0, int arg1) {
								FoodRemarkCommon.remove(waiterDetail.getTable_id());
								Utils.showToast(getApplicationContext(), waiterDetail.getTable_name() + "撤单成功" , Toast.LENGTH_SHORT);
								finish();
							}
							@Override
							public void onFailure(String arg0, int arg1, int arg2) {
								dismissMyProgressDialog();
								Utils.showToast(CheckedOrderWaiterDetailActivity.this, arg0);
							}
						});
					});
					dialog.show();
				}
				break;
			case R.id.pay_type_choice:
			case R.id.pay_message:
				// A settled order, recognised by the status text, does not open payment selection.
				if(statusTx.getText().toString().equals("已结账")){
					break;
				}
				// Passes the current payment label and the payable amount to the payment screen.
				if(waiterDetail!=null){
					b=new Bundle();
					b.putString("order_id", waiterDetail.getOrder_id());
					b.putString("pay_type",pay_type.getText().toString());
					b.putString("item_amount",waiterDetail.getAmount_payable());
					b.putSerializable("WaiterDetail", waiterDetail);
					startIntent(MultiplePayAccountActivity.class, b);
				}
				break;
			// show_hide collapses the bottom area and shows the quick panel; show_hide_buttom does
			// the reverse and scrolls to the bottom.
			case R.id.show_hide:   //显示快捷功能
				show_quick.setVisibility(View.VISIBLE);
				add_idle.setVisibility(View.VISIBLE);
				setBottomHide();
				break;
			case R.id.show_hide_buttom://   滚动到底部
				setBottomShow();
				show_quick.setVisibility(View.INVISIBLE);
				add_idle.setVisibility(View.GONE);
				break;
			// Both settle buttons open the same confirmation.
			case R.id.AccountsBtn:
				showDialog();
                break;
			case R.id.AccountsBtn_buttom:
				showDialog();
				break;
			case R.id.printBtn:
				// Same guard and reprint as print_Btn.
				if (adapter != null && adapter.getmDataSource() != null && adapter.getmDataSource().size() == 0) {
					Utils.showToast(CheckedOrderWaiterDetailActivity.this, "抱歉，您当前未选择菜品，不能进行此操作");
					return;
				}
				if (waiterDetail != null) {
					mOrderBiz.addRequestCode(210);
					showMyProgressDialog(false);
					mOrderBiz.printOrderAgain(order_id);
				}
				break;
			case R.id.print_buttom:
				if (adapter != null && adapter.getmDataSource() != null && adapter.getmDataSource().size() == 0) {
					Utils.showToast(CheckedOrderWaiterDetailActivity.this, "抱歉，您当前未选择菜品，不能进行此操作");
					return;
				}
				if (waiterDetail != null) {
					mOrderBiz.addRequestCode(210);
					showMyProgressDialog(false);
					mOrderBiz.printOrderAgain(order_id);
				}
				break;
		}
	}
	//显示多人结算
	private void showDialog() {
		// Settle flow. Without any payment method it shows a toast and, unless the order is
		// already settled, opens the payment screen with the current details; otherwise it asks
		// for confirmation and sends orderSettlement with code 112.
		CustomDialog dialog = new CustomDialog(CheckedOrderWaiterDetailActivity.this);
		dialog.setMessageTxText(table_name + "桌是否确认结账?");
		dialog.setCancleBtnText("取消");
		dialog.setConfirmBtnText("确认");
		if(waiterDetail.getPay_method_info() == null ||waiterDetail.getPay_method_info().size() == 0){
			Utils.showToast(this,"请选择支付方式", Toast.LENGTH_SHORT);
			if(statusTx.getText().toString().equals("已结账")){
				return;
			}
			Bundle b = new Bundle();
			b.putString("order_id", waiterDetail.getOrder_id());
			b.putString("pay_type",pay_type.getText().toString());
			b.putString("item_amount",waiterDetail.getAmount_payable());
			b.putSerializable("WaiterDetail", waiterDetail);
			startIntent(MultiplePayAccountActivity.class, b);
		}else{
			pay = waiterDetail.getUser_vip().getPay_method();
			// Missing fee and remark values are stored as empty strings.
			if (TextUtils.isEmpty(waiterDetail.getFloat_payable_remark())){
				Float_payable_remark = "";
			}else{
				Float_payable_remark = waiterDetail.getFloat_payable_remark();
			}
			if (TextUtils.isEmpty(waiterDetail.getFloat_payable())) {
				Float_payable = "";
			} else {
				Float_payable = waiterDetail.getFloat_payable();
			}
			dialog.setConfirmClickListener(new CustomDialog.MyOnClickListener() {  //单人结算,多人结算
				@Override
				public void onClick(View v) {
					// Both branches send the same request with code 112, so the amount does not
					// change what is sent. Double.valueOf throws NumberFormatException when the
					// amount is not a number. A true reply marks the order settled and fetches it
					// again.
					if (Double.valueOf(waiterDetail.getAmount_payable()) <= 0) {
						mOrderBiz.addRequestCode(112);
						showMyProgressDialog(false);
						mOrderBiz.orderSettlement(order_id, null, null, null,
								null, null, null, null,null,"1");
					}else {
						mOrderBiz.addRequestCode(112);
						showMyProgressDialog(false);
						mOrderBiz.orderSettlement(order_id, null, null, null, null, null,
								null, null,null,"1");
					}
				}
			});
			dialog.show();
		}
	}

	/**bottom 收缩
	 *
	 */
	private void setBottomHide() {
		// Collapsed bottom: the small entry shows, and the expanded entry and the function bar are
		// hidden.
		quick_entry_buttom.setVisibility(View.VISIBLE);
		quick_entry.setVisibility(View.GONE);
		findViewById(R.id.include_bottom).setVisibility(View.GONE);
	}

	/**bottom 展开
	 *
	 */
	private void setBottomShow() {
		quick_entry_buttom.setVisibility(View.GONE);
		quick_entry.setVisibility(View.VISIBLE);
		findViewById(R.id.include_bottom).setVisibility(View.VISIBLE);
		// The scroll is posted so it runs after the newly visible bottom has been laid out; called
		// directly, it would scroll against the old layout.
		handler.post(new Runnable() {

			@Override
			public void run() {
				mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});

	}

	/**
	 * Main-thread handler, used here only to post the scroll above.
	 */
	private Handler handler = new Handler();

	/**
	 * Replies arrive here with the request code set before the call. The meta reply is handled by
	 * its type first, and then the switch acts on the code.
	 */
	@Override
	public void onResponse(Object response, int requestCode) {
		if (response instanceof MetaResponnse) {
			MetaResponnse ro = (MetaResponnse) response;
			// The total badge is calls plus unread orders: calls 2 and unread 3 show 5, 3 and 2,
			// and each badge hides when its own count is 0.
			pop_quick_total.setText((ro.getCallingNum() + ro.getUnReadNum()) + "");
			pop_quick_order.setText(ro.getUnReadNum() +"");
			pop_quick_call.setText(ro.getCallingNum()+"");
			if (ro.getCallingNum() == 0) {
				pop_quick_call.setVisibility(View.INVISIBLE);
			} else {
				pop_quick_call.setVisibility(View.VISIBLE);
			}
			if (ro.getUnReadNum() == 0) {
				pop_quick_order.setVisibility(View.INVISIBLE);
			} else {
				pop_quick_order.setVisibility(View.VISIBLE);
			}
			if (ro.getCallingNum() + ro.getUnReadNum() == 0) {
				pop_quick_total.setVisibility(View.INVISIBLE);
			} else {
				pop_quick_total.setVisibility(View.VISIBLE);
			}
		}
        switch (requestCode) {
            // Detail reply: the quick panel shows again, and when the payload is an
            // OrderWaiterDetail it replaces waiterDetail and the screen is redrawn.
            case 111: //获取订单详情回复
                dismissMyProgressDialog();
				show_quick.setVisibility(View.VISIBLE);
				add_idle.setVisibility(View.VISIBLE);
                if (response instanceof OrderWaiterDetail) {
                    waiterDetail = (OrderWaiterDetail) response;
                    refurbish(waiterDetail);
                }
                break;
            case 112: //结账
                dismissMyProgressDialog();
                // A true reply broadcasts state 4 and redraws the order as settled at once; any
                // Boolean reply then fetches the detail again so the screen matches the server.
                if (response instanceof Boolean) {
                    if ((Boolean) response) {
                        //发送广播
                        sendCycleBroadcast(4);
                        waiterDetail.setState(4);
                        refurbish(waiterDetail);
                    }
                    mOrderBiz.addRequestCode(111);
                    mOrderBiz.getWaiterDetail(order_id);
                    showMyProgressDialog(false);
                }
                break;
            case 210://打印
                dismissMyProgressDialog();
                if (response instanceof Boolean && (Boolean) response) {
                    // The count is raised locally rather than by fetching the detail again.
                    waiterDetail.setPrinter_times(waiterDetail.getPrinter_times() + 1);
                    printBtn.setText("打印(" + waiterDetail.getPrinter_times() + ")");
					printBtn_buttom.setText("打印(" + waiterDetail.getPrinter_times() + ")");
					print_Btn.setText("打印(" + waiterDetail.getPrinter_times() + ")");
                    Utils.showToast(this, "打印成功");
                }
                break;
            case 211: //撤单
                dismissMyProgressDialog();
                // Only a true reply marks the order invalid and broadcasts it; the screen then
                // leaves the same way the back key does.
                if (response instanceof Boolean && (Boolean) response) {
                    waiterDetail.setState(5);
                    sendCycleBroadcast(5);
					if(!TextUtils.isEmpty(back_detail) && back_detail.equals("home_page")){
						finish();
					}else {
						Intent intent = new Intent(this, TablesActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
                }
                break;
            case 213: //清台
                dismissMyProgressDialog();
                // A true reply marks the order settled, redraws it and broadcasts; the detail is
                // fetched again either way.
                if (response instanceof Boolean && (Boolean) response) {
                    bottom3Btn.setEnabled(true);
                    waiterDetail.setState(4);
                    refurbish(waiterDetail);
                    sendCycleBroadcast(4);
                }
                LogUtil.error(CheckedOrderWaiterDetailActivity.class, "#############");
                mOrderBiz.addRequestCode(111);
                mOrderBiz.getWaiterDetail(order_id);
                showMyProgressDialog(false);
                break;
			case 214: //撤单
				dismissMyProgressDialog();
				// Any Boolean reply, true or false, marks the order invalid and re-enables clear
				// table before the detail is fetched again.
				if (response instanceof Boolean) {
					clear_Btn.setEnabled(true);
					waiterDetail.setState(5);
					sendCycleBroadcast(5);
					refurbish(waiterDetail);
				}
				mOrderBiz.addRequestCode(111);
				showMyProgressDialog(false);
				mOrderBiz.getWaiterDetail(order_id);
				break;
			case 215: //清台
				dismissMyProgressDialog();
				// Clear table is re-enabled for any Boolean reply; only a true one sets table type
				// 4 and returns to the tables screen.
				if (response instanceof Boolean) {
					clear_Btn.setEnabled(true);
				}
				if (response instanceof Boolean && (Boolean) response) {
					waiterDetail.setTable_type(4);
					Intent intent = new Intent(this, TablesActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					isCancle = true;
				}
				break;
			case 323: //显示二维码
				dismissMyProgressDialog();
				// Loads code.qrcode into the dialog image through Universal Image Loader's shared
				// instance.
				TwoDimensionCode code = (TwoDimensionCode) response;
				ImageLoader.getInstance().displayImage(code.qrcode, two_dimension_img);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Every failure hides the progress dialog and shows the message; a failed cancel (211) also
	 * fetches the detail again so the screen shows the order's real state.
	 */
	@Override
	public void onFailure(String response, int errorCode, int requestCode) {
        dismissMyProgressDialog();
        ToastUtils.showLongTost(this, response);
		if (requestCode == 211) {
        	mOrderBiz.addRequestCode(111);
			mOrderBiz.getWaiterDetail(order_id);
        	showMyProgressDialog(false);
        }
	}
	
	/**
	 * Another settle confirmation. It opens the payment screen with the item total rather than the
	 * payable amount, behind the same empty-list guard.
	 */
	protected void dialog() {
		CustomDialog dialog = new CustomDialog(CheckedOrderWaiterDetailActivity.this);
		dialog.setMessageTxText(waiterDetail.getTable_name() + "是否确认结账?");
		dialog.setCancleBtnText("取消");
		dialog.setConfirmBtnText("确认");
		dialog.setConfirmClickListener(new CustomDialog.MyOnClickListener() {  //单人结算,多人结算
			@Override
			public void onClick(View v) {
                if (adapter != null && adapter.getmDataSource() != null && adapter.getmDataSource().size() == 0) {
                    Utils.showToast(CheckedOrderWaiterDetailActivity.this, "抱歉，您当前未选择菜品，不能进行此操作");
                    return;
                }
                Bundle b = new Bundle();
                b.putString("order_id", waiterDetail.getOrder_id());
                b.putString("item_amount", waiterDetail.getItem_amount());
                b.putSerializable("WaiterDetail", waiterDetail);
                startIntent(MultiplePayAccountActivity.class, b);
			}
		});
		dialog.show();
	}
	
	/**
	 * Confirming clear table drops the table's saved remarks and sends clearShopTable with code
	 * 215, whose reply is handled in onResponse.
	 */
	protected void clearDialog() {
		CustomDialog dialog = new CustomDialog(CheckedOrderWaiterDetailActivity.this);
		dialog.setMessageTxText(waiterDetail.getTable_name() + "是否确认清台?");
		dialog.setCancleBtnText("取消");
		dialog.setConfirmBtnText("确认");
		dialog.setConfirmClickListener(new CustomDialog.MyOnClickListener() {

			@Override
			public void onClick(View v) {
                if (adapter != null && adapter.getmDataSource() != null && adapter.getmDataSource().size() == 0) {
                    Utils.showToast(CheckedOrderWaiterDetailActivity.this, "抱歉，您当前未选择菜品，不能进行此操作");
                    return;
                }
                FoodRemarkCommon.remove(waiterDetail.getTable_id());
				mOrderBiz.addRequestCode(215);
				mOrderBiz.clearShopTable(waiterDetail.getOrder_id());
				showMyProgressDialog(false);
			}
		});
		dialog.show();
	}
	
	/***************** 广播发送 *****************/

    private Boolean isCancle = false;

    /**
     * 发送订单状态变化的广播
     * 
     * @param state
     */
    private final void sendCycleBroadcast(int state) {
        // Announces that this order's state changed. The action is this app's package name plus
        // ".broadcast", and the extras carry intent 705, type 1, the order id and the new state,
        // which here is 4 when settled and 5 when invalid. The empty catch means no broadcast is
        // sent if the package info is not found.
        PackageManager pm = getPackageManager();
        PackageInfo info;
        try {
            info = pm.getPackageInfo(getPackageName(), 0);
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
	protected void onReceiveBroadcast(int flag, Bundle bundle) {
		// Only flag 707 with type 3 acts, and only when its order id equals this screen's; it then
		// fetches the detail again. The local order_id shadows the field, so this.order_id is the
		// screen's own.
		if (flag == 707) {
			int type = bundle.getInt("type");
			String order_id = bundle.getString("order_id");
			switch (type) {
				case 1:
					break;
				case 3:
					if (order_id != null && this.order_id != null
							&& this.order_id.equals(order_id)){
						mOrderBiz.addRequestCode(111);
						mOrderBiz.getWaiterDetail(this.order_id);
						showMyProgressDialog(false);
					}
					break;
			}
		}
	}
	@Override
	public void actionFinish(View v) {
		// Home-page launches just finish; others bring TablesActivity forward with CLEAR_TOP.
		// super.actionFinish runs afterwards in both cases.
		if(!TextUtils.isEmpty(back_detail) && back_detail.equals("home_page")){
			finish();
		}else {
			Intent intent = new Intent(this, TablesActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		super.actionFinish(v);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Back consumes the event and navigates like the title back action; other keys return
			// false without reaching super.onKeyDown.
			case KeyEvent.KEYCODE_BACK:
				if(!TextUtils.isEmpty(back_detail) && back_detail.equals("home_page")){
					finish();
				}else {
					Intent intent = new Intent(this, TablesActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the QR dialog so its window is not left attached to the destroyed activity.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
