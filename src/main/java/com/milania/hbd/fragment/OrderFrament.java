/*
 * Shows one tab of orders in a pull-to-refresh list, first filled from a single greenDAO cache row
 * and then from paged network requests. Refresh, load-more, history clicks and 707 broadcasts all
 * go through getMultipleOrders, which routes each response by the requestCode field: a match with
 * reCode replaces or extends the list from the first page, and a match with moCode appends the
 * next page. The searchType field is 1 for a normal query and 2 after the history footer is
 * clicked, and load-more keeps whichever mode is current. A normal page shorter than 10 orders
 * adds a footer that starts a history query.
 */
package com.milania.hbd.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.milania.hbd.OrdersActivity;
import com.milania.hbd.app.MainApplication;
import com.milania.hbd.biz.OrderBiz;
import com.milania.hbd.constant.RetrofitService;
import com.milania.hbd.model.MulitOrderBean;
import com.milania.hbd.model.Order;
import com.milania.hbd.model.OrderList;
import com.milania.hbd.model.greenDao.mulitOrder.GreenMulitOrderBean;
import com.milania.hbd.util.DateUtils;
import com.milania.hdb.R;
import com.greendao.GreenMulitOrderBeanDao;
import com.landatia.library.adapter.BaseAbsAdapter;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint suppression allows the argument constructors; when Android recreates the fragment it
 * calls the no-argument one, so type, the ids, unconfirmed and desk fall back to their field
 * defaults (type 0, unconfirmed "", desk "0").
 */
@SuppressLint("ValidFragment")
public class OrderFrament extends PageListfragment<Order> {
    private TextView mTvIsExist;
    private OrderBiz mOrderBiz;

    /**
     * Tells onNext and onError which kind of request a response belongs to; it is read when the
     * response arrives, not when the request was sent.
     */
    private int requestCode ;
    /**
     * Sent as the list type with every request, and checked in onReceiveBroadcast so a 707
     * broadcast refreshes only the tab whose type matches.
     */
    private int type;       //0-普通的订单列表，1-待接单，2-已接单， 3-已完成
    private String userId;
    private String shop_id;
    private String desk = "0";  //0非堂食列表，1堂食列表
    /**
     * Forwarded unchanged as the unconfirmed request parameter; it stays "" unless the five- or
     * six-argument constructor sets it.
     */
    private String unconfirmed = ""; //是否是待接单列表，1-是，0-否
    /**
     * When true, each non-empty response pushes four count strings into the OrdersActivity tabs.
     */
    private boolean showNunmber = false; // 是否显示提示数字
    /**
     * Reused buffer for those four tab strings, cleared before each fill.
     */
    private List<String> mListString = new ArrayList<>();
    private GreenMulitOrderBeanDao greenMulitOrderBeanDao;
    /**
     * Row read once in findView; its list is shown before the first network response arrives.
     */
    private GreenMulitOrderBean greenMulitOrderBean;
    /**
     * Holds every request subscription so onDestroyView can stop their callbacks.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Stays 2 after a history click, so onMoerCode keeps paging the history query until a refresh
     * or broadcast sets it back to 1.
     */
    private int searchType = 1 ; //SearchType 查询类型 1:常规搜索；2:最后一次查询
    /**
     * Footer inflated from item_history; its tv_load view starts the history query. getHistoryData
     * adds it and every code-200 response removes it.
     */
    View loadView;

    public OrderFrament() {
        super();
    }

    public OrderFrament(BaseAbsAdapter<Order> adapter, int type, String uId, String sId) {
        super(adapter);
        this.type = type;
        this.userId = uId;
        this.shop_id = sId;
    }


    public OrderFrament(BaseAbsAdapter<Order> adapter, int type, String unconfirmed, String uId,
                        String sId) {
        super(adapter);
        this.type = type;
        this.userId = uId;
        this.unconfirmed = unconfirmed;
        this.shop_id = sId;
    }

    public OrderFrament(BaseAbsAdapter<Order> adapter, int type, String unconfirmed, String uId,
                        String sId,String desk) {
        super(adapter);
        this.type = type;
        this.userId = uId;
        this.unconfirmed = unconfirmed;
        this.shop_id = sId;
        this.desk = desk;
    }

    @Override
    protected void findView() {
        // Seeds pageList from the cached row so the list is not blank while the first request
        // runs; a cached row with a null or empty list leaves pageList as it was but still pushes
        // it to the adapter.
        super.findView();
        loadView = LayoutInflater.from(getActivity()).inflate(R.layout.item_history, null);
        mTvIsExist = (TextView) findViewById(R.id.tv_is_exist);
        // The DAO comes from the application-wide session, so the cached row outlives this
        // fragment.
        greenMulitOrderBeanDao = MainApplication.getInstance().getDaoSession().getGreenMulitOrderBeanDao();
        greenMulitOrderBean = greenMulitOrderBeanDao.queryBuilder().unique();
        if(greenMulitOrderBean !=null){
            Log.e("OrderWaiterFragment","加载缓存请求热表");
            List<Order> list = greenMulitOrderBean.getData().getList();
            if (list != null && list.size() > 0) {
                pageList.clear();
                pageList.addAll(list);
            }
            if (adapter != null) {
                adapter.update(pageList);
            }
        }
    }

    @Override
    public void onRefreshCode(int reCode,int defaultPage) {
        // Pull-to-refresh always restarts at defaultPage with orderId "0" in normal mode, which
        // ends any history mode.
        listView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.loading_order));
        requestCode =reCode;
        searchType = 1;
        getMultipleOrders(type,"0", unconfirmed,defaultPage,Long.valueOf(DateUtils.getTimestamp(DateUtils.getCurrentTime_Today())),searchType);
    }

    @Override
    public void onMoerCode(int moCode,int nextPage) {
        requestCode =moCode;
        // Load more sends the id of the last listed order as a cursor together with nextPage; with
        // orders A, B and C listed, C's id is sent. With nothing listed there is no cursor, so the
        // spinner is stopped and "没有更多数据" is shown without a request.
        if(pageList!=null && pageList.size()>0){
            getMultipleOrders(type,pageList.get(pageList.size()-1).getId(), unconfirmed,nextPage,Long.valueOf(DateUtils.getTimestamp(DateUtils.getCurrentTime_Today())),searchType);
        }else{
            listView.onRefreshComplete();
            Utils.showToast(getActivity(),"没有更多数据");
        }
    }


    /**
     * The parameter searchType is forwarded to the request and also read by the response handler,
     * so a later change of the field does not affect a pending response.
     */
    private void getMultipleOrders(int type, final String orderId, final String unconfirmed,final int page,long timeTemp,final int searchType) {
        // Earlier requests are not cancelled here; each response is handled by the routing below
        // using requestCode as it stands when that response lands.
        RetrofitService.getMultipleOrders(type,orderId,unconfirmed,page,timeTemp,searchType,desk)
                .subscribe(new Observer<MulitOrderBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registering the disposable lets onDestroyView stop callbacks that would touch
                // the destroyed list.
                mDisposables.add(d);
                showMyProgressDialog();
            }

            @Override
            public void onNext(MulitOrderBean mulitOrderBean) {
                // Only code 200 is treated as data; any other code shows the server message and
                // leaves the list, the flags and the page counter unchanged.
                if(mulitOrderBean.getCode()==200) {
                    // Removing the footer first means it reappears only when getHistoryData is
                    // called again for this response.
                    listView.getRefreshableView().removeFooterView(loadView);
                    OrderList list = mulitOrderBean.getData();
                    // This local list hides the field of the same name, so the field is reached
                    // below as OrderFrament.this.pageList.
                    List<Order> pageList = list.getList();
                    // The four strings are getKnownstate_number, ing_num, complete_num and
                    // refund_num, in that order, and are sent only when this page has orders.
                    if (pageList !=null && pageList.size() > 0 && showNunmber) {
                        mListString.clear();
                        mListString.add(list.getKnownstate_number() + "");
                        mListString.add(list.ing_num);
                        mListString.add(list.complete_num);
                        mListString.add(list.refund_num);
                        if (getActivity() instanceof OrdersActivity) {
                            ((OrdersActivity) getActivity()).setTabText(mListString);
                        }
                    }
                    // Runs for refresh and load-more responses alike in normal mode: a page of
                    // fewer than 10 orders, for example 7, or an empty one offers the history
                    // footer, while a page of 10 or more does not.
                    if(searchType == 1) {
                        if (pageList != null && pageList.size() > 0) {
                            // Deleting before the insert keeps exactly one cached row for unique()
                            // in findView. Only a non-empty first page of a normal search replaces the cache.
                            if (OrderFrament.this.requestCode == reCode) {
                                greenMulitOrderBeanDao.deleteAll();
                                GreenMulitOrderBean greenMulitOrderBean = new GreenMulitOrderBean();
                                greenMulitOrderBean.setData(list);
                                greenMulitOrderBean.setInfo(mulitOrderBean.getInfo());
                                greenMulitOrderBeanDao.insert(greenMulitOrderBean);
                            }
                            if(pageList.size()<10) {
                                getHistoryData();
                            }
                        } else {
                            getHistoryData();
                        }
                    }
                    // Resetting nextPage to 2 makes the next load-more ask for the page after the
                    // first.
                    if (OrderFrament.this.requestCode == reCode) {//刷新
                        nextPage = 2;
                        isRefresh = false;
                        if (pageList != null && pageList.size() > 0) {
                            findData(true);
                            // A history result is appended under the current list instead of
                            // replacing it.
                            if(searchType == 2){
                                OrderFrament.this.pageList.addAll(pageList);
                            }else{
                                OrderFrament.this.pageList.clear();
                                OrderFrament.this.pageList.addAll(pageList);
                            }
                        } else {
                            // An empty normal refresh shows the empty label and clears the list;
                            // an empty history result keeps the list and only shows a toast.
                            if(searchType == 1) {
                                findData(false);
                                OrderFrament.this.pageList.clear();
                            }else{
                                Utils.showToast(getActivity(),"没有更多历史数据");
                            }
                        }

                        if (adapter != null) {
                            adapter.update(OrderFrament.this.pageList);
                        }
                    } else if (OrderFrament.this.requestCode == moCode) {//加载更多
                        // The counter advances even when the page is empty; after page 2 returns
                        // nothing, nextPage becomes 3.
                        nextPage++;
                        isMoer = false;
                        if (pageList != null && pageList.size() > 0) {
                            OrderFrament.this.pageList.addAll(pageList);
                        } else {
                            Utils.showToast(getActivity(), "没有更多数据");
                        }

                        if (adapter != null) {
                            adapter.update(OrderFrament.this.pageList);
                        }
                    }
                }else{
                    ToastUtils.showShorTost(getActivity(),mulitOrderBean.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissMyProgressDialog();
                listView.onRefreshComplete();
                if(OrderFrament.this.requestCode == reCode) {//刷新
                    isRefresh = false;
                }else if (OrderFrament.this.requestCode == moCode){//加载更多
                    isMoer = false;
                }

                if(e!=null) {
                    Log.e("TAG", "" + e.getMessage());
                }
            }

            @Override
            public void onComplete() {
                dismissMyProgressDialog();
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * Shows the history footer and binds its click to a history query routed as a refresh:
     * searchType 2, orderId "0" and page defaultPage, whose results onNext appends to the current
     * list.
     */
    private void getHistoryData() {
        listView.getRefreshableView().addFooterView(loadView);
        TextView mTvLoad = (TextView) loadView.findViewById(R.id.tv_load);
        mTvLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode = reCode;
                searchType = 2;
                getMultipleOrders(type,"0",unconfirmed,defaultPage,Long.valueOf(DateUtils.getTimestamp(DateUtils.getCurrentTime_Today())),searchType);
            }
        });
    }

    /**
     * Turns on the tab count updates made in onNext and resultToPageList.
     */
    public void setShowNunmber(boolean showNunmber) {
        this.showNunmber = showNunmber;
    }

    @Override
    public List<Order> resultToPageList(Object data) {
        if (data instanceof OrderList) {
            OrderList reponse = (OrderList) data;
            List<Order> pageList = reponse.getList();
            if (Utils.isCollectionEmpty(pageList)) {
                return null;
            }
            if (showNunmber) {
                mListString.clear();
                mListString.add(reponse.getKnownstate_number() + "");
                mListString.add(reponse.ing_num);
                mListString.add(reponse.complete_num);
                mListString.add(reponse.refund_num);
                if (getActivity() instanceof OrdersActivity) {
                    ((OrdersActivity) getActivity()).setTabText(mListString);
                }
            }
            return pageList;
        }
        return null;
    }


    @Override
    protected void findData(boolean isSuccess) {
        if (isSuccess) {
            mTvIsExist.setVisibility(View.GONE);
        } else {
            mTvIsExist.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        dismissMyProgressDialog();
        if (mOrderBiz != null) {
            mOrderBiz.setHttpListener(null);
            mOrderBiz = null;
        }
    }

    @Override
    public void onDestroyView() {
        // clear() disposes pending requests but keeps the container usable, so requests made after
        // the view is recreated can still be registered.
        mDisposables.clear();
        super.onDestroyView();
    }

    @Override
    protected void onReceiveBroadcast(int action, Bundle bundle) {
        if (mOrderBiz == null) {
            mOrderBiz = new OrderBiz(getActivity());
            mOrderBiz.setHttpListener(this);
        }
        switch (action) {
            case 707:
                int value = bundle.getInt("type");
                if (value == 1 ) {
                    if(type ==1) {
                        requestCode = reCode;
                        searchType = 1;
                        getMultipleOrders(type,"0",unconfirmed,defaultPage,Long.valueOf(DateUtils.getTimestamp(DateUtils.getCurrentTime_Today())),searchType);
                    }
                }else if(value == 3){
                    if(type ==3) {//已完成
                        requestCode = reCode;
                        searchType = 1;
                        getMultipleOrders(type,"0",unconfirmed,defaultPage,Long.valueOf(DateUtils.getTimestamp(DateUtils.getCurrentTime_Today())),searchType);
                    }
                }
                break;
        }
    }

    @Override
    public int NoNetId() {
        return R.id.net_work_layout;
    }

    @Override
    public int listViewID() {
        return R.id.listView;
    }

    @Override
    public int layout() {
        return R.layout.refresh_list;
    }

    @Override
    public int nullTxViewID() {
        return 0;
    }
}
