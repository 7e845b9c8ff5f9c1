package com.landatia.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import com.landatia.library.activity.BaseActivity;
import com.landatia.library.utils.MoneyUtil;
import com.landatia.library.utils.NumberHelper;
import com.landatia.library.utils.TimeUtil;
import com.landatia.library.utils.Utils;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The rules the bills and screens rest on: money and time as they are shown, and the page broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {

    @Test
    public void moneyIsShownWithTwoDecimalsRoundedHalfUp() {
        assertEquals("33.00", MoneyUtil.convertDecimal(String.valueOf(33.0)));
        assertEquals("12.35", MoneyUtil.convertTwoDecimal("12.345"));
        assertEquals("0.00", MoneyUtil.convertTwoDecimal("0.001"));
        assertEquals("80.50", MoneyUtil.convertTwoDecimal("80.5"));
        // prices kept in fen
        assertEquals("25.00", Utils.intDataForPrice(1250 * 2));
    }

    @Test
    public void datesAreFormattedAsAsked() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2024, Calendar.MARCH, 5, 14, 5, 9);
        assertEquals("2024-03-05", TimeUtil.getFormattingDate("yyyy-MM-dd", c.getTime()));
        assertEquals("2024-03-05 14:05:09", TimeUtil.getFormattingDate(null, c.getTime()));
        assertEquals("2024-03", c.get(Calendar.YEAR) + "-" + NumberHelper.LeftPad_Tow_Zero(c.get(Calendar.MONTH) + 1));
        String yesterday = TimeUtil.getFormattingDate(null, new java.util.Date(System.currentTimeMillis() - 86400000L));
        assertTrue(TimeUtil.instanceTime(yesterday, "3"));
        assertFalse(TimeUtil.instanceTime("2000-01-01 00:00:00", "3"));
    }

    @Test
    public void sentBroadcastReachesOnReceiveBroadcast() {
        ActivityController<ProbeActivity> controller = Robolectric.buildActivity(ProbeActivity.class).setup();
        ProbeActivity activity = controller.get();
        assertTrue(activity.viewsFound);
        assertTrue(activity.getUserVisible());

        activity.send(1001);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1001, activity.received);

        controller.pause();
        assertFalse(activity.getUserVisible());
    }

    public static class ProbeActivity extends BaseActivity {
        int received = -1;
        boolean viewsFound;

        @Override
        protected void onCreate(Bundle savedInstanceState, String tag) {
            setContentView(new FrameLayout(this));
        }

        @Override
        protected void findView() {
            viewsFound = true;
        }

        @Override
        protected void initialize() {
        }

        void send(int code) {
            sendBroadcast(code);
        }

        @Override
        protected void onReceiveBroadcast(int code, Bundle data) {
            received = code;
        }
    }
}
