/*
 * Tests the gathering screen, which collects a typed amount by the shop's QR, by a customer code
 * from a wedge scanner, or by a SanXia or TongLian card terminal. Each test logs in, opens the
 * screen, waits for its loading dialog to close and types an amount. It then checks the resulting
 * order on the test server and the bill-detail activity that the payment result or push opens. The
 * scan helper types a code into the scanner screen key by key.
 */
package com.milania.hbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.allinpay.usdk.core.data.ResponseData;
import com.google.gson.JsonObject;
import com.milania.hbd.model.PayByCode;
import com.milania.hbd.zxing.activity.ZxingActivity;
import com.milania.hdb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Collect a payment by the shop's QR, the customer's code on a wedge scanner, or a card terminal (SanXia, TongLian). */
@RunWith(RobolectricTestRunner.class)
public class GatheringTest extends AppTestBase {

    private GatheringActivity openGathering() throws Exception {
        login(SessionJobsTest.MOBILE, SessionJobsTest.PWD);
        final GatheringActivity g = open(GatheringActivity.class, null);
        // The dialog is checked for null first, because it may not exist yet when polling starts.
        waitUntil(() -> g.dialog != null && !g.dialog.isShowing());
        return g;
    }

    @Test
    public void qrCodeIsPaidAndOpensTheBill() throws Exception {
        GatheringActivity g = openGathering();
        type(g, R.id.gathering_price, "12.5");
        click(g, R.id.btn_QCODE);
        final GatheringCodeActivity code = next(g, GatheringCodeActivity.class);
        waitUntil(() -> code.findViewById(R.id.code_layout).getVisibility() == View.VISIBLE);
        // The QR screen keeps its order in the mPayByCode field, read by reflection to find the
        // order id.
        String orderId = ((PayByCode) ReflectionHelpers.getField(code, "mPayByCode")).getOrder_id();
        // The typed 12.5 is stored as 12.50.
        assertEquals("12.50", server.orderState(orderId).get("amount_payable").getAsString());

        server.customerPaid(orderId);
        deliverPushes();
        Intent detail = started(code);
        assertEquals(OrderPayBillDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(orderId, detail.getStringExtra("data"));
        // Once payment opens the bill, the amount field is cleared.
        assertEquals("", ((TextView) g.findViewById(R.id.gathering_price)).getText().toString());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void wedgeScannerCodeIsCharged() throws Exception {
        GatheringActivity g = openGathering();
        type(g, R.id.gathering_price, "8");
        // a scanner on a silent till: no beep to load
        ((AudioManager) g.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // A five-digit code is not taken as a pay code, so the scanner is refused and finishes.
        final ZxingActivity bad = scan(g, "12345");   // no pay code: refused, and the scanner closes
        waitUntil(() -> bad.isFinishing());
        assertEquals("付款码无效", lastToast());

        final ZxingActivity z = scan(g, "134567890123456789");
        // Waits until the scanner's mNewOrderId holds the id of the order it charged.
        waitUntil(() -> !"".equals(ReflectionHelpers.getField(z, "mNewOrderId")));
        String orderId = ReflectionHelpers.getField(z, "mNewOrderId");
        // pay_state 1 marks the order as paid.
        assertEquals(1, server.orderState(orderId).get("pay_state").getAsInt());
        assertEquals("8.00", server.orderState(orderId).get("amount_payable").getAsString());

        deliverPushes();
        Intent detail = started(z);
        assertEquals(OrderPayBillDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(orderId, detail.getStringExtra("data"));
    }

    @Test
    public void cardTerminalPaysAndOpensTheBill() throws Exception {
        ShadowBuild.setManufacturer("SanXia");
        final GatheringActivity g = openGathering();
        // The bank-card row shows only for a recognised terminal manufacturer.
        assertEquals(View.VISIBLE, g.findViewById(R.id.ll_bank_pos).getVisibility());
        type(g, R.id.gathering_price, "200000.01");   // charged to the cent, not rounded through float
        click(g, R.id.btn_bank);
        answer(g, com.ums.TransActivity.class);
        Intent detail = started(g);
        assertEquals(OrderPayBillDetailActivity.class.getName(), detail.getComponent().getClassName());
        JsonObject paid = server.orderState(detail.getStringExtra("data"));
        assertEquals(1, paid.get("pay_state").getAsInt());
        assertEquals("200000.01", paid.get("amount_payable").getAsString());
        // The SanXia terminal payment is recorded under pm_id 6028.
        assertEquals("6028", paid.getAsJsonArray("pay_method_info").get(0).getAsJsonObject().get("pm_id").getAsString());
    }

    /** The terminal backed out of: no result comes back, and the screen takes input again. */
    @Test
    public void cardTerminalBackedOutFreesTheScreen() throws Exception {
        ShadowBuild.setManufacturer("SanXia");
        final GatheringActivity g = openGathering();
        type(g, R.id.gathering_price, "20");
        click(g, R.id.btn_bank);
        // Returns RESULT_CANCELED with no data, as a terminal backed out of does.
        shadowOf(g).receiveResult(started(g), Activity.RESULT_CANCELED, null);
        assertFalse(g.dialog.isShowing());
        assertTrue(g.findViewById(R.id.btn_bank).isEnabled());
    }

    /** A TongLian terminal (its payment app installed, the shop's card method the TongLian one): its platform reports the sale. */
    @Test
    public void tongLianTerminalPaysAndOpensTheBill() throws Exception {
        ShadowBuild.setManufacturer("allinpay");
        // The server is switched to TongLian terminals, so the shop's card method is the TongLian
        // one.
        server.useTerminals("tonglian");
        PackageInfo usdk = new PackageInfo();
        usdk.packageName = "com.allinpay.usdk";
        // Installs the com.allinpay.usdk package so the screen finds the payment app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(usdk);
        final GatheringActivity g = openGathering();
        answer(g, com.allinpay.usdk.MainActivity.class);   // the terminal's device information, asked for as the screen opens
        assertEquals(View.VISIBLE, g.findViewById(R.id.ll_bank_pos).getVisibility());
        assertEquals("通联刷卡", text(g, R.id.btn_bank));
        type(g, R.id.gathering_price, "12.5");
        click(g, R.id.btn_bank);
        Intent sale = answer(g, com.allinpay.usdk.MainActivity.class);
        // The sale's ORDER_NO from the terminal's response is reported paid to the server; the
        // push that follows opens the bill.
        server.terminalPaid(((ResponseData) sale.getSerializableExtra("RESPONSE")).getValue("ORDER_NO"));
        deliverPushes();
        Intent detail = started(g);
        assertEquals(OrderPayBillDetailActivity.class.getName(), detail.getComponent().getClassName());
        JsonObject paid = server.orderState(detail.getStringExtra("data"));
        assertEquals("12.50", paid.get("amount_payable").getAsString());
        assertFalse(g.dialog.isShowing());   // the wait for the pay push is over
        // TongLian payments are recorded under pm_id 5028, unlike 6028 for SanXia.
        assertEquals("5028", paid.getAsJsonArray("pay_method_info").get(0).getAsJsonObject().get("pm_id").getAsString());
    }

    /** The amount field's rules, and what the buttons refuse. */
    @Test
    public void amountRules() throws Exception {
        GatheringActivity g = openGathering();
        TextView price = g.findViewById(R.id.gathering_price);
        // Typed value and what the field keeps: 12.345 is cut to two decimals (12.34), 05 loses
        // the digit after a leading zero (0), 1234567 is cut to six digits (123456), and a bare
        // point becomes 0.
        String[][] typed = {{"12.345", "12.34"}, {"05", "0"}, {"1234567", "123456"}, {".", "0."}};
        for (String[] t : typed) {
            price.setText(t[0]);
            assertEquals(t[1], price.getText().toString());
        }
        price.setText("");
        // An empty amount is refused before any payment screen opens.
        click(g, R.id.btn_QCODE);
        assertEquals("请输入支付金额", lastToast());
        price.setText("0.001");
        click(g, R.id.btn_camera);
        // 0.001 is refused as a wrong amount, and no scanner activity is started.
        assertEquals("输入金额有误", lastToast());
        assertEquals(null, shadowOf(g).getNextStartedActivity());
    }

    /** 扫码收款, and the code's keys from a wedge scanner. */
    private ZxingActivity scan(GatheringActivity g, String code) throws Exception {
        // Scanning opens ZxingActivity; the code is then typed into it key by key, and the main
        // looper is run for 150 ms so the screen handles it.
        click(g, R.id.btn_camera);
        ZxingActivity z = next(g, ZxingActivity.class);
        for (char c : code.toCharArray()) {
            z.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.keyCodeFromString("KEYCODE_" + c), 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        return z;
    }
}
