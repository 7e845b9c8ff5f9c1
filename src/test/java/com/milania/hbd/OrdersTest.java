/*
 * Covers the orders centre and the detail screen of each order kind against the test server. Rule
 * tests also feed made-up users and detail objects straight into the screens. Most tests log in
 * and ask the server directly for an order id, through firstOrder or paidBill, using the same form
 * fields the app sends. They then open the matching screen with that id in the data extra, drive
 * its buttons and dialogs, and check both the screen and the server's record. reloads waits until
 * a step has replaced a detail field, listFragment finds the visible page list, and first searches
 * a view tree for the date wheel and its confirm button. The @After step clears
 * MainApplication.user, which the rule tests overwrite without logging in.
 */
package com.milania.hbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.milania.hbd.db.DbConfig;
import com.milania.hbd.fragment.PageListfragment;
import com.milania.hdb.R;
import com.landatia.library.widget.pulltorefresh.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The orders centre and each kind of order, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends AppTestBase {

    /**
     * The login pair used by every test here that talks to the server.
     */
    private static final String MOBILE = "13800000001";
    private static final String PASSWORD = "123456";

    /** The clerk orders, narrowed to the dates picked on the wheel dialog. */
    @Test
    public void clerkOrdersAreFilteredByDate() throws Exception {
        login(MOBILE, PASSWORD);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrdersActivity.class).putExtra("data", 1);
        // Built with a controller rather than open, so the test can later pause, stop and resume
        // the screen; data 1 makes the takeout list the one seen first.
        ActivityController<OrdersActivity> c = Robolectric.buildActivity(OrdersActivity.class, i).setup();
        OrdersActivity a = c.get();
        // the takeout list seen first stays behind the clerk orders and reloads with them
        PageListfragment<?> takeout = listFragment(a);
        // Rows present and the loading dialog closed are both needed, so the tap lands on a drawn
        // row.
        waitUntil(() -> !takeout.pageList.isEmpty() && !takeout.dialog.isShowing());
        click(row(takeout.listView.getRefreshableView(), 0));   // a takeout row opens the takeout detail
        assertEquals(OrderTakeOutDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a, R.id.order_select_rl);
        // The title drop-down is a popup window; choosing the clerk entry brings up the list held
        // in waiterFrament.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.select_clerk_rl));
        PageListfragment<?> f = ReflectionHelpers.getField(a, "waiterFrament");
        waitUntil(() -> !f.pageList.isEmpty());

        // Searching needs both dates: a missing start gives one toast, and a start without an end
        // gives another.
        click(a, R.id.title_search);
        DateSearchActivity s = next(a, DateSearchActivity.class);
        click(s, R.id.date_confirm_btn);
        assertEquals("请输入日期进行搜索", lastToast());
        // -1 turns the year wheel back one year, so the searched range lies a year in the past.
        pickDate(s, R.id.date_starttime_btn, -1);
        click(s, R.id.date_confirm_btn);
        assertEquals("请选择结束日期", lastToast());
        pickDate(s, R.id.date_endtime_btn, -1);
        click(s, R.id.date_confirm_btn);
        // With both dates set, the search screen finishes and its start date is copied into the
        // orders screen's start field.
        assertTrue(s.isFinishing());
        assertEquals(text(s, R.id.date_starttime_btn), a.start);

        // The controller takes the orders screen through pause, stop, restart, start and resume,
        // bringing it back to the front the way it would be when the search screen closes.
        c.pause().stop().restart().start().resume();
        waitUntil(() -> f.pageList.isEmpty() && !takeout.dialog.isShowing());   // a year ago nobody ordered
        // The first tab's text is compared whole, so no count may be appended to it.
        assertEquals("进行中", ((TabLayout) a.findViewById(R.id.tablayout)).getTabAt(0).getText().toString());
    }

    /** The rule tests below set a user of their own; leave none behind for other tests. */
    @After
    public void forgetUser() {
        com.milania.hbd.app.MainApplication.user = null;
    }

    // ---- one test a task ------------------------------------------------------------------

    /** The orders centre — a tabbed list with counts, paging, the drop-down, and its cache. */
    @Test
    public void ordersCentreListsPagesSwitchesAndCaches() throws Exception {
        login(MOBILE, PASSWORD);
        // View code 3 opens the at-shop list.
        OrdersActivity a = orders(3);
        PageListfragment<?> f = listFragment(a);
        waitUntil(() -> !f.pageList.isEmpty());
        TabLayout tabs = a.findViewById(R.id.tablayout);
        // The first tab must carry a count in brackets, such as a label ending in (4).
        assertTrue(tabs.getTabAt(0).getText().toString().matches("待确认\\(\\d+\\)"));
        int shown = f.pageList.size();
        // When the first page already holds everything, a pull-up shows the no-more toast and adds
        // no rows.
        assertEquals("没有更多数据", toastOf(() -> f.onPullUpToRefresh(null)));
        assertEquals(shown, f.pageList.size());

        click(a, R.id.order_select_rl);
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.select_paybill_rl));
        assertEquals("买单订单", text(a, R.id.order_titel_tx));
        // bills is looked up again, because listFragment returns whichever list is visible now.
        PageListfragment<?> bills = listFragment(a);
        waitUntil(() -> !bills.pageList.isEmpty() && !bills.dialog.isShowing());

        // out of the server's reach, the at-shop list opens from what it cached
        new DbConfig(RuntimeEnvironment.getApplication()).setLocalShopUrl("http://127.0.0.1:1");
        // A new at-shop screen must show the same number of rows as online, taken from its cache,
        // both before the failed request and after it.
        PageListfragment<?> cached = listFragment(orders(3));
        assertEquals(shown, cached.pageList.size());
        waitUntil(() -> !cached.dialog.isShowing());   // the request failed: the loading dialog closes
        assertEquals(shown, cached.pageList.size());
    }

    /** The orders to confirm — three lists with their counts; a row opens its detail. */
    @Test
    public void ordersToConfirmShowCountsAndOpenTheirDetail() throws Exception {
        login(MOBILE, PASSWORD);
        OrdersActivity a = orders(21);
        ListView toshop = list(a, R.id.toshop_listView);
        waitUntil(() -> rows(toshop).getCount() > 0);
        // The count in the header label must equal the rows of its list, so 3 rows give a label
        // ending in (3).
        assertEquals("选购订单(" + rows(toshop).getCount() + ")", text(a, R.id.toptoshop_tx));
        click(a, R.id.toptakeout_tx);
        // Clicking the takeout header shows its panel and hides the at-shop one.
        assertTrue(shown(a, R.id.takeout_rl) && !shown(a, R.id.toshop_rl));
        ListView takeout = list(a, R.id.takeout_listView);
        waitUntil(() -> rows(takeout).getCount() > 0);
        assertEquals("外卖订单(" + rows(takeout).getCount() + ")", text(a, R.id.toptakeout_tx));
        // The id comes from the adapter item, so the detail screen can be matched to the exact row
        // tapped.
        String first = ((com.milania.hbd.model.Order) rows(takeout).getItem(0)).getOrder_id();
        click(row(takeout, 0));
        OrderTakeOutDetailActivity d = next(a, OrderTakeOutDetailActivity.class);
        waitUntil(() -> first.equals(text(d, R.id.takeout_detail_number_tx)));
    }

    /** An at-shop order is confirmed, completed, printed and refunded in part, then in whole. */
    @Test
    public void atShopOrderIsConfirmedCompletedAndRefunded() throws Exception {
        login(MOBILE, PASSWORD);
        // unconfirmed=1 asks for an at-shop order still waiting to be confirmed.
        String id = firstOrder("/waiter/order/list", "type=3&unconfirmed=1");
        OrderToShopDetailActivity a = detail(OrderToShopDetailActivity.class, "data", id);
        waitUntil(() -> id.equals(text(a, R.id.toshop_detail_number_tx)));
        // btn2 confirms and btn3 then completes. Each time, reloads waits for toshopDetail to be
        // replaced by the server's fresh copy, and the server reports state 3 after confirming.
        reloads(a, "toshopDetail", () -> click(a, R.id.toshop_detail_bottom_btn2));
        assertEquals("已确认", text(a, R.id.toshop_detail_status_tx));
        assertEquals(3, order("/waiter/order/getNewOrderInfo", id).getInt("state"));
        reloads(a, "toshopDetail", () -> click(a, R.id.toshop_detail_bottom_btn3));
        assertEquals("已完成", text(a, R.id.toshop_detail_status_tx));
        // The print button is enabled only after the reload, so the test waits before clicking it.
        waitUntil(() -> a.findViewById(R.id.takeout_detail_bottom_btn0).isEnabled());
        assertEquals("打印成功", toastOf(() -> click(a, R.id.takeout_detail_bottom_btn0)));

        // amount_payable is read before any refund, to work out what the whole refund must offer.
        String payable = order("/waiter/order/getNewOrderInfo", id).getString("amount_payable");
        click(a, R.id.cash_refund);
        Dialog refund = ShadowDialog.getLatestDialog();
        ((TextView) refund.findViewById(R.id.refund_money)).setText("10");
        ((TextView) refund.findViewById(R.id.refund_reason)).setText("少上一道菜");
        // A 10 cash refund with a reason; afterwards the cash-refund section shows, and the server
        // holds refund_cash 10.
        click(dialogButton(refund, R.id.refund_sure));
        waitUntil(() -> shown(a, R.id.paybill_detail_refund_cash_layout));
        assertEquals(10.0, order("/waiter/order/getNewOrderInfo", id).getDouble("refund_cash"), 0.001);

        click(a, R.id.whole_single_refund);
        refund = ShadowDialog.getLatestDialog();
        // The whole-refund dialog is prefilled with what remains, so 58.00 payable less the 10
        // already returned gives 48.
        assertEquals(Double.parseDouble(payable) - 10, Double.parseDouble(
                ((TextView) refund.findViewById(R.id.refund_money)).getText().toString()), 0.001);
        click(dialogButton(refund, R.id.refund_sure));
        // After the whole refund its button hides and the whole-refund section shows; the server's
        // refund_all is the same remainder.
        waitUntil(() -> !shown(a, R.id.whole_single_refund) && shown(a, R.id.paybill_detail_refund_whole_layout));
        assertEquals(Double.parseDouble(payable) - 10, order("/waiter/order/getNewOrderInfo", id).getDouble("refund_all"), 0.001);
    }

    /** A paid pick-up order — the pick-up notice for one dish, then for the whole order. */
    @Test
    public void pickUpOrderNoticesOneDishThenAll() throws Exception {
        login(MOBILE, PASSWORD);
        // The first at-shop order the server lists without the unconfirmed filter is the one
        // expected to wait for pick-up.
        String id = firstOrder("/waiter/order/list", "type=3");
        OrderToShopDetailActivity a = detail(OrderToShopDetailActivity.class, "data", id);
        waitUntil(() -> "待取餐".equals(text(a, R.id.toshop_detail_status_tx)));
        assertEquals("取餐号码:B08", text(a, R.id.fristcall_call_tx));
        assertEquals("全部通知取餐", text(a, R.id.takeout_detail_bottom_btn00));

        ListView dishes = a.findViewById(R.id.toshop_detail_cool_lv);
        assertEquals("1杯", ((TextView) row(dishes, 1).findViewById(R.id.number_tv)).getText().toString());
        // Row 1 of the dish list is the one-cup line with its own notice button.
        Button dish = row(dishes, 1).findViewById(R.id.qucan_btn);
        assertEquals("通知取餐", dish.getText().toString());
        reloads(a, "toshopDetail", () -> assertEquals("通知成功", toastOf(() -> click(dish))));
        assertEquals("再次通知", ((Button) row(dishes, 1).findViewById(R.id.qucan_btn)).getText().toString());
        assertEquals("通知取餐", ((Button) row(dishes, 0).findViewById(R.id.qucan_btn)).getText().toString());
        com.google.gson.JsonArray lines = server.orderState(id).getAsJsonArray("order_content");
        assertEquals("0", lines.get(0).getAsJsonObject().get("remind_state").getAsString());
        assertEquals("1", lines.get(1).getAsJsonObject().get("remind_state").getAsString());

        reloads(a, "toshopDetail", () -> assertEquals("通知成功", toastOf(() -> click(a, R.id.takeout_detail_bottom_btn00))));
        assertEquals("再次通知取餐", text(a, R.id.takeout_detail_bottom_btn00));
        assertEquals("再次通知", ((Button) row(dishes, 0).findViewById(R.id.qucan_btn)).getText().toString());
        lines = server.orderState(id).getAsJsonArray("order_content");
        assertEquals("1", lines.get(0).getAsJsonObject().get("remind_state").getAsString());
        assertEquals("", server.orderState(id).get("remind_all").getAsString());
    }

    /** A takeout order is confirmed and completed; another is marked invalid. */
    @Test
    public void takeoutOrderIsConfirmedCompletedOrMadeInvalid() throws Exception {
        login(MOBILE, PASSWORD);
        String first = firstOrder("/waiter/order/list", "type=1&unconfirmed=1");
        OrderTakeOutDetailActivity a = detail(OrderTakeOutDetailActivity.class, "data", first);
        // Waiting for btn3 to be hidden as well makes sure the unconfirmed state has been drawn
        // before confirming.
        waitUntil(() -> first.equals(text(a, R.id.takeout_detail_number_tx)) && !shown(a, R.id.takeout_detail_bottom_btn3));
        // Confirming swaps confirm, btn2, for complete, btn3, and completing gives state 4 on the
        // server.
        reloads(a, "takeOutDetail", () -> click(a, R.id.takeout_detail_bottom_btn2));
        assertTrue(shown(a, R.id.takeout_detail_bottom_btn3));
        assertFalse(shown(a, R.id.takeout_detail_bottom_btn2));
        reloads(a, "takeOutDetail", () -> click(a, R.id.takeout_detail_bottom_btn3));
        assertEquals("已完成", text(a, R.id.takeout_detail_status_tx));
        assertEquals(4, order("/waiter/order/getNewOrderInfo", first).getInt("state"));

        // The first order is no longer unconfirmed, so the same query now returns a different one.
        String second = firstOrder("/waiter/order/list", "type=1&unconfirmed=1");
        OrderTakeOutDetailActivity b = detail(OrderTakeOutDetailActivity.class, "data", second);
        waitUntil(() -> second.equals(text(b, R.id.takeout_detail_number_tx)));
        // a confirm the server answers with false (not a failure) leaves both actions usable
        HttpServer refusing = answering("{\"code\":200,\"message\":\"\",\"data\":false}");
        DbConfig config = new DbConfig(RuntimeEnvironment.getApplication());
        config.setLocalShopUrl("http://127.0.0.1:" + refusing.getAddress().getPort());
        click(b, R.id.takeout_detail_bottom_btn2);
        // Confirm turning enabled again shows that the false reply was handled without leaving
        // both actions locked.
        waitUntil(() -> b.findViewById(R.id.takeout_detail_bottom_btn2).isEnabled());
        refusing.stop(0);
        // The one-off server is stopped and the app pointed back at the test server's port before
        // btn1 marks the order invalid, state 5.
        config.setLocalShopUrl("http://127.0.0.1:" + server.port());
        reloads(b, "takeOutDetail", () -> click(b, R.id.takeout_detail_bottom_btn1));
        assertEquals("无效订单", text(b, R.id.takeout_detail_status_tx));
        assertEquals(5, order("/waiter/order/getNewOrderInfo", second).getInt("state"));
    }

    /** A pay-bill order — collect it when unpaid, refund it when paid, offer its invoice. */
    @Test
    public void payBillOrderIsCollectedOrRefunded() throws Exception {
        login(MOBILE, PASSWORD);
        String unpaid = firstOrder("/waiter/order/getCheckOrderList", "unconfirmed=1");
        OrderPayBillDetailActivity a = detail(OrderPayBillDetailActivity.class, "data", unpaid);
        waitUntil(() -> unpaid.equals(text(a, R.id.paybill_detail_number_tx)));
        // An unpaid bill offers collection, which opens GatheringActivity.
        assertEquals("收款", text(a, R.id.btn_Gathering));
        click(a, R.id.btn_Gathering);
        next(a, GatheringActivity.class);

        String paid = paidBill();
        OrderPayBillDetailActivity b = detail(OrderPayBillDetailActivity.class, "data", paid);
        waitUntil(() -> paid.equals(text(b, R.id.paybill_detail_number_tx)));
        assertEquals("退款", text(b, R.id.btn_Gathering));
        click(b, R.id.btn_Gathering);
        Dialog refund = ShadowDialog.getLatestDialog();
        ((TextView) refund.findViewById(R.id.refund_money)).setText("1");
        // Refunding 1 of a paid bill gives a partial-refund status.
        assertEquals("退款成功", toastOf(() -> click(dialogButton(refund, R.id.refund_sure))));
        waitUntil(() -> "已部分退款".equals(text(b, R.id.paybill_detail_pay_status_tx)));

        click(b, R.id.order_detail_bottom_apply);
        // The apply button opens a dialog whose invoice button is polled until it exists; that
        // button opens InvoiceActivity.
        waitUntil(() -> dialogButton(ShadowDialog.getLatestDialog(), R.id.btn_invoice) != null);
        click(dialogButton(ShadowDialog.getLatestDialog(), R.id.btn_invoice));
        next(b, InvoiceActivity.class);
    }

    /** A group ticket — choose a table, redeem, then order food for it. */
    @Test
    public void groupTicketIsRedeemedAtAChosenTable() throws Exception {
        login(MOBILE, PASSWORD);
        // View code 6 opens the group ticket list.
        OrdersActivity list = orders(6);
        PageListfragment<?> f = listFragment(list);
        waitUntil(() -> !f.pageList.isEmpty());
        click(row(f.listView.getRefreshableView(), 0));
        GroupOrThemeOrderActivity a = next(list, GroupOrThemeOrderActivity.class);
        waitUntil(() -> "未核销".equals(text(a, R.id.group_state_tv)));
        click(a, R.id.verification_btn);
        // Redeeming with no table chosen only shows a toast.
        assertEquals("请先选择桌台", lastToast());
        click(a, R.id.group_table_layout);
        TableChooseActivity t = next(a, TableChooseActivity.class);
        android.widget.GridView grid = t.findViewById(R.id.gv_tables);
        waitUntil(() -> grid.getAdapter().getCount() > 0);
        tapRow(grid, 0);
        // Robolectric does not pass a finished activity's result to its caller by itself, so the
        // table screen's result intent is handed back by hand.
        shadowOf(a).receiveResult(new Intent(a, TableChooseActivity.class), Activity.RESULT_OK, shadowOf(t).getResultIntent());
        click(a, R.id.verification_btn);
        next(a, SelectFoodActivity.class);
        String id = ((com.milania.hbd.model.Order) f.pageList.get(0)).getOrder_id();
        // The server's redeem record must show waiter status 1 and the id of the table picked at
        // row 0.
        JSONObject redeemed = new JSONObject(data("/waiter/Verificationorder/VerificationOrderInfo", "shop_id=1&order_id=" + id));
        assertEquals("1", redeemed.getString("waiter_verification_status"));
        assertEquals(((com.milania.hbd.model.TableResponse) grid.getAdapter().getItem(0)).getId(), redeemed.getString("table_id"));
    }

    // ---- rules these screens rest on -------------------------------------------------------

    /** The title drop-down offers only the views the user's power list holds, matched whole. */
    @Test
    public void powerListDecidesTheOfferedViews() {
        com.milania.hbd.model.UserResponse user = new com.milania.hbd.model.UserResponse();
        // Only the at-shop and clerk entries show for this list, and the other four stay GONE. The
        // user is set directly, without any login.
        user.setPower("3,20,13,210");
        com.milania.hbd.app.MainApplication.user = user;
        OrdersActivity a = orders(0);
        click(a, R.id.order_select_rl);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, pop.findViewById(R.id.select_toshop_rl).getVisibility());
        assertEquals(View.VISIBLE, pop.findViewById(R.id.select_clerk_rl).getVisibility());
        for (int id : new int[]{R.id.select_wait_rl, R.id.select_takeout_rl, R.id.select_table_rl, R.id.select_paybill_rl}) {
            assertEquals(View.GONE, pop.findViewById(id).getVisibility());
        }
        // an unknown view code opens the orders to confirm
        assertEquals("待确认订单", text(a, R.id.order_titel_tx));
    }

    /** A paid bill offers its invoice only within the shop's validity, counted in days from the trade. */
    @Test
    public void invoiceValidityDecidesTheOffer() throws Exception {
        login(MOBILE, PASSWORD);
        String paid = paidBill();
        // A 3-day validity; the freshly paid bill's apply button is enabled.
        new DbConfig(RuntimeEnvironment.getApplication()).setInvoiceValidity("3");
        OrderPayBillDetailActivity b = detail(OrderPayBillDetailActivity.class, "data", paid);
        waitUntil(() -> paid.equals(text(b, R.id.paybill_detail_number_tx)));
        assertTrue(b.findViewById(R.id.order_detail_bottom_apply).isEnabled());
        com.milania.hbd.model.OrderPayBillDetail old = ReflectionHelpers.getField(b, "paybillDetail");
        old.setTrade_time("2000-01-01 12:00:00");
        // Moving the trade time far back and redrawing with refurbish puts the bill well past 3
        // days, which disables the button.
        b.refurbish(old);
        assertFalse(b.findViewById(R.id.order_detail_bottom_apply).isEnabled());
    }

    /** Which actions each state of an at-shop order allows. */
    @Test
    public void orderStateDecidesTheAtShopActions() {
        com.milania.hbd.model.UserResponse user = new com.milania.hbd.model.UserResponse();
        user.setPower("3");
        com.milania.hbd.app.MainApplication.user = user;
        // The screen opens with an id the server does not know, and its content comes only from
        // the hand-made detail passed to refurbish.
        OrderToShopDetailActivity a = detail(OrderToShopDetailActivity.class, "data", "none");
        // A detail with no dishes, payable 50.00 and table 5. State 1 with confirm_order 1 shows
        // btn1 and btn2 but not btn3.
        com.milania.hbd.model.OrderToShopDetail d = new com.milania.hbd.model.OrderToShopDetail();
        d.setOrder_content(new java.util.ArrayList<>());
        d.setAdd_order_content(new java.util.ArrayList<>());
        d.setAmount_payable("50.00");
        d.setTable_id("5");
        d.setPayment_order("2");
        d.setState(1);
        d.setConfirm_order("1");
        a.refurbish(d);
        assertTrue(shown(a, R.id.toshop_detail_bottom_btn1) && shown(a, R.id.toshop_detail_bottom_btn2));
        assertFalse(shown(a, R.id.toshop_detail_bottom_btn3));
        // In state 3 with payment_order 1, complete and add-dishes show and confirm hides.
        d.setState(3);
        d.setPayment_order("1");
        a.refurbish(d);
        assertTrue(shown(a, R.id.toshop_detail_bottom_btn3) && shown(a, R.id.add_order_btn));
        assertFalse(shown(a, R.id.toshop_detail_bottom_btn2));
        d.setConfirm_add_order("1"); // a batch of added dishes waits: confirm or cancel it, add nothing more
        a.refurbish(d);
        assertTrue(shown(a, R.id.toshop_detail_bottom_btn2));
        assertFalse(shown(a, R.id.add_order_btn) || shown(a, R.id.toshop_detail_bottom_btn3));
        // In state 4 with pay_state 1, both refunds and the clean button show.
        d.setState(4);
        d.setPay_state(1);
        a.refurbish(d);
        assertTrue(shown(a, R.id.cash_refund) && shown(a, R.id.whole_single_refund) && shown(a, R.id.toshop_detail_bottom_clean));
        d.setRefund_cash("50.00"); // all of it back in cash: only a cash refund stays
        a.refurbish(d);
        assertTrue(shown(a, R.id.cash_refund));
        assertFalse(shown(a, R.id.whole_single_refund));
        // With refund_all 50.00 and refund_cash cleared, neither refund stays.
        d.setRefund_all("50.00");
        d.setRefund_cash("");
        a.refurbish(d);
        assertFalse(shown(a, R.id.cash_refund) || shown(a, R.id.whole_single_refund));
        // State 5 hides every action in the list below.
        d.setState(5);
        a.refurbish(d);
        for (int id : new int[]{R.id.toshop_detail_bottom_btn1, R.id.toshop_detail_bottom_btn2, R.id.toshop_detail_bottom_btn3,
                R.id.add_order_btn, R.id.cash_refund, R.id.toshop_detail_bottom_clean}) {
            assertFalse(shown(a, id));
        }
    }

    // ---- small helpers -------------------------------------------------------------------

    private static OrdersActivity orders(int view) {
        // The data extra carries the view code, such as 3 for the at-shop list or 21 for the
        // orders to confirm.
        Intent i = new Intent();
        i.putExtra("data", view);
        return open(OrdersActivity.class, i);
    }

    private static <T extends Activity> T detail(Class<T> cls, String key, String orderId) {
        Intent i = new Intent();
        i.putExtra(key, orderId);
        return open(cls, i);
    }

    private static ListView list(Activity a, int id) {
        // Unwraps the pull-to-refresh widget to the ListView inside it.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** The list's own adapter (PullToRefresh wraps it with its header and footer views). */
    private static Adapter rows(ListView lv) {
        Adapter a = lv.getAdapter();
        // Without unwrapping, getCount would also count the header and footer rows.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static Button dialogButton(Dialog d, int id) {
        return (Button) d.findViewById(id);
    }

    /** Does a step on a detail screen and waits for what its reply leads to: the order loaded again from the server. */
    private static void reloads(Activity a, String detail, Step step) throws Exception {
        // The field is compared by reference, so the wait ends only once the screen stores a new
        // object there; a step that leads to no reload leaves the wait unmet.
        Object before = ReflectionHelpers.getField(a, detail);
        step.run();
        waitUntil(() -> ReflectionHelpers.getField(a, detail) != before);
    }

    private static PageListfragment<?> listFragment(OrdersActivity a) {
        // Returns the first visible PageListfragment, and fails the test with an AssertionError
        // when none is visible.
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof PageListfragment && f.isVisible()) {
                return (PageListfragment<?>) f;
            }
        }
        throw new AssertionError("no list shown");
    }

    /** Opens the wheel dialog of a date button, turns the year wheel and confirms. */
    private static void pickDate(Activity a, int button, int years) {
        click(a, button);
        Dialog d = ShadowDialog.getLatestDialog();
        // The first NumberPicker found depth-first is taken as the year wheel, and years is added
        // to its value.
        NumberPicker year = first(d.getWindow().getDecorView(), NumberPicker.class, null);
        year.setValue(year.getValue() + years);
        click(first(d.getWindow().getDecorView(), Button.class, "确定"));
    }

    private static <V extends View> V first(View v, Class<V> cls, String text) {
        // A view matches when it is of the class and, if text is given, its text equals it. The
        // text is read through a TextView cast, so a text search needs a TextView class such as
        // Button.
        if (cls.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return cls.cast(v);
        }
        // Children are searched in order, depth first, and the first match is returned; null means
        // nothing matched.
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                V found = first(g.getChildAt(i), cls, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Posts to the server as the app would (its token, its envelope); returns the reply's `data` text. */
    private String data(String path, String form) throws Exception {
        String token = new DbConfig(RuntimeEnvironment.getApplication()).getToken();
        // The token is appended to the form; toString of data gives the JSON text of an object or
        // array, or the plain value.
        return new JSONObject(post(path, form + "&token=" + token)).get("data").toString();
    }

    /** The first order a list call of the server returns (as the app's lists ask for it). */
    private String firstOrder(String path, String form) throws Exception {
        // Asks for page 1 of 10 from the start, for the logged-in waiter and shop. An empty list
        // makes getJSONObject(0) throw a JSONException.
        String data = data(path, form + "&lastOrderId=0&page=1&pageCount=10&wid=" + com.milania.hbd.app.MainApplication.getUserId_2()
                + "&shop_id=" + com.milania.hbd.app.MainApplication.getShopId());
        return new JSONObject(data).getJSONArray("list").getJSONObject(0).getString("order_id");
    }

    /** A pay-bill order the server holds as paid and finished. */
    private String paidBill() throws Exception {
        // Lists the first page of pay-bill orders and fetches each detail until one has pay_state
        // 1 and state 4; if none on that page qualifies, the test fails.
        org.json.JSONArray l = new JSONObject(data("/waiter/order/getCheckOrderList", "page=1&pageCount=10&wid="
                + com.milania.hbd.app.MainApplication.getUserId_2() + "&shop_id=" + com.milania.hbd.app.MainApplication.getShopId()))
                .getJSONArray("list");
        for (int i = 0; i < l.length(); i++) {
            JSONObject d = order("/waiter/order/getCheckOrderInfo", l.getJSONObject(i).getString("order_id"));
            if (d.getInt("pay_state") == 1 && d.getInt("state") == 4) {
                return d.getString("order_id");
            }
        }
        throw new AssertionError("no paid pay-bill order");
    }

    private JSONObject order(String path, String orderId) throws Exception {
        // Fetches one order's detail through path and returns its data object.
        return new JSONObject(data(path, "order_id=" + orderId));
    }
}
