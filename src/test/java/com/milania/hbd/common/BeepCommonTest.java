package com.milania.hbd.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.milania.hbd.AppTestBase;
import com.milania.hbd.OrdersActivity;
import com.milania.hbd.db.DbConfig;
import com.milania.hdb.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The new-order alert: the orders centre asks for the counts; a rise posts the notice, a drop does not. */
@RunWith(RobolectricTestRunner.class)
public class BeepCommonTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Opens the orders centre and waits until its badge shows the server's count. */
    private void openOrders(String total) throws Exception {
        TextView badge = open(OrdersActivity.class, null).findViewById(R.id.order_total1_tx);
        waitUntil(() -> total.equals(badge.getText().toString()));
    }

    @Test
    public void newOrderRaisesTheNotice() throws Exception {
        login("13800000001", "123456");
        BeepCommon.getInstance(app).closeMediaPlayer();   // as the closed home screen leaves it
        open(OrdersActivity.class, null);
        waitUntil(() -> shadowOf(nm).getNotification(0) != null);   // the first counts: 7 waiting orders
        nm.cancelAll();

        // a new pay-bill order on the server (a bill opened at the counter)
        String order = new JSONObject(post("/waiter/pay/pay", "price=12&pay_method=1&token=" + new DbConfig(app).getToken()))
                .getJSONObject("data").getString("order_id");
        openOrders("8");
        assertEquals("您有8个新订单，请及时处理", shadowOf(nm).getNotification(0).tickerText.toString());
        // a tap on the notice opens the orders centre
        assertEquals(OrdersActivity.class.getName(),
                shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent().getComponent().getClassName());
        nm.cancelAll();

        server.customerPaid(order);   // paid: the count drops back, quietly
        openOrders("7");
        assertNull(shadowOf(nm).getNotification(0));
    }
}
