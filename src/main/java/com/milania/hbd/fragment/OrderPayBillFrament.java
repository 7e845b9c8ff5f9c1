/*
 * Lists the orders returned by getPayOrders in a pull-to-refresh list, first filled from a single
 * greenDAO cache row. Refresh, load-more, history clicks, sort changes and 707 broadcasts with
 * type 7 all call getPayOrders. Each response is routed by the requestCode field: a match with
 * reCode reloads from the first page, and a match with moCode appends the next page. The orderId
 * sent is always null, so paging relies only on the page number, and a null or empty sort is sent
 * as "".
 */
package com.milania.hbd.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.milania.hbd.app.MainApplication;
import com.milania.hbd.biz.OrderBiz;
import com.milania.hbd.constant.RetrofitService;
import com.milania.hbd.model.MulitOrderBean;
import com.milania.hbd.model.Order;
import com.milania.hbd.model.OrderList;
import com.milania.hbd.model.greenDao.payOrder.GreenPayOrderBean;
import com.milania.hbd.util.DateUtils;
import com.milania.hdb.R;
import com.greendao.GreenPayOrderBeanDao;
import com.landatia.library.adapter.BaseAbsAdapter;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * A recreated fragment is built with the no-argument constructor, so the sort given to the other
 * constructor is lost and requests send "" until updateOrderSort is called.
 */
@SuppressLint("ValidFragment")
public class OrderPayBillFrament extends PageListfragment<Order> {
    private TextView mTvIsExist;
    private OrderBiz mOrderBiz;

    /**
     * Compared with reCode and moCode when a response arrives, so it must be set before the
     * request starts.
     */
    private int requestCode ;
    private String sort;        //sort=0倒序，sort=1顺序
    /**
     * Set to 2 by a history click and back to 1 by a refresh or broadcast; load-more sends
     * whichever value is current.
     */
    private int searchType = 1 ; //SearchType 查询类型 1:常规搜索；2:最后一次查询
    private GreenPayOrderBeanDao greenPayOrderBeanDao;
    /**
     * Row read once in findView to show the last cached list before any response.
     */
    private GreenPayOrderBean greenPayOrderBean;
    /**
     * Holds the subscriptions of all requests so onDestroyView can drop them.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * History footer from item_history; added by getHistoryData and removed by each code-200
     * response.
     */
    View loadView;

    public OrderPayBillFrament() {
        super();
    }

    public OrderPayBillFrament(BaseAbsAdapter<Order> adapter, String sort) {
        super(adapter);
        this.sort = sort;
    }

    /**
     * Changing the order reloads immediately from defaultPage, which also replaces the list and
     * the cached row when the result is not empty.
     */
    public void updateOrderSort(String sort){
        this.sort = sort;
        onRefreshCode(reCode,defaultPage);
    }

    @Override
    protected void findView() {
        // The cached list is copied into pageList only when it is non-empty; the adapter is
        // updated whenever a row exists.
        super.findView();
        loadView = LayoutInflater.from(getActivity()).inflate(R.layout.item_history, null);
        mTvIsExist = (TextView) findViewById(R.id.tv_is_exist);
        greenPayOrderBeanDao = MainApplication.getInstance().getDaoSession().getGreenPayOrderBeanDao();
        greenPayOrderBean = greenPayOrderBeanDao.queryBuilder().unique();
        if(greenPayOrderBean !=null){
            Log.e("OrderWaiterFragment","加载缓存请求热表");
            List<Order> list = greenPayOrderBean.getData().getList();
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
        listView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.loading_order));
        requestCode =reCode;
        searchType = 1;
        getPayOrders(null,TextUtils.isEmpty(sort)?"":sort,defaultPage,Long.valueOf(DateUtils.getTimestamp(DateUtils.getCurrentTime_Today())),searchType);
    }

    @Override
    public void onMoerCode(int moCode,int nextPage) {
        requestCode =moCode;
        getPayOrders(null,TextUtils.isEmpty(sort)?"":sort,nextPage,Long.valueOf(DateUtils.getTimestamp(DateUtils.getCurrentTime_Today())),searchType);
    }


    private void getPayOrders(String orderId, String sort, final int page, long timeTemp, final int searchType) {
        // Unlike the order tab, no desk or type is sent, and the response carries no tab counts.
        RetrofitService.getPayOrders(orderId,sort,page,timeTemp,searchType)
                .subscribe(new Observer<MulitOrderBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the disposable lets onDestroyView cut off later callbacks.
                        mDisposables.add(d);
                        showMyProgressDialog();
                    }

                    @Override
                    public void onNext(MulitOrderBean mulitOrderBean) {
                        // A code other than 200 only shows the server message; paging state and
                        // the busy flags stay as they were.
                        if(mulitOrderBean.getCode()==200) {
                            listView.getRefreshableView().removeFooterView(loadView);
                            OrderList list = mulitOrderBean.getData();
                            // This local list hides the field, which is reached as
                            // OrderPayBillFrament.this.pageList.
                            List<Order> pageList = list.getList();
                            // In normal mode, a page of fewer than 10 orders (say 4) or an empty
                            // page shows the history footer, whether it came from a refresh or a
                            // load-more.
                            if(searchType == 1) {
                                if (pageList != null && pageList.size() > 0) {
                                    // Only a non-empty normal refresh replaces the cache; deleting
                                    // first keeps a single row for unique() in findView. Unlike
                                    // the order tab, the info field is not stored.
                                    if (OrderPayBillFrament.this.requestCode == reCode) {
                                        greenPayOrderBeanDao.deleteAll();
                                        GreenPayOrderBean greenPayOrderBean = new GreenPayOrderBean();
                                        greenPayOrderBean.setData(list);
                                        greenPayOrderBeanDao.insert(greenPayOrderBean);
                                    }
                                    if(pageList.size()<10) {
                                        getHistoryData();
                                    }
                                } else {
                                    getHistoryData();
                                }
                            }
                            // Refresh path: the next load-more requests page 2.
                            if (OrderPayBillFrament.this.requestCode == reCode) {//刷新
                                nextPage = 2;
                                isRefresh = false;
                                if (pageList != null && pageList.size() > 0) {
                                    findData(true);
                                    // History results are added below the current list rather than
                                    // replacing it.
                                    if(searchType == 2){
                                        OrderPayBillFrament.this.pageList.addAll(pageList);
                                    }else{
                                        OrderPayBillFrament.this.pageList.clear();
                                        OrderPayBillFrament.this.pageList.addAll(pageList);
                                    }
                                } else {
                                    // An empty normal refresh clears the list and shows the empty
                                    // label, while an empty history result keeps the list and only
                                    // shows a toast.
                                    if(searchType == 1) {
                                        findData(false);
                                        OrderPayBillFrament.this.pageList.clear();
                                    }else{
                                        Utils.showToast(getActivity(),"没有更多历史数据");
                                    }
                                }

                                if (adapter != null) {
                                    adapter.update(OrderPayBillFrament.this.pageList);
                                }
                            } else if (OrderPayBillFrament.this.requestCode == moCode) {//加载更多
                                // Advances even on an empty page, so a later load-more asks for
                                // the page after it.
                                nextPage++;
                                isMoer = false;
                                if (pageList != null && pageList.size() > 0) {
                                    OrderPayBillFrament.this.pageList.addAll(pageList);
                                } else {
                                    Utils.showToast(getActivity(), "没有更多数据");
                                }

                                if (adapter != null) {
                                    adapter.update(OrderPayBillFrament.this.pageList);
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
                        if(OrderPayBillFrament.this.requestCode == reCode) {//刷新
                            isRefresh = false;
                        }else if (OrderPayBillFrament.this.requestCode == moCode){//加载更多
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
     * Adds the history footer and makes its tv_load click run a history query (searchType 2, page
     * defaultPage) routed as a refresh, so its results append to the list.
     */
    private void getHistoryData() {
        listView.getRefreshableView().addFooterView(loadView);
        TextView mTvLoad = (TextView) loadView.findViewById(R.id.tv_load);
        mTvLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode = reCode;
                searchType = 2;
                getPayOrders(null,TextUtils.isEmpty(sort)?"":sort,defaultPage,Long.valueOf(DateUtils.getTimestamp(DateUtils.getCurrentTime_Today())),searchType);
            }
        });
    }

    @Override
    public List<Order> resultToPageList(Object data) {
        if (data instanceof OrderList) {
            OrderList reponse = (OrderList) data;
            List<Order> pageList = reponse.getList();
            if (Utils.isCollectionEmpty(pageList)) {
                return null;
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
        mDisposables.clear();
        super.onDestroyView();
    }

    @Override
    protected void onReceiveBroadcast(int action, Bundle bundle) {
        switch (action) {
            case 707:
                int value = bundle.getInt("type");
                if(value == 7) {//已结账
                    requestCode = reCode;
                    searchType = 1;
                    getPayOrders(null, TextUtils.isEmpty(sort) ? "" : sort, defaultPage, Long.valueOf(DateUtils.getTimestamp(DateUtils.getCurrentTime_Today())), searchType);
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
