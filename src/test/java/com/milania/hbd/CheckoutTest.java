/*
 * Tests checkout against the test server, starting from the seeded 44.00 order on table 2. They
 * reach the settle screen from the table menu, the order detail or the awaiting-checkout list.
 * They tap pay methods in its grid, fill each method's amount dialog and submit. They then read
 * the order and table state back from the server. The QR, scanner and card-terminal tests run on a
 * large landscape configuration with the SanXia manufacturer set. Private helpers open the settle
 * screen, pick a method by name and check a finished payment.
 */
package com.milania.hbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.milania.hbd.db.DbConfig;
import com.milania.hbd.model.PayInfo;
import com.milania.hbd.zxing.activity.ZxingActivity;
import com.milania.hdb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;


/**
 * Checkout: the settle screen from the table menu, its money rules (activity, float, wiping, split,
 * member card), the status each button sends, the order detail with its QR and reverse checkout,
 * and the awaiting-checkout list. Seed: the waiter order on table 2 (大厅-A2) is 44.00.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends AppTestBase {

    /**
     * Seeded accounts sharing one password; the CASHIER_SUBMITS login makes the settle button read
     * 提交结账 and send the order on to a cashier, not settle it.
     */
    static final String BOSS = "13800000001", CASHIER_SUBMITS = "13800000003", PWD = "123456";

    /**
     * Reads table 2's current order id from the server's table state, so tests don't hard-code it.
     */
    private String orderOfTable2() {
        return server.tableState("2").get("order_id").getAsString();
    }

    /** Opens the settle screen on an order and waits for its pay methods. */
    private static MultiplePayAccountActivity settle(String orderId) throws Exception {
        Intent i = new Intent();
        i.putExtra("order_id", orderId);
        // The order id goes in the order_id extra, which the settle screen loads its order from.
        MultiplePayAccountActivity a = open(MultiplePayAccountActivity.class, i);
        // Pay methods arrive asynchronously, and method() finds nothing until the grid has items.
        waitUntil(() -> ((GridView) a.findViewById(R.id.pay_type_gv)).getAdapter().getCount() > 0);
        return a;
    }

    /** Taps a pay method by name; returns its amount dialog. */
    private static Dialog method(MultiplePayAccountActivity a, String name) {
        GridView g = a.findViewById(R.id.pay_type_gv);
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            // Matches the display name exactly, for example 现金 or 会员卡.
            if (name.equals(((PayInfo.PayMethodListBean) g.getAdapter().getItem(i)).pay_method_name)) {
                tapRow(g, i);
                // The tap opens the method's amount dialog, taken to be the latest dialog shown.
                return ShadowDialog.getLatestDialog();
            }
        }
        // Fails the test with the missing name instead of returning null.
        throw new AssertionError("no pay method " + name);
    }

    private static String amountIn(Dialog d) {
        return ((TextView) d.findViewById(R.id.paymethiod_money_tv)).getText().toString();
    }

    /**
     * Overwrites the dialog's prefilled amount, then confirms it.
     */
    private static void pay(Dialog d, String amount) {
        ((TextView) d.findViewById(R.id.paymethiod_money_tv)).setText(amount);
        click(d.findViewById(R.id.paymethod_confirm)); // the dialog's dismissal runs before the next tap
    }

    @Test
    public void tableMenuCheckoutSettlesTheOrderInCash() throws Exception {
        login(BOSS, PWD);
        String orderId = orderOfTable2();
        TablesActivity tables = open(TablesActivity.class, null);
        GridView grid = tables.findViewById(R.id.gv_tables);
        // A one-element array lets the polling lambda write the found position; if several rows
        // match, the last match wins.
        int[] pos = {-1};
        waitUntil(() -> {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if ("2".equals(((com.milania.hbd.model.TableResponse) grid.getAdapter().getItem(i)).getId())) pos[0] = i;
            }
            return pos[0] >= 0;
        });
        tapRow(grid, pos[0]);
        // Tapping a table opens a popup menu, not an activity.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        GridView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.multiple_GV);
        int checkout = -1;
        // Finds the 结账 entry by its label; if the label is absent, checkout stays -1.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) if ("结账".equals(menu.getAdapter().getItem(i))) checkout = i;
        tapRow(menu, checkout);
        MultiplePayAccountActivity pay = next(tables, MultiplePayAccountActivity.class);
        waitUntil(() -> ((GridView) pay.findViewById(R.id.pay_type_gv)).getAdapter().getCount() > 0);
        assertEquals("A2", text(pay, R.id.table_name));
        // The settle screen shows the seeded order total before any adjustment.
        assertEquals("44.00", text(pay, R.id.amount_payable_tx));
        pay(method(pay, "现金"), "44.00");
        click(pay, R.id.submit_btn);
        next(pay, TablesActivity.class);
        assertEquals("A2提交预结账成功", lastToast()); // status "3" answers under 110, which the screen words so
        // The order reaches state 4, as in every other settled-order check here, and the table
        // waits to be cleared.
        assertEquals(4, server.orderState(orderId).get("state").getAsInt());
        assertEquals("待清台", server.tableState("2").get("order_state").getAsString());
    }

    @Test
    public void payableAfterActivityFloatWiping_remainderAfterEachMethod_cardCode() throws Exception {
        login(BOSS, PWD);
        String orderId = orderOfTable2();
        MultiplePayAccountActivity a = settle(orderId);
        assertEquals("44.00", text(a, R.id.amount_payable_tx));
        // 满40减5
        click(((ViewGroup) a.findViewById(R.id.flowlayout_activity)).getChildAt(0));
        assertEquals("39.00", text(a, R.id.amount_payable_tx));
        // float +5.5 with a reason tag
        click(a, R.id.rl_account_float);
        Dialog f = ShadowDialog.getLatestDialog();
        waitUntil(() -> ((ViewGroup) f.findViewById(R.id.flowlayout)).getChildCount() > 0);
        // A reason tag must be picked; its text is later stored as float_payable_remark (老顾客优惠).
        click(((ViewGroup) f.findViewById(R.id.flowlayout)).getChildAt(0));
        ((TextView) f.findViewById(R.id.num_et)).setText("5.5");
        // add_tx adds the float: 39.00 + 5.5 = 44.50.
        click(f.findViewById(R.id.add_tx));
        click(f.findViewById(R.id.confirm_btn));
        assertEquals("44.50", text(a, R.id.amount_payable_tx));
        // wiping drops the cents
        click(a, R.id.rl_account_remove);
        // Wiping drops the 0.50, leaving 44.00; the server keeps the 0.50 as neglect_price.
        assertEquals("44.00", text(a, R.id.amount_payable_tx));

        // cash 30 of 44: the card dialog offers what remains; a split that doesn't cover is refused
        Dialog cash = method(a, "现金");
        // The first method's dialog is prefilled with the whole payable amount.
        assertEquals("44.00", amountIn(cash));
        pay(cash, "30");
        click(a, R.id.submit_btn);
        // Cash 30 alone does not cover 44.00, so submit is refused with a toast.
        assertEquals("输入金额小于应付金额，请重新输入", lastToast());
        Dialog card = method(a, "会员卡");
        // The card dialog offers the remainder: 44.00 − 30.00 = 14.00.
        assertEquals("14.00", amountIn(card));
        ((TextView) card.findViewById(R.id.card_phone_et)).setText("13900000002");
        TextView hint = card.findViewById(R.id.card_hint_tv);
        // Typing a member phone looks up the card; its 20.00 balance covers the 14.00.
        waitUntil(() -> hint.getText().toString().contains("余额￥20.00"));
        click(card.findViewById(R.id.verification_code_btn));
        waitUntil(() -> !a.dialog.isShowing());   // the code is sent: its reply closes the loading dialog
        // The server records the SMS code it sent, so the test can type the right one.
        String code = server.smsCodes().get("13900000002");
        assertFalse(card.findViewById(R.id.verification_code_btn).isEnabled());   // counting down
        // Chooses a wrong code that can never equal the real one.
        String wrong = code.equals("111111") ? "222222" : "111111";
        ((TextView) card.findViewById(R.id.card_verification_code_et)).setText(wrong);
        click(card.findViewById(R.id.paymethod_confirm));
        assertEquals("验证码错误 请重新输入", lastToast());
        ((TextView) card.findViewById(R.id.card_verification_code_et)).setText(code);
        // The hint confirms verification before the card amount is confirmed.
        waitUntil(() -> hint.getText().toString().endsWith("验证成功"));
        pay(card, "14");
        // member card settles and clears ("1"): the balance pays 14.00
        click(a, R.id.submit_btn);
        waitUntil(() -> server.orderState(orderId).get("state").getAsInt() == 4);
        assertEquals("44.00", server.orderState(orderId).get("amount_payable").getAsString());
        assertEquals("0.50", server.orderState(orderId).get("neglect_price").getAsString());
        assertEquals("老顾客优惠", server.orderState(orderId).get("float_payable_remark").getAsString());
        // The second pay_method_info entry holds the card's 14.00.
        assertEquals("14.00", server.orderState(orderId).getAsJsonArray("pay_method_info").get(1).getAsJsonObject().get("pm_price").getAsString());
    }

    @Test
    public void statusSentForSettleAndClear_preBill_submit() throws Exception {
        login(BOSS, PWD);
        String orderId = orderOfTable2();
        // pre-bill: a pay-first order's print sends "2", the order waits pre-settled
        MultiplePayAccountActivity a = settle(orderId);
        pay(method(a, "现金"), "44.00");
        assertEquals("打印成功", toastOf(() -> click(a, R.id.printBtn)));
        assertEquals("2", server.orderState(orderId).get("wait_state").getAsString());
        // settle and clear ("1" with 结账后清台): paid, then the table is cleared
        new DbConfig(RuntimeEnvironment.getApplication()).setIsCheckAndClear(true);
        MultiplePayAccountActivity b = settle(orderId);
        pay(method(b, "现金"), "44.00");
        click(b, R.id.submit_btn);
        next(b, TablesActivity.class);
        assertEquals(4, server.orderState(orderId).get("state").getAsInt());
        // use_state 0 shows that the table was cleared after payment.
        assertEquals("0", server.tableState("2").get("use_state").getAsString());
    }

    /** The bill paid whole by the shop's QR: the customer pays and the push opens the order. */
    @Test
    @Config(qualifiers = "xlarge-land")
    public void settleByQrCode() throws Exception {
        // Sets the reported manufacturer to SanXia before the screen opens.
        ShadowBuild.setManufacturer("SanXia");
        String orderId = boss();
        MultiplePayAccountActivity a = settle(orderId);
        Dialog qr = method(a, "微信支付");
        // The QR image shows only once the code has loaded.
        waitUntil(() -> qr.findViewById(R.id.paymethod_two_dimension_code_iv).getVisibility() == View.VISIBLE);
        // The server marks the order paid and the delivered push opens the order detail, with the
        // order id in the data extra.
        server.customerPaid(orderId);
        deliverPushes();
        assertEquals(orderId, next(a, OrderWaiterDetailActivity.class).getIntent().getStringExtra("data"));
        // The QR method is recorded under pm_id 6 for the full 44.00.
        assertPaid(orderId, "6");
    }

    /** 扫用户二维码: the customer's code typed by a wedge scanner is charged. */
    @Test
    @Config(qualifiers = "xlarge-land")
    public void settleByScannedCode() throws Exception {
        ShadowBuild.setManufacturer("SanXia");
        String orderId = boss();
        MultiplePayAccountActivity a = settle(orderId);
        // Cancelling the WeChat dialog is followed by the scanner screen opening.
        click(method(a, "微信支付").findViewById(R.id.paymethod_cancel));
        // a scanner on a silent till: no beep to load
        ((AudioManager) a.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        ZxingActivity z = next(a, ZxingActivity.class);
        // Sends each digit as a key-down, as a keyboard-wedge scanner would type it;
        // keyCodeFromString turns KEYCODE_1 and so on into key codes.
        for (char c : "134567890123456789".toCharArray()) {
            z.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.keyCodeFromString("KEYCODE_" + c), 0));
        }
        // Advances the main looper by 150 ms so the scanner's delayed main-thread work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(orderId, next(z, OrderWaiterDetailActivity.class).getIntent().getStringExtra("data"));
        assertPaid(orderId, "6");
    }

    /** 银行卡: the POS terminal charges 4400 cents and its result settles the order. */
    @Test
    @Config(qualifiers = "xlarge-land")
    public void settleByCardTerminal() throws Exception {
        ShadowBuild.setManufacturer("SanXia");
        String orderId = boss();
        MultiplePayAccountActivity a = settle(orderId);
        click(a, R.id.flowLayout_pay); // more methods
        // The bank-card tap starts the terminal activity, so the dialog it may return is not used.
        method(a, "银行卡");
        // The terminal activity's reply is what settles the order.
        answer(a, com.ums.TransActivity.class);
        assertEquals(OrderWaiterDetailActivity.class.getName(), started(a).getComponent().getClassName());
        // Card-terminal payments are recorded under pm_id 6028.
        assertPaid(orderId, "6028");
    }

    /** Logged in as the boss; the shop's one open waiter order, on table 2, unpaid. */
    private String boss() throws Exception {
        login(BOSS, PWD);
        return orderOfTable2();
    }

    /**
     * Checks that the order is settled for the full 44.00 by one method, the first pay_method_info
     * entry, and that table 2 waits to be cleared.
     */
    private void assertPaid(String orderId, String method) {
        assertEquals(4, server.orderState(orderId).get("state").getAsInt());
        assertEquals("待清台", server.tableState("2").get("order_state").getAsString());
        com.google.gson.JsonObject pm = server.orderState(orderId).getAsJsonArray("pay_method_info").get(0).getAsJsonObject();
        assertEquals(method, pm.get("pm_id").getAsString());
        assertEquals("44.00", pm.get("pm_price").getAsString());
    }

    @Test
    public void submitCheckoutToCashierFromOrderDetail() throws Exception {
        login(CASHIER_SUBMITS, PWD);
        String orderId = orderOfTable2();
        Intent i = new Intent();
        i.putExtra("data", orderId);
        OrderWaiterDetailActivity detail = open(OrderWaiterDetailActivity.class, i);
        waitUntil(() -> text(detail, R.id.waiter_detail_status_tx).length() > 0);
        assertEquals("A2", text(detail, R.id.waiter_detail_table_name));
        assertEquals("\u00A544.00", text(detail, R.id.waiter_detail_amount_payable_tx));
        assertEquals("结账", text(detail, R.id.AccountsBtn_buttom));
        click(detail, R.id.AccountsBtn_buttom);
        MultiplePayAccountActivity pay = next(detail, MultiplePayAccountActivity.class);
        waitUntil(() -> ((GridView) pay.findViewById(R.id.pay_type_gv)).getAdapter().getCount() > 0);
        assertEquals("提交结账", text(pay, R.id.submit_btn));
        pay(method(pay, "现金"), "44.00");
        click(pay, R.id.submit_btn);
        next(pay, TablesActivity.class);
        assertEquals("A2提交结账成功", lastToast());
        // Submitting to the cashier leaves the order at wait_state 2 and state 3, not yet paid.
        assertEquals("2", server.orderState(orderId).get("wait_state").getAsString());
        assertEquals(3, server.orderState(orderId).get("state").getAsInt());
        // the cashier settles it from 待结账订单 with the plan the waiter submitted (the screen sends no methods)
        login(BOSS, PWD);
        // Reuses the intent, so the data extra still carries the order id.
        i.putExtra("back_detail", "home_page");
        CheckedOrderWaiterDetailActivity cashier = open(CheckedOrderWaiterDetailActivity.class, i);
        waitUntil(() -> text(cashier, R.id.waiter_detail_status_tx).length() > 0);
        click(cashier, R.id.AccountsBtn_buttom);
        // Confirms the dialog; the server settles the order using the payment plan the waiter
        // submitted.
        ShadowDialog.getLatestDialog().findViewById(R.id.certain).performClick();
        waitUntil(() -> server.orderState(orderId).get("state").getAsInt() == 4);
        assertEquals("44.00", server.orderState(orderId).getAsJsonArray("pay_method_info").get(0).getAsJsonObject().get("pm_price").getAsString());
    }

    @Test
    public void orderDetailQrAndReverseCheckout() throws Exception {
        login(BOSS, PWD);
        String orderId = orderOfTable2();
        Intent i = new Intent();
        i.putExtra("data", orderId);
        // is_refund opens the detail of a settled order; its bottom button then reads 清台 and
        // pay_message is enabled.
        i.putExtra("is_refund", true);
        OrderWaiterDetailActivity detail = open(OrderWaiterDetailActivity.class, i);
        waitUntil(() -> text(detail, R.id.waiter_detail_status_tx).length() > 0);
        assertEquals("清台", text(detail, R.id.AccountsBtn_buttom));
        assertTrue(detail.findViewById(R.id.pay_message).isEnabled());
        click(detail, R.id.show_two_dimension);
        assertEquals("\uffe544.00", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.two_dimension_pay)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        click(detail, R.id.pay_message);
        MultiplePayAccountActivity pay = next(detail, MultiplePayAccountActivity.class);
        waitUntil(() -> ((GridView) pay.findViewById(R.id.pay_type_gv)).getAdapter().getCount() > 0);
        // Pressing pay_message reopens the settle screen with the original 44.00 payable.
        assertEquals("44.00", text(pay, R.id.amount_payable_tx));
    }

    @Test
    public void awaitingCheckoutListOpensTheOrder() throws Exception {
        login(BOSS, PWD);
        String orderId = orderOfTable2();
        CheckActivity check = open(CheckActivity.class, null);
        // The list is searched from the whole view tree because its id is not used here; the array
        // carries the result out of the lambda.
        AdapterView<?>[] list = new AdapterView<?>[1];
        waitUntil(() -> {
            list[0] = find(check.getWindow().getDecorView(), orderId);
            return list[0] != null;
        });
        AdapterView<?> lv = list[0];
        // Clicks every row whose Order carries this id.
        for (int p = 0; p < lv.getAdapter().getCount(); p++) {
            Object o = lv.getAdapter().getItem(p);
            if (o instanceof com.milania.hbd.model.Order && orderId.equals(((com.milania.hbd.model.Order) o).getOrder_id())) {
                click(lv.getChildAt(p - lv.getFirstVisiblePosition()));   // the row the list shows at position p
            }
        }
        CheckedOrderWaiterDetailActivity d = next(check, CheckedOrderWaiterDetailActivity.class);
        waitUntil(() -> text(d, R.id.waiter_detail_table_name).length() > 0);
        assertEquals("A2", text(d, R.id.waiter_detail_table_name));
    }

    /** The list view whose adapter holds the order. */
    private static AdapterView<?> find(View v, String orderId) {
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> lv = (AdapterView<?>) v;
            for (int p = 0; p < lv.getAdapter().getCount(); p++) {
                Object o = lv.getAdapter().getItem(p);
                if (o instanceof com.milania.hbd.model.Order && orderId.equals(((com.milania.hbd.model.Order) o).getOrder_id())) return lv;
            }
        }
        if (v instanceof ViewGroup) {
            for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
                AdapterView<?> r = find(((ViewGroup) v).getChildAt(c), orderId);
                if (r != null) return r;
            }
        }
        return null;
    }
}
