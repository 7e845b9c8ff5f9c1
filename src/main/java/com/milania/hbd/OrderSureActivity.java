/*
 * Confirms a cart of dishes before placing an order: it shows the products passed in the extras
 * under "data", the tables stored locally, and a running total. It also gathers the taste and
 * garnish choices. mDataSource holds the cart and is re-sent to mAdapter after each change.
 * mTableDataSource holds the tables, each marked with status 1 or 0, and mCurrIndex tracks which
 * table was tapped. mSelectMap holds the garnish buttons that are currently pressed. Saving checks
 * the table number and the remark, builds one remark for the order and one for each item, and
 * calls ProductBiz.generateOrder. The reply comes back through onResponse or onFailure. initialize
 * uses the adapters created in findView, so findView has to run first.
 */
package com.milania.hbd;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.milania.hbd.adapter.OrderSureAdapter;
import com.milania.hbd.adapter.OrderSureTableAdapter;
import com.milania.hbd.biz.ProductBiz;
import com.milania.hbd.common.ProductSelectCommon;
import com.milania.hbd.common.SyncCommon;
import com.milania.hbd.db.DBTabletInfo;
import com.milania.hbd.listener.OnHomeItemListener;
import com.milania.hbd.listener.OnOrderSureListener;
import com.milania.hbd.model.GenerateOrderResp;
import com.milania.hbd.model.ProductInfoResp;
import com.milania.hbd.model.TableInfoResp;
import com.milania.hbd.widget.CustomProgressDialog;
import com.milania.hbd.widget.GridViewEx;
import com.milania.hbd.widget.ListViewEx;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 确认订单界面
 * 文件名称：OrderSureActivity.java
 *
 */

public class OrderSureActivity extends BaseActivity implements View.OnClickListener, OnOrderSureListener, OnHttpListener, OnHomeItemListener, AdapterView.OnItemClickListener {

    /**
     * 食物口味选择
     */
    private Button mSaltBtn,//盐
            mGarmischLessBtn,//个别辅料不要
            mLessHotBtn,//少辣
            mNotHotBtn,//不辣
            mNotOnionBtn,//不要葱姜蒜
    /**
     * 保存订单
     */
    mSaveBtn;

    /**
     * 餐桌号、备注信息
     */
    private EditText mTableNumberEt, mClaimEt;

    /**
     * 展示列表
     */
    private ListViewEx mListView;
    /**
     * Shows the locally stored tables; a table is highlighted when its status is 1.
     */
    private GridViewEx mTableGrid;

    /**
     * 合计价格
     */
    private TextView mTotalPriceTv;

    /**
     * 适配器
     */
    private OrderSureAdapter mAdapter;
    /**
     * Built with this activity as its listener, so tapping a table calls onItemClick(int).
     */
    private OrderSureTableAdapter mOrderSureTableAdapter;

    /**
     * 订单数据
     */
    private ArrayList<ProductInfoResp> mDataSource;

    /**
     * 业务处理类
     */
    private ProductBiz mProductBiz;

    /**
     * 进度条
     */
    private CustomProgressDialog mCustomProgressDialog;

    /**
     * The second setSoftInputMode call passes both flags, so the window keeps the hidden state and
     * the pan adjustment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState, String className) {
        //设置软键盘自动隐藏
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //软键盘弹出时平移界面
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The layout has to be set here because findView looks up every view in it.
        setContentView(R.layout.order_sure);
    }

    @Override
    protected void findView() {
        mSaltBtn = (Button) findViewById(R.id.btnSalt);
        mGarmischLessBtn = (Button) findViewById(R.id.btnGarmischLess);
        mLessHotBtn = (Button) findViewById(R.id.btnLessHot);
        mNotHotBtn = (Button) findViewById(R.id.btnNotHot);
        mNotOnionBtn = (Button) findViewById(R.id.btnNotOnion);
        // All five garnish buttons share mClaimClickListener, which adds or removes each one in
        // mSelectMap.
        findViewById(R.id.btnSalt).setOnClickListener(mClaimClickListener);
        findViewById(R.id.btnGarmischLess).setOnClickListener(mClaimClickListener);
        findViewById(R.id.btnLessHot).setOnClickListener(mClaimClickListener);
        findViewById(R.id.btnNotHot).setOnClickListener(mClaimClickListener);
        findViewById(R.id.btnNotOnion).setOnClickListener(mClaimClickListener);

        mTableNumberEt = (EditText) findViewById(R.id.etTableNumber);
        // Typing a table number re-marks the matching tables in the grid through afterTextChanged.
        mTableNumberEt.addTextChangedListener(mTableNumberChangeListener);
        mClaimEt = (EditText) findViewById(R.id.etClaim);
        mTotalPriceTv = (TextView) findViewById(R.id.tvTotalPrice);
        mSaveBtn = (Button) findViewById(R.id.btnSave);
        mSaveBtn.setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnContinueBrowse).setOnClickListener(this);

        mOrderSureTableAdapter = new OrderSureTableAdapter(this, this);
        mTableGrid = (GridViewEx) findViewById(R.id.tableGridView);
        mTableGrid.setAdapter(mOrderSureTableAdapter);

        mListView = (ListViewEx) findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        mAdapter = new OrderSureAdapter(this);
        // The list adapter reports count changes through process and taste choices through
        // onTasteChoose.
        mAdapter.setListener(this);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 餐桌号
     */
    private List<TableInfoResp> mTableDataSource;

    @Override
    protected void initialize() {
        // With no extras the screen finishes at once and nothing below is set up.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }

        //初始化进度条
        mCustomProgressDialog = new CustomProgressDialog(this);
        mCustomProgressDialog.setCancelable(false);
        //获取本地的餐台号，并展示
        DBTabletInfo helpTb = new DBTabletInfo(this);
        // Reads the tables from the local database; the TextWatcher and onItemClick(int) both walk
        // this list.
        mTableDataSource = helpTb.getAllTable();
        mOrderSureTableAdapter.update(mTableDataSource);

        //读取菜品数据，并展示
        mDataSource = (ArrayList<ProductInfoResp>) bundle.getSerializable("data");
        mAdapter.update(mDataSource);

        //初始化业务处理类
        mProductBiz = new ProductBiz(this);
        // generateOrder replies are delivered to onResponse or onFailure on this activity.
        mProductBiz.setHttpListener(this);

        //计算总价格
        calculatePrice();
    }

    /**
     * 计算总价格
     */
    private void calculatePrice() {
        // Builds each price from its String form so that a value like 12.5 stays exactly 12.5.
        // Example: 12.5 × 2 plus 8.0 × 1 gives 33.0, which is shown as "￥33.0".
        BigDecimal totalPrice = BigDecimal.ZERO;
        for (ProductInfoResp item : mDataSource) {
            totalPrice = totalPrice.add(new BigDecimal(String.valueOf(item.getPrice()))
                    .multiply(BigDecimal.valueOf(item.getBuyNumber())));
        }

        // A zero total, from an empty cart or from all counts being zero, closes the screen
        // instead, so removing the last dish through process leaves the page.
        if (totalPrice.signum() == 0) {
            close();
        } else {
            mTotalPriceTv.setText("￥" + totalPrice.toPlainString());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                //取消
                ProductSelectCommon.getInstance(this).clearBuyNum();
                close();
                break;
            case R.id.btnContinueBrowse:
                //继续浏览
                close();
                break;
            case R.id.btnSave:
                //保存
                //1、验证餐桌号
                String tableNumber = mTableNumberEt.getText().toString().trim();
                // The trimmed table number has to pass Utils.isNumeric; otherwise a toast is shown
                // and nothing is sent.
                if (!Utils.isNumeric(tableNumber)) {
                    Utils.showToast(this, R.string.faild_single_table);
                    return;
                }
                //2、验证备注
                String claim = mClaimEt.getText().toString().trim();
                // A trimmed remark longer than 20 characters is rejected; an empty remark is
                // allowed.
                if (!Utils.isStringEmpty(claim) && (claim.length() > 20)) {
                    Utils.showToast(this, R.string.faild_order_sure_message);
                    return;
                }

                // Joins the text of every pressed garnish button, each followed by a comma, in
                // HashMap order. The claim is then built from that text. With no remark the
                // trailing comma is dropped, so "A,B," becomes "A,B". With a remark, the remark
                // follows the last comma, giving "A,B,remark". With no buttons pressed, the claim
                // is the typed remark alone.
                StringBuffer reqMessage = new StringBuffer();
                if (!Utils.isMapEmpty(mSelectMap)) {
                    for (Map.Entry<Button, String> entry : mSelectMap.entrySet()) {
                        reqMessage.append(entry.getValue());
                        reqMessage.append(",");
                    }
                }
                // The button stays disabled and the dialog stays up until onResponse or onFailure
                // turns them back.
                mSaveBtn.setEnabled(false);
                mCustomProgressDialog.show();
                //拼接辅料选择
                if (reqMessage.length() != 0) {
                    //备注验证：拼接
                    if (Utils.isStringEmpty(claim)) {
                        //没有备注
                        claim = reqMessage.substring(0, reqMessage.length() - 1);
                    } else {
                        //如果输入了信息
                        claim = reqMessage.append(claim).toString();
                    }
                }

                //3、菜品验证
                mCustomProgressDialog.show();
                //获取要保存的数据
                Map<Integer, ProductInfoResp> data = ProductSelectCommon.getInstance(this).getBuyNum();
                // For each item, the buy count stored in ProductSelectCommon under the item's id
                // replaces the count held in the list.
                List<ProductInfoResp> saveData = mAdapter.getDataSource();
                //更新数据
                for (ProductInfoResp item : saveData) {
                    StringBuffer itemMessage = new StringBuffer();
                    if (data.containsKey(item.getId())) {
                        item.setBuyNumber(data.get(item.getId()).getBuyNumber());
                    }
                    //更新每样菜品的备注信息
                    switch (item.getRadioStatus()) {
                        // Radio status 1, 2 and 3 each add one fixed string, and any other status
                        // adds nothing.
                        case 1:
                            itemMessage.append(getString(R.string.bu_la));
                            break;
                        case 2:
                            itemMessage.append(getString(R.string.spicy));
                            break;
                        case 3:
                            itemMessage.append(getString(R.string.la));
                            break;
                    }

                    // The salt flag adds the not_onion_and_garlic string. Example: status 1, the
                    // flag set and the input "x" give "<bu_la>,<not_onion_and_garlic>,x", with a
                    // comma only between parts.
                    if (item.isCheckSalt()) {
                        itemMessage.append(itemMessage.length() == 0 ? "" : ",");
                        itemMessage.append(getString(R.string.not_onion_and_garlic));
                    }

                    if (!Utils.isStringEmpty(item.getInputMessage())) {
                        itemMessage.append(itemMessage.length() == 0 ? "" : ",");
                        itemMessage.append(item.getInputMessage());
                    }
                    // Each item carries its own message to generateOrder, next to the claim for
                    // the whole order and the table number.
                    item.setReqMessage(itemMessage.toString());
                }

                //4、网络请求
                mProductBiz.generateOrder(claim, tableNumber, saveData);
                break;

        }
    }

    /**
     * 自动关闭
     */
    private void autoClose() {
        // Used after a successful order; it finishes with RESULT_OK and without the slide-out
        // animation that close uses.
        setResult(Activity.RESULT_OK);
        finish();
    }


    /**
     * 退出当前界面
     */
    private void close() {
        // Every user exit goes through here, including cancel and the back key, so the caller
        // always receives RESULT_OK.
        setResult(Activity.RESULT_OK);
        finish();
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the exit goes through close with its animation; any other key
        // returns false.
        boolean isTrue = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                close();
                isTrue = true;
                break;
        }
        return isTrue;
    }

    /**
     * 编号
     */
    private int mCurrIndex = -1;

    /**
     * 描述：餐桌列表点击事件
     *
     * @param position
     */
    @Override
    public void onItemClick(int position) {
        // Clears every table's status and then toggles the tapped one. Example: tapping 2 sets
        // mCurrIndex to 2 and status 1 on that table; tapping 2 again leaves every status at 0 and
        // mCurrIndex at -1, but the typed number stays.
        if (Utils.isCollectionEmpty(mTableDataSource)) {
            return;
        }

        for (TableInfoResp item : mTableDataSource) {
            item.setStatus(0);
        }

        if (mCurrIndex != position) {
            mCurrIndex = position;
            mTableDataSource.get(position).setStatus(1);
            // Setting the text also fires afterTextChanged, which marks every table whose desk
            // equals that text.
            mTableNumberEt.setText(mTableDataSource.get(position).getDesk());
        } else {
            mCurrIndex = -1;
        }

        mOrderSureTableAdapter.update(mTableDataSource);
    }


    /**
     * 描述：更新菜品数量
     *
     * @param position 菜品在购物车中的位置
     * @param data     最新的数据
     */
    @Override
    public void process(int position, ProductInfoResp data) {
        //移除
        if (data != null && data.getBuyNumber() == 0) {
            // A count of zero removes the row; any other update replaces it. The total is then
            // recomputed, and that can close the screen.
            mDataSource.remove(position);
        } else {
            mDataSource.set(position, data);
        }

        //计算总价
        calculatePrice();

        //通知适配器更新
        mAdapter.update(mDataSource);
    }

    @Override
    public void onTasteChoose(int position, int type) {
        // mDataSource is refilled from the adapter's list before the chosen row is edited.
        List<ProductInfoResp> saveData = mAdapter.getDataSource();
        if (Utils.isCollectionEmpty(saveData)) {
            return;
        }

        //更新选择
        mDataSource.removeAll(mDataSource);
        mDataSource.addAll(saveData);

        // Types 1 to 3 work as one radio group, where choosing the current value again resets it
        // to 0. Type 4 toggles the salt flag, and any other type changes nothing.
        switch (type) {
            case 1:
            case 2:
            case 3:
                if (type != mDataSource.get(position).getRadioStatus()) {
                    mDataSource.get(position).setRadioStatus(type);
                    mAdapter.update(mDataSource);
                } else {
                    //取消传值
                    mDataSource.get(position).setRadioStatus(0);
                    mAdapter.update(mDataSource);
                }
                break;
            case 4:
                mDataSource.get(position).setCheckSalt(!mDataSource.get(position).isCheckSalt());
                mAdapter.update(mDataSource);
                break;
        }
    }

    /**
     * 辅料选择（不放盐，不放葱姜蒜）
     */
    private Map<Button, String> mSelectMap = new HashMap<Button, String>();
    /**
     * Whether a button's key is present in mSelectMap decides its selected look and whether its
     * text goes into the claim; each tap flips both together.
     */
    private View.OnClickListener mClaimClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnSalt:
                    //盐
                    if (mSelectMap.containsKey(mSaltBtn)) {
                        mSaltBtn.setSelected(false);
                        mSelectMap.remove(mSaltBtn);
                    } else {
                        mSaltBtn.setSelected(true);
                        mSelectMap.put(mSaltBtn, getString(R.string.salt));
                    }
                    break;
                case R.id.btnGarmischLess:
                    //个别辅料不要：默认文本
                    if (mSelectMap.containsKey(mGarmischLessBtn)) {
                        mGarmischLessBtn.setSelected(false);
                        mSelectMap.remove(mGarmischLessBtn);
                    } else {
                        mGarmischLessBtn.setSelected(true);
                        mSelectMap.put(mGarmischLessBtn, getString(R.string.garmisch_less));
                    }
                    break;
                case R.id.btnLessHot:
                    if (mSelectMap.containsKey(mLessHotBtn)) {
                        mLessHotBtn.setSelected(false);
                        mSelectMap.remove(mLessHotBtn);
                    } else {
                        mLessHotBtn.setSelected(true);
                        mSelectMap.put(mLessHotBtn, getString(R.string.less_hot));
                    }
                    break;
                case R.id.btnNotHot:
                    //不辣：默认文本
                    if (mSelectMap.containsKey(mNotHotBtn)) {
                        mNotHotBtn.setSelected(false);
                        mSelectMap.remove(mNotHotBtn);
                    } else {
                        mNotHotBtn.setSelected(true);
                        mSelectMap.put(mNotHotBtn, getString(R.string.not_hot));
                    }
                    break;
                case R.id.btnNotOnion:
                    //不要葱姜蒜：默认文本
                    if (mSelectMap.containsKey(mNotOnionBtn)) {
                        mNotOnionBtn.setSelected(false);
                        mSelectMap.remove(mNotOnionBtn);
                    } else {
                        mNotOnionBtn.setSelected(true);
                        mSelectMap.put(mNotOnionBtn, getString(R.string.not_onion_and_garlic));
                    }
                    break;
            }

        }
    };

    @Override
    public void onResponse(Object object, int requestCode) {
        // The button and the dialog are reset on every reply, whether or not the order succeeded.
        mSaveBtn.setEnabled(true);
        mCustomProgressDialog.dismiss();
        //生成订单成功
        if (object instanceof GenerateOrderResp) {
            GenerateOrderResp data = (GenerateOrderResp) object;
            // Only a successful GenerateOrderResp clears the selections, opens
            // OrderSelfhelpItemActivity with the serial number under "data", and closes; an
            // unsuccessful reply only shows nothing.
            if (data.isSuccess()) {
                Utils.showToast(this, R.string.success_generate_order);
                //清空已选菜品
                ProductSelectCommon.getInstance(this).clearBuyNum();
                //启动下一个界面
                Bundle bundle = new Bundle();
                bundle.putString("data", data.getSerialNumber());
                startIntent(OrderSelfhelpItemActivity.class, bundle);
                //关闭当前界面
                autoClose();
            }
        }
    }

    @Override
    public void onFailure(String msg, int statusCode, int requestCode) {
        // Status 501 shows the login-invalid toast, clears all synced data, calls requestExit and
        // opens LoginActivity. Any other failure only shows msg.
        mSaveBtn.setEnabled(true);
        mCustomProgressDialog.dismiss();
        //登录状态无效
        if (statusCode == 501) {
            Utils.showToast(this, R.string.hint_login_invalid);
            SyncCommon sync = new SyncCommon(this);
            sync.clearSyncAll();
            requestExit();
            startIntent(LoginActivity.class);
            return;
        }

        //其他提示信息
        Utils.showToast(this, msg);
    }

    /**
     * 描述：口味选择
     *
     * @param position 位置
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a dish row flips its showChoose flag and pushes the list back to the adapter.
        ProductInfoResp productInfoResp = (ProductInfoResp) parent.getItemAtPosition(position);
        List<ProductInfoResp> saveData = mAdapter.getDataSource();
        if (Utils.isCollectionEmpty(saveData)) {
            return;
        }
        //更新选择
        mDataSource.removeAll(mDataSource);
        mDataSource.addAll(saveData);

        productInfoResp.setShowChoose(!productInfoResp.isShowChoose());
        mDataSource.set(position, productInfoResp);
        mAdapter.update(mDataSource);
    }

    /**
     * 餐台号的变化监听
     */
    TextWatcher mTableNumberChangeListener = new TextWatcher() {
        // Only afterTextChanged does any work.
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every table whose desk equals the text exactly, with no trim, gets status 1.
            // mCurrIndex is cleared when its table no longer matches the text.
            for (int i = 0; i < mTableDataSource.size(); i++) {
                // The comparison is exact: text "12" marks the desk "12" but not " 12". More than
                // one table can end up marked.
                TableInfoResp info = mTableDataSource.get(i);
                if (!s.toString().equals(info.getDesk())) {
                    mTableDataSource.get(i).setStatus(0);
                    if (i == mCurrIndex) {
                        mCurrIndex = -1;
                    }
                } else {
                    mTableDataSource.get(i).setStatus(1);
                }
            }


            mOrderSureTableAdapter.update(mTableDataSource);
        }
    };
}
