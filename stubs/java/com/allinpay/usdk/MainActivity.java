// Stand-in for the AllinPay usdk terminal app's entry activity (component com.allinpay.usdk/.MainActivity):
// it reads the RequestData in "REQUEST" and answers at once with a ResponseData in "RESPONSE", built from the
// request: BUSINESS_ID 900300005 returns this device's information (SN, model, OS); any other business id is
// a card payment of the order ORDER_NO, approved with a new trace number, the order number echoed.
package com.allinpay.usdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.allinpay.usdk.core.data.RequestData;
import com.allinpay.usdk.core.data.ResponseData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class MainActivity extends Activity {
    private static final AtomicInteger sTrace = new AtomicInteger();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RequestData request = (RequestData) getIntent().getSerializableExtra("REQUEST");
        ResponseData response = new ResponseData();
        String business = request == null ? null : request.getValue("BUSINESS_ID");
        if (business == null) {
            response.putValue("REJCODE", "E1");
            response.putValue("REJCODE_CN", "请求数据为空");
        } else if (business.equals("900300005")) {
            response.putValue("REJCODE", "00");
            response.putValue("REJCODE_CN", "成功");
            response.putValue("SN", Build.SERIAL);
            response.putValue("MODEL", Build.MODEL);
            response.putValue("OS_VERSION", Build.VERSION.RELEASE);
        } else {
            String orderNo = request.getValue("ORDER_NO");
            response.putValue("BUSINESS_ID", business);
            if (orderNo == null || orderNo.isEmpty()) {
                response.putValue("REJCODE", "E2");
                response.putValue("REJCODE_CN", "订单号为空");
            } else {
                Date now = new Date();
                response.putValue("REJCODE", "00");
                response.putValue("REJCODE_CN", "交易成功");
                response.putValue("ORDER_NO", orderNo);
                response.putValue("TRACE_NO", String.format(Locale.US, "%06d", sTrace.incrementAndGet()));
                response.putValue("DATE", new SimpleDateFormat("yyyyMMdd", Locale.US).format(now));
                response.putValue("TIME", new SimpleDateFormat("HHmmss", Locale.US).format(now));
            }
        }
        Intent data = new Intent();
        data.putExtra("RESPONSE", response);
        setResult(RESULT_OK, data);
        finish();
    }
}
