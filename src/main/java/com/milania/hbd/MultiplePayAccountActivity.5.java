package com.milania.hbd;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.allinpay.usdk.core.data.RequestData;
import com.milania.hbd.app.MainApplication;
import com.milania.hbd.biz.MemberBiz;
import com.milania.hbd.biz.OrderBiz;
import com.milania.hbd.biz.UserBiz;
import com.milania.hbd.common.FoodRemarkCommon;
import com.milania.hbd.common.FoodSelectCommon;
import com.milania.hbd.db.DbConfig;
import com.milania.hbd.model.AccountRemark;
import com.milania.hbd.model.MemberModel;
import com.milania.hbd.model.OrderWaiterDetail;
import com.milania.hbd.model.PayByCode;
import com.milania.hbd.model.PayGroup;
import com.milania.hbd.model.PayInfo;
import com.milania.hbd.model.PosDeviceModel;
import com.milania.hbd.model.SanxiaModel;
import com.milania.hbd.model.TwoDimensionCode;
import com.milania.hbd.model.UsdkPaOrder;
import com.milania.hbd.model.UserResponse;
import com.milania.hbd.util.BarcodeCreater;
import com.milania.hbd.util.DeviceUtils;
import com.milania.hbd.util.FuntionUtils;
import com.milania.hbd.widget.GridViewEx;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseFragmentActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.MoneyUtil;
import com.landatia.library.utils.ToastUtils;
import com.vendor.library.utils.imageloader.core.ImageLoader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiplePayAccountActivity extends BaseFragmentActivity implements OnHttpListener, View.OnClickListener, TextWatcher {

  private ScrollView account_scrollView;

  private RelativeLayout bottonLayout;

  private Button mConfrimBtn;

  private Button mBtnClearChoose;

  private OrderWaiterDetail waiterDetail;

  private ProgressBar pay_progress;

  private View net_fail_page;

  private EditText paymethiod_money_tv;
  private GridViewEx pay_type_gv;
  private OrderBiz orderBiz;
  private PayInfo mPayInfo;
  private List<PayInfo.PayMethodListBean> pay_method_list_origin = new ArrayList<>();
  private String order_id;
  private Button printBtn;

  private Dialog mDiscountDialog;
  private Dialog mPayMoneyDialog;

  private UserBiz mUserBiz;
  private ImageView paymethod_two_dimension_code_iv;//二维码图片


  private AccountRemark remark2;

  private MemberBiz mMemberBiz;

  private Button verification_code_btn;

  private EditText card_verification_code_et;

  private List<PayGroup> mPayGroup = new ArrayList<>();

  private CountDownTimer timer;

  private TextView card_hint_tv;

  private String cart_hint_message = "";

  private boolean is_generate_order = false;

  private MemberModel mMemberModel;

  private String verificationCode;

  private Boolean isCorrect = false;

  private DbConfig mDbConfig;

  private String back_detail;

  private PosDeviceModel mPosDeviceModel;
  private SanxiaModel mMSanxiaMobel;
  private String mResult;

  @Override public void onResponse(Object data, int requestCode) {
    switch (requestCode) {
      case 111:
        dismissMyProgressDialog();
        if (data instanceof PayInfo) {
          account_scrollView.setVisibility(View.VISIBLE);
          bottonLayout.setVisibility(View.VISIBLE);
          mPayInfo = (PayInfo) data;
          pay_method_list_origin.clear();
          for (PayInfo.PayMethodListBean mPayMethodListBean : mPayInfo.pay_method_list) {
            if (mPayMethodListBean.pay_method_id.equals("6028") || mPayMethodListBean.pay_method_id.equals("5028")
                || mPayMethodListBean.pay_method_id.equals("1028") || mPayMethodListBean.pay_method_id.equals("2028")) {
              if (mPayMethodListBean.pay_method_id.equals("6028")) {
                if (DeviceUtils.isSanXiaPos()) {
                  pay_method_list_origin.add(mPayMethodListBean);
                }
              } else {
                if (DeviceUtils.isTongLianaPos()) {
                  pay_method_list_origin.add(mPayMethodListBean);
                }
              }
            } else {
              pay_method_list_origin.add(mPayMethodListBean);
            }
          }
          mPayInfo.pay_method_list = pay_method_list_origin;
          initViewData(mPayInfo);
          mConfrimBtn.setClickable(true);
        }
        break;
      case 112:
      case 110:
        dismissMyProgressDialog();
        if (data instanceof Boolean) {
          if ((boolean) data) {
            dismissMyProgressDialog();
            if (requestCode == 112) {
              if (FuntionUtils.isJurisdiction("30")) {
                ToastUtils.showLongTost(this, waiterDetail.getTable_name() + "结账成功");
                if (mDbConfig.isCheckAndClear()) {
                  if (orderBiz == null) {
                    orderBiz = new OrderBiz(this);
                    orderBiz.setHttpListener(this);
                  }
                  orderBiz.addRequestCode(215);
                  orderBiz.clearShopTable(waiterDetail.getOrder_id());
                  showMyProgressDialog(false);
                  return;
                }
              } else if (FuntionUtils.isJurisdiction("27")) {
                ToastUtils.showLongTost(this, waiterDetail.getTable_name() + "提交结账成功");
              }
            } else {
              ToastUtils.showLongTost(this, waiterDetail.getTable_name() + "提交预结账成功");
            }
            Intent intent = null;
            if (!TextUtils.isEmpty(back_detail) && back_detail.equals("home_page")) {
              intent = new Intent(this, OrderWaiterDetailActivity.class);
              intent.putExtra("data", order_id);
              intent.putExtra("back_detail", back_detail);
            } else {
              if (requestCode == 112) {
                sendBroadcast(36867); //通知其他地方餐桌数据刷新操作
              }
              intent = new Intent(this, TablesActivity.class);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
          }
        }
        break;
      case 215:
        //清理保存的已下单的菜品数量
        FoodSelectCommon.getInstance(MultiplePayAccountActivity.this).clearBuyNum(waiterDetail.getTable_id());
        FoodSelectCommon.getInstance(MultiplePayAccountActivity.this).clearSelMap();
        //清理保存的已编辑菜品的备注信息
        FoodRemarkCommon.remove(waiterDetail.getTable_id());
        dismissMyProgressDialog();
        if (data instanceof Boolean) {
          Intent intent = null;
          if (!TextUtils.isEmpty(back_detail) && back_detail.equals("home_page")) {
            intent = new Intent(this, OrderWaiterDetailActivity.class);
            intent.putExtra("data", order_id);
            intent.putExtra("back_detail", back_detail);
          } else {
            intent = new Intent(this, TablesActivity.class);
          }
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(intent);
          finish();
        }
        break;

      case 210:
        dismissMyProgressDialog();
        if (data instanceof Boolean) {
          if ((boolean) data) {
            printBtn.setText("打印预结单");
            ToastUtils.showLongTost(this, "打印成功");
          }
        }
        break;

      case 113:
        if (data instanceof OrderWaiterDetail) {
          waiterDetail = (OrderWaiterDetail) data;
          initDataView();
          if (orderBiz != null) {
            orderBiz.addRequestCode(111);
            orderBiz.getShopVipInfo(order_id);
          }

        }
        break;
      case 114:
        if (data instanceof Boolean) {
          if ((boolean) data) {
            if (orderBiz != null) {
              orderBiz.addRequestCode(210);
              orderBiz.printOrderAgain(order_id);
              break;
            }
          }
        }
        break;
      case 2019: {
        if (data instanceof UserResponse) {
          UserResponse userResponse = (UserResponse) data;

          mDbConfig.setUserMobile(userResponse.getMobile());
          mDbConfig.setToken(userResponse.getToken());
          mDbConfig.setUserId(userResponse.getId());
          mDbConfig.setUserName(userResponse.getName());
          mDbConfig.setAliPay(userResponse.alipay_qrcode);
          mDbConfig.setWX(userResponse.wx_qrcode);
          mDbConfig.setShopUrl(userResponse.getShop_url());

          mDbConfig.setShopId(userResponse.getShop_id());
          mDbConfig.setPower(userResponse.getPower());
          mDbConfig.setPrint_url(userResponse.getPrint_url());
          mDbConfig.setPay_order(userResponse.getPay_order());
          mDbConfig.setShopName(userResponse.getShop_name());
          mDbConfig.setPowerSort(userResponse.getPower_sort());
          mDbConfig.setIsOpenInvoice(userResponse.getIs_open_invoice());
          mDbConfig.setInvoiceValidity(userResponse.getInvoice_validity());
          mDbConfig.setIsOpenInvoiceShop(userResponse.getIs_open_invoice_shop());
          mDbConfig.setShopInvoiceCode(userResponse.getShop_invoice_code());

          MainApplication.user = userResponse;
          ImageLoader.getInstance().displayImage(mDbConfig.getAliPay(), paymethod_two_dimension_code_iv);
        }
        break;
      }

      case 121: {
        if (data instanceof AccountRemark) {
          remark2 = (AccountRemark) data;
          if (remark2 != null && remark2.getList() != null && remark2.getList().length > 0) {
            initChildViews(remark2.getList());
          }
        }
        break;
      }

      case 401: {
        dismissMyProgressDialog();
        if (timer == null) {
          verification_code_btn.setEnabled(true);
        }
        if (data instanceof MemberModel) {
          mMemberModel = (MemberModel) data;
          if (mMemberModel.getState().equals("0")) {
            verification_code_btn.setEnabled(false);
            cart_hint_message = "(余额￥" + MoneyUtil.convertTwoDecimal(mMemberModel.getMoney()) + ") 会员卡已冻结请在后台解冻后再操作";
          } else if (mMemberModel.getState().equals("1")) {
            card_verification_code_et.setEnabled(true);
            String payment_money = paymethiod_money_tv.getText().toString().trim();
            if (!TextUtils.isEmpty(payment_money)) {
              BigDecimal bg1 = new BigDecimal(Double.parseDouble(payment_money));
              BigDecimal bg2 = new BigDecimal(Double.parseDouble(mMemberModel.getMoney()));
              if (1 == bg1.compareTo(bg2)) {
                cart_hint_message = "(余额￥" + MoneyUtil.convertTwoDecimal(mMemberModel.getMoney()) + ") 请充值或选择其他支付继续支付";
              } else {
                cart_hint_message = "(余额￥" + MoneyUtil.convertTwoDecimal(mMemberModel.getMoney()) + ")";
              }
            } else {
              cart_hint_message = "(余额￥" + MoneyUtil.convertTwoDecimal(mMemberModel.getMoney()) + ")";
            }
          }
          if (mMemberModel.getState().equals("1")) {
            card_hint_tv.setText(cart_hint_message + " 请填写验证码");
          } else {
            card_hint_tv.setText(cart_hint_message);
          }
        }
        break;
      }

      case 403: {
        dismissMyProgressDialog();
        if (data instanceof String) {
          verificationCode = (String) data;
          String code = card_verification_code_et.getText().toString().trim();
          if (!TextUtils.isEmpty(code) && code.length() == 6) {
            if (code.equals(verificationCode)) {
              isCorrect = true;
              card_hint_tv.setText(cart_hint_message + " 验证成功");
            } else {
              card_verification_code_et.setText(code);
              card_verification_code_et.setSelection(code.length());
            }
          }
        }
        break;
      }

      case 201901: {
        if (data instanceof UserResponse) {
          UserResponse userResponse = (UserResponse) data;

          mDbConfig.setUserMobile(userResponse.getMobile());
          mDbConfig.setToken(userResponse.getToken());
          mDbConfig.setUserId(userResponse.getId());
          mDbConfig.setUserName(userResponse.getName());
          mDbConfig.setAliPay(userResponse.alipay_qrcode);
          mDbConfig.setWX(userResponse.wx_qrcode);
          mDbConfig.setShopUrl(userResponse.getShop_url());
          mDbConfig.setShopId(userResponse.getShop_id());
          mDbConfig.setPower(userResponse.getPower());
          mDbConfig.setPrint_url(userResponse.getPrint_url());
          mDbConfig.setPay_order(userResponse.getPay_order());
          mDbConfig.setShopName(userResponse.getShop_name());
          mDbConfig.setPowerSort(userResponse.getPower_sort());
          mDbConfig.setIsOpenInvoice(userResponse.getIs_open_invoice());
          mDbConfig.setInvoiceValidity(userResponse.getInvoice_validity());
          mDbConfig.setIsOpenInvoiceShop(userResponse.getIs_open_invoice_shop());
          mDbConfig.setShopInvoiceCode(userResponse.getShop_invoice_code());
          String wx_qrcode = mDbConfig.getWX();
          ImageLoader.getInstance().displayImage(mDbConfig.getWX(), paymethod_two_dimension_code_iv);
        }
        break;
      }

      case 323: {
        TwoDimensionCode twoDimensionCode = (TwoDimensionCode) data;
        ImageLoader.getInstance().displayImage(twoDimensionCode.qrcode, paymethod_two_dimension_code_iv);
        break;
      }

      case 201: { //一码付
        if (pay_progress.getVisibility() == View.VISIBLE) {
          if (data instanceof PayByCode)
          //创建二维码
          {
            PayByCode mPayByCode = (PayByCode) data;
            if (mPayByCode.getTrxstatus().equals("0000")) {
              paymethod_two_dimension_code_iv.setVisibility(View.VISIBLE);
              Bitmap bMap = BarcodeCreater.creatBarcode(this, mPayByCode.getPayinfo(), 260, 260, false, 2);
              paymethod_two_dimension_code_iv.setImageBitmap(bMap);
            } else {
              paymethod_two_dimension_code_iv.setVisibility(View.INVISIBLE);
              ToastUtils.showLongTost(this, mPayByCode.getErrmsg());
            }
          }
          pay_progress.setVisibility(View.GONE);
        }
        break;
      }

      case 8608:
        if (data instanceof PosDeviceModel) {
          mPosDeviceModel = (PosDeviceModel) data;
          if (is_generate_order) {
            is_generate_order = false;
            posPay();
          }
        } else {
          ToastUtils.showLongTost(MultiplePayAccountActivity.this, "获取设备信息失败");
        }
        break;
      case 9527:
        //打印机关联状态
        if (data instanceof Boolean) {
          if ((boolean) data) {
            printBtn.setEnabled(true);
            if (MainApplication.getInstance().isMobile) {
              printBtn.setTextColor(getResources().getColor(R.color.color_2b1002));
              printBtn.setBackground(getResources().getDrawable(R.drawable.bg_blue_coners_order_details_white));
            } else {
              printBtn.setTextColor(getResources().getColor(R.color.modify_pwd_et_color));
              printBtn.setBackground(getResources().getDrawable(R.drawable.bg_ddd_coners));
            }
          } else {
            printBtn.setEnabled(false);
            printBtn.setText("未关联打印机");
            if (MainApplication.getInstance().isMobile) {
              printBtn.setTextColor(getResources().getColor(R.color.darkblcak));
              printBtn.setBackground(getResources().getDrawable(R.drawable.left_circle_bg));
            } else {
              printBtn.setTextColor(getResources().getColor(R.color.modify_pwd_et_color));
              printBtn.setBackground(getResources().getDrawable(R.drawable.bg_ddd_coners));
            }
          }
        }
        break;
      case 201905:
        dismissMyProgressDialog();
        if (data instanceof SanxiaModel) {
          mMSanxiaMobel = (SanxiaModel) data;
          if (mMSanxiaMobel == null) {
            ToastUtils.showShorTost(this, "null失败");
          }
          startBankCardPay();
        }
        break;
      case 201904:
        dismissMyProgressDialog();
        if (data instanceof Boolean) {
          if ((boolean) data) {
            pay_type_gv.setEnabled(true);
            dismissMyProgressDialog();
            Bundle bundle = new Bundle();
            bundle.putString("data", order_id);
            Intent orderWaiterDetailIntent = new Intent(MultiplePayAccountActivity.this, OrderWaiterDetailActivity.class);
            orderWaiterDetailIntent.putExtras(bundle);
            startActivity(orderWaiterDetailIntent);
            finish();
          } else {
            dismissMyProgressDialog();
            JSONObject obj;
            try {
              obj = new JSONObject((String) data);
              String msg = (String) obj.get("Msg");
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
        }
        break;
      case 100100002:
        dismissMyProgressDialog();

        if (data instanceof UsdkPaOrder) {
          UsdkPaOrder mUsdkPaOrder = (UsdkPaOrder) data;

          Intent intent = new Intent();
          intent.setComponent(new ComponentName("com.allinpay.usdk", "com.allinpay.usdk.MainActivity"));
          Bundle bundle = new Bundle();
          RequestData requestData = new RequestData();
          requestData.putValue("BUSINESS_ID", requestCode + "");//APP的业务ID
          requestData.putValue("ORDER_NO", mUsdkPaOrder.Data.OutTradeNo);//APP的业务订单号

          Log.e("LD", mUsdkPaOrder.Data.OutTradeNo);
          bundle.putSerializable("REQUEST", requestData);
          intent.putExtras(bundle);

          startActivityForResult(intent, 1010);
        } else {

          try {
            pay_type_gv.setEnabled(true);
            JSONObject obj = new JSONObject((String) data);
            String msg = (String) obj.get("Msg");
            ToastUtils.showLongTost(this, msg);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
        break;
      default:
        break;
    }
  }
  @Override protected void onDestroy() {
    super.onDestroy();
    if (mDbConfig != null) {
      mDbConfig = null;
    }

    if(mDiscountDialog!=null && mDiscountDialog.isShowing()){
      mDiscountDialog.dismiss();
    }
    mDiscountDialog=null;

    if(mPayMoneyDialog!=null && mPayMoneyDialog.isShowing()){
      mPayMoneyDialog.dismiss();
    }
    mPayMoneyDialog=null;

    if (pay_method_list_origin != null) {
      pay_method_list_origin.clear();
      pay_method_list_origin = null;
    }
    if (orderBiz != null) {
      orderBiz.setHttpListener(null);
      orderBiz = null;
    }

    if (mUserBiz != null) {
      mUserBiz.setHttpListener(null);
      mUserBiz = null;
    }

    if (mMemberBiz != null) {
      mMemberBiz.setHttpListener(null);
      mMemberBiz = null;
    }

    if (mPayGroup != null) {
      mPayGroup.clear();
    }
    mPayGroup = null;

  }
  @Override
  public void onFailure(String msg, int state, int requestCode) {
    if (requestCode == 201904) {
      orderBiz.addRequestCode(201904);
      orderBiz.submitSanXiaResult(mResult);
      ToastUtils.showLongTost(this, msg);
      return;
    }
    dismissMyProgressDialog();
    if (requestCode == 401) {
      if (msg.contains("非店铺会员")) {
        card_hint_tv.setText("非店铺会员 请创建此会员或选择其他支付方式");
        card_verification_code_et.setEnabled(false);
        return;
      }
    }

    if (mPayMoneyDialog != null && mPayMoneyDialog.isShowing()) {
      mPayMoneyDialog.dismiss();
    }

    mConfrimBtn.setClickable(true);
    pay_type_gv.setEnabled(true);
    mBtnClearChoose.setClickable(true);
    if (pay_progress != null) {
      pay_progress.setVisibility(View.GONE);
    }
    ToastUtils.showLongTost(this, msg);
    if (state == 4001 || state == 4002) {
      Intent intent = null;
      if (!TextUtils.isEmpty(back_detail) && back_detail.equals("home_page")) {
        intent = new Intent(this, OrdersActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("data", 23);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      } else {
        intent = new Intent(this, TablesActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      }
      startActivity(intent);
    } else if (state == 4003) {
      //数据过时重新加载餐桌信息
      showMyProgressDialog(false);
      onTopClearBtn(false);
      orderBiz.addRequestCode(113);
      orderBiz.getWaiterDetail(order_id);
    } else if (state == 500 || state == 4001 ||
        state == 4002 ||
        state == 4003) {

    } else {
      if (waiterDetail == null || mPayInfo == null) {
        net_fail_page.setVisibility(View.VISIBLE);
      }
    }
  }
}
