package com.milania.hbd;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landatia.library.widget.pulltorefresh.PullToRefreshListView;
import com.milania.hbd.model.Order;
import com.milania.hdb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.api.JPushInterface;

/** Push messages: a message from the push service reaches the open screen, which reloads. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestBase {

    @Test
    public void pushReloadsTheOrdersToConfirm() throws Exception {
        login(SettingsTest.MOBILE, SettingsTest.PASSWORD);
        OrdersActivity a = open(OrdersActivity.class, new Intent().putExtra("data", 21));
        TextView tab = a.findViewById(R.id.toppaybill_tx);
        ListView bills = ((PullToRefreshListView) a.findViewById(R.id.paybill_listView)).getRefreshableView();
        waitUntil(() -> "支付订单(1)".equals(tab.getText().toString()));
        click(tab);
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.paybill_rl).getVisibility());
        ListAdapter rows = bills.getAdapter();
        String id = ((Order) rows.getItem(0)).getOrder_id();

        // the customer pays the bill; the server pushes the news to the waiters' phones
        server.customerPaid(id);
        int notice = deliverPushes();
        waitUntil(() -> "支付订单(0)".equals(tab.getText().toString()));
        assertEquals(0, rows.getCount());
        // a tap on the same notice opens the paid bill
        JPushInterface.openNotification(a, notice);
        assertEquals(id, next(a, OrderPayBillDetailActivity.class).getIntent().getStringExtra("data"));
    }
}
