/*
 * Shows a placed order as an editable list where a waiter can change item counts, remarks and
 * party size, then submit the change or cancel the order through ShopBiz. initialize reads the
 * order id from the launching Bundle and asks for the order detail under request code 111.
 * onResponse stores that detail in waiterDetail, and refurbish flattens it into mDataSource, which
 * the OrdersChangeAdapter displays. Edits made in the adapter come back through the data callback
 * set in findView, which recomputes the total and the per-tag counts and keeps the edited list for
 * submission. The confirm buttons either submit the change (REQUEST_CHANGE_ORDER) or, when every
 * count is zero, cancel the order (211); replies are routed by request code in onResponse and
 * onFailure, and remarks round-trip through RemarkActivity via onActivityResult.
 */
package com.milania.hbd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.milania.hbd.adapter.OrdersChangeAdapter;
import com.milania.hbd.app.MainApplication;
import com.milania.hbd.biz.ShopBiz;
import com.milania.hbd.common.FoodRemarkCommon;
import com.milania.hbd.common.FoodSelectCommon;
import com.milania.hbd.db.DbConfig;
import com.milania.hbd.listener.OnOrdersChangeListener;
import com.milania.hbd.model.CommodityResponse;
import com.milania.hbd.model.OrderChangeResponse;
import com.milania.hbd.model.OrderWaiterDetail;
import com.milania.hbd.model.TableResponse;
import com.milania.hbd.model.ToShopAddFoodResponse;
import com.milania.hbd.model.ToShopOrderFood;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hbd.util.FuntionUtils;
import com.milania.hbd.util.KeyboardLayout;
import com.milania.hbd.util.TextStyleUtils;
import com.milania.hbd.widget.CustomDialog;
import com.milania.hbd.widget.ListViewEx;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseFragmentActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.MoneyUtil;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrdersChangeActivity extends BaseFragmentActivity implements
		View.OnClickListener, OnHttpListener, OnOrdersChangeListener {

	/**
	 * show_hide collapses the bottom quick-entry panel and show_hide_buttom expands it again; both
	 * handlers also flip isShow, which the keyboard listener reads.
	 */
	private ImageView show_hide_buttom, show_hide;
	private RelativeLayout quick_entry_buttom, quick_entry;
	/**
	 * Holds the party size; it is disabled while the order detail is loading and re-enabled when
	 * the 111 request succeeds or fails.
	 */
	private EditText et_person_num;

	private OrdersChangeAdapter adapter;
	private ScrollView mScrollView;
	private Button mChangeOrdersBtn, mAddOrderBtn, confirmBtn;
	private Button confirmBtn_buttom;
	private ListViewEx mOrdersInfoListv;
	private TextView mOrdersNameTv;// 桌名
	private TextView mTotalPriceTv;
	private TextView include_remark, include_cart, include_add,
			include_backTable, include_changeTable, include_viewOrder,
			include_print, include_payMoney;
	private DbConfig mDbConfig;
	private ShopBiz mShopBiz;
	/**
	 * Declared but not read or written anywhere in this class.
	 */
	private TableResponse mTableRes;
	/**
	 * Request code sent to ShopBiz.changeOrders; onResponse and onFailure switch on it to
	 * recognise the change-order reply.
	 */
	private static final int REQUEST_CHANGE_ORDER = 100;
	/**
	 * order_id starts as the same "data" extra as order_id_detail; it is sent with the cycle
	 * broadcast and matched against incoming 707 broadcasts.
	 */
	private String table_id, order_id, tableName;
	/**
	 * When orderToShopDetail equals the literal "orderToShopDetail", the screen opened from the
	 * pending-confirmation detail and the adapter is switched to read-only in initialize.
	 */
	private String order_id_detail, orderToShopDetail;
	/**
	 * Null until the 111 reply arrives; most click handlers test for null first, because they read
	 * the table and order ids from it.
	 */
	private OrderWaiterDetail waiterDetail;
	// 存储数据源的集合
	private List<ToShopOrderFood> mDataSource = new ArrayList<>();
	/**
	 * Latest list reported by the adapter callback; dialog() submits it, or falls back to
	 * mDataSource when it is still empty.
	 */
	private List<ToShopOrderFood> mToShopOrderFoodList = new ArrayList<>();
	/**
	 * Cart selection for the current table, reloaded by setCartDrawable to decide whether the cart
	 * button is enabled.
	 */
	private List<CommodityResponse> foodSelect = new ArrayList<>();

	/**
	 * Read from et_person_num when a confirm button is pressed and passed to changeOrders as the
	 * party size.
	 */
	private String person_num;
	String message = "";// 全单备注
	String user_remark = "";// 全单自定义备注
	String tag_remark = "";// 全单标签备注
	/**
	 * Recomputed from scratch in the adapter callback as the sum of item_number times price over
	 * the reported list.
	 */
	double money = 0;// 总价
	private String order_id_change;
	private static final int REQUEST_CODE_REMARK = 100;// 标签全单备注
	/**
	 * Together with REQUEST_CODE_CLAIMCLASSIFY, tells onActivityResult whether the returned text
	 * goes into the item's message or into its tag_message.
	 */
	private static final int REQUEST_CODE_CLAIMSINGLE = 102;// 自定义单个菜品备注
	private static final int REQUEST_CODE_CLAIMCLASSIFY = 103;// 标签单个菜品备注
	private String tag_remark_single, user_remark_single;
	/**
	 * Set in toRemarkActivity before RemarkActivity starts, so the result can be written back to
	 * the same mDataSource entry.
	 */
	private int position;// 记录单个备注的菜品位置
	/**
	 * Reports soft-keyboard show and hide events to the listener installed by addLayoutListener.
	 */
	private KeyboardLayout keyboardLayout;
	/**
	 * Visible only while the bottom panel is collapsed and the keyboard is down; the show/hide
	 * clicks and the keyboard listener toggle it.
	 */
	private TextView add_idle;
	private LinearLayout inLinearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState, String pPackageName) {
		setContentView(R.layout.activity_change_orders);
		// addLayoutListener dereferences keyboardLayout, which findView assigns, so it relies on
		// findView having already run by this point.
		addLayoutListener();
	}

	@Override
	protected void findView() {
		ActivityUtils.setBarPadding(this, findViewById(R.id.title_rllayout));
		mDbConfig = new DbConfig(this);
		keyboardLayout = (KeyboardLayout) findViewById(R.id.kl);
		mOrdersNameTv = (TextView) findViewById(R.id.waiter_detail_table_name);
		mOrdersInfoListv = (ListViewEx) findViewById(R.id.waiter_detail_cool_lv);
		mTotalPriceTv = (TextView) findViewById(R.id.waiter_detail_amount_payable_tx);
		mAddOrderBtn = (Button) findViewById(R.id.add_order_btn);
		mAddOrderBtn.setOnClickListener(this);
		mChangeOrdersBtn = (Button) findViewById(R.id.change_orders_btn);
		mChangeOrdersBtn.setOnClickListener(this);
		add_idle = (TextView) findViewById(R.id.add_idle);
		// The callback below fires whenever the adapter reports edited data. It recomputes money,
		// stores the list, and refreshes tag_number on the order content and on the active add-on
		// items.
		adapter = new OrdersChangeAdapter(this);
		adapter.SetOnGetNewOrdersDataListener(new OrdersChangeAdapter.OnGetNewOrdersDataListener() {

			@Override
			public void getGetNewOrdersData(List<ToShopOrderFood> data) {
				// Reset before summing so that repeated callbacks never accumulate. Example: items
				// 2 × 12.5 and 1 × 8 give money 33.0, and the label receives "33.0".
				money = 0;
				for (int i = 0; i < data.size(); i++) {
					money += data.get(i).getItem_number()
							* data.get(i).getPrice();
				}
				setTextViewPrice(String.valueOf(money));
				mToShopOrderFoodList = data;
				// Keeps the detail's payable amount in step with the on-screen total, so later
				// screens that read waiterDetail see the edited amount.
				waiterDetail.setAmount_payable(MoneyUtil.convertDecimal(String
						.valueOf(money)));
				// For each item, tag_number becomes the total item_number of every item sharing
				// its tag_name. Example: A(hot,2), B(hot,1), C(cold,3) gives A=3, B=3, C=3. Unlike
				// refurbish, this pass counts items whatever their state.
				for (int i = 0; i < waiterDetail.getOrder_content().size(); i++) {
					int tag_number = 0;
					String tag_name = waiterDetail.getOrder_content().get(i)
							.getTag_name();
					for (int j = 0; j < waiterDetail.getOrder_content().size(); j++) {
						if (waiterDetail.getOrder_content().get(j)
								.getTag_name().equals(tag_name)) {
							tag_number += waiterDetail.getOrder_content()
									.get(j).getItem_number();
						}
					}
					waiterDetail.getOrder_content().get(i)
							.setTag_number(tag_number);
				}

				List<ToShopAddFoodResponse> add_order_contents = waiterDetail
						.getAdd_order_content();
				// A missing add-on list is treated as zero batches, so the loop is skipped instead
				// of failing.
				int length = add_order_contents != null ? add_order_contents
						.size() : 0;
				for (int i = 0; i < length; i++) {
					ToShopAddFoodResponse food = add_order_contents.get(i);
					// A copy is filtered so that inactive items are dropped from the count without
					// removing anything from the batch's own list; the elements are still the same
					// objects, so setTag_number below changes them in place.
					List<ToShopOrderFood> lists = new ArrayList<>();
					lists.addAll(food.getList());
					for (Iterator<ToShopOrderFood> iterator = lists.iterator(); iterator
							.hasNext();) {
						ToShopOrderFood orderFood = iterator.next();
						if (!orderFood.isState()) {
							iterator.remove();
						}
					}

					// A batch with no active items is skipped, and its items keep their old
					// tag_number.
					if (Utils.isCollectionEmpty(lists)) {
						continue;
					}

					for (int k = 0; k < lists.size(); k++) {
						int tag_number = 0;
						String tag_name = lists.get(k).getTag_name();
						for (int l = 0; l < lists.size(); l++) {
							if (lists.get(l).getTag_name().equals(tag_name)) {
								tag_number += lists.get(l).getItem_number();
							}
						}
						lists.get(k).setTag_number(tag_number);
					}
				}
			}
		});

		mOrdersInfoListv.setAdapter(adapter);
		adapter.setListener(this);
		mShopBiz = new ShopBiz(this);
		mShopBiz.setHttpListener(this);

		show_hide = (ImageView) findViewById(R.id.show_hide);
		show_hide.setOnClickListener(this);
		confirmBtn = (Button) findViewById(R.id.confirmBtn);
		confirmBtn.setOnClickListener(this);

		mScrollView = (ScrollView) findViewById(R.id.mScrollView);
		// Letting the scroll view take focus before its children, and grabbing focus on touch,
		// pulls focus off et_person_num. That fires its focus-loss listener, which saves the party
		// size.
		mScrollView
				.setDescendantFocusability(ScrollView.FOCUS_BEFORE_DESCENDANTS);
		mScrollView.setFocusable(true);
		mScrollView.setFocusableInTouchMode(true);
		mScrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocusFromTouch();
				// Returning false leaves the touch unconsumed, so scrolling still works.
				return false;
			}
		});

		include_remark = (TextView) findViewById(R.id.include_remark);
		include_remark.setOnClickListener(this);

		include_cart = (TextView) findViewById(R.id.include_cart);
		include_cart.setOnClickListener(this);
		// Starts in the pressed (enabled) look; setCartDrawable later replaces this according to
		// the real cart contents.
		Drawable drawable = getResources().getDrawable(
				R.drawable.cart_funtion_press);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		include_cart.setCompoundDrawables(null, drawable, null, null);
		include_cart.setTextColor(getResources().getColor(R.color.darkblcak));

		include_backTable = (TextView) findViewById(R.id.include_backTable);
		include_backTable.setOnClickListener(this);

		include_changeTable = (TextView) findViewById(R.id.include_changeTable);
		include_changeTable.setOnClickListener(this);

		include_viewOrder = (TextView) findViewById(R.id.include_viewOrder);
		// The view-order slot is relabelled as the current modify-order screen and drawn in the
		// default, inactive style.
		include_viewOrder.setText("修改订单");
		Drawable drawable1 = getResources().getDrawable(
				R.drawable.order_function_default);
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
				drawable1.getMinimumHeight());
		include_viewOrder.setCompoundDrawables(null, drawable1, null, null);
		include_viewOrder.setTextColor(getResources()
				.getColor(R.color.darkwhite));

		include_add = (TextView) findViewById(R.id.include_add);
		include_add.setOnClickListener(this);

		include_payMoney = (TextView) findViewById(R.id.include_payMoney);
		Drawable drawable2 = getResources().getDrawable(
				R.drawable.pay_function_default);
		drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
				drawable2.getMinimumHeight());
		include_payMoney.setCompoundDrawables(null, drawable2, null, null);
		include_payMoney.setTextColor(getResources()
				.getColor(R.color.darkwhite));

		include_print = (TextView) findViewById(R.id.include_print);
		Drawable drawable3 = getResources().getDrawable(
				R.drawable.print_function_default);
		drawable3.setBounds(0, 0, drawable3.getMinimumWidth(),
				drawable3.getMinimumHeight());
		include_print.setCompoundDrawables(null, drawable3, null, null);
		include_print.setTextColor(getResources().getColor(R.color.darkwhite));
		et_person_num = (EditText) findViewById(R.id.et_person_num);
		et_person_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The text is copied into waiterDetail only when focus leaves the field. The field
				// is disabled until the detail has loaded, which keeps waiterDetail non-null here.
				if(!hasFocus){
					waiterDetail.setBook_people_number(et_person_num.getText().toString().trim());
				}
			}
		});
		quick_entry = (RelativeLayout) findViewById(R.id.quick_entry);
		quick_entry_buttom = (RelativeLayout) findViewById(R.id.quick_entry_buttom);
		confirmBtn_buttom = (Button) findViewById(R.id.confirmBtn_buttom);
		confirmBtn_buttom.setOnClickListener(this);
		show_hide_buttom = (ImageView) findViewById(R.id.show_hide_buttom);
		show_hide_buttom.setOnClickListener(this);
		// The collapsed bar is shown at start, so the screen opens with the quick-entry panel
		// hidden.
		quick_entry_buttom.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-evaluates the cart icon when returning from another screen, since the cart selection
		// for this table may have changed there.
		setCartDrawable();
	}

	@Override
	protected void initialize() {
		// 接收Bundle最好有个非空的判断
		Bundle bundle = getIntent().getExtras();
		// Without extras nothing is loaded and no request is sent; the screen stays empty.
		if (bundle == null) {
			return;
		}
		order_id_detail = bundle.getString("data");
		order_id = order_id_detail;
		table_id = bundle.getString("table_id");
		tableName = bundle.getString("tableName");
		orderToShopDetail = bundle.getString("orderToShopDetail");
		// 待确认-详情界面跳过来
		if (!TextUtils.isEmpty(orderToShopDetail)
				&& orderToShopDetail.equals("orderToShopDetail")) {
			adapter.setViewChange(false);
			show_hide_buttom.setVisibility(View.GONE);
		}
		// The detail is requested only for a non-empty id, and the party-size field stays locked
		// until the reply or failure re-enables it.
		if (!TextUtils.isEmpty(order_id_detail)) {
			mShopBiz.addRequestCode(111);
			mShopBiz.getWaiterDetail(order_id_detail);
			showMyProgressDialog(false);
			et_person_num.setEnabled(false);
		}
		setCartDrawable();
		mShopBiz.addRequestCode(REQUEST_CHANGE_ORDER);
		mShopBiz.changeOrders(mToShopOrderFoodList, order_id,
				MainApplication.getUserId_2(), person_num, message);
		// The first element is the tag remark and the second the custom remark, as cached per
		// table by FoodRemarkCommon.
		String[] tagMsg = FoodRemarkCommon.get(table_id);
		tag_remark = tagMsg[0];
		user_remark = tagMsg[1];
		// Both parts present gives "user,tag", for example "no ice,takeaway". With only one part
		// the concatenation yields that part alone, and with neither it yields an empty string.
		if (!TextUtils.isEmpty(user_remark) && !TextUtils.isEmpty(tag_remark)) {
			message = user_remark + "," + tag_remark;
		} else {
			message = tag_remark + user_remark;
		}
	}

	/**
	 * 在onResponse中设值后再刷新
	 * 
	 * @param detail
	 */
	private void refurbish(OrderWaiterDetail detail) {

		if (detail != null) {
			tableName = detail.getTable_name();
			mOrdersNameTv.setText(tableName);
			setTextViewPrice(detail.getItem_amount());
			et_person_num.setText(detail.getBook_people_number());

			// Counts only active items: for each item, tag_number is the total item_number of the
			// active items with the same tag_name. Example: A(hot,2,active), B(hot,1,inactive)
			// gives A=2 and B=2.
			for (int i = 0; i < detail.getOrder_content().size(); i++) {
				int tag_number = 0;
				String tag_name = detail.getOrder_content().get(i)
						.getTag_name();
				for (int j = 0; j < detail.getOrder_content().size(); j++) {
					if (detail.getOrder_content().get(j).getTag_name()
							.equals(tag_name)
							&& detail.getOrder_content().get(j).isState()) {
						tag_number += detail.getOrder_content().get(j)
								.getItem_number();
					}
				}
				detail.getOrder_content().get(i).setTag_number(tag_number);
			}

			ToShopOrderFood empty = new ToShopOrderFood();
			// Cleared first, so every refresh replaces the list instead of appending to it.
			mDataSource.clear();
			List<ToShopOrderFood> lists = detail.getOrder_content();
			for (int i = 0; i < lists.size(); i++) {
				ToShopOrderFood orderFood = lists.get(i);
				if (orderFood.isState()) {
					mDataSource.add(lists.get(i));
				}
			}
			// A footer marker closes the main-order section even when it has no active items.
			empty.setStatus(ToShopOrderFood.PUBLIS_STATUS_FOOTER);
			mDataSource.add(empty);

			// The adapter is updated here with the main section and again at the end, once the
			// add-on batches have been appended.
			adapter.update(mDataSource);

			List<ToShopAddFoodResponse> add_order_contents = detail
					.getAdd_order_content();
			int length = add_order_contents != null ? add_order_contents.size()
					: 0;
			for (int i = 0; i < length; i++) {
				ToShopAddFoodResponse food = add_order_contents.get(i);
				List<ToShopOrderFood> lists2 = new ArrayList<>();
				// The batch list is copied and filtered to its active items, which leaves the
				// detail's own list intact for later refreshes.
				lists2.addAll(food.getList());
				for (Iterator<ToShopOrderFood> iterator = lists2.iterator(); iterator
						.hasNext();) {
					ToShopOrderFood orderFood = iterator.next();
					if (!orderFood.isState()) {
						iterator.remove();
					}
				}

				if (Utils.isCollectionEmpty(lists2)) {
					continue;
				}

				// The header marker carries the batch index and its confirmation flag, so the
				// adapter can label each add-on group.
				ToShopOrderFood folder = new ToShopOrderFood();
				folder.setStatus(ToShopOrderFood.PUBLIS_STATUS_HEADER);
				folder.setIndex(food.getIndex());
				folder.setIs_confirm(food.isIs_confirm());
				mDataSource.add(folder);

				mDataSource.addAll(lists2);

				ToShopOrderFood empty1 = new ToShopOrderFood();
				empty1.setStatus(ToShopOrderFood.PUBLIS_STATUS_FOOTER);
				mDataSource.add(empty1);

				// Same per-tag counting as the main section, limited to this batch's active items.
				for (int k = 0; k < lists2.size(); k++) {
					int tag_number = 0;
					String tag_name = lists2.get(k).getTag_name();
					for (int l = 0; l < lists2.size(); l++) {
						if (lists2.get(l).getTag_name().equals(tag_name)) {
							tag_number += lists2.get(l).getItem_number();
						}
					}
					lists2.get(k).setTag_number(tag_number);
				}

			}

			adapter.update(mDataSource);

		}

	}

	@Override
	public void onClick(final View v) {

		switch (v.getId()) {
		case R.id.include_cart:
			if (waiterDetail == null) {
				break;
			}
			// isDetail 2 and is_waiter "1" are passed to CartDetailActivity together with the
			// order's table, id and name.
			TableResponse table = new TableResponse();
			table.setIsDetail(2);
			table.setId(waiterDetail.getTable_id());
			table.setIs_waiter("1");
			table.setOrder_id(waiterDetail.getOrder_id());
			table.setHome(waiterDetail.getTable_name());
			Bundle bundle = new Bundle();
			bundle.putSerializable("table", table);
			bundle.putString("payment_order", waiterDetail.getPayment_order());
			startIntent(CartDetailActivity.class, bundle);
			break;
		case R.id.include_add:
			if (waiterDetail == null) {
				break;
			}
			// Opens SelectFoodActivity to add dishes to this order; "where_cart" set to "change"
			// and the order's party size travel with the table.
			TableResponse table2 = new TableResponse();
			table2.setId(waiterDetail.getTable_id());
			table2.setIsDetail(2);
			table2.setOrder_id(waiterDetail.getOrder_id());
			table2.setPeople_number(waiterDetail.getBook_people_number());
			table2.setHome(waiterDetail.getTable_name());
			table2.setIs_waiter("1");
			Bundle bundle2 = new Bundle();
			bundle2.putString("where_cart", "change");
			bundle2.putString("payment_order", waiterDetail.getPayment_order());
			bundle2.putSerializable("table", table2);
			startIntent(SelectFoodActivity.class, bundle2);
			break;

		case R.id.confirmBtn:
			// Both confirm buttons behave the same way: if every entry in the adapter list has
			// item_number 0, the user is offered cancellation via dialogNum; otherwise dialog()
			// offers to submit the change.
			person_num = et_person_num.getText().toString();
			// An empty or missing adapter list shows no dialog at all.
			if (adapter != null && adapter.getmDataSource() != null
					&& adapter.getmDataSource().size() > 0) {
				List<ToShopOrderFood> datalist = adapter.getmDataSource();
				boolean zero = true;
				// 判断是否集合中所有商品全被 选择为0份
				for (int i = 0; i < datalist.size(); i++) {
					if (datalist.get(i).getItem_number() != 0) {
						zero = false;
						break;
					}
				}
				if (zero) {// 如果全部为0份，则弹框

					dialogNum();
				} else {
					dialog();
				}
			}
			break;
		case R.id.confirmBtn_buttom:
			person_num = et_person_num.getText().toString();
			if (adapter != null && adapter.getmDataSource() != null
					&& adapter.getmDataSource().size() > 0) {
				List<ToShopOrderFood> datalist = adapter.getmDataSource();
				boolean zero = true;
				// 判断是否集合中所有商品全被 选择为0份
				for (ToShopOrderFood foodOrder : datalist) {
					if (foodOrder.getItem_number() != 0) {
						zero = false;
						break;
					}
				}
				if (zero) {// 如果全部为0份，则弹框
					dialogNum();
				} else {
					dialog();
				}
			}
			break;

		case R.id.include_remark:
			// The current whole-order remark and its two parts are passed so that RemarkActivity
			// can start from them; the result returns under REQUEST_CODE_REMARK.
			Intent intent = new Intent(this, RemarkActivity.class);
			intent.putExtra("float_payable_remark", message);
			intent.putExtra("tag_remark", tag_remark);
			intent.putExtra("user_remark", user_remark);
			startActivityForResult(intent, REQUEST_CODE_REMARK);
			break;
		case R.id.include_changeTable:
			if (waiterDetail == null) {
				break;
			}
			Bundle bundle4 = new Bundle();
			bundle4.putString("where", "4");
			// The table name is sent under the "table_id" key, and the real table id goes under
			// "before_table_id_order".
			bundle4.putString("table_id", waiterDetail.getTable_name());
			bundle4.putString("order_id", waiterDetail.getOrder_id());
			bundle4.putString("before_table_id_order",
					waiterDetail.getTable_id());
			startIntent(RotaryTablesActivity.class, bundle4);
			break;
		case R.id.include_backTable:
			if (waiterDetail != null) {
				// The undo-order dialog is offered only when payment_order is "2", "3" or "1"; the
				// two branches are identical, and any other value does nothing.
				if ("2".equals(waiterDetail.getPayment_order())
						|| "3".equals(waiterDetail.getPayment_order())) {
					CustomDialog dialog1 = new CustomDialog(this);
					dialog1.setMessageTxText(TextStyleUtils
							.getTwoSizeFont(getApplication(),
									waiterDetail.getTable_name() + "是否确认撤单?",
									"撤单后订单将作废请与顾客确认", true));
					dialog1.setConfirmClickListener(new CustomDialog.MyOnClickListener() {
						// The cancel request runs on a separate ShopBiz with its own listener, so
						// its reply is handled here and not in the activity's onResponse.
						ShopBiz mShopBiz = ShopBiz
								.getNewBiz(
										getApplicationContext(),
										new OnHttpListener() {

											@Override
											public void onResponse(Object o,
													int requestCode) {

												// On success it returns to TablesActivity with
												// CLEAR_TOP, which removes the screens above it, and
												// then drops this table's cached remarks, the
												// selection map and the table's buy counts.
												Intent intent = new Intent(
														OrdersChangeActivity.this,
														TablesActivity.class);
												intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												startActivity(intent);
												FoodRemarkCommon
														.remove(waiterDetail
																.getTable_id());
												FoodSelectCommon.getInstance(
														OrdersChangeActivity.this)
														.clearSelMap();
												FoodSelectCommon.getInstance(
														OrdersChangeActivity.this)
														.clearBuyNum(
																waiterDetail
																		.getTable_id());
												Utils.showToast(
														getApplicationContext(),
														waiterDetail
																.getTable_name()
																+ "撤单成功", 0);
											}

											@Override
											public void onFailure(
													String errMsg,
													int responseCode,
													int requestCode) {
												// On failure only the progress dialog is closed and
												// the error is shown; the screen stays on this
												// order.
												dismissMyProgressDialog();
												Utils.showToast(
														OrdersChangeActivity.this,
														errMsg);

											}
										});

						@Override
						public void onClick(View v) {
							mShopBiz.addRequestCode(214);
							mShopBiz.cancelOrder(waiterDetail.getOrder_id(),
									null);
							showMyProgressDialog(false);
						}
					});
					dialog1.show();
				} else if ("1".equals(waiterDetail.getPayment_order())) {
					CustomDialog dialog1 = new CustomDialog(this);
					dialog1.setMessageTxText(TextStyleUtils
							.getTwoSizeFont(getApplication(),
									waiterDetail.getTable_name() + "是否确认撤单?",
									"撤单后订单将作废请与顾客确认", true));
					dialog1.setConfirmClickListener(new CustomDialog.MyOnClickListener() {
						ShopBiz mShopBiz = ShopBiz
								.getNewBiz(
										getApplicationContext(),
										new OnHttpListener() {

											@Override
											public void onResponse(Object o,
													int requestCode) {

												Intent intent = new Intent(
														OrdersChangeActivity.this,
														TablesActivity.class);
												intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												startActivity(intent);
												FoodRemarkCommon
														.remove(waiterDetail
																.getTable_id());
												FoodSelectCommon.getInstance(
														OrdersChangeActivity.this)
														.clearSelMap();
												FoodSelectCommon.getInstance(
														OrdersChangeActivity.this)
														.clearBuyNum(
																waiterDetail
																		.getTable_id());
												Utils.showToast(
														getApplicationContext(),
														waiterDetail
																.getTable_name()
																+ "撤单成功", 0);
											}

											@Override
											public void onFailure(
													String errMsg,
													int responseCode,
													int requestCode) {
												dismissMyProgressDialog();
												Utils.showToast(
														OrdersChangeActivity.this,
														errMsg);

											}
										});

						@Override
						public void onClick(View v) {
							mShopBiz.addRequestCode(214);
							mShopBiz.cancelOrder(waiterDetail.getOrder_id(),
									null);
							showMyProgressDialog(false);
						}
					});
					dialog1.show();
				}
			}
			break;
		case R.id.show_hide:
			// Collapsing the panel shows the idle strip; the isShow value also changes how the
			// keyboard listener lays out the screen.
			isShow = false;
			setBottomHide();
			add_idle.setVisibility(View.VISIBLE);
			break;
		case R.id.show_hide_buttom:
			isShow = true;
			setBottomShow();
			add_idle.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case REQUEST_CODE_CLAIMSINGLE:

				String float_payable_remark = data
						.getStringExtra("float_payable_remark");
				String remark = data.getStringExtra("remark");
				String remark_user = data.getStringExtra("remark_user");
				// Writes the custom remark to the entry saved in position by toRemarkActivity. The
				// other two extras are read but not used.
				mDataSource.get(position).setMessage(float_payable_remark);
				adapter.update(mDataSource);
				break;
			case REQUEST_CODE_CLAIMCLASSIFY:
				String float_payable_remark1 = data
						.getStringExtra("float_payable_remark");
				String remark1 = data.getStringExtra("remark");
				String remark_user1 = data.getStringExtra("remark_user");
				// The tag remark text is trimmed before being stored on the item.
				mDataSource.get(position).setTag_message(
						float_payable_remark1.toString().trim());
				adapter.update(mDataSource);
				break;
			case REQUEST_CODE_REMARK:
				message = data.getStringExtra("float_payable_remark");
				tag_remark = data.getStringExtra("remark");
				user_remark = data.getStringExtra("remark_user");
				// Caches the whole-order remark per table id, so that initialize can restore it
				// the next time this table's order is opened.
				FoodRemarkCommon.set(waiterDetail.getTable_id(), tag_remark,
						user_remark);
				break;
			}
		}
	}

	/**
	 * Sets the enabled look and clickability of the cart, change-table and undo-order buttons from
	 * the table's cart contents and from FuntionUtils.isJurisdiction checks.
	 */
	private void setCartDrawable() {
		foodSelect = FoodSelectCommon.getInstance(getApplicationContext())
				.getCommsBuyList(table_id);
		// The cart is active only when at least one commodity is selected for table_id; a null or
		// empty selection disables it.
		if (foodSelect != null && foodSelect.size() > 0) {
			Drawable carDrawable = getResources().getDrawable(
					R.drawable.cart_funtion_press);
			carDrawable.setBounds(0, 0, carDrawable.getMinimumWidth(),
					carDrawable.getMinimumHeight());
			include_cart.setCompoundDrawables(null, carDrawable, null, null);
			include_cart.setTextColor(getResources()
					.getColor(R.color.darkblcak));
			include_cart.setClickable(true);
		} else {
			Drawable carDrawable = getResources().getDrawable(
					R.drawable.cart_function_default);
			carDrawable.setBounds(0, 0, carDrawable.getMinimumWidth(),
					carDrawable.getMinimumHeight());
			include_cart.setCompoundDrawables(null, carDrawable, null, null);
			include_cart.setTextColor(getResources().getColor(R.color.darkwhite));
			include_cart.setClickable(false);
		}

		// When the "24" check fails, change-table is greyed out and made unclickable; when it
		// passes, the button is left as it is.
		if (!FuntionUtils.isJurisdiction("24")) {
			Drawable carDrawable = getResources().getDrawable(
					R.drawable.change_function_default);
			carDrawable.setBounds(0, 0, carDrawable.getMinimumWidth(),
					carDrawable.getMinimumHeight());
			include_changeTable.setCompoundDrawables(null, carDrawable, null,
					null);
			include_changeTable
					.setTextColor(getResources().getColor(R.color.darkwhite));
			include_changeTable.setClickable(false);
		}

		// Undo-order is enabled only when the "29" check passes, and is explicitly disabled
		// otherwise.
		if (FuntionUtils.isJurisdiction("29")) {
			Drawable carDrawable = getResources().getDrawable(
					R.drawable.back_function_press);
			carDrawable.setBounds(0, 0, carDrawable.getMinimumWidth(),
					carDrawable.getMinimumHeight());
			include_backTable.setCompoundDrawables(null, carDrawable, null,
					null);
			include_backTable
					.setTextColor(getResources().getColor(R.color.darkblcak));
			include_backTable.setClickable(true);
		} else {
			Drawable carDrawable = getResources().getDrawable(
					R.drawable.back_function_default);
			carDrawable.setBounds(0, 0, carDrawable.getMinimumWidth(),
					carDrawable.getMinimumHeight());
			include_backTable.setCompoundDrawables(null, carDrawable, null,
					null);
			include_backTable
					.setTextColor(getResources().getColor(R.color.darkwhite));
			include_backTable.setClickable(false);
		}
	}

	private void dialogPayMoney() {

		CustomDialog dialog = new CustomDialog(this);
		dialog.setMessageTxText(waiterDetail.getTable_name() + "是否确认结账?");
		dialog.setCancleBtnText("取消");
		dialog.setConfirmBtnText("确认");
		dialog.setConfirmClickListener(new CustomDialog.MyOnClickListener() {

			@Override
			public void onClick(View v) {

				if (adapter != null && adapter.getmDataSource() != null
						&& adapter.getmDataSource().size() == 0) {
					Utils.showToast(OrdersChangeActivity.this,
							"抱歉，您当前未选择菜品，不能进行此操作");
					return;
				}
				Bundle bundle3 = new Bundle();
				bundle3.putString("order_id", waiterDetail.getOrder_id());
				bundle3.putString("item_amount", waiterDetail.getItem_amount());
				bundle3.putSerializable("WaiterDetail", waiterDetail);
				startIntent(AccountActivity.class, bundle3);
			}
		});
		dialog.show();
	}

	private boolean isShow = false;

	/**
	 * Collapses the quick-entry panel and the bottom function bar, leaving only the small expand
	 * bar.
	 */
	private void setBottomHide() {
		quick_entry_buttom.setVisibility(View.VISIBLE);
		quick_entry.setVisibility(View.GONE);
		findViewById(R.id.include_bottom).setVisibility(View.GONE);
	}

	private void setBottomShow() {
		quick_entry_buttom.setVisibility(View.GONE);
		quick_entry.setVisibility(View.VISIBLE);
		findViewById(R.id.include_bottom).setVisibility(View.VISIBLE);
		// Posted so that the scroll runs after the newly visible panel has been laid out;
		// scrolling immediately would use the old height.
		handler.post(new Runnable() {

			@Override
			public void run() {
				mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	/**
	 * Created when the activity is constructed, so posted runnables run on that thread's looper.
	 */
	private Handler handler = new Handler();

	/**
	 * Writes "总计: ￥" followed by the formatted amount. Characters 0–4 cover the 4-character label
	 * and use the default style; from 4 up to the formatted length + 5 covers "￥" and the amount
	 * in red. Example: if convertDecimal yields "12.50", the red span is 4..10 over "￥12.50".
	 */
	private void setTextViewPrice(String amount) {

		SpannableString ss = new SpannableString("总计: ￥"
				+ MoneyUtil.convertDecimal(String.valueOf(amount)));
		ss.setSpan(new TextAppearanceSpan(OrdersChangeActivity.this,
				R.style.dialogTextDefault), 0, 4,
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new TextAppearanceSpan(OrdersChangeActivity.this,
				R.style.dialogTextRed), 4, MoneyUtil
				.convertDecimal(String.valueOf(amount)).length() + 5,
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTotalPriceTv.setText(ss, TextView.BufferType.SPANNABLE);
	}

	/**
	 * Asks for confirmation and then submits the edited list with the order id, user id, party
	 * size and whole-order remark.
	 */
	private void dialog() {
		CustomDialog dialog = new CustomDialog(this);
		dialog.setMessageTxText(tableName + "是否确定修改订单？");
		dialog.setCancleBtnText("取消");
		dialog.setConfirmBtnText("确认");
		dialog.setConfirmClickListener(new CustomDialog.MyOnClickListener() {

			@Override
			public void onClick(View v) {

				if (mToShopOrderFoodList == null
						|| mToShopOrderFoodList.size() == 0) {
					mToShopOrderFoodList = mDataSource;
				}
				mShopBiz.addRequestCode(REQUEST_CHANGE_ORDER);
				mShopBiz.changeOrders(mToShopOrderFoodList,
						waiterDetail.getOrder_id(),
						MainApplication.getUserId_2(), person_num, message);
				// When pay_order is "1", it leaves for TablesActivity straight away without
				// waiting for the reply; otherwise it shows progress and waits for onResponse.
				if (mDbConfig.getPay_order().equals("1")) {
					mShopBiz.unReceiverBroadcast();
					Intent intent = new Intent(OrdersChangeActivity.this,
							TablesActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					OrdersChangeActivity.this.startActivity(intent);

				} else {
					showMyProgressDialog(false);
				}
			}
		});
		dialog.show();
	}

	private void dialogNum() {
		CustomDialog dialog = new CustomDialog(this);
		// Shown when every count is zero; confirming sends the cancel request under code 211.
		dialog.setMessageTxText("减掉全部菜品，订单将自动取消。");
		dialog.setCancleBtnText("取消");
		dialog.setConfirmBtnText("确认");
		dialog.setConfirmClickListener(new CustomDialog.MyOnClickListener() {

			@Override
			public void onClick(View v) {
				mShopBiz.addRequestCode(211);
				mShopBiz.cancelOrder(waiterDetail.getOrder_id(), null);
				showMyProgressDialog(false);
			}
		});
		dialog.show();
	}

	@Override
	public void onResponse(Object result, int requestCode) {
		switch (requestCode) {
		// modify_order "1" means success. With pay_order "1" it toasts and sends broadcast 36867;
		// otherwise it opens MultiplePayAccountActivity with CLEAR_TOP and finishes. "3" shows the
		// server message in a dismiss-only alert, and "2" toasts it.
		case REQUEST_CHANGE_ORDER:
			if (result instanceof OrderChangeResponse) {
				dismissMyProgressDialog();
				OrderChangeResponse response = (OrderChangeResponse) result;
				if (mDbConfig.getPay_order().equals("1")) {
					if (response.getModify_order().equals("1")) {
						Utils.showToast(this, waiterDetail.getTable_name()
								+ "改单成功!");
						sendBroadcast(36867);
					} else {
						Utils.showToast(this, response.getMessage());
					}

				} else {
					if (response.getModify_order().equals("1")) {
						// 改成功后，跳到付款页面
						Utils.showToast(this, waiterDetail.getTable_name()
								+ "改单成功!");

						Bundle bundle = new Bundle();
						bundle.putString("order_id", waiterDetail.getOrder_id());
						bundle.putString("where", "isAddDetail");
						Intent intent = new Intent(OrdersChangeActivity.this,
								MultiplePayAccountActivity.class);
						intent.putExtras(bundle);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					} else if (response.getModify_order().equals("3")) {
						new AlertDialog.Builder(this)
								.setMessage("" + response.getMessage())
								.setNegativeButton("我知道了",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).create().show();
					} else if (response.getModify_order().equals("2")) {
						// 改单失败
						Utils.showToast(this, response.getMessage());
					}
				}
			}
			break;
		// Stores the loaded detail and redraws the list. The field is re-enabled even when the
		// result is not an OrderWaiterDetail.
		case 111:// 详情
			dismissMyProgressDialog();
			et_person_num.setEnabled(true);
			if (result instanceof OrderWaiterDetail) {
				waiterDetail = (OrderWaiterDetail) result;
				refurbish(waiterDetail);

			}
			break;

		// On a Boolean result the order is marked state 5, announced by broadcast and redrawn; the
		// detail is then reloaded in every case.
		case 214: {
			dismissMyProgressDialog();
			if (result instanceof Boolean) {
				waiterDetail.setState(5);
				sendCycleBroadcast(5);
				refurbish(waiterDetail);
			}
			mShopBiz.addRequestCode(111);
			mShopBiz.getWaiterDetail(order_id_detail);
			showMyProgressDialog(false);
		}
			break;

		// The reply content is not inspected; any reply is treated as a successful cancellation
		// and returns to the tables screen.
		case 211:
			dismissMyProgressDialog();
			ToastUtils.showLongTost(this, tableName + "取消订单成功");
			startIntent(TablesActivity.class);
			break;

		case 210:
			dismissMyProgressDialog();
			// The print count rises only on a true result.
			if (result instanceof Boolean && (Boolean) result) {
				waiterDetail.setPrinter_times(waiterDetail.getPrinter_times() + 1);
				Utils.showToast(this, "打印成功");
			}
			break;
		}
	}

	@Override
	public void onFailure(String errMsg, int responseCode, int requestCode) {
		ToastUtils.showLongTost(this, errMsg);
		switch (requestCode) {

		case REQUEST_CHANGE_ORDER:
			dismissMyProgressDialog();
			break;
		case 111:
			et_person_num.setEnabled(true);
			dismissMyProgressDialog();
			break;

		case 210:
			dismissMyProgressDialog();
			break;
		default:
			dismissMyProgressDialog();
			break;

		}
	}

	@Override
	public void toRemarkActivity(int position, ToShopOrderFood foodOrder,
			int flag) {

		this.position = position;

		Intent intent = new Intent(this, RemarkActivity.class);
		if (flag == 1) {
			intent.putExtra("float_payable_remark", mDataSource.get(position)
					.getMessage());
			intent.putExtra("tag_remark", tag_remark_single);
			intent.putExtra("user_remark", user_remark_single);
			startActivityForResult(intent, REQUEST_CODE_CLAIMSINGLE);
		} else {
			intent.putExtra("float_payable_remark", mDataSource.get(position)
					.getTag_message());
			intent.putExtra("tag_remark", tag_remark_single);
			intent.putExtra("user_remark", user_remark_single);
			startActivityForResult(intent, REQUEST_CODE_CLAIMCLASSIFY);
		}
	}

	/**
	 * Broadcasts on "<package>.broadcast" with intent 705, type 1, this order_id and the given
	 * state. If the package lookup throws, the exception is ignored and nothing is sent.
	 */
	private final void sendCycleBroadcast(int state) {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			Intent broadcast = new Intent();
			broadcast.setAction(info.packageName + ".broadcast");
			broadcast.putExtra("intent", 705);
			broadcast.putExtra("type", 1);
			broadcast.putExtra("order_id", order_id);
			broadcast.putExtra("state", state);
			sendBroadcast(broadcast);
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
	@Override
	protected void onReceiveBroadcast(int intent, Bundle bundle) {
		switch (intent) {
		case 707:
			int type = bundle.getInt("type");
			String orderId = bundle.getString("order_id");
			if (type == 1) {
			} else if (type == 3) {
				if (orderId != null && order_id != null
						&& order_id.equals(orderId)) {
					mShopBiz.addRequestCode(111);
					mShopBiz.getWaiterDetail(order_id);
					showMyProgressDialog(false);
				}
			}
			break;
		}
	}
	/**
	 * When the panel is collapsed, the party-size row's bottom margin is set to keyboardHeight +
	 * 30 while the keyboard is up, and to keyboardHeight when it goes down; for example, 600 gives
	 * 630. When the panel is expanded, that margin is 0 and ll_cart's height becomes
	 * keyboardHeight + 30, or WRAP_CONTENT once the keyboard hides.
	 */
	public void addLayoutListener() {
		keyboardLayout.setKeyboardListener(new KeyboardLayout.KeyboardLayoutListener() {

			@Override
			public void onKeyboardStateChanged(boolean isActive,
					int keyboardHeight) {
				Log.e("onKeyboardStateChanged", "isActive:" + isActive
						+ " keyboardHeight:" + keyboardHeight);

				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(
						R.id.person_num_rl).getLayoutParams();

				if (!isShow) {
					if (isActive) {
						add_idle.setVisibility(View.GONE);
						params.setMargins(0, 0, 0, keyboardHeight + 30);
						findViewById(R.id.person_num_rl).setLayoutParams(params);
					} else {
						add_idle.setVisibility(View.VISIBLE);
						params.setMargins(0, 0, 0, keyboardHeight);
						findViewById(R.id.person_num_rl).setLayoutParams(params);
					}
				} else {
					params.setMargins(0, 0, 0, 0);
					findViewById(R.id.person_num_rl).setLayoutParams(params);
					RelativeLayout.LayoutParams params1=(RelativeLayout.LayoutParams) findViewById(
							R.id.ll_cart).getLayoutParams();
					if (isActive) {
						params1.height = keyboardHeight + 30;
						findViewById(R.id.ll_cart).setLayoutParams(params1);
					} else {
						params1.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
						findViewById(R.id.ll_cart).setLayoutParams(params1);
					}
				}
			}
		});
	}
}
