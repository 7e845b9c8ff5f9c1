/*
 * Each case builds a new field, so no earlier text carries over, then sets the text and returns
 * what the field kept.
 */
package com.milania.hbd.widget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The amount field of the collect and recharge screens: what a typed amount becomes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MoneyEditTextTest {

    private String typed(String text) {
        MoneyEditText et = new MoneyEditText(RuntimeEnvironment.getApplication());
        et.setText(text);
        return et.getText().toString();
    }

    @Test
    public void amountIsCutToTwoDecimalsAndSixDigits() {
        assertEquals("3.45", typed("3.456"));
        // A lone dot gets a leading zero, while the ".12345" case below, with more than two
        // decimals, is emptied entirely.
        assertEquals("0.", typed("."));
        assertEquals("0", typed("07"));
        // Seven digits are cut to the first six: 1234567 becomes 123456.
        assertEquals("123456", typed("1234567"));
        assertEquals("", typed(".12345"));
    }
}
