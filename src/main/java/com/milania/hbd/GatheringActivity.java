/*
 * Collects a payment amount and routes it to one of three paths: the camera scanner
 * (ZxingActivity), a shown payment code (GatheringCodeActivity), or a bank card on a POS terminal.
 * initialize loads the shop's pay methods under request code 200, and that reply sets the bank
 * button label, pos_method_id and whether the bank row is visible. On a SanXia device the bank
 * path creates an order (2019), then runs the card transaction through AppHelper.callTrans, and
 * case 1000 uploads the result. Otherwise posPay needs device info from the usdk app
 * (FLAG_DEVICE_INFO), creates an order (100100002) and launches usdk with SEND_USDK_REQUEST. A
 * broadcast 707 whose order_id matches mOutTradeNo ends the wait and can open the bill detail.
 */
package com.milania.hbd;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.allinpay.usdk.core.data.RequestData;
import com.allinpay.usdk.core.data.ResponseData;
import com.milania.hbd.app.MainApplication;
import com.milania.hbd.biz.MemberBiz;
import com.milania.hbd.biz.OrderBiz;
import com.milania.hbd.constant.Constants;
import com.milania.hbd.model.OrderPayBillDetail;
import com.milania.hbd.model.PayMethod;
import com.milania.hbd.model.PosDeviceModel;
import com.milania.hbd.model.SanXiaDeviceModel;
import com.milania.hbd.model.SanxiaModel;
import com.milania.hbd.model.UsdkPaOrder;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hbd.util.DeviceUtils;
import com.milania.hbd.util.WXSingUtils;
import com.milania.hbd.zxing.activity.ZxingActivity;
import com.milania.hdb.R;
import com.google.gson.Gson;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.MoneyUtil;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;
import com.ums.AppHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click, HTTP and text listener, so the single onResponse dispatches every
 * OrderBiz reply by the request code registered just before each call.
 */
public class GatheringActivity extends BaseActivity implements View.OnClickListener, OnHttpListener, TextWatcher {
	private static final String TAG = GatheringActivity.class.getSimpleName();

	private TextView btn_QCODE, btn_bank;
	private TextView btn_camera;
	/**
	 * Static so that the static setPrice can reach it; it holds whichever view findView bound
	 * last.
	 */
	private static EditText gathering_price;
	/**
	 * Empty until the pay-method reply; posPay uses createOrder for 5028 or 1028 and
	 * createOrderShouYinBao for 2028.
	 */
	private String pos_method_id = "";
	private View ll_bank_pos;
	private View tv_bank_box;
	/**
	 * Set to 200 by the pay-method reply and to the error code by onFailure; onClick rejects an
	 * empty method list only while it is 200.
	 */
	private int code;

	private static final int FLAG_DEVICE_INFO = 10030;
    /**
     * Null until the usdk app answers the FLAG_DEVICE_INFO request; posPay cannot build its
     * parameters without it.
     */
    private ResponseData mMDeviceInfo = null;
    private MemberBiz mMemberBiz;


	@Override
	protected void onCreate(Bundle savedInstanceState, String name) {
		setContentView(R.layout.activity_gathering);
	}

	@Override
	protected void findView() {
		ActivityUtils.setBarPadding(this, findViewById(R.id.title_rllayout));
		btn_bank = (TextView) findViewById(R.id.btn_bank);
		btn_bank.setOnClickListener(this);
		ll_bank_pos = findViewById(R.id.ll_bank_pos);
		tv_bank_box = findViewById(R.id.tv_bank_box);
		tv_bank_box.setOnClickListener(this);

		// Requested as soon as the views are bound, so the device info may already be present when
		// the bank button is tapped.
		getDeviceInfo();
		gathering_price = (EditText) findViewById(R.id.gathering_price);
		btn_camera = (TextView) findViewById(R.id.btn_camera);
		btn_QCODE = (TextView) findViewById(R.id.btn_QCODE);
		btn_camera.setOnClickListener(this);
		btn_QCODE.setOnClickListener(this);
	}


    /**
     * Set when posPay had to fetch device info first; the next device-info result or 8608 reply
     * clears it and calls posPay again.
     */
    private boolean is_generate_order = false;
    public void getDeviceInfo() {
        // Only runs when the usdk package is installed; otherwise nothing is requested.
        if(ActivityUtils.appIsExit(this, "com.allinpay.usdk")) {
            Intent intent = new Intent();
            // 名称"com.allinpay.usdk"为银行卡现金收款智能POS预装的应用程序包名
            intent.setComponent(new ComponentName("com.allinpay.usdk", "com.allinpay.usdk.MainActivity"));
            Bundle bundle = new Bundle();
            RequestData requestData = new RequestData();
            // 固定字段BUSINESS_ID，值为900300005
            requestData.putValue("BUSINESS_ID", "900300005");
            bundle.putSerializable("REQUEST", requestData);
            intent.putExtras(bundle);
            startActivityForResult(intent, FLAG_DEVICE_INFO);
        }
    }

	private static final int SEND_USDK_REQUEST = 1010;
    /**
     * True once broadcast 707 has arrived for the current trade; reset to false each time a new
     * card transaction starts.
     */
    private boolean is_receiver_notification = false;
    /**
     * Trade id that broadcast 707 is matched against; taken from the usdk order's OrderId or from
     * the SanXia extOrderNo.
     */
    private String mOutTradeNo;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent is ignored, except that a card request re-enables the bank
        // button and closes its progress dialog.
        if(data == null){
            if(requestCode == SEND_USDK_REQUEST || requestCode == 1000) {
                btn_bank.setEnabled(true);
                dismissMyProgressDialog();
            }
            return;
        }
		switch (requestCode) {
		case FLAG_DEVICE_INFO:
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // Stores the device info and resumes a posPay that was waiting for it.
            mMDeviceInfo = (ResponseData) bundle.getSerializable("RESPONSE");
            if(is_generate_order) {
                is_generate_order = false;
                posPay();
            }
            break;
		case SEND_USDK_REQUEST:
			btn_QCODE.setEnabled(true);
			Bundle mToExtras = data.getExtras();
			if (mToExtras == null) {
				return;
			}
			btn_bank.setEnabled(true);
			JSONObject mObjData = new JSONObject();
			ResponseData responseData = (ResponseData) mToExtras.getSerializable("RESPONSE");
			Log.e("LD", responseData.getMap().toString());
			// "00" means the card was charged; any other code closes the dialog and shows the
			// reason text.
			if (responseData.getValue("REJCODE").equals("00")) {
				//收款成功
				if(!is_receiver_notification) {
					is_receiver_notification = false;
					showMyProgressDialog(false);
				}
				// Cleared so the next payment creates a fresh order instead of reusing this one.
				order_id = "";
				ToastUtils.showShorTost(this, responseData.getValue("REJCODE_CN"));

			} else {
				//失败原因
				dismissMyProgressDialog();
                ToastUtils.showShorTost(this, responseData.getValue("REJCODE_CN"));

			}
			break;
		// A result counts as paid only when the app is the bank card one, the transaction is a
		// consumption, resultCode is "0" and resCode inside transData is "00".
		case 1000:
			btn_bank.setEnabled(true);
			if (RESULT_OK == resultCode) {
				String paydata = "";
				if (data != null) {
					paydata = "";

					Map mapData = AppHelper.filterTransResult(data);
					paydata = (String) mapData.get("appName");
					if (paydata.equals("银行卡收款") && ((String) mapData.get("transId")).equals("消费")
							&& ((String) mapData.get("resultCode")).equals("0")) {
						String mTransData = (String) mapData.get("transData");
						try {
							JSONObject temp = new JSONObject(mTransData);

							if (temp.getString("resCode").equals("00")) {
								if(!is_receiver_notification) {
									is_receiver_notification = false;
									showMyProgressDialog(false);
								}
								// The request code must be registered before the call so the reply
								// reaches the SUBMIT_SANXIA_PAY_RESULT_FLAG case; mResult is kept
								// for the retry offered in onFailure.
								orderBiz.addRequestCode(SUBMIT_SANXIA_PAY_RESULT_FLAG);
								mResult = data.getStringExtra("result");
								orderBiz.submitSanXiaResult(mResult);
								order_id = "";
								ToastUtils.showShorTost(this, temp.getString("resDesc"));
							} else {
								dismissMyProgressDialog();
								ToastUtils.showShorTost(this, temp.getString("resDesc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
			}
		default:
			break;
		}
	}

	private OrderBiz orderBiz;

	@Override
	protected void initialize() {
		// With an order_pay_bill_detail extra, the amount comes from the bill and the field is
		// locked; otherwise the field takes focus, keeps the keyboard open and filters input
		// through this watcher. gathering_price must already be bound by findView.
		Bundle mToBundle = getIntent().getExtras();
		if (mToBundle != null && mToBundle.containsKey("order_pay_bill_detail")) {

			mOrderPayBillDetail = (OrderPayBillDetail) mToBundle.getSerializable("order_pay_bill_detail");
			order_id = mOrderPayBillDetail.getOrder_id();
			gathering_price.setText(mOrderPayBillDetail.getAmount_payable());
			gathering_price.setEnabled(false);
		} else {
			gathering_price.setFocusable(true);
			gathering_price.setFocusableInTouchMode(true);
			gathering_price.requestFocus();
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			gathering_price.addTextChangedListener(this);
		}

		if (orderBiz == null) {
			orderBiz = new OrderBiz(this);
			orderBiz.setHttpListener(this);
		}
		// Pay methods are fetched under request code 200; the reply closes the dialog and enables
		// both scan buttons.
		showMyProgressDialog(false);
        orderBiz.addRequestCode(200);
        orderBiz.getShopPayMethodPos();

	}

	private String order_id = "";
	/**
	 * The parameters go into a TreeMap, so their keys are sorted when the signature is built.
	 * Every device-info key except SIGN is copied, and SN is also copied as Barcode.
	 */
	private void posPay() {
		TreeMap<String, String> param = new TreeMap<>();
        Log.e("ld", param.toString());
		param.put("OrderId", order_id);
		param.put("WaiterId", MainApplication.user.getId());
		if(mMDeviceInfo != null) {
			Map<String, String> map = mMDeviceInfo.getMap();

			for (String key : map.keySet()) {
				String value = mMDeviceInfo.getValue(key);

				if(key.equals("SIGN")) {
					continue;
				}
				if(key.equals("SN")) {
					param.put("Barcode", value);
				}
				param.put(key, value);
			}
            // Key takes part in the signature only; it is removed right after Sign is computed, so
            // it is never sent.
            param.put("Key", Constants.GENERATE_ORDER_SIGN);
            // Amount in cents: "12.34" gives Math.round(12.34 * 100) = 1234. onClick rejects
            // empty input before this point.
            param.put("FillInAmount", "" + Math.round(Double.valueOf(gathering_price.getText().toString().trim()) * 100));
            param.put("Sign", WXSingUtils.createPlaintex(param));
            param.remove("Key");
            showMyProgressDialog();
			btn_bank.setEnabled(false);
			orderBiz.addRequestCode(100100002);

			// pos_method_id picks the order endpoint; the usdk order reply is routed to case
			// 100100002.
			if(pos_method_id.equals("5028") || pos_method_id.equals("1028")) {
				orderBiz.createOrder(param);
			} else if(pos_method_id.equals("2028")) {
				orderBiz.createOrderShouYinBao(param);
			}
		} else {
			// Without device info, the usdk app is asked for it and the flag makes its result
			// resume posPay.
			getDeviceInfo();
			is_generate_order = true;
		}
    }

	@Override
	public void onClick(View v) {
		// The amount must be non-empty and must not round to 0.00; for example "0.001" is rejected
		// while "0.01" passes.
		String price = gathering_price.getText().toString().trim();
		if (TextUtils.isEmpty(price)) {
			ToastUtils.showLongTost(this, "请输入支付金额");
			return;
		}
		if (MoneyUtil.convertTwoDecimal(MoneyUtil.convertTwoDecimal(price)).equals("0.00")) {
			ToastUtils.showLongTost(this, "输入金额有误");
			return;
		}
		if (Utils.isCollectionEmpty(mPayMethodList) && code == 200) {
			ToastUtils.showLongTost(this, "店铺未开启该支付功能");
			return;
		}
		boolean is_find = false;
		switch (v.getId()) {
		case R.id.btn_camera:
			
			// The camera needs a method whose scene ids contain scan_pay_wx or scan_pay_ali.
			for (PayMethod payMethod : mPayMethodList) {
				if (payMethod.getPay_scene_ids().contains("scan_pay_wx") || payMethod.getPay_scene_ids().contains("scan_pay_ali")) {
					is_find = true;
				}
			}
			if(!is_find) {
				ToastUtils.showLongTost(this, "店铺未开启该支付功能");
				return;
			}
			Bundle mZxingBundle = new Bundle();
			mZxingBundle.putString("to_zxing_price", price);
			if (mOrderPayBillDetail != null) {
				mZxingBundle.putString("order_pay_detail", mOrderPayBillDetail.getOrder_id());
			}
			mZxingBundle.putString("order_pay_detail_from", "GatheringActivity");
			startIntent(ZxingActivity.class, mZxingBundle);

			break;
		case R.id.btn_QCODE:

			// The payment code needs a method whose scene ids contain scan_native_ali or
			// scan_native_wx.
			for (PayMethod payMethod : mPayMethodList) {
				if (payMethod.getPay_scene_ids().contains("scan_native_ali") || payMethod.getPay_scene_ids().contains("scan_native_wx")) {
					is_find = true;
				}
			}
			if(!is_find) {
				ToastUtils.showLongTost(this, "店铺未开启该支付功能");
				return;
			}
			Bundle mBundle = new Bundle();
			mBundle.putString("to_zxing_price", price);
			if (mOrderPayBillDetail != null) {
				mBundle.putSerializable("order_pay_bill_detail", mOrderPayBillDetail);
			}
			// Copied into an ArrayList, the type GatheringCodeActivity reads it back as.
			mBundle.putSerializable("payMethod", new ArrayList<>(mPayMethodList));

			startIntent(GatheringCodeActivity.class, mBundle);

			break;
		case R.id.btn_bank:
			// SanXia devices take the SanXia order flow; every other device goes through the usdk
			// flow in posPay.
			if(DeviceUtils.isSanXiaPos()) {
				SanXiaPos();
			} else {
				posPay();
			}

			break;
		default:
			break;
		}
	}
    private SanXiaDeviceModel mSanXiaDeviceModel;
	/**
	 * Device info is read once through AppHelper.getBaseSysInfo, parsed by Gson and cached. The
	 * parameters are signed the same way as in posPay, and the reply is routed to code 2019.
	 */
	private void SanXiaPos() {
		if(mSanXiaDeviceModel == null) {
			String data = AppHelper.getBaseSysInfo(this);
			mSanXiaDeviceModel = new Gson().fromJson(data, SanXiaDeviceModel.class);
		}

        // 生成请求参数
        TreeMap<String, String>  params = new TreeMap<>();
		params.put("OrderId", order_id);
		params.put("appId", "YOUR_APP_ID");
        params.put("WaiterId", MainApplication.user.getId());
        params.put("Barcode", mSanXiaDeviceModel.SN);
        params.put("Vendor", mSanXiaDeviceModel.Vendor);
        params.put("TermType", mSanXiaDeviceModel.TermType);
        params.put("OSVer", mSanXiaDeviceModel.OSVer);
        params.put("SoftwareVer", mSanXiaDeviceModel.SoftwareVer);
        params.put("Key", Constants.GENERATE_ORDER_SIGN);
        params.put("FillInAmount", "" + Math.round(Double.valueOf(gathering_price.getText().toString().trim()) * 100));
        params.put("Sign", WXSingUtils.createPlaintex(params));
        params.remove("Key");
        showMyProgressDialog();
		btn_bank.setEnabled(false);
		orderBiz.addRequestCode(2019);
		orderBiz.createSanXiaOrder(params);
	}

	/**
	 * Empties the shared amount field; the price argument is not read, and nothing happens before
	 * a view is bound.
	 */
	public static void setPrice(String price) {
		if (gathering_price != null) {

			gathering_price.setText("");
		}
	}

	private static final int SUBMIT_SANXIA_PAY_RESULT_FLAG = 201904;
	private String mResult;
    private boolean has_bank_pay = false;

	/**
	 * Converts transData to JSON through Gson and hands it to AppHelper.callTrans; extOrderNo
	 * becomes mOutTradeNo so broadcast 707 can be matched.
	 */
	private void startBankCardPay() {

		if (mMSanxiaMobel != null) {
            is_receiver_notification = false;
            mOutTradeNo = mMSanxiaMobel.transData.extOrderNo;
			try {
				AppHelper.callTrans(this, mMSanxiaMobel.appName, mMSanxiaMobel.transId,
						new JSONObject(new Gson().toJson(mMSanxiaMobel.transData)));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onResponse(Object result, int requestCode) {
		switch (requestCode) {
		case SUBMIT_SANXIA_PAY_RESULT_FLAG:
			// A true upload result opens the bill detail for mOutTradeNo; false re-enables the
			// bank button.
			if (result instanceof Boolean) {
				dismissMyProgressDialog();
				setPrice("");

				final boolean success = (boolean) result;
				if (success) {
					Bundle mBundle = new Bundle();
					mBundle.putString("data", mOutTradeNo);
					Intent mIntent = new Intent(this, OrderPayBillDetailActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mIntent.putExtras(mBundle);
					startActivity(mIntent);
				} else {
					try {
						btn_bank.setEnabled(true);
						JSONObject data = new JSONObject(String.valueOf(result));
						String Msg = (String) data.get("Msg");
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			break;
		// A device model resumes a posPay that was waiting; any other result only shows a toast.
		case 8608:
			if (result instanceof PosDeviceModel) {
				mPosDeviceModel = (PosDeviceModel) result;
				if(is_generate_order) {
					is_generate_order = false;
					posPay();
				}
			} else {
				ToastUtils.showLongTost(this, "获取设备信息失败");
			}
			break;
		case 200:
			dismissMyProgressDialog();
			code = 200;
			btn_camera.setEnabled(true);
			btn_QCODE.setEnabled(true);

			// When several bank methods match, the last one wins: with 5028 listed before 2028,
			// pos_method_id ends as "2028" and the label is taken from the 2028 entry.
			if (result instanceof PayMethod[]) {
				mPayMethodList = Arrays.asList((PayMethod[]) result);
				for (PayMethod payMethod : mPayMethodList) {
                    if(payMethod.getPay_method_id().equals("6028") || payMethod.getPay_method_id().equals("5028")
						|| payMethod.getPay_method_id().equals("1028") || payMethod.getPay_method_id().equals("2028")) {
                        has_bank_pay = true;
						btn_bank.setText(payMethod.getPay_method_name());
						pos_method_id = payMethod.getPay_method_id();
					}
				}
			}
			// The bank row is shown for 6028 only on a SanXia device and for 5028, 1028 or 2028
			// only on a TongLian device; in every other case it is INVISIBLE, so it keeps its
			// space.
			if(pos_method_id.equals("6028") && DeviceUtils.isSanXiaPos()) {
				ll_bank_pos.setVisibility(View.VISIBLE);
			} else if(pos_method_id.equals("5028") || pos_method_id.equals("1028") || pos_method_id.equals("2028")) {
				if(DeviceUtils.isTongLianaPos() ) {
					ll_bank_pos.setVisibility(View.VISIBLE);
				} else {
					ll_bank_pos.setVisibility(View.INVISIBLE);
				}
			} else {
                ll_bank_pos.setVisibility(View.INVISIBLE);
			}

			break;
		case 2019:
			// The SanXia order reply starts the card transaction at once.
			if(result instanceof SanxiaModel) {
				mMSanxiaMobel = (SanxiaModel) result;
				startBankCardPay();
			}
			break;
		// On an order, usdk is launched with BUSINESS_ID set to this request code as text,
		// "100100002", and returns early so the progress dialog stays up. Any other result is
		// parsed as a JSON error string.
		case 100100002:
			if (result instanceof UsdkPaOrder) {
                is_receiver_notification = false;
				UsdkPaOrder temp = (UsdkPaOrder) result;
                Intent intent = new Intent();
                // 名称"com.allinpay.usdk"为银行卡现金收款智能POS预装的应用程序包名
                intent.setComponent(new ComponentName("com.allinpay.usdk", "com.allinpay.usdk.MainActivity"));
                Bundle bundle = new Bundle();
                RequestData requestData = new RequestData();
                requestData.putValue("BUSINESS_ID", "" + requestCode);
                // 商户的订单号，统一下单时需要的订单号
                requestData.putValue("ORDER_NO", temp.Data.OutTradeNo);
				mOutTradeNo = temp.Data.OrderId;

                bundle.putSerializable("REQUEST", requestData);
                intent.putExtras(bundle);
                startActivityForResult(intent, SEND_USDK_REQUEST);
				return;
			}
			try {
				dismissMyProgressDialog();
                btn_bank.setEnabled(true);
				JSONObject data = new JSONObject((String) result);
				String Msg = (String)data.get("Msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;

		default:
			break;
		}
	}

	private PosDeviceModel mPosDeviceModel;
	private List<PayMethod> mPayMethodList;
	private OrderPayBillDetail mOrderPayBillDetail;
	private SanxiaModel mMSanxiaMobel;

	@Override
	public void onFailure(String errorMsg, int errorCode, int requestCode) {
		// A failed SanXia result upload is offered again: OK sends it once more with the progress
		// dialog re-shown.
		if(requestCode == SUBMIT_SANXIA_PAY_RESULT_FLAG) {
			dismissMyProgressDialog();
			new AlertDialog.Builder(this)
					.setMessage(errorMsg)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							showMyProgressDialog(false);
							orderBiz.addRequestCode(SUBMIT_SANXIA_PAY_RESULT_FLAG);
							orderBiz.submitSanXiaResult(mResult);
						}
					}).create().show();
			return;
		}

		dismissMyProgressDialog();
		ToastUtils.showShorTost(this, errorMsg);

		this.code = errorCode;
		btn_camera.setEnabled(false);
		btn_QCODE.setEnabled(false);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	/**
	 * Keeps the amount well formed, and each setText runs this watcher again. "12.345" becomes
	 * "12.34", ".12345" is cleared, "." becomes "0.", "05" becomes "0", and "1234567" without a
	 * dot is cut to "123456".
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.toString().contains(".")) {
			if (s.length() - 1 - s.toString().indexOf(".") > 2) {
				if (s.toString().startsWith(".") && s.length() > 5) {
					gathering_price.setText("");
					return;
				}
				s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
				gathering_price.setText(s);
				gathering_price.setSelection(s.length());
			}
		}
		if (s.toString().trim().substring(0).equals(".")) {
			s = "0" + s;
			gathering_price.setText(s);
			gathering_price.setSelection(2);
		}
		if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
			if (!s.toString().substring(1, 2).equals(".")) {
				gathering_price.setText(s.subSequence(0, 1));
				gathering_price.setSelection(1);
				return;
			}
		}
		if (s.toString().trim().length() > 6) {
			if (!s.toString().trim().contains(".")) {
				gathering_price.setText(s.subSequence(0, 6));
				gathering_price.setSelection(6);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > 0) {
			if (s.toString().startsWith(".") && s.length() > 5) {
				gathering_price.getPaint().setFakeBoldText(false);
			} else {
				gathering_price.getPaint().setFakeBoldText(true);
			}
		} else {
			gathering_price.getPaint().setFakeBoldText(false);
		}
	}

	@Override
	protected void onReceiveBroadcast(int action, Bundle intent) {
		switch (action) {
		case 707:
			int type = intent.getInt("type");
			String order_id = intent.getString("order_id");
			if (TextUtils.isEmpty(mOutTradeNo)) {
				return;
			}
			if (!intent.containsKey("order_id")) {
				return;
			}
			if (!intent.get("order_id").equals(mOutTradeNo)) {
				return;
			}
			is_receiver_notification = true;
			dismissMyProgressDialog();
			gathering_price.setText("");
			btn_bank.setEnabled(true);
			//跳转得到详情页面
			if (type == 7) {// 跳转详情
				Bundle mBundle = new Bundle();
				mBundle.putString("data", order_id);
				Intent mIntent = new Intent(this, OrderPayBillDetailActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
			break;
		default:
			break;
		}
	}

}
