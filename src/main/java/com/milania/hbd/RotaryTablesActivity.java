/*
 * An Android screen that moves an order from one table to another. initialize() reads the extras
 * and fills two spinners. The old-table spinner gets either a server list (source "1") or a single
 * entry built from the extras, and the new-table spinner gets the free tables from the getTables
 * request. Spinner selections store the ids and the chosen table, which the submit button checks
 * before a confirmation dialog sends the move through its own TableBiz. A successful move opens a
 * screen chosen by the source value and closes this one. The submit button is disabled while a
 * table-list request or move is pending and re-enabled when a list response or failure arrives.
 */
package com.milania.hbd;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import com.milania.hbd.adapter.RotaryTablesSpinnerAdapter;
import com.milania.hbd.app.MainApplication;
import com.milania.hbd.biz.TableBiz;
import com.milania.hbd.common.FoodRemarkCommon;
import com.milania.hbd.common.FoodSelectCommon;
import com.milania.hbd.listener.SlowOnClickListener;
import com.milania.hbd.model.TableResponse;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hbd.widget.CustomDialog;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RotaryTablesActivity extends BaseActivity implements
		OnHttpListener, View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener {
	/**
	 * Request codes are registered with addRequestCode before each call, and onResponse tells the
	 * replies apart by them.
	 */
	private final static int getTables =2;//转台,接口标识
	private final static int getTables1 =3;//单餐台转台,接口标识
	private final static int rotaryTables_11=4;//单餐台转台，接口标识
	private final static int rotaryTables =5;//转台，//接口标识
	private TableBiz mTableBiz;
	/**
	 * Created only for source "1", where it fetches the old-table list while mTableBiz fetches the
	 * free tables.
	 */
	private TableBiz mTableBiz1;
	private Dialog mDialog;
	private Button tablesYesBtn;  //提交
	private Spinner oldSpinner;   //原始是选项框
	private Spinner newSpinner;   //新的选择框
	private RotaryTablesSpinnerAdapter mAdapter;
	private RotaryTablesSpinnerAdapter mAdapterOld;
	/**
	 * Free tables backing the new-table spinner; cleared and refilled on each getTables reply.
	 */
	private List<TableResponse> mDataSource = new ArrayList<TableResponse>();
	/**
	 * Backing list of the old-table spinner: one entry built from the extras, or the server list
	 * for source "1".
	 */
	private List<TableResponse> data = new ArrayList<TableResponse>();//原来预订订单台号
	private String table_id;//新的桌位id
	private String before_table_id;                //原来的桌位id
	private String before_table_id_order; 			//前页面传过来原来的桌位id
	private String where;							//标识哪个页面跳转过来的
	private String tableName; 																//单桌位
	private String orderId; 																	//订单id
	private String orderId1; 																//单餐台号的 订单id
	private String is_waiter;
	private Button yesBtn;
	private Button cancleBtn;
	private TableResponse mTableResponse;
	private FoodSelectCommon foodCommon;
	/**
	 * Set on the first getTables reply and never reset, so the new-spinner touch handler can tell
	 * an empty list from one still loading.
	 */
	private Boolean freeTablesLoaded = false;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState, String title) {
		setContentView(R.layout.rotary_tables);
	}

	@Override
	protected void findView() {
		//适配虚拟栏
		ActivityUtils.setBarPadding(this, findViewById(R.id.title_rllayout));
		tablesYesBtn = (Button) findViewById(R.id.tables_yes_btn);						//点击确定监听器
		// Clicks reach onClick below through a SlowOnClickListener given this activity and the
		// value 1000.
		tablesYesBtn.setOnClickListener(new SlowOnClickListener(this, 1000));
		oldSpinner = (Spinner) super.findViewById(R.id.oldSpinner);//初始化原桌位下拉列表
		newSpinner = (Spinner) findViewById(R.id.newSpinner);		//初始化新桌位下拉列表
		foodCommon = FoodSelectCommon.getInstance(this);
	}

	@Override
	protected void initialize() {
		bundle = getIntent().getExtras();
		// Without extras there is no order or source value to work with, so the screen closes
		// before any listener or request is set up.
		if (bundle == null) {
			this.finish();
			return;
		}
		// The extra under the key "table_id" is kept as tableName and shown as the old table's
		// label. It is also the value checked on submit for every source other than "1".
		tableName = bundle.getString("table_id");				//桌位值
		orderId = bundle.getString("order_id");					//订单id
		before_table_id_order = bundle.getString("before_table_id_order");
		where=bundle.getString("where");						//来源页面标识
		is_waiter = bundle.getString("is_waiter");
		newSpinner.setOnItemSelectedListener(this);
		oldSpinner.setOnItemSelectedListener(this);
		
		mTableBiz = new TableBiz(this);
		mTableBiz.setHttpListener(this);						//设置请求监听器
		mAdapter = new RotaryTablesSpinnerAdapter(this);		//新桌位列表
		mAdapterOld = new RotaryTablesSpinnerAdapter(this);	    //原桌位列表
		newSpinner.setAdapter(mAdapter);
		oldSpinner.setAdapter(mAdapterOld);			
		 /**
         * 新桌号列表的监听器
         */
		newSpinner.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_DOWN){
					// freeTablesLoaded is true only after the free-table list has arrived, so an empty list
					// here means no free table exists, not that the list is still loading.
					if(mAdapter.getmDataSource().size()==0 && freeTablesLoaded){
						Utils.showToast(RotaryTablesActivity.this.getApplicationContext(), "无空闲桌号可提供转台");
					}
					// The list has not loaded yet (freeTablesLoaded is false), so the free-table list is
					// requested again.
					if(mAdapter.getmDataSource() ==null ||(mAdapter.getmDataSource().size()==0 && !freeTablesLoaded)){
						// Fetches the free tables with the same shop id and "0" arguments as the
						// startup request. The button stays disabled until the reply or a failure
						// arrives.
						mTableBiz.addRequestCode(getTables);
						tablesYesBtn.setEnabled(false);
						mTableBiz.getTables(MainApplication.getShopId(), "0", null);
					}
				}

				// Returning false leaves the touch to the spinner, so its dropdown still opens.
				return false;
			}
		});

		/**
         * 原桌号列表的监听器
         */
		oldSpinner.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_DOWN){
					if(mAdapterOld.getmDataSource() ==null || mAdapterOld.getmDataSource().size()==0){
						// An empty old list re-runs the whole setup, which re-reads the extras,
						// re-adds the built entry and repeats the requests for the current source.
						initialize();
					}
				}
				return false;
			}
		});



		// Source "1" sends two requests at once: the old-table list through mTableBiz1 and the
		// free tables through mTableBiz. Whichever reply comes first re-enables the button.
		if (where.equals("1")) {
			mTableBiz1 = new TableBiz(this);
			mTableBiz1.setHttpListener(this);
			mTableBiz1.addRequestCode(getTables1);
			tablesYesBtn.setEnabled(false);
			mTableBiz1.TableNumber("1");
			
			mTableBiz.addRequestCode(getTables);
			tablesYesBtn.setEnabled(false);
			mTableBiz.getTables(MainApplication.getShopId(), "0", null);
		}else if (where.equals("2")) {
			TableResponse r = new TableResponse();
			r.setDesk(tableName);
			data.add(r);
			mAdapterOld.update(data);
			mTableBiz.addRequestCode(getTables);
			tablesYesBtn.setEnabled(false);
			mTableBiz.getTables(MainApplication.getShopId(), "0", null);
		} else if (where.equals("10")) {
			TableResponse r = new TableResponse();
			r.setDesk(tableName);
			data.add(r);
			mAdapterOld.update(data);
			mTableBiz.addRequestCode(getTables);
			tablesYesBtn.setEnabled(false);
			mTableBiz.getTables(MainApplication.getShopId(), "0", null);
		} else if (where.equals("3")) {
			TableResponse r = new TableResponse();
			r.setDesk(tableName);
			data.add(r);
			mAdapterOld.update(data);
			mTableBiz.addRequestCode(getTables);
			tablesYesBtn.setEnabled(false);
			mTableBiz.getTables(MainApplication.getShopId(), "0", null);
		}else if (where.equals("4")) {
			TableResponse r = new TableResponse();
			r.setDesk(tableName);
			data.add(r);
			mAdapterOld.update(data);
			mTableBiz.addRequestCode(getTables);
			tablesYesBtn.setEnabled(false);
			mTableBiz.getTables(MainApplication.getShopId(), "0", null);
		}else if(where.equals("5")){
			TableResponse r = new TableResponse();
			r.setDesk(tableName);
			data.add(r);
			mAdapterOld.update(data);
			mTableBiz.addRequestCode(getTables);
			tablesYesBtn.setEnabled(false);
			mTableBiz.getTables(MainApplication.getShopId(), "0", null);
		}else{
			this.finish();
		}

	}

	//提交监听器的响应
	@Override
	public void onClick(View arg0) {
		int viewId = arg0.getId();

		switch (viewId) {
		case R.id.tables_yes_btn:										//提交按钮
			// Source "1" checks before_table_id, which only a selection in the old spinner sets.
			// The other sources check tableName from the extras. Every branch also needs table_id
			// from the new spinner, and a source not listed here does nothing.
			if (where.equals("1")) {	
				if (before_table_id == null) {
					Utils.showToast(getApplicationContext(), "原桌号不能为空！");
				} else {
					if (table_id == null) {
						Utils.showToast(getApplicationContext(), "现桌号不能为空！");
					} else {
						dialog();
					}
				}
			} else if (where.equals("2")) {
				if (tableName == null) {
					Utils.showToast(getApplicationContext(), "原桌号不能为空！");
				} else {
					if (table_id == null) {
						Utils.showToast(getApplicationContext(), "现桌号不能为空！");
					} else {
						dialog();

					}
				}
			} else if (where.equals("3")) {
				if (tableName == null) {
					Utils.showToast(getApplicationContext(), "原桌号不能为空！");
				} else {
					if (table_id == null) {
						Utils.showToast(getApplicationContext(), "现桌号不能为空！");
					} else {
						dialog();

					}
				}
			} else if (where.equals("5")) {
				if (tableName == null) {
					Utils.showToast(getApplicationContext(), "原桌号不能为空！");
				} else {
					if (table_id == null) {
						Utils.showToast(getApplicationContext(), "现桌号不能为空！");
					} else {
						dialog();

					}
				}
			}else if (where.equals("10")) {
				if (tableName == null) {
					Utils.showToast(getApplicationContext(), "原桌号不能为空！");
				} else {
					if (table_id == null) {
						Utils.showToast(getApplicationContext(), "现桌号不能为空！");
					} else {
						dialog();
					}
				}
			} else if (where.equals("4")) {
				if (tableName == null) {
					Utils.showToast(getApplicationContext(), "原桌号不能为空！");
				} else {
					if (table_id == null) {
						Utils.showToast(getApplicationContext(), "现桌号不能为空！");
					} else {
						dialog();
					}
				}
			}
			break;

		default:
			break;
		}

	}

	/**
     * 弹出的提示转台dialog
	 */
	protected void dialog() {
		// Only the confirm button gets a listener, so cancelling sends nothing.
		CustomDialog customDialog = new CustomDialog(RotaryTablesActivity.this);
		customDialog.setMessageTxText("是否确认转台");
		customDialog.setCancleBtnText("取消");
		customDialog.setConfirmBtnText("确认");
		customDialog.setConfirmClickListener(new CustomDialog.MyOnClickListener() {

			@Override
			public void onClick(View v) {
				// This local biz shadows the field and has its own listener, so the move's reply
				// never reaches the activity's onResponse.
				TableBiz mTableBiz = TableBiz.getNewBiz(
						getApplicationContext(),
						new OnHttpListener() {

							@Override
							public void onResponse(Object result, int requestCode) {
								// Each target screen is started with FLAG_ACTIVITY_CLEAR_TOP and
								// gets the order id under "data". Sources "3" and "4" also pass
								// the new table id under "tableName". Source "1" opens nothing and
								// only shows the toast and closes.
								if(where.equals("2")) {
									Bundle bundle = new Bundle();
									bundle.putString("data", orderId);

									final Intent intent = new Intent(RotaryTablesActivity.this, OrderToShopDetailActivity.class);
									intent.putExtras(bundle);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
								}else if(where.equals("3")) {
									Bundle bundle = new Bundle();
									bundle.putString("data", orderId);
									bundle.putString("tableName", table_id);
									final Intent intent = new Intent(RotaryTablesActivity.this, OrderWaiterDetailActivity.class);
									intent.putExtras(bundle);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
								} else if (where.equals("10")) {
									finish();
								}else if (where.equals("4")) {
									// Moves locally kept remarks from the old table id passed in
									// the extras to the new one.
									FoodRemarkCommon.changeTableId(before_table_id_order, table_id);
									Bundle bundle = new Bundle();
									bundle.putString("data", orderId);
									bundle.putString("tableName", table_id);

									final Intent intent = new Intent(RotaryTablesActivity.this, OrdersChangeActivity.class);
									intent.putExtras(bundle);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
								}else if (where.equals("5")){
									// Moves the food selection from the old table id to the new
									// one. The chosen new-table item then becomes the cart
									// context: with home "A" and desk "12", its home becomes
									// "A-12". It is stored in MainApplication and also passed in
									// the intent.
									foodCommon.updateTableId(before_table_id_order, table_id);
									mTableResponse.setOrder_id(orderId);
									mTableResponse.setHome(mTableResponse.getHome()
											+ "-" + mTableResponse.getDesk());
									mTableResponse.setIsDetail(2);
									mTableResponse.setIs_waiter(is_waiter);
									MainApplication.mTableMessage = mTableResponse;
									Bundle bundle = new Bundle();
									bundle.putSerializable("table", mTableResponse);

									final Intent intent = new Intent(RotaryTablesActivity.this, CartDetailActivity.class);
									intent.putExtras(bundle);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
								}
								// Every successful source ends here, including "10", which has
								// already called finish() above.
								tablesYesBtn.setEnabled(false);
								Utils.showToast(getApplicationContext(), "转台成功！",
										0);
								finish();
							}

							@Override
							public void onFailure(String result, int requestCode,
									int statusCode) {
								// Re-enabling the button lets the user confirm the move again
								// after the error message.
								tablesYesBtn.setEnabled(true);
								ToastUtils.showLongTost(getApplicationContext(), result);

							}
						});
				// Source "1" sends the order and table ids taken from the old spinner's selected
				// entry through rotaryTables_1. The other sources send orderId and
				// before_table_id_order from the extras through rotaryTables.
				if (where.equals("1")) {
					mTableBiz.addRequestCode(rotaryTables_11);						//单餐台
					tablesYesBtn.setEnabled(false);
					mTableBiz.rotaryTables_1(orderId1, before_table_id,table_id);
				} else if (where.equals("2")) {
					mTableBiz.addRequestCode(rotaryTables);
					tablesYesBtn.setEnabled(false);
					mTableBiz.rotaryTables(orderId, before_table_id_order, table_id);
				}else if (where.equals("3")) {
					mTableBiz.addRequestCode(rotaryTables);
					tablesYesBtn.setEnabled(false);
					mTableBiz.rotaryTables(orderId, before_table_id_order, table_id);
				}else if (where.equals("10")) {
					mTableBiz.addRequestCode(rotaryTables);
					tablesYesBtn.setEnabled(false);
					mTableBiz.rotaryTables(orderId, before_table_id_order, table_id);
				}else if (where.equals("4")) {
					mTableBiz.addRequestCode(rotaryTables);					//转台
					tablesYesBtn.setEnabled(false);
					mTableBiz.rotaryTables(orderId, before_table_id_order, table_id);
				} else if (where.equals("5")){
					mTableBiz.addRequestCode(rotaryTables);					//转台
					tablesYesBtn.setEnabled(false);
					mTableBiz.rotaryTables(orderId, before_table_id_order, table_id);
				}else {
					finish();
				}

			}
		});

		customDialog.show();

	}

	@Override
	public void onResponse(Object result, int requestCode) {
		if (requestCode == getTables) {
			// The button is re-enabled and the list marked loaded before the type check. A reply
			// of any other type still counts as loaded and leaves the list unchanged.
			tablesYesBtn.setEnabled(true);
			freeTablesLoaded =true;
            if ( result instanceof TableResponse[]) {
                TableResponse[] response = (TableResponse[]) result;
                mDataSource.clear();
                // An empty response clears the list and returns before the adapter update. freeTablesLoaded
                // is already true, so touching the spinner shows the no-free-table toast.
                if (Utils.isArrayEmpty(response)) {
                    return;
                }
                mDataSource.addAll(Arrays.asList(response));
                mAdapter.update(mDataSource);
            }

        }
		// Reply to the old-table list request made only for source "1".
		if (requestCode == getTables1) {							//单餐台
			tablesYesBtn.setEnabled(true);
            if ( result instanceof TableResponse[]) {
                TableResponse[] response = (TableResponse[]) result;
                // An empty reply returns early and leaves the previous old-table list in place.
                if (Utils.isArrayEmpty(response)) {
                    return;
                }
                if (Utils.isArrayEmpty(response)) {
                    return;
                }

				// The old list is replaced, then entries whose use state is "2" are dropped. After
				// a removal, i-- rechecks the element that moved into that slot. Example: states
				// [1,2,2,3] lose the element at index 1 twice and end as [1,3].
				data.clear();
				data.addAll(Arrays.asList(response));
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).getUse_state().equals("2")) {
						data.remove(i);
						i--;
					}
				}

				mAdapterOld.update(data);
			}

		}

	}

	@Override
	public void onFailure(String result, int requestCode, int statusCode) {
		// Shared by the getTables and getTables1 requests. Either failure re-enables the button
		// and shows the server message.
		tablesYesBtn.setEnabled(true);
		ToastUtils.showLongTost(this, result);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View arg1, int position,
			long id) {
		// The old selection supplies the table id and order id that only the source "1" move uses.
		if (parent == oldSpinner) {
			before_table_id = mAdapterOld.getmDataSource().get(position)
					.getId();
			orderId1 = mAdapterOld.getmDataSource().get(position).getOrder_id();
		}
		if (parent == newSpinner) {
			// The whole item is kept because the source "5" success path reuses it as the cart's
			// table.
			mTableResponse = mAdapter.getmDataSource().get(position);
			table_id = mTableResponse.getId();

		}

	}

	/**
	 * Clearing a selection keeps the previously stored ids.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * No action for item clicks.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

}
