/*
 * Builds the form requests for invoice work: fetching an app token and the shop QR code, looking
 * up invoice titles by fuzzy or exact match, and submitting title details for an order. Each
 * method passes its pairs to the inherited doPost, which appends the login token, and results
 * reach the listener on the HttpManager.
 */
package com.milania.hbd.biz;

import android.content.Context;
import android.text.TextUtils;

import com.milania.hbd.app.MainApplication;
import com.milania.hbd.model.InvoiceRow;
import com.milania.hbd.model.InvoiceRowSet;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发票业务，专票
 */

public class InvoiceBiz extends HttpBizBase {


    public InvoiceBiz(Context context) {
        super(context);
    }


    /**
     * 获取app_token 保存在本地数据库
     */
    public void getAppToken(){
        // doPost replaces the null list with a new one, so the request carries only the token.
        doPost(HttpConstants.URL_GET_APP_TOKEN,String.class,null);
    }

    /**
     * 获取二维码图片
     */
    public  void getShopQrcode(){
        List<NameValuePair> list=new ArrayList<>();
        list.add(new BasicNameValuePair("shop_id", MainApplication.getShopId()));
        doPost(HttpConstants.URL_GET_SHOP_QRCODE,String.class,list);
    }

    /**
     * 模糊查询
     */
    public void getQueryEnterprises(String title_name){
        List<NameValuePair> list= new ArrayList<>();
        list.add(new BasicNameValuePair("title_name",title_name));
        // Posts to the title lookup path, not URL_GET_QUERY_ENTERPRISES, and expects an array of
        // matches.
        doPost(HttpConstants.URL_GET_FUZZY_QUERY_TITLE,InvoiceRowSet[].class,list);
    }

    /**
     * 精确查询
     */

    public void getPrecisionQueryEnterprises(String title_name,String tax_register_no){
        List<NameValuePair> list=new ArrayList<>();
        list.add(new BasicNameValuePair("title_name",title_name));
        // tax_register_no narrows the match only when given; title_name is always sent.
        if(!TextUtils.isEmpty(tax_register_no)){
            list.add(new BasicNameValuePair("tax_register_no",tax_register_no));
        }
        doPost(HttpConstants.URL_GET_PRECISION_QUERY_TITLE, InvoiceRow.class,list);
    }

    /**
     * 提交发票抬头信息
     */
    public void getWaiterPushInvoice(String order_id, String title_type, String title_name, String user_mobile,String user_address,String tax_register_no,String id_card,String open_bank_name,String open_bank_account){
        List<NameValuePair> list=new ArrayList<>();
        if(!TextUtils.isEmpty(order_id)){
            list.add(new BasicNameValuePair("order_id", order_id));
        }
        // shop_invoice_code is read from local storage on each call, and title_type and title_name
        // follow unconditionally.
        list.add(new BasicNameValuePair("shop_invoice_code", config.getShopInvoiceCode()));
        list.add(new BasicNameValuePair("title_type", title_type));
        list.add(new BasicNameValuePair("title_name", title_name));
        // Each optional field from here on is left out when it is null or empty, rather than sent
        // as a blank value.
        if(!TextUtils.isEmpty(user_mobile)){
            list.add(new BasicNameValuePair("user_mobile", user_mobile));
        }
        if(!TextUtils.isEmpty(user_address)){
            list.add(new BasicNameValuePair("user_address", user_address));
        }
        if(!TextUtils.isEmpty(tax_register_no)){
            list.add(new BasicNameValuePair("tax_register_no", tax_register_no));
        }
        if(!TextUtils.isEmpty(id_card)){
            list.add(new BasicNameValuePair("id_card", id_card));
        }
        if(!TextUtils.isEmpty(open_bank_name)){
            list.add(new BasicNameValuePair("open_bank_name", open_bank_name));
        }
        if(!TextUtils.isEmpty( open_bank_account)){
            list.add(new BasicNameValuePair("open_bank_account",  open_bank_account));
        }
        // The reply is parsed as a Boolean.
        doPost(HttpConstants.URL_GET_WAITER_PUAHS_INVOICE,Boolean.class,list);
    }

}
