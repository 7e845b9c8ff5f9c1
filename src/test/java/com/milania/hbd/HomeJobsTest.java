/*
 * Drives the home screen in Robolectric after a login against the test server. It reads the grid's
 * tiles through its adapter and taps them to check which activity each one starts and with which
 * extras. It also drags one tile onto another to check the order saved on the phone and on the
 * server, and walks the side menu. tiles renders each row to text with its badge, and names strips
 * the badge. tap opens a fresh home screen and drains the launches already recorded, so only the
 * tap's own launch is read. The @Before step stores the push registration id as the device id
 * before any test logs in.
 */
package com.milania.hbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.milania.hbd.app.MainApplication;
import com.milania.hbd.db.DbConfig;
import com.milania.hdb.R;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Home screen: tiles from power_sort with badges, dragging them into a new order, the side menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends AppTestBase {

    /**
     * Reuses SessionJobsTest's login pair, so every test here signs in as the same account.
     */
    static final String MOBILE = SessionJobsTest.MOBILE, PWD = SessionJobsTest.PWD;

    /** The phone's push id known from an earlier start, so a second login is the same phone. */
    @Before
    public void phone() {
        // The id is both read and stored through the application context, and this runs before the
        // login of each test.
        new DbConfig(RuntimeEnvironment.getApplication()).setDeviceId(JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication()));
    }

    /** The tiles as shown: name, and the badge count in brackets when one shows. */
    private static List<String> tiles(MainActivity main) {
        // Each row is built fresh with getView and no convertView, so its text comes from the
        // adapter's current data, not from what the grid last drew.
        GridView grid = main.findViewById(R.id.gridview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View v = grid.getAdapter().getView(i, null, grid);
            TextView num = v.findViewById(R.id.news_tx);
            // A tile named X with a visible badge of 3 becomes X(3); when the badge view is
            // hidden, nothing is appended.
            names.add(((TextView) v.findViewById(R.id.home_type_tx)).getText()
                    + (num.getVisibility() == View.VISIBLE ? "(" + num.getText() + ")" : ""));
        }
        return names;
    }

    private static List<String> names(MainActivity main) {
        List<String> names = new ArrayList<>();
        for (String t : tiles(main)) {
            // Only a bracketed run of digits is removed, so X(3) becomes X while other brackets in
            // a name stay.
            names.add(t.replaceAll("\\(\\d+\\)", ""));
        }
        return names;
    }

    /** The screen a tap on tile `position` of a new home screen starts (each screen takes one launch a second). */
    private static Intent tap(int position) {
        // Every launch already recorded on the new activity is drained first, so the launch read
        // after the tap is the tap's own; if the tap starts nothing, the result is null.
        MainActivity main = open(MainActivity.class, null);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        tapRow(main.findViewById(R.id.gridview), position);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void homeShowsTilesWithBadgesAndOpensThem() throws Exception {
        MainActivity main = login(MOBILE, PWD);
        DbConfig db = new DbConfig(main);
        // tiles in the order of the user's power_sort, statistics last
        String[] sort = db.getPowerSort().split(",");
        List<String> names = names(main);
        assertEquals(sort.length + 1, names.size());
        // Tiles keep the list's order, so the position of code 20 in the split list is also the
        // position of its tile.
        assertEquals("点餐", names.get(java.util.Arrays.asList(sort).indexOf("20")));
        assertEquals("营业统计", names.get(names.size() - 1));
        // the badges show the server's counts
        JSONObject meta = new JSONObject(post("/waiter/order/updateNumber", "token=" + db.getToken()
                + "&wid=" + db.getUserId() + "&shop_id=" + db.getShopId())).getJSONObject("data");
        int unread = meta.getInt("unReadNum"), calls = meta.getInt("callingNum");
        // A zero count shows no bracket, so the expected text leaves it out in that case; the wait
        // covers badges that are filled in after the screen opens.
        waitUntil(() -> tiles(main).contains("待确认订单" + (unread > 0 ? "(" + unread + ")" : ""))
                && tiles(main).contains("呼叫服务" + (calls > 0 ? "(" + calls + ")" : "")));
        tapRow(main.findViewById(R.id.gridview), names.indexOf("点餐"));
        next(main, TablesActivity.class);
    }

    @Test
    public void powerSortDecidesTilesAndWhereEachGoes() throws Exception {
        login(MOBILE, PWD);
        // unknown and padded codes make no tile, a repeated code two; the statistics tile comes last
        MainApplication.user.setPower_sort("300,20,21,23,3,1,7,6,24,25,33,35,40,99, 20");
        assertEquals("[待结账订单, 点餐, 待确认订单, 店员订单, 用户到店订单, 外卖订单, 买单订单, 订桌订单, 转台, 呼叫服务, 收款, 开票, 会员, 营业统计]",
                names(open(MainActivity.class, null)).toString());
        // targets[i] is the activity a tap on tile i must start, index for index with the names
        // asserted above; the six order tiles all lead to OrdersActivity.
        Class<?>[] targets = {CheckActivity.class, TablesActivity.class, OrdersActivity.class, OrdersActivity.class,
                OrdersActivity.class, OrdersActivity.class, OrdersActivity.class, OrdersActivity.class,
                RotaryTablesActivity.class, CallServiceActivity.class, GatheringActivity.class,
                InvoiceCodeActivity.class, MemberActivity.class, StatisticalActivity.class};
        // The data extra each of the first eight launches must carry. The first two read as 0,
        // which is also the default when the extra is absent. Each order tile passes its own code,
        // so tile 2 passes 21.
        int[] data = {0, 0, 21, 23, 3, 1, 7, 6};
        for (int i = 0; i < targets.length; i++) {
            // A new home screen per tap keeps the launches of this loop from being held back by
            // one another.
            Intent started = tap(i);
            assertEquals(targets[i].getName(), started.getComponent().getClassName());
            if (i < data.length) {
                assertEquals(data[i], started.getIntExtra("data", 0));
            }
        }
        // Tile 8 must pass where "1". Tile 9 must pass is_quick false, read against a default of
        // true, so a missing extra fails the check.
        assertEquals("1", tap(8).getStringExtra("where"));
        assertFalse(tap(9).getBooleanExtra("is_quick", true));
        // a second tap within a second of a launch starts nothing
        MainActivity main = open(MainActivity.class, null);
        GridView grid = main.findViewById(R.id.gridview);
        // Both taps land on the same screen with no clock advance between them, so the second one
        // falls inside the one-second window.
        tapRow(grid, 0);
        assertEquals(CheckActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tapRow(grid, 1);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    private static void touch(GridView grid, int action, View at) {
        // The event is placed at the centre of the given child, in grid coordinates taken from its
        // left and top, with down time and event time both set to now.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(e);
        e.recycle();
        // Idling the main looper runs whatever the touch posted before the next event or
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void draggingATileSavesTheNewOrder() throws Exception {
        MainActivity main = login(MOBILE, PWD);
        List<String> before = names(main);
        String[] was = new DbConfig(main).getPowerSort().split(",");
        GridView grid = main.findViewById(R.id.gridview);
        View first = grid.getChildAt(0), second = grid.getChildAt(1);
        touch(grid, MotionEvent.ACTION_DOWN, first);
        // Holding past the long-press timeout, plus 10 ms of slack, turns the press into a drag;
        // without this the down-move-up sequence is not a long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 10));
        // Moving onto the second tile's centre and lifting there drops the first tile in its
        // place, so the two swap.
        touch(grid, MotionEvent.ACTION_MOVE, second);
        touch(grid, MotionEvent.ACTION_UP, second);
        List<String> after = names(main);
        assertEquals(before.get(0), after.get(1));
        assertEquals(before.get(1), after.get(0));
        // kept on the phone, and on the server (once it has taken it): the next login shows the new order
        String sorted = new DbConfig(main).getPowerSort();
        // The saved list begins with the two old codes swapped, so 20,21,... becomes 21,20,...
        assertTrue(sorted.startsWith(was[1] + "," + was[0] + ","));
        com.google.gson.JsonObject waiter = ReflectionHelpers.<com.google.gson.JsonArray>getField(server, "waiters").get(0).getAsJsonObject();
        // The server's copy may arrive later, so the test polls it while holding the server
        // object's monitor.
        waitUntil(() -> { synchronized (server) { return sorted.equals(waiter.get("power_sort").getAsString()); } });
        // A second login reloads power_sort from the server, so the tiles must come back in the
        // dragged order.
        assertEquals(after, names(login(MOBILE, PWD)));
    }

    @Test
    public void sideMenuNavigates() throws Exception {
        MainActivity main = login(MOBILE, PWD);
        click(main, R.id.btn_order1);
        next(main, OrdersActivity.class);
        TextView title = main.findViewById(R.id.shopTitle_tv);
        // The shop name in the title is kept so it can be compared after returning home.
        String shop = title.getText().toString();
        View settings = main.findViewById(R.id.setting_rllayout);
        assertFalse(settings.isShown());   // the menu is closed: its entries are out of sight
        click(main, R.id.ll_menu);
        assertTrue(settings.isShown());
        // Opening settings replaces the title and closes the menu, and lanya_tbtn from the
        // settings content becomes visible.
        click(settings);
        assertEquals("设置", title.getText().toString());
        assertFalse(settings.isShown());   // the menu has slid away
        assertTrue(main.findViewById(R.id.lanya_tbtn).isShown());
        // Choosing home restores the shop name as the title and leaves the menu closed.
        menu(main, R.id.home_rllayout);
        assertEquals(shop, title.getText().toString());
        assertFalse(settings.isShown());
        // The clerk_rllayout entry starts StatisticalActivity.
        menu(main, R.id.clerk_rllayout);
        next(main, StatisticalActivity.class);
    }
}
