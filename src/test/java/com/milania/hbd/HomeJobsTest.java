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
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.milania.hbd.app.MainApplication;
import com.milania.hbd.db.DbConfig;
import com.milania.hdb.R;
import com.landatia.library.widget.slidingmenu.SlidingMenu;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Home screen: tiles from power_sort with badges, dragging them into a new order, the side menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends AppTestBase {

    static final String MOBILE = SessionJobsTest.MOBILE, PWD = SessionJobsTest.PWD;

    /** The phone's push id known from an earlier start, so a second login is the same phone. */
    @Before
    public void phone() {
        new DbConfig(RuntimeEnvironment.getApplication()).setDeviceId(JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication()));
    }

    /** The tiles as shown: name, and the badge count in brackets when one shows. */
    private static List<String> tiles(MainActivity main) {
        GridView grid = main.findViewById(R.id.gridview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View v = grid.getAdapter().getView(i, null, grid);
            TextView num = v.findViewById(R.id.news_tx);
            names.add(((TextView) v.findViewById(R.id.home_type_tx)).getText()
                    + (num.getVisibility() == View.VISIBLE ? "(" + num.getText() + ")" : ""));
        }
        return names;
    }

    private static List<String> names(MainActivity main) {
        List<String> names = new ArrayList<>();
        for (String t : tiles(main)) {
            names.add(t.replaceAll("\\(\\d+\\)", ""));
        }
        return names;
    }

    /** The screen a tap on tile `position` of a new home screen starts (each screen takes one launch a second). */
    private static Intent tap(int position) {
        MainActivity main = open(MainActivity.class, null);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        ((GridView) main.findViewById(R.id.gridview)).performItemClick(null, position, position);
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
        assertEquals("点餐", names.get(java.util.Arrays.asList(sort).indexOf("20")));
        assertEquals("营业统计", names.get(names.size() - 1));
        // the badges show the server's counts
        JSONObject meta = new JSONObject(SessionJobsTest.post(server, "/waiter/order/updateNumber", "token=" + db.getToken()
                + "&wid=" + db.getUserId() + "&shop_id=" + db.getShopId())).getJSONObject("data");
        int unread = meta.getInt("unReadNum"), calls = meta.getInt("callingNum");
        waitUntil(() -> tiles(main).contains("待确认订单" + (unread > 0 ? "(" + unread + ")" : ""))
                && tiles(main).contains("呼叫服务" + (calls > 0 ? "(" + calls + ")" : "")));
        GridView grid = main.findViewById(R.id.gridview);
        grid.performItemClick(null, names.indexOf("点餐"), 0);
        next(main, TablesActivity.class);
    }

    @Test
    public void powerSortDecidesTilesAndWhereEachGoes() throws Exception {
        login(MOBILE, PWD);
        // unknown and padded codes make no tile, a repeated code two; the statistics tile comes last
        MainApplication.user.setPower_sort("300,20,21,23,3,1,7,6,24,25,33,35,40,99, 20");
        assertEquals("[待结账订单, 点餐, 待确认订单, 店员订单, 用户到店订单, 外卖订单, 买单订单, 订桌订单, 转台, 呼叫服务, 收款, 开票, 会员, 营业统计]",
                names(open(MainActivity.class, null)).toString());
        Class<?>[] targets = {CheckActivity.class, TablesActivity.class, OrdersActivity.class, OrdersActivity.class,
                OrdersActivity.class, OrdersActivity.class, OrdersActivity.class, OrdersActivity.class,
                RotaryTablesActivity.class, CallServiceActivity.class, GatheringActivity.class,
                InvoiceCodeActivity.class, MemberActivity.class, StatisticalActivity.class};
        int[] data = {0, 0, 21, 23, 3, 1, 7, 6};
        for (int i = 0; i < targets.length; i++) {
            Intent started = tap(i);
            assertEquals(targets[i].getName(), started.getComponent().getClassName());
            if (i < data.length) {
                assertEquals(data[i], started.getIntExtra("data", 0));
            }
        }
        assertEquals("1", tap(8).getStringExtra("where"));
        assertFalse(tap(9).getBooleanExtra("is_quick", true));
        // a second tap within a second of a launch starts nothing
        MainActivity main = open(MainActivity.class, null);
        GridView grid = main.findViewById(R.id.gridview);
        grid.performItemClick(null, 0, 0);
        assertEquals(CheckActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        grid.performItemClick(null, 1, 1);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    private static void touch(GridView grid, int action, View at) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(e);
        e.recycle();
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 10));
        touch(grid, MotionEvent.ACTION_MOVE, second);
        touch(grid, MotionEvent.ACTION_UP, second);
        List<String> after = names(main);
        assertEquals(before.get(0), after.get(1));
        assertEquals(before.get(1), after.get(0));
        // kept on the phone, and on the server: the next login shows the new order
        assertTrue(new DbConfig(main).getPowerSort().startsWith(was[1] + "," + was[0] + ","));
        assertEquals(after, names(login(MOBILE, PWD)));
    }

    private static SlidingMenu find(View v) {
        if (v instanceof SlidingMenu) {
            return (SlidingMenu) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            SlidingMenu m = find(((ViewGroup) v).getChildAt(i));
            if (m != null) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void sideMenuNavigates() throws Exception {
        MainActivity main = login(MOBILE, PWD);
        TextView title = main.findViewById(R.id.shopTitle_tv);
        String shop = title.getText().toString();
        SlidingMenu menu = find(main.getWindow().getDecorView());
        click(main, R.id.ll_menu);
        assertTrue(menu.isMenuShowing());
        click(main, R.id.setting_rllayout);
        assertFalse(menu.isMenuShowing());
        assertEquals("设置", title.getText().toString());
        click(main, R.id.ll_menu);
        click(main, R.id.home_rllayout);
        assertEquals(shop, title.getText().toString());
        click(main, R.id.clerk_rllayout);
        next(main, StatisticalActivity.class);
        click(main, R.id.btn_order1);
        next(main, OrdersActivity.class);
    }
}
