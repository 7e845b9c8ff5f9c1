/*
 * Shows the shop's tables on three pager pages (all, in use, idle), filled from a single
 * greenDAO-cached desk list that getAllDesks refreshes from the server by last-update time.
 * Tapping a table asks TableBiz for its current info. onResponse then compares that copy with the
 * tapped row and either opens the table, jumps to an order or detail screen, reloads the page, or
 * shows an action menu built in initialize from permission checks. A search overlay keeps its
 * history in a local SQLite records table and passes the search key to the next all-tables load.
 * The bean field holds the table last tapped and is shared by every dialog, menu and response
 * handler.
 */
package com.milania.hbd;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.milania.hbd.adapter.DeskTypeAdapter;
import com.milania.hbd.adapter.GridTableAdapter;
import com.milania.hbd.adapter.PageAdapter;
import com.milania.hbd.app.MainApplication;
import com.milania.hbd.biz.OrderBiz;
import com.milania.hbd.biz.TableBiz;
import com.milania.hbd.common.FoodRemarkCommon;
import com.milania.hbd.common.FoodSelectCommon;
import com.milania.hbd.constant.RetrofitService;
import com.milania.hbd.db.DbConfig;
import com.milania.hbd.db.RecordSQLiteOpenHelper;
import com.milania.hbd.model.CancelOrderModle;
import com.milania.hbd.model.DeskBean;
import com.milania.hbd.model.MetaResponnse;
import com.milania.hbd.model.TableResponse;
import com.milania.hbd.model.greenDao.desk.GreenDeskBean;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hbd.util.DateUtils;
import com.landatia.library.widget.FrameDialog;
import com.milania.hbd.util.FuntionUtils;
import com.milania.hbd.util.ServiceUtil;
import com.milania.hbd.util.TextStyleUtils;
import com.milania.hbd.widget.CustomDialog;
import com.milania.hbd.widget.CustomDialogAddNumber;
import com.milania.hbd.widget.GridViewEx;
import com.milania.hbd.widget.MyListView;
import com.milania.hbd.widget.ShadowDismissPopupWindow;
import com.milania.hdb.R;
import com.greendao.GreenDeskBeanDao;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.adapter.BaseAbsAdapter;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;
import com.landatia.library.widget.pulltorefresh.PullToRefreshBase;
import com.landatia.library.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.landatia.library.widget.pulltorefresh.PullToRefreshScrollView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * The activity is the single callback target for clicks, pull-to-refresh, grid taps, page changes
 * and HTTP results. Handlers tell sources apart by view id or by the request code registered on
 * the Biz object before each call.
 */
@SuppressLint("DefaultLocale")
public class TablesActivity extends BaseActivity implements View.OnClickListener,
        OnRefreshListener2<ScrollView>, OnItemClickListener, OnPageChangeListener, OnHttpListener {
    /**
     * Pager page indexes. findView adds the page views in the order all, using, idle, so these
     * values must match that order for setCurrentItem and mCurrIndex to select the right grid.
     */
    private static final int SLID_TO_ALL = 0;
    private static final int SLID_TO_USING = 1;
    private static final int SLID_TO_IDLE = 2;
    /**
     * Request codes that onResponse and onFailure switch on. They are separate from the literal
     * codes 210, 215 and 2312 used for the menu actions handled further down in onResponse.
     */
    private static final int REQUEST_CODE_ALL_TABLES_REFRESH = 1; //获取全部台桌
    private static final int REQUEST_CODE_IDLE_TABLES_REFRESH = 2; //获取闲置台桌
    private static final int REQUEST_CODE_USING_TABLES_REFRESH = 3; //获取忙碌台桌
    private static final int REQUEST_CODE_GET_TABLEINFO = 4; //获取台桌信息
    /**
     * Compared against TableResponse.getUse_state(). onResponse routes a tapped table by whether
     * its state is "0", "2" or anything else, and the using/idle pages filter the cache on "1" and
     * "0".
     */
    private static final String TABLE_STATE_IDLE = "0";
    private static final String TABLE_STATE_USING = "1";
    private static final String TABLE_STATE_JIE = "2";
    private PopupWindow mPopupWindow;
    private ImageView mQuickTotal;
    private RelativeLayout mQuickCatalog;
    private RelativeLayout mQuickMimiss;
    private View mPopView;
    private Button mBtnSearch, open_cash_box;
    private TextView mTvAll, mTvIdle, mTvUsing, tv_recond_clean;
    private ViewPager mVpTables;
    private PullToRefreshScrollView mSvAllT, mSvUsingT, mSvIdleT;
    private TextView allExistTx, usingExistTx, delExistTx;
    private List<View> views;
    private GridViewEx mGvAllTables, mGvUsingTables, mGvIdleTables;
    private GridTableAdapter mAllTableAdapter, mUsingTableAdapter, mIdleTableAdapter;
    private EditText etSearch, person_number_et;
    private ListView mFoodTypeListv;
    private DeskTypeAdapter mFoodTypeAd;
    private MyListView lt_recond;
    private BaseAdapter adapter;

    /**
     * Current pager page. onPageSelected and the tab clicks set it, and the refresh, area filter
     * and broadcast handlers read it to decide which grid to fill. The refreshView argument does
     * not decide this.
     */
    private int mCurrIndex;
    /**
     * mSearchKey is sent to the server with the next all-tables load. mSearchKeySign only marks
     * that the last load was a search, so an empty result shows a "not found" toast instead of the
     * empty-page text. Both hold the same trimmed text and are cleared after a result or a cancel.
     */
    private String mSearchKey, mSearchKeySign;

    //多重选择列表项集合
    private List<String> mMultplyChoiceList = null, mClearPrint = null;
    /**
     * Creation time. The progress dialog's back-key handler ignores a back press arriving within
     * 500 ms of this moment.
     */
    private long firstTime = 0;
    private DbConfig mDbConfig;
    private RelativeLayout search_show;
    /**
     * Party size typed into the open-table dialog. It is sent with the open request and also
     * copied onto bean.
     */
    private String person_number = "0";
    private LinearLayout has_checked_power;

    /**
     * Two OrderBiz instances, each reporting to this activity. mOrderBiz carries the menu actions
     * (print 210, clear 215, cancel 2312). mOrederBiz carries the cash-box and meta-count
     * requests.
     */
    private OrderBiz mOrderBiz, mOrederBiz;
    private TextView pop_quick_total, pop_quick_call, pop_quick_order;

    private GreenDeskBeanDao greenDeskBeanDao;
    /**
     * Holds the writable database from the last insertData or deleteData. Both close it straight
     * away, and onDestroy closes it again if the field is non-null.
     */
    private SQLiteDatabase db;
    // 创建DB open helper
    private RecordSQLiteOpenHelper helper = null;
    /**
     * Distinct area names (getHome) in first-seen order, shown in the left list. A tap's position
     * indexes this list in showDeskType, so it must stay in step with what mFoodTypeAd shows.
     */
    private ArrayList<String> mDeskType;
    private TableBiz mTableBiz;
    /**
     * Load mode passed to the server: 2 for an ordinary load, 1 once the server has asked for a
     * re-fetch. In getAllDesks an empty result clears the grid only in mode 1.
     */
    private int checkUpdate = 2;
    private static final int REQUEST_CODE_OPEN_CASH_BOX = 123;
    /**
     * Request code for the meta counts. onRestart registers it and onResponse fills the quick
     * badges from the MetaResponnse.
     */
    private static final int REQUEST_CODE_GET_NUMBER = 0x7c;

    @Override
    protected void onCreate(Bundle savedInstanceState, String extraLabel) {
        setContentView(R.layout.alltables);
        firstTime = System.currentTimeMillis();
        mTableBiz.setShopUrl(MainApplication.getUser_2().getShop_url());
        onPageSelected(0);
    }

    @Override
    public void actionFinish(View v) {
        startIntent(MainActivity.class);
        super.actionFinish(v);
    }

    private View contentView;
    private ImageView line;
    private TextView tv_tip;

    /**
     * Inflates checked_quick_windows_all into a full-width, wrap-height focusable popup and shows
     * it at once, 300 px down from the top of the R.id.ff view. The popup is returned already
     * showing, and the height argument is not read.
     */
    private PopupWindow createPopupWindow(int height) {
        contentView = View.inflate(this, R.layout.checked_quick_windows_all, null);
        // measure(0, 0) measures the content with unspecified width and height specs, so its own
        // wrap size is known before the window is built.
        contentView.measure(0, 0);
        //创建一个弹窗
        PopupWindow popWin = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                //设置弹窗高度
                ViewGroup.LayoutParams.WRAP_CONTENT,
                //设置焦点
                true);
        //设置可以触摸
        popWin.setTouchable(true);
        // A non-null background drawable is what lets PopupWindow handle outside touches and the
        // back key to dismiss itself on older platform versions.
        popWin.setBackgroundDrawable(new BitmapDrawable());
        //设置获取焦点
        popWin.setFocusable(true);
        popWin.setClippingEnabled(true);
        // Resize mode makes the window shrink above the soft keyboard instead of being covered by
        // it.
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popWin.showAtLocation((View) findViewById(R.id.ff), Gravity.NO_GRAVITY, 0, 300);

        popWin.update();
        return popWin;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void ShowPopWindow(View view) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            //如果窗口存在，则隐藏
            mPopupWindow.dismiss();
        } else {
            //初始化view
            InitPopWindow();
            //如果窗口不存在,则显示
            mPopupWindow.showAtLocation(mGvAllTables, Gravity.BOTTOM, 0, 30);
        }
    }

    /**
     * Builds a full-width dialog from the same bottom_pop layout, pinned to the bottom with the
     * popup animation. The width is forced to the screen width because the dialog window would
     * otherwise wrap its content.
     */
    private void show1() {
        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.bottom_pop, null);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.popo_anim);
        bottomDialog.show();
    }

    /**
     * Inflates bottom_pop and wires its buttons. Order, call and print go to this activity's
     * onClick; the cash-box and dismiss buttons get their own listeners. The window is dimmed
     * here, before ShowPopWindow shows the popup, and the dismiss listener undoes the dim however
     * the popup closes.
     */
    private void InitPopWindow() {
        mPopView = getLayoutInflater().inflate(R.layout.bottom_pop, null);

        mPopView.findViewById(R.id.order_quick_bt).setOnClickListener(this);
        mPopView.findViewById(R.id.call_quick_bt).setOnClickListener(this);
        mPopView.findViewById(R.id.printer_quick_bt).setOnClickListener(this);

        mPopView.findViewById(R.id.open_cash_box).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request code is registered before the call so the result reaches the
                // REQUEST_CODE_OPEN_CASH_BOX branches of onResponse and onFailure. Those branches
                // re-enable the button and collapse the quick catalog. The popup closes at once
                // without waiting for the reply.
                mOrederBiz.addRequestCode(REQUEST_CODE_OPEN_CASH_BOX);
                mOrederBiz.openCashBox(MainApplication.getShopId(), MainApplication.getUserId_2(), "");
                mPopupWindow.dismiss();
            }

        });

        mPopView.findViewById(R.id.quick_dimiss).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        //创建PopupWindow实例
        mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置动画效果
        mPopupWindow.setAnimationStyle(R.style.popo_anim);
        //点击外面消失
        mPopupWindow.setOutsideTouchable(true);
        // Restores full opacity and clears FLAG_DIM_BEHIND. Without this, a popup closed by an
        // outside touch would leave the activity dimmed at 0.3.
        mPopupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                //popWindow消失监听方法
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
            }
        });
        // Alpha 0.3 together with FLAG_DIM_BEHIND darkens the activity while the popup is up. Only
        // the dismiss listener above returns it to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.3f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    @Override
    protected void findView() {
        ActivityUtils.setBarPadding(this, findViewById(R.id.title_rllayout));
        has_checked_power = (LinearLayout) findViewById(R.id.has_checked_power);
        // The panel with the cash-box button is shown only when FuntionUtils grants permission
        // "31"; otherwise it is removed from the layout.
        if (FuntionUtils.isJurisdiction("31")) {
            has_checked_power.setVisibility(View.VISIBLE);
        } else {
            has_checked_power.setVisibility(View.GONE);
        }
        open_cash_box = (Button) findViewById(R.id.open_cash_box);
        open_cash_box.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Disabled until onResponse or onFailure re-enables it for
                // REQUEST_CODE_OPEN_CASH_BOX, so repeated taps cannot send several open requests
                // while one is pending.
                open_cash_box.setEnabled(false);
                mOrederBiz.addRequestCode(REQUEST_CODE_OPEN_CASH_BOX);
                mOrederBiz.openCashBox(MainApplication.getShopId(), MainApplication.getUserId_2(), "");
            }

        });
        pop_quick_total = (TextView) findViewById(R.id.pop_quick_total);
        pop_quick_call = (TextView) findViewById(R.id.pop_quick_call);
        pop_quick_order = (TextView) findViewById(R.id.pop_quick_order);
        mQuickTotal = (ImageView) findViewById(R.id.quick_total);
        mQuickTotal.setOnClickListener(this);
        findViewById(R.id.order_quick_bt).setOnClickListener(this);
        findViewById(R.id.call_quick_bt).setOnClickListener(this);
        findViewById(R.id.printer_quick_bt).setOnClickListener(this);
        line = (ImageView) findViewById(R.id.line);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        findViewById(R.id.delete_ib).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                etSearch.setText("");
            }
        });
        etSearch = (EditText) findViewById(R.id.etSearch);
        // onTextChanged runs stringFilter over the whole text. When that changes it, setText fires
        // the watcher again; the second pass finds nothing to strip, so the loop stops. The cursor
        // is moved to the end, since setText would otherwise reset it. Example: typing "A-1 "
        // becomes "A1".
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String editable = etSearch.getText().toString();
                String str = stringFilter(editable.toString());
                if (!editable.equals(str)) {
                    etSearch.setText(str);
                    etSearch.setSelection(str.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both branches set the same tip text; only the clear button's visibility depends
                // on whether the trimmed text is empty.
                if (s.toString().trim().length() == 0) {
                    tv_tip.setText("搜索历史");
                    findViewById(R.id.delete_ib).setVisibility(View.GONE);
                } else {
                    tv_tip.setText("搜索历史");
                    findViewById(R.id.delete_ib).setVisibility(View.VISIBLE);
                }
                // Apostrophes are stripped the same way the search actions strip them before
                // saving, so the like-pattern compares against history stored in that form.
                // queryData re-reads history on every edit.
                String etSearch_cx = etSearch.getText().toString().replace("'", "");
                queryData(etSearch_cx);
            }
        });
        lt_recond = (MyListView) findViewById(R.id.lt_recond);
        // Reads the tapped history entry from android.R.id.text1, the text view of the
        // simple_list_item_1 rows queryData binds. It puts the entry in the box and runs the
        // search through the search button's onClick branch before hiding the keyboard and the
        // overlay.
        lt_recond.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                String names = ((TextView) view.findViewById(android.R.id.text1))
                        .getText().toString();
                etSearch.setText(names);
                etSearch.setSelection(etSearch.getText().length());
                onClick(mBtnSearch);
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                search_show.setVisibility(View.GONE);
            }
        });

        tv_recond_clean = (TextView) findViewById(R.id.tv_recond_clean);
        findViewById(R.id.tv_recond_clean).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deletes every history row, then re-queries with an empty key, which matches
                // nothing. This hides the clean button and divider and attaches an empty adapter.
                deleteData();
                queryData("");
            }
        });
        search_show = (RelativeLayout) findViewById(R.id.search_show);
        findViewById(R.id.Ibtn_search).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the search overlay, applies status-bar padding to it, focuses the box,
                // refreshes history for the current text and asks for the soft keyboard.
                // "input_method" is the same service name as Context.INPUT_METHOD_SERVICE.
                search_show.setVisibility(View.VISIBLE);
                ActivityUtils.setBarPadding(TablesActivity.this, search_show);
                etSearch.setFocusable(true);
                etSearch.setFocusableInTouchMode(true);
                etSearch.requestFocus();
                // 更新listview
                String etSearch_cx = etSearch.getText().toString().replace("'", "");
                queryData(etSearch_cx);

                ((InputMethodManager) getSystemService("input_method")).showSoftInput(
                        etSearch, 2);
            }
        });
        findViewById(R.id.btn_Cancel_Search).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing search clears both keys so the next load is unfiltered. The text in
                // etSearch is left as it was.
                final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                search_show.setVisibility(View.GONE);
                mSearchKey = "";
                mSearchKeySign = "";
            }
        });
        mQuickCatalog = (RelativeLayout) findViewById(R.id.quick_catalog);
        mQuickMimiss = (RelativeLayout) findViewById(R.id.quick_dimiss);
        mQuickMimiss.setOnClickListener(this);
        mBtnSearch = (Button) findViewById(R.id.btn_table_search);
        mBtnSearch.setOnClickListener(this);
        mTvAll = (TextView) findViewById(R.id.tv_table_type_all);
        mTvAll.setOnClickListener(this);
        mTvIdle = (TextView) findViewById(R.id.tv_table_type_idle);
        mTvIdle.setOnClickListener(this);
        mTvUsing = (TextView) findViewById(R.id.tv_table_type_using);
        mTvUsing.setOnClickListener(this);
        // Each page inflates grid_tables separately, so every page has its own pull-to-refresh
        // scroll view, empty-state text, grid and GridTableAdapter. All three grids report taps to
        // this activity's onItemClick.
        mVpTables = (ViewPager) findViewById(R.id.vp_tables);
        views = new ArrayList<View>();
        View allTabView = LayoutInflater.from(this).inflate(
                R.layout.grid_tables, null);
        mSvAllT = (PullToRefreshScrollView) allTabView
                .findViewById(R.id.sv_tables);
        allExistTx = (TextView) allTabView.findViewById(R.id.table_exist_tx);
        mSvAllT.setOnRefreshListener(this);
        mGvAllTables = (GridViewEx) allTabView.findViewById(R.id.gv_tables);
        mGvAllTables.setOnItemClickListener(this);
        mAllTableAdapter = new GridTableAdapter(this);
        mGvAllTables.setAdapter(mAllTableAdapter);
        views.add(allTabView);
        View usingTabView = LayoutInflater.from(this).inflate(
                R.layout.grid_tables, null);
        mSvUsingT = (PullToRefreshScrollView) usingTabView
                .findViewById(R.id.sv_tables);
        mSvUsingT.setOnRefreshListener(this);
        usingExistTx = (TextView) usingTabView.findViewById(R.id.table_exist_tx);
        mGvUsingTables = (GridViewEx) usingTabView.findViewById(R.id.gv_tables);
        mGvUsingTables.setOnItemClickListener(this);
        mUsingTableAdapter = new GridTableAdapter(this);
        mGvUsingTables.setAdapter(mUsingTableAdapter);
        views.add(usingTabView);
        View idleTabView = LayoutInflater.from(this).inflate(
                R.layout.grid_tables, null);
        mSvIdleT = (PullToRefreshScrollView) idleTabView
                .findViewById(R.id.sv_tables);
        mSvIdleT.setOnRefreshListener(this);
        delExistTx = (TextView) idleTabView
                .findViewById(R.id.table_exist_tx);
        mGvIdleTables = (GridViewEx) idleTabView.findViewById(R.id.gv_tables);
        mGvIdleTables.setOnItemClickListener(this);
        mIdleTableAdapter = new GridTableAdapter(this);
        mGvIdleTables.setAdapter(mIdleTableAdapter);
        views.add(idleTabView);
        mVpTables.setAdapter(new PageAdapter(views));
        mVpTables.setOnPageChangeListener(this);
        // mTableBiz is created only here, and onCreate and onDestroy both rely on it existing.
        mTableBiz = new TableBiz(this);
        mTableBiz.setHttpListener(this);


        mFoodTypeListv = (ListView) findViewById(R.id.left_listview);
        mFoodTypeAd = new DeskTypeAdapter(this);
        mFoodTypeListv.setAdapter(mFoodTypeAd);
        // Tapping an area highlights it and then filters the current page to that area through
        // showDeskType.
        mFoodTypeListv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {

                updateTitleFoodType(position);
                showDeskType(position);
            }
        });


        // getAllDesks deletes all rows before inserting, so the cache holds at most one
        // GreenDeskBean. greenDAO's unique() returns null when the table is empty. With a cached
        // row the area list is filled before any network call.
        greenDeskBeanDao = MainApplication.getInstance().getDaoSession().getGreenDeskBeanDao();
        GreenDeskBean deskBean = greenDeskBeanDao.queryBuilder().unique();
        if (deskBean != null) {   //说明有缓存
            refreshDeskType(deskBean.getData());
        }
    }

    /**
     * Filters the current page to the area at the given position. On the all page it shows the
     * matching cached rows and then asks the server for changes. If that request returns rows,
     * onNext replaces the grid with the full returned list. The using and idle pages filter the
     * cache by area and state only, with no network call.
     */
    private void showDeskType(int position) {
        String str = mDeskType.get(position);
        greenDeskBeanDao = MainApplication.getInstance().getDaoSession().getGreenDeskBeanDao();
        GreenDeskBean deskBean = greenDeskBeanDao.queryBuilder().unique();
        switch (mCurrIndex) {
            case SLID_TO_ALL:
                if (deskBean == null) {
                    checkUpdate = 2;
                    // With no cache, the load starts from the DateUtils timestamp for the current
                    // day, parsed as a long, in ordinary mode 2.
                    getAllDesks(MainApplication.getShopId(), MainApplication.getInstance().dbConfig.getToken(), "", mSearchKey, Long.valueOf(DateUtils.getTimestamp(DateUtils.getCurrentTime_Today())), checkUpdate);
                } else {
                    List<TableResponse> data = deskBean.getData();
                    List<TableResponse> mData = new ArrayList<>();
                    for (TableResponse bl : data) {
                        if (bl.getHome().equals(str)) {
                            mData.add(bl);
                        }
                    }
                    mAllTableAdapter.update(mData);
                    checkUpdate = 2;
                    // Without search text the server is asked for changes since the cached
                    // last_update_time. With text, the current time in milliseconds is sent
                    // instead.
                    if (TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                        getAllDesks(MainApplication.getShopId(), MainApplication.getInstance().dbConfig.getToken(), "", mSearchKey,
                                deskBean.getInfo().getLast_update_time(), checkUpdate);
                    } else {
                        getAllDesks(MainApplication.getShopId(), MainApplication.getInstance().dbConfig.getToken(), "", mSearchKey,
                                System.currentTimeMillis(), checkUpdate);
                    }
                }
                break;
            case SLID_TO_IDLE: {
                dismissDialog();
                mSvIdleT.onRefreshComplete();
                // The idle page treats an empty all-tables grid as "no tables" even when the cache
                // has rows, so it depends on the all page having been filled first.
                if (deskBean == null || mAllTableAdapter.getCount() == 0) {
                    delExistTx.setVisibility(View.VISIBLE);
                    mIdleTableAdapter.update(null);
                } else {
                    delExistTx.setVisibility(View.GONE);
                    List<TableResponse> data = deskBean.getData();
                    List<TableResponse> mData = new ArrayList<>();
                    for (TableResponse bl : data) {
                        // A row is kept only when both its area equals the tapped name and its
                        // state is idle "0". Example: areas A and B, and tapping A on this page
                        // keeps only A's idle tables.
                        if (bl.getHome().equals(str) && TABLE_STATE_IDLE.equals(bl.getUse_state())) {
                            mData.add(bl);
                        }
                    }
                    if (mData.size() > 0) {
                        mIdleTableAdapter.update(mData);
                    } else {
                        delExistTx.setVisibility(View.VISIBLE);
                        mIdleTableAdapter.update(null);
                    }
                }
                break;
            }
            case SLID_TO_USING: {
                dismissDialog();
                mSvUsingT.onRefreshComplete();
                // Same rule as the idle page, keeping rows whose state is "1".
                if (deskBean == null || mAllTableAdapter.getCount() == 0) {
                    usingExistTx.setVisibility(View.VISIBLE);
                    mUsingTableAdapter.update(null);
                } else {
                    usingExistTx.setVisibility(View.GONE);
                    List<TableResponse> data = deskBean.getData();
                    List<TableResponse> mData = new ArrayList<>();
                    for (TableResponse bl : data) {
                        if (bl.getHome().equals(str) && TABLE_STATE_USING.equals(bl.getUse_state())) {
                            mData.add(bl);
                        }
                    }
                    if (mData.size() > 0) {
                        mUsingTableAdapter.update(mData);
                    } else {
                        usingExistTx.setVisibility(View.VISIBLE);
                        mUsingTableAdapter.update(null);
                    }
                }
                break;
            }
        }
    }

    /**
     * Rebuilds the distinct area list in first-seen order. Example: homes [A, B, A, C] become [A,
     * B, C]. Null or empty data leaves an empty list, which still gets pushed to the adapter so
     * stale areas disappear.
     */
    private void refreshDeskType(List<TableResponse> data) {
        if (mDeskType == null) mDeskType = new ArrayList<>();
        mDeskType.clear();
        if (data != null && data.size() > 0) {
            for (TableResponse bl : data) {
                if (mDeskType.contains(bl.getHome())) continue;
                mDeskType.add(bl.getHome());
            }
        }
        mFoodTypeAd.update(mDeskType);
    }


    /**
     * Tab clicks pass -1 here, whereas area taps pass the tapped position.
     */
    private void updateTitleFoodType(int position) {
        mFoodTypeAd.setViewColor(position);
        mFoodTypeAd.notifyDataSetChanged();
    }

    /**
     * Removes every character that is not an ASCII letter, an ASCII digit or in the CJK range
     * U+4E00 to U+9FA5, spaces included, then trims. Example: "A区-12 号" becomes "A区12号". The
     * pattern is a constant that compiles, so the declared exception does not arise from it.
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // 清除掉所有特殊字符
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    @Override
    protected void onStop() {
        super.onStop();
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(has_checked_power.getWindowToken(), 0);
    }

    /**
     * 添加数据
     *
     * @param searchString
     */
    private void insertData(String searchString) {
        // Parameterized insert into records.name, so quotes in the text cannot break the
        // statement. The caller checks hasData first to avoid duplicate entries.
        db = helper.getWritableDatabase();
        // 插入数据SQL
        String sql = "insert into records(name) values(?)";
        db.execSQL(sql, new Object[]{searchString});
        db.close();
    }

    /**
     * 查询历史搜索数据
     */
    private void queryData(String tempName) {
        // The previous adapter's cursor is kept so it can be closed after the new one is attached.
        // The like-pattern is %name%, newest id first, and an empty name matches every row. The id
        // column is aliased to _id because SimpleCursorAdapter requires a column of that name.
        Cursor oldCursor = adapter instanceof SimpleCursorAdapter ? ((SimpleCursorAdapter) adapter).getCursor() : null;
        Cursor c = helper.getReadableDatabase().rawQuery(
                "select id as _id,name from records where name like ? order by id desc ",
                new String[]{"%" + tempName + "%"});
        // 创建adapter适配器对象
        adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, c,
                new String[]{"name"}, new int[]{android.R.id.text1},
                SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        // moveToNext only tests whether any row exists, deciding whether the divider and clean
        // button show. The adapter moves the cursor by position itself when it builds rows.
        if (c.moveToNext()) {
            line.setVisibility(View.VISIBLE);
            tv_recond_clean.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.GONE);
            tv_recond_clean.setVisibility(View.GONE);
        }
        // 显示数据
        lt_recond.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Closed only after the list has the new adapter, so the list never draws from a closed
        // cursor.
        if (oldCursor != null && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    /**
     * 检测该关键字是否存在
     *
     * @param tempName
     * @return
     */
    private boolean hasData(String tempName) {
        // Exact match on name, unlike queryData's substring match. The cursor is closed before
        // returning.
        Cursor c = helper.getReadableDatabase().rawQuery(
                "select id as _id,name from records where name =?",
                new String[]{tempName});
        // 判断是否有下一个
        boolean exists = c.moveToNext();
        c.close();
        return exists;
    }

    /**
     * 删除数据
     */
    private void deleteData() {
        // Empties the whole history table; there is no per-entry delete.
        db = helper.getWritableDatabase();
        // 删除sql
        String sql = "delete from records";
        db.execSQL(sql);
        db.close();
    }

    @Override
    protected void initialize() {
        mDbConfig = new DbConfig(this);
        mMultplyChoiceList = new ArrayList<String>();
        mClearPrint = new ArrayList<String>();
        if (FuntionUtils.isJurisdiction("32")) {
            mClearPrint.add("反结账");
        } else {
            mClearPrint.add("订单详情");
        }
        mClearPrint.add("打印\n预结单");
        mClearPrint.add("清台");
        //初始化P选择列表项集合
        if (mMultplyChoiceList != null && mMultplyChoiceList.size() > 0) {
            mMultplyChoiceList.clear();
        }
        //如果有加菜权限则加菜
        if (FuntionUtils.isJurisdiction("20")) {
            mMultplyChoiceList.add("加菜");
            mMultplyChoiceList.add("修改订单");
        }

        //如果有结账权限
        if (FuntionUtils.isJurisdiction("30")) {
            mMultplyChoiceList.add("结账");
        }
        // 如果有转台权限
        if (FuntionUtils.isJurisdiction("24")) {
            mMultplyChoiceList.add("转台");
        }
        // 如果有撤单权限
        if (FuntionUtils.isJurisdiction("29")) {
            mMultplyChoiceList.add("撤单");
        }

        mMultplyChoiceList.add("订单详情");

        mOrderBiz = new OrderBiz(this);
        mOrderBiz.setHttpListener(this);
        mOrederBiz = new OrderBiz(this);
        mOrederBiz.setHttpListener(this);
        mOrederBiz.unReceiverBroadcast();

        // 创建DB open helper
        helper = RecordSQLiteOpenHelper.getInstance(getApplicationContext());
        //搜索监听
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public boolean onEditorAction(TextView v, int actionId,  KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(
                                    getCurrentFocus().getWindowToken(), 0);
                    // 在这里做搜索动作
                    if (!hasData(etSearch.getText().toString().replace("'", ""))) {
                        insertData(etSearch.getText().toString().trim().replace("'", ""));
                        // 更新listview
                        queryData("");
                    }
                    onClick(mBtnSearch);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onResponse(Object result, int requestCode) {
        dismissDialog();
        // Re-enabling the button here pairs with the setEnabled(false) in the click handler.
        if (REQUEST_CODE_OPEN_CASH_BOX == requestCode) {
            open_cash_box.setEnabled(true);
            mQuickCatalog.setVisibility(View.GONE);
            mQuickTotal.setVisibility(View.VISIBLE);
            ToastUtils.showLongTost(this, "钱箱已开启");
        }
        // Fills the quick badges: total = calling + unread. Example: calling 2 and unread 3 show
        // "5", "3" and "2". A badge whose count is 0 becomes INVISIBLE, which keeps its layout
        // space.
        if (requestCode == REQUEST_CODE_GET_NUMBER && (result instanceof MetaResponnse)) {
            MetaResponnse response = ((MetaResponnse) result);
            pop_quick_total.setText("" + (response.getCallingNum() + response.getUnReadNum()));
            pop_quick_order.setText("" + response.getUnReadNum());
            pop_quick_call.setText("" + response.getCallingNum());
            if (response.getCallingNum() == 0) {
                pop_quick_call.setVisibility(View.INVISIBLE);
            } else {
                pop_quick_call.setVisibility(View.VISIBLE);
            }
            if (response.getUnReadNum() == 0) {
                pop_quick_order.setVisibility(View.INVISIBLE);
            } else {
                pop_quick_order.setVisibility(View.VISIBLE);
            }
            if ((response.getCallingNum() + response.getUnReadNum()) == 0) {
                pop_quick_total.setVisibility(View.INVISIBLE);
            } else {
                pop_quick_total.setVisibility(View.VISIBLE);
            }
        }
        // bean is the cached row that was tapped and bean2 the fresh copy from the server. If
        // their states differ, the current page is reloaded instead of acting on out-of-date data.
        if (requestCode == REQUEST_CODE_GET_TABLEINFO) {
            if (result instanceof TableResponse) {
                //这个是查询出来的桌台信息
                TableResponse bean2 = (TableResponse) result;
                if (bean2.getUse_state().equals(bean.getUse_state())) {
                    if (bean.getUse_state().equals(TABLE_STATE_IDLE)) {//判断状态是空闲
                        // When the table is flagged to ask for a party size, the open dialog
                        // collects one. Otherwise the table is opened at once with a null count
                        // and the food screen starts on success.
                        if (bean.getIs_open_table() == 1) {
                            dialog();
                        } else {//直接开台
                            TableBiz biz = TableBiz.getNewBiz(getApplicationContext(), new OnHttpListener() {

                                @Override
                                public void onResponse(Object result, int requestCode) {
                                    ToastUtils.showLongTost(TablesActivity.this, bean.getHome() + "-" + bean.getDesk() + "开台成功");
                                    FoodRemarkCommon.remove(bean.getId());
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("table", bean);
                                    startIntent(SelectFoodActivity.class, bundle);
                                }

                                @Override
                                public void onFailure(String error, int errorType, int requestCode) {
                                    Utils.showToast(getApplicationContext(), error);
                                }
                            });
                            biz.addRequestCode(REQUEST_CODE_GET_TABLEINFO);
                            biz.setTablesOpenOrClose(MainApplication.getUserId_2(), bean.getId(), "open", null);
                        }
                    } else if (bean.getUse_state().equals(TABLE_STATE_JIE)) { //预结状态
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", bean.getOrder_id());
                        if ("1".equals(bean.getIs_waiter())) {
                            if ("1".equals(bean.getUse_state())) {
                                bean = bean2;
                                if (!isFinishing()) {
                                    showMultipleChoice(bean);
                                }
                            } else {
                                if (bean.getTable_state().equals("已结账")) {
                                    startIntent(OrderWaiterDetailActivity.class, bundle);
                                } else {
                                    bean = bean2;
                                    if (!isFinishing()) {
                                        showMultipleChoice(bean);
                                    }
                                }
                            }
                        } else if (Utils.isStringEmpty(bean.getIs_waiter())) {
                            startIntent(OrderToShopDetailActivity.class, bundle);
                        }
                    } else {
                        // In-use tables. If both copies lack an order id, food selection opens
                        // with the fresh copy. If both have one, source 1 goes to food selection
                        // with the cached row, and waiter or to-shop orders go to the menu or the
                        // to-shop detail screen. A mismatch between the copies reloads the page.
                        if (TextUtils.isEmpty(bean.getOrder_id()) && TextUtils.isEmpty(bean2.getOrder_id())) { //订单id空
                            bean = bean2;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("table", bean);
                            startIntent(SelectFoodActivity.class, bundle);
                        } else if (!TextUtils.isEmpty(bean.getOrder_id()) && !TextUtils.isEmpty(bean2.getOrder_id())) { //订单id不为空，桌台忙碌
                            if (bean2.getOpen_table_source() == 1) {//收银开台
                                FoodRemarkCommon.remove(bean.getId());
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("table", bean);
                                startIntent(SelectFoodActivity.class, bundle);
                            } else {
                                if ("1".equals(bean.getIs_waiter())) {
                                    bean = bean2;
                                    if (!isFinishing()) {
                                        showMultipleChoice(bean);
                                    }
                                } else if (Utils.isStringEmpty(bean.getIs_waiter())) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("data", bean.getOrder_id());
                                    startIntent(OrderToShopDetailActivity.class, bundle);
                                }
                            }
                        } else {  //否则不让点餐
                            onPageSelected(mCurrIndex);
                        }
                    }
                } else {  //否则不让点餐
                    onPageSelected(mCurrIndex);
                }
            }
            // The early return keeps table-info results away from the tail, which would clear the
            // search and jump back to page 0.
            return;
        }
        etSearch.setText("");
        mSearchKey = "";
        switch (requestCode) {
            case REQUEST_CODE_ALL_TABLES_REFRESH:
                mSvAllT.onRefreshComplete();
                TableResponse[] tables = (TableResponse[]) result;
                // An empty result after a search shows "not found", leaves the grid as it was and
                // clears the flag. An empty unfiltered result empties the grid and shows the empty
                // text; otherwise the grid shows the rows. The using and idle cases below follow
                // the same rule.
                if (tables.length == 0 && !Utils.isStringEmpty(mSearchKeySign)) {
                    Utils.showToast(this, R.string.table_not_find);
                    mSearchKeySign = "";
                } else if (tables.length == 0 && Utils.isStringEmpty(mSearchKeySign)) {
                    mAllTableAdapter.update(Arrays.asList(tables));
                    allExistTx.setVisibility(View.VISIBLE);
                } else {
                    mAllTableAdapter.update(Arrays.asList(tables));
                    allExistTx.setVisibility(View.GONE);
                }
                break;
            case REQUEST_CODE_USING_TABLES_REFRESH:
                mSvUsingT.onRefreshComplete();
                TableResponse[] usingTables = (TableResponse[]) result;
                if (usingTables.length == 0 && !Utils.isStringEmpty(mSearchKeySign)) {
                    Utils.showToast(this, R.string.table_not_find);
                    mSearchKeySign = "";
                } else if (usingTables.length == 0 && Utils.isStringEmpty(mSearchKeySign)) {
                    mUsingTableAdapter.update(Arrays.asList(usingTables));
                    usingExistTx.setVisibility(View.VISIBLE);
                } else {
                    mUsingTableAdapter.update(Arrays.asList(usingTables));
                    usingExistTx.setVisibility(View.GONE);
                }

                break;
            case REQUEST_CODE_IDLE_TABLES_REFRESH:
                mSvIdleT.onRefreshComplete();
                TableResponse[] idleTables = (TableResponse[]) result;
                if (idleTables.length == 0 && !Utils.isStringEmpty(mSearchKeySign)) {
                    Utils.showToast(this, R.string.table_not_find);
                    mSearchKeySign = "";
                } else if (idleTables.length == 0 && Utils.isStringEmpty(mSearchKeySign)) {
                    mIdleTableAdapter.update(Arrays.asList(idleTables));
                    delExistTx.setVisibility(View.VISIBLE);
                } else {
                    mIdleTableAdapter.update(Arrays.asList(idleTables));
                    delExistTx.setVisibility(View.GONE);
                }

                break;
            // Clear-table result from clearDialog. Buy counts and remarks for bean are dropped. A
            // Boolean result sends broadcast 36867, which onReceiveBroadcast handles by reloading
            // the current page.
            case 215://清台
                FoodSelectCommon.getInstance(this).clearBuyNum(bean.getId());
                FoodRemarkCommon.remove(bean.getId());
                //清台成功
                dismissMyProgressDialog();
                if (result instanceof Boolean) {
                    sendBroadcast(36867);
                }
                break;
            // Reprint result from the menu; a toast appears only when the Boolean result is true.
            case 210:
                //接口执行成功
                dismissMyProgressDialog();
                if (result instanceof Boolean) {
                    boolean bl = (boolean) result;
                    if (bl) {
                        Utils.showToast(this, "打印成功");
                    }
                }
                break;

            // Cancel-order result. It clears the selected dishes, buy counts and remarks for bean,
            // then sends 36867 so the current page reloads.
            case 2312:
                dismissMyProgressDialog();
                if (result instanceof CancelOrderModle) {
                    CancelOrderModle model = (CancelOrderModle) result;
                    //订单撤销成功
                    Utils.showToast(getApplicationContext(), model.getHome_desk() + "撤单成功");
                    // 清空已加菜品
                    FoodSelectCommon.getInstance(this).clearSelMap();
                    //清空多下单量
                    FoodSelectCommon.getInstance(TablesActivity.this).clearBuyNum(bean.getId());
                    //清空备注
                    FoodRemarkCommon.remove(bean.getId());
                    sendBroadcast(36867);
                }
                break;
        }
        // setCurrentItem fires onPageSelected only when the page actually changes, so a response
        // that arrives while page 0 is showing does not reload it here.
        search_show.setVisibility(View.GONE);
        mVpTables.setCurrentItem(SLID_TO_ALL);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mOrederBiz.addRequestCode(REQUEST_CODE_GET_NUMBER);
        mOrederBiz.getMeta();
        onPullDownToRefresh(mSvAllT);
    }

    @Override
    public void onFailure(String error, int errorType, int requestCode) {
        dismissDialog();
        dismissMyProgressDialog();
        switch (requestCode) {
            case REQUEST_CODE_ALL_TABLES_REFRESH:
                mSvAllT.onRefreshComplete();
                break;
            case REQUEST_CODE_USING_TABLES_REFRESH:
                mSvUsingT.onRefreshComplete();
                break;
            case REQUEST_CODE_IDLE_TABLES_REFRESH:
                mSvIdleT.onRefreshComplete();
                break;
            case REQUEST_CODE_OPEN_CASH_BOX:
                open_cash_box.setEnabled(true);
                mQuickCatalog.setVisibility(View.GONE);
                mQuickTotal.setVisibility(View.VISIBLE);
                break;
        }
        ToastUtils.showLongTost(this, error);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quick_total:
                if (MainApplication.getInstance().isMobile) {
                    mQuickCatalog.setVisibility(View.VISIBLE);
                    mQuickTotal.setVisibility(View.GONE);
                } else {
                    ShowPopWindow(mGvAllTables);
                }
                break;
            case R.id.quick_dimiss:
                mQuickCatalog.setVisibility(View.GONE);
                mQuickTotal.setVisibility(View.VISIBLE);
                break;
            case R.id.order_quick_bt:
                // The order and call buttons exist both inline and in the popup, so the popup is
                // closed if open and the inline catalog collapsed whichever one was tapped.
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                mQuickCatalog.setVisibility(View.GONE);
                mQuickTotal.setVisibility(View.VISIBLE);
                Bundle bundle = new Bundle();
                bundle.putInt("data", 21);
                bundle.putBoolean("is_quick", true);
                startIntent(OrdersActivity.class, bundle);
                mQuickCatalog.setVisibility(View.GONE);
                mQuickTotal.setVisibility(View.VISIBLE);
                break;
            case R.id.call_quick_bt:
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                mQuickCatalog.setVisibility(View.GONE);
                mQuickTotal.setVisibility(View.VISIBLE);
                Bundle bundle3 = new Bundle();
				bundle3.putBoolean("is_quick", true);
				startIntent(CallServiceActivity.class, bundle3);
                mQuickCatalog.setVisibility(View.GONE);
                mQuickTotal.setVisibility(View.VISIBLE);
                break;
            // Both keys take the same trimmed, apostrophe-free text. Off page 0, moving the pager
            // fires onPageSelected, which loads. On page 0, onPageSelected is called directly,
            // because setCurrentItem to the current page fires no callback.
            case R.id.btn_table_search:
                mSearchKey = etSearch.getText().toString().trim().replace("'", "");
                mSearchKeySign = etSearch.getText().toString().trim().replace("'", "");
                search_show.setVisibility(View.GONE);
                if (mCurrIndex != SLID_TO_ALL) {
                    mCurrIndex = SLID_TO_ALL;
                    mVpTables.setCurrentItem(mCurrIndex);
                } else {
                    onPageSelected(mCurrIndex);
                }
                break;
            case R.id.tv_table_type_all:
                // -1 clears the area highlight, so a tab switch shows the page unfiltered by area.
                updateTitleFoodType(-1);
                mCurrIndex = SLID_TO_ALL;
                mVpTables.setCurrentItem(mCurrIndex);
                break;
            case R.id.tv_table_type_using:
                updateTitleFoodType(-1);
                mCurrIndex = SLID_TO_USING;
                mVpTables.setCurrentItem(mCurrIndex);
                break;
            case R.id.tv_table_type_idle:
                updateTitleFoodType(-1);
                mCurrIndex = SLID_TO_IDLE;
                mVpTables.setCurrentItem(mCurrIndex);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        refreshView.getLoadingLayoutProxy().setRefreshingLabel(
                getString(R.string.loading_data));
        greenDeskBeanDao = MainApplication.getInstance().getDaoSession().getGreenDeskBeanDao();
        GreenDeskBean deskBean = greenDeskBeanDao.queryBuilder().unique();
        switch (mCurrIndex) {
            case SLID_TO_ALL:
                if (deskBean == null) {
                    checkUpdate = 2;
                    getAllDesks(MainApplication.getShopId(), MainApplication.getInstance().dbConfig.getToken(), "", mSearchKey, Long.valueOf(DateUtils.getTimestamp(DateUtils.getCurrentTime_Today())), checkUpdate);
                } else {
                    dismissDialog();
                    mSvAllT.onRefreshComplete();
                    Log.e("TablesActivity","加载缓存检查更新");
                    allExistTx.setVisibility(View.GONE);
                    List<TableResponse> data = deskBean.getData();
                    mAllTableAdapter.update(data);

                    checkUpdate = 2;
                    // With search text the current time is sent so the server does not limit the
                    // result to changes since the cached time.
                    if (TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                        getAllDesks(MainApplication.getShopId(), MainApplication.getInstance().dbConfig.getToken(), "", mSearchKey,
                                deskBean.getInfo().getLast_update_time(), checkUpdate);
                    } else {
                        getAllDesks(MainApplication.getShopId(), MainApplication.getInstance().dbConfig.getToken(), "", mSearchKey,
                                System.currentTimeMillis(), checkUpdate);
                    }
                }
                break;
            case SLID_TO_USING:
                dismissDialog();
                mSvUsingT.onRefreshComplete();
                // Using and idle read the same cached list and rely on the all grid having rows,
                // so an empty all grid also shows these pages as empty.
                if (deskBean == null || mAllTableAdapter.getCount() == 0) {
                    usingExistTx.setVisibility(View.VISIBLE);
                    mUsingTableAdapter.update(null);
                } else {
                    usingExistTx.setVisibility(View.GONE);
                    List<TableResponse> data = deskBean.getData();
                    List<TableResponse> mData = new ArrayList<TableResponse>();
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).getUse_state().equals(TABLE_STATE_USING)) {
                            mData.add(data.get(i));
                        }
                    }
                    if (mData.size() > 0) {
                        mUsingTableAdapter.update(mData);
                    } else {
                        usingExistTx.setVisibility(View.VISIBLE);
                        mUsingTableAdapter.update(null);
                    }
                }
                break;
            case SLID_TO_IDLE:
                dismissDialog();
                mSvIdleT.onRefreshComplete();
                if (deskBean == null || mAllTableAdapter.getCount() == 0) {
                    delExistTx.setVisibility(View.VISIBLE);
                    mIdleTableAdapter.update(null);
                } else {
                    delExistTx.setVisibility(View.GONE);
                    List<TableResponse> data = deskBean.getData();
                    List<TableResponse> mData = new ArrayList<TableResponse>();
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).getUse_state().equals(TABLE_STATE_IDLE)) {
                            mData.add(data.get(i));
                        }
                    }
                    if (mData.size() > 0) {
                        mIdleTableAdapter.update(mData);
                    } else {
                        delExistTx.setVisibility(View.VISIBLE);
                        mIdleTableAdapter.update(null);
                    }
                }
                break;
        }
    }

    /**
     * Subscribes to the desk list; no Disposable is kept. Code 200 with rows replaces the cache
     * (unfiltered loads only), the area list and the all grid. An empty list clears the grid only
     * in mode 1. If the info asks for a refresh, mode 1 is set and the call repeats with the
     * server's update time. Trace: mode 2 returns empty with refresh flag 1, then a mode 1 call
     * follows, and empty again clears the grid.
     */
    private void getAllDesks(String mUserId, String token, String Stock, String mSearchKey, long last_update_time, int checkUpdate) {
        RetrofitService.getAllDesks(mUserId, token, Stock, mSearchKey, last_update_time, checkUpdate)
                .subscribe(new Observer<DeskBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DeskBean deskBean) {
                        if (deskBean.getCode() == 200) {
                            List<TableResponse> tableList = deskBean.getData();
                            if (tableList != null && tableList.size() > 0) {
                                dismissHintProgressBar();
                                allExistTx.setVisibility(View.GONE);
                                // mSearchKey here is the parameter, which shadows the field, so
                                // the field is cleared through TablesActivity.this. Search results
                                // are not cached, so the cache keeps the full list.
                                if (!TextUtils.isEmpty(mSearchKey)) {
                                    etSearch.setText("");
                                    TablesActivity.this.mSearchKey = "";
                                    mSearchKeySign = "";
                                } else {
                                    // 无搜索关键字时缓存全部台桌
                                    if (deskBean.getInfo() != null) {
                                        // Delete before insert keeps exactly one cached row, which
                                        // the unique() lookups elsewhere depend on.
                                        greenDeskBeanDao.deleteAll();
                                        GreenDeskBean mGreenDeskBean = new GreenDeskBean();
                                        mGreenDeskBean.setInfo(deskBean.getInfo());
                                        mGreenDeskBean.setData(deskBean.getData());
                                        greenDeskBeanDao.insert(mGreenDeskBean);
                                    }
                                }

                                refreshDeskType(tableList);
                                mAllTableAdapter.update(tableList);
                            } else {
                                if (TablesActivity.this.checkUpdate == 1) {
                                    if (!TextUtils.isEmpty(mSearchKey)) {
                                        etSearch.setText("");
                                        TablesActivity.this.mSearchKey = "";
                                        mSearchKeySign = "";
                                    }
                                    dismissHintProgressBar();
                                    mAllTableAdapter.update(null);
                                    allExistTx.setVisibility(View.VISIBLE);
                                }
                                // The refresh flag is read from the response info. Each repeated
                                // call can set it again, so requests continue while the server
                                // keeps returning an empty list with the flag at 1.
                                if (deskBean.getInfo().getLast_update_fresh() == 1) {
                                    Log.e("更新", "请求");
                                    TablesActivity.this.checkUpdate = 1;
                                    showHintProgressBar("数据检查更新中...", true);
                                    getAllDesks(mUserId, token, Stock, mSearchKey, deskBean.getInfo().getLast_update_time(), TablesActivity.this.checkUpdate);
                                } else {
                                    Log.e("更新", "不请求");
                                }
                            }
                        } else {
                            ToastUtils.showShorTost(TablesActivity.this, deskBean.getMessage());
                        }

                    }


                    @Override
                    public void onError(Throwable e) {
                        // Errors only stop the spinners and log; the grid keeps whatever it last
                        // showed.
                        dismissDialog();
                        dismissHintProgressBar();
                        mSvAllT.onRefreshComplete();
                        if (e != null) Log.e("TAG", e.getMessage() + "");
                    }

                    @Override
                    public void onComplete() {
                        dismissDialog();
                        dismissHintProgressBar();
                        mSvAllT.onRefreshComplete();
                    }
                });
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {}

    private long oldTime;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long currentTime = System.currentTimeMillis();
        // 两秒内的重复点击忽略
        if (currentTime - oldTime < 2000) {
            return;
        }
        oldTime = currentTime;
        GridTableAdapter tableAdapter = (GridTableAdapter) parent.getAdapter();
        bean = tableAdapter.getItem(position);
        if (!isFinishing()) {
            showDialog();
        }
        TableBiz biz = new TableBiz(this);
        biz.setHttpListener(this);
        biz.addRequestCode(REQUEST_CODE_GET_TABLEINFO);
        biz.setTableInfo(bean.getId());
    }

    private View headPopView;
    PopupWindow headPopWin = null;

    /**
     * Builds the action-menu popup. The header mixes the parameter with the bean field, which
     * callers pass as the same table. A menu list is attached only when the table state is "1";
     * for any other state the grid is empty. Items map back to labels by position.
     */
    private void showMultipleChoice(TableResponse bean2) {
        headPopView = LayoutInflater.from(this).inflate(R.layout.multiple_choice, null);
        RelativeLayout rlO = (RelativeLayout) headPopView.findViewById(R.id.ll_grid_table);
        LinearLayout topLL = (LinearLayout) headPopView.findViewById(R.id.top_ll);
        TextView open_table_time_tv = (TextView) headPopView.findViewById(R.id.open_table_time_tv);
        ImageView pot = (ImageView) headPopView.findViewById(R.id.pot);
        TextView state_of_tables_tv = (TextView) headPopView.findViewById(R.id.state_of_tables_tv);
        TextView tv_grid_table = (TextView) headPopView.findViewById(R.id.tv_grid_table);
        TextView tv_grid_table_num = (TextView) headPopView.findViewById(R.id.tv_grid_table_num);
        TextView number_meals_tv = (TextView) headPopView.findViewById(R.id.number_meals_tv);
        TextView order_status_tv = (TextView) headPopView.findViewById(R.id.order_status_tv);

        // Only the two order states named get custom backgrounds; any other state keeps the
        // layout's defaults.
        if (bean.getOrder_state().equals("待清台")) { //清台状态
            rlO.setBackgroundResource(R.drawable.table_state_check);
            pot.setBackgroundResource(R.drawable.pot_green_bg);
        } else if (bean.getOrder_state().contains("就餐")) {//就餐状态
            rlO.setBackgroundResource(R.drawable.table_state_eating);
            pot.setBackgroundResource(R.drawable.pot_red_bg);
        }
        tv_grid_table.setText(bean2.getHome() + "-" + bean2.getDesk()); //桌台名称
        open_table_time_tv.setText(bean2.getOrder_state());

        // The empty check uses the parameter's people count, but the shown number and the creation
        // time come from the bean field.
        if (TextUtils.isEmpty(bean2.getPeople_number())) {
            number_meals_tv.setText("0");
            tv_grid_table_num.setText("0人" + "  " + bean.getCreate_time());
        } else {
            number_meals_tv.setText(bean.getPeople_number());
            tv_grid_table_num.setText(bean.getPeople_number() + "人" + "  " + bean.getCreate_time());
        }
        state_of_tables_tv.setText(bean.getOrder_state());
        order_status_tv.setText(bean.getTable_state());
        number_meals_tv.setTextColor(Color.WHITE);
        if (MainApplication.getInstance().isMobile) {
            tv_grid_table.setTextColor(Color.WHITE);
        }
        headPopView.findViewById(R.id.multiple_cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                headPopWin.dismiss();
            }
        });
        GridView gv = (GridView) headPopView.findViewById(R.id.multiple_GV);
        final MyMultiplyChoiceAdapter adapter = new MyMultiplyChoiceAdapter(this);
        gv.setAdapter(adapter);
        // A table whose table_state is "预结账" gets mClearPrint; otherwise it gets the
        // permission-built list.
        if ("1".equals(bean.getUse_state())) {
            //判断是否预结了
            if (bean.getTable_state().equals("预结账")) {
                adapter.update(mClearPrint);
            } else {
                adapter.update(mMultplyChoiceList);
            }
        }

        gv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Must pick the same list the adapter was given, or a position would map to a
                // different label. The checks below are independent ifs, and each label matches at
                // most one.
                String item = null;
                if ("1".equals(bean.getUse_state())) {
                    //判断是否预结了
                    if (bean.getTable_state().equals("预结账")) {
                        item = mClearPrint.get(position);
                    } else {
                        item = mMultplyChoiceList.get(position);
                    }
                }

                if (item.equals("加菜")) {
                    // Before starting food selection, the copy is marked with detail flag 2 and
                    // waiter "1", and the bill order setting from DbConfig is passed along.
                    bean2.setIsDetail(2);//如果是加菜则设置标志为2
                    bean2.setIs_waiter("1");
                    Bundle bundle = new Bundle();
                    bundle.putString("where_cart", "table");
                    bean2.setHome(bean2.getHome());
                    bundle.putString("payment_order", mDbConfig.getPay_order()); //账单顺序
                    bundle.putSerializable("table", bean2);
                    startIntent(SelectFoodActivity.class, bundle);
                }
                if (item.equals("修改订单")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", bean.getOrder_id());
                    bundle.putString("table_id", bean.getId());
                    startIntent(OrdersChangeActivity.class, bundle);
                }
                if (item.equals("结账")) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("order_id", bean.getOrder_id());
                    startIntent(MultiplePayAccountActivity.class, bundle);
                }
                if (item.equals("订单详情")) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", bean.getOrder_id());
                    startIntent(OrderWaiterDetailActivity.class, bundle);
                }
                if (item.equals("转台")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("where", "10");
                    bundle.putString("table_id", bean.getHome() + "-" + bean.getDesk());
                    bundle.putString("order_id", bean.getOrder_id());
                    bundle.putString("before_table_id_order", bean.getId());
                    startIntent(RotaryTablesActivity.class, bundle);
                }
                if (item.equals("撤单")) {
                    //撤单
                    showCancelOrderDialog(bean);
                }
                if (item.equals("打印\n预结单")) {
                    //打印预结单
                    mOrderBiz.unReceiverBroadcast();
                    mOrderBiz.addRequestCode(210);
                    mOrderBiz.printOrderAgain(bean.getOrder_id());
                }
                if (item.equals("清台")) {
                    clearDialog(); //清台
                }
                if (item.equals("反结账")) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_refund", true);
                    bundle.putSerializable("data", bean.getOrder_id());
                    startIntent(OrderWaiterDetailActivity.class, bundle);
                }
                if (item.equals("查看详情")) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", bean.getOrder_id());
                    startIntent(OrderWaiterDetailActivity.class, bundle);
                }
                // The menu closes after every choice, including those that open a confirmation
                // dialog; cancelling that dialog reopens the menu.
                headPopWin.dismiss();
            }
        });

        // Shown at the bottom of the title bar and only while the activity is not finishing, since
        // showing a window for a finishing activity can fail.
        headPopWin = new ShadowDismissPopupWindow(this, headPopView);
        headPopWin.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
        if (!isFinishing()) {
            headPopWin.showAtLocation((View) findViewById(R.id.title_rllayout), Gravity.BOTTOM, 0, 0);
        }
    }

    //清台弹框
    protected void clearDialog() {
        // Confirming drops remarks for bean and sends the clear request under code 215. onResponse
        // then clears buy counts and triggers the page reload broadcast.
        final CustomDialog username = new CustomDialog(this);
        username.setMessageTxText(bean.getHome() + " " + bean.getDesk() + "是否确认清台?");
        username.setCancleBtnText("取消");
        username.setConfirmBtnText("确认");
        username.setConfirmClickListener(new CustomDialog.MyOnClickListener() {

            @Override
            public void onClick(View v) {
                FoodRemarkCommon.remove(bean.getId());
                mOrderBiz.unReceiverBroadcast();
                mOrderBiz.addRequestCode(215);
                mOrderBiz.clearShopTable(bean.getOrder_id());
            }
        });
        username.show();
    }

    // 撤单
    private CustomDialogAddNumber orderCancellDialog;

    /**
     * The dialog is built once and reused. Its listeners read TablesActivity.this.bean at click
     * time, so a reused dialog acts on the current table, not the one captured when it was built.
     * The reason field is hidden, and its text is sent as the reason and reset after each confirm.
     */
    private void showCancelOrderDialog(final TableResponse bean) {
        dismissDialog3();
        if (orderCancellDialog == null) {
            orderCancellDialog = new CustomDialogAddNumber(this);
            orderCancellDialog.setMessageTxText(bean.getHome() + "-" + bean.getDesk() + "是否确认撤单?\n撤单后订单将作废请与顾客确认");
            orderCancellDialog.setCancleBtnText("取消");
            orderCancellDialog.setConfirmBtnText("确认");
            person_number_et = orderCancellDialog.getPeople_number();
            person_number_et.setHint("请输入撤单原因");
            person_number_et.setVisibility(View.GONE);
            orderCancellDialog.setConfirmClickListener(new CustomDialogAddNumber.MyOnClickListener() {

                @Override
                public void onClick(View v) {
                    String number_t = person_number_et.getText().toString().trim();
                    // 清空改桌下备注
                    FoodRemarkCommon.remove(TablesActivity.this.bean.getId());
                    mOrderBiz.addRequestCode(2312);
                    mOrderBiz.cancelOrder(TablesActivity.this.bean.getOrder_id(), number_t, null);
                    person_number_et.setText("");
                }
            });
            orderCancellDialog.setCancleBtnClickListener(new CustomDialogAddNumber.MyOnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!isFinishing()) {
                        // Cancelling returns to the action menu for the same table.
                        showMultipleChoice(TablesActivity.this.bean);
                    }
                }
            });
        }
        // Replaces the message each time it is shown, so the two-size text names the current table
        // even on a reused dialog.
        orderCancellDialog
                .setMessageTxText(TextStyleUtils.getTwoSizeFont(
                        getApplication(),
                        bean.getHome() + "-" + bean.getDesk() + "是否确认撤单?",
                        "撤单后订单将作废请与顾客确认", true));
        orderCancellDialog.show();
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {}

    @Override
    public void onPageScrollStateChanged(int arg0) {}

    @Override
    public void onPageSelected(int index) {
        mCurrIndex = index;
        mTvAll.setSelected(false);
        mTvIdle.setSelected(false);
        mTvUsing.setSelected(false);
        if (!isFinishing()) {
            showDialog();
        }
        switch (mCurrIndex) {

            case SLID_TO_ALL:
                mTvAll.setSelected(true);
                onPullDownToRefresh(mSvAllT);
                break;
            case SLID_TO_IDLE:
                mTvIdle.setSelected(true);
                onPullDownToRefresh(mSvIdleT);
                break;
            case SLID_TO_USING:
                mTvUsing.setSelected(true);
                onPullDownToRefresh(mSvUsingT);
                break;
        }
    }

    /**
     * The table last tapped. Some branches of onResponse replace it with the fresh server copy, so
     * later dialog and menu actions use that copy.
     */
    TableResponse bean;
    // 台桌名
    private String tableName;
    CustomDialogAddNumber customDialog;
    //再次确认弹框
    private CustomDialogAddNumber customDialog2;

    /**
     * Open-table dialog asking for a party size. Validation order on confirm: empty shows a toast;
     * the text is copied to bean; "0" is rejected; then anything over 9999 or not a number is
     * rejected. Examples: "12" passes, "12000" fails, "abc" fails through NumberFormatException.
     */
    protected void dialog() {
        dismissDialog2();
        tableName = bean.getHome() + " " + bean.getDesk();
        if (customDialog == null) {
            customDialog2 = new CustomDialogAddNumber(this);
            customDialog2.setMessageTxText(tableName + "是否确认开台");
            customDialog2.setCancleBtnText("取消");
            customDialog2.setConfirmBtnText("确认");
            person_number_et = customDialog2.getPeople_number();
            customDialog2.setConfirmClickListener(new CustomDialogAddNumber.MyOnClickListener() {

                @Override
                public void onClick(View v) {
                    person_number = person_number_et.getText().toString().trim();
                    if (TextUtils.isEmpty(person_number)) {
                        Utils.showToast(getApplicationContext(), "请输入到店人数", Toast.LENGTH_LONG);
                        return;
                    }
                    bean.setPeople_number(person_number_et.getText().toString().trim());
                    if (person_number.equals("0")) {
                        Utils.showToast(getApplicationContext(), "请输入大于0的数字", Toast.LENGTH_LONG);
                        return;
                    }
                    boolean tooMany;
                    try {
                        tooMany = Integer.parseInt(person_number) > 9999;
                    } catch (NumberFormatException e) {
                        tooMany = true;
                    }
                    if (tooMany) {
                        Utils.showToast(getApplicationContext(), "请输入有效的人数", Toast.LENGTH_LONG);
                        return;
                    }
                    // On success it opens food selection with bean (now carrying the party size),
                    // shows a toast and drops old remarks for the table. Failures only show the
                    // error.
                    TableBiz biz = TableBiz.getNewBiz(getApplicationContext(), new OnHttpListener() {

                        @Override
                        public void onResponse(Object result, int requestCode) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("table", bean);
                            startIntent(SelectFoodActivity.class, bundle);
                            Utils.showToast(getApplicationContext(), tableName + "开台成功", Toast.LENGTH_SHORT);
                            FoodRemarkCommon.remove(bean.getId());
                        }

                        @Override
                        public void onFailure(String error, int errorType, int requestCode) {
                            Utils.showToast(getApplicationContext(), error);
                        }
                    });
                    biz.setTablesOpenOrClose(MainApplication.getUserId_2(), bean.getId(), "open", person_number);
                }
            });
        }
        customDialog2.show();
        // Focus is requested right after show so the delayed keyboard call finds the field
        // focused.
        person_number_et.requestFocus();
        onFocusChange(person_number_et.isFocused());
    }

    /**
     * Shows or hides the keyboard for the party-size field 100 ms later, posted to a Handler on
     * the calling thread's looper. SHOW_FORCED keeps the keyboard up until it is explicitly
     * hidden.
     */
    private void onFocusChange(final boolean hasFocus) {
        final boolean isFocus = hasFocus;
        new Handler().postDelayed(new Runnable() {

            public void run() {
                InputMethodManager imm = (InputMethodManager) person_number_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (isFocus) {
                    imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED); // 显示输入法
                } else {
                    imm.hideSoftInputFromWindow(person_number_et.getWindowToken(), 0); // 隐藏输入法
                }

            }
        }, 100);
    }

    /**
     * Menu grid adapter. A new row view is inflated for every position and the recycled view is
     * ignored, which is acceptable for a short list of labels.
     */
    private class MyMultiplyChoiceAdapter extends BaseAbsAdapter<String> {

        public MyMultiplyChoiceAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View conVertView, ViewGroup parent) {
            View view = mInflater.inflate(R.layout.multiple_choice_item, null);
            TextView item = (TextView) view.findViewById(R.id.multiply_name);
            String w = mDataSource.get(position);
            item.setText(w);
            return view;
        }
    }

    Dialog dialog;

    /**
     * Because dismissDialog nulls the field, a new progress dialog is created on each call. Its
     * back key finishes the activity once 500 ms have passed since creation; returning false lets
     * the dialog handle the key too. It shows only while the screen is user-visible and not
     * finishing.
     */
    void showDialog() {
        dismissDialog();
        if (dialog == null) {
            dialog = FrameDialog.getProgressDialog(this, false);
            dialog.setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if ((KeyEvent.KEYCODE_BACK == keyCode) && Math.abs((System.currentTimeMillis() - firstTime)) > 500) {
                        finish();
                    }
                    return false;
                }
            });
        }
        if (getUserVisible() && !isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Any exception from dismiss is swallowed. The field is cleared only when dismiss returns
     * normally.
     */
    void dismissDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        } catch (Exception e) {}
    }


    void dismissDialog2() {
        try {
            if (customDialog2 != null && customDialog2.isShowing()) {
                customDialog2.dismiss();
            }
        } catch (Exception e) {}
    }

    void dismissDialog3() {
        try {
            if (orderCancellDialog != null && orderCancellDialog.isShowing()) {
                orderCancellDialog.dismiss();
            }
        } catch (Exception e) {}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ToastUtils.hideToast();

        dismissDialog();
        dismissDialog2();
        dismissDialog3();

        mTableBiz.setHttpListener(null);
        if (headPopWin != null) {
            if (headPopWin.isShowing()) {
                headPopWin.dismiss();
            }
            headPopWin = null;
        }

        mOrderBiz.setHttpListener(null);
        mOrderBiz = null;
        mOrederBiz.setHttpListener(null);
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            mPopupWindow = null;
        }
        if (db != null) {
            db.close();
            db = null;
        }
    }
  @Override
    protected void onResume() {
        super.onResume();
        ServiceUtil.startNetPrintService(this, mDbConfig);
    }

    @Override
    protected void onReceiveBroadcast(int action, Bundle bundle) {
        if (ActivityUtils.isForeground(this)) {
            GreenDeskBean bean = greenDeskBeanDao.queryBuilder().unique();
            switch (action) {
                case 36867: {
                    switch (mCurrIndex) {
                        case SLID_TO_ALL: {
                            if (bean == null) {
                                checkUpdate = 2;
                                getAllDesks(MainApplication.getShopId(), MainApplication.getInstance().dbConfig.getToken(), "", mSearchKey, Long.valueOf(DateUtils.getTimestamp(DateUtils.getCurrentTime_Today())), checkUpdate);
                            } else {
                                dismissDialog();
                                mSvAllT.onRefreshComplete();
                                Log.e("TablesActivity","加载缓存检查更新");
                                allExistTx.setVisibility(View.GONE);
                                List<TableResponse> data = bean.getData();
                                mAllTableAdapter.update(data);

                                checkUpdate = 2;
                                if (TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                                    getAllDesks(MainApplication.getShopId(), MainApplication.getInstance().dbConfig.getToken(), "", mSearchKey,
                                            bean.getInfo().getLast_update_time(), checkUpdate);
                                } else {
                                    getAllDesks(MainApplication.getShopId(), MainApplication.getInstance().dbConfig.getToken(), "", mSearchKey,
                                            Long.valueOf(DateUtils.getTimestamp(DateUtils.getCurrentTime_Today())), checkUpdate);
                                }
                            }
                            break;
                        }
                        case SLID_TO_IDLE: {
                            dismissDialog();
                            mSvIdleT.onRefreshComplete();
                            if (bean == null || mAllTableAdapter.getCount() == 0) {
                                delExistTx.setVisibility(View.VISIBLE);
                            } else {
                                delExistTx.setVisibility(View.GONE);
                                List<TableResponse> data = bean.getData();
                                List<TableResponse> mData = new ArrayList<TableResponse>();
                                for (int i = 0; i < data.size(); i++) {
                                    if (data.get(i).getUse_state().equals(TABLE_STATE_IDLE)) {
                                        mData.add(data.get(i));
                                    }
                                }
                                if (mData.size() > 0) {
                                    mIdleTableAdapter.update(mData);
                                } else {
                                    delExistTx.setVisibility(View.VISIBLE);
                                    mIdleTableAdapter.update(null);
                                }
                            }
                            break;
                        }
                        case SLID_TO_USING: {
                            dismissDialog();
                            mSvUsingT.onRefreshComplete();
                            if (bean == null || mAllTableAdapter.getCount() == 0) {
                                usingExistTx.setVisibility(View.VISIBLE);
                            } else {
                                usingExistTx.setVisibility(View.GONE);
                                List<TableResponse> data = bean.getData();
                                List<TableResponse> mData = new ArrayList<TableResponse>();
                                for (int i = 0; i < data.size(); i++) {
                                    if (data.get(i).getUse_state().equals(TABLE_STATE_USING)) {
                                        mData.add(data.get(i));
                                    }
                                }
                                if (mData.size() > 0) {
                                    mUsingTableAdapter.update(mData);
                                } else {
                                    usingExistTx.setVisibility(View.VISIBLE);
                                    mUsingTableAdapter.update(null);
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
