/*
 * Lists service-bell calls in a pull-to-refresh list, pages more in as the end is reached, and
 * marks a call handled when its row's button is tapped. Each reply comes back through onResponse
 * keyed by request code: 111 replaces the list after a refresh, 112 appends a further page, and 2
 * confirms one handled call. mDataSource holds the rows passed to the adapter. The state field,
 * set to "0" in quick mode, goes with every list request. A broadcast with code 707 and calling
 * type "1" reloads the list from the start.
 */
package com.milania.hbd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.milania.hbd.adapter.CallServiceAdapter;
import com.milania.hbd.biz.CallBiz;
import com.milania.hbd.listener.OnPositionClickListener;
import com.milania.hbd.model.CallService;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.Utils;
import com.landatia.library.widget.pulltorefresh.PullToRefreshBase;
import com.landatia.library.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 服务铃 界面
 */
public class CallServiceActivity extends BaseActivity implements OnHttpListener, AdapterView.OnItemClickListener, OnPositionClickListener,
        PullToRefreshBase.OnRefreshListener, PullToRefreshBase.OnLastItemVisibleListener {

    private PullToRefreshListView callServiceLV;
    /**
     * Rows given to the adapter. A refresh clears and refills the list, paging appends to it, and
     * each adapter update is passed this same list.
     */
    private List<CallService> mDataSource = new ArrayList<CallService>();
    private CallServiceAdapter mCallServiceAdapter;
    /**
     * The row last tapped, reset to the tapped row when its handle reply comes in. onResponse code
     * 2 marks it handled.
     */
    CallService callService;
    private CallService[] mCallService;
    private int lastId = 0;
    private CallBiz mCallBiz;
    private TextView callServiceNo;

    private String id;
    /**
     * Set from the is_quick extra. When true, list requests send state "0" and only rows whose
     * state is "0" are kept.
     */
    private boolean is_quick = false;
    private String state = "";
    private String stateId;

    @Override
    protected void onCreate(Bundle savedInstanceState, String extrasKey) {
        setContentView(R.layout.call_service);
    }

    @Override
    protected void findView() {
        ActivityUtils.setBarPadding(CallServiceActivity.this, findViewById(R.id.title_rllayout));

        callServiceLV = (PullToRefreshListView) findViewById(R.id.call_service_ll);
        callServiceLV.setOnItemClickListener(this);
        callServiceLV.setOnRefreshListener(this);
        callServiceLV.setOnLastItemVisibleListener(this);
        callServiceNo = (TextView) findViewById(R.id.callServiceNo);
    }

    @Override
    protected void initialize() {
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            is_quick = mBundle.getBoolean("is_quick", false);
            if (is_quick) {
                state = "0";
            }
        }
        mCallServiceAdapter = new CallServiceAdapter(this);
        callServiceLV.setAdapter(mCallServiceAdapter);
        mCallServiceAdapter.setClickListener(this);

        // The first load goes through the same path as a pull to refresh, with request code 111.
        onRefresh(callServiceLV);
        // The empty-list label stays hidden until a refresh returns no rows.
        callServiceNo.setVisibility(View.GONE);

    }

    /** 列表点击事件 */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onResponse(Object result, int tag) {
        dismissProgressDialog();
        switch (tag) {
            // callService is the row this reply was sent for (set by the tap's listener in
            // onPosition) and is the same object held in the adapter list. Setting "1" on it and
            // notifying redraws that row without a reload.
            case 2:// 服务铃处理结果
                if (result instanceof Boolean) {
                    Boolean res = (Boolean) result;
                    if (res) {
                        callService.setState("1");
                        mCallServiceAdapter.notifyDataSetChanged();
                    }

                }
                break;
            case 112:
                if (result instanceof CallService[]) {
                    mCallService = (CallService[]) result;
                    // An empty further page leaves the list and the empty label as they are;
                    // unlike code 111, nothing is cleared.
                    if (Utils.isArrayEmpty(mCallService)) {
                        return;
                    }
                    // In quick mode rows are filtered again here, so a page with states 0, 1, 0
                    // adds only the two rows with state 0.
                    if (is_quick) {
                        for (CallService cs : Arrays.asList(mCallService)) {
                            if (cs.getState().equals("0")) {
                                mDataSource.add(cs);
                            }
                        }
                    } else {
                        mDataSource.addAll(Arrays.asList(mCallService));
                    }

                    mCallServiceAdapter.update(mDataSource);
                }
                break;
            case 111:
                // The pull-to-refresh spinner is stopped before any early return below.
                callServiceLV.onRefreshComplete();
                if (result instanceof CallService[]) {
                    mCallService = (CallService[]) result;
                    if (Utils.isArrayEmpty(mCallService)) {
                        // An empty first page clears any earlier rows and shows the empty label.
                        clearDistanceAdapter();
                        callServiceNo.setVisibility(View.VISIBLE);
                        return;
                    }
                    mDataSource.clear();
                    if (is_quick) {
                        for (CallService cs : Arrays.asList(mCallService)) {
                            if (cs.getState().equals("0")) {
                                mDataSource.add(cs);
                            }
                        }
                    } else {
                        mDataSource.addAll(Arrays.asList(mCallService));
                    }
                    callServiceNo.setVisibility(View.GONE);
                    mCallServiceAdapter.update(mDataSource);
                } else {
                    // A reply that is not a CallService array also empties the list, but without
                    // showing the label.
                    clearDistanceAdapter();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 清除一下适配器子节点
     */
    private void clearDistanceAdapter() {
        mDataSource.clear();
        mCallServiceAdapter.update(mDataSource);
    }

    @Override
    public void onFailure(String error, int tag, int statusCode) {
        dismissProgressDialog();
        // Failures from list requests and from handle requests alike stop the refresh spinner and
        // show the error text.
        callServiceLV.onRefreshComplete();
        Utils.showToast(this, error);
    }

    @Override
    public void onPosition(int position) {
        // position indexes the adapter's data list, and that row's calling_list_id is the id sent
        // to be handled.
        callService = mCallServiceAdapter.getmDataSource().get(position);
        id = callService.getCalling_list_id();
        // Each tap gets its own instance and listener, so the reply updates the row it was sent
        // for.
        final CallService tapped = callService;
        CallBiz dealBiz = new CallBiz(this);
        dealBiz.setHttpListener(new OnHttpListener() {
            @Override
            public void onResponse(Object result, int tag) {
                callService = tapped;
                CallServiceActivity.this.onResponse(result, tag);
            }

            @Override
            public void onFailure(String error, int tag, int statusCode) {
                CallServiceActivity.this.onFailure(error, tag, statusCode);
            }
        });
        // Code 2 routes the reply to the handled-call case in onResponse.
        dealBiz.addRequestCode(2);
        dealBiz.dealCallWaiterMessage(id);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        showLoadingProgressDialog();
        // The previous CallBiz has its listener cleared before it is replaced, so only the newest
        // list request has this activity as its listener.
        if (mCallBiz != null) {
            mCallBiz.setHttpListener(null);
            mCallBiz = null;
        }
        mCallBiz = new CallBiz(this);
        mCallBiz.setHttpListener(this);
        mCallBiz.addRequestCode(111);
        mCallBiz.callWaiterMessageList(null, state);
    }

    @Override
    public void onLastItemVisible() {
        // With an empty list there is no last row to page from, so no request is sent.
        if (mCallServiceAdapter.getmDataSource().size() == 0) {
            return;
        }
        showLoadingProgressDialog();
        if (mCallBiz != null) {
            mCallBiz.setHttpListener(null);
            mCallBiz = null;
        }
        mCallBiz = new CallBiz(this);
        mCallBiz.setHttpListener(this);
        mCallBiz.addRequestCode(112);
        // The last row's calling_list_id is sent as the paging cursor, where onRefresh sends null.
        // The reply comes back under code 112 and is appended.
        mCallBiz.callWaiterMessageList(mCallServiceAdapter.getmDataSource().get(mCallServiceAdapter.getmDataSource().size() - 1).getCalling_list_id(), state);
    }

    /** 接收广播 */
    @Override
    protected void onReceiveBroadcast(int action, Bundle bundle) {
        switch (action) {
        case 707:
            if (bundle != null) {
                String Type = bundle.getString("calling_type");
                // Only calling type "1" triggers a reload. The isEmpty check covers a missing
                // value before equals is called.
                if (!TextUtils.isEmpty(Type) && Type.equals("1")) {
                    onRefresh(callServiceLV);
                }
            }

        default:
            break;
        }
    }

}
