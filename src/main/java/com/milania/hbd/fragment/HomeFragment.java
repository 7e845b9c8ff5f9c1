/*
 * Runs the home screen for ordering products: a strip of label tabs tied to a ViewPager in which
 * each page lists the products of one label, a search box that shows matching products in a
 * dropdown, and a confirm button that shows the total selected. On start it either runs a full
 * product sync behind a dialog the user cannot dismiss by touch, or, when sync data already
 * exists, sends the stored MD5 to check for updates. ProductBiz reports back through onResponse or
 * onFailure, routed by the request code registered before each call. Selected quantities live in
 * the shared ProductSelectCommon map, and adapters report changes through onProductSelected, which
 * recounts the total and relabels the button.
 */
package com.milania.hbd.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.milania.hbd.LoginActivity;
import com.milania.hbd.OrderSureActivity;
import com.milania.hbd.adapter.MainAdapter;
import com.milania.hbd.adapter.MainSearchAdapter;
import com.milania.hbd.adapter.PageAdapter;
import com.milania.hbd.biz.ProductBiz;
import com.milania.hbd.common.ProductSelectCommon;
import com.milania.hbd.common.SyncCommon;
import com.milania.hbd.db.DbConfig;
import com.milania.hbd.listener.OnHomeItemListener;
import com.milania.hbd.listener.OnMainSearchListener;
import com.milania.hbd.listener.OnProductSelectListener;
import com.milania.hbd.model.LabelResponse;
import com.milania.hbd.model.ProductInfoResp;
import com.milania.hbd.model.ProductListResp;
import com.milania.hbd.widget.CharacterParser;
import com.milania.hbd.widget.HorizontalScrollGridView;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseFragment;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.DialogUtils;
import com.landatia.library.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能：主页
 */
@SuppressLint("DefaultLocale")
public class HomeFragment extends BaseFragment implements View.OnClickListener,
        ViewPager.OnPageChangeListener, OnHttpListener, OnHomeItemListener, OnProductSelectListener, OnMainSearchListener {

    private EditText mSearchEt;                                                            // 搜索
    private HorizontalScrollGridView mSrollGridView;                                     // 滚动的分类标签
    private ViewPager mViewPager;                                                        // 分页视图
    private Button mSureOrderBtn;                                                        // 确认订单

    private DbConfig mDbConfig;
    private List<View> mPageViews;                                                        // 要展示内容的分页集合
    private List<ListView> mList;                                                        // 保存列表视图
    /**
     * Because pages, adapters and labels are all added in the same loop order, this index picks
     * the matching entry in mProductLables and mAdapterList.
     */
    private int mCurrIndex; // 当前显示第几屏

    private PopupWindow mPopupWindow;
    private CharacterParser characterParser; // 名称--首字母

    /**
     * Starts as an empty list, so building pages or handling page changes before the first sync
     * sees no labels rather than null; a successful list response replaces it with the server's
     * tags.
     */
    private List<LabelResponse> mProductLables = new ArrayList<>(); // 产品标签
    /**
     * Stays null until a list response carrying both tags and products assigns it; the search
     * paths check it before looping over it.
     */
    private List<ProductInfoResp> mAllDataSource;                                        // 产品所有数据源
    private List<MainAdapter> mAdapterList; // 列表数据适配器 用于更新数据
    private MainSearchAdapter mMainSearchAdapter;

    /**
     * Holds the sum of buy numbers across all products, not the number of distinct products; for
     * example, quantities 2 and 3 give 5.
     */
    private int selectTotal; // 已选总数

    private ProductBiz mProductBiz;
    private SyncCommon mSyncCommon;

    private ProgressDialog mProgressDialog;
    /**
     * These codes are registered with ProductBiz before each request and come back in onResponse
     * and onFailure so the reply can be routed.
     */
    private static final int HTTP_REQUEST_CODE_LIST = 1; // 产品列表
    private static final int HTTP_REQUEST_CODE_CHECK = 2; // 手动检测数据是否有更新

    /**
     * Used with startActivityForResult. It has the same value as HTTP_REQUEST_CODE_LIST, but the
     * two go through separate callbacks and never meet.
     */
    private static final int REQUEST_CODE_SURE = 1;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState, String className) {
        return inflater.inflate(R.layout.home, container, false);
    }

    @Override
    protected void findView() {
        findViewById(R.id.btnSearch).setOnClickListener(this); // 搜索
        mSureOrderBtn = (Button) findViewById(R.id.btnSureOrder);
        mSureOrderBtn.setOnClickListener(this);

        mSearchEt = (EditText) findViewById(R.id.etSearch);
        mSearchEt.addTextChangedListener(mSearchTextChangeListener);

        mSrollGridView = (HorizontalScrollGridView) findViewById(R.id.mSrollGridView);
        mSrollGridView.setOnItemListener(this);
        findViewById(R.id.delete_ib).setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        mSyncCommon = new SyncCommon(getActivity());
        mProductBiz = new ProductBiz(getActivity());
        mProductBiz.setHttpListener(this);
        mDbConfig = new DbConfig(getActivity());

        characterParser = CharacterParser.getInstance();

        // 不存在，说明第一次同步
        if (!mSyncCommon.isExistsSysc()) {
            showDialog();
            mProductBiz.addRequestCode(HTTP_REQUEST_CODE_LIST);
            mProductBiz.syncProduct();
        } else {
            mProductBiz.addRequestCode(HTTP_REQUEST_CODE_CHECK);
            // Sends the MD5 saved by the last full sync; a reply of 1 in onResponse starts a new
            // full sync.
            mProductBiz.checkUpdate(mDbConfig.getSyncMd5());
            // Called here with the label list as it stands at start-up; while that list is empty,
            // the loop adds no pages.
            initViewPager();
        }

        // The shared selection map may already hold quantities, so the button label is set from it
        // at once rather than starting at zero.
        selectTotal = getTotal();
        calculateSelect();
    }

    /**
     * Builds one page per label, each with its own ListView and MainAdapter filled with the
     * products whose tag name equals the label name; a product whose tag matches no label appears
     * on no page.
     */
    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mViewPager.setOnPageChangeListener(this);
        mPageViews = new ArrayList<>();
        mList = new ArrayList<>();
        mAdapterList = new ArrayList<>();

        // 这里可以通过循环来添加分类
        for (int i = 0; i < mProductLables.size(); i++) {
            LabelResponse response = mProductLables.get(i);
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.list, null);
            ListView mListView = (ListView) v.findViewById(R.id.listView);

            MainAdapter adapter = new MainAdapter(getActivity());
            adapter.setListener(this);
            mListView.setAdapter(adapter);
            // Each label's page lists the products of that label.
            List<ProductInfoResp> products = new ArrayList<>();
            for (ProductInfoResp item : mAllDataSource) {
                // The label name is the receiver of equals, so a null label name would throw,
                // while a product with a null tag name is simply skipped.
                if (response.getName().equals(item.getTag_name())) {
                    products.add(item);
                }
            }
            adapter.update(products);

            mList.add(mListView);
            mAdapterList.add(adapter);
            mPageViews.add(v);
        }
        mViewPager.setAdapter(new PageAdapter(mPageViews));
        mViewPager.setCurrentItem(0);
    }

    /**
     * With nothing selected the button shows the plain confirm text; otherwise the total is put
     * into the main_sure_text format string.
     */
    private void calculateSelect() {
        if (selectTotal == 0) {
            mSureOrderBtn.setText(R.string.main_sure);
        } else {
            mSureOrderBtn
                    .setText(String.format(getString(R.string.main_sure_text),
                            String.valueOf(selectTotal)));
        }
    }

    private void showDialog() {
        // Creating the dialog only when none exists keeps repeated sync starts from stacking
        // several dialogs.
        if (null == mProgressDialog) {
            mProgressDialog = DialogUtils.getCannotTouchDialog(getActivity(), R.string.loading_start_sync);
            mProgressDialog.show();
        }
    }

    private void dismissDialog() {
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
            // Clearing the field lets the next showDialog create a fresh dialog.
            mProgressDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On return from the order screen the total is recounted and the pages redrawn.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SURE) {
            // After OrderSureActivity returns OK, the total is recounted from the shared map and
            // each page adapter is told to redraw its rows.
            if (!Utils.isCollectionEmpty(mAdapterList)) {
                for (MainAdapter adapter : mAdapterList) {
                    onProductSelected();
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSearch: // 搜索
                String key = mSearchEt.getText().toString().trim();
                // The keyword search stops here until pages and product data exist.
                if (Utils.isCollectionEmpty(mAdapterList) || Utils.isCollectionEmpty(mAllDataSource)) {
                    break;
                }
                List<ProductInfoResp> productList = new ArrayList<>();
                for (ProductInfoResp item : mAllDataSource) {
                    String name = item.getFood_name();
                    String initials = characterParser.getInitials(name);
                    // The name check is case-sensitive, while the initials check ignores case and
                    // must match from the start; for example, key "zh" matches initials "ZHB".
                    if (name.indexOf(key) != -1 || initials.toUpperCase().startsWith(key.toUpperCase())) {
                        productList.add(item);
                    }
                }
                mViewPager.setCurrentItem(0);
                break;
            case R.id.btnSureOrder: // 确认订单
                // Returns at once with a hint, so nothing is passed to OrderSureActivity when no
                // quantity is selected.
                if (selectTotal == 0) {
                    Utils.showToast(getActivity(),
                            R.string.hint_not_selected_product);
                    return;
                }

                if (!Utils.isCollectionEmpty(mAdapterList)) {

                    ArrayList<ProductInfoResp> buyNum = new ArrayList<>();
                    for (Map.Entry<Integer, ProductInfoResp> entry : ProductSelectCommon.getInstance(getActivity()).getBuyNum().entrySet()) {
                        // Only entries with a non-zero quantity are passed on, so products whose
                        // quantity went back to zero are not ordered.
                        if (entry.getValue().getBuyNumber() != 0) {// 不为0才提交
                            buyNum.add(entry.getValue());
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", buyNum);
                    Intent intent = new Intent(getActivity(),
                            OrderSureActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_CODE_SURE);
                    // Runs after startActivityForResult so the slide-in animation applies to the
                    // new order screen.
                    getActivity().overridePendingTransition(R.anim.push_bottom_in, 0);
                }

                break;
            case R.id.delete_ib:
                // Setting empty text fires the watcher below, which turns to page 0 and hides this
                // delete button.
                mSearchEt.setText("");
                break;
        }
    }

    // -------------- Search
    TextWatcher mSearchTextChangeListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Returns before any data exists, so typing before the first sync has finished cannot
            // reach the null product list.
            if (Utils.isCollectionEmpty(mAdapterList)
                    || Utils.isCollectionEmpty(mAllDataSource)) {// 解决未初始化就可以点击搜索进而导致异常
                return;
            }
            if (Utils.isStringEmpty(s.toString())) {
                mViewPager.setCurrentItem(0);
                findViewById(R.id.delete_ib).setVisibility(View.GONE);
            } else {
                findViewById(R.id.delete_ib).setVisibility(View.VISIBLE);
                // The popup and its adapter are built once and reused; the popup takes the width
                // the search field has at that moment.
                if (null == mPopupWindow) {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_search_pop, null);
                    ListView mListView = (ListView) view.findViewById(R.id.listView);
                    mMainSearchAdapter = new MainSearchAdapter(getActivity());
                    mMainSearchAdapter.setListener(HomeFragment.this);
                    mListView.setAdapter(mMainSearchAdapter);
                    int widthPixel = mSearchEt.getWidth();
                    mPopupWindow = DialogUtils.getPopupWhindow(getActivity(), view, widthPixel, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Turning off popup focus leaves focus in the search field, so the user can
                    // keep typing while matches show.
                    mPopupWindow.setFocusable(false);
                }
                String key = s.toString();
                List<ProductInfoResp> productList = new ArrayList<>();
                for (ProductInfoResp item : mAllDataSource) {
                    String name = item.getFood_name();
                    String initials = characterParser.getInitials(name);
                    // Unlike the search button, the initials test here matches the key anywhere;
                    // for example, key "b" matches initials "ABC" because "B" is found in "ABC".
                    if (name.indexOf(key) != -1 || initials.toUpperCase().indexOf(key.toUpperCase()) != -1) {
                        productList.add(item);
                    }
                }
                mMainSearchAdapter.update(productList);
                mPopupWindow.showAsDropDown(mSearchEt);
            }
        }
    };

    @Override
    public void onPageSelected(int position) {
        mCurrIndex = position;
        // Exactly one label is marked selected, the one at the page index, and the tab strip is
        // moved to match.
        for (LabelResponse response : mProductLables) {
            response.setSelected(false);
        }
        mProductLables.get(mCurrIndex).setSelected(true);
        mSrollGridView.setSelect(mCurrIndex);
        if (!Utils.isCollectionEmpty(mAdapterList)) {
            // Redraws only the visible page so that quantities changed on other pages show there.
            mAdapterList.get(mCurrIndex).notifyDataSetChanged();
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onResponse(Object response, int requestCode) {
        // Replies that arrive after the fragment is detached are dropped, since the activity and
        // views may be gone.
        if (!isAdded()) {
            // 界面已销毁，不再处理
            return;
        }
        switch (requestCode) {
            case HTTP_REQUEST_CODE_LIST:
                dismissDialog();
                if (response instanceof ProductListResp) {
                    dismissDialog();
                    ProductListResp resp = (ProductListResp) response;
                    // The new MD5 is saved even when the reply lacks tags or products, and it is
                    // what the next launch sends to checkUpdate.
                    mDbConfig.setSyncMd5(resp.getMd5());
                    // The reply's lists may be null; pages are built only from both.
                    if (resp.getTag() != null && resp.getProduct() != null) {
                        mProductLables = resp.getTag();
                        mAllDataSource = resp.getProduct();
                    }
                    // Pages are rebuilt from the current label list, so a reply without both lists
                    // rebuilds from the labels already held.
                    initViewPager();
                }
                break;
            case HTTP_REQUEST_CODE_CHECK:
                // 返回1表示数据有更新，需要重新同步
                if (response instanceof Integer && ((Integer) response).intValue() == 1) {
                    showDialog();
                    mProductBiz.addRequestCode(HTTP_REQUEST_CODE_LIST);
                    mProductBiz.syncProduct();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Set by the first 501 failure, so later 501 failures fall through to the plain error toast
     * instead of starting another logout.
     */
    boolean isSkip = false;
    @Override
    public void onFailure(String errorMessage, int errorStatus, int requestCode) {
        if (!isAdded()) {
            return;
        }
        // 501：登录失效
        if (errorStatus == 501 && !isSkip) {
            isSkip = true;
            Utils.showToast(getActivity(), R.string.hint_login_invalid);
            requestExit();
            mSyncCommon.clearSyncAll();
            startIntent(LoginActivity.class);
        } else {
            dismissDialog();
            Utils.showToast(getActivity(), errorMessage);
        }
    }

    @Override
    public void onItemClick(int id) {
        // The tab index is used directly as the page index, which holds because pages were built
        // in label order.
        mViewPager.setCurrentItem(id);
    }

    @Override
    public void onProductSelected() {
        selectTotal = getTotal();
        calculateSelect();
    }

    /**
     * Adds up getBuyNumber over every entry in the shared selection map; an empty map gives 0.
     */
    private int getTotal() {
        int buyNum = 0;
        if (Utils.isMapEmpty(ProductSelectCommon.getInstance(getActivity()).getBuyNum()))
            return 0;

        for (Map.Entry<Integer, ProductInfoResp> entry : ProductSelectCommon.getInstance(getActivity()).getBuyNum().entrySet()) {
            buyNum += entry.getValue().getBuyNumber();
        }
        return buyNum;
    }

    @Override
    public void onSearch(String keyword) {
        // setText fires the text watcher, which may show the popup; the button search then runs
        // and the popup is dismissed afterwards so it does not stay open.
        mSearchEt.setText(keyword);
        onClick(findViewById(R.id.btnSearch));
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
