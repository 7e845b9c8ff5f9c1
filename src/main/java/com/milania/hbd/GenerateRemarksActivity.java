/*
 * Lets a waiter tick remark tags from the shop's remark list and type a free-text note, then
 * returns both to the caller. initialize takes the current tags and note from the intent and
 * requests the list through ShopBiz. onResponse fills the list and pre-ticks tags found in the
 * current tag text. The save button puts the ticked set and the trimmed note into the result.
 */
package com.milania.hbd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.milania.hbd.adapter.ChooseClaimAdapter;
import com.milania.hbd.app.MainApplication;
import com.milania.hbd.biz.ShopBiz;
import com.milania.hbd.model.FoodRemark;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;

public class GenerateRemarksActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
        OnHttpListener {

    /**
     * Result keys: the trimmed note text and the HashSet of ticked tag names.
     */
    public static final String EXTRAS_MESSAGE = "extras_message";
    public static final String EXTRAS_SELECT = "extras_select";

    private ListView mListView;
    private ChooseClaimAdapter mAdapter;
    private ShopBiz mShopBiz;
    private ArrayList<String> mDataSource = new ArrayList<String>();

    private EditText mClaimEt;

    private String tag_remark = "";
    private String user_remark = "";

    @Override
    protected void onCreate(Bundle savedInstanceState, String tag) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // This second call replaces the first, leaving the keyboard hidden on entry with pan-style
        // resizing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.generate_remarks);
    }

    @Override
    protected void findView() {
        mClaimEt = (EditText) findViewById(R.id.claim_et);
        findViewById(R.id.btnSave).setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setOnItemClickListener(this);

        mAdapter = new ChooseClaimAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initialize() {
        String shopId = MainApplication.getShopId();
        Intent intent = getIntent();
        tag_remark = intent.getStringExtra("tag_remark");
        user_remark = intent.getStringExtra("user_remark");

        // tag_remark is required, because onResponse calls contains on it; without it the screen
        // closes before any request is sent.
        if (tag_remark == null) {
            finish();
            return;
        }
        mClaimEt.setText(user_remark);
        if (mClaimEt.getText().toString() != null) {
            mClaimEt.setSelection(mClaimEt.getText().toString().length());
        }

        mShopBiz = new ShopBiz(this);
        mShopBiz.setHttpListener(this);
        mShopBiz.getWaiterFoodRemark(shopId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggling is delegated to the adapter, which owns the selected set that onClick later
        // returns.
        String name = (String) parent.getItemAtPosition(position);
        mAdapter.updateSelect(name);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSave) {
            // The note is trimmed, so a note of only spaces comes back as an empty string.
            String message = mClaimEt.getText().toString().trim();
            HashSet<String> select = mAdapter.getSelect();

            Intent intent = new Intent();
            intent.putExtra(EXTRAS_SELECT, select);
            intent.putExtra(EXTRAS_MESSAGE, message);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onFailure(String response, int requestCode, int code) {

    }

    @Override
    public void onResponse(Object response, int requestCode) {
        if (response instanceof FoodRemark) {
            FoodRemark foodRemark = (FoodRemark) response;
            if (Utils.isCollectionEmpty(foodRemark.getList())) {
                mDataSource.clear();
                mAdapter.update(mDataSource);
            } else {
                mDataSource.clear();
                mDataSource.addAll(foodRemark.getList());
                for (int i = 0; i < mDataSource.size(); i++) {
                    // Pre-selection uses substring containment on the whole tag text. A tag is
                    // ticked if its name appears anywhere in tag_remark, including inside a longer
                    // tag.
                    if (tag_remark.contains(mDataSource.get(i))) {
                        mAdapter.getSelect().add(mDataSource.get(i));
                    }
                }
                mAdapter.update(mDataSource);
            }
        } else {
            // Any other response type empties the list rather than keeping stale tags.
            mDataSource.clear();
            mAdapter.update(mDataSource);
        }
    }

    /**
     * Closes without calling setResult, so the caller receives RESULT_CANCELED and no extras.
     */
    public void onFinishToS(View v) {
        finish();
    }
}
