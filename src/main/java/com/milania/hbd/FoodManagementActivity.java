/*
 * Shows a two-pane dish management screen: categories on the left, and on the right either every
 * dish or the dishes of one tapped category. On start it shows the single greenDAO cache row if
 * there is one, then calls RetrofitService.getAllFoods. A non-empty reply replaces mDataSource,
 * rebuilds mFoodTypeList and mAllFoodListData, and overwrites the cache. Typing in the search box
 * filters a snapshot of mAllFoodListData on one background thread, and mHandler shows the partial
 * results on the main thread. Tapping a dish opens FoodManagementSetFoodActivity, and
 * onActivityResult writes the edit back at FoodPosition; shelf toggles are sent through
 * ProductBiz.
 */
package com.milania.hbd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.milania.hbd.adapter.FoodManagementAdapter;
import com.milania.hbd.adapter.FoodManagementTypeAdapter;
import com.milania.hbd.app.MainApplication;
import com.milania.hbd.biz.ProductBiz;
import com.milania.hbd.constant.RetrofitService;
import com.milania.hbd.model.FoodBean;
import com.milania.hbd.model.FoodInventoryInfo;
import com.milania.hbd.model.FoodList;
import com.milania.hbd.model.greenDao.food.GreenFoodBean;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hbd.util.DateUtils;
import com.milania.hdb.R;
import com.greendao.GreenFoodBeanDao;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves as the click listener for the all-dishes button and as the HTTP listener that ProductBiz
 * reports to by request code.
 */
public class FoodManagementActivity extends BaseActivity implements View.OnClickListener, OnHttpListener {
    private static final int REQUEST_GET_ALL_FOOD = 100;
    /**
     * Registered before each shelf-state call; onResponse reacts only to this code.
     */
    private static final int REQUEST_UPDATE_FOOD_STATE = 101;
    private Button mFoodTypeBtn;//左侧List头部菜品类型
    private EditText mEtSearch;//搜索框
    private ListView mFoodTypeListv, mFoodListv;
    private TextView mAllFoodTv;
    private List<String> mFoodTypeList = new ArrayList<String>();//分类名称
    /**
     * The dishes behind the right pane: every category's dishes after a load or the all-dishes
     * button, or one category's dishes after a category tap. Search copies this list and
     * onActivityResult edits it in place.
     */
    private List<FoodInventoryInfo> mAllFoodListData = new ArrayList<FoodInventoryInfo>();
    /**
     * Categories as received from the cache or server. A left-list row's position is its index
     * here, because mFoodTypeList is filled from this list in the same order.
     */
    private List<FoodList> mDataSource = new ArrayList<FoodList>();
    private FoodManagementTypeAdapter mFoodTypeAd;
    private FoodManagementAdapter mFoodAd;
    /**
     * Used as the startActivityForResult code for the edit screen and also as the what of search
     * messages.
     */
    protected static final int REQUESTCODE = 1;
    private ArrayList<FoodInventoryInfo> filterList;
    private ProductBiz mProductBiz;
    /**
     * Set by seachRes before a search starts. The text watcher passes false, so typed searches
     * take mHandler's else branch.
     */
    private Boolean isSearchBtn;
    /**
     * Index in mAllFoodListData of the dish being edited; set on row tap and read in
     * onActivityResult.
     */
    private int FoodPosition;
    /**
     * Type sent to getAllFoods. 2 is used for the first load and the cache check; 1 is used for a
     * refresh on return or one the server asks for. An empty reply dismisses the progress bar only
     * when this is 1.
     */
    private int checkUpdate = 2;
    /**
     * A single thread runs searches one at a time in the order they were submitted, so results
     * from two keystrokes never interleave.
     */
    ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    private GreenFoodBeanDao greenFoodBeanDao;

    protected void onCreate(Bundle savedInstanceState, String tag) {
        setContentView(R.layout.activity_food_management);
    }

    /*
     * 用于加载缓存
     */
    @Override
    protected void initialize() {
        // Fetched first because both the cache read below and every getAllFoods reply use this
        // DAO.
        greenFoodBeanDao = MainApplication.getInstance().getDaoSession().getGreenFoodBeanDao();

        // Starts with the all-dishes button highlighted, to match the unfiltered list shown first.
        mFoodTypeBtn.setBackgroundResource(R.color.color_2b1002);
        mFoodTypeBtn.setTextColor(getResources().getColor(R.color.white));
        mProductBiz = new ProductBiz(this);
        // The listener must be set before any shelf toggle so results reach onResponse and
        // onFailure.
        mProductBiz.setHttpListener(this);
        //加载缓存，并异步检查更新数据
        GreenFoodBean greenFoodBean = greenFoodBeanDao.queryBuilder().unique();
        // unique() gives the one cached row, or null if there is none. getAllFoods keeps the table
        // to one row by calling deleteAll before each insert.
        if (greenFoodBean == null) {
            //1.如果之前缓存没有，请求网络
            checkUpdate = 2;
            // With no cache, there is no last_update_time to send, so a DateUtils timestamp for
            // the current day is sent instead.
            getAllFoods(MainApplication.getUserId_2(), MainApplication.getInstance().dbConfig.getToken(),
                    Long.valueOf(DateUtils.getTimestamp(DateUtils.getCurrentTime_Today())), checkUpdate);

        } else {
            //2.如果之前缓存存在，展示缓存，异步请求网络
            Log.e("FoodManagementActivity", "加载缓存检查更新");

            List<FoodList> list = greenFoodBean.getData();
            mDataSource.addAll(list);
            // Rebuilds the names and the flat dish list from the cached categories, keeping their
            // order so left-list positions match mDataSource.
            for (int i = 0; i < list.size(); i++) {
                mFoodTypeList.add(list.get(i).getTag_name());//分类名称
                mAllFoodListData.addAll(list.get(i).getList());
            }
            // Cached data is shown at once; the request below replaces it only if the reply
            // carries a non-empty list.
            mFoodTypeAd.update(mFoodTypeList);
            mFoodAd.update(mAllFoodListData);

            checkUpdate = 2;
            // Sends the cached last_update_time. A reply with an empty list leaves the cached
            // display as it is.
            getAllFoods(MainApplication.getUserId_2(), MainApplication.getInstance().dbConfig.getToken(),
                    Long.valueOf(greenFoodBean.getInfo().getLast_update_time()), checkUpdate);
        }
    }

    /*
       * 用于更新菜品的上下架
       */
    @Override
    public void onResponse(Object entity, int requestCode) {
        // The adapter already flipped the toggled dish, which mAllFoodListData shares. This
        // only redraws the list shown once the server accepts the change.
        if (requestCode == REQUEST_UPDATE_FOOD_STATE) {
            mFoodAd.notifyDataSetChanged();
        }
    }

    /*
     * 重新进入时检查更新
     */
    @Override
    protected void onRestart() {
        // Runs each time the activity comes back to the foreground, including after the edit
        // screen closes. Type 1 lets an empty reply dismiss the progress bar.
        super.onRestart();
        //检查更新
        checkUpdate = 1;
        getAllFoods(MainApplication.getUserId_2(), MainApplication.getInstance().dbConfig.getToken(),
                Long.valueOf(DateUtils.getTimestamp(DateUtils.getCurrentTime_Today())), checkUpdate);
    }

    /*
     * 处理搜索结果
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message holds a copy of the matches found so far. The last one delivered leaves
            // the full result on screen.
            if (msg.obj != null) {
                List<FoodInventoryInfo> list = (List<FoodInventoryInfo>) msg.obj;
                if (isSearchBtn == true) {
                    if ((list == null || list.size() == 0)) {
                        Utils.showToast(FoodManagementActivity.this, "搜索不到您想要的菜品");
                    }
                    // The keyboard is hidden only for a button search.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
                    mFoodAd.update(list);
                } else {
                    // For typed text with no match, this clears the box and restores the current
                    // list. The setText("") call fires afterTextChanged again, but seachRes
                    // ignores empty text, so no new search starts.
                    if (list == null || list.size() == 0) {
                        Utils.showToast(FoodManagementActivity.this, "搜索不到您想要的菜品");
                        mEtSearch.setText("");
                        list = mAllFoodListData;
                    }
                    mFoodAd.update(list);
                }
            }
        }
    };

    /*
     * 点击全部菜品，显示所有分类的菜品
     */
    @Override
    public void onClick(View v) {
        // Shows all dishes again: it clears the left highlight and rebuilds mAllFoodListData from
        // every category, because a category tap had replaced that list with one category's
        // dishes.
        switch (v.getId()) {
            case R.id.tvFoodType:
                mFoodTypeListv.setSelector(R.color.transparent);
                // -1 is the position passed whenever all dishes are shown instead of one category.
                updateTitleFoodType(-1);
                mFoodTypeBtn.setBackgroundResource(R.color.color_2b1002);
                mAllFoodTv.setText(mFoodTypeBtn.getText());
                mFoodTypeBtn.setTextColor(getResources().getColor(R.color.white));
                // Clearing first stops repeated taps from adding the same dishes again.
                mAllFoodListData.clear();
                for (int i = 0; i < mDataSource.size(); i++) {
                    List<FoodInventoryInfo> mFoodData = mDataSource.get(i).getList();
                    for (int j = 0; j < mFoodData.size(); j++) {
                        mAllFoodListData.add(mFoodData.get(j));
                    }
                }
                mFoodAd.update(mAllFoodListData);
                break;
        }
    }

    /*
     * 初始化控件
     */
    @Override
    protected void findView() {
        ActivityUtils.setBarPadding(this, findViewById(R.id.title_rllayout));

        mAllFoodTv = (TextView) findViewById(R.id.title);
        mFoodTypeBtn = (Button) findViewById(R.id.tvFoodType);
        mFoodTypeBtn.setOnClickListener(this);

        mEtSearch = (EditText) findViewById(R.id.et_food_search);
        mEtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit starts a search on the trimmed text. Empty text starts nothing, so
                // deleting the query leaves the last results on screen.
                seachRes(s.toString().trim(), REQUESTCODE, false);
            }

        });
        mFoodTypeListv = (ListView) findViewById(R.id.left_listview);
        mFoodTypeAd = new FoodManagementTypeAdapter(this);
        mFoodTypeListv.setAdapter(mFoodTypeAd);
        mFoodTypeListv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            /*
             * 显示所选分类的菜品
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                updateTitleFoodType(position);
                // Takes the highlight off the all-dishes button now that one category is shown.
                mFoodTypeBtn.setBackgroundResource(R.color.transparent);
                mFoodTypeBtn.setTextColor(getResources().getColor(R.color.color_2b1002));
                TextView mTvFoodType = (TextView) view.findViewById(R.id.tx_food_type);
                mAllFoodTv.setText(mTvFoodType.getText());
                mAllFoodListData.clear();
                // position indexes mDataSource directly, because the left adapter's names were
                // built from mDataSource in the same order.
                mAllFoodListData.addAll(mDataSource.get(position).getList());
                mFoodAd.update(mAllFoodListData);
            }
        });

        mFoodListv = (ListView) findViewById(R.id.listView);
        //实现菜品列表数据
        mFoodAd = new FoodManagementAdapter(this);
        mFoodListv.setAdapter(mFoodAd);
        /*
         * 用于设置菜品的上架 或 下架
         */
        mFoodAd.SetOnUpdateFoodStateListener(new FoodManagementAdapter.OnUpdateFoodStateListener() {

            @Override
            public void setFoodState(List<FoodInventoryInfo> mFoodList, FoodInventoryInfo food) {
                // The code is registered before each call so the result comes back to onResponse
                // as REQUEST_UPDATE_FOOD_STATE.
                mProductBiz.addRequestCode(REQUEST_UPDATE_FOOD_STATE);
                // Sends the state the row already holds.
                mProductBiz.updateFoodIsShelves(MainApplication.getUserId_2(), food.getId(), food.getState());
            }
        });

        //实现菜品点击跳入编辑列表数据
        mFoodListv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Remembered so onActivityResult writes the edit back into the same
                // mAllFoodListData entry.
                // The row is the adapter's, which after a search holds the matches only.
                FoodPosition = mAllFoodListData.indexOf(mFoodAd.getItem(position));
                Intent intent = new Intent();
                // The edit screen gets the dish through the Intent, and its changes come back only
                // through onActivityResult.
                intent.putExtra("FoodInfo", mFoodAd.getItem(position));
                intent.setClass(FoodManagementActivity.this, FoodManagementSetFoodActivity.class);
                startActivityForResult(intent, REQUESTCODE);
            }
        });
    }

    //搜索select全选
    private void updateSelectAll() {
        // Same visual reset as the all-dishes button, but mAllFoodListData is not rebuilt, so a
        // search covers whatever list was showing, for example one category.
        mFoodTypeListv.setSelector(R.color.transparent);
        updateTitleFoodType(-1);
        mFoodTypeBtn.setBackgroundResource(R.color.color_2b1002);
        mAllFoodTv.setText(mFoodTypeBtn.getText());
        mFoodTypeBtn.setTextColor(getResources().getColor(R.color.white));
    }

    //更新title菜品类型（所有菜品）
    private void updateTitleFoodType(int position) {
        // Hands the selected position to the category adapter and redraws the left list.
        mFoodTypeAd.setViewColor(position);
        mFoodTypeAd.notifyDataSetChanged();
    }

    /*
     * 编辑单个菜品返回后更新列表
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent means the edit screen closed without setResult, for example after a back
        // press, so nothing is copied.
        if (data == null) {
            return;
        }
        if (requestCode == REQUESTCODE) {
            FoodInventoryInfo food = (FoodInventoryInfo) data.getSerializableExtra("FoodInfo");
            // Edits the shared object in place. mAllFoodListData holds the same references as the
            // category lists in mDataSource, so a later category switch still shows the new
            // values.
            mAllFoodListData.get(FoodPosition).setDay_sell_number(food.getDay_sell_number());
            mAllFoodListData.get(FoodPosition).setInventory(food.getInventory());
            mAllFoodListData.get(FoodPosition).setState(food.getState());
            mFoodAd.update(mAllFoodListData);
        }
    }

    //异步搜索菜品
    protected void seachRes(String str, int mRequestCode, Boolean mIsSearch) {
        // Null or empty text returns without searching.
        if (!TextUtils.isEmpty(str)) {
            updateSelectAll();
            // Each search gets a new result list, and the runnable keeps its own reference to it.
            filterList = new ArrayList<FoodInventoryInfo>();
            isSearchBtn = mIsSearch;
            final ArrayList<FoodInventoryInfo> results = filterList;
            // The copy is taken on the main thread so the worker reads a list the UI will not
            // change underneath it.
            final List<FoodInventoryInfo> source = new ArrayList<FoodInventoryInfo>(mAllFoodListData);

            singleThreadExecutor.execute(new Runnable() {
                private String name;
                private String code;
                private String search = str;
                private String pinyin;
                private String shorthand;

                @Override
                public void run() {
                    for (int i = 0; i < source.size(); i++) {
                        FoodInventoryInfo foodInventoryInfo = source.get(i);
                        name = foodInventoryInfo.getFood_name();
                        pinyin = foodInventoryInfo.getFood_pinyin();
                        // Pinyin is lower-cased so that case in the query does not matter there.
                        // For example, "GB" matches pinyin "GongBao" through the toLowerCase
                        // check, since "gongbao" contains "gb". Name matching is case-sensitive,
                        // and the code must match exactly.
                        pinyin = pinyin.toLowerCase();
                        code = foodInventoryInfo.getShorthand_code();
                        // A dish matches when the text appears anywhere in its name or its pinyin,
                        // or is its shorthand code.
                        if (name.indexOf(search) != -1 || pinyin.indexOf(search.toUpperCase()) != -1 || pinyin.indexOf(search.toLowerCase()) != -1
                                || (!TextUtils.isEmpty(code) && code.equals(search))) {
                            if (results.contains(foodInventoryInfo)) {
                                break;
                            } else {
                                //优先匹配快捷短码以防混淆
                                if (!TextUtils.isEmpty(code) && code.equals(search)) {
                                    // Inserting at 0 puts a code match ahead of earlier name or
                                    // pinyin matches. With source [A named "Set12", B coded "12"],
                                    // a search for "12" gives [B, A].
                                    results.add(0, foodInventoryInfo);
                                } else {
                                    results.add(foodInventoryInfo);
                                }

                                // A message is posted after every match, each carrying a copy of
                                // the list so far, so the display fills in progressively.
                                Message message = Message.obtain();
                                message.what = mRequestCode;
                                message.obj = new ArrayList<FoodInventoryInfo>(results);
                                mHandler.sendMessage(message);
                            }
                        }
                    }
                    // The loop posts only on a match, so when nothing matched one empty list is
                    // posted and mHandler can show the not-found toast.
                    if (results == null || results.size() == 0) {
                        Message message = Message.obtain();
                        message.what = mRequestCode;
                        message.obj = new ArrayList<FoodInventoryInfo>(results);
                        mHandler.sendMessage(message);
                    }
                }
            });
        }
    }


    //获取所有菜品的接口
    private void getAllFoods(String wid, String token, long last_update_time, int checkType) {
        // The reply handling below reads the field checkUpdate, not the checkType parameter.
        RetrofitService.getAllFoods(wid, token, last_update_time, checkType).subscribe(new Observer<FoodBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(FoodBean value) {
                // Any code other than 200 shows the server's message and leaves the data alone.
                if (value.getCode() == 200) {
                    List<FoodList> list = value.getData();
                    //如果结果存在
                    if (list != null && list.size() > 0) {
                        //关闭弹窗
                        dismissHintProgressBar();
                        // A non-empty list replaces everything. mAllFoodListData becomes every
                        // dish even if a category was selected.
                        mDataSource.clear();
                        //保存最新数据
                        mDataSource.addAll(list);
                        mFoodTypeList.clear();
                        mAllFoodListData.clear();

                        //更新缓存
                        if (value.getInfo() != null) {
                            // Deleting before the insert keeps a single row for initialize's
                            // unique(). The cache is written only when info is present.
                            greenFoodBeanDao.deleteAll();
                            GreenFoodBean greenFoodBean = new GreenFoodBean();
                            greenFoodBean.setInfo(value.getInfo());
                            greenFoodBean.setData(value.getData());
                            greenFoodBeanDao.insert(greenFoodBean);
                        }
                        //重建分类名称和菜品列表
                        for (int i = 0; i < mDataSource.size(); i++) {
                            mFoodTypeList.add(mDataSource.get(i).getTag_name());//分类名称
                            List<FoodInventoryInfo> mFoodData = mDataSource.get(i).getList();
                            for (int j = 0; j < mFoodData.size(); j++) {
                                mAllFoodListData.add(mFoodData.get(j));
                            }
                        }
                        //重新加载数据
                        mFoodTypeAd.update(mFoodTypeList);
                        mFoodAd.update(mAllFoodListData);
                    } else {
                        //如果是强制刷新，关闭弹窗
                        if (checkUpdate == 1) {
                            dismissHintProgressBar();
                        }
                        //无新数据时，按服务端标记决定是否强制刷新
                        if (value.getInfo() != null && value.getInfo().getLast_update_fresh() == 1) {
                            // No new data, but the server flagged a refresh: a type-1 request
                            // follows with the server's last_update_time, behind a progress bar
                            // that the reply dismisses.
                            Log.e("更新", "请求");
                            checkUpdate = 1;
                            showHintProgressBar("数据检查更新中...", true);
                            getAllFoods(wid, token, Long.valueOf(value.getInfo().getLast_update_time()), checkUpdate);

                        } else {
                            Log.e("更新", "不请求");
                        }
                    }
                } else {
                    ToastUtils.showShorTost(FoodManagementActivity.this, value.getMessage());
                }
            }

            // Errors only dismiss the progress bar and log; the current lists stay on screen.
            @Override
            public void onError(Throwable e) {
                //关闭弹窗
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
    protected void onDestroy() {
        // Stops the search thread; shutdownNow also drops any searches still queued.
        singleThreadExecutor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onFailure(String msg, int requestCode, int CODE) {
        // Failures for every request code, including shelf toggles, only show msg.
        Utils.showToast(this, msg);
    }
}
