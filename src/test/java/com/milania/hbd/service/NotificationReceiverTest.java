/*
 * Robolectric tests that feed JSON push messages through the push library, tap the notice each one
 * posts, and check which activity the app then starts and with which order id. tap() does the
 * delivery and the tap and returns the started intent, or null when nothing started. opens() adds
 * the checks on the class and the id.
 */
package com.milania.hbd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.milania.hbd.AppTestBase;
import com.milania.hbd.CallServiceActivity;
import com.milania.hbd.GroupOrThemeOrderActivity;
import com.milania.hbd.OrderPayBillDetailActivity;
import com.milania.hbd.OrderTakeOutDetailActivity;
import com.milania.hbd.OrderToShopDetailActivity;
import com.milania.hbd.OrderWaiterDetailActivity;
import com.milania.hbd.RechargeSuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/** A tapped push notice opens the screen its calling_type / order_type names. */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Initializing first lets deliverMessage post a notice; its returned id is the one
     * openNotification taps.
     */
    private Intent tap(String message) {
        JPushInterface.init(app);
        int id = JPushInterface.deliverMessage(app, "通知", message);
        assertTrue(JPushInterface.openNotification(app, id));
        // The tap's handling is queued on the main looper, so it must run before the started
        // activity can be read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private void opens(Class<?> screen, String message) {
        Intent i = tap(message);
        // The message doubles as the failure text, so a misrouted case names its push.
        assertEquals(message, screen.getName(), i.getComponent().getClassName());
        // The order id travels under "order_id" for the group or theme screen and under "data" for
        // every other screen.
        assertEquals("5", i.getStringExtra(screen == GroupOrThemeOrderActivity.class ? "order_id" : "data"));
    }

    @Test
    public void orderTypeRouting() {
        // calling_type outranks order_type: the same order_type 1 without it opens the take-out
        // detail instead.
        opens(CallServiceActivity.class, "{\"calling_type\":\"1\",\"order_type\":1,\"order_id\":\"5\"}");
        opens(OrderTakeOutDetailActivity.class, "{\"order_type\":1,\"order_id\":\"5\"}");
        // With order_type 3, a waiter_order of "1" picks the waiter detail; without it the at-shop
        // detail opens.
        opens(OrderWaiterDetailActivity.class, "{\"order_type\":3,\"waiter_order\":\"1\",\"order_id\":\"5\"}");
        opens(OrderToShopDetailActivity.class, "{\"order_type\":3,\"order_id\":\"5\"}");
        opens(OrderWaiterDetailActivity.class, "{\"order_type\":13,\"order_id\":\"5\"}");
        opens(GroupOrThemeOrderActivity.class, "{\"order_type\":8,\"order_id\":\"5\"}");
        // order_type 1001 with only an order id opens the pay-bill detail; with the full set of
        // recharge fields it opens the recharge result.
        opens(OrderPayBillDetailActivity.class, "{\"order_type\":1001,\"order_id\":\"5\"}");
        opens(RechargeSuccessActivity.class, "{\"order_type\":1001,\"order_id\":\"5\",\"mobile\":\"13800000000\","
                + "\"price\":\"100\",\"money\":\"120\",\"create_time\":\"2024-01-01\",\"waiter_log_list\":\"[]\"}");
        // an unknown type, or a recharge notice lacking its fields, opens nothing
        assertNull(tap("{\"order_type\":5,\"order_id\":\"5\"}"));
        // A 1001 notice carrying only some of the recharge fields starts nothing.
        assertNull(tap("{\"order_type\":1001,\"order_id\":\"5\",\"money\":\"1\"}"));
    }
}
