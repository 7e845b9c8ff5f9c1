/*
 * Edits a signed price adjustment together with its remarks and returns them to the caller as an
 * activity result. initialize restores the previous amount, sign and remarks from the launch
 * intent and asks OrderBiz for the remark tags. onResponse turns those tags into toggleable views
 * whose selected texts collect in strings. afterTextChanged makes the sign buttons follow the
 * amount field, and the confirm button checks whether the sign label is visible. On confirm the
 * tags and free text are joined into comma-separated strings, and a minus sign prefixes the amount
 * when subtraction is chosen.
 */
package com.milania.hbd;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.milania.hbd.biz.OrderBiz;
import com.milania.hbd.model.AccountRemark;
import com.milania.hbd.util.XCFlowLayout;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FloatActivity extends BaseActivity implements OnHttpListener,TextWatcher {
	private EditText unmEt;
	private TextView addTx, subTx;
	private EditText remarkEt;
	private XCFlowLayout mFlowLayout;
	private Button submitBtn;
	private TextView tevShow;
	/**
	 * Texts of the selected tags, in the order they were selected; joined with commas on confirm.
	 */
	private List<String> strings = new ArrayList<String>();
	private OrderBiz orderBiz;
	/**
	 * Outgoing values, assigned when the user confirms.
	 */
	private String float_payable="0";
	private String float_payable_remark="";
	/**
	 * Chosen sign for the amount: true adds and false subtracts.
	 */
	private boolean isPlus=true;
	private String remark = "";
	private String remark_user = "";
	@Override
	protected void onCreate(Bundle savedInstanceState, String tag) {
		setContentView(R.layout.float_activity);
	}

	@Override
	protected void findView() {
		addTx = (TextView) findViewById(R.id.add_tx);
		addTx.setOnClickListener(clickListener);
		subTx = (TextView) findViewById(R.id.sub_tx);
		subTx.setOnClickListener(clickListener);
		unmEt = (EditText) findViewById(R.id.num_et);
		remarkEt = (EditText) findViewById(R.id.remark_et);
		submitBtn = (Button) findViewById(R.id.confirm_btn);
		submitBtn.setOnClickListener(clickListener);
		tevShow= (TextView) findViewById(R.id.tev_float_show);
		addTx.setEnabled(false);
		subTx.setEnabled(false);
	}

	@Override
	protected void initialize() {
		Intent intent=getIntent();
		// These locals hold the incoming values; the fields of the same names are set only by the
		// confirm branch.
		String float_payable=intent.getStringExtra("float_payable");
		String float_payable_remark=intent.getStringExtra("float_payable_remark");
		remark = intent.getStringExtra("remark");
		remark_user = intent.getStringExtra("remark_user");
		if (!TextUtils.isEmpty(remark)) {
			// Tags chosen last time, split on commas, so that initChildViews can preselect them.
			asList = Arrays.asList(remark.split(","));
		}
		// A missing amount extra closes the screen at once; an empty one continues with the sign
		// buttons still disabled.
		if(float_payable==null){
			finish();
			return;
		}
		// A non-numeric amount makes parseDouble throw here. A zero amount leaves the sign buttons
		// disabled and no sign restored.
		if (!TextUtils.isEmpty(float_payable) && Double.parseDouble(float_payable)!=0) {
			addTx.setEnabled(true);
			subTx.setEnabled(true);
			tevShow.setVisibility(View.VISIBLE);
			unmEt.setText(float_payable);
			if(Double.valueOf(float_payable)>0){
				isPlus=true;
				tevShow.setText("+");
				addTx.setBackgroundResource(R.drawable.float_bglightbule_border);
				addTx.setTextColor(getResources().getColor(R.color.title_blue));
				subTx.setBackgroundResource(R.drawable.float_bgwhite_border);
				subTx.setTextColor(getResources().getColor(R.color.title_blue));
			}else if(Double.valueOf(float_payable)<0){
				isPlus=false;
				tevShow.setText("-");
				// The field shows the magnitude of a negative amount, e.g. "-3" is shown as "3.0",
				// and the sign lives in isPlus and the label.
				unmEt.setText(-Double.valueOf(float_payable)+"");
				subTx.setBackgroundResource(R.drawable.float_bglightbule_border);
				subTx.setTextColor(getResources().getColor(R.color.title_blue));
				addTx.setBackgroundResource(R.drawable.float_bgwhite_border);
				addTx.setTextColor(getResources().getColor(R.color.title_blue));

			}
		}
		remarkEt.setText(remark_user);
		if(remarkEt.getText().toString()!=null){
			// Puts the cursor after the restored remark text.
			remarkEt.setSelection(remarkEt.getText().toString().length());
		}
		orderBiz = new OrderBiz(this);
		orderBiz.setHttpListener(this);
		// Request code 111 is the one onResponse filters on.
		orderBiz.addRequestCode(111);
		orderBiz.getAccountRemark();
		// The watcher is attached last so the setText calls above do not run afterTextChanged,
		// which would clear the sign button highlight just restored.
		unmEt.addTextChangedListener(this);

	}
	/**
	 * Null when no remark extra was given; then no tag starts selected.
	 */
	private List<String> asList=null;
	/**
	 * Builds one TextView per tag in the flow layout. Tags found in asList start blue and are
	 * added to strings at once.
	 */
	private void initChildViews(String[] items) {

		mFlowLayout = (XCFlowLayout) findViewById(R.id.flowlayout);

		// 初始化间距
		mFlowLayout.setHorizontalSpacing(10);
		mFlowLayout.setVerticalSpacing(18);

		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// MarginLayoutParams margins are in pixels.
		params.leftMargin = 5;
		params.rightMargin = 5;
		params.topMargin = 5;
		params.bottomMargin = 5;

		for (int i = 0; i < items.length; i++) {
			TextView view = new TextView(FloatActivity.this);
			view.setText(items[i]);
			// Preselection is not limited by the six-tag check in the click handler.
			if (asList != null && asList.contains(items[i])) {
				strings.add(items[i]);
				view.setTextColor(getResources().getColor(
						R.color.title_blue));
				view.setBackgroundResource(R.drawable.float_textview_blue_border);
			} else {
				view.setTextColor(getResources().getColor(
						R.color.txt_generate_order_color));
				view.setBackgroundResource(R.drawable.float_textview_darkblack_border);
			}
			
			
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					TextView v1=(TextView) v;
					String string=v1.getText().toString();
					// Toggling is keyed by the view's label text, which is what strings stores.
					if(strings.contains(string)){
					strings.remove(string);
						v1.setTextColor(getResources().getColor(
								R.color.txt_generate_order_color));
						v.setBackgroundResource(R.drawable.float_textview_darkblack_border);	
					}else{
						// The size check runs before the add, so at six selected tags a seventh is
						// refused.
						if(strings.size()>5){
							return;
						}
						strings.add(string);
						v1.setTextColor(getResources().getColor(
								R.color.title_blue));
						v.setBackgroundResource(R.drawable.float_textview_blue_border);	
					}
				}
			});
			mFlowLayout.addView(view, params);

		}
	}
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add_tx:
				isPlus=true;
				tevShow.setText("+");
				addTx.setBackgroundResource(R.drawable.float_bglightbule_border);
				addTx.setTextColor(getResources().getColor(R.color.title_blue));
				subTx.setBackgroundResource(R.drawable.float_bgwhite_border);
				subTx.setTextColor(getResources().getColor(R.color.title_blue));
				tevShow.setVisibility(View.VISIBLE);
				break;
			case R.id.sub_tx:
				isPlus=false;
				tevShow.setText("-");
				tevShow.setVisibility(View.VISIBLE);
				subTx.setBackgroundResource(R.drawable.float_bglightbule_border);
				subTx.setTextColor(getResources().getColor(R.color.title_blue));
				addTx.setBackgroundResource(R.drawable.float_bgwhite_border);
				addTx.setTextColor(getResources().getColor(R.color.title_blue));
				break;
			case R.id.confirm_btn:
				// The sign label is shown when a sign is chosen or restored, and afterTextChanged
				// hides it when the amount is empty or not above zero, so this refuses to confirm
				// without a sign.
				if (tevShow.getVisibility() == View.GONE) {
					Utils.showToast(FloatActivity.this, "请先选择加减金额", Toast.LENGTH_SHORT);
					return;
				}
				float_payable_remark="";
				// With tags "a" and "b" and free text "late", float_payable_remark becomes
				// "a,b,late", remark "a,b" and remark_user "late". With no tags,
				// float_payable_remark and remark_user are both the free text and remark is empty.
				if(strings.size()>0){
					for (int i = 0; i < strings.size(); i++) {
						if(i==0){
							float_payable_remark=strings.get(i);
						}else{
							float_payable_remark+=","+strings.get(i);
						}
					}
					remark = float_payable_remark;
					if(!remarkEt.getText().toString().trim().equals("")){
						float_payable_remark+=","+remarkEt.getText().toString().trim();
					}
				}else{
					float_payable_remark=remarkEt.getText().toString().trim();
					remark = "";
				}
				remark_user = remarkEt.getText().toString().trim();
				// The amount goes out as typed, with "-" prefixed for subtraction, e.g. "12"
				// becomes "-12"; an empty field sends "0".
				if(unmEt.getText().toString().equals("")){
					float_payable="0";
				}else{
					if(isPlus){
						float_payable=unmEt.getText().toString();
					}else{
						float_payable="-"+unmEt.getText().toString();
					}
				}
				Intent intent=new Intent();
				intent.putExtra("float_payable", float_payable);
				intent.putExtra("float_payable_remark", float_payable_remark);
				intent.putExtra("remark", remark);
				intent.putExtra("remark_user", remark_user);
				FloatActivity.this.setResult(RESULT_OK, intent);
				FloatActivity.this.finish();
				break;

			default:
				break;
			}

		}
	};

	@Override
	public void onResponse(Object result, int requestCode) {
		// Only the tag-list request is handled, and tag views are built only for a non-empty list,
		// so an empty list leaves the flow layout bare.
		if (requestCode == 111 && result instanceof AccountRemark) {
			AccountRemark ar = (AccountRemark) result;
			if (ar != null && ar.getList() != null && ar.getList().length > 0) {
				initChildViews(ar.getList());
			}
		}
	}

	

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Text that parses above zero enables both sign buttons and restyles them as unselected,
		// leaving isPlus and the sign label as they were. Empty, zero or unparsable text disables
		// both buttons and hides and clears the sign label, which blocks confirm.
		if (s.length() > 0 && parseAmount(unmEt.getText().toString().trim())>0) {
			addTx.setBackgroundResource(R.drawable.float_bgwhite_border);
			addTx.setTextColor(getResources().getColor(R.color.title_blue));
			subTx.setBackgroundResource(R.drawable.float_bgwhite_border);
			subTx.setTextColor(getResources().getColor(R.color.title_blue));
			addTx.setEnabled(true);
			subTx.setEnabled(true);
		}else{
			addTx.setBackgroundResource(R.drawable.float_dark_border);
			addTx.setTextColor(getResources().getColor(R.color.destine_shop_pop_tv_color));
			subTx.setBackgroundResource(R.drawable.float_dark_border);
			subTx.setTextColor(getResources().getColor(R.color.destine_shop_pop_tv_color));
			addTx.setEnabled(false);
			subTx.setEnabled(false);
			tevShow.setVisibility(View.GONE);
			tevShow.setText("");
		}
	}

	/**
	 * Any text that Double.parseDouble rejects, such as "-" or ".", counts as 0, so a half-typed
	 * amount disables the sign buttons instead of throwing.
	 */
	private double parseAmount(String text) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * A failed tag request is ignored; the rest of the screen works without tags.
	 */
	@Override
	public void onFailure(String error, int requestCode, int errorCode) {
		
	}
}
