/*
 * Drives the refund dialog's amount field with setText and, after each entry, reads the amount the
 * dialog reports and whether its confirm button is enabled. Each entry is checked against the
 * order total.
 */
package com.milania.hbd.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.milania.hdb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The refund dialog of the at-shop and pay-bill orders: which amounts it lets through. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomRefundDialogTest {

    @Test
    public void amountMustBeAboveZeroAndNotAboveTheTotal() {
        CustomRefundDialog dialog = new CustomRefundDialog(RuntimeEnvironment.getApplication());
        // With false the field stays editable; "50.00" is the ceiling and "37.50" the amount
        // shown.
        dialog.setEditeTextPriceTxt(false, "50.00", "37.50");
        EditText price = dialog.findViewById(R.id.refund_money);
        Button confirm = dialog.findViewById(R.id.refund_sure);
        assertEquals("37.50", dialog.getEditeTextPriceTxt());
        assertTrue(confirm.isEnabled());

        // An entry of 60 is above 50.00, so the dialog shows a toast, empties the field and
        // disables confirm.
        price.setText("60");
        assertEquals("退款金额大于总金额", ShadowToast.getTextOfLatestToast());
        assertEquals("", dialog.getEditeTextPriceTxt());
        assertFalse(confirm.isEnabled());

        // The third decimal is cut, not rounded: 12.345 becomes 12.34.
        price.setText("12.345");
        assertEquals("12.34", dialog.getEditeTextPriceTxt());
        assertTrue(confirm.isEnabled());

        // "05" is cut back to "0", and a zero amount disables confirm.
        price.setText("05");
        assertEquals("0", dialog.getEditeTextPriceTxt());
        assertFalse(confirm.isEnabled());

        // An amount equal to the total is allowed.
        price.setText("50");
        assertTrue(confirm.isEnabled());

        // a whole-order refund shows the amount but does not let it be changed
        dialog.setEditeTextPriceTxt(true, "50.00", "50.00");
        assertFalse(price.isEnabled());
    }
}
