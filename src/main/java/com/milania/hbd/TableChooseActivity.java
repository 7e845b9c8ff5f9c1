/*
 * Lets the user pick an idle table for the order passed in the "data" extra and returns that table
 * to the caller. initialize asks TableBiz for tables in state "0", adding the order's book_room
 * when its waiter verification status is "0". onResponse fills the grid, or shows an empty-state
 * view when no tables come back. Tapping a table sends it back as the "data" extra with RESULT_OK.
 */
package com.milania.hbd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.milania.hbd.adapter.GridTableAdapter;
import com.milania.hbd.app.MainApplication;
import com.milania.hbd.biz.TableBiz;
import com.milania.hbd.model.OrderTableDetail;
import com.milania.hbd.model.TableResponse;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hbd.widget.GridViewEx;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;

import java.util.Arrays;

public class TableChooseActivity extends BaseActivity implements OnHttpListener,
		AdapterView.OnItemClickListener {

	private static final int REQUEST_CODE_IDLE_TABLES_REFRESH = 0x2;

	/**
	 * State value sent so that only idle tables are requested.
	 */
	private static final String TABLE_STATE_IDLE = "0";
	
	private OrderTableDetail mOrderTableDetail;
	
	private GridViewEx mGvIdleTables;

	private GridTableAdapter mIdleTableAdapter;

	private TableBiz mTableBiz;

	@Override
	protected void onCreate(Bundle savedInstanceState, String tag) {
		setContentView(R.layout.table_choose_activity);
	}

	@Override
	protected void findView() {
		ActivityUtils.setBarPadding(this, findViewById(R.id.title_rllayout));
		mGvIdleTables = (GridViewEx) findViewById(R.id.gv_tables);
		mGvIdleTables.setOnItemClickListener(this);
	}

	@Override
	protected void initialize() {
		mOrderTableDetail = (OrderTableDetail) getIntent().getSerializableExtra("data");
		mIdleTableAdapter = new GridTableAdapter(this);
		mGvIdleTables.setAdapter(mIdleTableAdapter);
		mTableBiz = new TableBiz(this);
		mTableBiz.setHttpListener(this);
		//获取空闲桌台信息
		mTableBiz.addRequestCode(REQUEST_CODE_IDLE_TABLES_REFRESH);
		if(mOrderTableDetail.getWaiter_verification_status().equals("2")){
			mTableBiz.getTables(MainApplication.getShopId(), TABLE_STATE_IDLE, "");
		}else if(mOrderTableDetail.getWaiter_verification_status().equals("0")){
			mTableBiz.getTables(MainApplication.getShopId(), TABLE_STATE_IDLE, "",mOrderTableDetail.getBook_room());
		}
	}

	@Override
	public void onResponse(Object response, int requestCode) {
		if(response instanceof TableResponse[]){
			TableResponse[] tables = (TableResponse[])response;
			// An empty array shows the table_choose_tv prompt instead of updating the grid.
			if(!Utils.isCollectionEmpty(Arrays.asList(tables))){
				mIdleTableAdapter.update(Arrays.asList(tables));
			}else{
				findViewById(R.id.table_choose_tv).setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onFailure(String errorMsg, int errorCode, int requestCode) {
		ToastUtils.showLongTost(this, errorMsg);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is read from the grid's own adapter, so the clicked position maps directly to
		// the table that was shown.
		TableResponse te = ((GridTableAdapter)parent.getAdapter()).getItem(position);
		Intent i =new Intent();
		Bundle b = new Bundle();
		b.putSerializable("data", te);
		i.putExtras(b);
		setResult(RESULT_OK, i);
		finish();
	}


}
