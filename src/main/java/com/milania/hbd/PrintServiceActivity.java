/*
 * Shows a pull-to-refresh list of CallService entries that it loads through PrintBiz, and tells
 * each reply apart by the request code it set beforehand. The first load in initialize, a pull,
 * and broadcast 707 with calling_type "1" each send code 111 with no id, and that reply replaces
 * the whole list. Reaching the last row sends code 112 with the last entry's calling list id, and
 * that reply is appended. When the is_quick extra is true, only entries whose state is "0" are
 * kept. A position callback from the adapter sends code 2 for that entry, and a true reply marks
 * it state "1" in place.
 */
package com.milania.hbd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.milania.hbd.adapter.CallServiceAdapter;
import com.milania.hbd.biz.PrintBiz;
import com.milania.hbd.listener.OnPositionClickListener;
import com.milania.hbd.model.CallService;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.Utils;
import com.landatia.library.widget.pulltorefresh.PullToRefreshBase;
import com.landatia.library.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PrintServiceActivity extends BaseActivity implements OnHttpListener, AdapterView.OnItemClickListener, OnPositionClickListener, PullToRefreshBase.OnRefreshListener, PullToRefreshBase.OnLastItemVisibleListener {
    private PullToRefreshListView callServiceLV;
    /**
     * Replaced on every refresh or page request. The old instance has its listener set to null
     * before a new one is made, and onPosition reuses whichever instance is current.
     */
    private PrintBiz mCallBiz;
    /**
     * Entry picked in onPosition, which is read back when the code 2 reply arrives to change its
     * state. Loop variables in onResponse reuse this name without touching the field.
     */
    CallService callService;

    private List<CallService> mDataSource = new ArrayList<>();

    private TextView callServiceNo;

    private int lastId = 0;
    private String stateId, id;
    private CallService[] mCallService;
    private CallServiceAdapter mCallServiceAdapter;
    /**
     * Read from the launching intent's extras in initialize and left false when there are no
     * extras.
     */
    private boolean is_quick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState, String errorString) {
        setContentView(R.layout.printter_service);
    }

    @Override
    protected void findView() {
        callServiceLV = (PullToRefreshListView) findViewById(R.id.call_service_ll);
        callServiceLV.setOnItemClickListener(this);
        callServiceLV.setOnRefreshListener(this);
        callServiceLV.setOnLastItemVisibleListener(this);
        callServiceNo = (TextView) findViewById(R.id.callServiceNo);
    }

    @Override
    protected void initialize() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            is_quick = bundle.getBoolean("is_quick");
        }
        mCallServiceAdapter = new CallServiceAdapter(this);
        callServiceLV.setAdapter(mCallServiceAdapter);
        mCallServiceAdapter.setClickListener(this);
        // The first load goes through the same path as a pull refresh, so it gets a fresh PrintBiz
        // and request code 111.
        onRefresh(callServiceLV);
        callServiceNo.setVisibility(View.GONE);
    }

    @Override
    public void onResponse(Object object, int id) {
        dismissProgressDialog();
        // Request codes set through addRequestCode before each call pick the branch: 111 is a full
        // reload, 112 is the next page and 2 is handling one entry.
        switch (id) {
            case 111:
                // Only a full reload ends the pull animation here; onFailure ends it for every
                // code.
                callServiceLV.onRefreshComplete();
                if (object instanceof CallService[]) {
                    mCallService = (CallService[]) object;
                    // An empty reload clears the list and shows the "no data" label, which every
                    // non-empty reload hides again.
                    if (Utils.isArrayEmpty(mCallService)) {
                        clearDistanceAdapter();
                        callServiceNo.setVisibility(View.VISIBLE);
                    } else {
                        mDataSource.clear();
                        // For example, states "0","1","0" keep two entries and drop the middle
                        // one; without is_quick all three are kept.
                        if (is_quick) {// 只保留状态为 "0" 的数据
                            List<CallService> list = Arrays.asList(mCallService);
                            for (CallService callService : list) {
                                String state = callService.getState();
                                if (state.equals("0")) {
                                    mDataSource.add(callService);
                                }
                            }
                        } else {
                            mDataSource.addAll(Arrays.asList(mCallService));
                        }
                        callServiceNo.setVisibility(View.GONE);
                        mCallServiceAdapter.update(mDataSource);
                    }
                } else {
                    // A reply that is not an array empties the list but leaves the "no data" label
                    // as it was.
                    clearDistanceAdapter();
                }
                break;
            case 112:
                // The page reply is added to what is already shown without clearing it, so 20 rows
                // plus a page of 10 shows 30. An empty page leaves the list untouched.
                if (object instanceof CallService[]) {
                    mCallService = (CallService[]) object;
                    if (Utils.isArrayEmpty(mCallService)) {
                        return;
                    } else {
                        if (is_quick) {// 只保留状态为 "0" 的数据
                            List<CallService> list = Arrays.asList(mCallService);
                            for (CallService callService : list) {
                                String state = callService.getState();
                                if (state.equals("0")) {
                                    mDataSource.add(callService);
                                }
                            }
                        } else {
                            mDataSource.addAll(Arrays.asList(mCallService));
                        }
                        mCallServiceAdapter.update(mDataSource);
                    }
                }
                break;
            case 2:
                if (object instanceof Boolean) {
                    // Only a true reply changes anything: the entry chosen in onPosition gets
                    // state "1" and the list redraws. A false reply leaves it as it was.
                    boolean isFull = (Boolean) object;
                    if (isFull) {
                        callService.setState("1");
                        mCallServiceAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }

    }


    private void clearDistanceAdapter() {
        // Empties the shared backing list and then hands that same empty list to the adapter so
        // the rows disappear.
        mDataSource.clear();
        mCallServiceAdapter.update(mDataSource);
    }


    @Override
    public void onFailure(String msg, int resCode, int id) {
        dismissProgressDialog();
        callServiceLV.onRefreshComplete();
        Utils.showToast(PrintServiceActivity.this, msg);
    }

    @Override
    public void onPosition(int position) {
        // The position indexes the adapter's own list, which is the list the handler for code 2
        // later updates through callService.
        callService = mCallServiceAdapter.getmDataSource().get(position);
        id = callService.getCalling_list_id();
        mCallBiz.addRequestCode(2);
        mCallBiz.dealCallWaiterMessage(id);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        showLoadingProgressDialog();
        if (mCallBiz != null) {
            mCallBiz.setHttpListener(null);
            mCallBiz = null;
        }
        mCallBiz = new PrintBiz(PrintServiceActivity.this);
        mCallBiz.setHttpListener(PrintServiceActivity.this);
        mCallBiz.addRequestCode(111);
        mCallBiz.callWaiterMessageList(null);
    }

    @Override
    public void onLastItemVisible() {
        // With no rows there is no last id to page from, so nothing is requested.
        if (mCallServiceAdapter.getmDataSource().size() == 0) {
            return;
        }
        showLoadingProgressDialog();
        if (mCallBiz != null) {
            mCallBiz.setHttpListener(null);
            mCallBiz = null;
        }
        mCallBiz = new PrintBiz(PrintServiceActivity.this);
        mCallBiz.setHttpListener(PrintServiceActivity.this);
        mCallBiz.addRequestCode(112);
        // The last shown entry's calling list id is the paging cursor: if the last row has id 57,
        // the request asks for entries after it.
        mCallBiz.callWaiterMessageList(mCallServiceAdapter.getmDataSource().get(mCallServiceAdapter.getmDataSource().size() - 1).getCalling_list_id());
    }

    @Override
    protected void onReceiveBroadcast(int action, Bundle intent) {
        switch (action) {
            case 707:
                if (intent != null) {
                    String calling_type = intent.getString("calling_type");
                    if (!TextUtils.isEmpty(calling_type)) {
                        // Only calling_type "1" reloads the list; other values and a missing extra
                        // are ignored.
                        if (calling_type.equals("1")) {
                            onRefresh(callServiceLV);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

}
