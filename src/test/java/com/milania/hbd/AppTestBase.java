package com.milania.hbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.landatia.library.utils.AsyncTaskEx;
import com.milania.hbd.db.DbConfig;
import com.milania.hdb.R;
import com.milania.stubserver.ShopServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import cn.jpush.android.api.JPushInterface;

/**
 * What the job tests share: the replacement server on a free port of 127.0.0.1, the app pointed
 * at it through its own LAN setting, the main looper run until a reply has arrived, and the
 * screens the app starts followed as a phone would.
 */
public abstract class AppTestBase {

    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        // The permissions the screens ask for at first show, granted as a phone's user would.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.CALL_PHONE, android.Manifest.permission.CAMERA);
        server = ShopServer.start(0);
        new DbConfig(RuntimeEnvironment.getApplication()).setLocalShopUrl("http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() throws Exception {
        // the app's requests still on their way are answered first: none of their replies lands in the next test
        ThreadPoolExecutor requests = ReflectionHelpers.getStaticField(AsyncTaskEx.class, "EXECUTOR");
        waitUntil(() -> requests.getActiveCount() == 0);
        server.stop();
    }

    /** Runs the main looper until the condition holds (server replies come from other threads). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    /** Waits for the next screen that `from` starts and returns its intent, without opening it. */
    protected static Intent started(Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits for the screen that `from` starts, checks its class, and opens it with its intent. */
    protected static <T extends Activity> T next(final Activity from, Class<T> cls) throws Exception {
        Intent started = started(from);
        assertNotNull(started.getComponent());
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    /** The pushes the server's push service sent since the last call, delivered as the service delivers them;
     *  returns the last one's notification id. */
    protected int deliverPushes() {
        int id = -1;
        for (String[] p : server.takePushes()) id = JPushInterface.deliverMessage(RuntimeEnvironment.getApplication(), p[0], p[1]);
        return id;
    }

    /** A terminal app the screen started for a result: run it and hand its answer back; returns the answer. */
    protected static Intent answer(Activity from, Class<? extends Activity> terminal) throws Exception {
        Intent to = started(from);
        Activity t = Robolectric.buildActivity(terminal, to).setup().get();
        shadowOf(from).receiveResult(to, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
        return shadowOf(t).getResultIntent();
    }

    /** A request as another phone (or the app itself) would send it, straight to the server; returns the reply. */
    protected String post(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** A server on this machine, started, that answers every request with HTTP 200 and this body. */
    protected static HttpServer answering(String body) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(body.getBytes(StandardCharsets.UTF_8));
            ex.close();
        });
        s.start();
        return s;
    }

    /** Opens a screen with the given intent extras (null for none). */
    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        Intent i = intent == null ? new Intent() : intent;
        i.setClass(RuntimeEnvironment.getApplication(), cls);
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Logs in on the launcher screen as a waiter would; returns the home screen it opens. */
    protected MainActivity login(String mobile, String password) throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.etPhone, mobile);
        type(login, R.id.etPassword, password);
        click(login, R.id.btnLogin);
        return next(login, MainActivity.class);
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The text a view of the screen shows. */
    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /** Clicks a view as a person would: only one shown on the screen (visible up to its window) and enabled. */
    protected static void click(View v) {
        assertNotNull(v);
        assertTrue(v + " is not shown", v.isShown());
        assertTrue(v + " is not enabled", v.isEnabled());
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the home screen's side menu and taps one of its entries. */
    protected static void menu(MainActivity main, int entry) {
        click(main, R.id.ll_menu);
        click(main, entry);
    }

    /** The row that a list or grid shows for adapter position `pos`, scrolled into sight as a finger would. */
    protected static View row(AdapterView<?> list, int pos) {
        int at = pos + headers(list);
        if (at < list.getFirstVisiblePosition() || at > list.getLastVisiblePosition()) {
            list.setSelection(at);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list.getChildAt(at - list.getFirstVisiblePosition());
    }

    /** Taps row `pos` of a list or grid as a finger would: only a row shown on the screen. */
    protected static void tapRow(AdapterView<?> list, int pos) {
        View v = row(list, pos);
        assertNotNull(v);
        assertTrue(v + " is not shown", v.isShown());
        int at = pos + headers(list);
        list.performItemClick(v, at, list.getItemIdAtPosition(at));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The header rows a list shows above its adapter's rows. */
    private static int headers(AdapterView<?> list) {
        return list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0;
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A step of a test: a click, a typed text, a pushed message. */
    protected interface Step {
        void run() throws Exception;
    }

    /** Does the step and waits for the toast it leads to (a new one, not the last one an earlier step left); returns its text. */
    protected static String toastOf(Step step) throws Exception {
        int before = ShadowToast.shownToastCount();
        step.run();
        waitUntil(() -> ShadowToast.shownToastCount() > before);
        return lastToast();
    }
}
