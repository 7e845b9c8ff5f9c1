/*
 * Lets the user pick a start date and an end date for an order search through TimeDialog pickers.
 * Each pick is shown on its button and also written into the start or end field of
 * OrdersActivity.getInstance(), which is how the choice reaches the orders screen. Confirm checks
 * that both dates are set and then closes without setting a result.
 */
package com.milania.hbd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.milania.hbd.util.ActivityUtils;
import com.milania.hbd.wheel.SelectDataListener;
import com.milania.hbd.wheel.TimeDialog;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseFragmentActivity;
import com.landatia.library.utils.ToastUtils;

import java.util.Calendar;

/**
 * 描述：日期选择器
 */
public class DateSearchActivity extends BaseFragmentActivity{

	private EditText order_id_tx;
	private Button date_starttime_btn;
	private Button date_endtime_btn;
	private Button date_confirm_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState, String savedString) {
		setContentView(R.layout.activity_date);
	}

	@Override
	protected void findView() {
		ActivityUtils.setBarPadding(this,findViewById(R.id.title_rllayout));
		order_id_tx = (EditText) findViewById(R.id.order_id_tx);
		date_starttime_btn = (Button) findViewById(R.id.date_starttime_btn);
		date_endtime_btn = (Button) findViewById(R.id.date_endtime_btn);
		date_confirm_btn = (Button) findViewById(R.id.date_confirm_btn);
	}

	@Override
	protected void initialize() {
		date_starttime_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Each dialog opens on today's year, month and day and does not reflect an earlier
				// pick.
				final Calendar t = Calendar.getInstance();
				final TimeDialog dialog =new TimeDialog(DateSearchActivity.this, t.get(Calendar.YEAR), t.get(Calendar.MONTH),t.get(Calendar.DAY_OF_MONTH));
				dialog.setSelectDataListener(new SelectDataListener() {
					@Override
					public void returnData(final String data,int type) {
						date_starttime_btn.setText(data);
						// Writes straight into the shared OrdersActivity instance, so that
						// activity must already exist when a date is picked.
						OrdersActivity.getInstance().start = data;
					}
				});
				dialog.show();
			}
		});
		date_endtime_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				final Calendar t = Calendar.getInstance();
				final TimeDialog dialog = new TimeDialog(DateSearchActivity.this, t.get(Calendar.YEAR), t.get(Calendar.MONTH),t.get(Calendar.DAY_OF_MONTH));
				dialog.setSelectDataListener(new SelectDataListener() {
					@Override
					public void returnData(final String data,int type) {
						date_endtime_btn.setText(data);
						OrdersActivity.getInstance().end = data;
					}
				});
				dialog.show();
			}
		});
		date_confirm_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// The both-empty message comes first. After that, each date's own message shows,
				// with the start date checked before the end date.
				if(TextUtils.isEmpty(date_starttime_btn.getText().toString().trim()) && TextUtils.isEmpty(date_endtime_btn.getText().toString().trim())){
					ToastUtils.showLongTost(DateSearchActivity.this, "请输入日期进行搜索");
					return;
				}
				if(date_starttime_btn.getText().toString().equals("")){
					ToastUtils.showLongTost(DateSearchActivity.this, "请选择起始日期");
					return;
				}
				if(date_endtime_btn.getText().toString().equals("")){
					ToastUtils.showLongTost(DateSearchActivity.this, "请选择结束日期");
					return;
				}
				// Closes without setResult; the chosen dates have already been handed over through
				// OrdersActivity.
				DateSearchActivity.this.finish();
			}
		});
	}
}
