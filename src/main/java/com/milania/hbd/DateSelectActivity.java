/*
 * Lets the user pick a start date and an end date through wheel dialogs, each with an optional
 * time, then checks the range and returns the two date strings to the caller as an activity
 * result. Each picker callback writes the button label and also a numeric copy of it (start, end,
 * startHour, endHour), and the confirm handler compares those copies. The button labels themselves
 * are what get checked for emptiness, parsed for the day count and returned. initialize copies the
 * launch extras into fields.
 */
package com.milania.hbd;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.milania.hbd.wheel.HourTimeDialog;
import com.milania.hbd.wheel.SelectDataListener;
import com.milania.hbd.wheel.TimeDialog;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateSelectActivity extends BaseActivity{

	private Button starttimeBtn;
	private Button startHourBtn;
	private Button endtimeBtn;
	private Button endHourBtn;
	private Button confirmBtn;
	private String from;
	private boolean is_branch = false;
	private String shop_id;
	private String shop_name;
	/**
	 * Selected dates as the digits yyyyMMdd in a long, so numeric order matches calendar order; 0
	 * until a date is picked.
	 */
	private long start;
	private long end;
	/**
	 * Selected times as the digits of the label with the colon removed, e.g. "09:30" becomes 930;
	 * 0 until a time is picked.
	 */
	private long startHour;
	private long endHour;
	/**
	 * Comparison keys built by the confirm handler from the four values above.
	 */
	private long totalStart;
	private long totalEnd;
	@Override
	protected void onCreate(Bundle savedInstanceState, String tag) {
		setContentView(R.layout.base_date);
	}

	@Override
	protected void findView() {
		
		endtimeBtn  = (Button) findViewById(R.id.date_endtime_btn);
		endHourBtn  = (Button) findViewById(R.id.date_endHour_btn);
		starttimeBtn = (Button) findViewById(R.id.date_starttime_btn);
		startHourBtn = (Button) findViewById(R.id.date_startHour_btn);
		confirmBtn = (Button) findViewById(R.id.date_confirm_btn);
		
		starttimeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				// Each open starts from the current date, not from the previous pick.
				TimeDialog timeDialog = new TimeDialog(DateSelectActivity.this,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
				timeDialog.setSelectDataListener(new SelectDataListener() {
					
					@Override
					public void returnData(String data, int position) {
						starttimeBtn.setText(data);
						// Removing the dashes turns a yyyy-MM-dd string into one number; any other
						// non-digit left in data makes Long.valueOf throw NumberFormatException.
						start = Long.valueOf(data.replace("-", ""));
					}
					
				});
				
				timeDialog.show();
				
			}
		});
		startHourBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				HourTimeDialog hourDialog = new HourTimeDialog(DateSelectActivity.this,calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE));
				hourDialog.setSelectDataListener(new SelectDataListener() {
					
					@Override
					public void returnData(String data, int position) {
						startHourBtn.setText(data);
						// Removing the colon gives a number that orders times within one day.
						startHour = Long.valueOf(data.replace(":", ""));
					}
				});
				hourDialog.show();
			}
		});
		endtimeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				TimeDialog timeDialog = new TimeDialog(DateSelectActivity.this,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
				timeDialog.setSelectDataListener(new SelectDataListener() {
					
					@Override
					public void returnData(String data, int position) {
						endtimeBtn.setText(data);
						end = Long.valueOf(data.replace("-", ""));
					}
					
				});
				
				timeDialog.show();
				
			}
		});
		endHourBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				HourTimeDialog hourDialog = new HourTimeDialog(DateSelectActivity.this,calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE));
				hourDialog.setSelectDataListener(new SelectDataListener() {
					
					@Override
					public void returnData(String data, int position) {
						endHourBtn.setText(data);
						endHour = Long.valueOf(data.replace(":", ""));
					}
				});
				hourDialog.show();
			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			private Intent mIntent;

			@Override
			public void onClick(View v) {
				// Both dates are required, but the times are optional.
				if (starttimeBtn.getText().toString().equals("")) {
					ToastUtils.showShorTost(DateSelectActivity.this, "请选择起始日期");
					return;
				} else if (endtimeBtn.getText().toString().equals("")) {
					ToastUtils.showShorTost(DateSelectActivity.this, "请选择结束日期");
					return;
				}
				// Times count only when both are set and both dates are the same day. Adding each
				// time to the equal date value makes the comparison depend on the times alone: a
				// start of 930 and an end of 815 give totalEnd < totalStart, so the range is
				// refused. On different days the dates alone decide.
				if(!TextUtils.isEmpty(startHourBtn.getText().toString()) && !TextUtils.isEmpty(endHourBtn.getText().toString())){
					if(start==end){
						totalStart = startHour+start;
						totalEnd = endHour+end;
					}else{
						totalStart = start;
						totalEnd = end;
					}
				}else{
					totalStart = start;
					totalEnd = end;
				}
				
				// Equal keys pass, so a range within a single day is allowed.
				if (totalEnd < totalStart) {
					ToastUtils.showShorTost(DateSelectActivity.this, "结束日期须大于等于起始日期");
					return;
				}

				long day = 0;
				try {
					SimpleDateFormat simpleFormater = new SimpleDateFormat("yyyy-MM-dd");
					Date endDate = simpleFormater.parse(endtimeBtn.getText().toString());
					Date srtDate = simpleFormater.parse(starttimeBtn.getText().toString());
					// Whole days between the two labels: the millisecond difference divided by
					// 86,400,000, truncated. If either label fails to parse, day stays 0 and the
					// one-year check below passes.
					day = (endDate.getTime() - srtDate.getTime()) / (24 * 60 * 60 * 1000);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// A gap of exactly 365 days passes; 366 or more is refused.
				if(day>365){
					
					ToastUtils.showShorTost(DateSelectActivity.this, "抱歉，您只能选择近1年内的时间点");
					return;
				}
				Bundle bundle = new Bundle();
				if(TextUtils.isEmpty(startHourBtn.getText().toString())){
					bundle.putString("start_time", starttimeBtn.getText().toString());
				}else{
					bundle.putString("start_time", starttimeBtn.getText().toString()+" "+startHourBtn.getText().toString());
				}
				if(TextUtils.isEmpty(endHourBtn.getText().toString())){
					bundle.putString("end_time", endtimeBtn.getText().toString());
				}else{
					bundle.putString("end_time", endtimeBtn.getText().toString()+" "+endHourBtn.getText().toString());
				}
				
				mIntent = new Intent();
				 // The result carries only the date labels under start_time and end_time; the
				 // chosen times are not put into the intent.
				 mIntent.putExtra("start_time", starttimeBtn.getText().toString());
		            mIntent.putExtra("end_time", endtimeBtn.getText().toString());
		            setResult(RESULT_OK, mIntent);
				finish();
			}
			
		});
	}

	@Override
	protected void initialize() {
		// With no extras the fields keep their defaults: is_branch stays false and the strings
		// stay null.
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			return;
		}
		from=bundle.getString("from");
		is_branch=bundle.getBoolean("is_branch");
		shop_id=bundle.getString("shop_id");
		shop_name=bundle.getString("shop_name");
	}

}
