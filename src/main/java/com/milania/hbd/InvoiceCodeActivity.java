/*
 * Fetches the shop's QR code as soon as the screen starts and shows it from the returned address
 * string. Tapping the edit text opens InvoiceActivity, where invoice details are typed in by hand.
 */
package com.milania.hbd;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milania.hbd.biz.InvoiceBiz;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class InvoiceCodeActivity extends BaseActivity implements View.OnClickListener, OnHttpListener {

    private TextView tv_edit;
    private ImageView image_code;

    private InvoiceBiz mInvoiceBiz;

    @Override
    protected void onCreate(Bundle savedInstanceState, String extra) {
        setContentView(R.layout.activity_invoice_code);
    }

    @Override
    protected void findView() {
        ActivityUtils.setBarPadding(this, findViewById(R.id.title_rllayout));

        tv_edit = (TextView) findViewById(R.id.tv_edit);
        image_code = (ImageView) findViewById(R.id.image_code);
        tv_edit.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        mInvoiceBiz = new InvoiceBiz(this);
        mInvoiceBiz.setHttpListener(this);
        showMyProgressDialog(true);
        // The listener is set first, so the response reaches this activity's onResponse.
        mInvoiceBiz.getShopQrcode();
    }

    @Override
    public void onClick(View view) {
        startIntent(InvoiceActivity.class);
    }

    @Override
    public void onResponse(Object o, int requestCode) {
        dismissMyProgressDialog();
        // A String response is loaded as the image address; any other type only closes the dialog.
        if (o instanceof String) {
            ImageLoader.getInstance().displayImage((String) o, image_code);
        }
    }

    @Override
    public void onFailure(String msg, int errorNo, int requestCode) {
        dismissMyProgressDialog();
        ToastUtils.showLongTost(this, msg);
    }
}
