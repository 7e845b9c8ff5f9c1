/*
 * Exercises the tables screen and the ordering flows it leads to against the stub server held in
 * `server`. The flows covered are opening tables, ordering through the cart, pay-later checkout,
 * stock conflicts, menus that depend on table state, adding dishes, changing and cancelling
 * tables, and changing orders. Each test logs in through tables() and waits until the All grid
 * holds seven tables; tapTable then indexes into them (0 is A1, 1 is A2, 2 is A3, 3 is A4, 4 is
 * A5, 5 is 牡丹厅) after resetting the screen's private tap guard. Results are read on screen and in
 * server.tableState and server.orderState, with str turning JSON null into "". Private fields are
 * reached by reflection, so renaming them makes getDeclaredField throw.
 */
package com.milania.hbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.milania.hbd.biz.OrderBiz;
import com.milania.hbd.common.FoodSelectCommon;
import com.milania.hbd.model.CommodityResponse;
import com.milania.hbd.model.TableResponse;
import com.milania.hbd.widget.CustomDialog;
import com.milania.hbd.widget.CustomDialogAddNumber;
import com.milania.hdb.R;
import com.landatia.library.widget.FrameDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Tables and ordering: TablesActivity and the screens it opens, on the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class TablesOrderingTest extends AppTestBase {

    /** Logs in with that seed account and opens the tables screen with its list loaded. */
    private TablesActivity tables(String mobile) throws Exception {
        // Every seed account here shares the password "123456", so only the mobile number picks
        // the account.
        login(mobile, "123456");
        TablesActivity t = open(TablesActivity.class, null);
        GridView all = grid(t, "mGvAllTables");
        // Seven is the full table list that the tests' indexes rely on.
        waitUntil(() -> all.getAdapter().getCount() == 7);
        return t;
    }

    private static GridView grid(TablesActivity t, String name) throws Exception {
        // getDeclaredField sees only fields declared on TablesActivity itself, not inherited ones;
        // setAccessible allows reading the private grid.
        Field f = TablesActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return (GridView) f.get(t);
    }

    /** Taps table `pos` on the All page; clears the screen's 2-second double-tap guard first. */
    private static void tapTable(TablesActivity t, int pos) throws Exception {
        Field f = TablesActivity.class.getDeclaredField("oldTime");
        f.setAccessible(true);
        // Zeroing oldTime makes the previous tap look long past, so the two-second guard lets this
        // tap through.
        f.setLong(t, 0);
        tapRow(grid(t, "mGvAllTables"), pos);
    }

    /** The newest showing dialog of the given class, or null. */
    private static <T extends Dialog> T shown(Class<T> cls) {
        // Walks from the newest shown dialog backwards; the isShowing check skips dialogs that
        // were shown and later closed.
        List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (cls.isInstance(all.get(i)) && all.get(i).isShowing()) {
                return cls.cast(all.get(i));
            }
        }
        return null;
    }

    @Test
    public void browseAndSearchTables() throws Exception {
        TablesActivity t = tables("13800000001");
        ListView areas = t.findViewById(R.id.left_listview);
        // Two area rows are expected in the side list.
        assertEquals(2, areas.getAdapter().getCount());
        click(t, R.id.tv_table_type_using);
        GridView using = grid(t, "mGvUsingTables");
        waitUntil(() -> using.getAdapter().getCount() == 3);
        // a busy table's open time is its order's
        String opened = str(server.orderState(str(server.tableState("2"), "order_id")), "create_time");
        assertEquals(opened, ((TableResponse) using.getAdapter().getItem(0)).getCreate_time());
        // search from the keyboard: stored in the history, the grid shows the server's matches
        click(t, R.id.Ibtn_search);
        EditText search = t.findViewById(R.id.etSearch);
        search.setText("A2");
        shadowOf(t).setCurrentFocus(search); // Robolectric's activity does not track focus itself
        // Masking the IME options yields the action id the keyboard's action key would send.
        search.onEditorAction(search.getImeOptions() & EditorInfo.IME_MASK_ACTION);   // the keyboard's action key
        GridView all = grid(t, "mGvAllTables");
        waitUntil(() -> all.getAdapter().getCount() == 1);
        // The one match for "A2" must be the table with id "2".
        assertEquals("2", ((TableResponse) all.getAdapter().getItem(0)).getId());
        click(t, R.id.Ibtn_search);
        ListView history = t.findViewById(R.id.lt_recond);
        // The single search must leave exactly one history entry.
        assertEquals(1, history.getAdapter().getCount());
    }

    /** Types a guest count into the open-table dialog and confirms it. */
    private static void guests(String count) throws Exception {
        waitUntil(() -> shown(CustomDialogAddNumber.class) != null);
        Dialog d = shown(CustomDialogAddNumber.class);
        ((TextView) d.findViewById(R.id.people_number)).setText(count);
        // This submits whatever count was typed, including an empty one, so the caller checks the
        // resulting toast.
        click(d.findViewById(R.id.certain));
    }

    /** Confirms the newest CustomDialog. */
    private static void confirm() {
        click(shown(CustomDialog.class).findViewById(R.id.certain));
    }

    /** Taps the dish of that name `times` times on the ordering screen. */
    private static void addDish(SelectFoodActivity food, String name, int times) throws Exception {
        GridView dishes = food.findViewById(R.id.listv_food);
        // The adapter is null or empty until the menu loads, so the wait covers both cases.
        waitUntil(() -> dishes.getAdapter() != null && dishes.getAdapter().getCount() > 0);
        for (int i = 0; i < dishes.getAdapter().getCount(); i++) {
            if (name.equals(((CommodityResponse) dishes.getAdapter().getItem(i)).getFood_name())) {
                for (int n = 0; n < times; n++) {
                    // Each click on the row's add control adds one unit, so `times` clicks add
                    // `times` units.
                    click(row(dishes, i).findViewById(R.id.add_rl));
                }
                return;
            }
        }
        throw new AssertionError("no dish " + name);
    }

    /** The busy table's action menu, as shown. */
    private static List<String> menu(TablesActivity t) throws Exception {
        // headPopWin is the popup a busy table opens; its items are read as strings, in the order
        // shown, from the grid's adapter.
        waitUntil(() -> t.headPopWin != null && t.headPopWin.isShowing());
        GridView gv = t.headPopWin.getContentView().findViewById(R.id.multiple_GV);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < gv.getAdapter().getCount(); i++) {
            items.add((String) gv.getAdapter().getItem(i));
        }
        return items;
    }

    private static void pick(TablesActivity t, String item) throws Exception {
        int pos = menu(t).indexOf(item);
        tapRow((GridView) t.headPopWin.getContentView().findViewById(R.id.multiple_GV), pos);
    }

    private static String str(JsonObject o, String k) {
        // A JSON null becomes "", so a table with no order compares its order_id as "".
        return o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    @Test
    public void openIdleTableWithGuestCount() throws Exception {
        TablesActivity t = tables("13800000001");
        tapTable(t, 0);                    // 大厅 A1 asks for the guest count
        // Empty input, "0" and an 11-digit count are all refused, and table 1 must stay idle
        // (use_state "0").
        guests("");
        assertEquals("请输入到店人数", lastToast());
        tapTable(t, 0);
        guests("0");                       // the field refuses a leading 0, so nothing is left
        assertEquals("请输入到店人数", lastToast());
        tapTable(t, 0);
        guests("12345678901");             // more than an int holds: refused, no crash
        assertEquals("请输入有效的人数", lastToast());
        assertEquals("0", str(server.tableState("1"), "use_state"));
        tapTable(t, 0);
        guests("3");
        SelectFoodActivity food = next(t, SelectFoodActivity.class);
        assertEquals("大厅 A1开台成功", lastToast());
        assertEquals("大厅-A1", text(food, R.id.shopTitle_tv));
        JsonObject a1 = server.tableState("1");
        assertEquals("1", str(a1, "use_state"));
        assertEquals("3", str(a1, "people_number"));
        // A3 opens straight into ordering with no guest dialog.
        tapTable(t, 2);                    // A3 (is_open_table 0) opens without asking
        next(t, SelectFoodActivity.class);
        assertEquals("大厅-A3开台成功", lastToast());
        assertEquals("1", str(server.tableState("3"), "use_state"));
    }

    @Test
    public void orderFoodThroughCart() throws Exception {
        TablesActivity t = tables("13800000001");
        tapTable(t, 0);
        guests("2");
        SelectFoodActivity food = next(t, SelectFoodActivity.class);
        // Two chicken and one rice give 3 items and 78.00; the extra rice added in the cart gives
        // 80.00, so rice costs 2.00 and the chicken (78 − 2) / 2 = 38.00.
        addDish(food, "宫保鸡丁", 2);
        addDish(food, "米饭", 1);
        assertNull(shown(FrameDialog.class));   // the menu has loaded: no loading cover left on the screen
        assertEquals("3", text(food, R.id.tv_total_number));
        assertEquals("78.00", text(food, R.id.tv_total_pay));
        click(food, R.id.bottom_rl);
        CartDetailActivity cart = next(food, CartDetailActivity.class);
        assertEquals("唱菜(3)", text(cart, R.id.cartTitle_num));
        ListView lines = cart.findViewById(R.id.lv_ensure_foods);
        // Cart lines come in no fixed order, so the rice row is found by name.
        int rice = ((CommodityResponse) lines.getAdapter().getItem(0)).getFood_name().equals("米饭") ? 0 : 1;
        click(row(lines, rice).findViewById(R.id.ibAdd));
        assertEquals("唱菜(4)", text(cart, R.id.cartTitle_num));
        assertEquals("总计: ￥80.00", text(cart, R.id.tv_sure_total_pay));
        type(cart, R.id.et_person_num, "4");
        click(cart, R.id.include_remark);  // whole-order remark: a tag chip and free text
        RemarkActivity remark = next(cart, RemarkActivity.class);
        android.view.ViewGroup chips = remark.findViewById(R.id.flowlayout);
        waitUntil(() -> chips.getChildCount() == 5);
        click(chips.getChildAt(0));
        type(remark, R.id.remark_et, "快点上");
        click(remark, R.id.confirm_btn);
        // Hands RemarkActivity's result back to the cart by hand, since nothing here delivers it
        // automatically.
        shadowOf(cart).receiveResult(remark.getIntent(), android.app.Activity.RESULT_OK, shadowOf(remark).getResultIntent());
        // pay first: back to the tables at once, the reply's toast after
        assertEquals("大厅-A1订单提交成功", toastOf(() -> click(cart, R.id.btn_ensure_order)));
        next(cart, TablesActivity.class);
        JsonObject order = server.orderState(str(server.tableState("1"), "order_id"));
        // Two distinct dishes give two order lines, even though there are four units.
        assertEquals(2, order.getAsJsonArray("order_content").size());
        assertEquals("80.00", str(order, "item_amount"));
        assertEquals("4", str(order, "book_people_number"));
        // The expected message is the first chip's text, a comma, then the typed text.
        assertEquals("不要辣,快点上", str(order, "message"));
        assertEquals("已下单", str(server.tableState("1"), "table_state"));
    }

    @Test
    public void payLaterShopGoesToCheckoutAfterSubmit() throws Exception {
        // Reaches into ShopServer's private shop object and sets pay_order to "2" before tables()
        // logs in.
        Field f = com.milania.stubserver.ShopServer.class.getDeclaredField("shop");
        f.setAccessible(true);
        ((JsonObject) f.get(server)).addProperty("pay_order", "2");   // the shop settles after the meal
        TablesActivity t = tables("13800000001");
        tapTable(t, 0);
        guests("2");
        SelectFoodActivity food = next(t, SelectFoodActivity.class);
        addDish(food, "宫保鸡丁", 1);
        // One chicken and six fish ask for 7 units; with only five fish allowed the server's count
        // becomes 1 + 5 = 6, which the cart title must show.
        addDish(food, "水煮鱼", 6);          // 5 left
        click(food, R.id.bottom_rl);
        CartDetailActivity cart = next(food, CartDetailActivity.class);
        click(cart, R.id.btn_ensure_order);
        waitUntil(() -> "唱菜(6)".equals(text(cart, R.id.cartTitle_num)));   // the server's count stands
        assertNull(shown(FrameDialog.class));   // the cart takes taps again
        // Answers the alert with its negative button, then submits again.
        shown(android.app.AlertDialog.class).getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        click(cart, R.id.btn_ensure_order);
        MultiplePayAccountActivity pay = next(cart, MultiplePayAccountActivity.class);   // pay later: to checkout on the reply
        String order = str(server.tableState("1"), "order_id");
        assertEquals(order, pay.getIntent().getStringExtra("order_id"));
        // 378.00 is 38 for the chicken plus 340 for the five fish.
        waitUntil(() -> "378.00".equals(text(pay, R.id.amount_payable_tx)));
        assertEquals(2, server.orderState(order).getAsJsonArray("order_content").size());
        assertEquals("378.00", str(server.orderState(order), "item_amount"));
    }

    @Test
    public void stockConflictUpdatesTheCart() throws Exception {
        TablesActivity t = tables("13800000001");
        tapTable(t, 0);
        guests("2");
        SelectFoodActivity food = next(t, SelectFoodActivity.class);
        addDish(food, "水煮鱼", 7);        // 5 left
        addDish(food, "皮蛋豆腐", 1);      // sold out
        // The first submit asks for more fish than remain and includes a sold-out dish, so the
        // server refuses it.
        String refused = toastOf(() -> click(food, R.id.btn_ensure_sel));
        assertTrue(refused, refused.contains("订单提交失败"));
        int fish = 0, tofu = 0;            // a sold-out dish leaves the selection
        for (CommodityResponse c : FoodSelectCommon.getInstance(food).getCommsBuyList("1")) {
            // Ids 103 and 202 are the fish and the tofu; seven fish asked with five left must
            // become 5, and the tofu must drop to 0.
            if ("103".equals(c.getId())) fish = c.getBuyNumber();
            if ("202".equals(c.getId())) tofu = c.getBuyNumber();
        }
        assertEquals(5, fish);
        assertEquals(0, tofu);
        // The refused submit must leave table 1 without an order.
        assertEquals("", str(server.tableState("1"), "order_id"));
    }

    @Test
    public void menusFollowTheTableState() throws Exception {
        TablesActivity t = tables("13800000001");
        tapTable(t, 1);                    // A2: a waiter's running order
        assertEquals(Arrays.asList("加菜", "修改订单", "结账", "转台", "撤单", "订单详情"), menu(t));
        t.headPopWin.dismiss();
        tapTable(t, 5);                    // 牡丹厅: a customer's own order
        // started() takes the next activity the screen started; a customer's order opens its
        // detail screen instead of a menu.
        assertEquals(OrderToShopDetailActivity.class.getName(), started(t).getComponent().getClassName());
        tapTable(t, 4);                    // A5: opened at the cashier, straight to ordering
        assertEquals(SelectFoodActivity.class.getName(), started(t).getComponent().getClassName());
        String order = str(server.tableState("2"), "order_id");
        // Submitting to the cashier directly through OrderBiz moves table 2 into pre-bill, which
        // replaces the menu with three items.
        new OrderBiz(t).getSubmitCheckout(order, "0");   // submitted to the cashier: pre-bill
        waitUntil(() -> "预结账".equals(str(server.tableState("2"), "table_state")));
        tapTable(t, 1);
        assertEquals(Arrays.asList("反结账", "打印\n预结单", "清台"), menu(t));
        assertEquals("打印成功", toastOf(() -> pick(t, "打印\n预结单")));
        tapTable(t, 1);
        pick(t, "清台");
        // Clearing the table asks for confirmation, and the table is idle again only after it is
        // confirmed.
        confirm();
        waitUntil(() -> "0".equals(str(server.tableState("2"), "use_state")));
    }

    @Test
    public void addDishesChangeTableAndCancel() throws Exception {
        TablesActivity t = tables("13800000001");
        // The order id is captured first and followed through the add, the move to table 4 and the
        // cancellation.
        String order = str(server.tableState("2"), "order_id");
        tapTable(t, 1);
        pick(t, "加菜");
        SelectFoodActivity food = next(t, SelectFoodActivity.class);
        assertEquals("加单", text(food, R.id.shopTitle_tv));
        addDish(food, "酸梅汤", 2);
        String added = toastOf(() -> click(food, R.id.btn_ensure_sel));
        assertTrue(added, added.endsWith("加单提交成功"));
        assertEquals(TablesActivity.class.getName(), started(food).getComponent().getClassName());
        // Two units of one drink make a single line in add_order_content.
        assertEquals(1, server.orderState(order).getAsJsonArray("add_order_content").size());
        tapTable(t, 1);
        pick(t, "转台");
        RotaryTablesActivity rotary = next(t, RotaryTablesActivity.class);
        choose(rotary.findViewById(R.id.newSpinner), "4");
        click(rotary, R.id.tables_yes_btn);
        assertEquals("转台成功！", toastOf(TablesOrderingTest::confirm));
        assertEquals("4", str(server.orderState(order), "table_id"));
        assertEquals("0", str(server.tableState("2"), "use_state"));
        assertEquals(order, str(server.tableState("4"), "order_id"));
        // Calling onPageSelected(0) reloads the grid; index 3 is A4, which must now carry the
        // moved order.
        t.onPageSelected(0);               // reload, as the screen does when it comes back
        GridView all = grid(t, "mGvAllTables");
        waitUntil(() -> order.equals(((TableResponse) all.getAdapter().getItem(3)).getOrder_id()));
        tapTable(t, 3);                    // A4 now holds the order
        pick(t, "撤单");
        // Cancelling confirms through the same dialog class used for guest counts.
        String cancelled = toastOf(() -> click(shown(CustomDialogAddNumber.class).findViewById(R.id.certain)));
        assertTrue(cancelled, cancelled.endsWith("A4撤单成功"));
        assertEquals(5, server.orderState(order).get("state").getAsInt());
        assertEquals("0", str(server.tableState("4"), "use_state"));
        // the home tile's change table (where 1): the source is chosen among the busy tables
        android.content.Intent tile = new android.content.Intent().putExtra("where", "1");
        RotaryTablesActivity home = open(RotaryTablesActivity.class, tile);
        String guest = str(server.tableState("6"), "order_id");
        // With where set to "1", the old table is picked from a spinner; table 6's order must move
        // to 7 and leave 6 idle.
        choose(home.findViewById(R.id.oldSpinner), "6");
        choose(home.findViewById(R.id.newSpinner), "7");
        click(home, R.id.tables_yes_btn);
        confirm();
        waitUntil(() -> guest.equals(str(server.tableState("7"), "order_id")));
        assertEquals("0", str(server.tableState("6"), "use_state"));
    }

    /** Picks the table with that id in a change-table spinner once its list has arrived. */
    private static void choose(android.widget.Spinner spinner, String id) throws Exception {
        // Waits for the list to arrive, then selects the row whose table id matches; if several
        // match, the last one stays selected.
        waitUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 0);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (id.equals(((TableResponse) spinner.getAdapter().getItem(i)).getId())) spinner.setSelection(i);
        }
        // Idling the main looper lets the spinner's selection listener run before the caller goes
        // on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void modifyOrderBackOutAndCashDrawer() throws Exception {
        TablesActivity t = tables("13800000001");
        String order = str(server.tableState("2"), "order_id");
        tapTable(t, 1);
        pick(t, "修改订单");
        OrdersChangeActivity change = next(t, OrdersChangeActivity.class);
        ListView lines = change.findViewById(R.id.waiter_detail_cool_lv);
        // More than two lines means the order's contents have loaded; the rice row is then found
        // by name.
        waitUntil(() -> lines.getAdapter() != null && lines.getAdapter().getCount() > 2);
        int rice = -1;
        for (int i = 0; i < lines.getAdapter().getCount(); i++) {
            if ("米饭".equals(((com.milania.hbd.model.ToShopOrderFood) lines.getAdapter().getItem(i)).getFood_name())) rice = i;
        }
        // a typed count above 9999 confirmed with Enter is refused, and the count stays
        EditText count = row(lines, rice).findViewById(R.id.etBuyNumber);
        // Focus is needed so the Enter key event goes to this field.
        count.requestFocus();
        count.setText("12345");
        assertEquals("您输入的数量无效，请重新输入",
                toastOf(() -> count.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))));
        // The row is read again after the refusal, and its count must still be "3.0".
        assertEquals("3.0", ((EditText) row(lines, rice).findViewById(R.id.etBuyNumber)).getText().toString());
        // Reducing a line asks for a reason, which is filled in and confirmed before the change is
        // submitted.
        click(row(lines, rice).findViewById(R.id.ibReduce));
        CustomDialog reason = shown(CustomDialog.class);
        ((TextView) reason.findViewById(R.id.ed_reason)).setText("点多了");
        confirm();
        click(change, R.id.confirmBtn_buttom);
        assertEquals("A2改单成功!", toastOf(TablesOrderingTest::confirm));
        assertEquals(TablesActivity.class.getName(), started(change).getComponent().getClassName());   // pay first: back at once
        // The returned rice must appear as one retreat line carrying the reason typed.
        assertEquals(1, server.orderState(order).getAsJsonArray("retreat_order_content").size());
        JsonObject retreat = server.orderState(order).getAsJsonArray("retreat_order_content").get(0).getAsJsonObject();
        assertEquals("点多了", str(retreat, "retreat_reason"));
        assertEquals("42.00", str(server.orderState(order), "item_amount"));   // 38 + 3 × 2, one rice returned
        // back out of a table opened by mistake
        tapTable(t, 0);
        guests("2");
        SelectFoodActivity food = next(t, SelectFoodActivity.class);
        // Backing out of the freshly opened A1 must show its toast and leave the table idle.
        click(food, R.id.set_back_modelTV);
        assertEquals("大厅-A1退台成功", toastOf(TablesOrderingTest::confirm));
        assertEquals("0", str(server.tableState("1"), "use_state"));
        click(t, R.id.quick_total);   // the shortcuts, with the cash drawer for power 31
        assertEquals("钱箱已开启", toastOf(() -> click(t, R.id.open_cash_box)));
    }
}
