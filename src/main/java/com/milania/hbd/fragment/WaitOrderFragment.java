/*
 * Shows a merchant's pending orders in three switchable lists: pay-bill orders, to-shop purchase
 * orders and take-out orders. Each list has pull-to-refresh, load-more when its last row is
 * reached, and a count in its top tab. On every start, the user's comma-separated power string
 * decides which tabs get a click listener, an adapter and a first-page request, and clickInt
 * decides which panel is visible. Each list holds one OrderBiz at a time, replaced per request,
 * and the request code (111/112, 211/212, 311/312 for refresh/next page) routes each reply in
 * onResponse. Broadcasts 705 and 707 remove a finished order locally or reload one list, and
 * onStop detaches all three helpers.
 */
package com.milania.hbd.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milania.hbd.adapter.OrderPayBillWaitAdapter;
import com.milania.hbd.adapter.OrderTakeOutWaitAdapter;
import com.milania.hbd.adapter.OrderToShopWaitAdapter;
import com.milania.hbd.app.MainApplication;
import com.milania.hbd.biz.OrderBiz;
import com.milania.hbd.model.Order;
import com.milania.hbd.model.OrderList;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseFragment;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;
import com.landatia.library.widget.FrameDialog;
import com.landatia.library.widget.pulltorefresh.PullToRefreshBase;
import com.landatia.library.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Be used: 待处理订单列表
 */
public class WaitOrderFragment extends BaseFragment implements OnHttpListener,View.OnClickListener{
    /**
     * One request helper per list; every new request first clears the listener of that list's
     * previous helper, so only the newest helper of each list has this fragment as its listener.
     */
    private OrderBiz toshopOrderBiz, takeoutOrderBiz, paybilOrderBiz;
    private TextView paybillexistTx,takeoutexistTx,toshopexistTx;
    private PullToRefreshListView paybillListView, takeoutListView,toshopListView;
    private RelativeLayout paybillRl,takeoutRl,toshopRl;
    private OrderPayBillWaitAdapter payBillAdapter;
    private OrderTakeOutWaitAdapter takeOutAdapter;
    private OrderToShopWaitAdapter toShopAdapter;
    /**
     * Refreshes always ask for page 1; nextPage starts at 2, is reset to 2 after each successful
     * refresh and grows by one after each successful load-more, e.g. a refresh then two load-mores
     * request pages 2 and 3 and leave it at 4.
     */
    public int paybilldefaultPage = 1;
    public int paybillnextPage = 2;
    public int toshopdefaultPage = 1;
    public int toshopnextPage = 2;
    public int takeoutdefaultPage = 1;
    public int takeoutnextPage = 2;
    private TextView toppaybillTx,toptakeoutTx,toptoshopTx;//支付订单，外卖订单，选购订单（顶部选项）
    /**
     * Lists last received per tab; load-more appends to them and hands them back to the adapter,
     * and to-shop and take-out send their last order's id with the next-page request.
     */
    private List<Order> paybillOrders, takeoutOrders, toshopOrders;//支付订单，外卖订单，选购订单（订单列表）
    /**
     * Counts shown in the tab labels, set from getKnownstate_number on refresh and lowered by one
     * when broadcast 705 removes an order, so a label can change without a new request.
     */
    private int paybillInt,toshopInt, takeoutInt;//支付订单，选购订单，外卖订单（订单数量）
    /**
     * Panel shown by initData: 0 to-shop, 1 pay bill, 2 take-out; set by onClick and kept while
     * this fragment object lives, so the last chosen tab reappears on the next onStart.
     */
    private int clickInt=0;//点击的项
    /**
     * One progress dialog shared by all three lists, so the first reply or failure of any list
     * dismisses it even while another list's request is still open.
     */
    public Dialog dialog;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, String tag) {
        // Not attached here; the returned view is attached by the fragment machinery.
        return inflater.inflate(R.layout.wait_order_list, container, false);
    }

    /**
     * Binds the views and wires the lists: all three share pullEventListener for the progress
     * dialog, while each gets its own refresh and last-row listeners.
     */
    @Override
    protected void findView() {
        /*订单列表*/
        toshopListView = (PullToRefreshListView) findViewById(R.id.toshop_listView);
       /*提示文字*/
        toshopexistTx= (TextView) findViewById(R.id.toshopexist_tx);
        /*外卖列表布局*/
        takeoutRl= (RelativeLayout) findViewById(R.id.takeout_rl);
        /*顶部选择项-外卖列表*/
        toptakeoutTx= (TextView) findViewById(R.id.toptakeout_tx);
        /*顶部选择项-支付订单*/
        toppaybillTx= (TextView) findViewById(R.id.toppaybill_tx);
        /*订单列表*/
        paybillListView = (PullToRefreshListView) findViewById(R.id.paybill_listView);
       /*订单列表*/
        takeoutListView = (PullToRefreshListView) findViewById(R.id.takeout_listView);
       /*提示文字*/
        paybillexistTx= (TextView) findViewById(R.id.paybillexist_tx);
       /*提示文字*/
        takeoutexistTx= (TextView) findViewById(R.id.takeoutexist_tx);
       /*顶部购买选购项*/
        toptoshopTx= (TextView) findViewById(R.id.toptoshop_tx);
        /*支付订单*/
        paybillRl= (RelativeLayout) findViewById(R.id.paybill_rl);
        /*选购订单，*/
        toshopRl= (RelativeLayout) findViewById(R.id.toshop_rl);
        //下拉刷新
        toshopListView.setOnPullEventListener(pullEventListener);
        paybillListView.setOnPullEventListener(pullEventListener);
        takeoutListView.setOnPullEventListener(pullEventListener);
        // Pay-bill refresh reloads page 1 under code 111; it opens no dialog itself because
        // pullEventListener opens it once the pull reaches the release point.
        paybillListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The empty hint is hidden until the response decides whether to show it again.
                paybillexistTx.setVisibility(View.GONE);
                // Clears the earlier helper's listener before replacing it, so the earlier helper
                // no longer has this fragment as its listener.
                if (paybilOrderBiz != null) {
                    paybilOrderBiz.setHttpListener(null);
                    paybilOrderBiz = null;
                }
                paybilOrderBiz = new OrderBiz(getActivity());
                paybilOrderBiz.setHttpListener(WaitOrderFragment.this);
                // Code 111 makes onResponse treat the reply as a fresh first page: it replaces
                // paybillOrders and resets paybillnextPage to 2.
                paybilOrderBiz.addRequestCode(111);
                paybilOrderBiz.getOrderPayBillList(MainApplication.getUserId_2(), MainApplication.getShopId(), paybilldefaultPage,"1");
            }
        });
        paybillListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Nothing loaded yet means there is no first page to extend; an empty but non-null
                // list still passes, unlike the emptiness checks used for to-shop and take-out.
                if (paybillOrders == null) return;
                showMyProgressDialog(false);
                if (paybilOrderBiz != null) {
                    paybilOrderBiz.setHttpListener(null);
                    paybilOrderBiz = null;
                }
                paybilOrderBiz = new OrderBiz(getActivity());
                paybilOrderBiz.setHttpListener(WaitOrderFragment.this);
                paybilOrderBiz.addRequestCode(112);
                // Pay-bill paging sends only the page number, with no last-order id; the reply
                // comes back under code 112 and is appended.
                paybilOrderBiz.getOrderPayBillList(MainApplication.getUserId_2(), MainApplication.getShopId(), paybillnextPage,"1");
            }
        });
        // To-shop refresh sends type 3, id "0" and page 1 under code 211, the same request that
        // initData, onClick and broadcast 707 send.
        toshopListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                toshopexistTx.setVisibility(View.GONE);
                // The same dialog object is reused, so showing it here again does not create a
                // second dialog.
                showMyProgressDialog(false);
                if (toshopOrderBiz != null) {
                    toshopOrderBiz.setHttpListener(null);
                    toshopOrderBiz = null;
                }
                toshopOrderBiz = new OrderBiz(getActivity());
                toshopOrderBiz.setHttpListener(WaitOrderFragment.this);
                toshopOrderBiz.addRequestCode(211);
                toshopOrderBiz.getOrderList(MainApplication.getUserId_2() + "", MainApplication.getShopId(), 3, "0","1", toshopdefaultPage);
            }
        });
        toshopListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Runs only when at least one order is loaded, since the request needs the last
                // order's id.
                if (!Utils.isCollectionEmpty(toshopOrders)) {
                    showMyProgressDialog(false);
                    if (toshopOrderBiz != null) {
                        toshopOrderBiz.setHttpListener(null);
                        toshopOrderBiz = null;
                    }
                    toshopOrderBiz = new OrderBiz(getActivity());
                    toshopOrderBiz.setHttpListener(WaitOrderFragment.this);
                    toshopOrderBiz.addRequestCode(212);
                    // Sends the last loaded order's id with toshopnextPage; e.g. with 10 orders
                    // from a refresh it sends the 10th order's getId() and page 2 under code 212.
                    toshopOrderBiz.getOrderList(MainApplication.getUserId_2(), MainApplication.getShopId(), 3, toshopOrders.get(toshopOrders.size() - 1).getId(), "1",toshopnextPage);
                }
            }
        });
        // Take-out refresh mirrors the to-shop one, with type 1 and code 311.
        takeoutListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                takeoutexistTx.setVisibility(View.GONE);
                if (takeoutOrderBiz != null) {
                    takeoutOrderBiz.setHttpListener(null);
                    takeoutOrderBiz = null;
                }
                takeoutOrderBiz = new OrderBiz(getActivity());
                takeoutOrderBiz.setHttpListener(WaitOrderFragment.this);
                takeoutOrderBiz.addRequestCode(311);
                takeoutOrderBiz.getOrderList(MainApplication.getUserId_2() + "", MainApplication.getShopId(), 1, "0","1", takeoutdefaultPage);
            }
        });
        takeoutListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Take-out load-more also runs only with a non-empty list and sends the last
                // order's id with takeoutnextPage under code 312.
                if (!Utils.isCollectionEmpty(takeoutOrders)) {
                    showMyProgressDialog(false);
                    if (takeoutOrderBiz != null) {
                        takeoutOrderBiz.setHttpListener(null);
                        takeoutOrderBiz = null;
                    }
                    takeoutOrderBiz = new OrderBiz(getActivity());
                    takeoutOrderBiz.setHttpListener(WaitOrderFragment.this);
                    takeoutOrderBiz.addRequestCode(312);
                    takeoutOrderBiz.getOrderList(MainApplication.getUserId_2(), MainApplication.getShopId(), 1, takeoutOrders.get(takeoutOrders.size() - 1).getId(), "1",takeoutnextPage);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs initData on every start, so coming back to this fragment rebuilds the adapters and
        // reloads page 1 of every permitted list.
        initData();
    }

    /**
     * Hides all panels and deselects all tabs, then for each permission in the user's power string
     * wires the tab, builds a fresh adapter and requests page 1; with no user nothing is shown or
     * loaded.
     */
    private void initData(){
        //隐藏订单列表布局
        paybillRl.setVisibility(View.GONE);
        toshopRl.setVisibility(View.GONE);
        takeoutRl.setVisibility(View.GONE);
        toppaybillTx.setSelected(false);
        toptakeoutTx.setSelected(false);
        toptoshopTx.setSelected(false);
        if(MainApplication.getUser_2()!=null) {
            // Power is split on commas and matched by whole entries, e.g. "1,3" enables take-out
            // and to-shop, leaves the pay-bill tab without a click listener and turns its text
            // white; an entry "13" would match neither.
            String[] s = MainApplication.getUser_2().getPower().split(",");
            ArrayList<String> l = new ArrayList<String>();
            List list = Arrays.asList(s);
            if( list != null ) {
                if( list.contains("3")) {//选购订单
                    //点击
                    toptoshopTx.setOnClickListener(this);
                    // The panel is shown only if it is the remembered tab; if clickInt names a tab
                    // the user lacks, every panel stays hidden.
                    if(clickInt==0){
                        //显示到店订单
                        toshopRl.setVisibility(View.VISIBLE);
                        toptoshopTx.setSelected(true);
                    }
                    // A new adapter replaces any one from an earlier start, so the list stays
                    // empty until the reply to code 211 arrives.
                    toShopAdapter= new OrderToShopWaitAdapter(getActivity());
                    toshopListView.setAdapter(toShopAdapter);
                    toshopexistTx.setVisibility(View.GONE);
                    if (toshopOrderBiz != null) {
                        toshopOrderBiz.setHttpListener(null);
                        toshopOrderBiz = null;
                    }
                    toshopOrderBiz = new OrderBiz(getActivity());
                    toshopOrderBiz.setHttpListener(this);
                    // Only the to-shop load opens the dialog here, and whichever of the three
                    // first-page replies arrives first dismisses it.
                    showMyProgressDialog(false);
                    toshopOrderBiz.addRequestCode(211);
                    toshopOrderBiz.getOrderList(MainApplication.getUserId_2() + "", MainApplication.getShopId(), 3, "0","1", toshopdefaultPage);
                }else{
                    // Without this permission the tab gets no click listener, so tapping it does
                    // nothing here; only its text color changes.
                    toptoshopTx.setTextColor(getResources().getColor(R.color.white));
                }
                // Permission "7" enables pay-bill orders, loaded with getOrderPayBillList under
                // code 111.
                if( list.contains("7")) {//支付订单
                    toppaybillTx.setOnClickListener(this);
                    if(clickInt==1){
                        //显示支付订单
                        toppaybillTx.setSelected(true);
                        paybillRl.setVisibility(View.VISIBLE);
                    }
                    payBillAdapter= new OrderPayBillWaitAdapter(getActivity());
                    paybillListView.setAdapter(payBillAdapter);
                    paybillexistTx.setVisibility(View.GONE);
                    if (paybilOrderBiz != null) {
                        paybilOrderBiz.setHttpListener(null);
                        paybilOrderBiz = null;
                    }
                    paybilOrderBiz = new OrderBiz(getActivity());
                    paybilOrderBiz.setHttpListener(this);
                    paybilOrderBiz.addRequestCode(111);
                    paybilOrderBiz.getOrderPayBillList(MainApplication.getUserId_2(), MainApplication.getShopId(), paybilldefaultPage, "1");
                }else{
                    toppaybillTx.setTextColor(getResources().getColor(R.color.white));
                }
                // Permission "1" enables take-out orders, requested with type 1 under code 311.
                if( list.contains("1")) {//外卖订单
                    toptakeoutTx.setOnClickListener(this);
                    if(clickInt==2){
                        //显示外卖订单
                        takeoutRl.setVisibility(View.VISIBLE);
                        toptakeoutTx.setSelected(true);
                    }
                    takeOutAdapter= new OrderTakeOutWaitAdapter(getActivity());
                    takeoutListView.setAdapter(takeOutAdapter);
                    takeoutexistTx.setVisibility(View.GONE);
                    if (takeoutOrderBiz != null) {
                        takeoutOrderBiz.setHttpListener(null);
                        takeoutOrderBiz = null;
                    }
                    takeoutOrderBiz = new OrderBiz(getActivity());
                    takeoutOrderBiz.setHttpListener(this);
                    takeoutOrderBiz.addRequestCode(311);
                    takeoutOrderBiz.getOrderList(MainApplication.getUserId_2() + "", MainApplication.getShopId(), 1, "0","1", takeoutdefaultPage);
                }else{
                    toptakeoutTx.setTextColor(getResources().getColor(R.color.white));
                }

            }
        }

    }
    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        // Clears every tab and panel first, then the switch selects and shows only the tapped one
        // and records it in clickInt.
        toppaybillTx.setSelected(false);
        toptakeoutTx.setSelected(false);
        toptoshopTx.setSelected(false);
        paybillRl.setVisibility(View.GONE);
        toshopRl.setVisibility(View.GONE);
        takeoutRl.setVisibility(View.GONE);
        switch (v.getId()){
            case R.id.toppaybill_tx:
                clickInt=1;
                toppaybillTx.setSelected(true);
                //显示支付订单布局
                paybillRl.setVisibility(View.VISIBLE);
                // initData normally builds the adapter already, so a tap just switches panels; a
                // request is sent only when no adapter exists yet.
                if(payBillAdapter==null){
                    payBillAdapter= new OrderPayBillWaitAdapter(getActivity());
                    paybillListView.setAdapter(payBillAdapter);
                    paybillexistTx.setVisibility(View.GONE);
                    if (paybilOrderBiz != null) {
                        paybilOrderBiz.setHttpListener(null);
                        paybilOrderBiz = null;
                    }
                    paybilOrderBiz = new OrderBiz(getActivity());
                    paybilOrderBiz.setHttpListener(this);
                    paybilOrderBiz.addRequestCode(111);
                    paybilOrderBiz.getOrderPayBillList(MainApplication.getUserId_2(), MainApplication.getShopId(), paybilldefaultPage, "1");
                }
                break;
            case R.id.toptakeout_tx:
                clickInt=2;
                //显示外卖订单
                takeoutRl.setVisibility(View.VISIBLE);
                toptakeoutTx.setSelected(true);
                if(takeOutAdapter==null){
                    takeOutAdapter= new OrderTakeOutWaitAdapter(getActivity());
                    takeoutListView.setAdapter(takeOutAdapter);
                    takeoutexistTx.setVisibility(View.GONE);
                    if (takeoutOrderBiz != null) {
                        takeoutOrderBiz.setHttpListener(null);
                        takeoutOrderBiz = null;
                    }
                    takeoutOrderBiz = new OrderBiz(getActivity());
                    takeoutOrderBiz.setHttpListener(this);
                    takeoutOrderBiz.addRequestCode(311);
                    takeoutOrderBiz.getOrderList(MainApplication.getUserId_2() + "", MainApplication.getShopId(), 1, "0","1", takeoutdefaultPage);
                }
                break;
            case R.id.toptoshop_tx:
                clickInt=0;
                toptoshopTx.setSelected(true);
                toshopRl.setVisibility(View.VISIBLE);
                if(toShopAdapter==null){
                    toShopAdapter= new OrderToShopWaitAdapter(getActivity());
                    toshopListView.setAdapter(toShopAdapter);
                    toshopexistTx.setVisibility(View.GONE);
                    if (toshopOrderBiz != null) {
                        toshopOrderBiz.setHttpListener(null);
                        toshopOrderBiz = null;
                    }
                    toshopOrderBiz = new OrderBiz(getActivity());
                    toshopOrderBiz.setHttpListener(this);
                    toshopOrderBiz.addRequestCode(211);
                    toshopOrderBiz.getOrderList(MainApplication.getUserId_2() + "", MainApplication.getShopId(), 3, "0","1", toshopdefaultPage);
                }
                break;

        }
    }

    @Override
    public void onResponse(Object t, int requestCode) {
        // Routes each reply by request code: the x11 codes replace a list, its count and its
        // label, and the x12 codes append a further page; each listed code closes the progress
        // dialog.
        switch (requestCode) {
            case 111://支付订单
                // Ends the pull animation whether or not a list came back.
                paybillListView.onRefreshComplete();
                if (t instanceof OrderList) {
                    // A fresh first page restarts paging at page 2.
                    paybillnextPage=2;
                    OrderList list=(OrderList)t;
                    paybillOrders=list.getList();
                    payBillAdapter.update(paybillOrders);
                    // Label shows the server's count, e.g. getKnownstate_number() of 5 gives
                    // 支付订单(5).
                    toppaybillTx.setText("支付订单("+list.getKnownstate_number()+")");
                    paybillInt=list.getKnownstate_number();
                } else {
                    // Any reply that is not an OrderList counts as no orders: the list is cleared,
                    // the count and label drop to 0, and the empty hint appears.
                    payBillAdapter.update(null);
                    toppaybillTx.setText("支付订单(0)");
                    paybillexistTx.setVisibility(View.VISIBLE);
                    paybillInt=0;
                }
                dismissMyProgressDialog();
                break;
            case 112://支付订单
                if (t instanceof OrderList) {
                    // The next page advances only on an OrderList reply, so after a failed or
                    // other reply the same page is asked for again.
                    paybillnextPage++;
                    OrderList list=(OrderList)t;
                    List<Order> orders = list.getList();
                    // Appends to the list from the last refresh, which the load-more listener
                    // requires to exist before sending code 112.
                    paybillOrders.addAll(orders);
                    payBillAdapter.update(paybillOrders);
                }
                dismissMyProgressDialog();
                break;
            case 211://选购订单
                toshopListView.onRefreshComplete();
                if (t instanceof OrderList) {
                    // Same handling as code 111, for to-shop orders and their tab.
                    toshopnextPage=2;
                    OrderList list=(OrderList)t;
                    toshopOrders=list.getList();
                    toShopAdapter.update(toshopOrders);
                    toptoshopTx.setText("选购订单("+list.getKnownstate_number()+")");
                    toshopInt=list.getKnownstate_number();
                } else {
                    toptoshopTx.setText("选购订单(0)");
                    toshopexistTx.setVisibility(View.VISIBLE);
                    toshopInt=0;
                    toShopAdapter.update(null);
                }
                dismissMyProgressDialog();
                break;
            case 212://选购订单
                if (t instanceof OrderList) {
                    // Same append rule as code 112, for to-shop orders.
                    toshopnextPage++;
                    OrderList list=(OrderList)t;
                    List<Order> orders = list.getList();
                    toshopOrders.addAll(orders);
                    toShopAdapter.update(toshopOrders);
                }
                dismissMyProgressDialog();
                break;
            case 311://外卖订单
                takeoutListView.onRefreshComplete();
                if (t instanceof OrderList) {
                    // Same handling as code 111, for take-out orders and their tab.
                    takeoutnextPage=2;
                    OrderList list=(OrderList)t;
                    takeoutOrders=list.getList();
                    takeOutAdapter.update(takeoutOrders);
                    toptakeoutTx.setText("外卖订单("+list.getKnownstate_number()+")");
                    takeoutInt=list.getKnownstate_number();
                } else {
                    toptakeoutTx.setText("外卖订单(0)");
                    takeoutexistTx.setVisibility(View.VISIBLE);
                    takeoutInt=0;
                    takeOutAdapter.update(null);
                }
                dismissMyProgressDialog();
                break;
            case 312://外卖订单
                if (t instanceof OrderList) {
                    // Same append rule as code 112, for take-out orders.
                    takeoutnextPage++;
                    OrderList list=(OrderList)t;
                    List<Order> orders = list.getList();
                    takeoutOrders.addAll(orders);
                    takeOutAdapter.update(takeoutOrders);
                }
                dismissMyProgressDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(String errCode, int statusCode, int requestCode) {
        // The dialog closes for every failure, but only the refresh codes need onRefreshComplete;
        // load-more failures leave their nextPage unchanged.
        dismissMyProgressDialog();
        switch (requestCode) {
            case 111://支付订单
                paybillListView.onRefreshComplete();
                break;
            case 211://选购订单
                toshopListView.onRefreshComplete();
                break;
            case 311://外卖订单
                takeoutListView.onRefreshComplete();
                break;
            default:
                break;
        }
        // The error code string itself is shown to the user as a long toast.
        ToastUtils.showLongTost(getActivity(), errCode);
    }

    @Override
    protected void initialize() {
    }
    @Override
    public void onStop() {
        // Closes the dialog, then clears the listener of each of the three helpers and drops them;
        // onStart creates new ones.
        super.onStop();
        dismissMyProgressDialog();
        if (takeoutOrderBiz != null) {
            takeoutOrderBiz.setHttpListener(null);
            takeoutOrderBiz = null;
        }
        if (toshopOrderBiz != null) {
            toshopOrderBiz.setHttpListener(null);
            toshopOrderBiz = null;
        }
        if (paybilOrderBiz != null) {
            paybilOrderBiz.setHttpListener(null);
            paybilOrderBiz = null;
        }
    }
    /*下拉刷新*/
    PullToRefreshBase.OnPullEventListener<ListView> pullEventListener = new PullToRefreshBase.OnPullEventListener<ListView>() {
        @Override
        public void onPullEvent(PullToRefreshBase<ListView> reView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
            // Pulling past the release point opens the progress dialog and pulling back below it
            // closes it, so the dialog appears only while releasing would start a refresh.
            if (state.equals(PullToRefreshBase.State.RELEASE_TO_REFRESH)) {
                showMyProgressDialog(false);
            }
            if (state.equals(PullToRefreshBase.State.PULL_TO_REFRESH)) {
                dismissMyProgressDialog();
            }

        }
    };

    @Override
    protected void onReceiveBroadcast(int action, Bundle data) {
        // Action 702 is ignored; 705 removes a finished order from one list locally, and 707
        // reloads one list's first page.
        switch (action) {
            case 702:
                break;
            case 705://订单状态改变
                // A missing type or state reads as 0 from getInt, which matches no case below, so
                // such a broadcast changes nothing.
                Integer type = data.getInt("type");
                String order_id = data.getString("order_id");
                Integer state = data.getInt("state");
                if (type==null || order_id==null || state==null) {
                    return;
                }
                int index=0;
                // Broadcast types here differ from the power codes: 1 and 2 map to to-shop, 4 to
                // take-out, 5 to pay bill.
                switch (type) {
                    case 1:
                    case 2://选购订单
                        if(toShopAdapter==null)return;
                        // Only states 3 and 5 take an order off the pending list; e.g. type 4,
                        // state 5 and an order_id matching the second take-out row removes that
                        // row and turns 外卖订单(4) into 外卖订单(3).
                        if (state==3||state==5) {
                            // Stops at the first matching order_id, so one broadcast removes at
                            // most one row and lowers the count by one.
                            for (index=0 ; index < toShopAdapter.getmDataSource().size() ;index++){
                                if (toShopAdapter.getmDataSource().get(index).getOrder_id().equals(order_id)) {
                                    toShopAdapter.getmDataSource().remove(index);
                                    toShopAdapter.notifyDataSetChanged();
                                    toshopInt--;
                                    toptoshopTx.setText("选购订单("+toshopInt+")");
                                    break;
                                }
                            }
                        }
                        break;
                    case 4://外卖订单
                        if(takeOutAdapter==null)return;
                        if (state==3||state==5) {
                            for (index=0 ; index < takeOutAdapter.getmDataSource().size() ;index++){
                                if (takeOutAdapter.getmDataSource().get(index).getOrder_id().equals(order_id)) {
                                    takeOutAdapter.getmDataSource().remove(index);
                                    takeOutAdapter.notifyDataSetChanged();
                                    takeoutInt--;
                                    toptakeoutTx.setText("外卖订单("+takeoutInt+")");
                                    break;
                                }
                            }
                        }
                        break;
                    case 5://支付订单
                        if(payBillAdapter==null)return;
                        if (state==3||state==5) {
                            for (index=0 ; index < payBillAdapter.getmDataSource().size() ;index++){
                                if (payBillAdapter.getmDataSource().get(index).getOrder_id().equals(order_id)) {
                                    payBillAdapter.getmDataSource().remove(index);
                                    payBillAdapter.notifyDataSetChanged();
                                    paybillInt--;
                                    toppaybillTx.setText("支付订单("+paybillInt+")");
                                    break;
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Type codes here follow the power codes: 1 take-out, 3 to-shop, 7 pay bill; each
            // reloads page 1 with the same request code as a refresh, so the reply replaces that
            // list and its count.
            case 707:
                //更新订单列表
                Integer type1 = data.getInt("type");
                switch (type1) {
                    case 1://外卖订单
                        takeoutexistTx.setVisibility(View.GONE);
                        if (takeoutOrderBiz != null) {
                            takeoutOrderBiz.setHttpListener(null);
                            takeoutOrderBiz = null;
                        }
                        takeoutOrderBiz = new OrderBiz(getActivity());
                        takeoutOrderBiz.setHttpListener(this);
                        takeoutOrderBiz.addRequestCode(311);
                        takeoutOrderBiz.getOrderList(MainApplication.getUserId_2() + "", MainApplication.getShopId(), 1, "0","1", takeoutdefaultPage);
                        break;
                    case 3://选购订单
                        toshopexistTx.setVisibility(View.GONE);
                        if (toshopOrderBiz != null) {
                            toshopOrderBiz.setHttpListener(null);
                            toshopOrderBiz = null;
                        }
                        toshopOrderBiz = new OrderBiz(getActivity());
                        toshopOrderBiz.setHttpListener(this);
                        toshopOrderBiz.addRequestCode(211);
                        toshopOrderBiz.getOrderList(MainApplication.getUserId_2() + "", MainApplication.getShopId(), 3, "0","1", toshopdefaultPage);
                        break;
                    case 7://支付订单
                        paybillexistTx.setVisibility(View.GONE);
                        if (paybilOrderBiz != null) {
                            paybilOrderBiz.setHttpListener(null);
                            paybilOrderBiz = null;
                        }
                        paybilOrderBiz = new OrderBiz(getActivity());
                        paybilOrderBiz.setHttpListener(this);
                        paybilOrderBiz.addRequestCode(111);
                        paybilOrderBiz.getOrderPayBillList(MainApplication.getUserId_2(), MainApplication.getShopId(), paybilldefaultPage, "1");
                        break;

                }
                break;
        }
    }
    public void showMyProgressDialog() {
        // Cancelable variant of the call below.
        showMyProgressDialog(true);
    }

    /**
     * The dialog is created only once and then reused, so cancelAble takes effect only on the
     * first call; e.g. a first call with false keeps it non-cancelable even when later calls pass
     * true.
     */
    public void showMyProgressDialog(boolean cancelAble) {
        dismissProgressDialog();// 若之前的存在，则消失
        if ( dialog == null ) {
            dialog = FrameDialog.getProgressDialog(getActivity(), cancelAble);
        }
        dialog.show();
    }
    public void dismissMyProgressDialog() {
        // Does nothing when no dialog exists or it is not showing, so every reply and failure path
        // can call it without checking.
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
