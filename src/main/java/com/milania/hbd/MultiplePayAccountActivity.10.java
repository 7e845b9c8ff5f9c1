package com.milania.hbd;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allinpay.usdk.core.data.RequestData;
import com.allinpay.usdk.core.data.ResponseData;
import com.milania.hbd.app.MainApplication;
import com.milania.hbd.biz.MemberBiz;
import com.milania.hbd.biz.OrderBiz;
import com.milania.hbd.constant.Constants;
import com.milania.hbd.db.DbConfig;
import com.milania.hbd.model.OrderWaiterDetail;
import com.milania.hbd.model.PayInfo;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hbd.util.FuntionUtils;
import com.milania.hbd.util.WXSingUtils;
import com.milania.hbd.widget.GridViewEx;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseFragmentActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;
import com.ums.AppHelper;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiplePayAccountActivity extends BaseFragmentActivity implements OnHttpListener,View.OnClickListener,
				TextWatcher{

	private OrderBiz orderBiz;
	private String pos_method_id="";
	private Button printBtn,mConfrimBtn,verification_code_btn;
	private boolean scan_pay=false;
	private String order_id;

	private List<PayInfo.PayMethodListBean> pay_method_list=new ArrayList<PayInfo.PayMethodListBean>();
	private List<PayInfo.ActivityListBean> activity_list;
	private List<PayInfo.ActivityListBean> mAllBenifit;
	private PayInfo.PayMethodListBean mPayMethodListBeanPos;
	private LinearLayout card_layout;
	private TextView card_hint_tv;//验证提示

	private String cart_hint_message="";
	private String isAddDetail;
	private EditText card_phone_et,card_verification_code_et;
	private String cart_phone;//会员卡号
	private String verificationCode;//验证码
	private Boolean isCorrect=false; //验证码是否正确
	private CountDownTimer timer;
	private boolean is_generate_order=false;
	private ResponseData mMDeviceInfo;
	private String mResult;
	private TextView flowLayout_pay;
	private GridViewEx pay_type_gv,others_gv;
	private CountDownTimer mCountDownTimer;

	private String back_detail;
	private TextView textView1_remark,addTx,subTx;
	private boolean mIsVisibleAfter=true;
	private EditText unmEt;
	private double mFloatAmount;
	private MemberBiz mMemberPhoneBiz;
	private String remark_user="";//用户remark

	private String remark="";
	private double mRemoveChange=0;// 抹零
	private double mFinishPay; //应付金额

	private DbConfig mDbConfig;
	private TextView amountPayableTx,tevShow;
	private String float_payable_remark;
	private boolean moling_click;
	private OrderWaiterDetail waiterDetail;



	@Override
	public void afterTextChanged(Editable s) {
		if(s.length()>0){
			addTx.setBackgroundResource(R.drawable.float_bgwhite_border);
			addTx.setTextColor(getResources().getColor(R.color.title_blue));
			subTx.setBackgroundResource(R.drawable.float_bgwhite_border);
			subTx.setTextColor(getResources().getColor(R.color.title_blue));
			tevShow.setVisibility(View.GONE);

			addTx.setEnabled(true);
			subTx.setEnabled(true);

			unmEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
			for(PayInfo.PayMethodListBean payMethodListBean:pay_method_list){
				payMethodListBean.payWayAmount="";
			}
		}else{
			addTx.setBackgroundResource(R.drawable.float_dark_border);
			addTx.setTextColor(getResources().getColor(R.color.destine_shop_pop_tv_color));
			subTx.setBackgroundResource(R.drawable.float_dark_border);
			subTx.setTextColor(getResources().getColor(R.color.destine_shop_pop_tv_color));


			addTx.setEnabled(false);
			subTx.setEnabled(false);
			tevShow.setVisibility(View.GONE);
			tevShow.setText("");
			unmEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(s.toString().contains(".")){
			if(s.length()-1-s.toString().indexOf(".")>2){
				s=s.toString().subSequence(0, s.toString().indexOf(".")+3);
				unmEt.setText(s);
				unmEt.setSelection(s.length());
			}
		}
		if(s.toString().trim().substring(0).equals(".")){
			s="0"+s;
			unmEt.setText(s);
			unmEt.setSelection(2);
		}

		if(s.toString().startsWith("0") && s.toString().trim().length()>1){
			if(!s.toString().substring(1, 2).equals(".")){
				unmEt.setText(s.subSequence(0, 1));
				unmEt.setSelection(1);
				return;
			}
		}

		if(s.toString().trim().length()>6&&!s.toString().trim().contains(".")){
			unmEt.setText(s.subSequence(0, 6));
			unmEt.setSelection(6);
		}
	}

	/**
	 * 初始化卡券信息
	 */
	private void initCardView(){
		card_layout.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(cart_phone)) {
			verification_code_btn.setEnabled(false);
		}
		card_phone_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				verification_code_btn.setEnabled(false);
				if (s.length() == 11) {
					if (Utils.isTel(card_phone_et.getText().toString().trim())) {
						cart_phone=card_phone_et.getText().toString().trim();
						if(mMemberPhoneBiz==null) {
							mMemberPhoneBiz=new MemberBiz(MultiplePayAccountActivity.this);
							mMemberPhoneBiz.setHttpListener(MultiplePayAccountActivity.this);
						}
						showMyProgressDialog(false);
						mMemberPhoneBiz.addRequestCode(401);
						mMemberPhoneBiz.checkMemberInfo(cart_phone);
					}else{
						cart_phone="";
						ToastUtils.showLongTost(MultiplePayAccountActivity.this, "请输入正确的手机号码");
					}
				}else{
					cart_phone="";
					card_verification_code_et.setText("");
					card_hint_tv.setText("");
					cart_hint_message="";
					if(mMemberPhoneBiz!=null){
						mMemberPhoneBiz.setHttpListener(null);
						mMemberPhoneBiz=null;
					}
				}
			}
		});

		card_verification_code_et
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						if (s.length() == 6) {
							if(TextUtils.isEmpty(cart_phone)){
								ToastUtils.showLongTost(MultiplePayAccountActivity.this, "请输入会员卡号");
								return;
							}
							if (!card_verification_code_et.getText().toString()
									.trim().equals(verificationCode)) {
								ToastUtils.showLongTost(MultiplePayAccountActivity.this, "验证码错误");
								card_hint_tv.setText(cart_hint_message+ " 验证码错误 请重新输入");
								isCorrect=false;
							} else {
								card_hint_tv.setText(cart_hint_message+ " 验证成功");
								isCorrect=true;
							}
						} else {
							if(!TextUtils.isEmpty(cart_phone))
							card_hint_tv.setText(cart_hint_message+ " 请填写验证码");
							isCorrect=false;
						}
					}
				});

		verification_code_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(cart_phone)){
					MemberBiz memberBiz=new MemberBiz(MultiplePayAccountActivity.this);
					memberBiz.setHttpListener(MultiplePayAccountActivity.this);
					showMyProgressDialog();
					memberBiz.addRequestCode(403);
					memberBiz.sendMessage(cart_phone);
					initCountDowTimer();
				}
			}
		});
	}

	/**
	 * 发送验证码倒计时
	 */
	private void initCountDowTimer() {
		timer = new CountDownTimer(30000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				verification_code_btn.setEnabled(false);
				verification_code_btn.setText(millisUntilFinished / 1000 + "s重新获取");
			}

			@Override
			public void onFinish() {
				verification_code_btn.setEnabled(true);
				verification_code_btn.setText("获取验证码");
				timer = null;
			}
		}.start();

	}


	/**
	 * 底部按钮状态显示
	 */
	private void setBottomBg() {
		if(waiterDetail.getPayment_order().equals("2")||waiterDetail.getPayment_order().equals("3")){
			printBtn.setVisibility(View.GONE);
			if(MainApplication.getInstance().isMobile){
				mConfrimBtn.setBackgroundResource(R.drawable.btn_confirm_big);
			}else {
				mConfrimBtn.setBackgroundResource(R.drawable.bg_ddd_coners);
			}
		}

		if(FuntionUtils.isJurisdiction("30")){
			mConfrimBtn.setText("结账");
		}else if(FuntionUtils.isJurisdiction("27")){
			mConfrimBtn.setText("提交结账");
			if(waiterDetail.getWait_state().equals("0")){
				if(waiterDetail.getPayment_order()!=null){
					if(waiterDetail.getPayment_order().equals("2")||waiterDetail.getPayment_order().equals("3")){
						if(MainApplication.getInstance().isMobile){
							mConfrimBtn.setBackgroundResource(R.drawable.bg_gray_coners);
						}else {
							mConfrimBtn.setBackgroundResource(R.drawable.bg_ddd_coners);
						}
					}else {
						if(MainApplication.getInstance().isMobile){
							mConfrimBtn.setBackgroundResource(R.drawable.bg_gray_coners_details);
						}else {
							mConfrimBtn.setBackgroundResource(R.drawable.bg_ddd_coners);
						}
					}
				}
				mConfrimBtn.setEnabled(false);
			}else {
				if(waiterDetail.getPayment_order()!=null) {
					if(waiterDetail.getPayment_order().equals("2")||waiterDetail.getPayment_order().equals("3")){
						if(MainApplication.getInstance().isMobile){
							mConfrimBtn.setBackgroundResource(R.drawable.btn_confirm_small) ;
						}else {
							mConfrimBtn.setBackgroundResource(R.drawable.bg_ddd_coners) ;
						}
					}else {
						if(MainApplication.getInstance().isMobile){
							mConfrimBtn.setBackgroundResource(R.drawable.bg_blue_coners_details);
						}else {
							mConfrimBtn.setBackgroundResource(R.drawable.bg_ddd_coners);
						}
					}
				}
				mConfrimBtn.setEnabled(true);
			}
		}
	}

	// 点击后按视图的tag选择支付方式
	class MyClickListener implements View.OnClickListener {

		List<PayInfo.ActivityListBean> activity_list;

		public MyClickListener(List<PayInfo.ActivityListBean> activity_list) {
			this.activity_list = activity_list;

		}

		@Override
		public void onClick(View v) {
			TextView view = (TextView) v;
			String tag = (String) view.getTag();
			selectSoportPayWay(tag);
		}
	}


	/**
	 * 完成返回
	 */
	@Override
	public void actionFinish(View v) {
		if (orderBiz != null)
			orderBiz.setHttpListener(null);
		dismissMyProgressDialog();
		if(timer!=null){
			timer.cancel();
			timer=null;
		}

		if ("isAddDetail".equals(isAddDetail) && (waiterDetail.getPayment_order().equals("2")||waiterDetail.getPayment_order().equals("3"))) {
			Intent mIntent = new Intent(MultiplePayAccountActivity.this, OrderWaiterDetailActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("data", order_id);
			if(!TextUtils.isEmpty(back_detail)&& back_detail.equals("home_page")) {
				mBundle.putString("back_detail",back_detail);
			}else if(!TextUtils.isEmpty(isAddDetail)&& isAddDetail.equals("isAddDetail")){
				mBundle.putString("back_detail",isAddDetail);
			}
			mBundle.putBoolean("mIsVisibleAfter", mIsVisibleAfter);
			mBundle.putBoolean("moling_click", moling_click);
			mBundle.putBoolean("isSpread", flowLayout_pay.getVisibility()==View.GONE);
			mBundle.putSerializable("WaiterDetail", waiterDetail);
			mIntent.putExtras(mBundle);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mIntent);
			MultiplePayAccountActivity.this.finish();
		}else {
			super.actionFinish(v);
		}

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			actionFinish(textView1_remark);
			return true;
		}
		return false;
	}
	@Override
	protected void onReceiveBroadcast(int msgtype, Bundle extras) {
		if (msgtype == 707) {
			int action = extras.getInt("type");
			String orderId = extras.getString("order_id");
			if (action == 3) {
				if(mCountDownTimer!=null){
					mCountDownTimer.onFinish();
				}
				pay_type_gv.setEnabled(true);

				dismissMyProgressDialog();
				int state = extras.getInt("state");
				if (state == 4) {
					if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(order_id) && TextUtils.equals(orderId, order_id)) {
						if(!scan_pay){
							Bundle mBundle=new Bundle();
							mBundle.putString("data",order_id);
							Intent mIntent = new Intent(MultiplePayAccountActivity.this,OrderWaiterDetailActivity.class);
							mIntent.putExtras(mBundle);
							startActivity(mIntent);
							finish();
						}
					}
				}
			}
		}
	}

	public void getDeviceInfo(){
		if(ActivityUtils.appIsExit(this,"com.allinpay.usdk")) {
			Intent launchIntent = new Intent();
			launchIntent.setComponent(new ComponentName("com.allinpay.usdk", "com.allinpay.usdk.MainActivity"));
			// 组装请求数据
			Bundle bundle = new Bundle();
			RequestData requestData = new RequestData();
			requestData.putValue("BUSINESS_ID", "900300005");
			bundle.putSerializable("REQUEST", requestData);

			launchIntent.putExtras(bundle);

			startActivityForResult(launchIntent, 10030);
		}
	}

	/**
	 * POS下单支付
	 */
	private void posPay() {
		if (orderBiz == null) {
			orderBiz = new OrderBiz(this);
			orderBiz.setHttpListener(this);
		}
		TreeMap<String, String> paramsMap = new TreeMap<String, String>();
		if(mFloatAmount==0) {
            paramsMap.put("float_payable","");
        }else{
            paramsMap.put("float_payable",""+mFloatAmount);
        }

        if(mRemoveChange==0) {
            paramsMap.put("neglect_payable", "");
        }else{
            paramsMap.put("neglect_payable", "" + mRemoveChange);
        }
		JSONArray order_activity =null;
		JSONArray copy =new JSONArray();
		if(mAllBenifit!=null&&mAllBenifit.size()>0){
			int order_activity_size = mAllBenifit.size();
			order_activity=copy;
			if(order_activity_size==0){
				order_activity=null;
			}
			for(int i=0;i<order_activity_size;i++){
				PayInfo.ActivityListBean benifit = mAllBenifit.get(i);
				JSONObject object=new JSONObject();
				try {
					object.put("shop_activity_id",benifit.shop_activity_id);
					object.put("amount_payable",benifit.amount_payable);
					object.put("item_amount",benifit.item_amount);
					copy.put(object);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		paramsMap.put("order_activity", String.valueOf(order_activity));
        JSONArray pay_method=new JSONArray();
        JSONObject object1=new JSONObject();
        try {
            object1.put("pay_method_remark",mPayMethodListBeanPos.pay_method_remark);
            object1.put("pay_method_id",mPayMethodListBeanPos.pay_method_id);
            object1.put("item_amount",amountPayableTx.getText().toString().trim());
            pay_method.put(object1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

		int status = 1;
		if (FuntionUtils.isJurisdiction("30")) {// 结账
			if (!mDbConfig.isCheckAndClear()) {
				status = 3;
			}
		}else if(FuntionUtils.isJurisdiction("27")){
			status = 0;
		}

		paramsMap.put("status", "" + status);
		paramsMap.put("user_remark", remark_user);
		paramsMap.put("neglect_payable_remark", remark);
        paramsMap.put("float_payable_remark", float_payable_remark);
		paramsMap.put("pay_method",String.valueOf(pay_method));
		paramsMap.put("OrderId", order_id);
		int fillInAmountPos =Math.round(Float.valueOf((float) mFinishPay*100).floatValue());
		paramsMap.put("FillInAmount", ""+fillInAmountPos);
        paramsMap.put("WaiterId", MainApplication.user.getId());
		if(mMDeviceInfo==null){
				getDeviceInfo();
			is_generate_order=true;
		}else{
			Map<String, String> map = mMDeviceInfo.getMap();
			Iterator<String> iterator = map.keySet().iterator();
			while(iterator.hasNext()){
				String key = iterator.next();
				String value = mMDeviceInfo.getValue(key);
				if(key.equals("SIGN")){
					continue;
				}else if(key.equals("SN")){

					paramsMap.put("Barcode",value);
				}
				paramsMap.put(key,value);
			}
			paramsMap.put("Key", Constants.GENERATE_ORDER_SIGN);
			paramsMap.put("Sign",WXSingUtils.createPlaintex(paramsMap));
			paramsMap.remove("Key");
			showMyProgressDialog();
			pay_type_gv.setEnabled(false);

			orderBiz.addRequestCode(100100002);
			if(pos_method_id.equals("5028")||pos_method_id.equals("1028")){
				orderBiz.createOrder(paramsMap);
			}else if(pos_method_id.equals("2028")){
				orderBiz.createOrderShouYinBao(paramsMap);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null)
			return;
		switch (requestCode) {
		case 1000:
			if (RESULT_OK == resultCode&&data != null) {


				StringBuilder sb = new StringBuilder();

				Map mapResult = AppHelper.filterTransResult(data);
				if(((String) mapResult.get("appName")).equals("银行卡收款")
						&&((String) mapResult.get("transId")).equals("消费")
						&&((String) mapResult.get("resultCode")).equals("0")){
					String transData = (String) mapResult.get("transData");
					try {
						JSONObject jsonObject = new JSONObject(transData);
						if(jsonObject.getString("resCode").equals("00")){

							orderBiz.unReceiverBroadcast();
							orderBiz.addRequestCode(201904);
                            mResult = data.getStringExtra("result");
							orderBiz.submitSanXiaResult(mResult);
							showMyProgressDialog();
							ToastUtils.showShorTost(this,jsonObject.getString("resDesc"));
						}else{
							others_gv.setEnabled(true);
							pay_type_gv.setEnabled(true);
							dismissMyProgressDialog();
							ToastUtils.showShorTost(this,jsonObject.getString("resDesc"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}



			}
			break;
		case 1010:
			pay_type_gv.setEnabled(true);
			Bundle extras1 = data.getExtras();
			if(extras1==null) {
				return;
			}

			ResponseData response1 = (ResponseData)extras1.getSerializable("RESPONSE");
			String status1 = response1.getValue("REJCODE");
			if(status1.equals("00")){
				mCountDownTimer = new CountDownTimer( 20000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						showMyProgressDialog();
					}

					@Override
					public void onFinish() {
						dismissMyProgressDialog();
					}
				}.start();
				String message = response1.getValue("REJCODE_CN");
				ToastUtils.showShorTost(this,message);

			}else{
				String message = response1.getValue("REJCODE_CN");
				ToastUtils.showShorTost(this,message);
			}
			break;
		case 10030:
			Bundle extras = data.getExtras();
			if(extras==null) {
				return;
			}
			mMDeviceInfo = (ResponseData)extras.getSerializable("RESPONSE");
			if(is_generate_order){
				is_generate_order=false;
				posPay();
			}

			break;

		default:
			break;
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

}
