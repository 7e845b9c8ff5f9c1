/*
 * Runs the ordering screen for one table: a strip of food tags filters a grid of dishes, a search
 * box filters the same grid on a background thread, and a bottom bar shows how many items are
 * picked and what they cost. On start it either downloads the food list when no local copy exists,
 * or builds the view from local data and asks the server for a change marker, downloading again if
 * the marker differs from the stored one. Quantities live in the FoodSelectCommon store keyed by
 * table id, so getTotal reads them back after every change. Confirming sends an order request. The
 * reply either opens an order detail screen or corrects quantities and prices from the server's
 * answer. The table must arrive as a serialized extra under "table", since nearly every later step
 * reads it.
 */
package com.milania.hbd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milania.hbd.adapter.FoodSearchAdapter;
import com.milania.hbd.adapter.FoodTypeAdapter;
import com.milania.hbd.adapter.SelectFoodAdapter;
import com.milania.hbd.app.MainApplication;
import com.milania.hbd.biz.ShopBiz;
import com.milania.hbd.common.FoodRemarkCommon;
import com.milania.hbd.common.FoodSelectCommon;
import com.milania.hbd.common.SyncCommon;
import com.milania.hbd.db.DbConfig;
import com.milania.hbd.listener.OnGenerateOrderListener;
import com.milania.hbd.listener.OnMainSearchListener;
import com.milania.hbd.listener.OnProductSelectListener;
import com.milania.hbd.model.Commodities;
import com.milania.hbd.model.CommodityResponse;
import com.milania.hbd.model.FoodTagResponse;
import com.milania.hbd.model.OrderWaiterResponse;
import com.milania.hbd.model.TableResponse;
import com.milania.hbd.widget.CharacterParser;
import com.milania.hbd.widget.CustomDialog;
import com.milania.hbd.widget.HorizontalListView;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.DialogUtils;
import com.landatia.library.utils.MoneyUtil;
import com.landatia.library.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 点菜主页面
 * 
 */
public class FoodSetActivity<E> extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, OnHttpListener, OnProductSelectListener, OnMainSearchListener, OnGenerateOrderListener,
		SelectFoodAdapter.OnFocusListener {

	/**
	 * Request codes tag each ShopBiz call so onResponse can route the reply. REQUEST_CODE_SURE and
	 * REQUEST_CODE_CLAIMSINGLE belong instead to startActivityForResult, so sharing the value 1
	 * with HTTP_REQUEST_CODE_LIST does not clash.
	 */
	private static final int HTTP_REQUEST_CODE_LIST = 1;
	private static final int HTTP_REQUEST_CODE_CHECK = 2;
	private static final int REQUEST_CODE_SURE = 1;
	private static final int REQUEST_CODE_CLAIMSINGLE = 102;
	private static final int REQUEST_GENERATE_ORDER = 111;
	protected static final String TAG = "SelectFoodActivity";

	private TextView mTvTitleFoodType, mTvTotalFoodNum, mTvTotalPaymount;
	private EditText mSearchEt;
	private HorizontalListView mFoodTypeListView;
	private List<FoodTagResponse> mProductLables;

	private Button mBtnEnsure;
	private List<SelectFoodAdapter> mSelFoodAdapterList;

	private FoodTypeAdapter mFoodTypeAdapter;
	private DbConfig mDbConfig;
	private int mCurrIndex;
	private ShopBiz mShopBiz;
	private String mCheckFoodsStr;
	private ProgressDialog mProgressDialog;
	private TextView mTvTitle, set_back_modelTV;
	/**
	 * One worker thread runs every search, so searches finish in the order they were submitted;
	 * onDestroy shuts it down.
	 */
	ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
	private RelativeLayout mRLBottom;
	private GridView mFoodListView;
	private SelectFoodAdapter mSelectFoodAdapter;
	private PopupWindow mPopWSearchKey;
	private List<CommodityResponse> mSelPopDataSource;
	private FoodSearchAdapter mFoodSearchAdapter;
	private CharacterParser characterParser;// 汉字转换成拼音的类
	private int totalNumber = 0;
	private float mTotalToPay = 0;
	private List<CommodityResponse> mAllDataSource;
	/**
	 * 显示当前选择的商品界面中的总量和总额
	 */
	private TextView mPopPriceTv, mPopTotalNumberTv;
	/**
	 * Copy of totalNumber made in getTotal's finally block; the ensure button and the bottom bar
	 * do nothing while it is 0.
	 */
	private int mSelectTotal;

	private String mShopUrl;
	/**
	 * Read from the extras; when it equals "cartDetail", goTocar finishes this screen to return to
	 * the cart instead of opening a new cart screen.
	 */
	private String where_cart;
	private List<String> mAllFoodName;
	private List<String> mAllFoodFirstChar;
	/**
	 * Set by seachRes: true for searches from the button or Enter key, which makes the handler
	 * warn when nothing matches and hide the keyboard.
	 */
	private boolean isSearchBtn = false;
	private Bundle bundle;
	/**
	 * Index picked in the confirm dialog: 0 places the order, 1 opens the cart. It is kept between
	 * dialogs, so the last choice starts preselected.
	 */
	private int mChioce;
	/**
	 * Items read from the store when the ensure button is pressed; a failed order reply adjusts
	 * their quantities and prices in place.
	 */
	private ArrayList<CommodityResponse> list;
	/**
	 * Runs on the main thread and receives the partial and final result lists the search worker
	 * posts. Each message carries its own copy of the results, so the adapter never shares the
	 * list the worker is still filling.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Both branches refresh the grid and reset the title and tag strip to the first tag;
			// only a button search also warns on an empty result and hides the keyboard.
			if (msg.obj != null) {
				List<CommodityResponse> list = (List<CommodityResponse>) msg.obj;
				if (isSearchBtn) {
					if (list == null || list.size() == 0) {
						Utils.showToast(FoodSetActivity.this, "搜索不到您想要的菜品");
					}
					InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(mSearchEt.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
					mSelectFoodAdapter.update(list);
					updateTitleFoodType(0);
					mFoodTypeListView.setSelection(0);
				} else {
					mSelectFoodAdapter.update(list);
					updateTitleFoodType(0);
					mFoodTypeListView.setSelection(0);
				}
			}
		}
	};

	/**
	 * Position of the last tapped tag; initViewPager restores the title to it when no search text
	 * is present.
	 */
	protected int mCurrentFoodType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState, String title) {
		// Keeps the keyboard hidden on entry, and pans the layout rather than resizing it when the
		// keyboard does appear.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.select_food_act);
	}

	@Override
	protected void findView() {
		mAllFoodName = new ArrayList<String>();
		mAllFoodFirstChar = new ArrayList<String>();
		findViewById(R.id.btnSearch).setOnClickListener(this);
		mTvTitle = (TextView) findViewById(R.id.shopTitle_tv);
		mTvTitleFoodType = (TextView) findViewById(R.id.tv_title_food_type);
		mBtnEnsure = (Button) findViewById(R.id.btn_ensure_sel);
		mBtnEnsure.setOnClickListener(this);
		mSearchEt = (EditText) findViewById(R.id.etSearch);
		// Enter runs a button-style search (what 2, isSearchBtn true) on the text last captured by
		// the watcher in search, not on the field's current text. If the field was cleared, search
		// is null and seachRes returns at once.
		mSearchEt.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {// 修改回车键功能
					seachRes(search, 2, true);
					return true;
				}
				return false;
			}
		});
		mSearchEt.addTextChangedListener(mSearchTextChangeListener);
		findViewById(R.id.delete_ib).setOnClickListener(this);
		findViewById(R.id.btn_to_order).setOnClickListener(this);
		mRLBottom = (RelativeLayout) findViewById(R.id.bottom_rl);
		mRLBottom.setOnClickListener(this);
		mTvTotalFoodNum = (TextView) findViewById(R.id.tv_total_number);
		mTvTotalPaymount = (TextView) findViewById(R.id.tv_total_pay);
		mFoodTypeListView = (HorizontalListView) findViewById(R.id.foodTypeListView);
		mFoodTypeAdapter = new FoodTypeAdapter(this);
		mFoodTypeListView.setAdapter(mFoodTypeAdapter);
		mFoodTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped tag picks the grid's source. The tag named "全部" loads every product,
				// a tag whose is_special_tag is "1" loads by tag id, and any other tag loads by
				// tag name. The list is kept in productList so initViewPager can show it again
				// later.
				mCurrentFoodType = position;
				mSearchEt.requestFocus();
		        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		        im.hideSoftInputFromWindow(mSearchEt.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN); 
				FoodTagResponse productLable = mProductLables.get(position);
				if (productLable.getTag_name().equals("全部")) {
					productList = mSyncCommon.getProductInfos("");
				} else {
					if ("1".equals(productLable.getIs_special_tag())) {
						productList = mSyncCommon.getProductBypecialTagId(productLable.getId());
					} else {
						productList = mSyncCommon.getProductInfos(productLable.getTag_name());
					}
				}
				updateTitleFoodType(position);
				mSelectFoodAdapter.update(productList);
			}
		});
		set_back_modelTV = (TextView) findViewById(R.id.set_back_modelTV);
		set_back_modelTV.setOnClickListener(this);
	}

	@Override
	protected void initialize() {
		// The extras are kept in a field because onRestart writes a replacement table into them
		// before calling dataPrecess again.
		this.bundle = this.getIntent().getExtras();
		dataPrecess();
	}

	/**
	 * Does its setup only when the extras carry a "table" entry. It builds the helpers, sizes the
	 * grid and attaches a table-bound adapter. onRestart calls it again, which recreates those
	 * helpers and the adapter each time.
	 */
	private void dataPrecess() {
		if (this.bundle != null && this.bundle.containsKey("table")) {
			where_cart = bundle.getString("where_cart");
			mTableRes = (TableResponse) this.bundle.getSerializable("table");
			// The title shows home and desk when both are set. Otherwise an isDetail of 1 or 2
			// marks an added order, and the title reads "加单".
			if (mTableRes.getHome() != null && mTableRes.getDesk() != null) {
				mTvTitle.setText(mTableRes.getHome() + " " + mTableRes.getDesk());
			} else if (mTableRes.getIsDetail() == 1 || mTableRes.getIsDetail() == 2) {
				mTvTitle.setText("加单");
			}
			mSyncCommon = new SyncCommon(this);
			mShopBiz = new ShopBiz(this);
			mShopBiz.setHttpListener(this);
			mShopBiz.setShopUrl(MainApplication.getUser_2().getShop_url());
			mDbConfig = new DbConfig(this);
			// Stored change marker, compared in onResponse with the server's answer to
			// checkUpdate.
			mCheckFoodsStr = mDbConfig.getSyncMd5();
			characterParser = CharacterParser.getInstance();
			mFoodListView = (GridView) this.findViewById(R.id.listv_food);
			DisplayMetrics dm = new DisplayMetrics();
			dm = getResources().getDisplayMetrics();
			int screenWidth = dm.widthPixels;
			// Screens narrower than 700 pixels get two columns; for example, a 720-pixel-wide
			// screen gets three.
			if (screenWidth < 700) {
				mFoodListView.setNumColumns(2);
			} else {
				mFoodListView.setNumColumns(3);
			}
			mSelectFoodAdapter = new SelectFoodAdapter(this, mTableRes.getId());
			mSelectFoodAdapter.setListener(this, this);
			mSelectFoodAdapter.setGListener(this);
			mFoodListView.setAdapter(mSelectFoodAdapter);
			// The return-table action is shown only for use_state "1" or "0" when the table has no
			// order id yet.
			if (mTableRes.getUse_state() != null && (mTableRes.getUse_state().equals("1") || mTableRes.getUse_state().equals("0"))
					&& TextUtils.isEmpty(mTableRes.getOrder_id())) {
				set_back_modelTV.setVisibility(View.VISIBLE);
			} else {
				set_back_modelTV.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// With no local food data, the full list is downloaded behind a blocking progress dialog
		// and the view is built later in onResponse. Otherwise the view is built from local data
		// at once while a change check runs. Totals are recomputed in both cases, since onStart
		// also runs when returning from the cart or order screens.
		if (!mSyncCommon.isExistsSysc()) { // 本地未存数据
			showDialog();
			mShopBiz.addRequestCode(HTTP_REQUEST_CODE_LIST);
			mShopBiz.getShopFoodList(MainApplication.getShopId(), "", "");
		} else {
			mShopBiz.addRequestCode(HTTP_REQUEST_CODE_CHECK);
			mShopBiz.checkUpdate();
			mProductLables = mSyncCommon.getProductLables();
			initViewPager();
		}
		getTotal();
		calculateSelect();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A table handed over through MainApplication.mTableMessage replaces the current one and
		// gets a fresh adapter. The field is then cleared so it is used only once, and the table
		// is written into the kept extras so dataPrecess picks it up next.
		if (MainApplication.mTableMessage != null) {
			mTableRes = MainApplication.mTableMessage;
			this.bundle.putSerializable("table", mTableRes);
			mSelectFoodAdapter = new SelectFoodAdapter(this, mTableRes.getId());
			mSelectFoodAdapter.setListener(this, this);
			mFoodListView.setAdapter(mSelectFoodAdapter);
			MainApplication.mTableMessage = null;
		}
		dataPrecess();
	}

	/**
	 * Highlights the tag at currIndex and shows its name; currIndex must lie within
	 * mProductLables.
	 */
	private void updateTitleFoodType(int currIndex) {
		mFoodTypeAdapter.setViewColor(currIndex);
		mFoodTypeAdapter.notifyDataSetChanged();
		mTvTitleFoodType.setText(mProductLables.get(currIndex).getTag_name());
	}

	/**
	 * Loads the tag strip and the full product list, then fills the grid. Pending search text
	 * reruns the search; otherwise the last tag's list is shown, or every product if that list is
	 * null or empty. mSelFoodAdapterList then holds this one adapter, and its being non-empty is
	 * what lets the search watcher and the buttons act.
	 */
	private void initViewPager() {
		mFoodTypeAdapter.update(mProductLables);
		mAllDataSource = mSyncCommon.getProductInfos("");
		if (!TextUtils.isEmpty(mSearchEt.getText().toString().trim())) {
			updateTitleFoodType(0);
			seachRes(search, 1, false); // 搜索
		} else {
			if (productList != null && productList.size() > 0) {
				mSelectFoodAdapter.update(productList);
			} else {
				mSelectFoodAdapter.update(mAllDataSource);
			}
			updateTitleFoodType(mCurrentFoodType);
		}
		mSelFoodAdapterList = new ArrayList<SelectFoodAdapter>();
		mSelFoodAdapterList.add(mSelectFoodAdapter);
		singleThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * Last list loaded by a tag tap; null until a tag is tapped.
	 */
	List<CommodityResponse> productList = null;
	/**
	 * Latest non-empty text seen by the watcher; null again once the field is cleared.
	 */
	private String search = null;
	TextWatcher mSearchTextChangeListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

		}

		@Override
		public void afterTextChanged(Editable edit) {
			// Ignores typing until initViewPager has run and products exist, because the search
			// walks mAllDataSource.
			if (Utils.isCollectionEmpty(mSelFoodAdapterList) || Utils.isCollectionEmpty(mAllDataSource)) {
				return;
			}
			// Clearing the field restores every product, resets the tag strip to the first tag and
			// closes the suggestion popup.
			if (Utils.isStringEmpty(edit.toString())) {
				search = null;
				mSelectFoodAdapter.update(mAllDataSource);
				findViewById(R.id.delete_ib).setVisibility(View.GONE);
				updateTitleFoodType(0);
				mPopWSearchKey.dismiss();
				mFoodTypeListView.setSelection(0);
			} else {
				findViewById(R.id.delete_ib).setVisibility(View.VISIBLE);
				// The suggestion popup is built once, as wide as the search field, and then
				// reused. It is not focusable, so keystrokes keep going to the field.
				if (mPopWSearchKey == null) {
					View contentView = LayoutInflater.from(FoodSetActivity.this).inflate(R.layout.home_search_pop, null);
					ListView lv = (ListView) contentView.findViewById(R.id.listView);
					mFoodSearchAdapter = new FoodSearchAdapter(FoodSetActivity.this);
					mFoodSearchAdapter.setListener(FoodSetActivity.this);
					lv.setAdapter(mFoodSearchAdapter);
					int w = mSearchEt.getWidth();
					mPopWSearchKey = DialogUtils.getPopupWhindow(FoodSetActivity.this, contentView, w, ViewGroup.LayoutParams.WRAP_CONTENT);
					mPopWSearchKey.setFocusable(false);
					mPopWSearchKey.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
					/**
					 * 1、mPopWSearchKey.setFocusable(false);2、SOFT_INPUT_ADJUST_RESIZE
					 */
					mPopWSearchKey.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				}
				// Each keystroke starts a live search (what 1, isSearchBtn false), which updates
				// the grid without showing a toast.
				search = edit.toString();
				seachRes(search, 1, false); // 搜索
				mPopWSearchKey.showAsDropDown(mSearchEt);
			}
		}
	};

	// 过滤
	protected void seachRes(String search, final int what, Boolean b) {
		if (TextUtils.isEmpty(search)) {
			return;
		}
		final List<CommodityResponse> results = new ArrayList<CommodityResponse>();
		// filterList is pointed at the list this search fills.
		filterList = results;
		// Set before the task is queued; the handler reads it when the results arrive.
		isSearchBtn = b;
		singleThreadExecutor.execute(new Runnable() {
			private String name;
			private String pinyin;
			private String shorthand;

			@Override
			public void run() {
				for (int i = 0; i < mAllDataSource.size(); i++) {
					CommodityResponse responses = mAllDataSource.get(i);
					name = responses.getFood_name();
					pinyin = responses.getFood_pinyin();
					shorthand = responses.getShorthand_code();
					if (name.indexOf(search) != -1 || pinyin.indexOf(search.toUpperCase()) != -1 || shorthand.indexOf(search) != -1) {
						if (results.contains(responses)) {
							break;
						}
						if (shorthand.equals(search)) {
							results.add(0, responses);
						} else if (pinyin.indexOf(search.toUpperCase()) == -1 || !search.contains("4") || shorthand.indexOf(search) != -1) {
							results.add(responses);
						}
					} else {
						continue;
					}
					// Posts after every match, so the grid fills step by step while the loop runs.
					Message mMessage = Message.obtain();
					mMessage.what = what;
					mMessage.obj = new ArrayList<CommodityResponse>(results);
					mHandler.sendMessage(mMessage);
				}
				// When nothing matched, the loop posted nothing, so one empty list is posted here
				// to let the handler report no result.
				if (results.size() == 0) {
					Message mMessage = Message.obtain();
					mMessage.what = what;
					mMessage.obj = new ArrayList<CommodityResponse>(results);
					mHandler.sendMessage(mMessage);
				}
			}
		});
	}

	/**
	 * Nulls the field after dismissing, so showDialog can create a new dialog next time.
	 */
	private void dismissDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * At most one blocking dialog exists at a time; a call while one is showing does nothing.
	 */
	private void showDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = DialogUtils.getCannotTouchDialog(this, R.string.loading_start_sync);
			mProgressDialog.show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK replies are acted on; a cancelled screen changes nothing here.
		if (resultCode == Activity.RESULT_OK) {
			mFoodSelCommon = FoodSelectCommon.getInstance(this);
			switch (requestCode) {
			// After the confirm screen, totals are recomputed and each adapter is redrawn.
			case REQUEST_CODE_SURE:
				if (!Utils.isCollectionEmpty(mSelFoodAdapterList)) {
					for (SelectFoodAdapter selFoodAdapter : mSelFoodAdapterList) {
						onProductSelected();
						selFoodAdapter.notifyDataSetChanged();
					}
				}
				break;
			// remarkFood is the item saved by toRemarkActivity. Its new remark is written back
			// and stored through updateBuyNum for this table.
			case REQUEST_CODE_CLAIMSINGLE:
				String remark = data.getStringExtra("float_payable_remark");
				String tag_remark = data.getStringExtra("remark");
				String user_remark = data.getStringExtra("remark_user");
				remarkFood.setInputMessage(remark);
				mFoodSelCommon.updateBuyNum(remarkFood, mTableRes.getId());
				mSelectFoodAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSearch:
			// The button reads the field itself, unlike Enter, which uses the watcher's copy.
			// Empty text, or data not yet loaded, does nothing.
			String search = mSearchEt.getText().toString().trim();
			if (TextUtils.isEmpty(search)) {
				return;
			}
			if (Utils.isCollectionEmpty(mSelFoodAdapterList) || Utils.isCollectionEmpty(mAllDataSource)) {
				return;
			}
			seachRes(search, 2, true); // 查询
			break;
		case R.id.delete_ib:
			mSearchEt.setText("");
			break;
		case R.id.btn_ensure_sel:
			// Refuses when nothing is counted, then reloads the table's selected items from the
			// store. If the store comes back empty, the selection map is cleared. Both buttons
			// stay disabled while the dialog is open, until a dialog button or the order reply
			// enables them again.
			if (mSelectTotal == 0) {
				Utils.showToast(this, R.string.hint_not_selected_product);
				return;
			}
			if (Utils.isCollectionEmpty(mSelFoodAdapterList)) {
				return;
			}
			list = (ArrayList<CommodityResponse>) FoodSelectCommon.getInstance(FoodSetActivity.this).getCommsBuyList(mTableRes.getId());
			if (Utils.isCollectionEmpty(list)) {
				FoodSelectCommon.getInstance(FoodSetActivity.this).clearSelMap();
				Utils.showToast(this, R.string.hint_not_selected_product);
				return;
			}
			mBtnEnsure.setEnabled(false);
			mRLBottom.setEnabled(false);
			showEnsureDig(list);
			break;
		case R.id.btn_to_order:
			hideAlreadyPop();
			startIntent(OrdersActivity.class);
			break;
		// The bottom bar opens the cart only when something is selected.
		case R.id.bottom_rl:
			if (mSelectTotal == 0) {
				Utils.showToast(this, R.string.hint_not_selected_product);
				return;
			}
			goTocar();
			break;
		case R.id.set_back_modelTV:
			dialog();
			break;
		}
	}

	/**
	 * Single-choice dialog whose choice is stored in mChioce and acted on only when the positive
	 * button is pressed. It cannot be dismissed by tapping outside, so one of its buttons always
	 * decides what happens to the disabled buttons.
	 */
	private void showEnsureDig(final ArrayList<CommodityResponse> list) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setSingleChoiceItems(new String[] { "确认下单", "去购物车" }, mChioce, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mChioce = which;
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (mChioce) {
				case 0:
					goToOrder(list);
					break;
				case 1:
					goTocar();
					break;
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mBtnEnsure.setEnabled(true);
				mRLBottom.setEnabled(true);
			}
		});
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * When opened from the cart detail screen, this screen simply finishes back to it. Otherwise
	 * it opens that screen for the current table and re-enables the buttons the ensure step had
	 * disabled.
	 */
	protected void goTocar() {
		if ("cartDetail".equals(where_cart)) {
			finish();
		} else {
			Bundle bundle = new Bundle();
			bundle.putSerializable("table", mTableRes);
			startIntent(CartDetailActivity.class, bundle);
			mBtnEnsure.setEnabled(true);
			mRLBottom.setEnabled(true);
		}
	}

	/**
	 * For an added order (isDetail 1 or 2), the request carries the existing main order id and no
	 * order id. Otherwise it carries the table id as order id and no main order id. The amount
	 * sent is mTotalToPay as last computed by getTotal, and the reply arrives in onResponse under
	 * REQUEST_GENERATE_ORDER.
	 */
	private void goToOrder(ArrayList<CommodityResponse> list) {
		mFoodSelCommon = FoodSelectCommon.getInstance(FoodSetActivity.this);
		if (Utils.isCollectionEmpty(mSelFoodAdapterList)) {
			return;
		}
		String orderId = mTableRes.getId();
		String mainOrderId = mTableRes.getOrder_id();
		if (mTableRes.getIsDetail() == 1 || mTableRes.getIsDetail() == 2) {
			orderId = null;
		} else {
			mainOrderId = null;
		}

		mShopBiz.addRequestCode(REQUEST_GENERATE_ORDER);
		mShopBiz.addWaiterGenOrder("fapiao", MainApplication.user.getId(), mTableRes.getPeople_number(), MainApplication.user.getShop_id(), mTotalToPay, orderId, list, null, mainOrderId);
		showMyProgressDialog(false);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Marks only the tag at position as selected and redraws the adapter at the same index;
	 * position indexes both mProductLables and mSelFoodAdapterList.
	 */
	@Override
	public void onPageSelected(int position) {
		mCurrIndex = position;
		for (FoodTagResponse productLable : mProductLables) {
			productLable.setSelected(false);
		}
		mProductLables.get(mCurrIndex).setSelected(true);
		mFoodTypeAdapter.update(mProductLables);
		if (!Utils.isCollectionEmpty(mSelFoodAdapterList)) {
			mSelFoodAdapterList.get(mCurrIndex).notifyDataSetChanged();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	
	private List<CommodityResponse> filterList;

	@Override
	public void onResponse(Object response, int requestCode) {
		switch (requestCode) {
		// Saves the downloaded list and records whether shorthand codes are shown. It also stores
		// the new change marker, then rebuilds the tags, the grid and the totals.
		case HTTP_REQUEST_CODE_LIST: { // 商品列表
			dismissDialog();
			if (response instanceof Commodities) {
				dismissDialog();
				Commodities shopFoodList = (Commodities) response;
				if (!TextUtils.isEmpty(shopFoodList.getIs_shorthand_code()) && shopFoodList.getIs_shorthand_code().equals("1")) {
					mDbConfig.setShowShort(true);
				} else {
					mDbConfig.setShowShort(false);
				}
				mSyncCommon.startSaveSync(shopFoodList);
				mProductLables = mSyncCommon.getProductLables(); // 重新加载分类
				mDbConfig.setSyncMd5(shopFoodList.getIs_change());
				initViewPager();
				getTotal();
				break;
			}
			break;
		}
		case HTTP_REQUEST_CODE_CHECK: {
			// A non-empty marker that differs from the stored one triggers a full download behind
			// the progress dialog; an empty or equal marker leaves local data as it is.
			if (response instanceof String) {
				String checkFoodMd5 = (String) response;
				if (!TextUtils.isEmpty(checkFoodMd5)) {
					if (!mCheckFoodsStr.equals(checkFoodMd5)) {
						showDialog();
						mShopBiz.addRequestCode(HTTP_REQUEST_CODE_LIST);
						mShopBiz.getShopFoodList(MainApplication.getShopId(), "", ""); // 请求商品列表
					}
				}
			}
			break;
		}
		// Any reply to the order request re-enables the buttons before its result is examined.
		case REQUEST_GENERATE_ORDER: {
			mBtnEnsure.setEnabled(true);
			mRLBottom.setEnabled(true);
			mBtnEnsure.setEnabled(true);
			if (response instanceof OrderWaiterResponse) {
				final OrderWaiterResponse mResponse = (OrderWaiterResponse) response;
				/** 下单成功 */
				if (mResponse.isResult()) {
					// On success, the table's quantities and remarks are cleared and the detail
					// screen matching isDetail opens. For 1 and 2, FLAG_ACTIVITY_CLEAR_TOP brings
					// back an existing instance of that screen by removing those above it; any
					// other value starts it normally. This screen then finishes.
					FoodSelectCommon.getInstance(FoodSetActivity.this).clearBuyNum(mTableRes.getId());
					FoodRemarkCommon.remove(mTableRes.getId());
					Bundle bundle = new Bundle();
					bundle.putString("data", mResponse.getOrder_id());
					if (mTableRes.getIsDetail() == 1) {
						Intent mintent = new Intent(FoodSetActivity.this, OrderToShopDetailActivity.class);
						mintent.putExtras(bundle);
						mintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(mintent);
					} else if (mTableRes.getIsDetail() == 2) {
						Intent mintent = new Intent(FoodSetActivity.this, OrderWaiterDetailActivity.class);
						mintent.putExtras(bundle);
						mintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(mintent);
					} else {
						startIntent(OrderWaiterDetailActivity.class, bundle); // 跳转到订单详情
					}
					finish();
				}
				/** 下单失败 */
				else {
					// A false food_state means some items failed the server's stock check, and a
					// message is shown. Each returned food_num is then written to the matching
					// selected item. For example, 2 left sets the buy number to 2, while 0 sets it
					// to 0 and unmarks the item. The item number takes the same value either way.
					if (!mResponse.isFood_state()) {
						new AlertDialog.Builder(this).setMessage("" + mResponse.getMessage()).setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).create().show();

						if (!Utils.isCollectionEmpty(mResponse.getFood_result_list())) {// 数据验证没通过,更新菜品剩余数量和购买数量
							for (int i = 0; i < mResponse.getFood_result_list().size(); i++) {
								for (int k = 0; k < list.size(); k++) {
									if (mResponse.getFood_result_list().get(i).getFood_id().equals(list.get(k).getId())) {
										if (Integer.valueOf(mResponse.getFood_result_list().get(i).getFood_num()) > 0) {
											list.get(k).setBuyNumber(Integer.valueOf(mResponse.getFood_result_list().get(i).getFood_num()));
											System.out.println("haha@" + list.get(k));
											mFoodSelCommon.updateBuyNum(list.get(k), mTableRes.getId());
										} else {
											list.get(k).setBuyNumber(0);
											list.get(k).setHase(false);
											mFoodSelCommon.updateBuyNum(list.get(k), mTableRes.getId());
										}
										list.get(k).setItem_number(Integer.valueOf(mResponse.getFood_result_list().get(i).getFood_num()));
									}
								}
							}
							getTotal();
							int num = 0;
							for (CommodityResponse productRespones : list) {
								if (productRespones.getBuyNumber() == 0) {
									num++;
								}
							}
							// When every selected item ends with a buy number of 0, the ensure
							// button is disabled and greyed, since nothing is left to order.
							if (num == list.size()) {// 已经全部买完
								mBtnEnsure.setEnabled(false);
								mBtnEnsure.setBackgroundColor(getResources().getColor(R.color.font_gray5));
							}
						}
					} else {
						// A true food_state with a result list means prices changed, and the store
						// is updated to them first. One dialog button resubmits the order. The
						// other copies each new price onto the matching selected item, comparing
						// ids case-insensitively, and recomputes the totals.
						if (!Utils.isCollectionEmpty(mResponse.getResult_list())) {
							FoodSelectCommon.getInstance(FoodSetActivity.this).batchUpdatePrice(mResponse.getResult_list(), mTableRes.getId());
							DialogUtils.showDialog(FoodSetActivity.this, R.string.generate_order_confrim_message, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									goToOrder(list);
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									List<CommodityResponse> resultPros = mResponse.getResult_list();
									int sizeOfOrigin = resultPros.size();
									int sizeOfSelPros = list.size();
									for (int i = 0; i < sizeOfOrigin; i++) {
										CommodityResponse resultPro = resultPros.get(i);
										for (int j = 0; j < sizeOfSelPros; j++) {
											CommodityResponse selPro = list.get(j);
											if (selPro.getId().equalsIgnoreCase(resultPro.getFood_id())) {
												selPro.setPrice(resultPro.getPrice());
												list.set(j, selPro);
											}
										}
									}
									getTotal();
								}
							});
						} else {
							Utils.showToast(FoodSetActivity.this, R.string.faild_generate_order); // 下单失败
						}
					}
					// Redraws the grid so the corrected quantities or prices appear.
					mSelectFoodAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
		default:
			mRLBottom.setEnabled(true);
			mBtnEnsure.setEnabled(true);
			break;
		}
	}

	@Override
	public void onFailure(String errMsg, int errorNo, int requestCode) {
		// Error 501 triggers a single logout, guarded by isSkip. It shows the login hint, clears
		// synced data and opens the login screen. Any other failure re-enables the buttons, closes
		// the progress dialog and shows the message.
		if (errorNo == 501 && !isSkip) {
			isSkip = true;
			Utils.showToast(FoodSetActivity.this, R.string.hint_login_invalid);
			requestExit();
			mSyncCommon.clearSyncAll();
			startIntent(LoginActivity.class);
		} else {
			mBtnEnsure.setEnabled(true);
			mRLBottom.setEnabled(true);
			dismissDialog();
			Utils.showToast(FoodSetActivity.this, errMsg);
		}
	}

	/**
	 * Keeps the logout from repeating when several requests fail with 501.
	 */
	boolean isSkip = false;

	@Override
	public void onProductSelected() {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
        im.hideSoftInputFromWindow(mSearchEt.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN); 
		getTotal();
		calculateSelect();
	}

	/**
	 * 查询所有选中商品的总量和总额
	 */
	private void getTotal() {
		// Sums the table's stored selections into totalNumber and mTotalToPay. For example, two
		// items at 12.5 and one at 8 give 3 and 33. Each tag gets the count of selected items
		// carrying the same tag name. The finally block also runs on the early return for an empty
		// store, so the labels and tag strip are refreshed in every case.
		try {
			totalNumber = 0;
			mTotalToPay = 0;
			Map<String, CommodityResponse> map = FoodSelectCommon.getInstance(this).getCommsBuyMap(mTableRes.getId());
			// An empty store zeroes every tag count before returning.
			if (Utils.isMapEmpty(map)) {
				totalNumber = 0;
				mTotalToPay = 0;
				if (mProductLables != null) {
					for (FoodTagResponse foodTagRes : mProductLables) {
						foodTagRes.setFoodNum(0);
					}
				}
				return;
			}
			for (Map.Entry<String, CommodityResponse> entry : map.entrySet()) {
				totalNumber += entry.getValue().getBuyNumber();
				mTotalToPay += (entry.getValue().getPrice() * entry.getValue().getBuyNumber());
			}
			for (FoodTagResponse foodTagRes : mProductLables) {
				int typeTotal = 0;
				for (Map.Entry<String, CommodityResponse> entry : map.entrySet()) {
					if (foodTagRes.getTag_name().equals(entry.getValue().getTag_name())) {
						typeTotal += entry.getValue().getBuyNumber();
					}
					foodTagRes.setFoodNum(typeTotal);
				}
			}
		} catch (Exception e) {
			// 出错时仍显示已算出的总量和总额
		} finally {
			mSelectTotal = totalNumber;
			mTvTotalFoodNum.setText(String.valueOf(mSelectTotal));
			mTvTotalPaymount.setText(MoneyUtil.convertDecimal(String.valueOf(mTotalToPay)));
			if (mPopTotalNumberTv != null) {
				mPopTotalNumberTv.setText(String.valueOf(mSelectTotal));
			}
			if (mPopPriceTv != null) {
				mPopPriceTv.setText(MoneyUtil.convertDecimal(String.valueOf(mTotalToPay)));
			}
			if (mProductLables != null) {
				mFoodTypeAdapter.update(mProductLables);
			}
		}
	}

	private void calculateSelect() {

	}

	/**
	 * 搜索栏的搜索按钮
	 */
	@Override
	public void onSearch(String key) {
		// Called by the suggestion list with a chosen key. Setting the text also fires the
		// watcher's live search, then the button search runs on the same text, and the popup and
		// keyboard are closed.
		mSearchEt.setText(key);
		mSearchEt.setSelection(key.length());
		onClick(findViewById(R.id.btnSearch));
		if (mPopWSearchKey != null && mPopWSearchKey.isShowing()) {
			mPopWSearchKey.dismiss();
		}
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
        im.hideSoftInputFromWindow(mSearchEt.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN); 
	}

	/**
	 * 商品选择数量监听
	 */
	@Override
	public void selectProcess(int id, CommodityResponse productResponse) {
		// Keeps mSelPopDataSource in step with a quantity change at position id: a buy number of 0
		// removes the row, and anything else replaces it. The current adapter is redrawn once the
		// list becomes empty.
		if (productResponse != null && productResponse.getBuyNumber() == 0) {
			mSelPopDataSource.remove(id);
		} else {
			mSelPopDataSource.set(id, productResponse);
		}
		getTotal();
		if (mPopTotalNumberTv != null) {
			mPopTotalNumberTv.setText(String.valueOf(mSelectTotal));
			mPopPriceTv.setText(MoneyUtil.convertDecimal(String.valueOf(mTotalToPay)));
		}
		if (mSelPopDataSource.size() == 0) {
			mSelFoodAdapterList.get(mCurrIndex).notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		// Shuts down the search worker and closes the popup before the window goes. The selection
		// map is cleared after the superclass teardown.
		singleThreadExecutor.shutdownNow();
		if (mPopWSearchKey != null && mPopWSearchKey.isShowing()) {
			mPopWSearchKey.dismiss();
		}
		super.onDestroy();
		FoodSelectCommon.getInstance(this).clearSelMap();
	}

	/**
	 * title条 返回
	 */
	@Override
	public void actionFinish(View v) {
		// The title bar's back action goes through back(), the same path as the hardware key.
		back();
	}

	/**
	 * 实体键 返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed to back() so the save prompt can appear. Other keys return
		// false without calling the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			back();
			return true;
		default:
			return false;
		}
	}

	private void hideAlreadyPop() {

	}

	/**
	 * 返回 是否弹出确认对话框
	 */
	void back() {
		// When the table has selected items, a dialog asks whether to keep them. Keeping them just
		// finishes and leaves the quantities in the store for the next visit; discarding clears
		// the table's quantities and remarks first. With nothing selected, the screen finishes at
		// once.
		ArrayList<CommodityResponse> list = (ArrayList<CommodityResponse>) FoodSelectCommon.getInstance(this).getCommsBuyList(mTableRes.getId());
		if (list != null && list.size() > 0) {
			CustomDialog dialog = new CustomDialog(this);
			dialog.setMessageTxText("退出此页面，您是否要保存已点菜品数量");
			dialog.setCancleBtnText("不保存");
			dialog.setConfirmBtnText("保存");
			dialog.setConfirmClickListener(new CustomDialog.MyOnClickListener() {

				@Override
				public void onClick(View v) {
					FoodSetActivity.this.finish();
				}
			});
			dialog.setCancleBtnClickListener(new CustomDialog.MyOnClickListener() {

				@Override
				public void onClick(View v) {
					FoodSelectCommon.getInstance(FoodSetActivity.this).clearBuyNum(mTableRes.getId());
					FoodRemarkCommon.remove(mTableRes.getId());
					FoodSetActivity.this.finish();
				}
			});
			dialog.show();
		} else {
			FoodSetActivity.this.finish();
		}

	}

	/**
	 * Asks whether to release the table. On confirmation it sends a close request through a
	 * separate ShopBiz whose own listener handles the reply, so the reply bypasses onResponse.
	 * Success clears the table's remarks and quantities and finishes; failure shows the message.
	 */
	protected void dialog() {
		tableName = mTableRes.getHome() + " " + mTableRes.getDesk();
		CustomDialog dialog = new CustomDialog(this);
		dialog.setMessageTxText(tableName + "是否确认退台");
		dialog.setCancleBtnText("取消");
		dialog.setConfirmBtnText("确认");
		dialog.setConfirmClickListener(new CustomDialog.MyOnClickListener() {

			@Override
			public void onClick(View v) {
				ShopBiz shopBiz = ShopBiz.getNewBiz(getApplicationContext(), new OnHttpListener() {

					@Override
					public void onResponse(Object response, int requestCode) {
						Utils.showToast(getApplicationContext(), tableName + "退台成功", Toast.LENGTH_SHORT);
						FoodRemarkCommon.remove(mTableRes.getId());
						FoodSelectCommon.getInstance(FoodSetActivity.this).clearBuyNum(mTableRes.getId());
						FoodRemarkCommon.remove(mTableRes.getId());
						finish();
					}

					@Override
					public void onFailure(String result, int requestCode, int resultCode) {
						Utils.showToast(getApplicationContext(), result);
					}
				});
				// Tags the close request, although its reply goes to the inline listener above
				// rather than to onResponse.
				shopBiz.addRequestCode(SET_BACK_MODEL);
				// 调用接口
				shopBiz.setTablesOpenOrClose(mTableRes.getId(), "close");
			}
		});
		dialog.show();
	}

	private static final int SET_BACK_MODEL = 3;
	private CommodityResponse remarkFood;
	private String single_tag_remark;
	private String single_user_remark;
	private String tableName;
	private String pin_yin;
	private String food_name;
	/**
	 * Table being ordered for; it is set from the extras in dataPrecess or from MainApplication in
	 * onRestart.
	 */
	private TableResponse mTableRes;
	/**
	 * Fetched in onActivityResult and goToOrder. The stock correction in onResponse uses it after
	 * goToOrder has already set it.
	 */
	private FoodSelectCommon mFoodSelCommon;
	/**
	 * Created in dataPrecess; onStart and the tag taps use it to read local food data.
	 */
	private SyncCommon mSyncCommon;

	@Override
	public void toRemarkActivity(int single, CommodityResponse adapter, int remark) {
		this.remarkFood = adapter;
		Intent intent = new Intent(this, RemarkActivity.class);
		// Only remark == 1 opens RemarkActivity. remarkFood is kept so onActivityResult knows
		// which item to update.
		if (remark == 1) {
			// The current payable remark is prefilled, and the result returns under
			// REQUEST_CODE_CLAIMSINGLE.
			intent.putExtra("float_payable_remark", adapter.getInputMessage());
			intent.putExtra("tag_remark", single_tag_remark);
			intent.putExtra("user_remark", single_user_remark);
			this.startActivityForResult(intent, REQUEST_CODE_CLAIMSINGLE);
		}
	}

	@Override
	public void onFocusChange() {
		// Recomputes the totals whenever the adapter's focus listener fires.
		getTotal();
	}
}
