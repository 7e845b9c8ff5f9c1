// Stand-in for the ChinaUMS (SanXia POS) terminal's payment app, started by AppHelper.callTrans. It answers at
// once from the request, as the terminal would: a transData with orgTraceNo voids that earlier trace (known
// and not yet voided: approved with its amount and order; else refused); otherwise it is a sale of transData's
// amt for extOrderNo, approved with a new trace number. The answer is the JSON extra "result":
// {appName, transId, resultCode "0", resultMsg, transData {resCode "00" = approved, resDesc, amt, extOrderNo,
// traceNo[, orgTraceNo]}}.
package com.ums;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TransActivity extends Activity {
    private static int sTrace;
    /** traceNo of each approved sale -> its transData; removed when voided. */
    private static final Map<String, JSONObject> sSales = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        JSONObject result = new JSONObject();
        try {
            JSONObject request = new JSONObject(in.getStringExtra("transData"));
            result.put("appName", in.getStringExtra("appName"));
            result.put("transId", in.getStringExtra("transId"));
            result.put("resultCode", "0");
            result.put("resultMsg", "");
            result.put("transData", answer(request));
        } catch (JSONException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("result", result.toString()));
        finish();
    }

    private static synchronized JSONObject answer(JSONObject request) throws JSONException {
        JSONObject out = new JSONObject();
        String orgTraceNo = request.optString("orgTraceNo");
        if (!orgTraceNo.isEmpty()) {
            JSONObject sale = sSales.remove(orgTraceNo);
            if (sale == null) {
                out.put("resCode", "25");
                out.put("resDesc", "原交易不存在或已撤销");
                return out;
            }
            out.put("resCode", "00");
            out.put("resDesc", "撤销成功");
            out.put("amt", sale.getString("amt"));
            out.put("extOrderNo", sale.getString("extOrderNo"));
            out.put("orgTraceNo", orgTraceNo);
            out.put("traceNo", String.format(Locale.US, "%06d", ++sTrace));
            return out;
        }
        String amt = request.optString("amt");
        long cents;
        try {
            cents = Long.parseLong(amt);
        } catch (NumberFormatException e) {
            cents = 0;
        }
        if (cents <= 0) {
            out.put("resCode", "13");
            out.put("resDesc", "无效金额");
            return out;
        }
        String traceNo = String.format(Locale.US, "%06d", ++sTrace);
        out.put("resCode", "00");
        out.put("resDesc", "交易成功");
        out.put("amt", amt);
        out.put("extOrderNo", request.optString("extOrderNo"));
        out.put("traceNo", traceNo);
        sSales.put(traceNo, out);
        return out;
    }
}
