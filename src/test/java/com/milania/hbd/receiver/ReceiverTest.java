package com.milania.hbd.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.milania.hbd.AppTestBase;
import com.milania.hbd.app.MainApplication;
import com.milania.hbd.db.DbConfig;
import com.milania.hbd.printerUtil.PrinterProxyServiceNew;
import com.milania.hbd.service.EtherNetPrinterProxyService;
import com.milania.hbd.service.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;



/** Which action sent to Receiver starts or stops which service. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    private void send(String action) {
        app.sendBroadcast(new Intent(app, Receiver.class).setAction(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String started() {
        Intent i = shadowOf(app).getNextStartedService();
        return i == null ? null : i.getComponent().getClassName();
    }

    private String stopped() {
        Intent i = shadowOf(app).getNextStoppedService();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void actionsStartAndStopTheirServices() {
        DbConfig config = new DbConfig(app);
        send("startNewsService");
        assertEquals(MainService.class.getName(), started());
        send("fromNewsService");
        assertEquals(MainService.class.getName(), started());
        send("stopNewsService");
        assertEquals(MainService.class.getName(), stopped());

        // the print proxy starts only while its setting is on
        config.setPrinterProxy(false);
        send("com.sendprint.hbd.service.StatPrinterProxyServiceNew");
        send(Intent.ACTION_TIME_TICK);
        assertNull(started());
        config.setPrinterProxy(true);
        send("com.sendprint.hbd.service.StatPrinterProxyServiceNew");
        assertEquals(PrinterProxyServiceNew.class.getName(), started());
        send("com.sendprint.hbd.service.PrinterProxyServiceNew");
        assertEquals(PrinterProxyServiceNew.class.getName(), started());
        // the minute tick, once the settings have registered for it, restarts a proxy that is not running
        MainApplication.getInstance().registTimeTick();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        MainApplication.getInstance().unRegistTimeTick();
        assertEquals(PrinterProxyServiceNew.class.getName(), started());
        send("com.sendprint.hbd.service.StopPrinterProxyServiceNew");
        assertEquals(PrinterProxyServiceNew.class.getName(), stopped());

        send("sendprint.hbd.startNewsService");
        assertEquals(EtherNetPrinterProxyService.class.getName(), started());
        assertNull(started());
    }
}
