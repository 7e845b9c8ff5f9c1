/*
 * Shows the same paged waiter-order list as OrderWaiterFrament, but requests go through the
 * five-argument RetrofitService.getWaiterOrders with a fixed "1" and no date range, and no
 * broadcast triggers a reload. It reads and rewrites the same single-row GreenWaiterOrderBeanDao
 * table. So whichever fragment last refreshed a non-empty first page of current orders decides
 * what both show when their views are built. Refresh, load-more and the history footer all go
 * through getWaiterOrders, whose observer updates pageList, nextPage, the busy flags and that
 * cache. Subscriptions are held in mOrderDisposables until the view is destroyed.
 */
package com.milania.hbd.fragment;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.milania.hbd.OrdersActivity;
import com.milania.hbd.app.MainApplication;
import com.milania.hbd.biz.OrderBiz;
import com.milania.hbd.constant.RetrofitService;
import com.milania.hbd.model.Order;
import com.milania.hbd.model.WaiterOrderBean;
import com.milania.hbd.model.greenDao.waiterOrder.GreenWaiterOrderBean;
import com.milania.hbd.util.DateUtils;
import com.milania.hdb.R;
import com.greendao.GreenWaiterOrderBeanDao;
import com.landatia.library.adapter.BaseAbsAdapter;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lint is suppressed for the argument constructors; after the platform recreates the fragment,
 * only the no-argument constructor runs, so adapter, ids and status are not restored.
 */
@SuppressLint("ValidFragment")
public class OrderWaiterTakeOutFrament extends PageListfragment<Order> {

    private OrderBiz mOrderBiz;
    private TextView mTvIsExist;

    /**
     * Only ever cleared and handed to OrdersActivity.setTabText; nothing here adds entries.
     */
    private List<String> mListString = new ArrayList<>();
    /**
     * Request status filter; "0" unless the four-argument constructor supplies one.
     */
    private String order_status = "0";

    private boolean showNumber = false;
    /**
     * Set before every fetch because the observer reads this field to choose between replacing and
     * appending when the reply arrives.
     */
    private int requestCode;
    // 1 = current orders, 2 = history orders
    private int searchType = 1;
    private String userId;
    private String shop_id;

    private GreenWaiterOrderBeanDao greenWaiterOrderBeanDao;
    private GreenWaiterOrderBean greenWaiterOrderBean;
    /**
     * Collects request subscriptions so onDestroyView can dispose of all of them at once.
     */
    private final CompositeDisposable mOrderDisposables = new CompositeDisposable();

    public OrderWaiterTakeOutFrament(){}

    public OrderWaiterTakeOutFrament(BaseAbsAdapter<Order> adapter, String userId, String shop_id) {
        super(adapter);
        this.userId = userId;
        this.shop_id = shop_id;
    }

    public OrderWaiterTakeOutFrament(BaseAbsAdapter<Order> adapter, String userId, String shop_id, String order_status) {
        super(adapter);
        this.userId = userId;
        this.shop_id = shop_id;
        this.order_status = order_status;
    }

    @Override
    protected void findView() {
        super.findView();
        // The history footer is inflated once and reused by getHistoryData and onNext.
        loadView = LayoutInflater.from(getActivity()).inflate(R.layout.item_history,null);
        mTvIsExist = (TextView) findViewById(R.id.tv_is_exist);

        greenWaiterOrderBeanDao = MainApplication.getInstance().getDaoSession().getGreenWaiterOrderBeanDao();
        // Null when nothing is cached; unique() fails on more than one row, which onNext prevents
        // by deleting before it inserts.
        greenWaiterOrderBean = greenWaiterOrderBeanDao.queryBuilder().unique();
        if (greenWaiterOrderBean != null) {
            Log.e("OrderWaiterFragment","加载缓存请求热表");
            List<Order> data = greenWaiterOrderBean.getData();
            // An empty cached list keeps pageList unchanged, but the adapter is still updated.
            if (data != null && data.size() > 0) {
                pageList.clear();
                pageList.addAll(data);
            }
            if (adapter != null) {
                adapter.update(pageList);
            }
        }
    }

    @Override
    public void onRefreshCode(int requestCode, int page) {
        listView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.loading_order));
        this.requestCode = requestCode;
        // Refreshing always switches back to current orders, even after the footer turned on
        // history.
        searchType = 1;
        // Long.valueOf throws NumberFormatException on a non-numeric timestamp string, and its
        // result is unboxed into the long parameter.
        getWaiterOrders(order_status, page, Long.valueOf(DateUtils.getTimestamp(DateUtils.getCurrentTime_Today())), searchType);
    }

    @Override
    public void onMoerCode(int requestCode, int page) {
        this.requestCode = requestCode;
        // searchType is not reset, so load-more keeps paging history once history has been opened.
        getWaiterOrders(order_status, page, Long.valueOf(DateUtils.getTimestamp(DateUtils.getCurrentTime_Today())), searchType);
    }

    private void getWaiterOrders(String status, int page, long timestamp, final int type){
        RetrofitService.getWaiterOrders(status, page, timestamp, type, "1")
                .subscribe(new Observer<WaiterOrderBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mOrderDisposables.add(d);
                        // Dismissed in onComplete, onError and onStop.
                        showMyProgressDialog();
                    }

                    @Override
                    public void onNext(WaiterOrderBean bean) {
                        // On any other code the server message is toasted and list, paging and
                        // cache stay unchanged.
                        if (bean.getCode() == 200){
                            // Every successful reply removes the footer first, so getHistoryData
                            // can add it again without duplicates.
                            listView.getRefreshableView().removeFooterView(loadView);
                            List<Order> data = bean.getData();
                            if (data != null && data.size() > 0 && showNumber) {
                                mListString.clear();
                                if (getActivity() instanceof OrdersActivity) {
                                    ((OrdersActivity) getActivity()).setTabText(mListString);
                                }
                            }
                            // Only the first page of current orders is cached, and only when
                            // non-empty. Fewer than 10 of them, or none, shows the footer that
                            // offers history.
                            if (type == 1) {
                                if (data != null && data.size() > 0) {
                                    if (requestCode == reCode) {
                                        // The old row is deleted before the insert, keeping a
                                        // single cached row for findView's unique() query.
                                        greenWaiterOrderBeanDao.deleteAll();
                                        GreenWaiterOrderBean greenBean = new GreenWaiterOrderBean();
                                        greenBean.setData(data);
                                        greenBean.setInfo(bean.getInfo());
                                        greenWaiterOrderBeanDao.insert(greenBean);
                                    }

                                    // For example, 4 current orders on a refresh are cached and
                                    // the history footer appears; a full page of 10 hides it.
                                    if (data.size() < 10) {
                                        getHistoryData();
                                    }
                                } else {
                                    getHistoryData();
                                }
                            }


                            // nextPage becomes 2 after the first page; a history reply (type 2) is
                            // appended below the current orders, a current reply replaces the
                            // list.
                            if (requestCode == reCode) {
                                nextPage = 2;
                                isRefresh = false;
                                if (data != null && data.size() > 0) {
                                    findData(true);
                                    if (type == 2) {
                                        pageList.addAll(data);
                                    } else {
                                        pageList.clear();
                                        pageList.addAll(data);
                                    }
                                } else {
                                    // No current orders clears the list and shows tv_is_exist; no
                                    // history leaves the list and shows a toast.
                                    if (type == 1) {
                                        findData(false);
                                        pageList.clear();
                                    } else {
                                        Utils.showToast(getActivity(), "没有更多历史数据");
                                    }
                                }
                                if (adapter != null) {
                                    adapter.update(pageList);
                                }
                            } else if (requestCode == moCode) {
                                // The page counter grows even if the reply is empty.
                                nextPage++;
                                isMoer = false;
                                if (data != null && data.size() > 0) {
                                    pageList.addAll(data);
                                } else {
                                    Utils.showToast(getActivity(), "没有更多数据");
                                }
                                if (adapter != null) {
                                    adapter.update(pageList);
                                }
                            }
                        }else {
                            ToastUtils.showShorTost(getActivity(),bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissMyProgressDialog();
                        listView.onRefreshComplete();
                        // Only the flag for the failed request kind is reset, allowing a retry;
                        // the list and cache are unchanged.
                        if (requestCode == reCode){
                            isRefresh = false;
                        }else if (requestCode == moCode){
                            isMoer = false;
                        }
                        if (e != null){
                            Log.e("TAG",""+e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        dismissMyProgressDialog();
                        listView.onRefreshComplete();
                    }
                });
    }

    View loadView;
    private void getHistoryData(){
        // The click listener is installed again on every call.
        listView.getRefreshableView().addFooterView(loadView);
        TextView tvLoad = (TextView) loadView.findViewById(R.id.tv_load);
        tvLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the first history page as a refresh, so onNext appends it and sets
                // nextPage to 2 for further history pages.
                requestCode = reCode;
                searchType = 2;
                getWaiterOrders(order_status, defaultPage, Long.valueOf(DateUtils.getTimestamp(DateUtils.getCurrentTime_Today()))
                        , searchType);
            }
        });

    }

    @Override
    public int NoNetId() {
        return R.id.net_work_layout;
    }

    @Override
    public int layout() {
        return R.layout.refresh_list;
    }

    @Override
    public int listViewID() {
        return R.id.listView;
    }

    @Override
    public int nullTxViewID() {
        // Returns 0; tv_is_exist, toggled by findData, shows the empty state instead.
        return 0;
    }

    @Override
    public List<Order> resultToPageList(Object result) {
        // Returns null unless result is a non-empty Order[]; the returned list is a fixed-size
        // view over that array.
        if (result instanceof Order[]) {
            List<Order> list = Arrays.asList((Order[]) result);
            if (Utils.isCollectionEmpty(list)) {
                return null;
            }
            if (showNumber) {
                mListString.clear();
                if (getActivity() instanceof OrdersActivity) {
                    ((OrdersActivity) getActivity()).setTabText(mListString);
                }
            }
            return list;
        }
        return null;
    }

    @Override
    protected void findData(boolean boo) {
        // true hides tv_is_exist since orders exist; false shows it.
        if (boo){
            mTvIsExist.setVisibility(View.GONE);
        }else {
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
        // Pending requests are disposed before the base class tears down the view, so no callback
        // reaches a destroyed list view; clear() leaves the container reusable.
        mOrderDisposables.clear();
        super.onDestroyView();
    }

    public void setShowNunmber(boolean showNunmber) {
        this.showNumber = showNunmber;
    }

}
