/*
 * Shows a shop's orders by category, with a dropdown popup that lets the user switch between
 * pending, to-shop, take-out, table, pay-bill and clerk lists. findView binds the title bar and
 * builds the popup, and initialize requests metadata through OrderBiz and opens the category named
 * by the "data" extra. replaceView is the one switch point. Pending, take-out and pay-bill
 * fragments are created once and shown or hidden in a frame. To-shop, table and clerk get a fresh
 * fragment in a tab pager each time. Broadcast 702 refreshes the badge counts, and broadcast 705
 * patches one order's state in the loaded lists.
 */
package com.milania.hbd;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milania.hbd.adapter.OrderClerkAdapter;
import com.milania.hbd.adapter.OrderPayBillAdapter;
import com.milania.hbd.adapter.OrderTableAdapter;
import com.milania.hbd.adapter.OrderTakeOutAdapter;
import com.milania.hbd.adapter.OrderToShopAdapter;
import com.milania.hbd.app.MainApplication;
import com.milania.hbd.biz.OrderBiz;
import com.milania.hbd.common.BeepCommon;
import com.milania.hbd.db.DbConfig;
import com.milania.hbd.fragment.OrderFrament;
import com.milania.hbd.fragment.OrderPayBillFrament;
import com.milania.hbd.fragment.OrderWaiterFrament;
import com.milania.hbd.fragment.WaitOrderFragment;
import com.milania.hbd.model.MetaResponnse;
import com.milania.hbd.model.Order;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseFragmentActivity;
import com.landatia.library.http.OnHttpListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements OnHttpListener so that the metadata request started in initialize reports back to
 * onResponse and onFailure.
 */
public class OrdersActivity extends BaseFragmentActivity implements OnHttpListener{
    @SuppressLint("StaticFieldLeak")
    public static OrdersActivity instance;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private OrderWaiterFrament waiterFrament;
    private Bundle bundle;
    private OrderFrament toshopFrament;
    private OrderFrament tableFrament;
    private OrderFrament takeoutFrament;
    private OrderFrament orderFrament4;
    private OrderFrament orderFrament5;
    private OrderPayBillFrament billFrament;
    private MyAdapter adapter;
    /**
     * Returns the static field as is, including null when no instance is alive.
     */
    public static OrdersActivity getInstance(){
        return instance == null ? null : instance;
    }

    /**
     * Category code that selects the setTabText branch: 21 pending, 3 to-shop, 1 take-out, 7 pay
     * bill, 6 table, 23 clerk; replaceView overwrites it with 3, 6 or 23 when it opens a tab
     * category.
     */
    private int type;
    private View frameLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState,String id) {
        setContentView(R.layout.orders);
        // The static field keeps the last created instance for getInstance(). It is null until
        // onCreate runs and after onDestroy.
        instance = OrdersActivity.this;
    }
    private WaitOrderFragment waitOrderFragment;
    /**
     * tablayout viewpage 布局区域
     */
    private View tablayout_viewpage;
    /**
     * 待确认
     */
    private RelativeLayout waitRl;
    private TextView waitTx;
    /**
     * 用户到店
     */
    private RelativeLayout toShopRl;
    /**
     * 订桌
     */
    private RelativeLayout tableRl;
    /**
     * 外卖
     */
    private RelativeLayout takeoutRl;
    /**
     * 买单
     */
    private RelativeLayout payBillRl;
    /**
     * 用户到店
     */
    private TextView toShopTx;
    /**
     * 外卖
     */
    private TextView takeoutTx;
    /**
     * 订桌
     */
    private TextView tableTx;
    /**
     * 买单
     */
    private TextView payBillTx;

    @Override
    protected void findView() {
        ActivityUtils.setBarPadding(OrdersActivity.this, findViewById(R.id.title_rllayout));

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpage);
        tablayout_viewpage = findViewById(R.id.tablayout_viewpage);
        frameLayout = findViewById(R.id.frameLayout);
        order_total_tx = ((TextView) findViewById(R.id.order_total1_tx));
        titelTx = ((TextView) findViewById(R.id.order_titel_tx));
        title_icon = ((ImageView) findViewById(R.id.title_icon));
        title_search = ((ImageView) findViewById(R.id.title_search));
        findViewById(R.id.title_search_text).setOnClickListener(clickListener);
        title_search.setOnClickListener(clickListener);
        titelTx.setOnClickListener(clickListener);
        selectLy = ((RelativeLayout)findViewById(R.id.order_select_rl));
        selectLy.setOnClickListener(clickListener);


        // replaceView begins its own transaction on every switch, because a FragmentTransaction
        // that has been committed cannot be committed again.
        transaction = getSupportFragmentManager().beginTransaction();
        // Builds popwin and the option text views; replaceView and setFalse dereference them, so
        // they must exist before the first category is opened.
        initPopupWindow();
        mDBConfig = new DbConfig(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private Fragment fragment = null;
    @Override
    protected void initialize() {
        // The listener is set before getMeta so that the response reaches onResponse; no reference
        // to biz is kept after this method.
        OrderBiz  biz = new OrderBiz(this);
        biz.setHttpListener(this);
        biz.unReceiverBroadcast();
        biz.getMeta();
        bundle = getIntent().getExtras();
        if(bundle != null) {
            // Bundle.getInt gives 0 for a missing key, which falls to default and opens the
            // pending list. For example, data = 7 opens the pay-bill list.
            type = bundle.getInt("data");
            switch (type) {
                case 21:
                    replaceView(R.id.select_wait_rl);
                    break;
                case 3:
                    /**
                     * 用户到店
                     */
                    replaceView(R.id.select_toshop_rl);
                    break;
                case 1:
                    replaceView(R.id.select_takeout_rl);
                    break;
                case 7:
                    replaceView(R.id.select_paybill_rl);
                    break;
                case 6:
                    replaceView(R.id.select_table_rl);
                    break;
                case 23:
                    replaceView(R.id.select_clerk_rl);
                    break;
                default:
                    replaceView(R.id.select_wait_rl);
                    break;
            }
        }else{
            replaceView(R.id.select_wait_rl);
        }
    }
    /**
     * Swaps the frame area for the tab/pager area and attaches a new adapter, so the pager reads
     * list and titles as replaceView filled them just before this call.
     */
    private void initTablayoutViewpage(){
        tablayout_viewpage.setVisibility(View.VISIBLE);
        frameLayout.setVisibility(View.GONE);
        adapter = new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        /**
         * TabLayout:
         * 1.要使tablayout与viewpage协作 还需要viewpage的setAdapter方法里面将显示的标题返回
         */
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * 为tablayout设置文本
     * @param list
     */
    public void setTabText(List<String> list){
        int nlist=tabLayout.getTabCount();
        switch (type){
            // Clerk branch: counts are read by tab position with no size check, so list must have
            // at least as many entries as there are tabs.
            case 23:
                if(titles.size() ==0 || list.size() == 0 || nlist ==0)return;
                for(int i=0;i<nlist;i++){
                    if(!TextUtils.isEmpty(list.get(i)))
                        tabLayout.getTabAt(i).setText(titles.get(i)+"("+list.get(i)+")");
                    else
                        tabLayout.getTabAt(i).setText(titles.get(i));

                }
                break;
            // Table branch: the tab at position i > 0 shows element i + 1, so element 1 is
            // skipped. With counts [a, b, c, d] and three tabs, the titles get a, c, d. Whether a
            // count is shown is still decided by element i.
            case 6:
                if(titles.size() ==0 || list.size() == 0 || nlist ==0)return;
                for(int i=0;i<nlist;i++){
                    if(!TextUtils.isEmpty(list.get(i)))
                        if(i>0){
                            tabLayout.getTabAt(i).setText(titles.get(i)+"("+list.get(i+1)+")");
                        }else{
                            tabLayout.getTabAt(i).setText(titles.get(i)+"("+list.get(i)+")");
                        }
                    else
                        tabLayout.getTabAt(i).setText(titles.get(i));

                }

                break;
            // To-shop branch: stops at the end of the counts. With two counts and four tabs, the
            // last two tabs keep their previous text.
            case 3:
                if(titles.size() ==0 || list.size() == 0 || nlist ==0)return;
                for(int i=0;i<nlist;i++){
                    if(i>=list.size()){
                        break;
                    }
                    if(!TextUtils.isEmpty(list.get(i)))
                        tabLayout.getTabAt(i).setText(titles.get(i)+"("+list.get(i)+")");
                    else
                        tabLayout.getTabAt(i).setText(titles.get(i));

                }
                break;
        }

    }
    /**
     * 标题
     */
    private TextView titelTx;
    /**
     * 买单消息
     */
    private TextView payBillNewsTx;
    /**
     * 订桌消息
     */
    private TextView tableNewsTx;
    /**
     * 外卖消息
     */
    private TextView takeoutNewsTx;
    /**
     * 用户到店消息
     */
    private TextView toShopNewsTx;
    private PopupWindow popwin;
    private TextView order_total_tx;
    private ImageView title_icon;
    /**
     * Pay-bill sort toggle. When true, the pay-bill fragment is asked for "time" order and the
     * title arrow is hidden; when false, an empty sort is passed.
     */
    private boolean isClick = false;
    private RelativeLayout selectLy;
    private ImageView title_search;
    private DbConfig mDBConfig;
    public String start = "";
    public String end = "";
    private FragmentTransaction transaction;

    /**
     * Page titles for MyAdapter. They are cleared on every switch and filled only by the tab
     * categories.
     */
    private List<String> titles = new ArrayList<>();

    /**
     * Pager pages read live by MyAdapter. Each tab branch of replaceView clears it and adds one
     * fragment.
     */
    private List<Fragment> list = new ArrayList<>();
    /**
     * Handles the title bar: both search views open DateSearchActivity, the title toggles pay-bill
     * sorting, and the selector shows the category popup below itself.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()){
                /**搜索*/
                case R.id.title_search:
                case R.id.title_search_text:
                        startIntent(DateSearchActivity.class);
                    break;
                /**标题*/
                case R.id.order_titel_tx:
                    // The title is enabled only while the pay-bill list is open, because setFalse
                    // disables it and only the pay-bill branch enables it again, so this toggle
                    // acts only there.
                    isClick = !isClick;
                    if(billFrament != null){
                            billFrament.updateOrderSort(isClick ? "time" : "");
                    }
                    title_icon.setVisibility(isClick ? View.GONE : View.VISIBLE);
                    break;
                /**选择*/
                case R.id.order_select_rl:
                    // The popup is normally built in findView; it is rebuilt here if it is
                    // missing.
                    if(popwin == null) {
                        initPopupWindow();
                    }
                    popwin.showAsDropDown(selectLy);

                    break;
            }
        }
    };
    /**
     * Each popup row's view id equals a case in replaceView, so the row that was tapped picks its
     * category directly.
     */
    View.OnClickListener selectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            replaceView(v.getId());
        }
    };
    private TextView clerkTx;
    private RelativeLayout clerkRl;

    /**
     * Resets the shared state first: it shows the frame, clears titles, closes the popup,
     * deselects every row and hides the sort arrow. The frame branches commit a transaction that
     * hides the previous fragment and shows their own. The tab branches never commit it; they hide
     * the frame area instead through initTablayoutViewpage.
     */
    void replaceView(int id){
        tablayout_viewpage.setVisibility(View.GONE);
        frameLayout.setVisibility(View.VISIBLE);
        titles.clear();
        // Needs popwin to be non-null, so initPopupWindow must have run before any category is
        // opened.
        popwin.dismiss();
        transaction = getSupportFragmentManager().beginTransaction();
        setFalse();
        title_icon.setVisibility(View.GONE);
        // fragment remembers the frame fragment shown last. It is hidden first so that only one
        // cached fragment is visible in the frame.
        if(fragment != null)
            transaction.hide(fragment);
        switch (id){
            /**待确认*/
            case R.id.select_wait_rl:
                waitTx.setSelected(true);
                titelTx.setText("待确认订单");
                // The pending-orders fragment is added once; later visits only show the same
                // instance.
                if(waitOrderFragment == null) {
                    waitOrderFragment = new WaitOrderFragment();
                    transaction.add(R.id.frameLayout, waitOrderFragment);
                }
                fragment = waitOrderFragment;
                transaction.show(fragment);
                transaction.commitAllowingStateLoss();
                break;
            /**到店订单*/
            case R.id.select_toshop_rl:
                // Sets type so that setTabText uses the to-shop branch for counts reported while
                // this list is open.
                type = 3;
                list.clear();
                // A new fragment is built on every visit. toshopFrament is reassigned, so
                // broadcast 705 updates the instance that is currently in the pager.
                toshopFrament = new OrderFrament(new OrderToShopAdapter(this),
                        3,"",
                        MainApplication.getUserId_2(),MainApplication.getShopId());
                toshopFrament.setShowNunmber(true);
                list.add(toshopFrament);

                titles.add("待确认");
                titles.add("进行中");
                titles.add("已完成");
                titles.add("退款");
                initTablayoutViewpage();

                toShopTx.setSelected(true);
                toShopNewsTx.setSelected(true);
                titelTx.setText("用户到店订单");
                break;
            /** 外卖*/
            case R.id.select_takeout_rl:
                takeoutTx.setSelected(true);
                takeoutNewsTx.setSelected(true);
                titelTx.setText("外卖订单");
                // Take-out is cached like the pending list. Its fragment is also the target of
                // broadcast 705 with type 4.
                if(takeoutFrament == null){
                    takeoutFrament = new OrderFrament(new OrderTakeOutAdapter(this),
                            3,"",
                            MainApplication.getUserId_2(),MainApplication.getShopId(),"1");
                    transaction.add(R.id.frameLayout, takeoutFrament);
                }
                fragment = takeoutFrament;
                transaction.show(fragment);
                transaction.commitAllowingStateLoss();
                break;
            /**订桌*/
            case R.id.select_table_rl:
                type = 6;
                list.clear();
                frameLayout.setVisibility(View.GONE);
                // Table orders use category 6 with "1" as the third argument, where to-shop passes
                // "". tableFrament is replaced each visit and receives broadcast 705 with type 3.
                tableFrament = new OrderFrament(new OrderTableAdapter(this),
                        6,"1",
                        MainApplication.getUserId_2(),MainApplication.getShopId());
                tableFrament.setShowNunmber(true);
                list.add(tableFrament);
                titles.add("待确认");
                titles.add("已完成");
                titles.add("退款");
                initTablayoutViewpage();

                tableTx.setSelected(true);
                tableNewsTx.setSelected(true);
                titelTx.setText("订桌订单");
                break;
            /**买单订单*/
            case R.id.select_paybill_rl:
                payBillTx.setSelected(true);
                payBillNewsTx.setSelected(true);
                titelTx.setText("买单订单");
                // Only this branch enables the title for sort toggling, and it restores the arrow
                // to match the current isClick value.
                titelTx.setEnabled(true);
                title_icon.setVisibility(isClick ? View.GONE : View.VISIBLE);
                if(billFrament == null){
                    billFrament = new OrderPayBillFrament(new OrderPayBillAdapter(this),"");
                    transaction.add(R.id.frameLayout, billFrament);
                }
                fragment = billFrament;
                transaction.show(fragment);
                transaction.commitAllowingStateLoss();
                break;
            // Clerk orders use OrderWaiterFrament. This row has no news badge, so only its text is
            // selected.
            case R.id.select_clerk_rl:
                type = 23;
                list.clear();
                waiterFrament = new OrderWaiterFrament(new OrderClerkAdapter(this),
                        MainApplication.getUserId_2(),MainApplication.getShopId(),"3");
                waiterFrament.setShowNunmber(true);
                list.add(waiterFrament);
                titles.add("进行中");
                titles.add("已完成");
                titles.add("已关闭");
                initTablayoutViewpage();
                clerkTx.setSelected(true);
                titelTx.setText("店员订单");
                break;
        }
    }
    /**
     * Clears the selection on every popup row and badge and disables the title. Each replaceView
     * branch then selects its own row again.
     */
    private void setFalse(){
        waitTx.setSelected(false);
        clerkTx.setSelected(false);
        toShopTx.setSelected(false);
        payBillTx.setSelected(false);
        tableTx.setSelected(false);
        takeoutTx.setSelected(false);
        toShopNewsTx.setSelected(false);
        payBillNewsTx.setSelected(false);
        tableNewsTx.setSelected(false);
        takeoutNewsTx.setSelected(false);
        titelTx.setEnabled(false);
    }
    /**
     * Inflates the category popup as focusable and binds each row to selectClickListener. Only the
     * rows the user's permissions allow are shown.
     */
    private PopupWindow initPopupWindow(){
        View inflate = LayoutInflater.from(this).inflate(R.layout.order_select_pop, null, false);
         popwin = new PopupWindow(inflate,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
         popwin.setBackgroundDrawable(new BitmapDrawable());
        popwin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        waitRl = ((RelativeLayout) inflate.findViewById(R.id.select_wait_rl));
        waitRl.setOnClickListener(selectClickListener);
        waitTx = ((TextView) inflate.findViewById(R.id.select_wait_tx));


        clerkRl = ((RelativeLayout) inflate.findViewById(R.id.select_clerk_rl));
        clerkRl.setOnClickListener(selectClickListener);
        clerkTx = ((TextView) inflate.findViewById(R.id.select_clerk_tx));

        toShopTx = ((TextView) inflate.findViewById(R.id.select_toshop_tx));
        toShopNewsTx = (TextView) inflate.findViewById(R.id.select_toshop_news_tx);
        toShopRl = ((RelativeLayout) inflate.findViewById(R.id.select_toshop_rl));
        toShopRl.setOnClickListener(selectClickListener);


        payBillRl = ((RelativeLayout) inflate.findViewById(R.id.select_paybill_rl));
        payBillRl.setOnClickListener(selectClickListener);
        payBillTx = ((TextView) inflate.findViewById(R.id.select_paybill_tx));
        payBillNewsTx = (TextView) inflate.findViewById(R.id.select_paybill_news_tx);


        tableRl = ((RelativeLayout) inflate.findViewById(R.id.select_table_rl));
        tableRl.setOnClickListener(selectClickListener);
        tableTx = ((TextView) inflate.findViewById(R.id.select_table_tx));
        tableNewsTx = (TextView) inflate.findViewById(R.id.select_table_news_tx);


        takeoutRl = ((RelativeLayout) inflate.findViewById(R.id.select_takeout_rl));
        takeoutRl.setOnClickListener(selectClickListener);
        takeoutTx = ((TextView) inflate.findViewById(R.id.select_takeout_tx));
        takeoutNewsTx = (TextView) inflate.findViewById(R.id.select_takeout_news_tx);

        // Every row starts hidden, so a user with no power codes, or no user at all, sees an empty
        // popup.
        toShopRl.setVisibility(View.GONE);
        tableRl.setVisibility(View.GONE);
        takeoutRl.setVisibility(View.GONE);
        payBillRl.setVisibility(View.GONE);
        waitRl.setVisibility(View.GONE);
        clerkRl.setVisibility(View.GONE);
        if(MainApplication.getUser_2() !=null) {
            // The power string is comma separated and must be non-null here. For example, "21,6"
            // shows only the pending and table rows.
            String s = MainApplication.getUser_2().getPower();
            String []stringArray = s.split(",");
            List<Integer> pows = new ArrayList<>();
            List<String> list= Arrays.asList(stringArray);
            // 按用户权限显示可选的订单类型
            if(list !=null){
                if(list.contains("21"))
                waitRl.setVisibility(View.VISIBLE);
                if(list.contains("1"))
                takeoutRl.setVisibility(View.VISIBLE);
                if(list.contains("3"))
                toShopRl.setVisibility(View.VISIBLE);
                if(list.contains("6"))
                tableRl.setVisibility(View.VISIBLE);
                if(list.contains("7"))
                payBillRl.setVisibility(View.VISIBLE);
                // The clerk row uses power code "20", while initialize opens the clerk list for
                // data code 23.
                if(list.contains("20"))
                clerkRl.setVisibility(View.VISIBLE);
                else
                clerkRl.setVisibility(View.GONE);
            }
        }
        return popwin;
    }
    /**
     * Reads the activity's list and titles directly, so those lists must be filled before the
     * adapter is attached or notified.
     */
    class MyAdapter extends FragmentPagerAdapter{
        public MyAdapter(FragmentManager fm){
            super(fm);
        }

        /**
         * FragmentPagerAdapter tags and reuses page fragments by item id. Using the fragment's
         * hash code gives each newly built fragment its own id, so the one cached under an old id
         * is not reused.
         */
        @Override
        public long getItemId(int position) {
            return list.get(position).hashCode();
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * -2 is POSITION_NONE, which tells the pager to drop and rebuild every page whenever the
         * adapter is notified.
         */
        @Override
        public int getItemPosition(Object object) {
            return -2;
        }
    }

    /**
     * Handles two keys: 702 carries fresh badge counts, and 705 carries one order's new state.
     */
    @Override
    protected void onReceiveBroadcast(int key, Bundle data) {
        switch (key){
            case 702:
                /**
                 * 刷新提示计数的通知
                 */
                initOrder(data.getSerializable("data"));
                break;
                /**
                 * 更新订单状态广播
                 */
            case 705:

                // Bundle.getInt returns 0 for a missing key and autoboxes to a non-null Integer.
                // Absent type or state extras arrive as 0. An absent clear extra is null and is not applied.
                Integer intExtra = data.getInt("type");
                String order_id = data.getString("order_id");
                Integer state =  data.getInt("state");
                Integer clear =  data.containsKey("clear") ? data.getInt("clear") : null;
                if(intExtra == null || order_id == null || state == null){
                    return;
                }

                // Case 1 deliberately falls through into case 2. A null waiterFrament skips
                // straight to the to-shop list update.
                switch (intExtra){
                    case 1:
                        if(waiterFrament != null)
                            for (int i=0;i<waiterFrament.adapter.getmDataSource().size();i++){
                                if(waiterFrament.adapter.getmDataSource().get(i).getOrder_id().equals(order_id)){
                                    waiterFrament.adapter.getmDataSource().get(i).setState(state);
                                    waiterFrament.adapter.notifyDataSetChanged();
                                }
                            }
                        // 继续更新到店订单列表
                    case 2:
                        // Returns from the whole handler when the to-shop list was never opened,
                        // including after a type 1 update.
                        if(toshopFrament == null) return;
                            for (int i=0;i<toshopFrament.adapter.getmDataSource().size();i++){
                                if(toshopFrament.adapter.getmDataSource().get(i).getOrder_id().equals(order_id)){
                                    toshopFrament.adapter.getmDataSource().get(i).setState(state);
                                    // The clear flag is applied only to to-shop orders, and only
                                    // when the broadcast carried it.
                                    if(clear != null){
                                        toshopFrament.adapter.getmDataSource().get(i).setClear(clear);
                                    }
                                    toshopFrament.adapter.notifyDataSetChanged();
                                }
                            }

                        break;
                    case 3:
                        if(tableFrament == null) return;
                            for (int i=0;i<tableFrament.adapter.getmDataSource().size();i++){
                                if(tableFrament.adapter.getmDataSource().get(i).getOrder_id().equals(order_id)){
                                    tableFrament.adapter.getmDataSource().get(i).setState(state);
                                    tableFrament.adapter.notifyDataSetChanged();
                                }
                            }

                        break;
                    case 4:
                        if(takeoutFrament == null) return;
                            for (int i=0;i<takeoutFrament.adapter.getmDataSource().size();i++){
                                if(takeoutFrament.adapter.getmDataSource().get(i).getOrder_id().equals(order_id)){
                                    takeoutFrament.adapter.getmDataSource().get(i).setState(state);
                                    takeoutFrament.adapter.notifyDataSetChanged();
                                }
                            }
                        break;
                }
                break;
        }
    }

    /**
     * Anything other than a MetaResponnse is ignored. For example, counts of to-shop 2, pay-over
     * 0, reserve 1 and take-out 0 show a total of "3", keep the to-shop and table badges, and hide
     * the pay-bill and take-out badges.
     */
    private void initOrder(Object serializable) {
        if(serializable instanceof MetaResponnse) {
            MetaResponnse metaResponnse = (MetaResponnse) serializable;
            if (metaResponnse != null) {

                int size = metaResponnse.getToshopNum() + metaResponnse.getPayoverNum()
                        + metaResponnse.getReserveNum() + metaResponnse.getTakeoutNum();
                order_total_tx.setText(size + "");
                order_total_tx.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
                toShopNewsTx.setText(metaResponnse.getToshopNum() + "");
                toShopNewsTx.setVisibility(metaResponnse.getToshopNum() == 0 ? View.GONE : View.VISIBLE);
                payBillNewsTx.setText(metaResponnse.getPayoverNum() + "");
                payBillNewsTx.setVisibility(metaResponnse.getPayoverNum() == 0 ? View.GONE : View.VISIBLE);
                tableNewsTx.setText(metaResponnse.getReserveNum() + "");
                tableNewsTx.setVisibility(metaResponnse.getReserveNum() == 0 ? View.GONE : View.VISIBLE);
                takeoutNewsTx.setText(metaResponnse.getTakeoutNum() + "");
                takeoutNewsTx.setVisibility(metaResponnse.getTakeoutNum() == 0 ? View.GONE : View.VISIBLE);

            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        sendCycleBroadcast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handle only if it still points to this instance, so a newer instance
        // is not wiped when an older one is destroyed later.
        if(instance == this) instance = null;
    }

    /**
     * Request failures are ignored, so badges keep their last counts.
     */
    @Override
    public void onFailure(String error, int index,int code) {

    }

    @Override
    public void onResponse(Object object, int index) {
        if(object instanceof MetaResponnse){
            MetaResponnse metaResponnse = (MetaResponnse) object;
            BeepCommon.getInstance(getApplication()).startBeep(metaResponnse);
            sendCycleBroadcast();
        }
    }

    /**
     * 向外传播
     */
    private final void sendCycleBroadcast(){
        Intent intent;
        PackageManager pm = this.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
            intent = new Intent();
            intent.setAction(packageInfo.packageName + ".broadcast");
            intent.putExtra("intent", 702);
            intent.putExtra("data",  BeepCommon.getInstance(this).mMetaResponnse);
            sendBroadcast(intent);
        } catch (PackageManager.NameNotFoundException e) {

        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();

        // Sends key 708 through the base class's int overload of sendBroadcast each time the
        // activity is restarted after being stopped.
        sendBroadcast(708);
    }
}
