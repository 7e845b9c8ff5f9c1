/*
 * Tests the invoice flow after the login in @Before. From the invoice QR page the test reaches the
 * title form, where typing a company name shows a popup of matching titles. Picking one fills in
 * the tax number and bank, and confirming sends the request and closes the form. The second test
 * opens the form directly for a known order. It checks that an empty title is refused, and that a
 * personal title with an identity card is recorded on that order by the server.
 */
package com.milania.hbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.content.Intent;
import android.widget.RadioButton;

import com.milania.hbd.db.DbConfig;
import com.milania.hdb.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shop's invoice QR, then the title form sent with waiterPushInvoice. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest extends AppTestBase {

    @Before
    public void signIn() throws Exception {
        login(SessionJobsTest.MOBILE, SessionJobsTest.PWD);
    }

    @Test
    public void companyTitleFoundAndSubmitted() throws Exception {
        InvoiceCodeActivity codePage = open(InvoiceCodeActivity.class, null);
        // The page's loading dialog must first exist and then close, so the QR data has arrived
        // before the edit button is used.
        waitUntil(() -> codePage.dialog != null && !codePage.dialog.isShowing());
        click(codePage, R.id.tv_edit);
        final InvoiceActivity f = next(codePage, InvoiceActivity.class);

        type(f, R.id.invoice_name, "示例科技");
        // Typing a name starts the lookup, and the latest popup window on the application must be
        // showing before its list is read.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = pop.getContentView().findViewById(R.id.listView);
        click(row(list, 0));
        final TextView tax = f.findViewById(R.id.invoice_shuihao);
        // The tax field is filled from the chosen suggestion's reply, so the test waits for it to
        // become non-empty before comparing.
        waitUntil(() -> tax.getText().length() > 0);
        assertEquals("91110000000000000X", tax.getText().toString());
        assertEquals("示例银行", ((TextView) f.findViewById(R.id.invoice_bank)).getText().toString());

        // toastOf returns the toast raised by the click; on success the form also finishes.
        assertEquals("申请开票成功", toastOf(() -> click(f, R.id.btn_confirm)));
        assertTrue(f.isFinishing());
    }

    /** A title is required; a personal title goes with the order it is for. */
    @Test
    public void personalTitleForAnOrder() throws Exception {
        String token = new DbConfig(RuntimeEnvironment.getApplication()).getToken();
        // The first order of the count list called with time_type=1 supplies an order id the
        // server knows.
        String orderId = new JSONObject(post("/waiter/order/count", "time_type=1&token=" + token))
                .getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("order_id");
        final InvoiceActivity f = open(InvoiceActivity.class, new Intent().putExtra("order_id", orderId));
        // With no name typed, confirm only shows a toast and sends nothing.
        click(f, R.id.btn_confirm);
        assertEquals("请填写准确的抬头名称", lastToast());

        ((RadioButton) f.findViewById(R.id.rbtn_person)).setChecked(true);
        assertEquals(View.VISIBLE, f.findViewById(R.id.invoice_person_layout).getVisibility());
        type(f, R.id.invoice_name, "张三");
        type(f, R.id.invoice_identity_card, "110101199001011234");
        assertEquals("申请开票成功", toastOf(() -> click(f, R.id.btn_confirm)));
        // The server records invoice_state 1 and the typed name as invoice_title on that order.
        assertEquals("1", server.orderState(orderId).get("invoice_state").getAsString());
        assertEquals("张三", server.orderState(orderId).get("invoice_title").getAsString());
    }
}
