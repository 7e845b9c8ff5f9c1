package com.milania.hbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.gprinter.aidl.GpService;
import com.gprinter.service.GpPrintService;
import com.milania.hbd.db.DbConfig;
import com.milania.hbd.printerUtil.PrinterProxyServiceNew;
import com.milania.hbd.service.EtherNetPrinterProxyService;
import com.milania.hbd.service.MainService;
import com.milania.hdb.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.time.Duration;
import java.util.Random;

/** Background printing: Bluetooth receipts, the network print proxy, the legacy Ethernet proxy. */
@RunWith(RobolectricTestRunner.class)
public class PrintingTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A network printer: a TCP listener on this machine keeping the connections it got and the bytes sent.
     * On the app's fixed port 9100 it takes a loopback address of its own, so that another build on the
     * machine can listen there too.
     */
    static class Printer implements Closeable {
        final ServerSocket socket = new ServerSocket();
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final String host;
        volatile int connections;

        Printer(int port) throws IOException {
            Random r = new Random();
            host = port == 0 ? "127.0.0.1" : "127." + r.nextInt(256) + "." + r.nextInt(256) + "." + (2 + r.nextInt(250));
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(host, port));
            Thread t = new Thread(() -> {
                try {
                    while (true) {
                        Socket s = socket.accept();
                        connections++;
                        new Thread(() -> read(s)).start();
                    }
                } catch (IOException closed) {
                    // the test is over
                }
            });
            t.setDaemon(true);
            t.start();
        }

        private void read(Socket s) {
            byte[] buf = new byte[4096];
            try (InputStream in = s.getInputStream()) {
                for (int n; (n = in.read(buf)) > 0; ) {
                    synchronized (bytes) {
                        bytes.write(buf, 0, n);
                    }
                }
            } catch (IOException ignored) {
            }
        }

        String text() {
            synchronized (bytes) {
                return new String(bytes.toByteArray(), Charset.forName("GBK"));
            }
        }

        int port() {
            return socket.getLocalPort();
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }

    @Test
    public void bluetoothPrintsReceipts() throws Exception {
        GpService driver = driver();
        try (Printer printer = new Printer(0)) {
            // the printer the waiter connected in the driver's screen, as printer 0
            assertEquals(0, driver.openPort(0, 3, "127.0.0.1", printer.port()));
            MainActivity main = login(SettingsTest.MOBILE, SettingsTest.PASSWORD);
            String orderId = reprint();
            menu(main, R.id.setting_rllayout);
            click(main, R.id.lanya_tbtn);
            run(MainService.class);
            elapse(3000); // the first poll waits for the driver
            waitUntil(() -> printer.text().contains("订单号: " + orderId));
            click(main, R.id.lanya_tbtn);
            assertEquals(MainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        }
    }

    @Test
    public void printProxyPollsAndConnectsToTheTicketsPrinter() throws Exception {
        try (Printer printer = new Printer(9100)) {
            MainActivity main = login(SettingsTest.MOBILE, SettingsTest.PASSWORD);
            reprint();
            JsonObject job = server.printJobs().get(0);
            String id = job.get("id").getAsString();
            job.addProperty("ip", printer.host); // the shop's printer is this machine
            menu(main, R.id.setting_rllayout);
            click(main, R.id.printer_proxy);
            // the device is on the shop's Wi-Fi
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            PrinterProxyServiceNew proxy = run(PrinterProxyServiceNew.class);
            // two polls answer while the ticket is on its way: it goes to the printer once
            elapse(2 * new DbConfig(app).getRequestTime() * 1000);
            waitUntil(() -> printer.connections > 0);
            Thread.sleep(300);
            assertEquals(1, printer.connections);
            // the writer's encoding name is hidden (empty) in the code: the connection carries no bytes,
            // the ticket is not reported printed and stays queued for the next poll
            assertEquals("", printer.text());
            assertEquals(id, server.printJobs().get(0).get("id").getAsString());
            proxy.onDestroy();
        }
    }

    @Test
    public void legacyEthernetProxyOpensTheConfiguredPrinter() throws Exception {
        DbConfig config = new DbConfig(app);
        config.setPrinterProxy(true);
        driver();
        try (Printer printer = new Printer(9100)) {
            config.setEtherNetPrinterIp(printer.host);
            // what the settings page sends while the proxy is on
            app.sendBroadcast(new Intent(app, com.milania.hbd.receiver.Receiver.class).setAction("sendprint.hbd.startNewsService"));
            shadowOf(Looper.getMainLooper()).idle();
            EtherNetPrinterProxyService service = run(EtherNetPrinterProxyService.class);
            // opened as printer 0, the one each receipt is sent to
            waitUntil(() -> printer.connections == 1 && service.getConnectState()[0]);
            // switched off, the next start stops it
            config.setPrinterProxy(false);
            service.onStartCommand(new Intent(), 0, 2);
            assertEquals(EtherNetPrinterProxyService.class.getName(),
                    shadowOf(app).getNextStoppedService().getComponent().getClassName());
        }
    }

    /** The phone's part: creates and starts the service the app asked for last. */
    private <T extends Service> T run(Class<T> cls) {
        Intent i;
        Intent found = null;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (cls.getName().equals(i.getComponent().getClassName())) found = i;
        }
        assertTrue(cls.getSimpleName() + " not started", found != null);
        return Robolectric.buildService(cls, found).create().startCommand(0, 1).get();
    }

    /** The printer driver's service, bound by whoever asks for it. */
    private GpService driver() {
        IBinder binder = Robolectric.buildService(GpPrintService.class).create().get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpPrintService.class), binder);
        return GpService.Stub.asInterface(binder);
    }

    /** The waiter's reprint of the order open at table A2: the server queues its receipt and its ticket. */
    private String reprint() throws Exception {
        String orderId = server.tableState("2").get("order_id").getAsString();
        String form = "order_id=" + orderId + "&token=" + new DbConfig(app).getToken();
        assertEquals(200, new JSONObject(post("/waiter/public/printOrderAgain", form)).getInt("code"));
        return orderId;
    }

    private void elapse(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
