/*
 * Shows the dishes picked for one table and sends them to the server as a new order, or as an
 * addition to the table's existing order. initialize reads the TableResponse from the intent
 * extras. It loads the table's picked dishes from the shared FoodSelectCommon store and the
 * table's remark from FoodRemarkCommon, then enables or greys the function buttons by permission
 * code and by whether the table already has an order. The adapter reports quantity and remark
 * edits through selectProcess and toRemarkActivity, and getTotal recomputes the count and price
 * from the store after each change. submit sends the order through ShopBiz, and onResponse routes
 * each reply by request code and type: quick-menu counters, cash box, or order result. The
 * pay-order setting in DbConfig decides whether the screen waits for the order result or leaves at
 * once.
 */
package com.milania.hbd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.milania.hbd.adapter.OrderGeneratePopAdapter;
import com.milania.hbd.app.MainApplication;
import com.milania.hbd.biz.OrderBiz;
import com.milania.hbd.biz.ShopBiz;
import com.milania.hbd.common.FoodRemarkCommon;
import com.milania.hbd.common.FoodSelectCommon;
import com.milania.hbd.db.DbConfig;
import com.milania.hbd.listener.OnGenerateOrderListener;
import com.milania.hbd.model.CommodityResponse;
import com.milania.hbd.model.MetaResponnse;
import com.milania.hbd.model.OrderWaiterResponse;
import com.milania.hbd.model.TableResponse;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hbd.util.FuntionUtils;
import com.milania.hbd.util.KeyboardLayout;
import com.milania.hbd.util.TextStyleUtils;
import com.milania.hbd.widget.CustomDialog;
import com.milania.hbd.widget.ListViewEx;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.DialogUtils;
import com.landatia.library.utils.MoneyUtil;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click handler for its views, the adapter's callback target through
 * OnGenerateOrderListener, and the HTTP listener for both mShopBiz and mOrederBiz, so every reply
 * from those two arrives in the same onResponse and onFailure.
 */
public class CartDetailActivity extends BaseActivity implements
		View.OnClickListener, OnGenerateOrderListener, OnHttpListener {
	/** 修改备注 */
	private final static int REQUEST_CODE_CLAIM = 101;
	/**
	 * Request codes for editing one dish's remark: CLAIMSINGLE edits the dish's input message and
	 * CLAIMCLASSIFY edits its tag message; onActivityResult matches on them.
	 */
	private final static int REQUEST_CODE_CLAIMSINGLE = 102;
	private final static int REQUEST_CODE_CLAIMCLASSIFY = 103;

	/**
	 * Tag added to mShopBiz just before addWaiterGenOrder; onResponse only treats a reply as an
	 * order result when its where value equals this tag.
	 */
	private final static int REQUEST_GENERATE_ORDER = 1;
	private ListViewEx lv_ensure_foods;
	private OrderBiz mOrederBiz;
	private ShopBiz mShopBiz;
	private EditText et_person_num;
	/**
	 * Rows shown by mSelPopAdapter. initialize and onResume replace this field with the list
	 * returned by the store, so code must not hold on to an older reference.
	 */
	private List<CommodityResponse> mSelPopDataSource = new ArrayList<CommodityResponse>();
	private TextView tev_cllerAll;
	private OrderGeneratePopAdapter mSelPopAdapter;
	/**
	 * Copy of totalNumber taken at the end of every getTotal run; it drives the title count and
	 * whether the clear-all link stays visible.
	 */
	private int mSelectTotal;
	private TextView tv_sure_total_pay;
	private TextView cartTitle_num;
	private int totalNumber = 0;
	/**
	 * Sum of price times count over the table's stored dishes, as computed by getTotal.
	 */
	private float mTotalToPay = 0.0f;
	/**
	 * Filtered copy built by submit: only rows with a non-zero count are sent to the server.
	 */
	private List<CommodityResponse> mSelFoodsDataLast = new ArrayList<CommodityResponse>();

	/**
	 * Whole-table remark sent with the order; built from the two remark parts in initialize and
	 * replaced by RemarkActivity's result.
	 */
	String message = "";
	String user_remark = "";
	String tag_remark = "";
	private String single_user_remark;
	private String single_tag_remark;
	private TableResponse mTableRes;
	private ScrollView mScrollView;
	private RelativeLayout bottomLayout;

	private ImageView imgShowBottom;
	private ImageView imgShowAll;
	private RelativeLayout scrollLayout;
	private LinearLayout includeShowAll;
	private TextView add_idle;

	private Button btn_ensure_bottom;
	private Button btn_ensure_order;
	private String mTableName;
	private TextView include_remark;
	private DbConfig mDbConfig;
	private FoodSelectCommon mFoodSelCommon;
	/**
	 * Set by submit and read later in onResponse to pick the add-to-order messages over the
	 * new-order ones.
	 */
	private boolean isAdd;
	private TextView include_backTable;
	private TextView include_viewOrder;
	private TextView include_changeTable;
	private TextView include_add;
	private View show_quick;
	private TextView pop_quick_total;// 总数
	private TextView pop_quick_call;// 呼叫
	private TextView pop_quick_order;// 点单
	private ImageView mQuickTotal;
	private RelativeLayout mQuickCatalog;
	private RelativeLayout mQuickMimiss;
	private TextView tv_table_name;
	/**
	 * Index into mSelPopDataSource of the dish whose remark is being edited; toRemarkActivity sets
	 * it and onActivityResult reads it back. It stays -1 until the first edit.
	 */
	private int postion = -1;
	private LinearLayout has_checked_power;
	private Button open_cash_box;
	/**
	 * Tag for the cash box request on mOrederBiz; onResponse and onFailure compare their where
	 * value against it.
	 */
	protected static final int REQUEST_CODE_OPEN_CASH_BOX = 123;
	/**
	 * True while the expanded list view is shown; the keyboard listener reads it to choose which
	 * layout to resize.
	 */
	private boolean isShow = false;
	private KeyboardLayout keyboardLayout;
	/**
	 * Used to post the scroll in setBottomShow so it runs after the new visibilities are laid out.
	 */
	private Handler handler = new Handler();
	private String payment_order;

	@Override
	protected void onCreate(Bundle savedInstanceState, String where) {
		// addLayoutListener works on the keyboardLayout field, which findView assigns.
		setContentView(R.layout.order_cart_detail);
		addLayoutListener();
	}

	@Override
	protected void findView() {
		ActivityUtils.setBarPadding(this, findViewById(R.id.title_rllayout));
		mDbConfig = new DbConfig(this);
		keyboardLayout = (KeyboardLayout) findViewById(R.id.kl);
		has_checked_power = (LinearLayout) findViewById(R.id.has_checked_power);
		// Permission code "31" decides whether the cash box panel is shown at all.
		has_checked_power
				.setVisibility(FuntionUtils.isJurisdiction("31") ? View.VISIBLE
						: View.GONE);
		open_cash_box = (Button) findViewById(R.id.open_cash_box);
		open_cash_box.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button stays disabled until onResponse or onFailure sees
				// REQUEST_CODE_OPEN_CASH_BOX and re-enables it, so repeated taps send no extra
				// requests.
				open_cash_box.setEnabled(false);
				// mOrederBiz is created in initialize only when the "table" extra is present.
				mOrederBiz.addRequestCode(REQUEST_CODE_OPEN_CASH_BOX);
				mOrederBiz.openCashBox(MainApplication.getShopId(),
						MainApplication.getUserId_2(), "");
			}
		});
		add_idle = (TextView) findViewById(R.id.add_idle);
		show_quick = findViewById(R.id.show_quick);
		pop_quick_total = (TextView) findViewById(R.id.pop_quick_total);
		pop_quick_call = (TextView) findViewById(R.id.pop_quick_call);
		pop_quick_order = (TextView) findViewById(R.id.pop_quick_order);
		mQuickTotal = (ImageView) findViewById(R.id.quick_total);
		mQuickTotal.setOnClickListener(this);
		findViewById(R.id.order_quick_bt).setOnClickListener(this);
		findViewById(R.id.call_quick_bt).setOnClickListener(this);
		findViewById(R.id.printer_quick_bt).setOnClickListener(this);
		mQuickCatalog = (RelativeLayout) findViewById(R.id.quick_catalog);
		mQuickMimiss = (RelativeLayout) findViewById(R.id.quick_dimiss);
		mQuickMimiss.setOnClickListener(this);
		mScrollView = (ScrollView) findViewById(R.id.scrollView);
		cartTitle_num = (TextView) findViewById(R.id.cartTitle_num);
		tv_table_name = (TextView) findViewById(R.id.tv_table_name);
		lv_ensure_foods = (ListViewEx) findViewById(R.id.lv_ensure_foods);
		tv_sure_total_pay = (TextView) findViewById(R.id.tv_sure_total_pay);
		et_person_num = (EditText) findViewById(R.id.et_person_num);
		tev_cllerAll = (TextView) findViewById(R.id.tev_cllerAll);
		includeShowAll = (LinearLayout) findViewById(R.id.includeShowAll);
		scrollLayout = (RelativeLayout) findViewById(R.id.scrollLayout);
		btn_ensure_order = (Button) findViewById(R.id.btn_ensure_order);
		imgShowAll = (ImageView) findViewById(R.id.img_showAll);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
		btn_ensure_bottom = (Button) findViewById(R.id.btn_ensure_bottom);
		imgShowBottom = (ImageView) findViewById(R.id.img_showAll_bottom);

		include_remark = (TextView) findViewById(R.id.include_remark);
		include_backTable = (TextView) findViewById(R.id.include_backTable);
		include_changeTable = (TextView) findViewById(R.id.include_changeTable);
		include_viewOrder = (TextView) findViewById(R.id.include_viewOrder);
		include_add = (TextView) findViewById(R.id.include_add);

		include_remark.setOnClickListener(this);
		include_backTable.setOnClickListener(this);
		include_changeTable.setOnClickListener(this);
		include_viewOrder.setOnClickListener(this);
		include_add.setOnClickListener(this);
		tev_cllerAll.setOnClickListener(this);
		imgShowAll.setOnClickListener(this);
		btn_ensure_order.setOnClickListener(this);
		imgShowBottom.setOnClickListener(this);
		btn_ensure_bottom.setOnClickListener(this);
		et_person_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// When the person field loses focus, its trimmed text is written into mTableRes.
				// The table object then carries the count to SelectFoodActivity and serves as
				// submit's fallback.
				if (!hasFocus) {
					mTableRes.setPeople_number(et_person_num.getText()
							.toString().trim());
				}
			}
		});
		// Replies to mShopBiz come back to this activity's onResponse and onFailure; its base URL
		// is the shop URL of the logged-in user.
		mShopBiz = new ShopBiz(this);
		mShopBiz.setHttpListener(this);
		mShopBiz.setShopUrl(MainApplication.getUser_2().getShop_url());
		mFoodSelCommon = FoodSelectCommon.getInstance(CartDetailActivity.this);
		mScrollView.smoothScrollTo(0, 0);
	}

	@Override
	protected void initialize() {
		// Everything in the if block depends on the "table" extra; without it mOrederBiz,
		// mTableRes and mSelPopAdapter stay null.
		Bundle bundle = getIntent().getExtras();
		payment_order = bundle.getString("payment_order");
		if (bundle != null && bundle.containsKey("table")) {
			tev_cllerAll.setVisibility(View.VISIBLE);
			mOrederBiz = new OrderBiz(this);
			mOrederBiz.setHttpListener(this);
			mOrederBiz.unReceiverBroadcast();
			mTableRes = (TableResponse) bundle.getSerializable("table");
			// The stored people count is put in the field only when it is non-empty and parses to
			// a non-zero number; for example "0" leaves the field empty.
			if (!TextUtils.isEmpty(mTableRes.getPeople_number())
					&& Integer.valueOf(mTableRes.getPeople_number()) != 0) {
				et_person_num.setText(mTableRes.getPeople_number());
			}

			mSelPopAdapter = new OrderGeneratePopAdapter(this,
					mTableRes.getId());
			mSelPopAdapter.setListener(this);
			lv_ensure_foods.setAdapter(mSelPopAdapter);
			// The stored remark is a pair: index 0 holds the tag part and index 1 the user-typed
			// part.
			String[] remark = FoodRemarkCommon.get(mTableRes.getId());
			tag_remark = remark[0];
			user_remark = remark[1];
			// When both parts are present they are joined with a comma, so user "less salt" and
			// tag "no onion" give "less salt,no onion". When only one is present the plain
			// concatenation yields just that one, and when both are empty the message is "".
			if (!TextUtils.isEmpty(user_remark)
					&& !TextUtils.isEmpty(tag_remark)) {
				message = user_remark + "," + tag_remark;
			} else {
				message = tag_remark + user_remark;
			}
			mSelPopDataSource = mFoodSelCommon.getCommsBuyList(mTableRes
					.getId());
			// getTotal sums the store's map for this table, not mSelPopDataSource, so both must
			// describe the same dishes.
			getTotal();
			mSelPopAdapter.update(mSelPopDataSource);
			// The display name is home alone when desk is empty or already part of home; otherwise
			// home and desk are joined with "-". For example home "A" and desk "3" give "A-3",
			// while home "A3" and desk "3" give "A3".
			if (TextUtils.isEmpty(mTableRes.getDesk())) {
				mTableName = mTableRes.getHome();
			} else {
				if (mTableRes.getHome().contains(mTableRes.getDesk())) {
					mTableName = mTableRes.getHome();
				} else {
					mTableName = mTableRes.getHome() + "-" + mTableRes.getDesk();
				}
			}
			tv_table_name.setText(mTableName);
			// With no order id the table is only opened. View-order and change-table are greyed
			// out and made unclickable, and the back button, labelled for returning the table, is
			// active only with permission "28".
			if (TextUtils.isEmpty(mTableRes.getOrder_id())) {
				include_backTable.setText("退台");
				Drawable doDraw1 = getResources().getDrawable(
						R.drawable.order_function_default);
				doDraw1.setBounds(0, 0, doDraw1.getMinimumWidth(),
						doDraw1.getMinimumHeight());
				include_viewOrder.setCompoundDrawables(null, doDraw1, null,
						null);
				include_viewOrder
						.setTextColor(getResources().getColor(R.color.darkwhite));
				include_viewOrder.setClickable(false);

				Drawable doDraw2 = getResources().getDrawable(
						R.drawable.change_function_default);
				doDraw2.setBounds(0, 0, doDraw2.getMinimumWidth(),
						doDraw2.getMinimumHeight());
				include_changeTable.setCompoundDrawables(null, doDraw2, null,
						null);
				include_changeTable.setTextColor(getResources().getColor(
						R.color.darkwhite));
				include_changeTable.setClickable(false);

				if (FuntionUtils.isJurisdiction("28")) {
					Drawable doDraw5 = getResources().getDrawable(
							R.drawable.back_function_press);
					doDraw5.setBounds(0, 0, doDraw5.getMinimumWidth(),
							doDraw5.getMinimumHeight());
					include_backTable.setCompoundDrawables(null, doDraw5, null,
							null);
					include_backTable.setTextColor(getResources().getColor(
							R.color.darkblcak));
					include_backTable.setClickable(true);
				} else {
					Drawable doDraw5 = getResources().getDrawable(
							R.drawable.back_function_default);
					doDraw5.setBounds(0, 0, doDraw5.getMinimumWidth(),
							doDraw5.getMinimumHeight());
					include_backTable.setCompoundDrawables(null, doDraw5, null,
							null);
					include_backTable.setTextColor(getResources().getColor(
							R.color.darkwhite));
					include_backTable.setClickable(false);
				}
			}
			// An isDetail of 1 or 2 marks the same case that submit treats as adding to an
			// existing order. The back button is relabelled for cancelling the order and is active
			// only with permission "29". This block runs after the previous one, so its settings
			// win when both apply.
			if (mTableRes.getIsDetail() == 1 || mTableRes.getIsDetail() == 2) {
				include_backTable.setText("撤单");
				Drawable doDraw5 = getResources().getDrawable(
						R.drawable.back_function_default);
				doDraw5.setBounds(0, 0, doDraw5.getMinimumWidth(),
						doDraw5.getMinimumHeight());
				include_backTable.setCompoundDrawables(null, doDraw5, null,
						null);
				include_backTable.setTextColor(getResources().getColor(
						R.color.darkwhite));
				include_backTable.setClickable(false);

				if (FuntionUtils.isJurisdiction("29")) {
					Drawable doDraw6 = getResources().getDrawable(
							R.drawable.back_function_press);
					doDraw6.setBounds(0, 0, doDraw6.getMinimumWidth(),
							doDraw6.getMinimumHeight());
					include_backTable.setCompoundDrawables(null, doDraw6, null,
							null);
					include_backTable.setTextColor(getResources().getColor(
							R.color.darkblcak));
					include_backTable.setClickable(true);
				} else {
					Drawable doDraw6 = getResources().getDrawable(
							R.drawable.back_function_default);
					doDraw6.setBounds(0, 0, doDraw6.getMinimumWidth(),
							doDraw6.getMinimumHeight());
					include_backTable.setCompoundDrawables(null, doDraw6, null,
							null);
					include_backTable.setTextColor(getResources().getColor(
							R.color.darkwhite));
					include_backTable.setClickable(false);
				}
			}

			// Without permission "24" change-table is greyed out and unclickable, whatever the
			// earlier blocks set.
			if (!FuntionUtils.isJurisdiction("24")) {
				Drawable doDraw2 = getResources().getDrawable(
						R.drawable.change_function_default);
				doDraw2.setBounds(0, 0, doDraw2.getMinimumWidth(),
						doDraw2.getMinimumHeight());
				include_changeTable.setCompoundDrawables(null, doDraw2, null,
						null);
				include_changeTable.setTextColor(getResources().getColor(
						R.color.darkwhite));
				include_changeTable.setClickable(false);
			}

			// The person-count row is hidden for isDetail 1 or 2, the cases where submit sends the
			// order id instead of the table id.
			findViewById(R.id.person_num_rl).setVisibility(
					(mTableRes.getIsDetail() == 1 || mTableRes.getIsDetail() == 2) ? View.GONE
							: View.VISIBLE);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The top and bottom confirm buttons both lead to the same submit.
		case R.id.btn_ensure_bottom:
			submit();
			break;
		case R.id.btn_ensure_order:
			submit();
			break;
		case R.id.call_quick_bt:
			// The quick menu collapses back to its single icon before and after the call screen is
			// started.
			mQuickCatalog.setVisibility(View.GONE);
			mQuickTotal.setVisibility(View.VISIBLE);
			Bundle bundle = new Bundle();
			bundle.putBoolean("is_quick", true);
			startIntent(CallServiceActivity.class, bundle);
			mQuickCatalog.setVisibility(View.GONE);
			mQuickTotal.setVisibility(View.VISIBLE);
			break;
		case R.id.img_showAll:
			// Switches to the compact bottom bar; isShow false makes the keyboard listener move
			// the person row instead of resizing the cart list.
			isShow = false;
			setBottomHide();
			show_quick.setVisibility(View.VISIBLE);
			add_idle.setVisibility(View.VISIBLE);
			break;
		case R.id.img_showAll_bottom:
			isShow = true;
			setBottomShow();
			show_quick.setVisibility(View.INVISIBLE);
			add_idle.setVisibility(View.GONE);
			break;
		case R.id.include_add:
			// Opens dish selection for the same table and payment_order; dishes added there go
			// into the shared store, and onResume reloads them when this screen returns.
			Bundle datas = new Bundle();
			datas.putString("where_cart", "cartDetail");
			datas.putSerializable("table", mTableRes);
			datas.putString("payment_order", payment_order);
			Intent intent = new Intent(this, SelectFoodActivity.class);
			intent.putExtras(datas);
			startActivity(intent);
			break;
		case R.id.include_backTable:
			dialog();
			break;
		case R.id.include_changeTable:
			// Changing table is refused only when the adapter's list exists and is empty; a null
			// adapter or null list does not stop it.
			if (mSelPopAdapter != null && mSelPopAdapter.getmDataSource() != null && mSelPopAdapter.getmDataSource().size() == 0){
				Utils.showToast(this, "抱歉，您当前未选择菜品，不能进行此操作");
				return;
			}
			Bundle bd = new Bundle();
			bd.putString("where", "5");
			// The "table_id" extra carries the display name built in initialize, while
			// "before_table_id_order" carries the table's real id.
			bd.putString("table_id", mTableName);
			bd.putString("is_waiter", mTableRes.getIs_waiter());
			bd.putString("order_id", mTableRes.getOrder_id());
			bd.putString("before_table_id_order",
					mTableRes.getId());
			startIntent(RotaryTablesActivity.class, bd);
			break;
		case R.id.include_remark:
			Intent it = new Intent(this, RemarkActivity.class);
			it.putExtra("float_payable_remark", message);
			it.putExtra("tag_remark", tag_remark);
			it.putExtra("user_remark", user_remark);
			// The edited remark comes back in onActivityResult under REQUEST_CODE_CLAIM.
			startActivityForResult(it, REQUEST_CODE_CLAIM);
			break;
		case R.id.include_viewOrder:
			Bundle b = new Bundle();
			b.putSerializable("data", mTableRes.getOrder_id());
			// An is_waiter of "1" opens the waiter order detail and an empty one opens the to-shop
			// detail; any other value opens nothing.
			if ("1".equals(mTableRes.getIs_waiter())) {
				startIntent(OrderWaiterDetailActivity.class, b);
			} else if (Utils.isStringEmpty(mTableRes.getIs_waiter())) {
				startIntent(OrderToShopDetailActivity.class, b);
			}
			break;
		case R.id.tev_cllerAll:
			final CustomDialog cd = new CustomDialog(this);
			cd.setMessageTxText("是否确认清空唱菜?");
			cd.setConfirmClickListener(new CustomDialog.MyOnClickListener() {

				@Override
				public void onClick(View v) {
					// Clearing wipes the table's store entries and remark, then empties the local
					// list and adapter. getTotal then reads the emptied store and shows zero.
					mFoodSelCommon.clearBuyNum(mTableRes.getId());
					FoodRemarkCommon.remove(mTableRes.getId());
					mSelPopDataSource.clear();
					mSelPopAdapter.update(null);
					getTotal();
					tev_cllerAll.setVisibility(View.GONE);
				}
			});
			cd.show();
			break;
		case R.id.quick_dimiss:
			mQuickCatalog.setVisibility(View.GONE);
			mQuickTotal.setVisibility(View.VISIBLE);
			break;
		case R.id.quick_total:
			mQuickCatalog.setVisibility(View.VISIBLE);
			mQuickTotal.setVisibility(View.GONE);
			break;
		case R.id.order_quick_bt:
			mQuickCatalog.setVisibility(View.GONE);
			mQuickTotal.setVisibility(View.VISIBLE);
			Bundle bd_order = new Bundle();
			bd_order.putInt("data", 21);
			bd_order.putBoolean("is_quick", true);
			startIntent(OrdersActivity.class, bd_order);
			mQuickCatalog.setVisibility(View.GONE);
			mQuickTotal.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void selectProcess(int which, CommodityResponse response) {
		if (response != null && response.getBuyNumber() == 0) {
			mSelPopDataSource.remove(which);
		} else {
			mSelPopDataSource.set(which, response);
		}
		getTotal();
		mSelPopAdapter.update(mSelPopDataSource);
		if (cartTitle_num != null) {
			// Repeats the title and price update that getTotal's finally block has just made.
			cartTitle_num.setText("唱菜(" + mSelectTotal + ")");
			setTextViewPrice();
			if (mSelectTotal == 0) {
				tev_cllerAll.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Adds up count and price times count over the table's stored dishes. For example 2 × 12.5 and
	 * 1 × 8.0 give totalNumber 3 and mTotalToPay 33.0. If iteration throws, the partial sums are
	 * kept. The finally block always refreshes the title and price, and it hides clear-all at zero
	 * but never shows it again; onResume does that.
	 */
	private void getTotal() {
		try {
			totalNumber = 0;
			mTotalToPay = 0f;
			for (Map.Entry<String, CommodityResponse> item : mFoodSelCommon
					.getCommsBuyMap(mTableRes.getId()).entrySet()) {
				totalNumber += item.getValue().getBuyNumber();
				mTotalToPay += item.getValue().getPrice()
						* item.getValue().getBuyNumber();
			}
		} catch (Exception e) {
			// keep whatever was counted before the failure
		} finally {
			mSelectTotal = totalNumber;
			cartTitle_num.setText("唱菜(" + mSelectTotal + ")");
			setTextViewPrice();
			if (mSelectTotal == 0) {
				tev_cllerAll.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds "总计: ￥amount". The label gets the default text style and the span from "￥" to the end
	 * of the amount gets the red style. That second span ends at the label-plus-symbol length plus
	 * the formatted amount's length, which is the full string length.
	 */
	private void setTextViewPrice() {
		SpannableString spannableStringResult = new SpannableString("总计: ￥"
				+ MoneyUtil
						.convertDecimal(String.valueOf(mTotalToPay)));
		spannableStringResult.setSpan(new TextAppearanceSpan(this,
				R.style.dialogTextDefault), 0, "总计: ".length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStringResult
				.setSpan(
						new TextAppearanceSpan(this, R.style.dialogTextRed),
						"总计: ".length(),
						"总计: ￥"
								.length()
								+ MoneyUtil
										.convertDecimal(String.valueOf(mTotalToPay))
										.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_sure_total_pay
				.setText(spannableStringResult, TextView.BufferType.SPANNABLE);
	}

	/**
	 * Compact mode: only the bottom bar is visible and the scroll area and expanded header are
	 * hidden.
	 */
	private void setBottomHide() {
		bottomLayout.setVisibility(View.VISIBLE);
		scrollLayout.setVisibility(View.GONE);
		includeShowAll.setVisibility(View.GONE);
	}

	/**
	 * Expanded mode: the scroll area is shown, then a posted task scrolls it to the bottom once
	 * the new layout has been measured.
	 */
	private void setBottomShow() {
		bottomLayout.setVisibility(View.GONE);
		scrollLayout.setVisibility(View.VISIBLE);
		includeShowAll.setVisibility(View.VISIBLE);
		handler.post(new Runnable() {

			@Override
			public void run() {
				mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	/**
	 * Asks for confirmation before returning the table or cancelling its order; the wording
	 * depends on payment_order and on whether an order id exists. With payment_order "1" both
	 * prompts carry a second, smaller line. Otherwise only the cancel prompt has one and the
	 * return prompt is plain text.
	 */
	protected void dialog() {
		// Builds the same display name as initialize, using the same desk-in-home rule.
		String tableName;
		if (!Utils.isStringEmpty(mTableRes.getDesk())) {
			if (mTableRes.getHome().contains(mTableRes.getDesk())) {
				tableName = mTableRes.getHome();
			} else {
				tableName = mTableRes.getHome() + "-" + mTableRes.getDesk();
			}
		} else {
			tableName = mTableRes.getHome();
		}
		final CustomDialog cd = new CustomDialog(this);
		if (payment_order != null && payment_order.equals("1")) {
			if (TextUtils.isEmpty(mTableRes.getOrder_id())) {
				cd.setMessageTxText(TextStyleUtils.getTwoSizeFont(
						getApplication(), tableName + "是否确认退台?", "请与厨师确认是否可以退台",
						true));
			} else {
				cd.setMessageTxText(TextStyleUtils.getTwoSizeFont(
						getApplication(), tableName + "是否确认撤单?", "撤单后订单将作废请与顾客确认",
						true));
			}
		} else if (payment_order != null
				&& (payment_order.equals("2") || payment_order.equals("3"))) {
			if (TextUtils.isEmpty(mTableRes.getOrder_id())) {
				cd.setMessageTxText(tableName + "是否确认退台");
			} else {
				cd.setMessageTxText(TextStyleUtils.getTwoSizeFont(
						getApplication(), tableName + "是否确认撤单?", "撤单后订单将作废请与顾客确认",
						true));
			}
		} else {
			if (TextUtils.isEmpty(mTableRes.getOrder_id())) {
				cd.setMessageTxText(tableName + "是否确认退台");
			} else {
				cd.setMessageTxText(TextStyleUtils.getTwoSizeFont(
						getApplication(), tableName + "是否确认撤单?", "撤单后订单将作废请与顾客确认",
						true));
			}
		}
		cd.setCancleBtnText("取消");
		cd.setConfirmBtnText("确认");
		cd.setConfirmClickListener(new CustomDialog.MyOnClickListener() {

			@Override
			public void onClick(View v) {
				// The request itself is made only after the user confirms.
				confirmBackTable(tableName);
			}
		});
		cd.show();
	}

	/**
	 * Uses its own ShopBiz with an inline listener, so the reply never reaches the activity's
	 * onResponse. The order is cancelled when isDetail is 1 or 2 and an order id exists; otherwise
	 * the table is closed.
	 */
	private void confirmBackTable(final String tableName) {
		ShopBiz shop = ShopBiz.getNewBiz(getApplicationContext(),
				new OnHttpListener() {
					@Override
					public void onResponse(Object response, int where) {
						if (TextUtils.isEmpty(mTableRes.getOrder_id())) {
							Utils.showToast(getApplicationContext(), tableName
									+ "退台成功", Toast.LENGTH_SHORT);
						} else {
							Utils.showToast(getApplicationContext(), tableName
									+ "撤单成功", Toast.LENGTH_SHORT);
						}
						// On success the table's picked dishes and remark are dropped, and the
						// table list is brought back to the front with CLEAR_TOP.
						mFoodSelCommon.clearBuyNum(mTableRes.getId());
						FoodRemarkCommon.remove(mTableRes.getId());
						Intent it = new Intent(CartDetailActivity.this,
								TablesActivity.class);
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(it);
					}

					@Override
					public void onFailure(String error_msg, int where,
							int errorNo) {
						Utils.showToast(getApplicationContext(), error_msg);
					}
				});
		shop.addRequestCode(3);
		if ((mTableRes.getIsDetail() == 1 || mTableRes.getIsDetail() == 2)
				&& !TextUtils.isEmpty(mTableRes.getOrder_id())) {
			shop.cancelOrder(mTableRes.getOrder_id(), null);
		} else {
			shop.setTablesOpenOrClose(mTableRes.getId(), "close");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a back press in RemarkActivity, are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CLAIM:
				// The new table remark is stored in FoodRemarkCommon so it survives leaving this
				// screen; message is what the next submit sends.
				message = data.getStringExtra("float_payable_remark");
				tag_remark = data.getStringExtra("remark");
				user_remark = data.getStringExtra("remark_user");
				FoodRemarkCommon.set(mTableRes.getId(), tag_remark,
						user_remark);
				break;
			case REQUEST_CODE_CLAIMSINGLE:
				String remark_mesg = data.getStringExtra("float_payable_remark");
				String tag_msg = data.getStringExtra("remark");
				String user_msg = data.getStringExtra("remark_user");
				// The edited row is written back to the store because onResume rebuilds the list
				// from the store.
				mSelPopDataSource.get(postion).setInputMessage(remark_mesg);
				mFoodSelCommon.updateBuyNum(mSelPopDataSource.get(postion), mTableRes.getId());
				mSelPopAdapter.update(mSelPopDataSource);
				break;

			case REQUEST_CODE_CLAIMCLASSIFY:
				String remark_mesg_1 = data
						.getStringExtra("float_payable_remark");
				String tag_msg_1 = data.getStringExtra("remark");
				String user_msg_1 = data.getStringExtra("remark_user");
				// Same as the single case, but the result goes into the dish's tag message.
				mSelPopDataSource.get(postion).setTag_message(remark_mesg_1);
				mFoodSelCommon.updateBuyNum(mSelPopDataSource.get(postion), mTableRes.getId());
				mSelPopAdapter.update(mSelPopDataSource);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Reloads the list from the store so dishes changed on other screens appear. Clear-all is
	 * shown first and getTotal hides it again if the table has no dishes. getMeta refreshes the
	 * quick-menu counters, which arrive as a MetaResponnse.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		tev_cllerAll.setVisibility(View.VISIBLE);
		mSelPopDataSource = mFoodSelCommon.getCommsBuyList(mTableRes.getId());
		getTotal();
		mSelPopAdapter.update(mSelPopDataSource);
		mOrederBiz.getMeta();
	}

	/**
	 * An empty list stops here with a toast before any request is made.
	 */
	private void submit() {
		if (Utils.isCollectionEmpty(mSelPopDataSource)) {
			Utils.showToast(this, R.string.please_selected_food);
			return;
		}
		String persons = et_person_num.getText().toString();
		// An empty person field falls back to the table's stored count; for example "" with a
		// stored "4" sends "4".
		if (TextUtils.isEmpty(persons) && !TextUtils.isEmpty(mTableRes.getPeople_number())){
			persons = mTableRes.getPeople_number();
		}
		String table_id = mTableRes.getId();
		String order_id = mTableRes.getOrder_id();
		// For isDetail 1 or 2 the order is an addition: the table id is dropped and the order id
		// is kept. Otherwise it is a new order: the table id is sent and the order id dropped.
		if (mTableRes.getIsDetail() == 1 || mTableRes.getIsDetail() == 2) {
			isAdd = true;
			table_id = null;
		} else {
			isAdd = false;
			order_id = null;
		}
		float total = Float.valueOf(MoneyUtil
				.convertTwoDecimal(String.valueOf(mTotalToPay)));
		// Disabled until onResponse or onFailure re-enables it.
		btn_ensure_order.setEnabled(false);
		mSelFoodsDataLast.clear();
		for (int i = 0; i < mSelPopDataSource.size(); i++) {
			if (mSelPopDataSource.get(i).getBuyNumber() != 0) {
				mSelFoodsDataLast.add(mSelPopDataSource.get(i));
			}
		}
		mShopBiz.addRequestCode(REQUEST_GENERATE_ORDER);
		mShopBiz.addWaiterGenOrder("fapiao",
				MainApplication.user.getId(), // userId
				persons, MainApplication.user.getShop_id(), // shopId
				total, table_id, mSelFoodsDataLast, message, order_id);
		// Unless pay_order is "1", the screen shows a progress dialog and waits for onResponse.
		// With "1" it only waits for additions to non-waiter orders. New orders and waiter
		// additions clear the whole selection map and return to the table list at once.
		if (!mDbConfig.getPay_order().equals("1")) {
			showMyProgressDialog(false);
		} else {
			if (isAdd) {
				if ("1".equals(mTableRes.getIs_waiter())) {
					mShopBiz.unReceiverBroadcast();
					FoodSelectCommon.getInstance(this).clearSelMap();
					Intent it = new Intent(CartDetailActivity.this,
							TablesActivity.class);
					it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(it);
					finish();
				} else {
					showMyProgressDialog(false);
				}
			} else {
				mShopBiz.unReceiverBroadcast();
				FoodSelectCommon.getInstance(this).clearSelMap();
				Intent it = new Intent(CartDetailActivity.this,
						TablesActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
				finish();
			}
		}
	}

	@Override
	public void onResponse(Object responseObject, final int where) {
		// Every reply re-enables the confirm button, whatever request it answers.
		btn_ensure_order.setEnabled(true);
		if (REQUEST_CODE_OPEN_CASH_BOX == where) {
			open_cash_box.setEnabled(true);
			mQuickCatalog.setVisibility(View.GONE);
			mQuickTotal.setVisibility(View.VISIBLE);
			ToastUtils.showLongTost(CartDetailActivity.this, "钱箱已开启");
		}
		// Badges show the calling count, the unread count and their sum; each is INVISIBLE at
		// zero, which keeps its layout space. For example calling 2 and unread 3 show "2", "3" and
		// "5".
		if (responseObject instanceof MetaResponnse) {
			MetaResponnse mMetaResponnse = (MetaResponnse) responseObject;
			pop_quick_total.setText(""
					+ (mMetaResponnse.getCallingNum() + mMetaResponnse
							.getUnReadNum()));
			pop_quick_order.setText(mMetaResponnse.getUnReadNum() + "");
			pop_quick_call.setText(mMetaResponnse.getCallingNum() + "");
			if (mMetaResponnse.getCallingNum() == 0) {
				pop_quick_call.setVisibility(View.INVISIBLE);
			} else {
				pop_quick_call.setVisibility(View.VISIBLE);
			}
			if (mMetaResponnse.getUnReadNum() == 0) {
				pop_quick_order.setVisibility(View.INVISIBLE);
			} else {
				pop_quick_order.setVisibility(View.VISIBLE);
			}

			if ((mMetaResponnse.getCallingNum() + mMetaResponnse.getUnReadNum()) == 0) {
				pop_quick_total.setVisibility(View.INVISIBLE);
			} else {
				pop_quick_total.setVisibility(View.VISIBLE);
			}
		}
		// Order replies are handled only when both the request tag and the response type match.
		if (where == REQUEST_GENERATE_ORDER && responseObject instanceof OrderWaiterResponse) {
			final OrderWaiterResponse mResponse = (OrderWaiterResponse) responseObject;
			dismissMyProgressDialog();
			// Waiting path (pay_order not "1"). On success the store is cleared and the order id
			// opens the next screen: isDetail 1 goes to the to-shop order detail, and any other
			// value goes to the payment screen with "order_id" added.
			if (!mDbConfig.getPay_order().equals("1")) {
				if (mResponse.isResult()) {
					mFoodSelCommon.clearBuyNum(mTableRes.getId());
					Bundle bundle = new Bundle();
					bundle.putString("data", mResponse.getOrder_id());
					if (mTableRes.getIsDetail() == 1) {
						Intent it = new Intent(CartDetailActivity.this,
								OrderToShopDetailActivity.class);
						it.putExtras(bundle);
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(it);
					} else if (mTableRes.getIsDetail() == 2) {
						Intent it = new Intent(CartDetailActivity.this,
								MultiplePayAccountActivity.class);
						bundle.putString("order_id", mResponse.getOrder_id());
						it.putExtras(bundle);
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(it);
					} else {
						Intent it = new Intent(CartDetailActivity.this,
								MultiplePayAccountActivity.class);
						bundle.putString("order_id", mResponse.getOrder_id());
						it.putExtras(bundle);
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(it);
					}
					finish();
				} else if (mResponse.isFood_state()) {
					if (!Utils.isCollectionEmpty(mResponse.getResult_list())) {

						mFoodSelCommon.batchUpdatePrice(
								mResponse.getResult_list(), mTableRes.getId());

						DialogUtils
								.showDialog(
										CartDetailActivity.this,
										R.string.generate_order_confrim_message,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												submit();
											}
										}, new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The list is rebuilt from the adapter and each row
												// whose id matches a returned food_id, ignoring
												// case, takes the new price; getTotal then
												// recomputes from the store.
												mSelPopAdapter
														.notifyDataSetChanged();
												mSelPopDataSource.clear();
												mSelPopDataSource
														.addAll(mSelPopAdapter
																.getDataSource());
												// update price
												List<CommodityResponse> data = mResponse
														.getResult_list();
												int dataSize = data.size();
												int adapterSize = mSelPopDataSource
														.size();
												for (int i = 0; i < dataSize; i++) {
													CommodityResponse res = data
															.get(i);
													for (int j = 0; j < adapterSize; j++) {
														CommodityResponse response = mSelPopDataSource
																.get(j);
														if (response
																.getId()
																.equalsIgnoreCase(
																		res.getFood_id())) {
															response.setPrice(res.getPrice());
															mSelPopDataSource
																	.set(j,
																			response);
														}
													}
												}
												mSelPopAdapter
														.update(mSelPopDataSource);
												getTotal();
											}
										});

					} else {
						Utils.showToast(this, R.string.faild_generate_order);
					}
				} else {
					// Otherwise the server's message is shown and its per-dish quantities replace
					// the local ones.
					AlertDialog dialog = new AlertDialog.Builder(this)
							.setMessage(mResponse.getMessage() + "")
							.setNegativeButton("我知道了",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
										}
									}).create();
					dialog.show();
					if (!Utils
							.isCollectionEmpty(mResponse.getFood_result_list())) {
						for (int i = 0; i < mResponse.getFood_result_list()
								.size(); i++) {
							for (int j = 0; j < mSelPopAdapter.getDataSource()
									.size(); j++) {
								if (mResponse.getFood_result_list().get(i)
										.getFood_id()
										.equals(mSelPopAdapter.getDataSource().get(j).getId())) {
									// A returned food_num above zero becomes the new count. Zero
									// or less resets the count to 0 and clears the has flag. For
									// example a returned "1" for a dish picked 3 times leaves 1.
									// Each changed row is written back to the store.
									if (Integer
											.valueOf(mResponse
													.getFood_result_list()
													.get(i).getFood_num()) > 0) {
										mSelPopAdapter
												.getDataSource()
												.get(j)
												.setBuyNumber(
														Integer.valueOf(mResponse
																.getFood_result_list()
																.get(i)
																.getFood_num()));
										mFoodSelCommon.updateBuyNum(
												mSelPopAdapter.getDataSource()
														.get(j),
												mTableRes.getId());
									} else {
										mSelPopAdapter.getDataSource()
												.get(j).setBuyNumber(0);
										mSelPopAdapter.getDataSource().get(j)
												.setHase(false);
										mFoodSelCommon.updateBuyNum(
												mSelPopAdapter.getDataSource()
														.get(j),
												mTableRes.getId());
									}
									mSelPopAdapter
											.getDataSource()
											.get(j)
											.setItem_number(
													Integer.valueOf(mResponse
															.getFood_result_list()
															.get(i)
															.getFood_num()));
									mSelPopAdapter.notifyDataSetChanged();
								}
							}
						}
						// After the corrections the confirm button is disabled and greyed when
						// every row has a count of zero, which an empty list also satisfies.
						mSelPopDataSource = mSelPopAdapter.getDataSource();
						getTotal();
						// disable ordering when every dish has dropped to zero
						int zeroCount = 0;
						for (CommodityResponse item : mSelPopDataSource) {
							if (item.getBuyNumber() == 0) {
								zeroCount++;
							}
						}
						if (zeroCount == mSelPopDataSource.size()) {
							btn_ensure_order.setEnabled(false);
							btn_ensure_order.setBackgroundColor(getResources()
									.getColor(R.color.font_gray5));
						}
					}
				}
			} else {
				// Pay-order "1" path: results are only reported by toast here. The store and
				// remark are cleared on success, and quantity corrections are applied as in the
				// waiting path.
				if (isAdd) {
					if (mResponse.isResult()) {
						FoodSelectCommon
								.getInstance(CartDetailActivity.this)
								.clearBuyNum(mTableRes.getId());
						FoodRemarkCommon.remove(mTableRes.getId());
						sendBroadcast(36867);
						Utils.showToast(getApplicationContext(), mTableName
								+ "加单提交成功", Toast.LENGTH_SHORT);
					} else if (mResponse.isFood_state()) {
						Utils.showToast(getApplicationContext(), mTableName
								+ "加单提交失败2131624093", Toast.LENGTH_SHORT);
					} else {
						Utils.showToast(getApplicationContext(), mTableName
								+ "加单提交失败" + mResponse.getMessage(),
								Toast.LENGTH_SHORT);
						if (!Utils.isCollectionEmpty(mResponse
								.getFood_result_list())) {
							for (int i = 0; i < mResponse.getFood_result_list()
									.size(); i++) {
								for (int j = 0; j < mSelPopAdapter
										.getDataSource().size(); j++) {
									if (mResponse.getFood_result_list().get(i)
											.getFood_id()
											.equals(mSelPopAdapter.getDataSource().get(j).getId())) {
										if (Integer.valueOf(mResponse
												.getFood_result_list().get(i).getFood_num()) > 0) {
											mSelPopAdapter
													.getDataSource()
													.get(j)
													.setBuyNumber(
															Integer.valueOf(mResponse
																	.getFood_result_list()
																	.get(i)
																	.getFood_num()));
											mFoodSelCommon.updateBuyNum(
													mSelPopAdapter
															.getDataSource()
															.get(j),
													mTableRes.getId());
										} else {
											mSelPopAdapter.getDataSource()
													.get(j).setBuyNumber(0);
											mSelPopAdapter.getDataSource()
													.get(j).setHase(false);
											mFoodSelCommon.updateBuyNum(
													mSelPopAdapter
															.getDataSource()
															.get(j),
													mTableRes.getId());
										}
									}
								}
							}

						}
					}
					// For isDetail 1 the order detail opens whatever the result was.
					if (mTableRes.getIsDetail() == 1) {
						Bundle b = new Bundle();
						b.putString("data", mResponse.getOrder_id());
						Intent it = new Intent(CartDetailActivity.this,
								OrderToShopDetailActivity.class);
						it.putExtras(b);
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(it);
						finish();
					}
				} else {
					// New-order result under pay_order "1": the same clearing on success and
					// corrections on failure, and the activity always finishes afterwards.
					if (mResponse.isResult()) {
						FoodSelectCommon
								.getInstance(CartDetailActivity.this)
								.clearBuyNum(mTableRes.getId());
						FoodRemarkCommon.remove(mTableRes.getId());
						sendBroadcast(36867);
						Utils.showToast(getApplicationContext(), mTableName
								+ "订单提交成功", Toast.LENGTH_SHORT);
					} else if (mResponse.isFood_state()) {
						Utils.showToast(getApplicationContext(), mTableName
								+ "订单提交失败2131624093", Toast.LENGTH_SHORT);
					} else {
						Utils.showToast(getApplicationContext(), mTableName
								+ "订单提交失败" + mResponse.getMessage(),
								Toast.LENGTH_SHORT);
						if (!Utils.isCollectionEmpty(mResponse
								.getFood_result_list())) {
							for (int i = 0; i < mResponse.getFood_result_list()
									.size(); i++) {
								for (int j = 0; j < mSelPopAdapter
										.getDataSource().size(); j++) {
									if (mResponse.getFood_result_list().get(i)
											.getFood_id()
											.equals(mSelPopAdapter.getDataSource().get(j).getId())) {
										if (Integer.valueOf(mResponse
												.getFood_result_list().get(i)
												.getFood_num()) > 0) {
											mSelPopAdapter
													.getDataSource()
													.get(j)
													.setBuyNumber(
															Integer.valueOf(mResponse
																	.getFood_result_list()
																	.get(i)
																	.getFood_num()));
											mFoodSelCommon.updateBuyNum(
													mSelPopAdapter
															.getDataSource()
															.get(j),
													mTableRes.getId());
										} else {
											mSelPopAdapter.getDataSource()
													.get(j).setBuyNumber(0);
											mSelPopAdapter.getDataSource()
													.get(j).setHase(false);
											mFoodSelCommon.updateBuyNum(
													mSelPopAdapter
															.getDataSource()
															.get(j),
													mTableRes.getId());
										}
									}
								}
							}

						}
					}
					finish();
				}
			}
		}
	}

	@Override
	public void onFailure(String error_msg, int error_no, int where) {
		Utils.showToast(this, error_msg);
		btn_ensure_order.setEnabled(true);
		dismissMyProgressDialog();
		if (where == REQUEST_CODE_OPEN_CASH_BOX) {
			open_cash_box.setEnabled(true);
			mQuickCatalog.setVisibility(View.GONE);
			mQuickTotal.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void toRemarkActivity(int which, CommodityResponse res, int actonId) {

		// Remembered so onActivityResult knows which row to update. actonId 1 edits the input
		// message under CLAIMSINGLE; any other value edits the tag message under CLAIMCLASSIFY.
		postion = which;
		Intent it = new Intent(this, RemarkActivity.class);
		if (actonId == 1) {
			it.putExtra("float_payable_remark", mSelPopDataSource.get(which).getInputMessage());
			it.putExtra("tag_remark", single_tag_remark);
			it.putExtra("user_remark", single_user_remark);
			startActivityForResult(it, REQUEST_CODE_CLAIMSINGLE);
		} else {
			it.putExtra("float_payable_remark", mSelPopDataSource.get(which).getTag_message());
			it.putExtra("tag_remark", single_tag_remark);
			it.putExtra("user_remark", single_user_remark);
			startActivityForResult(it, REQUEST_CODE_CLAIMCLASSIFY);
		}

	}

	@Override
	public void actionFinish(View v) {
		// Focus moves to the person field before the base class handles the finish action.
		et_person_num.requestFocus();
		super.actionFinish(v);
	}

	/*
	 * 软件盘 出现/隐藏事件的监听事件
	 */
	public void addLayoutListener() {
		// The person row's params are cast to LinearLayout.LayoutParams and ll_cart's to
		// RelativeLayout.LayoutParams, so those parents must be of those types in the layout.
		keyboardLayout
				.setKeyboardListener(new KeyboardLayout.KeyboardLayoutListener() {

					@Override
					public void onKeyboardStateChanged(boolean isActive,
							int keyboardHeight) {
						android.util.Log.e("onKeyboardStateChanged",
								"isActive:" + isActive + " keyboardHeight:"
										+ keyboardHeight);

						android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) findViewById(R.id.person_num_rl).getLayoutParams();
						// Compact mode: with the keyboard up, add_idle is hidden and the person
						// row's bottom margin becomes keyboardHeight + 30, so 600 gives 630. When
						// the keyboard hides, the margin is set to the reported height and
						// add_idle returns.
						if (!isShow) {
							if (isActive) {
								add_idle.setVisibility(View.GONE);
								lp.setMargins(0, 0, 0, keyboardHeight + 30);

								findViewById(R.id.person_num_rl)
										.setLayoutParams(lp);
							} else {

								add_idle.setVisibility(View.VISIBLE);
								lp.setMargins(0, 0, 0, keyboardHeight);
								findViewById(R.id.person_num_rl)
										.setLayoutParams(lp);
							}
						} else {
							// Expanded mode: the person row's margin is reset to zero and the cart
							// block instead takes keyboardHeight + 30 as its height while the
							// keyboard is up, returning to wrap content when it hides.
							lp.setMargins(0, 0, 0, 0);
							findViewById(R.id.person_num_rl).setLayoutParams(lp);
							android.widget.RelativeLayout.LayoutParams pp = (android.widget.RelativeLayout.LayoutParams) findViewById(R.id.ll_cart)
									.getLayoutParams();
							if (isActive) {
								pp.height = keyboardHeight + 30;
								findViewById(R.id.ll_cart)
										.setLayoutParams(pp);
							} else {
								pp.height = android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT;
								findViewById(R.id.ll_cart)
										.setLayoutParams(pp);
							}
						}
					}
				});
	}
}
