/*
 * Shows the shop's tables on three swipeable pages (all, idle and in use), each a pull-to-refresh
 * grid, and reloads a page's list from TableBiz whenever that page is selected, pulled or
 * searched. Page swipes, tab taps and onStart all go through onPageSelected, which marks the tab
 * and calls onPullDownToRefresh. That method tags the request with the page's request code and
 * asks TableBiz for tables with the page's state filter and the current search key. TableBiz
 * answers through onResponse or onFailure, which use the code to stop the right spinner and fill
 * the right adapter. Tapping a table opens food selection for an idle table, or the order detail
 * for one in use.
 */
package com.milania.hbd.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.milania.hbd.OrderToShopDetailActivity;
import com.milania.hbd.OrderWaiterDetailActivity;
import com.milania.hbd.SelectFoodActivity;
import com.milania.hbd.adapter.GridTableAdapter;
import com.milania.hbd.adapter.PageAdapter;
import com.milania.hbd.app.MainApplication;
import com.milania.hbd.biz.TableBiz;
import com.milania.hbd.model.TableResponse;
import com.milania.hbd.widget.GridViewEx;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseFragment;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.Utils;
import com.landatia.library.widget.pulltorefresh.PullToRefreshBase;
import com.landatia.library.widget.pulltorefresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("DefaultLocale")
public class TablesFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ScrollView>, AdapterView.OnItemClickListener,
        ViewPager.OnPageChangeListener, OnHttpListener {

    private ViewPager mVpTables;
    private GridViewEx mGvAllTables;
    private GridViewEx mGvIdleTables;
    private GridViewEx mGvUsingTables;
    private TextView mTvAll;
    private TextView mTvIdle;
    private TextView mTvUsing;
    /**
     * Pages of the ViewPager in the order all, idle, using, so a list index equals the matching
     * SLID_TO_ constant and mCurrIndex.
     */
    private List<View> views;
    private GridTableAdapter mAllTableAdapter;
    private GridTableAdapter mIdleTableAdapter;
    private GridTableAdapter mUsingTableAdapter;
    /**
     * Index of the page now shown, 0 to 2; onPullDownToRefresh and onResponse read it rather than
     * the view that triggered them.
     */
    private int mCurrIndex;

    /**
     * Created in findView and set to report back to this fragment, so findView must have run
     * before onStart uses it.
     */
    private TableBiz mTableBiz;

    // 全部、空闲、占用 的GridView上下拉刷新控件
    private PullToRefreshScrollView mSvAllT;
    private PullToRefreshScrollView mSvIdleT;
    private PullToRefreshScrollView mSvUsingT;

    // 查询方式
    private String mSearchKey;
    /**
     * Same text as mSearchKey but kept past the reply, so onResponse can tell an empty search
     * result, which gets a not-found toast, from a page that simply has no tables.
     */
    private String mSearchKeySign;
    private EditText mEtTable;
    private Button mBtnSearch;

    /**
     * Page positions, matching the order the pages are added to views.
     */
    private static final int SLID_TO_ALL = 0;
    private static final int SLID_TO_IDLE = 1;
    private static final int SLID_TO_USING = 2;

    /**
     * Attached to each TableBiz request so onResponse and onFailure know which page's spinner and
     * adapter the reply belongs to.
     */
    private static final int REQUEST_CODE_ALL_TABLES_REFRESH = 1;
    private static final int REQUEST_CODE_IDLE_TABLES_REFRESH = 2;
    private static final int REQUEST_CODE_USING_TABLES_REFRESH = 3;

    /**
     * Compared against a table's use state, and also sent as the state filter when a page loads;
     * the all page sends an empty filter instead.
     */
    private static final String TABLE_STATE_USING = "1";
    private static final String TABLE_STATE_IDLE = "0";
    private static final String TABLE_STATE_JIE = "2";

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState, String className) {
        // attachToRoot is false because the fragment adds the returned view to its container
        // itself.
        return inflater.inflate(R.layout.alltables, container, false);
    }

    @Override
    protected void initialize() {
    }

    @Override
    protected void findView() {
        mEtTable = (EditText) findViewById(R.id.et_table_search);
        mBtnSearch = (Button) findViewById(R.id.btn_table_search);
        mBtnSearch.setOnClickListener(this);

        mTvAll = (TextView) findViewById(R.id.tv_table_type_all);
        mTvAll.setOnClickListener(this);
        mTvIdle = (TextView) findViewById(R.id.tv_table_type_idle);
        mTvIdle.setOnClickListener(this);
        mTvUsing = (TextView) findViewById(R.id.tv_table_type_using);
        mTvUsing.setOnClickListener(this);
        mVpTables = (ViewPager) findViewById(R.id.vp_tables);
        // Each page inflates its own copy of grid_tables, so sv_tables and gv_tables are looked up
        // inside that page's view rather than the fragment's.
        views = new ArrayList<View>();
        View v = LayoutInflater.from(getActivity()).inflate(
                R.layout.grid_tables, null);
        mSvAllT = (PullToRefreshScrollView) v.findViewById(R.id.sv_tables);
        mSvAllT.setOnRefreshListener(this);
        mGvAllTables = (GridViewEx) v.findViewById(R.id.gv_tables);
        mGvAllTables.setOnItemClickListener(this);
        mAllTableAdapter = new GridTableAdapter(getActivity());
        mGvAllTables.setAdapter(mAllTableAdapter);
        views.add(v);

        v = LayoutInflater.from(getActivity()).inflate(R.layout.grid_tables,
                null);
        mSvIdleT = (PullToRefreshScrollView) v.findViewById(R.id.sv_tables);
        mSvIdleT.setOnRefreshListener(this);
        mGvIdleTables = (GridViewEx) v.findViewById(R.id.gv_tables);
        mGvIdleTables.setOnItemClickListener(this);
        mIdleTableAdapter = new GridTableAdapter(getActivity());
        mGvIdleTables.setAdapter(mIdleTableAdapter);
        views.add(v);

        v = LayoutInflater.from(getActivity()).inflate(R.layout.grid_tables,
                null);
        mSvUsingT = (PullToRefreshScrollView) v.findViewById(R.id.sv_tables);
        mSvUsingT.setOnRefreshListener(this);
        mGvUsingTables = (GridViewEx) v.findViewById(R.id.gv_tables);
        mGvUsingTables.setOnItemClickListener(this);
        mUsingTableAdapter = new GridTableAdapter(getActivity());
        mGvUsingTables.setAdapter(mUsingTableAdapter);
        views.add(v);

        // The adapter shows the pages in list order, which is what ties page position to the
        // SLID_TO_ values.
        PageAdapter adapter = new PageAdapter(views);
        mVpTables.setAdapter(adapter);
        mVpTables.setOnPageChangeListener(this);

        mTableBiz = new TableBiz(getActivity());
        mTableBiz.setHttpListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The shop URL is set before the first request, and onPageSelected(0) returns to the all
        // page and reloads it on every start.
        mTableBiz.setShopUrl(MainApplication.getUser_2().getShop_url());
        onPageSelected(0);
    }

    @Override
    public void onResponse(Object respones, int requestCode) {
        // Every reply, empty or not, clears the search field and key, so later pulls load
        // unfiltered lists.
        mEtTable.setText("");
        mSearchKey = "";

        switch (requestCode) {
            case REQUEST_CODE_ALL_TABLES_REFRESH:
                mSvAllT.onRefreshComplete();
                TableResponse[] tables = (TableResponse[]) respones;
                // An empty reply after a search shows a not-found toast and leaves the grid's
                // previous tables in place; clearing mSearchKeySign means the next empty plain
                // load empties the grid instead. For example, a search for A9 on the idle page
                // with no match keeps the old idle list and shows the toast.
                if (tables.length == 0 && !Utils.isStringEmpty(mSearchKeySign)) {
                    Utils.showToast(getActivity(),
                            R.string.table_not_find);
                    mSearchKeySign = "";
                    break;
                }
                // An empty reply to a plain load replaces the grid's contents with an empty list.
                if (tables.length == 0 && Utils.isStringEmpty(mSearchKeySign)) {
                    mAllTableAdapter.update(Arrays.asList(tables));
                    break;
                }
                mAllTableAdapter.update(Arrays.asList(tables));
                break;
            case REQUEST_CODE_IDLE_TABLES_REFRESH:
                mSvIdleT.onRefreshComplete();
                tables = (TableResponse[]) respones;
                // Same search and empty-reply handling as the all page, applied to the idle grid.
                if (tables.length == 0 && !Utils.isStringEmpty(mSearchKeySign)) {
                    Utils.showToast(getActivity(),
                            R.string.table_not_find);
                    mSearchKeySign = "";
                    break;
                }
                if (tables.length == 0 && Utils.isStringEmpty(mSearchKeySign)) {
                    mIdleTableAdapter.update(Arrays.asList(tables));
                    break;
                }                mIdleTableAdapter.update(Arrays.asList(tables));
                break;
            case REQUEST_CODE_USING_TABLES_REFRESH:
                mSvUsingT.onRefreshComplete();
                tables = (TableResponse[]) respones;
                // Same search and empty-reply handling as the all page, applied to the in-use
                // grid.
                if (tables.length == 0 && !Utils.isStringEmpty(mSearchKeySign)) {
                    Utils.showToast(getActivity(),
                            R.string.table_not_find);
                    mSearchKeySign = "";
                    break;
                }
                if (tables.length == 0 && Utils.isStringEmpty(mSearchKeySign)) {
                    mUsingTableAdapter.update(Arrays.asList(tables));
                    break;
                }                mUsingTableAdapter.update(Arrays.asList(tables));
                break;
            default:
                break;
        }
        // Keeps the pager on the page whose data was just requested.
        mVpTables.setCurrentItem(mCurrIndex);
    }

    @Override
    public void onFailure(String msg, int errorNo, int requestCode) {
        // On failure only the matching spinner stops; the grid keeps its old tables and the search
        // key stays set.
        switch (requestCode) {
            case REQUEST_CODE_ALL_TABLES_REFRESH:
                mSvAllT.onRefreshComplete();
                break;
            case REQUEST_CODE_IDLE_TABLES_REFRESH:
                mSvIdleT.onRefreshComplete();
                break;
            case REQUEST_CODE_USING_TABLES_REFRESH:
                mSvUsingT.onRefreshComplete();
                break;
            default:

                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Every tap starts with no search key; only the search button sets one, and it leaves
        // mCurrIndex unchanged so the search runs on the page already shown.
        mSearchKey = "";
        mSearchKeySign = "";
        switch (v.getId()) {
            case R.id.tv_table_type_all:
                mCurrIndex = SLID_TO_ALL;
                break;
            case R.id.tv_table_type_idle:
                mCurrIndex = SLID_TO_IDLE;
                break;
            case R.id.tv_table_type_using:
                mCurrIndex = SLID_TO_USING;
                break;
            case R.id.btn_table_search:
                // Both keys take the trimmed text, so input of "  12 " searches for "12".
                mSearchKey = mEtTable.getText().toString().trim();
                mSearchKeySign = mEtTable.getText().toString().trim();
                break;
        }
        mVpTables.setCurrentItem(mCurrIndex);
        // Called directly so that tapping the tab or search on the page already shown still
        // reloads that page.
        onPageSelected(mCurrIndex);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Only the loading label is set on refreshView; which list loads is decided by mCurrIndex.
        refreshView.getLoadingLayoutProxy().setRefreshingLabel(
                getString(R.string.loading_data));
        switch (mCurrIndex) {
        // 全部
            case SLID_TO_ALL:
                mGvAllTables.setVisibility(View.VISIBLE);
                // addRequestCode must come before getTables so the reply carries this page's code.
                mTableBiz.addRequestCode(REQUEST_CODE_ALL_TABLES_REFRESH);
                mTableBiz.getTables(MainApplication.getShopId(), "", mSearchKey);
                break;
            // 空闲
            case SLID_TO_IDLE:
                mGvIdleTables.setVisibility(View.VISIBLE);
                mTableBiz.addRequestCode(REQUEST_CODE_IDLE_TABLES_REFRESH);
                mTableBiz.getTables(MainApplication.getShopId(), TABLE_STATE_IDLE,
                        mSearchKey);
                break;
            // 占用
            case SLID_TO_USING:
                mGvUsingTables.setVisibility(View.VISIBLE);
                mTableBiz.addRequestCode(REQUEST_CODE_USING_TABLES_REFRESH);
                mTableBiz.getTables(MainApplication.getShopId(),
                        TABLE_STATE_USING, mSearchKey);
                break;
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The item is read from the clicked grid's own adapter, so one handler serves all three
        // pages.
        TableResponse mTable = ((GridTableAdapter) parent.getAdapter())
                .getItem(position);

        // Idle tables open food selection with the whole table; tables in state "1" or "2" open
        // their order by order id, and any other state does nothing.
        if (TABLE_STATE_IDLE.equals(mTable.getUse_state())) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("table", mTable);
            startIntent(SelectFoodActivity.class, bundle);
        } else if (TABLE_STATE_USING.equals(mTable.getUse_state())
                || TABLE_STATE_JIE.equals(mTable.getUse_state())) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", mTable.getOrder_id());
            // An is_waiter of "1" opens the waiter order view and an empty value opens the to-shop
            // order view; any other value opens nothing.
            if ("1".equals(mTable.getIs_waiter()))
                startIntent(OrderWaiterDetailActivity.class, bundle);
            else if (Utils.isStringEmpty(mTable.getIs_waiter()))
                startIntent(OrderToShopDetailActivity.class, bundle);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // All three tab highlights are cleared before one is set, so exactly one tab is marked for
        // positions 0 to 2; any other position marks none and loads nothing.
        mCurrIndex = position;
        mTvAll.setSelected(false);
        mTvIdle.setSelected(false);
        mTvUsing.setSelected(false);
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
}
