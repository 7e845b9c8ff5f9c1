/*
 * Shows a scannable payment code for a fixed price, letting the user switch between a WeChat and
 * an Alipay entry. initData builds the two entries from the shop's pay methods, and initialize
 * picks one. The pick is either the method stored on an existing order or the first available
 * method, followed by a request 201 to PayBillBiz. onResponse draws the returned pay info as a
 * code image, and onItemClick repeats the request for another method. A 707 broadcast marking
 * payment complete opens the order detail screen and closes this one.
 */
package com.milania.hbd;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milania.hbd.adapter.GatheringPayMethodAdapter;
import com.milania.hbd.biz.PayBillBiz;
import com.milania.hbd.model.GathringPayMethodInfo;
import com.milania.hbd.model.OrderPayBillDetail;
import com.milania.hbd.model.PayByCode;
import com.milania.hbd.model.PayMethod;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hbd.util.BarcodeCreater;
import com.milania.hbd.util.SystemBrightManager;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;

import java.util.ArrayList;

public class GatheringCodeActivity extends BaseActivity implements OnHttpListener, AdapterView.OnItemClickListener {
    private TextView gathering_price;
    private GridView gathering_gridView;
    private LinearLayout code_layout;
    private ImageView gathering_code;
    private String price;
    private PayBillBiz mPaybillBiz;
    private GatheringPayMethodAdapter mGatheringPayMethodAdapter;
    private PayByCode mPayByCode;
    private OrderPayBillDetail mOrderPayBillDetail;
    private ArrayList<PayMethod> mPayMethodList;
    /**
     * Grid entries, index 0 WeChat and index 1 Alipay; pay_method_click holds "1" for selected,
     * "2" for available and "3" for not enabled by the shop.
     */
    private ArrayList<GathringPayMethodInfo> mDataSource = new ArrayList<GathringPayMethodInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState, String tag) {
        setContentView(R.layout.activity_gathering_code);

    }

    @Override
    protected void findView() {
        ActivityUtils.setBarPadding(this, findViewById(R.id.title_rllayout));
        gathering_price = (TextView) findViewById(R.id.gathering_price);
        gathering_gridView = (GridView) findViewById(R.id.gathering_gridView);
        code_layout = (LinearLayout) findViewById(R.id.code_layout);
        gathering_code = (ImageView) findViewById(R.id.gathering_code);

        gathering_gridView.setOnItemClickListener(this);

        mGatheringPayMethodAdapter = new GatheringPayMethodAdapter(this);
        gathering_gridView.setAdapter(mGatheringPayMethodAdapter);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initialize() {
        // Expects extras with "to_zxing_price" and "payMethod"; "order_pay_bill_detail" is
        // optional and marks paying an existing order.
        Bundle bundle = getIntent().getExtras();
        price = bundle.getString("to_zxing_price");
        if (bundle.containsKey("order_pay_bill_detail")) {
            mOrderPayBillDetail = (OrderPayBillDetail) bundle.getSerializable("order_pay_bill_detail");
        }

        mPaybillBiz = new PayBillBiz(this);
        mPaybillBiz.setHttpListener(this);

        gathering_price.setText(price);
        gathering_price.setEnabled(false);
        // Must be read before initData, which iterates this list.
        mPayMethodList = (ArrayList<PayMethod>) bundle.getSerializable("payMethod");
        initData();
        // With an order, initData left nothing selected, so the order's own method is chosen here.
        // It counts only if the shop still offers it as an available ("2") entry. For example,
        // order pay_method 45 matches only an entry whose id was replaced with "45".
        if (mOrderPayBillDetail != null) {
            int pay_method = mOrderPayBillDetail.getPay_method();
            GathringPayMethodInfo info = null;
            for (GathringPayMethodInfo item : mDataSource) {
                if (item.getPay_method_id().equals(String.valueOf(pay_method)) && item.getPay_method_click().equals("2")) {
                    item.setPay_method_click("1");
                    info = item;
                }
            }
            if (info != null) {
                showMyProgressDialog(false);
                mPaybillBiz.addRequestCode(201);
                mPaybillBiz.getPayQcode(price, info.getPay_method_id(), mOrderPayBillDetail.getOrder_id());
            } else {
                ToastUtils.showLongTost(this, "该店铺支持的支付方式发生变化，请重新选择支付方式");
            }
        } else {
            // Without an order, initData selected at most one entry, so at most one request is
            // sent.
            for (GathringPayMethodInfo info : mDataSource) {
                if (info.getPay_method_click().equals("1")) {
                    showMyProgressDialog(false);
                    mPaybillBiz.addRequestCode(201);
                    mPaybillBiz.getPayQcode(price, info.getPay_method_id(), "");
                }
            }
        }
        // The code area stays hidden until a successful response supplies a new image.
        code_layout.setVisibility(View.INVISIBLE);
        mGatheringPayMethodAdapter.update(mDataSource);
    }

    @Override
    public void onResponse(Object response, int requestCode) {
        if (requestCode == 201) {// 付款码
            dismissMyProgressDialog();
            if (response instanceof PayByCode) {
                mPayByCode = (PayByCode) response;
                // Only status "0000" shows the code; any other status shows the server's errmsg
                // instead.
                if (mPayByCode.getTrxstatus().equals("0000")) {
                    code_layout.setVisibility(View.VISIBLE);
                    // Screen brightness is set to its maximum value so the code scans reliably.
                    SystemBrightManager.setBrightness(this, 255);// 亮度调整为最亮
                    Bitmap bm_avatar = BarcodeCreater.creatBarcode(this, mPayByCode.getPayinfo(), 260, 260, false, 2);
                    gathering_code.setImageBitmap(bm_avatar);
                } else {
                    Utils.showToast(this, mPayByCode.getErrmsg());
                }
            }
        }
    }

    @Override
    public void onFailure(String response, int requestCode, int code) {
        dismissMyProgressDialog();
        Utils.showToast(this, response);
    }

    /**
     * Disabled entries are refused. Otherwise every other enabled entry drops back to "2" so
     * exactly one is selected before a new code is requested.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        if (mDataSource.get(arg2).getPay_method_click().equals("3")) {
            ToastUtils.showLongTost(this, "店铺未开启该支付方式");
            return;
        }
        for (int i = 0; i < mDataSource.size(); i++) {
            if (!mDataSource.get(i).getPay_method_click().equals("3")) {
                mDataSource.get(i).setPay_method_click("2");
            }
        }
        GathringPayMethodInfo info = mDataSource.get(arg2);
        info.setPay_method_click("1");
        showMyProgressDialog(false);
        mPaybillBiz.addRequestCode(201);
        // Without a stored order, the order id from the previous code response is reused so
        // switching methods keeps the same order. It is empty if no code has arrived yet.
        if (mOrderPayBillDetail == null) {
            mPaybillBiz.getPayQcode(price, info.getPay_method_id(), mPayByCode != null ? mPayByCode.getOrder_id() : "");
        } else {
            mPaybillBiz.getPayQcode(price, info.getPay_method_id(), mOrderPayBillDetail.getOrder_id());
        }
        // Hides the old code while the new one loads, so a code for the previous method cannot be
        // scanned.
        code_layout.setVisibility(View.INVISIBLE);
        mGatheringPayMethodAdapter.update(mDataSource);
    }

    @Override
    protected void onReceiveBroadcast(int what, Bundle data) {

        switch (what) {
        case 707:
            // Acts only on type 7 with state 4. The detail screen gets the broadcast's order_id,
            // and CLEAR_TOP drops activities above an existing instance of it.
            if (data.getInt("type") == 7) {
                if (data.getInt("state") == 4) {// 付款完成
                    // 清空输入框
                    GatheringActivity.setPrice("");

                    Bundle bundle = new Bundle();
                    bundle.putString("data", data.getString("order_id"));
                    Intent intent = new Intent(this, OrderPayBillDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            }
            break;
        }
    }

    /**
     * Both entries start as "1" with default ids "23" and "22". A pay method whose name and scene
     * ids match replaces the entry's id and marks it "2". Entries never matched are still "1" and
     * become "3". For example, only a WeChat method with scan_native_wx gives WeChat "2" and
     * Alipay "3", then WeChat becomes "1" when there is no order.
     */
    private void initData() {
        mDataSource.add(new GathringPayMethodInfo("23", "微信支付", R.drawable.pay_weixin, "1"));

        mDataSource.add(new GathringPayMethodInfo("22", "支付宝支付", R.drawable.pay_zhifubao, "1"));

        for (PayMethod info : mPayMethodList) {
            if (info.getPay_method_name().contains("微信") && info.getPay_scene_ids().contains("scan_native_wx")) {
                mDataSource.get(0).setPay_method_id(info.getPay_method_id());
                mDataSource.get(0).setPay_method_click("2");
            }
            if (info.getPay_method_name().contains("支付宝") && info.getPay_scene_ids().contains("scan_native_ali")) {
                mDataSource.get(1).setPay_method_id(info.getPay_method_id());
                mDataSource.get(1).setPay_method_click("2");
            }
        }

        for (GathringPayMethodInfo item : mDataSource) {
            if (item.getPay_method_click().equals("1")) {
                item.setPay_method_click("3");
            }
        }

        if (mOrderPayBillDetail == null) {
            for (GathringPayMethodInfo item : mDataSource) {
                if (item.getPay_method_click().equals("2")) {
                    item.setPay_method_click("1");
                    break;
                }
            }
        }
    }
}
