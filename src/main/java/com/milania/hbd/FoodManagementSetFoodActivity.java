/*
 * Edits one dish's inventory, warning count (stored as day_sell_number), price and shelf state,
 * starting from the FoodInventoryInfo in the FoodInfo extra. Two text watchers cap the numeric
 * fields at 99999 by posting to handler, which rewrites the field on the main thread. Submit
 * copies the fields into foodInfo, requires a price and sends them through ProductBiz. On success,
 * onResponse returns foodInfo with RESULT_OK and closes the screen.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.milania.hbd.app.MainApplication;
import com.milania.hbd.biz.ProductBiz;
import com.milania.hbd.model.FoodInventoryInfo;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;

/**
 * 单个菜品的库存编辑
 *
 */
public class FoodManagementSetFoodActivity extends BaseActivity implements View.OnClickListener, OnHttpListener {
    /**
     * Used as the ProductBiz request code and also as the handler's what for the inventory cap;
     * the two uses arrive through different paths.
     */
    private static final int REQUEST_UPDATE_FOOD_INVENTORY = 100;
    private Context mContext;
    private Button mSubmitBtn;
    private EditText mFoodNumEt, mFoodWarningNumEt, mEtPrice;
    private ToggleButton mIsShelvesBtn;
    private TextView mTitleTv;
    private String mFoodNumEtStr, mFoodWarningNumEtStr;
    private ProductBiz mProductBiz;
    private FoodInventoryInfo foodInfo;
    //菜品库存数量的最大值
    public static final int FOOD_MAX_NUM = 99999;
    //菜品预警数量的最大值
    public static final int FOOD_WARNING_MAX_NUM = 99999;
    /**
     * Shared by both watchers; it holds the last parsed value and is read right after it is set.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState, String tag) {
        setContentView(R.layout.activity_food_management_set_food);
        mContext = this;
    }

    /*
     * 初始化控件
     */
    @Override
    protected void findView() {
        ActivityUtils.setBarPadding(this, findViewById(R.id.title_rllayout));

        mTitleTv = (TextView) findViewById(R.id.title);
        mFoodNumEt = (EditText) findViewById(R.id.edit_food_number);
        mEtPrice = (EditText) findViewById(R.id.edit_food_price);
        mFoodNumEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mFoodNumEtStr = mFoodNumEt.getText().toString();
                if (mFoodNumEtStr != null && !mFoodNumEtStr.equals("")) {
                    try {
                        index = Integer.parseInt(mFoodNumEtStr);
                    } catch (NumberFormatException e) {
                        // Text that does not parse as an int, such as "99999999999", becomes
                        // MAX_VALUE, so it also hits the cap.
                        index = Integer.MAX_VALUE;
                    }
                    // Example: "123456" parses to 123456, which is over 99999, so a message asks
                    // handler to write "99999". Posting runs setText after this callback returns
                    // instead of inside it.
                    if (index > FOOD_MAX_NUM) {
                        Message message = new Message();
                        message.what = REQUEST_UPDATE_FOOD_INVENTORY;
                        handler.sendMessage(message);
                    }
                }
            }
        });
        /*
         * 设置预警数量
         */
        mFoodWarningNumEt = (EditText) findViewById(R.id.edit_food_warning_number);
        mFoodWarningNumEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mFoodWarningNumEtStr = mFoodWarningNumEt.getText().toString();
                if (mFoodWarningNumEtStr != null && !mFoodWarningNumEtStr.equals("")) {
                    try {
                        index = Integer.parseInt(mFoodWarningNumEtStr);
                    } catch (NumberFormatException e) {
                        index = Integer.MAX_VALUE;
                    }
                    // Same cap for the warning field, with 101 as the message's what.
                    if (index > FOOD_WARNING_MAX_NUM) {
                        Message message = new Message();
                        message.what = 101;
                        handler.sendMessage(message);
                    }
                }
            }
        });
        mIsShelvesBtn = (ToggleButton) findViewById(R.id.is_shelves_tbtn);
        mSubmitBtn = (Button) findViewById(R.id.btnSubmit);
        mSubmitBtn.setOnClickListener(this);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_UPDATE_FOOD_INVENTORY:
                    mFoodNumEt.setText("99999");
                    // Puts the cursor after the new text. setText runs the watcher again, which
                    // now parses 99999 and posts nothing.
                    mFoodNumEt.setSelection(mFoodNumEt.getText().length());
                    break;
                case 101:
                    mFoodWarningNumEt.setText("99999");
                    mFoodWarningNumEt.setSelection(mFoodWarningNumEt.getText().length());
                    break;
                case 102:
                    Utils.showToast(mContext, "预警数量最小数量为1 !");
                    break;
            }
        }
    };

    @Override
    protected void initialize() {
        mProductBiz = new ProductBiz(this);
        mProductBiz.setHttpListener(this);
        foodInfo = (FoodInventoryInfo) getIntent().getSerializableExtra("FoodInfo");
        if (foodInfo != null) {
            mFoodNumEt.setText(foodInfo.getInventory());
            mFoodWarningNumEt.setText(foodInfo.getDay_sell_number());
            mTitleTv.setText(foodInfo.getFood_name());
            mEtPrice.setText(foodInfo.getPrice());
            // State "1" means on the shelf; any other value leaves the toggle off.
            if (foodInfo.getState().equals("1")) {
                mIsShelvesBtn.setChecked(true);
            } else {
                mIsShelvesBtn.setChecked(false);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                // An empty inventory is sent as "0", while an empty warning field is sent as an
                // empty string.
                if (mFoodNumEt.getText().toString().equals("")) {
                    foodInfo.setInventory("0");
                } else {
                    foodInfo.setInventory(mFoodNumEt.getText().toString());
                }
                foodInfo.setDay_sell_number(mFoodWarningNumEt.getText().toString());
                // Checked maps to "1" and unchecked to "0", the same values initialize reads.
                if (mIsShelvesBtn.isChecked()) {
                    foodInfo.setState("1");
                } else {
                    foodInfo.setState("0");
                }
                // Price is required. Inventory, day_sell_number and state have already been written
                // into foodInfo even when this returns early.
                if (TextUtils.isEmpty(mEtPrice.getText().toString().trim())) {
                    ToastUtils.showShorTost(FoodManagementSetFoodActivity.this, "价格不能为空");
                    return;
                } else {
                    // The registered code makes ProductBiz report back under
                    // REQUEST_UPDATE_FOOD_INVENTORY. The trimmed price is sent but not stored in
                    // foodInfo.
                    mProductBiz.addRequestCode(REQUEST_UPDATE_FOOD_INVENTORY);
                    mProductBiz.updateFoodInventory(mEtPrice.getText().toString().trim(),MainApplication.getUserId_2(), foodInfo.getId(), foodInfo.getInventory(),
                            foodInfo.getDay_sell_number(), foodInfo.getState());
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onFailure(String msg, int requestCode, int CODE) {
        Utils.showToast(this, msg);
    }

    @Override
    public void onResponse(Object entity, int requestCode) {
        // Only a successful update closes the screen. onFailure leaves it open with the entered
        // values so the user can retry.
        if (requestCode == REQUEST_UPDATE_FOOD_INVENTORY) {
            Utils.showToast(mContext, "修改成功!");
            // setResult does not use the Intent's target class; the Intent only carries the
            // FoodInfo extra back.
            Intent intent = new Intent(this, FoodManagementActivity.class);
            intent.putExtra("FoodInfo", foodInfo);
            // The caller only checks that data is present, then copies
            // inventory, day_sell_number and state from the returned object.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
