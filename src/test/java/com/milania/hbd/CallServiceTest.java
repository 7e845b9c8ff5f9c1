/*
 * Drives the waiter-call screen under Robolectric against the test server. Each test logs in
 * first, then opens the screen with the is_quick extra and waits for the asynchronous list to
 * fill. The rows helper rebuilds each call row through the adapter and joins its table and state
 * texts. The full-mode test taps the first call's handle button, then checks both the redrawn row
 * and the server's list of unhandled calls.
 */
package com.milania.hbd;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.landatia.library.widget.pulltorefresh.PullToRefreshListView;
import com.milania.hbd.db.DbConfig;
import com.milania.hdb.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The guests' waiter calls, quick mode (unhandled only), marking one handled. */
@RunWith(RobolectricTestRunner.class)
public class CallServiceTest extends AppTestBase {

    /**
     * Runs before each test, so the screen always opens with a stored session token.
     */
    @Before
    public void signIn() throws Exception {
        login(SessionJobsTest.MOBILE, SessionJobsTest.PWD);
    }

    /**
     * The pull-to-refresh widget wraps the real ListView, whose adapter positions include its
     * header views.
     */
    private static ListView list(CallServiceActivity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.call_service_ll)).getRefreshableView();
    }

    /** The rows' "table / need / state" texts as the adapter shows them. */
    private static String rows(ListView l) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            Object item = l.getAdapter().getItem(i);
            // Header rows and any other non-call items are skipped, so only call rows add text.
            if (!(item instanceof com.milania.hbd.model.CallService)) continue;
            // A null convertView makes the adapter inflate and bind a fresh row, so the texts come
            // from the adapter's binding and not from whatever is laid out on screen.
            View v = l.getAdapter().getView(i, null, l);
            b.append(((TextView) v.findViewById(R.id.table_number)).getText()).append(' ')
                    .append(((TextView) v.findViewById(R.id.dealTV)).getText()).append(';');
        }
        return b.toString();
    }

    @Test
    public void callIsMarkedHandled() throws Exception {
        final CallServiceActivity a = open(CallServiceActivity.class, new Intent().putExtra("is_quick", false));
        final ListView l = list(a);
        // The list loads asynchronously; asserting before a row exists would compare against an
        // empty string.
        waitUntil(() -> rows(l).length() > 0);
        assertEquals("牡丹厅号桌 待处理;A2号桌 待处理;A4号桌 已完成;", rows(l));

        // Advances past the header items to the first call; the header count is subtracted before
        // the position is passed to row.
        int first = 0;
        while (!(l.getAdapter().getItem(first) instanceof com.milania.hbd.model.CallService)) first++;
        click(row(l, first - l.getHeaderViewsCount()).findViewById(R.id.wait_deal));
        waitUntil(() -> rows(l).startsWith("牡丹厅号桌 已完成"));
        // The token saved at login authorises the server query; state=0 asks for unhandled calls,
        // so only A2 should be left.
        String token = new DbConfig(RuntimeEnvironment.getApplication()).getToken();
        JSONArray calls = new JSONObject(post("/waiter/calling/callingMessageList", "state=0&token=" + token))
                .getJSONArray("data");
        assertEquals(1, calls.length());
        assertEquals("A2", calls.getJSONObject(0).getString("table"));
    }

    @Test
    public void quickModeShowsOnlyUnhandled() throws Exception {
        final CallServiceActivity a = open(CallServiceActivity.class, new Intent().putExtra("is_quick", true));
        final ListView l = list(a);
        waitUntil(() -> rows(l).length() > 0);
        // Quick mode leaves out the A4 call, whose state is already 已完成.
        assertEquals("牡丹厅号桌 待处理;A2号桌 待处理;", rows(l));
    }
}
