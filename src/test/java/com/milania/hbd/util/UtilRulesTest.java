package com.milania.hbd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The money and time rules the checkout, the order lists and the list caches rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UtilRulesTest {

    @Test
    public void moneyArithmeticIsExact() {
        // Checkout: payable = discountable - discount - coupons + the rest, without binary float drift.
        assertEquals(0.2, ArithUtil.sub("0.3", "0.1"), 0);
        assertEquals(0.3, ArithUtil.add("0.1", "0.2"), 0);
        assertEquals(59.7, ArithUtil.mul("19.9", "3"), 0);
        assertEquals(0.12, ArithUtil.sub(1, ArithUtil.mul("8.8", "0.1")), 0);
        assertEquals(2.35, ArithUtil.round(2.345, 2), 0);
        // A bill with no refund yet (empty refund) can still be refunded in full.
        assertEquals(56.5, ArithUtil.sub("56.50", ""), 0);
        assertTrue(ArithUtil.sub("30.00", "30.00") <= 0);
    }

    @Test
    public void amountsAreShownWithTwoDecimals() {
        assertEquals("12.35", CommonUtils.getFormatData(12.345));
        assertEquals("3.00", CommonUtils.getFormatData(3));
        assertEquals(0.3, CommonUtils.getTwoDecimal("0.299"), 0);
        assertEquals(10.01, CommonUtils.get4To5(10.005), 0);
    }

    @Test
    public void quantitiesShowDecimalsOnlyForWeighedFood() {
        assertEquals("2", DecimalFormatUtils.getAutoDecimal(2.0, 1));
        assertEquals("10", DecimalFormatUtils.getAutoDecimal(10.0, 1));
        assertEquals("1.5", DecimalFormatUtils.getAutoDecimal(1.50, 2));
        assertEquals("0.38", DecimalFormatUtils.getAutoDecimal(0.375, 2));
    }

    @Test
    public void listUpdateTimeIsNowInSeconds() throws Exception {
        long before = System.currentTimeMillis() / 1000 - 1;
        // The lists send Long.valueOf(...) and the start sends Integer.valueOf(...) of this text.
        String now = DateUtils.getTimestamp(DateUtils.getCurrentTime_Today());
        long after = System.currentTimeMillis() / 1000;
        long seconds = Long.parseLong(now);
        assertTrue(seconds >= before && seconds <= after);
        assertEquals(seconds, (long) Integer.valueOf(now));

        long day = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse("2024-01-02 00:00:00").getTime() / 1000;
        assertEquals(String.valueOf(day), DateUtils.getTimestamp("2024-01-02 00:00:00"));
        assertEquals(String.valueOf(day), DateUtils.getTimestamp("2024-01-02"));
    }
}
