/*
 * Drives dish selection for one table: it loads the menu, lets the waiter search and pick items,
 * shows running totals, and submits the order. In onResume the cached menu row is read through
 * greenDAO and passed to checkUpdate. That replays any cached data into SyncCommon and then asks
 * the server, through getShopFoods, for changes since the cached update time. Each non-empty reply
 * replaces the cache and rebuilds the tag strip and grid through initViewPager. Typed or
 * custom-keyboard input becomes a keyword that seachRes filters on a single worker thread; results
 * return through mHandler. Picked quantities live in FoodSelectCommon keyed by the table id, and
 * getTotal sums them. Submission goes through ShopBiz, and onResponse handles the result under
 * REQUEST_GENERATE_ORDER.
 */
package com.milania.hbd;

import android.annotation.SuppressLint;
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milania.hbd.adapter.FoodSearchAdapter;
import com.milania.hbd.adapter.FoodTypeAdapter;
import com.milania.hbd.adapter.SelectFoodAdapter;
import com.milania.hbd.app.MainApplication;
import com.milania.hbd.biz.ShopBiz;
import com.milania.hbd.common.FoodRemarkCommon;
import com.milania.hbd.common.FoodSelectCommon;
import com.milania.hbd.common.SyncCommon;
import com.milania.hbd.constant.RetrofitService;
import com.milania.hbd.db.DbConfig;
import com.milania.hbd.listener.OnGenerateOrderListener;
import com.milania.hbd.listener.OnMainSearchListener;
import com.milania.hbd.listener.OnProductSelectListener;
import com.milania.hbd.model.Commodities;
import com.milania.hbd.model.CommodityResponse;
import com.milania.hbd.model.FoodTagResponse;
import com.milania.hbd.model.OrderWaiterResponse;
import com.milania.hbd.model.SelectFoodBean;
import com.milania.hbd.model.TableResponse;
import com.milania.hbd.model.greenDao.selectFood.GreenSelectFoodBean;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hbd.util.DateUtils;
import com.milania.hbd.util.FuntionUtils;
import com.milania.hbd.util.ScreenUtil;
import com.milania.hbd.util.ServiceUtil;
import com.milania.hbd.widget.CharacterParser;
import com.milania.hbd.widget.CustomDialog;
import com.milania.hbd.widget.HorizontalListView;
import com.milania.hdb.R;
import com.greendao.GreenSelectFoodBeanDao;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.DialogUtils;
import com.landatia.library.utils.MoneyUtil;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SelectFoodActivity<E> extends BaseActivity implements View.OnClickListener , ViewPager
        .OnPageChangeListener ,
        OnHttpListener, OnProductSelectListener, OnMainSearchListener ,
        OnGenerateOrderListener , SelectFoodAdapter.OnFocusListener {
    /**
     * Log tag; checkUpdate logs with it when it replays the cached menu.
     */
    protected  static  final  String TAG = "SelectFoodActivity";
    /**
     * Result code for which onActivityResult recounts the totals and redraws every grid adapter in
     * mSelFoodAdapterList.
     */
    private static final int REQUEST_CODE_SURE = 1;
    /**
     * Passed as the message code for live searches started while typing; seachRes sends it back as
     * msg.what.
     */
    private static final int HTTP_REQUEST_CODE_LIST = 0x1;
    /**
     * Starting value of checkUpdate; also the request code that onResponse and onFailure treat as
     * the menu check.
     */
    private static final int HTTP_REQUEST_CODE_CHECK = 0x2;
    /**
     * Request code attached to the ShopBiz call that closes the table or cancels its order in
     * dialog().
     */
    private static final int SET_BACK_MODEL = 3;
    /**
     * Request code for RemarkActivity; the remark it returns is written onto remarkFood.
     */
    private static final int REQUEST_CODE_CLAIMSINGLE = 102; // 挂账
    /**
     * Request code registered on mShopBiz before addWaiterGenOrder, so that onResponse routes the
     * reply to the order-result branch.
     */
    private static final int REQUEST_GENERATE_ORDER = 111;
    /**
     * Adapter of the dropdown suggestion list. It is created with the popup on the first non-empty
     * search text, and it reports picks back through onSearch.
     */
    private FoodSearchAdapter mFoodSearchAdapter;
    /**
     * After initViewPager this holds only mSelectFoodAdapter. While it is null or empty, the text
     * watcher and both search and submit buttons do nothing, so it acts as the "menu ready" gate.
     */
    private List<SelectFoodAdapter> mSelFoodAdapterList;
    /**
     * Feeds the horizontal tag strip. Its highlighted index is set by updateTitleFoodType, and
     * each tag's selected count is refreshed by getTotal.
     */
    private FoodTypeAdapter mFoodTypeAdapter;
    /**
     * Grid adapter bound to the current table id; it is replaced when onRestart switches tables.
     */
    private SelectFoodAdapter mSelectFoodAdapter;

    /**
     * Persistent settings used here: the sync marker, the shorthand-code display flag and the
     * pay-order mode read by goToOrder and onResponse.
     */
    private DbConfig mDbConfig;
    private HorizontalListView mFoodTypeListView;

    private GridView mFoodListView;            // 食品列表
    /**
     * Disabled together with mRLBottom while an order request is outstanding; onResponse,
     * onFailure or goTocar enable them again.
     */
    private Button mBtnEnsure;
    /**
     * Every product, read from SyncCommon with an empty tag filter on each initViewPager. It is
     * the only source seachRes scans and the fallback shown when the search text is cleared.
     */
    private List<CommodityResponse> mAllDataSource;
    private List<CommodityResponse> mSelPopDataSource;

    private EditText mSearchEt;// 搜索框

    /**
     * Local menu store. It receives server data through startSaveSync and answers tag and per-tag
     * product queries.
     */
    private SyncCommon mSyncCommon;
    /**
     * Intent extras. onRestart writes a replacement table into it so that dataPrecess rereads the
     * new table.
     */
    private Bundle bundle;

    /**
     * Order HTTP client. Its callbacks arrive at this activity's onResponse and onFailure, which
     * switch on the request code registered just before each call.
     */
    private ShopBiz mShopBiz;

    private TextView mTvTitle, mTvTitleFoodType;

    /**
     * Created only by showDialog when null, and reset to null by dismissDialog so that the next
     * showDialog builds a fresh one.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Assigned on every onResume before checkUpdate runs. The table it wraps is kept at one row at
     * most: the latest non-empty server reply.
     */
    private GreenSelectFoodBeanDao greenSelectFoodBeanDao;

    /**
     * Close-table control. dataPrecess shows it only for a named table without an order id that
     * passes the permission check.
     */
    private TextView set_back_modelTV;
    /**
     * Table being ordered for. Its id keys the selections in FoodSelectCommon and the remarks in
     * FoodRemarkCommon.
     */
    private TableResponse mTableRes;
    /**
     * Extra telling where the screen was opened from. "table" changes the title, and "cartDetail"
     * makes goTocar simply finish.
     */
    private String where_cart;
    /**
     * Display name built in dataPrecess. For example, home "A" and desk "3" give "A-3", while home
     * "A3" with desk "3" stays "A3" because the home already contains the desk.
     */
    private String mTableName;
    /**
     * Passed on to the cart screen, and it picks the confirmation text in dialog().
     */
    private String payment_order;

    private TextView mTvTotalFoodNum, mTvTotalPaymount;     // 购物车食品数量，食品总价
    /**
     * Assigned in onActivityResult and goToOrder before use; onResponse relies on goToOrder having
     * set it.
     */
    private FoodSelectCommon mFoodSelCommon;
    /**
     * Optional popup total labels. getTotal writes to them only when they are non-null.
     */
    private TextView mPopTotalNumberTv, mPopPriceTv;

    private int mCurrIndex; // 标记当前页,默认一开始为0
    /**
     * Copy of totalNumber taken in getTotal's finally block. Zero blocks both the cart bar and the
     * submit button.
     */
    private int mSelectTotal;
    private int totalNumber = 0;
    /**
     * Sum of price times quantity for the table, recomputed by getTotal and sent as the order
     * amount by goToOrder.
     */
    private float mTotalToPay;
    /**
     * Bottom cart bar. A tap opens the cart, and it is disabled alongside mBtnEnsure during
     * submission.
     */
    private LinearLayout mRLBottom;
    /**
     * Echo of the characters typed on the in-page keyboard, kept equal to the joined numburList.
     */
    private TextView mKeyWord;
    /**
     * Search suggestion dropdown, built lazily by the text watcher and dismissed and nulled in
     * onDestroy.
     */
    private PopupWindow mPopWSearchKey;
    /**
     * 数字键盘和字母键盘
     */
    private LinearLayout mKeyboardNumber, mKeyboardChar;
    /**
     * In-page keyboard container. It is shown or hidden in opposition to mShowKeyboard, the button
     * that brings it back.
     */
    private View mKeyboard;
    private ImageButton mShowKeyboard;

    /**
     * Commodity whose remark is being edited; toRemarkActivity sets it and onActivityResult
     * consumes it.
     */
    private CommodityResponse remarkFood;
    /**
     * 检查更新
     */
    private String mCheckFoodsStr;
    /**
     * Snapshot of the table's buy list taken when submit is pressed. On a failed submission
     * onResponse rewrites its quantities and prices and reuses it for resubmission.
     */
    private ArrayList<CommodityResponse> list;
    /**
     * Sent to RemarkActivity as the user_remark extra.
     */
    private String single_user_remark;
    /**
     * Sent to RemarkActivity as the tag_remark extra.
     */
    private String single_tag_remark;

    private List<FoodTagResponse> mProductLables; // 食品分类的标签
    /**
     * Rebuilt from scratch by choocesPrecess on every key press.
     */
    private String inputKeyword = "";

    private CharacterParser characterParser;

    /**
     * Current search text, or null when the box is empty. The Enter key and initViewPager search
     * with this value rather than rereading the box.
     */
    private String search;

    /**
     * Characters typed on the in-page keyboard, joined in order into the keyword. Selecting a dish
     * clears it so that the next key press starts a new keyword.
     */
    private List<String> numburList = null;



    /**
     * Sets the window's soft-input mode before and after inflating the layout so the system
     * keyboard stays hidden on entry; input comes from the in-page keyboard instead.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState, String name) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.select_food_act);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Request code handed to getShopFoods. It is 2 for ordinary requests and 1 once a reply asked
     * for a follow-up fetch; a second empty reply while it is 1 clears the strip and grid.
     */
    private int checkUpdate = HTTP_REQUEST_CODE_CHECK; // 请求菜品数据时的更新标记
    /**
     * Worker that runs each seachRes scan off the main thread, one at a time; onDestroy shuts it
     * down.
     */
    ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    @Override
    protected void findView() {

        ActivityUtils.setBarPadding(this, findViewById(R.id.title_rllayout));
        mKeyWord = (TextView) findViewById(R.id.tv_keyboard_word);
        findViewById(R.id.number_123).setOnClickListener(this);
        findViewById(R.id.number_abc).setOnClickListener(this);
        findViewById(R.id.ibtn_keyboard_clean).setOnClickListener(this);
        mShowKeyboard = (ImageButton) findViewById(R.id.ibtn_show_keyboard);
        mShowKeyboard.setOnClickListener(this);
        findViewById(R.id.number_0).setOnClickListener(this);
        findViewById(R.id.number_1).setOnClickListener(this);
        findViewById(R.id.number_2).setOnClickListener(this);
        findViewById(R.id.number_3).setOnClickListener(this);
        findViewById(R.id.number_4).setOnClickListener(this);
        findViewById(R.id.number_5).setOnClickListener(this);
        findViewById(R.id.number_6).setOnClickListener(this);
        findViewById(R.id.number_7).setOnClickListener(this);
        findViewById(R.id.number_8).setOnClickListener(this);
        findViewById(R.id.number_9).setOnClickListener(this);
        findViewById(R.id.number_a).setOnClickListener(this);
        findViewById(R.id.number_b).setOnClickListener(this);
        findViewById(R.id.number_c).setOnClickListener(this);
        findViewById(R.id.number_d).setOnClickListener(this);
        findViewById(R.id.number_e).setOnClickListener(this);
        findViewById(R.id.number_f).setOnClickListener(this);
        findViewById(R.id.number_g).setOnClickListener(this);
        findViewById(R.id.number_h).setOnClickListener(this);
        findViewById(R.id.number_i).setOnClickListener(this);
        findViewById(R.id.number_j).setOnClickListener(this);
        findViewById(R.id.number_k).setOnClickListener(this);
        findViewById(R.id.number_l).setOnClickListener(this);
        findViewById(R.id.number_m).setOnClickListener(this);
        findViewById(R.id.number_n).setOnClickListener(this);
        findViewById(R.id.number_o).setOnClickListener(this);
        findViewById(R.id.number_p).setOnClickListener(this);
        findViewById(R.id.number_q).setOnClickListener(this);
        findViewById(R.id.number_r).setOnClickListener(this);
        findViewById(R.id.number_s).setOnClickListener(this);
        findViewById(R.id.number_t).setOnClickListener(this);
        findViewById(R.id.number_u).setOnClickListener(this);
        findViewById(R.id.number_v).setOnClickListener(this);
        findViewById(R.id.number_w).setOnClickListener(this);
        findViewById(R.id.number_x).setOnClickListener(this);
        findViewById(R.id.number_y).setOnClickListener(this);
        findViewById(R.id.number_z).setOnClickListener(this);
        findViewById(R.id.keyboard_number_delete).setOnClickListener(this);
        findViewById(R.id.char_keyboard_delete).setOnClickListener(this);

        mKeyboardChar = (LinearLayout) findViewById(R.id.keyboard_char);
        mKeyboardNumber = (LinearLayout) findViewById(R.id.keyboard_number);

        findViewById(R.id.iv_keyboard_dismiss).setOnClickListener(this);
        mKeyboard = findViewById(R.id.layout_keyboard);
        findViewById(R.id.btnSearch).setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.shopTitle_tv);
        mTvTitleFoodType = (TextView) findViewById(R.id.tv_title_food_type);
        mBtnEnsure = (Button) findViewById(R.id.btn_ensure_sel);
        mBtnEnsure.setOnClickListener(this);
        mSearchEt = (EditText) findViewById(R.id.etSearch);
        // Enter runs a button-style search (code 2, isSearchBtn true) with the stored search text.
        // The event is consumed so that the EditText does not insert a line break.
        mSearchEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    seachRes(search, 2, true);
                    return true;
                }
                return false;
            }
        });
        // Every edit of the box, including those made by choocesPrecess and onSearch, passes
        // through this watcher and starts a live search.
        mSearchEt.addTextChangedListener(mSearchTextChangeListener);
        findViewById(R.id.delete_ib).setOnClickListener(this);
        findViewById(R.id.btn_to_order).setOnClickListener(this);
        mRLBottom = (LinearLayout) findViewById(R.id.bottom_rl);
        mRLBottom.setOnClickListener(this);
        mTvTotalFoodNum = (TextView) findViewById(R.id.tv_total_number);
        mTvTotalPaymount = (TextView) findViewById(R.id.tv_total_pay);

        mFoodTypeListView = (HorizontalListView) findViewById(R.id.foodTypeListView);
        mFoodTypeAdapter = new FoodTypeAdapter(this);
        mFoodTypeListView.setAdapter(mFoodTypeAdapter);
        // The tapped index goes into both mCurrentFoodType and mCurrentPostion, so a later menu
        // refresh in initViewPager shows and highlights the same category.
        mFoodTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                mCurrentFoodType = i;
                mSearchEt.requestFocus();
                mCurrentPostion = i;
                InputMethodManager imm = (InputMethodManager) getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchEt.getWindowToken(), 0); //强制隐藏键盘

                FoodTagResponse foodTagResponse = mProductLables.get(i);
                // The tag named "全部" loads every product through an empty filter. A tag whose
                // is_special_tag is "1" is queried by id, and any other tag by its name. The
                // result is kept in productList for reuse after a refresh.
                if (foodTagResponse.getTag_name().equals("全部")) {
                    productList = mSyncCommon.getProductInfos("");
                } else if ("1".equals(foodTagResponse.getIs_special_tag())) {
                    productList = mSyncCommon.getProductBypecialTagId(foodTagResponse.getId());
                } else {
                    productList = mSyncCommon.getProductInfos(foodTagResponse.getTag_name());
                }
                updateTitleFoodType(i);
                mSelectFoodAdapter.update(productList);

            }
        });

        set_back_modelTV = (TextView) findViewById(R.id.set_back_modelTV);
        set_back_modelTV.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        // Extras are read before dataPrecess because it depends on bundle, and numburList must
        // exist before any key press or selection callback clears it.
        bundle = getIntent().getExtras();
        payment_order = bundle.getString("payment_order");
        numburList = new ArrayList();
        dataPrecess();
    }

    /**
     * Runs on first start and again on each onRestart. Nothing happens unless the extras hold a
     * "table"; in that case it rebuilds the title, collaborators, grid adapter and keyboard
     * listeners for that table.
     */
    private void dataPrecess() {
        if (bundle != null && bundle.containsKey("table")) {
            where_cart = bundle.getString("where_cart");
            mTableRes = (TableResponse) bundle.getSerializable("table");
            // Builds the name from home and desk: an empty desk gives just the home, a home
            // already containing the desk is used alone, otherwise "home-desk".
            if(TextUtils.isEmpty(mTableRes.getDesk())){
                mTableName = mTableRes.getHome();
            }else{
                if(mTableRes.getHome().contains(mTableRes.getDesk())){
                    mTableName = mTableRes.getHome();
                }else{
                    mTableName = mTableRes.getHome() + "-" + mTableRes.getDesk();
                }
            }
            // A table with both home and desk is titled by name, and its close button appears only
            // when it has no order yet and the permission check passes. A detail entry (isDetail 1
            // or 2) is retitled "加单" with the button hidden.
            if (mTableRes.getHome() != null && mTableRes.getDesk() != null) {
                mTvTitle.setText(mTableName);
                if (TextUtils.isEmpty(mTableRes.getOrder_id())) {
                    set_back_modelTV.setVisibility(FuntionUtils.isJurisdiction("28") ?
                            View.VISIBLE : View.INVISIBLE);
                } else {
                    set_back_modelTV.setVisibility(View.INVISIBLE);
                }
            } else {
                if (mTableRes.getIsDetail() == 1 || mTableRes.getIsDetail()==2) {
                    mTvTitle.setText("加单");
                    set_back_modelTV.setVisibility(View.INVISIBLE);
                }
            }
            // An entry from the table screen always ends with the "加单" title, overriding the name
            // set above.
            if (!TextUtils.isEmpty(where_cart)) {
                if (where_cart.equals("table")) {
                    mTvTitle.setText("加单");
                }
            }

            // New collaborators are created on each call. ShopBiz reports to this activity and
            // uses the logged-in user's shop URL.
            mSyncCommon = new SyncCommon(this);
            mShopBiz = new ShopBiz(this);
            mShopBiz.setHttpListener(this);
            mShopBiz.setShopUrl(MainApplication.getUser_2().getShop_url());
            // The progress dialog stays up until getShopFoods gets a reply or an error, both of
            // which dismiss it.
            showMyProgressDialog(false);
            /*
             * 加载数据
             */
            mDbConfig = new DbConfig(this);
            mCheckFoodsStr = mDbConfig.getSyncMd5();
            characterParser = CharacterParser.getInstance();
            /*
             * 食单列表
             */
            mFoodListView = (GridView) findViewById(R.id.listv_food);
            setOnGridViewScroll();
            // Tapping any grid cell brings up the in-page keyboard and hides its show button.
            mFoodListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    mKeyboard.setVisibility(View.VISIBLE);
                    mShowKeyboard.setVisibility(View.GONE);
                }
            });

            // On phones the column count follows the screen width in pixels: below 700 gives 2
            // columns, so a 720-pixel screen gets 3.
            if (MainApplication.getInstance().isMobile) {
                DisplayMetrics dm = new DisplayMetrics();
                int width = getResources().getDisplayMetrics().widthPixels;
                if (width < 700) {
                    mFoodListView.setNumColumns(2);
                } else {
                    mFoodListView.setNumColumns(3);
                }
            }
            // Adapter bound to this table's id; this activity receives its selection, remark and
            // focus callbacks.
            mSelectFoodAdapter = new SelectFoodAdapter(this, mTableRes.getId());
            mSelectFoodAdapter.setListener(this, this);
            mSelectFoodAdapter.setGListener(this);
            mFoodListView.setAdapter(mSelectFoodAdapter);
            // The search box keeps focus while the system keyboard is hidden, so in-page key
            // presses land there.
            mSearchEt.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchEt.getWindowToken(), 0); //强制隐藏键盘
            // Whenever the system keyboard closes, focus returns to the search box and the
            // keyboard is forced hidden again.
            new ScreenUtil(this).observeInputlayout(findViewById(R.id.main), new
                    ScreenUtil.OnInputActionListener() {
                @Override
                public void onOpen() {

                }

                @Override
                public void onClose() {
                    mSearchEt.requestFocus();
                    mKeyWord.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context
                            .INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mSearchEt.getWindowToken(), 0);
                }

            });
        }
    }

    /**
     * 列表滚动时隐藏输入法和自定义键盘
     */
    private void setOnGridViewScroll() {
        // Any change of scroll state, including the return to idle, hides the system keyboard and
        // swaps the in-page keyboard for its show button.
        mFoodListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mSearchEt.requestFocus();

                mKeyWord.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchEt.getWindowToken(), 0); //强制隐藏键盘
                mKeyboard.setVisibility(View.GONE);
                mShowKeyboard.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScroll(AbsListView view, int i, int i1, int i2) {

            }
        });


    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * With no cached row, this requests the full menu stamped with today's time. With a cached
     * row, it first applies the cached data exactly as a server reply would, then asks for changes
     * since the cached last_update_time. Both paths reset checkUpdate to 2.
     */
    private void checkUpdate(GreenSelectFoodBean mGreenSelectFoodBean) {
        if (mGreenSelectFoodBean == null) {// 没加载过菜品数据
            this.checkUpdate = 2;
            getShopFoods(MainApplication.getShopId(), MainApplication.getInstance().dbConfig
                    .getToken(), "", "", Long.valueOf(DateUtils.getTimestamp(DateUtils.getCurrentTime_Today())), checkUpdate);
        } else {// 加载缓存菜品数据,再到后台跟新一次菜品数据
            Log.e(TAG, "加载缓存检查更新");
            // Warns when tags, foods and special items are all empty, but still continues to store
            // and show the empty menu.
            if (Utils.isCollectionEmpty(mGreenSelectFoodBean.getData().getTag_list()) && Utils
                    .isCollectionEmpty(mGreenSelectFoodBean.getData().getFood_list()) && Utils
                    .isCollectionEmpty(mGreenSelectFoodBean.getData().getSpecial_list())) {
                ToastUtils.showLongTost(this, "此商家没有菜品数据");
            }
            // Only the exact value "1" turns the shorthand-code display on; null, empty or any
            // other value turns it off.
            if(!TextUtils.isEmpty(mGreenSelectFoodBean.getData().getIs_shorthand_code()) && mGreenSelectFoodBean.getData().getIs_shorthand_code().equals("1")){
                mDbConfig.setShowShort(true);
            }else{
                mDbConfig.setShowShort(false);
            }
            // The menu is stored first. If this table already has picks, their prices are then
            // refreshed from the new food list. Tags must be read after storing because
            // initViewPager and getTotal iterate them.
            mSyncCommon.startSaveSync(mGreenSelectFoodBean.getData());
            if(!Utils.isMapEmpty(FoodSelectCommon.getInstance(this).getCommsBuyMap(mTableRes.getId()))){
                FoodSelectCommon.getInstance(this).batchUpdatePrice(mGreenSelectFoodBean.getData().getFood_list(),mTableRes.getId());
            }
            mProductLables = mSyncCommon.getProductLables();
            mDbConfig.setSyncMd5(mGreenSelectFoodBean.getData().getIs_change());
            initViewPager();
            getTotal();
            this.checkUpdate = 2;
            getShopFoods(MainApplication.getShopId(), MainApplication.getInstance().dbConfig
                    .getToken(), "", "", Long.valueOf(mGreenSelectFoodBean.getInfo().getLast_update_time()), checkUpdate);
        }
    }

    /**
     * Fetches menu data and applies it. A reply with foods replaces the cache and rebuilds the
     * screen. An empty food list can trigger one more request with the newer timestamp, and the
     * chain continues while the server keeps asking for a refresh.
     */
    private void getShopFoods(String shop_id, String token, String key, String tag_name, long last_update_time,final int requestCode) {
        RetrofitService.getShopFoods(shop_id, token, key, tag_name, last_update_time,requestCode)
                .subscribe(new Observer<SelectFoodBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SelectFoodBean mSelectFoodBean) {
                        // The first reply, whatever its content, ends the loading dialog opened in
                        // dataPrecess.
                        dismissMyProgressDialog();
                        if (mSelectFoodBean.getCode() == 200) {
                            Commodities mCommodities = mSelectFoodBean.getData();
                            if (mCommodities.getFood_list() != null && mCommodities
                                    .getFood_list().size() > 0) {
                                dismissHintProgressBar();
                                if (mSelectFoodBean.getInfo() != null) {
                                    // Deleting before inserting keeps a single row, which the
                                    // unique() query in onResume needs, since greenDAO's unique()
                                    // fails on more than one match.
                                    greenSelectFoodBeanDao.deleteAll();
                                    GreenSelectFoodBean mGreenSelectFoodBean = new
                                            GreenSelectFoodBean();
                                    mGreenSelectFoodBean.setData(mSelectFoodBean.getData());
                                    mGreenSelectFoodBean.setInfo(mSelectFoodBean.getInfo());
                                    greenSelectFoodBeanDao.insert(mGreenSelectFoodBean);
                                }
                                if (Utils.isCollectionEmpty(mSelectFoodBean.getData().getTag_list()) && Utils
                                        .isCollectionEmpty(mSelectFoodBean.getData().getFood_list()) && Utils
                                        .isCollectionEmpty(mSelectFoodBean.getData().getSpecial_list())) {
                                    ToastUtils.showLongTost(SelectFoodActivity.this, "此商家没有菜品数据");
                                }
                                if(!TextUtils.isEmpty(mSelectFoodBean.getData().getIs_shorthand_code()) && mSelectFoodBean.getData().getIs_shorthand_code().equals("1")){
                                    mDbConfig.setShowShort(true);
                                }else{
                                    mDbConfig.setShowShort(false);
                                }
                                // Same sequence as the cached path in checkUpdate: store, reprice
                                // existing picks, read tags, save the change marker, rebuild,
                                // recount.
                                mSyncCommon.startSaveSync(mSelectFoodBean.getData());
                                if(!Utils.isMapEmpty(FoodSelectCommon.getInstance(SelectFoodActivity.this).getCommsBuyMap(mTableRes.getId()))){
                                    FoodSelectCommon.getInstance(SelectFoodActivity.this).batchUpdatePrice(mSelectFoodBean.getData().getFood_list(),mTableRes.getId());
                                }
                                mProductLables = mSyncCommon.getProductLables();
                                mDbConfig.setSyncMd5(mSelectFoodBean.getData().getIs_change());
                                initViewPager();
                                getTotal();
                            } else {
                                // A follow-up request (code 1) that still returns no foods hides
                                // the hint bar and empties both the tag strip and the grid.
                                if (checkUpdate == 1) {
                                    dismissHintProgressBar();
                                    mFoodTypeAdapter.update(null);
                                    mSelectFoodAdapter.update(null);
                                }
                                // last_update_fresh equal to 1 asks for another fetch. The new
                                // request carries the reply's last_update_time and code 1, so a
                                // second empty answer clears the lists above.
                                if (mSelectFoodBean.getInfo().getLast_update_fresh() == 1) {
                                    Log.e("更新", "请求");
                                    checkUpdate=1;
                                    showHintProgressBar("数据检查更新中...", true);
                                    getShopFoods(shop_id, token, key, tag_name,
                                            Long.valueOf(mSelectFoodBean.getInfo().getLast_update_time()),checkUpdate);
                                } else {
                                    Log.e("更新", "不请求");
                                }
                            }
                        } else {
                            // A non-200 code only shows the server message; cache and screen stay
                            // unchanged.
                            ToastUtils.showShorTost(SelectFoodActivity.this, mSelectFoodBean
                                    .getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissMyProgressDialog();
                        dismissHintProgressBar();
                        if (e != null) {
                            Log.e("TAG", "" + e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    @Override
    protected void onRestart() {
        super.onRestart();

        if (MainApplication.mTableMessage!=null){
            mTableRes = MainApplication.mTableMessage;
            bundle.putSerializable("table", mTableRes);
            mSelectFoodAdapter = new SelectFoodAdapter(this, mTableRes.getId());
            mSelectFoodAdapter.setListener(this, this);
            mFoodListView.setAdapter(mSelectFoodAdapter);
            MainApplication.mTableMessage=null;
        }

        dataPrecess();
    }
    /**
     * 更新菜分类标题
     */
    private void updateTitleFoodType(int mCurrentIndex) {
        mFoodTypeAdapter.setViewColor(mCurrentIndex);
        mFoodTypeAdapter.notifyDataSetChanged();
        if (!Utils.isCollectionEmpty(mProductLables)) {
            mTvTitleFoodType.setText(mProductLables.get(mCurrentIndex).getTag_name());
        }
    }

    /**
     * Category index chosen in the tag strip, used to highlight again after a refresh.
     */
    protected int mCurrentFoodType = 0;
    /**
     * Products of the last chosen category. initViewPager shows them after a refresh instead of
     * the full list when non-empty.
     */
    List<CommodityResponse> productList = null;

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        mFoodTypeAdapter.update(mProductLables);
        mAllDataSource = mSyncCommon.getProductInfos("");
        // If a search is active on the first tag, the search is rerun as a live search (code 1,
        // not a button press) against the new data instead of showing a category.
        if (!TextUtils.isEmpty(mSearchEt.getText().toString().trim()) && (mCurrentPostion == 0)) {
            seachRes(search, 1, false);
        } else {
            if (productList != null && productList.size() > 0) {
                mSelectFoodAdapter.update(productList);
            } else {
                mSelectFoodAdapter.update(mAllDataSource);
            }
            updateTitleFoodType(mCurrentFoodType);
        }
        // The tag at mCurrentPostion is highlighted last, so it wins over the mCurrentFoodType
        // highlight set just above.
        updateTitleFoodType(mCurrentPostion);
        // 默认加载
        mSelFoodAdapterList = new ArrayList<>();

        mSelFoodAdapterList.add(mSelectFoodAdapter);
    }


    /**
     * Tag index used for highlighting and for deciding whether initViewPager reruns a search;
     * every seachRes resets it to 0.
     */
    protected int mCurrentPostion = 0;

    /**
     * 搜索结果
     */
    private List<CommodityResponse> filterList;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            List<CommodityResponse> products;
            // After onDestroy nulls mHandler, messages still sent by a running search are dropped
            // here.
            if (mHandler == null) {
                return;
            }
            if (msg.obj != null) {
                products = (List<CommodityResponse>) msg.obj;
                // Button search: an empty result shows a toast and leaves the grid empty. Results
                // are shown, the first tag is highlighted and the strip scrolls back to it.
                if (isSearchBtn) {// 按确定
                    if (products == null || products.size() == 0) {
                        Utils.showToast(SelectFoodActivity.this, "搜索不到您想要的菜品");
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context
                            .INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mSearchEt.getWindowToken(), 0); //强制隐藏键盘
                    mSelectFoodAdapter.update(products);
                    updateTitleFoodType(0);
                    mFoodTypeListView.setSelection(0);
                } else {
                    // Live search with no match clears the keyboard buffer, the echo and the box,
                    // then shows all products. Clearing the box also fires the watcher, which
                    // shows the full list and hides the clear buttons.
                    if (products == null || products.size() == 0) { // 没搜索到添加返回所有菜品item
                        Utils.showToast(SelectFoodActivity.this, "搜索不到您想要的菜品");
                        mKeyWord.setText("");
                        numburList.clear();
                        mSearchEt.setText("");
                        mKeyWord.setText("");
                        products = mAllDataSource;
                    }
                    mSelectFoodAdapter.update(products);
                    updateTitleFoodType(0);
                    mFoodTypeListView.setSelection(0);
                }
            }
        }

    };

    TextWatcher mSearchTextChangeListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Input is ignored until the menu is ready. Empty text restores the full list and hides
        // both clear buttons; any other text opens the suggestion popup and starts a live search.
        @Override
        public void afterTextChanged(Editable s) {
            if (Utils.isCollectionEmpty(mSelFoodAdapterList) || Utils.isCollectionEmpty
                    (mAllDataSource)) {
                return;
            }
            if (Utils.isStringEmpty(s.toString())) {
                search = null;
                mSelectFoodAdapter.update(mAllDataSource);
                findViewById(R.id.delete_ib).setVisibility(View.GONE);
                findViewById(R.id.ibtn_keyboard_clean).setVisibility(View.GONE);
                updateTitleFoodType(0);
                mFoodTypeListView.setSelection(0);
                return;
            } else {
                findViewById(R.id.delete_ib).setVisibility(View.VISIBLE);
                findViewById(R.id.ibtn_keyboard_clean).setVisibility(View.VISIBLE);
                // The popup is built once, and its width is fixed to the search box width measured
                // at that moment.
                if (mPopWSearchKey == null) { // 第一次搜索
                    View contentView = LayoutInflater.from(SelectFoodActivity.this).inflate(R
                            .layout.home_search_pop, null);
                    ListView listView = (ListView) contentView.findViewById(R.id.listView);
                    mFoodSearchAdapter = new FoodSearchAdapter(SelectFoodActivity.this);
                    mFoodSearchAdapter.setListener(SelectFoodActivity.this);
                    listView.setAdapter(mFoodSearchAdapter);
                    int measuredWidth = mSearchEt.getWidth();
                    mPopWSearchKey = DialogUtils.getPopupWhindow(SelectFoodActivity.this,
                            contentView, measuredWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // A non-focusable popup leaves keyboard input going to the search box while
                    // the suggestions are open.
                    mPopWSearchKey.setFocusable(false);
                    mPopWSearchKey.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                    mPopWSearchKey.setSoftInputMode(WindowManager.LayoutParams
                            .SOFT_INPUT_ADJUST_RESIZE);

                }
                search=s.toString();
                seachRes(search, HTTP_REQUEST_CODE_LIST, false);
                // The dropdown is shown only while the page is visible and not finishing, which
                // avoids attaching a window to a closing activity.
                if (getUserVisible() && !isFinishing()) {
                    mPopWSearchKey.showAsDropDown(mSearchEt);
                }
            }
        }
    };


    /**
     * Read by the handler when each message arrives, so it reflects the most recent seachRes call
     * rather than the call that sent the message.
     */
    private boolean isSearchBtn = false; // 是否按了SearchBtn 标记

    // 根据用户输入关键字筛选菜品列表
    protected void seachRes(String s, final int what, Boolean isSearchBtn) {
        if (!TextUtils.isEmpty(s)) {
            mCurrentPostion = 0;
            filterList = new ArrayList<>();
            this.isSearchBtn = isSearchBtn; // 是否按了搜搜索
            // The single worker thread runs searches one at a time, in submission order. Each run
            // fills the list created by its own call.
            singleThreadExecutor.execute(new Runnable() {
                private String name;
                private String pinyin;
                private String shorthand;
                private String code;
                private final List<CommodityResponse> found = filterList;
                private final Handler handler = mHandler;

                @Override
                public void run() {
                    for (int i = 0; i < mAllDataSource.size(); i++) {
                        CommodityResponse commodity = mAllDataSource.get(i);
                        name = commodity.getFood_name();
                        pinyin =commodity.getFood_pinyin();
                        pinyin=pinyin.toLowerCase();
                        code=commodity.getShorthand_code();
                        // A product matches when its name contains the text as typed, its
                        // lowercased pinyin contains the text in upper or lower case, or its
                        // shorthand code contains the text.
                        if (name.indexOf(s) != -1 || pinyin.indexOf(s.toUpperCase()) != -1 || pinyin.indexOf(s.toLowerCase()) != -1 || code.indexOf(s)!= -1) {
                            // If a product already in the results turns up again, the scan stops
                            // at that point.
                            if (found.contains(commodity)) {
                                break;
                            }
                            Log.e("kuhao",name);
                            // 简码完全匹配的放在最前
                            if(code.equals(s)){
                                found.add(0,commodity);
                            }else{
                                found.add(commodity);
                            }
                            // A message goes out after every match, each carrying a copy of the
                            // results so far. The grid redraws as results accumulate.
                            Message msgs = Message.obtain();
                            msgs.what = what;
                            msgs.obj = new ArrayList<>(found);
                            handler.sendMessage(msgs);
                        }
                    }
                    // When nothing matched, a single message carries the empty list so the handler
                    // can show the not-found toast or fall back to all products.
                    if(found==null||found.size()==0){
                        Message msg = Message.obtain();
                        msg.what = what;
                        msg.obj = found;
                        handler.sendMessage(msg);

                    }
                }
            });
        }
    }

    /**
     * Nulling after dismissal is what lets showDialog build a new dialog next time.
     */
    private void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchEt.getWindowToken(), 0); //强制隐藏键盘
        greenSelectFoodBeanDao = MainApplication.getInstance().getDaoSession()
                .getGreenSelectFoodBeanDao();
        GreenSelectFoodBean mGreenSelectFoodBean = greenSelectFoodBeanDao
               .queryBuilder().unique();
        checkUpdate(mGreenSelectFoodBean);
        ServiceUtil.startBluePrintService(this, mDbConfig);
        ServiceUtil.startNetPrintService(this, mDbConfig);
    }

    /**
     * Shows the sync dialog only if none exists, so repeated calls do not stack dialogs.
     */
    private void showDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = DialogUtils.getCannotTouchDialog(this, R.string
                    .loading_start_sync);
            mProgressDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            mFoodSelCommon = FoodSelectCommon.getInstance(SelectFoodActivity.this);
            switch (requestCode) {
                case REQUEST_CODE_SURE:
                    if (!Utils.isCollectionEmpty(mSelFoodAdapterList)) {
                        for (
                                SelectFoodAdapter adapter : mSelFoodAdapterList) {
                            // onProductSelected recounts the totals and clears the keyboard
                            // buffer; it runs once for each adapter in the list, which holds just
                            // the grid adapter.
                            onProductSelected(); // 更新状态
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case REQUEST_CODE_CLAIMSINGLE://挂账
                    String single_plyment_remark = data.getStringExtra("float_payable_remark");
                    data.getStringExtra("remark");
                    data.getStringExtra("remark_user");
                    // remarkFood is the commodity stored by toRemarkActivity before the remark
                    // screen opened.
                    remarkFood.setInputMessage(single_plyment_remark);
                    // The remark is persisted through updateBuyNum for this table and the grid is
                    // redrawn to show it.
                    mFoodSelCommon.updateBuyNum(remarkFood,mTableRes.getId());
                    mSelectFoodAdapter.notifyDataSetChanged();
                    break;

            }
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing the buffer empties both the echo and the box, which restores the full
            // product list.
            case R.id.ibtn_keyboard_clean:
                numburList.clear();
                choocesPrecess();
                break;
            case R.id.number_abc:
                mKeyboardChar.setVisibility(View.VISIBLE);
                mKeyboardNumber.setVisibility(View.GONE);
                break;

            case R.id.number_123:
                mKeyboardChar.setVisibility(View.GONE);
                mKeyboardNumber.setVisibility(View.VISIBLE);
                break;
            // The system keyboard is hidden before the in-page keyboard is shown, so the two never
            // appear together.
            case R.id.ibtn_show_keyboard:
                mSearchEt.requestFocus();
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchEt.getWindowToken(), 0);
                mKeyboard.setVisibility(View.VISIBLE);
                mShowKeyboard.setVisibility(View.GONE);
                break;
            case R.id.number_0:
                numburList.add("0");
                // For example, pressing "g" then "b" leaves numburList as [g, b] and the box as
                // "gb".
                choocesPrecess();
                break;
            case R.id.number_1:
                numburList.add("1");
                choocesPrecess();
                break;
            case R.id.number_2:
                numburList.add("2");
                choocesPrecess();
                break;
            case R.id.number_3:
                numburList.add("3");
                choocesPrecess();
                break;
            case R.id.number_4:
                numburList.add("4");
                choocesPrecess();
                break;
            case R.id.number_5:
                numburList.add("5");
                choocesPrecess();
                break;
            case R.id.number_6:
                numburList.add("6");
                choocesPrecess();
                break;
            case R.id.number_7:
                numburList.add("7");
                choocesPrecess();
                break;
            case R.id.number_8:
                numburList.add("8");
                choocesPrecess();
                break;
            case R.id.number_9:
                numburList.add("9");
                choocesPrecess();
                break;
            case R.id.number_a:
                numburList.add("a");
                choocesPrecess();
                break;
            case R.id.number_b:
                numburList.add("b");
                choocesPrecess();
                break;
            case R.id.number_c:
                numburList.add("c");
                choocesPrecess();
                break;
            case R.id.number_d:
                numburList.add("d");
                choocesPrecess();
                break;
            case R.id.number_e:
                numburList.add("e");
                choocesPrecess();
                break;
            case R.id.number_f:
                numburList.add("f");
                choocesPrecess();
                break;
            case R.id.number_g:
                numburList.add("g");
                choocesPrecess();
                break;
            case R.id.number_h:
                numburList.add("h");
                choocesPrecess();
                break;
            case R.id.number_i:
                numburList.add("i");
                choocesPrecess();
                break;
            case R.id.number_j:
                numburList.add("j");
                choocesPrecess();
                break;
            case R.id.number_k:
                numburList.add("k");
                choocesPrecess();
                break;
            case R.id.number_l:
                numburList.add("l");
                choocesPrecess();
                break;
            case R.id.number_m:
                numburList.add("m");
                choocesPrecess();
                break;
            case R.id.number_n:
                numburList.add("n");
                choocesPrecess();
                break;
            case R.id.number_o:
                numburList.add("o");
                choocesPrecess();
                break;
            case R.id.number_p:
                numburList.add("p");
                choocesPrecess();
                break;
            case R.id.number_q:
                numburList.add("q");
                choocesPrecess();
                break;
            case R.id.number_r:
                numburList.add("r");
                choocesPrecess();
                break;
            case R.id.number_s:
                numburList.add("s");
                choocesPrecess();
                break;
            case R.id.number_t:
                numburList.add("t");
                choocesPrecess();
                break;
            case R.id.number_u:
                numburList.add("u");
                choocesPrecess();
                break;
            case R.id.number_v:
                numburList.add("v");
                choocesPrecess();
                break;
            case R.id.number_w:
                numburList.add("w");
                choocesPrecess();
                break;
            case R.id.number_x:
                numburList.add("x");
                choocesPrecess();
                break;
            case R.id.number_y:
                numburList.add("y");
                choocesPrecess();
                break;
            case R.id.number_z:
                numburList.add("z");
                choocesPrecess();
                break;

            // Both keyboards share one delete, which drops the last character. With nothing typed
            // it returns without touching the box.
            case  R.id.char_keyboard_delete :
            case R.id.keyboard_number_delete:
                if(numburList.size() == 0){
                    return;
                }
                numburList.remove(numburList.size()-1);
                choocesPrecess();
                break;

            case R.id.iv_keyboard_dismiss:
                mKeyboard.setVisibility(View.GONE);
                mShowKeyboard.setVisibility(View.VISIBLE);
                break;
            case R.id.bottom_rl://到购物车
                // The cart opens only when getTotal has counted at least one item.
                if (mSelectTotal == 0) {
                    Utils.showToast(this, R.string.hint_not_selected_product);
                    return;
                }
                mSearchEt.requestFocus();
                mKeyWord.clearFocus();
                goTocar();
                break;

            case R.id.btnSearch: {// 搜索
                // The button uses the trimmed box text, not the stored search field, and runs a
                // button search that hides the keyboard and reports an empty result.
                String keyword = mSearchEt.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    return;
                }
                if (Utils.isCollectionEmpty(mSelFoodAdapterList) || Utils.isCollectionEmpty
                        (mAllDataSource)) {
                    return;
                }
                seachRes(keyword, 2, true);
            }
            break;
            case R.id.btn_ensure_sel:// 提交订单
                // Submission needs a non-zero count and a ready menu. An empty buy list despite a
                // count clears the selection map and aborts.
                if (mSelectTotal == 0) {
                    Utils.showToast(this, R.string.hint_not_selected_product);
                    return;
                }

                if (!Utils.isCollectionEmpty(mSelFoodAdapterList)) {
                    list = (ArrayList<CommodityResponse>)
                            FoodSelectCommon.getInstance(this).getCommsBuyList(
                                    mTableRes.getId());
                    if (Utils.isCollectionEmpty(list)) {
                        FoodSelectCommon.getInstance(this).clearSelMap();
                        Utils.showToast(this, R.string.hint_not_selected_product);
                        return;
                    }
                    mSearchEt.requestFocus();
                    mKeyWord.clearFocus();
                    // Both submit controls stay disabled until onResponse or onFailure handles the
                    // order reply.
                    mBtnEnsure.setEnabled(false);
                    mRLBottom.setEnabled(false);
                    showEnsureDig(list);

                }
                break;
            case R.id.btn_to_order:// 到订单页面
                startIntent(OrdersActivity.class);
                break;
            // Emptying the box triggers the watcher, which restores the full list.
            case R.id.delete_ib:// 搜索清空
                mSearchEt.setText("");
                break;

            case R.id.set_back_modelTV:
                dialog();
                break;


        }
    }

    /**
     * Joins the buffered characters into the keyword and writes it to the echo and the box. An
     * empty buffer clears both, which shows all products again.
     */
    private void choocesPrecess() {
        inputKeyword ="";
        if(!(numburList.size() == 0)){
            for (String numb: numburList ){
                inputKeyword+=numb;
            }
            mKeyWord.setText(inputKeyword);
            mSearchEt.setText(inputKeyword);
        }else {
            mSearchEt.setText("");
            mKeyWord.setText("");
        }
    }

    /**
     * Submits immediately with the snapshot list; no confirmation is shown.
     */
    private void showEnsureDig(ArrayList<CommodityResponse> list) {
        goToOrder(list);
    }

    /**
     * When opened from the cart detail screen, finishing returns there. Otherwise the cart opens
     * with this table and payment_order, and the submit controls are enabled again.
     */
    protected void goTocar() {
        if("cartDetail".equals(where_cart)){
            finish();
        }else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("table", mTableRes);
            bundle.putString("payment_order", payment_order);
            startIntent(CartDetailActivity.class, bundle);
            mBtnEnsure.setEnabled(true);
            mRLBottom.setEnabled(true);
        }
    }

    /**
     * Makes the expired-login path in onFailure run once even if several requests fail with 501.
     */
    boolean isSkip = false;

    /**
     * Sends the order and decides whether to wait for the reply. Detail entries (isDetail 1 or 2)
     * add to the existing order by order id with no table id, while others create an order on the
     * table. The amount is mTotalToPay from the last getTotal.
     */
    private void goToOrder(ArrayList<CommodityResponse> list) {
        mFoodSelCommon = FoodSelectCommon.getInstance(SelectFoodActivity.this);
        if (!Utils.isCollectionEmpty(mSelFoodAdapterList)) {
            String tableId ;
            String order_id;
            if (mTableRes.getIsDetail() == 1 || mTableRes.getIsDetail() == 2) {
                isAdd = true;
                order_id = mTableRes.getOrder_id();
                tableId = null;
            } else {
                isAdd = false;
                order_id = null;
                tableId = mTableRes.getId();
            }
            mShopBiz.addRequestCode(REQUEST_GENERATE_ORDER);
            mShopBiz.addWaiterGenOrder("fapiao", MainApplication.user.getId(),
                    mTableRes.getPeople_number(), MainApplication.user.getShop_id(),
                    mTotalToPay, tableId, list, null, order_id);
            // In pay-first mode, a new order, or an addition to a waiter-flagged order, clears the
            // selections and returns straight to the table list without waiting. Other cases show
            // progress and wait for onResponse.
            if (mDbConfig.getPay_order().equals("1")) {//先付
                if (isAdd) {
                    if ("1".equals(mTableRes.getIs_waiter())) {
                        mShopBiz.unReceiverBroadcast();
                        FoodSelectCommon.getInstance(this).clearSelMap();
                        Intent intent = new Intent(this, TablesActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//在当前活动的上层找到活动并清空
                        startActivity(intent);
                        finish();
                    } else {
                        showMyProgressDialog(false);
                    }
                } else {
                    mShopBiz.unReceiverBroadcast();
                    FoodSelectCommon.getInstance(this).clearSelMap();
                    Intent intent = new Intent(this, TablesActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//在当前活动的上层找到活动并清空
                    startActivity(intent);
                    finish();
                }
            } else {//后付
                showMyProgressDialog(false);
            }
        }
    }

    /**
     * Set by goToOrder; onResponse uses it to tell an addition to an existing order from a new
     * order.
     */
    private boolean isAdd = false;

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mCurrIndex = position;
        for (FoodTagResponse foodTag : mProductLables) {
            foodTag.setSelected(false);
        }
        FoodTagResponse foodTag = mProductLables.get(mCurrIndex);
        foodTag.setSelected(true);
        mFoodTypeAdapter.update(mProductLables);

            if (!Utils.isCollectionEmpty(mSelFoodAdapterList)) {
                mSelFoodAdapterList.get(mCurrIndex).notifyDataSetChanged();
            }

    }

    @Override
    public void onResponse(Object result, int requestCode) {
        switch (requestCode) {
            case HTTP_REQUEST_CODE_CHECK: { // 检查更新
                if (result instanceof String) {
                    String flag = (String) result;
                    if (!TextUtils.isEmpty(flag) && !mCheckFoodsStr.equals(flag)) {
                        isFinishing();
                    }
                }
            }
            break;
            case REQUEST_GENERATE_ORDER:
                //生成订单
                dismissMyProgressDialog();
                mBtnEnsure.setEnabled(true);
                mRLBottom.setEnabled(true);
                mBtnEnsure.setEnabled(true);
                if (result instanceof OrderWaiterResponse) {
                    final OrderWaiterResponse mResponse = (OrderWaiterResponse) result;
                    if (mDbConfig.getPay_order().equals("1")) {
                        if (isAdd) {
                            // On success the table's quantities and remarks are cleared, broadcast
                            // 0x9003 is sent and a toast confirms.
                            if (mResponse.isResult()) {
                                FoodSelectCommon.getInstance(SelectFoodActivity
                                        .this).clearBuyNum(mTableRes.getId());
                                FoodRemarkCommon.remove(mTableRes.getId());
                                sendBroadcast(0x9003);
                                Utils.showToast(getApplicationContext(),mTableName + "加单提交成功");
                            } else {
                                //加单失败，按返回的数量更新已点菜品

                                if (mResponse.isFood_state()) {
                                    Utils.showToast(getApplicationContext(), mTableName + "加单提交失败2131624093");
                                } else {
                                    Utils.showToast(getApplicationContext(), mTableName + "加单提交失败" + mResponse.getMessage());
                                    // The server's per-food counts replace the submitted ones. For
                                    // example, qty 3 answered with food_num "1" becomes 1, and
                                    // food_num "0" sets 0 and unmarks the item; each change is
                                    // persisted for the table.
                                    if (!Utils.isCollectionEmpty(mResponse.getFood_result_list())) {
                                        for (int m = 0; m < mResponse.getFood_result_list().size(); m++) {
                                            for (int n = 0; n < list.size(); n++) {
                                                if (mResponse.getFood_result_list().get(m).getFood_id().equals(list.get(n).getId())) {
                                                    if (Integer.valueOf(mResponse.getFood_result_list().get(m).getFood_num()) > 0) {
                                                        list.get(n).setBuyNumber(Integer.valueOf(mResponse.getFood_result_list().get(m).getFood_num()));
                                                        mFoodSelCommon.updateBuyNum(list.get(n), mTableRes.getId());
                                                    } else {
                                                        list.get(n).setBuyNumber(0);
                                                        list.get(n).setHase(false);
                                                        mFoodSelCommon.updateBuyNum(list.get(n), mTableRes.getId());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // After an addition, whether it succeeded or not, an isDetail of 1
                            // reopens the order detail for the returned order id above the stack,
                            // and this screen then finishes.
                            if (mTableRes.getIsDetail() == 1) {//打开加单详情页
                                Bundle bundle = new Bundle();
                                bundle.putString("data", mResponse.getOrder_id());
                                Intent intent = new Intent(this, OrderToShopDetailActivity.class);
                                intent.putExtras(bundle);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//在当前活动的上层找到活动并清空
                                startActivity(intent);
                            }
                            finish();
                        } else {

                            if (mResponse.isResult()) {
                                FoodSelectCommon.getInstance(SelectFoodActivity.this).clearBuyNum(mTableRes.getId());
                                FoodRemarkCommon.remove(mTableRes.getId());
                                sendBroadcast(0x9003);
                                Utils.showToast(getApplicationContext(), mTableName + "订单提交成功");
                            } else {
                                //订单提交失败
                                if (mResponse.isFood_state()) {
                                    Utils.showToast(getApplicationContext(), mTableName + "订单提交失败2131624093");
                                } else {
                                    Utils.showToast(getApplicationContext(), mTableName + "订单提交失败" + mResponse.getMessage());
                                    if (!Utils.isCollectionEmpty(mResponse.getFood_result_list())) {
                                        for (int m = 0; m < mResponse.getFood_result_list().size(); m++) {
                                            for (int n = 0; n < list.size(); n++) {
                                                if (mResponse.getFood_result_list().get(m).getFood_id().equals(list.get(n).getId())) {
                                                    if (Integer.valueOf(mResponse.getFood_result_list().get(m).getFood_num()) > 0) {
                                                        list.get(n).setBuyNumber(Integer.valueOf(mResponse.getFood_result_list().get(m).getFood_num()));
                                                        mFoodSelCommon.updateBuyNum(list.get(n), mTableRes.getId());
                                                    } else {
                                                        list.get(n).setBuyNumber(0);
                                                        list.get(n).setHase(false);
                                                        mFoodSelCommon.updateBuyNum(list.get(n), mTableRes.getId());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            finish();
                        }
                    } else {//后付
                        // Pay-after success clears the table's picks and remarks. It then opens
                        // the order detail for isDetail 1, or the payment screen with where
                        // "isAddDetail" for 2 and "tableActivity" otherwise.
                        if (mResponse.isResult()) {
                            FoodSelectCommon.getInstance(SelectFoodActivity.this).clearBuyNum(mTableRes.getId());
                            FoodRemarkCommon.remove(mTableRes.getId());
                            Bundle bundle = new Bundle();
                            bundle.putString("data", mResponse.getOrder_id());
                            if (mTableRes.getIsDetail() == 1) {
                                Intent intent = new Intent(this, OrderToShopDetailActivity.class);
                                intent.putExtras(bundle);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//在当前活动的上层找到活动并清空
                                startActivity(intent);
                            } else if (mTableRes.getIsDetail() == 2) {
                                bundle.putSerializable("order_id", mResponse.getOrder_id());
                                bundle.putString("where", "isAddDetail");
                                startIntent(MultiplePayAccountActivity.class, bundle);
                            } else {

                                bundle.putSerializable("order_id", mResponse.getOrder_id());
                                bundle.putString("where", "tableActivity");
                                startIntent(MultiplePayAccountActivity.class, bundle);
                            }
                            finish();
                        } else {
                            // A price change comes back as food_state with result_list. Stored
                            // prices are updated, then the dialog either resubmits the same list
                            // or copies the new prices onto matching items (ids compared ignoring
                            // case) and recounts.
                            if (mResponse.isFood_state()) {//返回最新价格
                                if (!Utils.isCollectionEmpty(mResponse.getResult_list())) {
                                    // 更新本地价格
                                    FoodSelectCommon.getInstance(this).batchUpdatePrice
                                            (mResponse.getResult_list(),mTableRes.getId());
                                    DialogUtils.showDialog(SelectFoodActivity.this, R.string
                                                    .generate_order_confrim_message,

                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    goToOrder(list);


                                                }
                                            }, new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    List<CommodityResponse> selectProducts =
                                                            mResponse.getResult_list();
                                                    int size = selectProducts.size();
                                                    int listSize = list.size();
                                                    for (int m = 0; m < size; m++) {
                                                        CommodityResponse mResponse = selectProducts.get(m);
                                                        for (int n = 0; n < listSize; n++) {
                                                            CommodityResponse mSelResponse = list.get(n);
                                                            if (mSelResponse.getId().equalsIgnoreCase(mResponse.getFood_id())) {
                                                                mSelResponse.setPrice(mResponse.getPrice());
                                                                list.set(n, mSelResponse);
                                                            }
                                                        }
                                                    }
                                                    getTotal();
                                                }
                                            }
                                    );
                                } else {
                                    Utils.showToast(SelectFoodActivity.this, R.string.faild_generate_order);
                                }

                            } else {//生成订单失败，按返回的数量刷新菜单
                                // Other failures show the server message and apply the returned
                                // counts as in the pay-first branch, also setting item_number.
                                AlertDialog dialog = new AlertDialog.Builder(this)
                                        .setMessage("" + mResponse.getMessage())
                                        .setNegativeButton("我知道了", new DialogInterface
                                                .OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }).create();
                                dialog.show();
                                //本地修改已点数量
                                if (!Utils.isCollectionEmpty(mResponse.getFood_result_list())) {

                                        for (int m = 0; m < mResponse.getFood_result_list().size(); m ++) {
                                            for (int n = 0; n < list.size(); n++) {
                                                if (mResponse.getFood_result_list().get(m).getFood_id().equals(list.get(n).getId())) {
                                                    if (Integer.valueOf(mResponse.getFood_result_list().get(m).getFood_num()) > 0) {
                                                        list.get(n).setBuyNumber(Integer.valueOf(mResponse.getFood_result_list().get(m).getFood_num()));
                                                        System.out.println("haha@" + String.valueOf(list.get(n)));
                                                        mFoodSelCommon.updateBuyNum(list.get(n), mTableRes.getId());
                                                    } else {
                                                        list.get(n).setBuyNumber(0);
                                                        list.get(n).setHase(false);
                                                        mFoodSelCommon.updateBuyNum(list.get(n), mTableRes.getId());
                                                    }
                                                    list.get(n).setItem_number(Integer.valueOf(mResponse.getFood_result_list().get(m).getFood_num()));
                                                }
                                            }
                                        }
                                    getTotal();
                                    // When every submitted item is now zero, for example two items
                                    // both returned with food_num "0", the submit button is
                                    // disabled and greyed.
                                    int size = 0;
                                    for (CommodityResponse response : list) {
                                        if (response.getBuyNumber() == 0) {
                                            size += 1;
                                        }
                                    }
                                    if (size == list.size()) {
                                        mBtnEnsure.setEnabled(false);
                                        mBtnEnsure.setBackgroundColor(getResources().getColor(R.color.font_gray5));
                                    }
                                }
                            }
                            // Redraws the grid after any pay-after failure, so that the rewritten
                            // counts become visible.
                            mSelectFoodAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;

            default:
                mRLBottom.setEnabled(true);
                mBtnEnsure.setEnabled(true);
        }
    }

    @Override
    public void onFailure(String msg,final int HttpCode, int requestCode) {
        // 登录失效时跳转登录页
        if (HttpCode == 501 && !isSkip) {
            isSkip = true;
            Utils.showToast(SelectFoodActivity.this,
                    R.string.hint_login_invalid);
            requestExit();
            mSyncCommon.clearSyncAll();
            startIntent(LoginActivity.class);
            return;
        }

        // A failed check clears the synced menu and rebuilds the screen from the now-cleared
        // store.
        if (requestCode == HTTP_REQUEST_CODE_CHECK) {//检查更新失败时清除缓存并重新加载
            mSyncCommon.clearSyncAll();
            mProductLables = mSyncCommon.getProductLables();
            initViewPager();

        }

        mBtnEnsure.setEnabled(true);
        mRLBottom.setEnabled(true);

        dismissDialog();
        dismissMyProgressDialog();
        Utils.showToast(SelectFoodActivity.this, msg);
    }

    /**
     * 选菜后刷新合计并清空键盘输入
     */
    @Override
    public void onProductSelected() {

        // The keyboard is hidden before the totals are recounted; the box text is left as it is
        // while the key buffer and echo are cleared.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchEt.getWindowToken(), 0); //强制隐藏键盘
        getTotal();
        mKeyWord.setText("");
        findViewById(R.id.ibtn_keyboard_clean).setVisibility(View.GONE);
        numburList.clear();
        mKeyWord.setText("");

    }

    /**
     * 焦点变化后刷新合计并清空键盘输入
     */
    @Override
    public void onFocusChange() {
        // Same reset as onProductSelected but without hiding the system keyboard.
        getTotal();
        mKeyWord.setText("");
        findViewById(R.id.ibtn_keyboard_clean).setVisibility(View.GONE);
        numburList.clear();
        mKeyWord.setText("");
    }

    /**
     * Recomputes the item count and amount due from the table's selection map, plus a per-tag
     * count. Any exception is swallowed, and the finally block still writes whatever was computed
     * to the labels and the strip.
     */
    private void getTotal() {
        try {
            float mTotalPrice = 0;
            totalNumber = 0;
            mTotalToPay = 0;
            Map<String, CommodityResponse> comsBuyMap = FoodSelectCommon.getInstance
                    (SelectFoodActivity.this).getCommsBuyMap(mTableRes.getId());
            if (!Utils.isMapEmpty(comsBuyMap)) {
                // For example, entries priced 12.5 with qty 2 and 8 with qty 1 give totalNumber 3
                // and mTotalToPay 33.0.
                for (Map.Entry<String, CommodityResponse> entry : comsBuyMap.entrySet()) {
                    totalNumber += entry.getValue().getBuyNumber();
                    mTotalPrice = entry.getValue().getPrice() * entry.getValue().getBuyNumber();
                    mTotalToPay += mTotalPrice;// 计算总价
                }
                // Each tag's count is the summed quantity of entries with the same tag name, for
                // example 2 + 1 = 3. It is written after every entry, so the final write holds the
                // full sum.
                for (FoodTagResponse foodTag : mProductLables) {
                    Iterator<Map.Entry<String, CommodityResponse>> iterator =
                            comsBuyMap.entrySet().iterator();
                    int tagNum = 0;
                    while (iterator.hasNext()) {
                        Map.Entry<String, CommodityResponse> entry = iterator.next();
                        if (foodTag.getTag_name().equals(entry.getValue().getTag_name())) {
                            tagNum += entry.getValue().getBuyNumber();
                        }
                        foodTag.setFoodNum(tagNum);
                    }
                }
            } else {
                // With no picks, every tag count is reset to 0 so the strip shows no badges.
                totalNumber = 0;
                mTotalToPay = 0;
                if (mProductLables != null) {
                    for (FoodTagResponse foodTag : mProductLables) {
                        foodTag.setFoodNum(0);
                    }
                }
            }

        } catch (Exception e) {
            // 出错时仍按已算出的结果刷新显示
        } finally {
            // mSelectTotal is updated here, after the loop, so that the cart and submit checks see
            // the newly computed count.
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

    @Override
    public void onSearch(String name) {
        mSearchEt.setText(name);
        mSearchEt.setSelection(name.length());
        onClick(findViewById(R.id.btnSearch));

        if (mPopWSearchKey != null && mPopWSearchKey.isShowing()) {
            mPopWSearchKey.dismiss();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchEt.getWindowToken(), 0); //强制隐藏键盘
    }


    @Override
    public void selectProcess(int position, CommodityResponse response) {
        if (response != null && response.getBuyNumber() == 0) {
            mSelPopDataSource.remove(position);
        } else {
            mSelPopDataSource.set(position, response);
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
        super.onDestroy();
                ToastUtils.hideToast();
                mProgressDialog = null;
                if (filterList != null) {
                    filterList.clear();
                    filterList = null;
                }

                singleThreadExecutor.shutdown();
                singleThreadExecutor = null;
                FoodSelectCommon.getInstance(this).clearSelMap();
                if(mPopWSearchKey!=null){
                    if(mPopWSearchKey.isShowing()){
                        mPopWSearchKey.dismiss();
                    }
                    mPopWSearchKey=null;
                }

                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler = null;
                }

                if (mProductLables != null) {
                    mProductLables.clear();
                    mProductLables = null;
                }

                if (mSelFoodAdapterList != null) {
                    mSelFoodAdapterList.clear();
                    mSelFoodAdapterList = null;
                }
                if(numburList!=null){
                    numburList.clear();
                    numburList = null;
                }

    }

    @Override
    public void actionFinish(View v) {
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                back();
                return true;

        }
        return false;
    }


    /**
     * With picks for this table, asks whether to keep them. "保存" leaves the counts and finishes,
     * "不保存" clears the table's counts and remarks first. With no picks it finishes at once.
     */
    void back(){
        ArrayList<CommodityResponse> commsBuyList = (ArrayList<CommodityResponse>)
                FoodSelectCommon.getInstance(this).getCommsBuyList(
                        mTableRes.getId());
        if(commsBuyList != null && commsBuyList.size() > 0){
            final CustomDialog dialog = new CustomDialog(this);
            dialog.setMessageTxText("退出此页面，您是否要保存已点菜品数量");
            dialog.setCancleBtnText("不保存");
            dialog.setConfirmBtnText("保存");
            dialog.setConfirmClickListener(new CustomDialog.MyOnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            dialog.setCancleBtnClickListener(new CustomDialog.MyOnClickListener() {
                @Override
                public void onClick(View v) {
                    FoodSelectCommon.getInstance(SelectFoodActivity.this).clearBuyNum(mTableRes.getId());
                    FoodRemarkCommon.remove(mTableRes.getId());
                    finish();
                }
            });
            dialog.show();
        }else {
            finish();
        }
    }


    /**
     * Confirms closing the table. Pay-order "1" asks to check with the chef; any other value names
     * the table. Confirmation sends the request through a separate ShopBiz with its own listener.
     */
    protected void dialog() {
        final CustomDialog dialog = new CustomDialog(this);

        if (payment_order != null && payment_order.equals("1")) {
            dialog.setMessageTxText("请与厨师确认是否可以退台?");
        } else if (payment_order != null && (payment_order.equals("2") || payment_order.equals
                ("3"))) {
            dialog.setMessageTxText(mTableName+"是否确认退台");
        } else {
            dialog.setMessageTxText(mTableName+"是否确认退台");
        }
        dialog.setCancleBtnText("取消");
        dialog.setConfirmBtnText("确认");
        dialog.setConfirmClickListener(new CustomDialog.MyOnClickListener() {
            @Override
            public void onClick(View view) {
                // On success the table's remarks and counts are cleared and the table list is
                // brought back above the stack. On failure only the message is shown.
                OnHttpListener onHttpListener = new OnHttpListener() {
                    @Override
                    public void onResponse(Object response, int requestCode) {
                        Utils.showToast(getApplicationContext(), mTableName + "退台成功");
                        FoodRemarkCommon.remove(mTableRes.getId());
                        FoodSelectCommon.getInstance(SelectFoodActivity.this).clearBuyNum(mTableRes.getId());
                        FoodRemarkCommon.remove(mTableRes.getId());
                        Intent intent = new Intent(SelectFoodActivity.this, TablesActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//在当前活动的上层找到活动并清空
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFailure(String msg, int HttpCode, int requestCode) {
                        Utils.showToast(getApplicationContext(), msg);
                    }
                };
                ShopBiz biz = ShopBiz.getNewBiz(getApplicationContext(),onHttpListener);
                biz.addRequestCode(SET_BACK_MODEL );
                // An addition in progress (isDetail 1 or 2 with an order id) cancels that order;
                // otherwise the table itself is closed.
                if ((mTableRes.getIsDetail() == 1||mTableRes.getIsDetail() == 2) && !TextUtils.isEmpty(mTableRes.getOrder_id())) {//是否加单中
                    biz.cancelOrder(mTableRes.getOrder_id(), null);
                } else {
                    biz.setTablesOpenOrClose(mTableRes.getId(), "close");
                }

            }
        });
        dialog.show();
    }

    @Override
    public void toRemarkActivity(int index,CommodityResponse response,int type) {
        remarkFood = response;
        Intent intent = new Intent(SelectFoodActivity.this,
                RemarkActivity.class);
        // Only type 1 opens the remark screen. The commodity is kept in remarkFood for
        // onActivityResult.
        if(type == 1){
            intent.putExtra("float_payable_remark",response.getInputMessage());
            intent.putExtra("tag_remark",single_tag_remark);
            intent.putExtra("user_remark",single_user_remark);
            startActivityForResult(intent,REQUEST_CODE_CLAIMSINGLE);
        }


    }

}
