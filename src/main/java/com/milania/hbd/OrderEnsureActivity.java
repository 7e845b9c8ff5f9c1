/*
 * Confirms a table's selected dishes and sends them either as a new order or as an addition to an
 * existing one. The dishes and table come from the intent extras; if the passed list is empty, the
 * dishes come from the FoodSelectCommon cart for that table. They are shown through
 * OrderEnSureAdapter, and getTotalPay recomputes the total whenever quantities or prices change.
 * submit posts the order through ShopBiz, and onResponse handles three outcomes: success clears
 * the cart and remarks and opens a detail screen, a price change offers to resubmit at the new
 * prices, and any other failure trims quantities to what the server reports. Remarks are kept per
 * table in FoodRemarkCommon and edited through GenerateRemarksActivity.
 */
package com.milania.hbd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milania.hbd.adapter.OrderEnSureAdapter;
import com.milania.hbd.app.MainApplication;
import com.milania.hbd.biz.ShopBiz;
import com.milania.hbd.common.FoodRemarkCommon;
import com.milania.hbd.common.FoodSelectCommon;
import com.milania.hbd.model.CommodityResponse;
import com.milania.hbd.model.OrderWaiterResponse;
import com.milania.hbd.model.TableResponse;
import com.milania.hbd.widget.ListViewEx;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.DialogUtils;
import com.landatia.library.utils.MoneyUtil;
import com.landatia.library.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 确认点餐并生成订单
 */
public class OrderEnsureActivity extends BaseActivity implements
		View.OnClickListener, OnHttpListener {
	private static final int REQUEST_GENERATE_ORDER = 1;
	private static final int REQUEST_CODE_CLAIM = 1;// 忌口

	private List<CommodityResponse> mSelFoodsData = new ArrayList<CommodityResponse>();
	/**
	 * Rebuilt by submit on every call, holding only the entries of mSelFoodsData whose buy number
	 * is non-zero; this is the list actually sent.
	 */
	private List<CommodityResponse> mSelFoodsDataLast = new ArrayList<CommodityResponse>();
	private ListViewEx mListView;
	private Button mBtnEnsure;// 确定下单
	private Button mBtnContinue;// 继续点餐
	private OrderEnSureAdapter mSureAdapter;

	private TextView mTvTableName;// 台号
	private TextView mTvTotalPay;// 总金额
	private EditText mEtPersonNum;// 人数
	private TextView mClaimBtn;// 要求
	private RelativeLayout claimRl;// 要求
	private ShopBiz mShopBiz;// 生成订单逻辑
	private TableResponse mTableRes;// 台号
	private FoodSelectCommon mFoodSelCommon;// 更新点餐数据
	/**
	 * Sum of buy number times price over mSelFoodsData, recomputed by getTotalPay; submit sends it
	 * as a two-decimal float.
	 */
	private double mTotalPay;// 总金额

	private String mEntryClaim;// 忌口信息
	private HashSet<String> mClaimSelectSet = new HashSet<String>();
	private RelativeLayout person_num_rl;// 人数布局;
	private TextView shopTitle_tv;

	private FoodSelectCommon fsc;
	/**
	 * Read from MainApplication when the activity instance is constructed, before onCreate runs,
	 * and handed to ShopBiz in findView.
	 */
	private String mShopUrl = MainApplication.getUser_2().getShop_url();;

	/**
	 * Remark text sent with the order: user_remark is the free text, tag_remark the comma-joined
	 * tags, and message their combination shown on mClaimBtn.
	 */
	String message = "";
	String user_remark = "";
	String tag_remark = "";

	@Override
	protected void onCreate(Bundle savedInstanceState, String mFrom) {
		// The second call replaces the first mode, so the keyboard stays hidden on entry and the
		// window pans rather than resizes when it appears.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.order_ensure_act);
	}

	@Override
	protected void findView() {
		// Views are looked up and the table is read only when the extras carry a "list" entry; the
		// "table" extra must then be present, since its desk label is set straight away.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("list")) {
			shopTitle_tv = (TextView) findViewById(R.id.shopTitle_tv);

			mTvTableName = (TextView) findViewById(R.id.tv_table_name);
			mTableRes = (TableResponse) bundle.getSerializable("table");
			mTvTableName.setText(mTableRes.getDesk());
			mSelFoodsData = (List<CommodityResponse>) bundle
					.getSerializable("list");
			mTvTotalPay = (TextView) findViewById(R.id.tv_sure_total_pay);
			mEtPersonNum = (EditText) findViewById(R.id.et_person_num);
			claimRl = (RelativeLayout) findViewById(R.id.toshop_first_claim_rl);
			claimRl.setOnClickListener(this);
			mClaimBtn = (TextView) findViewById(R.id.claim_btn);
			mBtnEnsure = (Button) findViewById(R.id.btn_ensure_order);
			mBtnEnsure.setOnClickListener(this);
			mBtnContinue = (Button) findViewById(R.id.btn_continue_sel);
			mBtnContinue.setOnClickListener(this);
			mListView = (ListViewEx) findViewById(R.id.lv_ensure_foods);
			mSureAdapter = new OrderEnSureAdapter(this);
			mListView.setAdapter(mSureAdapter);
			person_num_rl = (RelativeLayout) findViewById(R.id.person_num_rl);
			// An isDetail of 1 or 2 marks an addition to an existing order, so the title changes
			// and the head-count and table rows are hidden; submit and onResponse test the same
			// values.
			if (mTableRes.getIsDetail() == 1 || mTableRes.getIsDetail() == 2) {
				shopTitle_tv.setText("确认加单");
				person_num_rl.setVisibility(View.GONE);
				mTvTableName.setVisibility(View.GONE);
			}
			// Restores the remarks saved for this table: index 0 is the tag text and index 1 the
			// user's text. Example: user "打包" and tags "少辣" give "打包,少辣"; if one is empty, the two
			// are joined with no comma.
			String[] remark = FoodRemarkCommon.get(mTableRes.getId());
			tag_remark = remark[0];
			user_remark = remark[1];
			if (!TextUtils.isEmpty(user_remark) && !TextUtils.isEmpty(tag_remark)) {
				message = user_remark + "," + tag_remark;
			} else {
				message = tag_remark + user_remark;
			}
			mClaimBtn.setText(message);
			mShopBiz = new ShopBiz(this);
			mShopBiz.setHttpListener(this);
			mShopBiz.setShopUrl(mShopUrl);
		}
	}

	@Override
	protected void initialize() {
		mFoodSelCommon = FoodSelectCommon.getInstance(this);
		// 刷新食物UI数据
		if (Utils.isCollectionEmpty(mSelFoodsData)) {
			fsc = FoodSelectCommon.getInstance(OrderEnsureActivity.this);
			mSelFoodsData = fsc.getCommsBuyList(mTableRes.getId());
		}
		mSureAdapter.update(mSelFoodsData);
		getTotalPay();
	}

	// 计算总金额
	private void getTotalPay() {
		if (mSelFoodsData == null) {
			mSelFoodsData = fsc.getCommsBuyList(mTableRes.getId());

		}
		// Example: 2 × 12.5 plus 1 × 8 gives 33.0, which passes through
		// MoneyUtil.convertTwoDecimal before it goes into the format_money_sign string.
		mTotalPay = 0;
		for (CommodityResponse res : mSelFoodsData) {
			mTotalPay += res.getBuyNumber() * res.getPrice();
		}
		mTvTotalPay.setText(String.format(
				getResources().getString(R.string.format_money_sign),
				MoneyUtil.convertTwoDecimal(String.valueOf(mTotalPay))));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_continue_sel:
			// Both this button and the back key return to SelectFoodActivity with the same table
			// and leave the cart untouched.
			onFinishToS(mBtnEnsure);
			break;
		case R.id.btn_ensure_order:
			submit();
			break;
		// Opens the remark editor with the current tag and user texts; its result arrives in
		// onActivityResult under REQUEST_CODE_CLAIM.
		case R.id.toshop_first_claim_rl:
			Bundle claimBundle = new Bundle();
			claimBundle.putString("shop_id", mTableRes.getShop_id());
			Intent intent = new Intent(OrderEnsureActivity.this,
					GenerateRemarksActivity.class);
			intent.putExtra("tag_remark", tag_remark);
			intent.putExtra("user_remark", user_remark);
			startActivityForResult(intent, REQUEST_CODE_CLAIM);
		default:
			break;
		}
	}

	/**
	 * 提交订单
	 */
	private void submit() {
		// Nothing is sent for an empty selection; instead the toast asks the user to pick dishes.
		if (Utils.isCollectionEmpty(mSelFoodsData)) {
			Utils.showToast(this, R.string.please_selected_food);
			return;
		}
		// 生成订单请求
		String numberOfPeople = mEtPersonNum.getText().toString();
		String tableId = mTableRes.getId();
		String orderId = mTableRes.getOrder_id();

		// An addition sends the existing order id but no head count or table id; a new order sends
		// the head count and table id but a null order id.
		if (mTableRes.getIsDetail() == 1 || mTableRes.getIsDetail() == 2) {
			// 加单时不传人数和台号
			numberOfPeople = null;
			tableId = null;
		} else {
			// 新单不传订单号
			orderId = null;
		}

		// Uses the same two-decimal conversion as the display, so the server gets the figure the
		// user saw.
		float totalPrice = Float.valueOf(MoneyUtil
				.convertTwoDecimal(String.valueOf(mTotalPay)));
		// Stays disabled until onResponse or onFailure re-enables it, which blocks a second
		// submission while the request is in flight.
		mBtnEnsure.setEnabled(false);
		mShopBiz.addRequestCode(REQUEST_GENERATE_ORDER);
		// 只提交数量不为0的菜品
		mSelFoodsDataLast.clear();
		for (int i = 0; i < mSelFoodsData.size(); i++) {
			if (mSelFoodsData.get(i).getBuyNumber() != 0) {
				mSelFoodsDataLast.add(mSelFoodsData.get(i));
			}
		}

		mShopBiz.addWaiterGenOrder("fapiao", MainApplication.user.getId(),
				numberOfPeople, MainApplication.user.getShop_id(), totalPrice,
				tableId, mSelFoodsDataLast, message, orderId);
		showMyProgressDialog(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning true consumes the back key, so the default back handling does not also
			// run; other keys report false as unhandled.
			onFinishToS(mBtnEnsure);
			break;

		default:
			return false;
		}
		return true;
	}

	@Override
	public void onResponse(Object response, int requestCode) {
		// Re-enabled for every response, including the price-change and shortage cases, where the
		// user may retry.
		mBtnEnsure.setEnabled(true);
		if (response instanceof OrderWaiterResponse) {
			final OrderWaiterResponse mResponse = (OrderWaiterResponse) response;
			// On success the table's cart quantities and remarks are cleared, so a later visit
			// starts empty, and the new order id is passed on under "data".
			if (mResponse.isResult()) {
				FoodSelectCommon.getInstance(OrderEnsureActivity.this)
						.clearBuyNum(mTableRes.getId());
				FoodRemarkCommon.remove(mTableRes.getId());
				Bundle args = new Bundle();
				args.putString("data", mResponse.getOrder_id());
				// Additions return to an existing detail screen with CLEAR_TOP, which removes the
				// screens above it; a new order opens OrderWaiterDetailActivity normally.
				if (mTableRes.getIsDetail() == 1) {
					Intent intent = new Intent(this,
							OrderToShopDetailActivity.class);
					intent.putExtras(args);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else if (mTableRes.getIsDetail() == 2) {
					Intent intent = new Intent(this,
							OrderWaiterDetailActivity.class);
					intent.putExtras(args);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					startIntent(OrderWaiterDetailActivity.class, args);
				}
				finish();
			} else if (mResponse.isFood_state()) {
				if (!Utils.isCollectionEmpty(mResponse.getResult_list())) {
					FoodSelectCommon.getInstance(this).batchUpdatePrice(
							mResponse.getResult_list(), mTableRes.getId());
					// Both buttons show the server's new prices and total; 确定 then orders at them.
					final DialogInterface.OnClickListener showNewPrices = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// Copies the adapter's rows into mSelFoodsData and sets the price on
							// each row whose id matches a returned food_id, ignoring case.
							// Example: row "A1" at 10 with result "a1" at 12 becomes 12, raising
							// the total by 2 times its buy number.
							mSureAdapter.notifyDataSetChanged();
							mSelFoodsData.clear();
							mSelFoodsData
									.addAll(mSureAdapter.getDataSource());
							List<CommodityResponse> resList = mResponse
									.getResult_list();
							int resSize = resList.size();
							int selSize = mSelFoodsData.size();
							for (int i = 0; i < resSize; i++) {
								CommodityResponse res = resList.get(i);
								for (int j = 0; j < selSize; j++) {
									CommodityResponse src = mSelFoodsData
											.get(j);
									if (src.getId()
											.equalsIgnoreCase(
													res.getFood_id())) {
										src.setPrice(res.getPrice());
										mSelFoodsData.set(j, src);
									}
								}
							}
							mSureAdapter.update(mSelFoodsData);
							getTotalPay();
						}
					};
					// The confirm button applies the new prices and calls submit again; the other
					// button only applies them and leaves the user on this screen.
					DialogUtils.showDialog(OrderEnsureActivity.this,
							R.string.generate_order_confrim_message,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									showNewPrices.onClick(dialog, which);
									submit();
								}
							}, showNewPrices);
				} else {
					Utils.showToast(OrderEnsureActivity.this,
							R.string.faild_generate_order);
				}
			} else {
				// Any other failure shows the server message; food_result_list, when present,
				// gives the quantity still available for each food_id.
				new AlertDialog.Builder(this)
						.setMessage("" + mResponse.getMessage())
						.setNegativeButton("我知道了",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
									}
								}).create().show();
				if (!Utils.isCollectionEmpty(mResponse.getFood_result_list())) {
					for (int i = 0; i < mResponse.getFood_result_list().size(); i++) {
						for (int j = 0; j < mSureAdapter.getDataSource().size(); j++) {
							if (mResponse.getFood_result_list().get(i).getFood_id()
									.equals(mSureAdapter.getDataSource().get(j).getId())) {
								// A positive count becomes the new buy number; zero or less clears
								// the count and the hase flag. Either way the row is saved to the
								// cart through updateBuyNum and item_number takes the returned
								// count. Integer.valueOf throws NumberFormatException if food_num
								// is not a whole number.
								if (Integer.valueOf(mResponse.getFood_result_list()
										.get(i).getFood_num()) > 0) {
									mSureAdapter.getDataSource()
											.get(j)
											.setBuyNumber(
													Integer.valueOf(mResponse
															.getFood_result_list()
															.get(i)
															.getFood_num()));
									mFoodSelCommon.updateBuyNum(mSureAdapter
											.getDataSource().get(j), mTableRes.getId());
								} else {
									mSureAdapter.getDataSource().get(j).setBuyNumber(0);
									mSureAdapter.getDataSource().get(j).setHase(false);
									mFoodSelCommon.updateBuyNum(mSureAdapter.getDataSource().get(j), mTableRes.getId());
								}
								mSureAdapter
								.getDataSource()
								.get(j)
								.setItem_number(
										Integer.valueOf(mResponse
												.getFood_result_list()
												.get(i).getFood_num()));
								mSureAdapter.notifyDataSetChanged();
							}
						}
					}
					// From here mSelFoodsData is the adapter's own list, so the total and any
					// later submit use the trimmed quantities.
					mSelFoodsData = mSureAdapter.getDataSource();
					getTotalPay();
					// Counts the rows left at zero; when all are zero, for example 3 of 3, the
					// order button is disabled and greyed.
					int len = 0;
					for (CommodityResponse res : mSelFoodsData) {
						if (res.getBuyNumber() == 0) {
							len++;
						}
					}
					if (len == mSelFoodsData.size()) {
						mBtnEnsure.setEnabled(false);
						mBtnEnsure.setBackgroundColor(getResources().getColor(R.color.font_gray5));
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result from the remark editor is handled. The tag set is joined with
		// commas and empty entries are skipped. Example: {"少辣", "", "不要葱"} gives "少辣,不要葱" or the
		// reverse, since HashSet order is not fixed.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CLAIM) {
			mEntryClaim = data.getStringExtra("extras_message");
			mClaimSelectSet = (HashSet<String>) data
					.getSerializableExtra("extras_select");
			StringBuffer sb = new StringBuffer();
			for (String s : mClaimSelectSet) {
				if (TextUtils.isEmpty(s))
					continue;
				sb.append(s);
				sb.append(",");
			}
			// 去掉最后一个逗号
			if (sb.length() != 0) {
				tag_remark = sb.substring(0, sb.length() - 1);
			} else {
				tag_remark = "";
			}
			user_remark = mEntryClaim;
			// Saved per table, so findView restores these remarks if the screen is reopened before
			// an order succeeds.
			FoodRemarkCommon.set(mTableRes.getId(), tag_remark, user_remark);
			if (!TextUtils.isEmpty(user_remark) && !TextUtils.isEmpty(tag_remark)) {
				message = user_remark + "," + tag_remark;
			} else {
				message = tag_remark + user_remark;
			}
			mClaimBtn.setText(message);
		}
	}

	private void convertString() {
		StringBuffer sb = new StringBuffer();
		if (!TextUtils.isEmpty(mEntryClaim)) {
			sb.append(mEntryClaim);
			sb.append(",");
		}
		for (String s : mClaimSelectSet) {
			if (TextUtils.isEmpty(s))
				continue;
			sb.append(s);
			sb.append(",");
		}
		// 去掉最后一个逗号
		if (sb.length() == 0)
			message = "";
		else
			message = sb.substring(0, sb.length() - 1);
		mClaimBtn.setText(message);
	}

	@Override
	public void onFailure(String msg, int code, int requestCode) {
		dismissMyProgressDialog();
		Utils.showToast(this, msg);
		// Re-enabled so the user can retry after the failure.
		mBtnEnsure.setEnabled(true);
	}

	/**
	 * Passes the table back so SelectFoodActivity reopens on the same table, then finishes this
	 * screen.
	 */
	public void onFinishToS(View v) {
		Bundle args3 = new Bundle();
		args3.putSerializable("table", mTableRes);
		startIntent(SelectFoodActivity.class, args3);
		this.finish();
	}
}
