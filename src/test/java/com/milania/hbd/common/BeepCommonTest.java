package com.milania.hbd.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.milania.hbd.AppTestBase;
import com.milania.hbd.db.DbConfig;
import com.milania.hbd.model.MetaResponnse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The new-order alert: a notice (sound, or vibration when the beep is off) only when the order total rises. */
@RunWith(RobolectricTestRunner.class)
public class BeepCommonTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private Notification feed(int toshop, int payover, int reserve, int takeout) {
        MetaResponnse m = new MetaResponnse();
        m.setToshopNum(toshop);
        m.setPayoverNum(payover);
        m.setReserveNum(reserve);
        m.setTakeoutNum(takeout);
        nm.cancelAll();
        BeepCommon.getInstance(app).startBeep(m);
        return shadowOf(nm).getNotification(0);
    }

    @Test
    public void beepsWhenTheCountRises() {
        BeepCommon.getInstance(app).closeMediaPlayer(); // no counts kept from earlier tests
        assertEquals(null, feed(0, 0, 0, 0));
        Notification n = feed(1, 1, 0, 0);   // first non-zero counts
        assertNotNull(n);
        assertNotNull(n.sound);
        assertEquals(null, feed(1, 1, 0, 0)); // unchanged
        assertNotNull(feed(1, 1, 1, 0));     // 2 -> 3
        assertEquals(null, feed(0, 1, 0, 0)); // drop: becomes the new baseline
        new DbConfig(app).setBeepNotice(false);
        n = feed(0, 1, 0, 1);                 // 1 -> 2 with the beep switched off: vibration only
        assertNotNull(n);
        assertEquals(null, n.sound);
        assertTrue((n.defaults & Notification.DEFAULT_VIBRATE) != 0);
        // the list adapters count viewed orders down; the next poll then rises again from there
        BeepCommon.getInstance(app).changeTakeoutNumt(1);
        assertNotNull(feed(0, 1, 0, 1));
    }
}
