// The start: runs the real app under Robolectric as a phone would (a screen of 360 x 640 dp, xhdpi) and lets a
// person drive it with typed commands (standard input, or a file named on the command line), one a line:
//   type <idName> <text>        set the text of a field, by its id name
//   click <idName or text>      tap a view (list rows and dialog / popup buttons too; a list row out of view is
//                               scrolled to first; a row of a list the app disabled takes no tap)
//   back                        press the back key
//   key <text>                  press the keys of the text, then Enter (a keyboard or a wedge scanner)
//   enter <idName>              press the soft keyboard's action key (搜索, 完成, ...) on a field
//   tap <idName> <x> <y>        touch a view at x, y (pixels from its top left corner)
//   drag <text> <text>          long-press the first view and drag it onto the second (each scrolled into view)
//   push <json>                 a push message arrives (alert from its "alert" field), as the push service delivers it
//   open                        tap the latest notification (a push, or the app's own notice)
//   show                        print the screen's visible texts: the top activity and the dialogs / popups over it
//   shot <file.png>             save a screenshot of the screen
//   wait <ms>                   let time pass
//   customer pays               the customer scans the pay QR on the screen and pays it (ShopServer.customerPaid)
//   customer orders toshop|takeout|paybill [table]   a customer places an order (ShopServer.customerOrders)
//   guest calls <table> [text]  a guest calls a waiter from a table (a new call on the server)
//   new version <code> <name> [forced]   the maker publishes an app version (ShopServer.offerVersion)
// "${port}" in a command stands for the replacement server's port. Lines starting with # are comments.
// The pushes the server's push service sends (ShopServer.takePushes: a payment the server completed, a customer's
// order, a guest's call) reach the device as the service delivers them, while the start waits after a command.
// A sale the TongLian terminal approved is reported to the server as its platform does (ShopServer.terminalPaid).
// Option --pos <maker> presents the device as a card terminal of that maker (SanXia, allinpay), with a
// tablet's landscape screen; the shop's card terminals are then that maker's (ShopServer.useTerminals).
// It starts the replacement server of stubs/server, lets Robolectric create the app's MainApplication from
// the manifest, launches the launcher activity with the launcher's intent and follows the activities the
// app starts; services run as the system runs them (Services below), alarms go off when due. After each
// command it waits, drawing the screens frame by frame, until the app is quiet: its requests answered (Requests),
// the activities it started or finished taken on or off the screen, the main looper idle, nothing scrolling;
// then it prints the toasts and notifications the app posted, the SMS the server sent and the screen.
// The server's requests are logged to target/server.log.
package com.milania.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.allinpay.usdk.core.data.ResponseData;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.milania.hbd.db.DbConfig;
import com.milania.hbd.util.DeviceUtils;

import io.reactivex.plugins.RxJavaPlugins;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-port-xhdpi", shadows = {Start.Services.class, Start.Web.class, Start.Requests.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** The start on a card terminal (--pos): a tablet's landscape screen, not a phone's. */
    @Config(qualifiers = "xlarge-land")
    public static class Pos extends Start {
    }

    /** How long the app must be quiet before the screen is printed, and the longest wait for it. */
    static final long QUIET_MS = 150, CAP_MS = 20000;

    public static void main(String[] args) throws Exception {
        int port = 80;
        String file = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[++i]);
            else if (args[i].equals("--pos")) System.setProperty("start.pos", args[++i]);
            else file = args[i];
        }
        // Robolectric's own chatter (a line for every broadcast, SDK warnings, lookups of resource 0) is kept off
        // the run's output.
        final PrintStream err = System.err;
        System.setErr(new PrintStream(new OutputStream() {
            private final ByteArrayOutputStream line = new ByteArrayOutputStream();

            @Override
            public void write(int b) {
                line.write(b);
                if (b != '\n') return;
                String s = line.toString(StandardCharsets.UTF_8);
                if (!s.startsWith("Intent = ") && !s.startsWith("[Robolectric] WARN") && !s.startsWith("Invalid ID 0x0000")) {
                    err.print(s);
                }
                line.reset();
            }
        }, true, StandardCharsets.UTF_8));
        // The server runs outside the sandbox, on the JDK's own clock and threads, as a real server would; the
        // run reaches it (the people outside the app) through the system properties.
        com.milania.stubserver.ShopServer server = com.milania.stubserver.ShopServer.start(port);
        server.log = new PrintStream(new FileOutputStream("target/server.log"), true, StandardCharsets.UTF_8);
        System.getProperties().put("start.server", server);
        System.setProperty("start.port", String.valueOf(server.port()));
        if (file != null) System.setProperty("start.file", file);
        // A spinner tells its listener of a choice once it has laid the chosen view out, as on a phone.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        System.out.println("server: 127.0.0.1:" + server.port());
        Result r = new JUnitCore().run(System.getProperty("start.pos") != null ? Pos.class : Start.class);
        for (Failure f : r.getFailures()) {
            System.out.println(f.getTrace());
        }
        server.stop();
        System.exit(r.wasSuccessful() && !Boolean.getBoolean("start.failed") ? 0 : 1);
    }

    /** A mistake in a command (no such view, ...), as opposed to the app failing. */
    static class Miss extends RuntimeException {
        Miss(String m) {
            super(m);
        }
    }

    /** The app's last screen is gone. */
    static class Closed extends RuntimeException {
    }

    static class Entry {
        ActivityController<? extends Activity> controller;
        Activity activity;
        Intent intent;
        boolean forResult;
        boolean resumed;
    }

    private final List<Entry> stack = new ArrayList<>();
    private Application app;
    private int toastsSeen;
    private final Set<Notification> noticesSeen = Collections.newSetFromMap(new IdentityHashMap<>());
    private Map<?, ?> smsSeen = new HashMap<>();
    private int lastNotification = -1;
    private long lastFrame, lastScrolls;
    private Bitmap frameBitmap;
    /** The notification posted last (the push service's or the app's own). */
    private Notification lastNotice;
    private String lastScreen = "";
    /** Each web view's last load (its count of loads and reloads) and the page text it brought. */
    private final Map<WebView, String[]> pages = new WeakHashMap<>();

    @Test
    public void session() throws Exception {
        app = RuntimeEnvironment.getApplication();
        String port = System.getProperty("start.port");
        // The phone has been on for a while: its uptime is not the app's age.
        ShadowSystemClock.advanceBy(Duration.ofHours(2));
        // The device is on the shop's Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        if (System.getProperty("start.pos") != null) ShadowBuild.setManufacturer(System.getProperty("start.pos"));
        // the shop's card terminals are the device's maker's; a TongLian terminal has its payment app installed
        if (DeviceUtils.isPosDevice()) server("useTerminals", DeviceUtils.isSanXiaPos() ? "sanxia" : "tonglian");
        if (DeviceUtils.isTongLianaPos()) {
            PackageInfo usdk = new PackageInfo();
            usdk.packageName = "com.allinpay.usdk";
            shadowOf(app.getPackageManager()).installPackage(usdk);
        }
        // The media player knows the app's beep as a phone's would (its length read from the file).
        DataSource.setFileDescriptorTransform((fd, offset) -> fileOf(fd) + "@" + offset);
        int beep = app.getResources().getIdentifier("beep", "raw", app.getPackageName());
        try (AssetFileDescriptor f = app.getResources().openRawResourceFd(beep);
             InputStream in = new BufferedInputStream(app.getResources().openRawResource(beep))) {
            AudioFileFormat wav = AudioSystem.getAudioFileFormat(in);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getFileDescriptor(), f.getStartOffset(), f.getLength()),
                    new ShadowMediaPlayer.MediaInfo((int) (1000 * wav.getFrameLength() / wav.getFormat().getFrameRate()), 0));
        }
        // The phone's storage is mounted (the update download writes there), with this machine's free space.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        int blocks = (int) Math.min(Integer.MAX_VALUE, sd.getUsableSpace() / 4096);
        ShadowStatFs.registerStats(sd, blocks, blocks, blocks);
        // The legacy Ethernet print proxy's printer is on this machine, not at the address the app names.
        new DbConfig(app).setEtherNetPrinterIp("127.0.0.1");
        // The app's list calls are counted as they are handed to RxJava's schedulers (Requests).
        RxJavaPlugins.setScheduleHandler(r -> {
            Requests.open.incrementAndGet();
            return () -> {
                try {
                    r.run();
                } finally {
                    Requests.open.decrementAndGet();
                }
            };
        });
        // The launcher's tap on the app icon.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        System.out.println("> (launcher) " + launch.getComponent().getShortClassName());
        launchActivity(launch, false);
        settle(0);
        print(screen(), true);

        String file = System.getProperty("start.file");
        boolean echo = file != null || System.console() == null;
        BufferedReader in = new BufferedReader(new InputStreamReader(
                file != null ? new FileInputStream(file) : System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim().replace("${port}", port);
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (echo) System.out.println("> " + line);
            String[] w = line.split("\\s+", 2);
            String arg = w.length > 1 ? w[1] : "";
            boolean always = false;
            try {
                always = run(w[0], arg);
            } catch (Miss m) {
                System.out.println("  ! " + m.getMessage());
                System.setProperty("start.failed", "true");
            }
            try {
                settle(w[0].equals("wait") ? Long.parseLong(arg) : 0);
                print(screen(), always);
            } catch (Closed c) {
                System.out.println("  (the app has no screen left: it is closed)");
                return;
            }
        }
        System.out.println("(end of commands)");
    }

    /** Runs one command; true when the screen is to be printed even if unchanged. */
    private boolean run(String cmd, String arg) throws Exception {
        switch (cmd) {
            case "type": {
                String[] p = arg.split(" ", 2);
                View v = viewById(p[0], keyWindows());
                if (!(v instanceof TextView)) throw new Miss(p[0] + " is not a text field");
                if (!v.isEnabled()) throw new Miss(p[0] + " is disabled");
                v.requestFocus();
                // the field a finger is in has the focus (Robolectric's activity does not track it itself)
                if (v.getRootView() == top().activity.getWindow().getDecorView()) shadowOf(top().activity).setCurrentFocus(v);
                ((TextView) v).setText(p.length > 1 ? p[1] : "");
                if (v instanceof EditText) ((EditText) v).setSelection(((EditText) v).length());
                break;
            }
            case "click":
                tap(find(arg));
                break;
            case "back":
                back();
                break;
            case "key":
                keys(arg);
                break;
            case "enter": {
                // the soft keyboard's action key (搜索, 完成, ...) on a field, as the field's imeOptions name it
                View v = viewById(arg, keyWindows());
                if (!(v instanceof TextView)) throw new Miss(arg + " is not a text field");
                int action = ((TextView) v).getImeOptions() & EditorInfo.IME_MASK_ACTION;
                ((TextView) v).onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
                break;
            }
            case "tap": {
                String[] p = arg.split("\\s+");
                if (p.length != 3) throw new Miss("tap <id> <x> <y>");
                View v = viewById(p[0], touchWindows());
                int[] at = new int[2];
                v.getLocationInWindow(at);
                at[0] += Integer.parseInt(p[1]);
                at[1] += Integer.parseInt(p[2]);
                gesture(v.getRootView(), at, at, false);
                break;
            }
            case "drag": {
                String[] p = arg.split("\\s+");
                if (p.length != 2) throw new Miss("drag <text> <text>");
                View from = find(p[0]);
                int[] at = centre(from);
                View to = find(p[1]);
                // the second is on the screen with the first: finding it scrolled nothing away
                if (!Arrays.equals(at, middle(from))) throw new Miss(p[0] + " and " + p[1] + " are not on the screen together");
                int[] onto = centre(to);
                gesture(from.getRootView(), middle(from), onto, true);
                break;
            }
            case "push": {
                String alert = "新消息";
                try {
                    alert = new JSONObject(arg).optString("alert", alert);
                } catch (JSONException notJson) {
                    // the push service delivers any text; the app's receivers decide what to make of it
                }
                push(alert, arg);
                break;
            }
            case "customer": {
                String[] p = arg.split("\\s+");
                if (p.length == 1 && p[0].equals("pays")) customerPays();
                else if (p.length >= 2 && p.length <= 3 && p[0].equals("orders") && p[1].matches("toshop|takeout|paybill")) {
                    customerOrders(p[1], p.length > 2 ? p[2] : "");
                } else throw new Miss("customer pays | customer orders toshop|takeout|paybill [table]");
                break;
            }
            case "guest": {
                String[] p = arg.split("\\s+", 3);
                if (p.length < 2 || !p[0].equals("calls")) throw new Miss("guest calls <table> [message]");
                String message = p.length > 2 ? p[2] : "呼叫服务";
                server("guestCalls", p[1], message);
                break;
            }
            case "new": {
                String[] p = arg.split("\\s+");
                if (p.length < 3 || !p[0].equals("version")) throw new Miss("new version <code> <name> [forced]");
                server("offerVersion", Integer.parseInt(p[1]), p[2], p.length > 3 && p[3].equals("forced") ? 1 : 0,
                        "http://127.0.0.1:" + System.getProperty("start.port") + "/download/waiter-" + p[2] + ".apk");
                System.out.println("  (version " + p[2] + " published)");
                break;
            }
            case "open": {
                NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
                if (lastNotice != null && lastNotice == shadowOf(nm).getNotification(lastNotification)) {
                    JPushInterface.openNotification(app, lastNotification);
                } else if (lastNotice != null && lastNotice.contentIntent != null) {
                    lastNotice.contentIntent.send(); // the app's own notice: its tap target
                } else throw new Miss("no notification to open");
                lastNotice = null;
                break;
            }
            case "show":
                return true;
            case "shot":
                shot(arg);
                System.out.println("  saved " + arg);
                break;
            case "wait":
                break;
            default:
                throw new Miss("unknown command: " + cmd + " (type, click, back, key, enter, tap, drag, push, open, show, shot, wait,"
                        + " customer pays, customer orders, guest calls, new version)");
        }
        return false;
    }

    // ---- the people outside the app: through the replacement server, and the pushes its service sends ----

    /** Calls one of the replacement server's public methods (it lives outside the sandbox). */
    private static Object server(String method, Object... args) throws Exception {
        Object server = System.getProperties().get("start.server");
        for (java.lang.reflect.Method m : server.getClass().getMethods()) {
            if (!m.getName().equals(method) || m.getParameterCount() != args.length) continue;
            try {
                return m.invoke(server, args);
            } catch (java.lang.reflect.InvocationTargetException e) {
                throw new Miss(method + ": " + e.getCause().getMessage());
            }
        }
        throw new IllegalStateException("the server has no " + method);
    }

    private void push(String alert, String message) {
        lastNotification = JPushInterface.deliverMessage(app, alert, message);
        if (lastNotification < 0) System.out.println("  (push is not running)");
    }

    /** Delivers the pushes the server's push service sent since the last look; true if there were any. */
    private boolean pushes() throws Exception {
        List<?> sent = (List<?>) server("takePushes");
        for (Object p : sent) push(((String[]) p)[0], ((String[]) p)[1]);
        return !sent.isEmpty();
    }

    /** The customer scans the pay QR on the screen and pays (the server's pay push follows). */
    private void customerPays() throws Exception {
        String qr = null;
        List<View> ws = shown();
        for (int i = ws.size() - 1; i >= 0 && qr == null; i--) qr = qr(ws.get(i));
        if (qr == null || !qr.startsWith("pay:")) throw new Miss("no pay QR on the screen");
        String orderId = qr.split(":")[1];
        server("customerPaid", orderId);
        System.out.println("  (the customer paid order " + orderId + ")");
    }

    /** A customer places an order (made by the server as it makes its seeded ones; its new-order push follows). */
    private void customerOrders(String kind, String table) throws Exception {
        String orderId = (String) server("customerOrders", kind, table);
        System.out.println("  (the customer placed " + kind + " order " + orderId + ")");
    }

    /** The text of a QR code an image on the screen shows, as a phone's camera reads it, or null. */
    private static String qr(View v) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
            int[] px = new int[b.getWidth() * b.getHeight()];
            b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
            try {
                return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
            } catch (Exception notACode) {
                return null;
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String r = qr(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    // ---- the phone's part: looper, clock, activities, alarms ----

    /**
     * Lets at least ms of time pass and then waits until the app is quiet: the main looper runs with the clock in
     * step with real time, the activities the app starts and finishes are followed, and it ends once for QUIET_MS
     * no request of the app's was open (Requests), no activity was started or finished, nothing was due on the main
     * looper, nothing scrolled and none of the app's threads was working, or after CAP_MS.
     */
    private void settle(long ms) throws Exception {
        long start = System.currentTimeMillis(), last = start, quietSince = start + ms;
        while (true) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, now - last)));
            last = now;
            alarms();
            boolean changed = pushes();
            if (now - lastFrame >= 16) {
                lastFrame = now;
                changed |= frame();
            }
            // last, so that no activity the app started or finished in this round is left for the next
            changed |= follow();
            if (changed || Requests.open.get() > 0 || !shadowOf(Looper.getMainLooper()).isIdle() || working() != null) {
                quietSince = Math.max(quietSince, System.currentTimeMillis());
            }
            if (System.currentTimeMillis() - quietSince >= QUIET_MS) break;
            if (now - start > CAP_MS + ms) {
                System.out.println("  (still busy after " + CAP_MS + " ms: " + Requests.open + " requests open, " + working() + ")");
                break;
            }
            Thread.sleep(10);
        }
        toasts();
        notices();
        sms();
    }

    /**
     * Draws the shown windows as a phone draws a frame, so that what moves as it is drawn (a page sliding in, a
     * smooth scroll) goes on; true if a view's scroll position moved since the last frame.
     */
    private boolean frame() {
        if (stack.isEmpty()) return false;
        long scrolls = 0;
        for (View w : shown()) {
            if (w.getWidth() == 0 || w.getHeight() == 0) continue;
            if (frameBitmap == null || frameBitmap.getWidth() < w.getWidth() || frameBitmap.getHeight() < w.getHeight()) {
                frameBitmap = Bitmap.createBitmap(w.getWidth(), w.getHeight(), Bitmap.Config.ARGB_8888);
            }
            w.draw(new Canvas(frameBitmap));
            scrolls = 31 * scrolls + scrolls(w);
        }
        boolean moved = scrolls != lastScrolls;
        lastScrolls = scrolls;
        return moved;
    }

    private static long scrolls(View v) {
        long h = 31L * v.getScrollX() + v.getScrollY();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            h = 31 * h + scrolls(((ViewGroup) v).getChildAt(i));
        }
        return h;
    }

    /** A thread of the app's that is working (running, or waiting on a reply), or null. */
    private static String working() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            StackTraceElement[] s = e.getValue();
            if (t == Thread.currentThread() || t.getState() != Thread.State.RUNNABLE || s.length == 0
                    || t.getThreadGroup() == null || t.getThreadGroup().getName().equals("system")) continue;
            // a thread that waits for connections or events (the server's dispatcher, a selector) is idle
            boolean waits = false;
            for (StackTraceElement f : s) waits |= f.getClassName().startsWith("sun.nio.ch.EPoll");
            if (!waits) return t.getName();
        }
        return null;
    }

    /** The alarm clock: an alarm whose time has come sends its intent (RTC alarms go by the wall clock). */
    private void alarms() {
        ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm a : am.getScheduledAlarms()) {
            boolean wall = a.type == AlarmManager.RTC || a.type == AlarmManager.RTC_WAKEUP;
            if (a.triggerAtTime <= (wall ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) am.fireAlarm(a);
        }
    }

    /** Starts the activities the app asked for and retires finished activities. */
    private boolean follow() throws Exception {
        boolean changed = false;
        List<Intent> forResult = new ArrayList<>();
        while (shadowOf(app).peekNextStartedActivityForResult() != null) {
            forResult.add(shadowOf(app).getNextStartedActivityForResult().intent);
        }
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                allow(next);
                continue;
            }
            boolean wantsResult = false;
            for (Intent r : forResult) wantsResult |= r == next;
            launchActivity(next, wantsResult);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (e.activity.isFinishing() || e.activity.isDestroyed()) {
                retire(i);
                changed = true;
            }
        }
        if (!stack.isEmpty() && !top().resumed) {
            Entry t = top();
            t.controller.restart().resume().topActivityResumed(true);
            t.resumed = true;
            changed = true;
        }
        if (stack.isEmpty()) throw new Closed();
        return changed;
    }

    /** The file an open descriptor reads (the media player's key for a data source). */
    private static String fileOf(FileDescriptor fd) {
        try {
            int n = ReflectionHelpers.getField(fd, "fd");
            return Files.readSymbolicLink(Paths.get("/proc/self/fd/" + n)).toString();
        } catch (Exception e) {
            return fd.toString();
        }
    }

    /**
     * The system's side of services: one instance of a service class at a time, created by a start or a bind,
     * its starts, binds and stops handled on the main thread, destroyed once it is stopped and nobody is bound.
     */
    @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    public static class Services extends ShadowContextImpl {
        static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
        static final Map<String, IBinder> binders = new HashMap<>();
        static final Set<String> started = new HashSet<>();
        static final Map<ServiceConnection, Intent> bindings = new HashMap<>();
        static int startId;

        @Implementation
        @Override
        protected ComponentName startService(Intent service) {
            super.startService(service);
            final ComponentName cn = resolve(service);
            if (cn != null) {
                later(() -> {
                    started.add(cn.getClassName());
                    get(cn, service).onStartCommand(service, 0, ++startId);
                });
            }
            return cn;
        }

        @Implementation
        @Override
        protected boolean stopService(Intent service) {
            super.stopService(service);
            final ComponentName cn = resolve(service);
            if (cn == null) return false;
            later(() -> {
                started.remove(cn.getClassName());
                release(cn.getClassName());
            });
            return running.containsKey(cn.getClassName());
        }

        @Implementation
        @Override
        protected boolean bindService(Intent service, ServiceConnection conn, int flags) {
            final ComponentName cn = resolve(service);
            if (cn == null) return false;
            bindings.put(conn, service);
            later(() -> {
                if (bindings.get(conn) != service) return;
                Service s = get(cn, service);
                if (!binders.containsKey(cn.getClassName())) binders.put(cn.getClassName(), s.onBind(service));
                IBinder b = binders.get(cn.getClassName());
                if (b != null) conn.onServiceConnected(cn, b);
                else conn.onNullBinding(cn);
            });
            return true;
        }

        @Implementation
        @Override
        protected void unbindService(ServiceConnection conn) {
            final Intent service = bindings.remove(conn);
            if (service != null) later(() -> release(resolve(service).getClassName()));
        }

        private static ComponentName resolve(Intent intent) {
            Context app = RuntimeEnvironment.getApplication();
            if (intent.getComponent() != null) return intent.getComponent();
            ResolveInfo ri = app.getPackageManager().resolveService(intent, 0);
            return ri == null ? null : new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
        }

        private static void later(Runnable r) {
            new Handler(Looper.getMainLooper()).post(r);
        }

        private static Service get(ComponentName cn, Intent intent) {
            ServiceController<? extends Service> c = running.get(cn.getClassName());
            if (c == null) {
                try {
                    c = Robolectric.buildService(Class.forName(cn.getClassName()).asSubclass(Service.class), intent);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                running.put(cn.getClassName(), c);
                c.create();
            }
            return c.get();
        }

        /** After a stop or an unbind: the last client's leaving unbinds, and a service that is not started ends. */
        private static void release(String name) {
            ServiceController<? extends Service> c = running.get(name);
            if (c == null) return;
            for (Intent i : bindings.values()) {
                if (name.equals(resolve(i).getClassName())) return;
            }
            if (binders.remove(name) != null) {
                c.get().onUnbind(new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name)));
            }
            if (started.contains(name)) return;
            running.remove(name);
            c.destroy();
        }
    }

    /**
     * The app's requests on their way: an HttpManager call (the app's AsyncTaskEx) from its hand-over to the
     * executor (onPreExecute, on the main thread) until its reply is handled there (onPostExecute); a list call
     * (Retrofit on RxJava) from each hand-over to a scheduler (the io threads, then the main thread) until it ran.
     */
    @Implements(className = "com.landatia.library.utils.AsyncTaskEx", isInAndroidSdk = false)
    public static class Requests {
        static final AtomicInteger open = new AtomicInteger();

        @Implementation
        protected void onPreExecute() {
            open.incrementAndGet();
        }

        @Implementation
        protected void onPostExecute(Object result) {
            open.decrementAndGet();
        }
    }

    /** A web view that counts its loads (the start fetches the page each time). */
    @Implements(WebView.class)
    public static class Web extends ShadowWebView {
        int loads;

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            loads++;
            super.loadUrl(url, headers);
        }
    }

    /** The system's permission dialog, answered "allow" as the person setting up the device would. */
    private void allow(Intent request) {
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(app).grantPermissions(names);
        System.out.println("  (permission dialog: allowed " + String.join(", ", names).replace("android.permission.", "") + ")");
        shadowOf(top().activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]));
    }

    private void launchActivity(Intent intent, boolean forResult) throws Exception {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri == null || !app.getPackageName().equals(ri.activityInfo.packageName)) {
                System.out.println("  (the app starts something outside it: " + intent + ")");
                return;
            }
            cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            intent = new Intent(intent).setComponent(cn);
        }
        int mode = ActivityInfo.LAUNCH_MULTIPLE;
        try {
            mode = app.getPackageManager().getActivityInfo(cn, 0).launchMode;
        } catch (Exception ignored) {
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Entry e : stack) e.activity.finish();
        }
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || mode != ActivityInfo.LAUNCH_MULTIPLE;
        boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || mode == ActivityInfo.LAUNCH_SINGLE_TASK
                || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (!e.activity.isFinishing() && e.activity.getClass().getName().equals(cn.getClassName())
                    && (clearTop || (singleTop && i == stack.size() - 1))) {
                for (int j = i + 1; j < stack.size(); j++) stack.get(j).activity.finish();
                if (singleTop) {
                    for (int j = stack.size() - 1; j > i; j--) retire(j);
                    if (e.resumed) e.controller.pause();
                    e.controller.newIntent(intent);
                    if (e.resumed) e.controller.resume();
                    return;
                }
                e.activity.finish();
                break;
            }
        }
        if (!stack.isEmpty() && top().resumed) {
            top().controller.pause();
        }
        Entry n = new Entry();
        n.intent = intent;
        n.forResult = forResult;
        n.controller = Robolectric.buildActivity(Class.forName(cn.getClassName()).asSubclass(Activity.class), intent);
        n.activity = n.controller.get();
        stack.add(n);
        n.controller.setup();
        n.resumed = true;
        for (int i = 0; i < stack.size() - 1; i++) {
            Entry e = stack.get(i);
            if (e.resumed) {
                e.controller.stop();
                e.resumed = false;
            }
        }
    }

    /** Takes a finished activity off the stack: its result goes to the one below, its windows close. */
    private void retire(int i) throws Exception {
        Entry e = stack.get(i);
        if (e.resumed) e.controller.pause().stop();
        if (!e.activity.isDestroyed()) e.controller.destroy();
        for (View w : windows()) {
            if (owner(w) == e.activity) {
                try {
                    WindowManagerGlobal.getInstance().removeView(w, true);
                } catch (Exception ignored) {
                }
            }
        }
        stack.remove(i);
        Intent result = shadowOf(e.activity).getResultIntent();
        if (e.forResult && i > 0) {
            Activity below = stack.get(i - 1).activity;
            shadowOf(below).receiveResult(e.intent, shadowOf(e.activity).getResultCode(), result);
        }
        // the TongLian terminal's platform learns of a sale it approved and tells the shop's server, as its callback does
        ResponseData sale = e.activity instanceof com.allinpay.usdk.MainActivity && result != null
                ? (ResponseData) result.getSerializableExtra("RESPONSE") : null;
        if (sale != null && "00".equals(sale.getValue("REJCODE")) && sale.getValue("ORDER_NO") != null) {
            try {
                server("terminalPaid", sale.getValue("ORDER_NO"));
            } catch (Miss m) {
                System.out.println("  ! " + m.getMessage());
            }
        }
    }

    private Entry top() {
        return stack.get(stack.size() - 1);
    }

    // ---- the screen: the top activity's window and the dialogs / popups over it ----

    /** The activity a window belongs to: its own window, a dialog or popup made with it, or one on its token. */
    private Activity owner(View window) {
        for (Entry e : stack) {
            if (window == e.activity.getWindow().getDecorView()) return e.activity;
        }
        Context c = window.getContext();
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        Object token = ((WindowManager.LayoutParams) window.getLayoutParams()).token;
        for (Entry e : stack) {
            if (token != null && (token == e.activity.getWindow().getAttributes().token
                    || token == e.activity.getWindow().getDecorView().getWindowToken())) return e.activity;
        }
        return null;
    }

    private static List<View> windows() {
        return new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
    }

    /** The windows now on screen, bottom first. */
    private List<View> shown() {
        List<View> out = new ArrayList<>();
        Activity top = top().activity;
        for (View w : windows()) {
            Activity o = owner(w);
            if ((o == top || o == null) && w.getVisibility() == View.VISIBLE) out.add(w);
        }
        // the activity's own window lies beneath the windows on it, even those added before it (a dialog of onCreate)
        if (out.remove(top.getWindow().getDecorView())) out.add(0, top.getWindow().getDecorView());
        return out;
    }

    /** The windows that take a touch, top first: the top one, and those beneath while it lets touches pass. */
    private List<View> touchWindows() {
        List<View> ws = shown(), out = new ArrayList<>();
        for (int i = ws.size() - 1; i >= 0; i--) {
            int f = ((WindowManager.LayoutParams) ws.get(i).getLayoutParams()).flags;
            if ((f & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0) out.add(ws.get(i));
            if ((f & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)) == 0) break;
        }
        return out;
    }

    /** The window that takes the keys: the top one that can take focus. */
    private List<View> keyWindows() {
        List<View> ws = shown();
        for (int i = ws.size() - 1; i > 0; i--) {
            int f = ((WindowManager.LayoutParams) ws.get(i).getLayoutParams()).flags;
            if ((f & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) return ws.subList(i, i + 1);
        }
        return ws.subList(0, 1);
    }

    private String screen() {
        StringBuilder sb = new StringBuilder();
        for (View w : shown()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
            if (w == top().activity.getWindow().getDecorView()) {
                sb.append("== ").append(top().activity.getClass().getSimpleName()).append(" ==\n");
            } else {
                sb.append(lp.type == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
                        || lp.type == WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL
                        ? "-- popup --\n" : "-- dialog --\n");
            }
            dump(w, sb, false);
        }
        return sb.toString();
    }

    private void print(String screen, boolean always) {
        if (!always && screen.equals(lastScreen)) {
            System.out.println("  (screen unchanged)");
        } else {
            System.out.print(screen);
        }
        lastScreen = screen;
    }

    private void dump(View v, StringBuilder sb, boolean inRow) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = idName(v);
        if (v instanceof WebView && shadowOf((WebView) v).getLastLoadedUrl() != null) {
            String url = shadowOf((WebView) v).getLastLoadedUrl();
            sb.append(inRow ? " | " : "  ").append("[web ").append(url).append(": ").append(page((WebView) v)).append("]");
            if (!inRow) sb.append('\n');
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString();
            if (t.getTransformationMethod() instanceof PasswordTransformationMethod) text = text.replaceAll(".", "•");
            if (v instanceof EditText && text.isEmpty() && t.getHint() != null) text = "(" + t.getHint() + ")";
            if (v instanceof CompoundButton) text = (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + text;
            text = text.replace('\n', ' ').trim();
            boolean tappable = v instanceof EditText || v.isClickable();
            if (!text.isEmpty() || (tappable && id != null)) {
                sb.append(inRow ? " | " : "  ").append(text);
                if (id != null && tappable) sb.append(" (#").append(id).append(")");
                if (!inRow) sb.append('\n');
            }
        } else if (!(v instanceof ViewGroup) && v.isClickable() && id != null) {
            sb.append(inRow ? " | " : "  ").append("(#").append(id).append(")");
            if (!inRow) sb.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            boolean rows = g instanceof AdapterView || g.getClass().getName().endsWith("RecyclerView");
            if (!rows && g.isClickable() && id != null && !(g.getParent() instanceof AdapterView)) {
                int mark = sb.length();
                for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), sb, true);
                String inner = sb.substring(mark).replaceFirst("^ \\| ", "");
                sb.setLength(mark);
                sb.append(inRow ? " | " : "  ").append(inner).append(" (#").append(id).append(")");
                if (!inRow) sb.append('\n');
                return;
            }
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                // a page-swiper's pages beside the one on the screen are off it
                if (g instanceof ViewPager && (c.getRight() <= g.getScrollX() || c.getLeft() >= g.getScrollX() + g.getWidth())) continue;
                if (rows && !inRow) {
                    int mark = sb.length();
                    dump(c, sb, true);
                    if (sb.length() > mark) {
                        String row = sb.substring(mark).replaceFirst("^ \\| ", "");
                        sb.setLength(mark);
                        sb.append("  • ").append(row).append('\n');
                    }
                } else {
                    dump(c, sb, inRow);
                }
            }
        }
    }

    private String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() == 0) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /** The text of the page a web view shows, fetched as its engine would each time it loads it (Robolectric's loads nothing). */
    private String page(WebView v) {
        Web web = Shadow.extract(v);
        String url = web.getLastLoadedUrl(), load = web.loads + " " + web.getReloadInvocations();
        String[] p = pages.get(v);
        if (p != null && p[0].equals(load)) return p[1];
        String text;
        try (InputStream in = new URL(url).openStream()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
        } catch (Exception e) {
            text = "not loaded (" + e + ")";
        }
        pages.put(v, new String[] {load, text});
        return text;
    }

    private void toasts() {
        List<Toast> list = shadowOf(app).getShownToasts();
        for (int i = toastsSeen; i < list.size(); i++) {
            Toast t = list.get(i);
            String text = ReflectionHelpers.getField(Shadow.extract(t), "text");
            if (text == null && t.getView() != null) {
                StringBuilder sb = new StringBuilder();
                dump(t.getView(), sb, true);
                text = sb.toString().replaceFirst("^ \\| ", "");
            }
            System.out.println("  toast: " + text);
        }
        toastsSeen = list.size();
    }

    /** The notifications posted since the last look, as the status bar shows them (title: text, or the ticker). */
    private void notices() {
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (!noticesSeen.add(n)) continue;
            lastNotice = n;
            CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE), text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
            System.out.println("  notification: " + (text == null ? n.tickerText : title + ": " + text));
        }
    }

    /** The codes the server sent by SMS since the last look, as the member reads them on their phone. */
    private void sms() throws Exception {
        Map<?, ?> codes = (Map<?, ?>) server("smsCodes");
        for (Map.Entry<?, ?> e : codes.entrySet()) {
            if (!e.getValue().equals(smsSeen.get(e.getKey()))) System.out.println("  SMS to " + e.getKey() + ": " + e.getValue());
        }
        smsSeen = codes;
    }

    // ---- finding and touching views ----

    /** A shown view by id name (the app's ids, then android's), in the given windows, top first. */
    private View viewById(String name, List<View> ws) {
        for (String pkg : new String[] {app.getPackageName(), "android"}) {
            int id = app.getResources().getIdentifier(name, "id", pkg);
            if (id == 0) continue;
            for (View w : ws) {
                View v = findShown(w, id);
                if (v != null) return v;
            }
        }
        throw new Miss("no view #" + name + " on the screen");
    }

    private static View findShown(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = findShown(((ViewGroup) v).getChildAt(i), id);
                if (r != null) return r;
            }
        }
        return null;
    }

    /** A view to touch by id name or text: on the screen, else in a list's rows that a person scrolls to. */
    private View find(String what) {
        List<View> ws = touchWindows();
        try {
            return viewById(what, ws);
        } catch (Miss ignored) {
        }
        for (boolean exact : new boolean[] {true, false}) {
            for (View w : ws) {
                View v = findText(w, what, exact);
                if (v != null) return v;
            }
            for (View w : ws) {
                for (AbsListView list : lists(w, new ArrayList<>())) {
                    View v = scrollTo(list, what, exact);
                    if (v != null) return v;
                }
            }
        }
        throw new Miss("nothing named or reading \"" + what + "\" on the screen");
    }

    private static View findText(View v, String what, boolean exact) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString().trim();
            if (exact ? t.equals(what) : t.contains(what)) return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = findText(((ViewGroup) v).getChildAt(i), what, exact);
                if (r != null) return r;
            }
        }
        return null;
    }

    private static List<AbsListView> lists(View v, List<AbsListView> out) {
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof AbsListView) out.add((AbsListView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /** Scrolls a list from its top, a screenful at a time, until a row shows the text. */
    private static View scrollTo(AbsListView list, String what, boolean exact) {
        for (int p = 0; p < list.getCount(); p = Math.max(p + 1, list.getLastVisiblePosition())) {
            list.setSelection(p);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            View v = findText(list, what, exact);
            if (v != null) return v;
        }
        return null;
    }

    /** A finger on the view, brought into view first: the first clickable view from it upwards takes the tap, or the list row it is in. */
    private void tap(View v) {
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.getParent() instanceof AdapterView && !(c.getParent() instanceof AbsSpinner) && !c.isClickable()) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                // a list the app disabled, or a row its adapter does not enable, takes no tap
                if (!list.isEnabled() || list.getAdapter() instanceof ListAdapter && !((ListAdapter) list.getAdapter()).isEnabled(pos)) {
                    throw new Miss("it is disabled");
                }
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                return;
            }
            if (c.isClickable()) {
                if (!c.isEnabled()) throw new Miss("it is disabled");
                c.performClick();
                return;
            }
        }
        throw new Miss("nothing there takes a tap");
    }

    /** The middle of a view, brought into view first; a list scrolls it in (a grid ignores the request). */
    private static int[] centre(View v) {
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
            if (!(c.getParent() instanceof AbsListView)) continue;
            AbsListView list = (AbsListView) c.getParent();
            Rect r = new Rect(0, 0, v.getWidth(), v.getHeight());
            list.offsetDescendantRectToMyCoords(v, r);
            int below = r.bottom - list.getHeight() + list.getPaddingBottom(), above = list.getPaddingTop() - r.top;
            if (below > 0 || above > 0) list.scrollListBy(below > 0 ? below : -above);
            break;
        }
        return middle(v);
    }

    private static int[] middle(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new int[] {at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2};
    }

    /**
     * A finger on a window, through the views' own touch handling: down at one point, held past the long-press
     * time if asked, moved in steps to the other point and lifted there.
     */
    private void gesture(View root, int[] from, int[] to, boolean hold) {
        long down = SystemClock.uptimeMillis();
        touch(root, down, MotionEvent.ACTION_DOWN, from[0], from[1]);
        idle(hold ? ViewConfiguration.getLongPressTimeout() + 100 : 50);
        for (int i = 1; i <= 10 && (from[0] != to[0] || from[1] != to[1]); i++) {
            touch(root, down, MotionEvent.ACTION_MOVE, from[0] + (to[0] - from[0]) * i / 10, from[1] + (to[1] - from[1]) * i / 10);
            idle(20);
        }
        touch(root, down, MotionEvent.ACTION_UP, to[0], to[1]);
    }

    private static void touch(View root, long down, int action, int x, int y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The back key, to the window that takes keys; an activity left with the key unhandled goes back. */
    private void back() {
        View w = keyWindows().get(0);
        long now = SystemClock.uptimeMillis();
        KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0);
        boolean handled = w.dispatchKeyEvent(down);
        handled |= w.dispatchKeyEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
        if (!handled && w == top().activity.getWindow().getDecorView()) top().activity.onBackPressed();
    }

    /** The keys of a text and Enter, pressed one after another, to the window that takes keys. */
    private void keys(String text) {
        View w = keyWindows().get(0);
        KeyEvent[] typed = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray());
        if (typed == null || !text.matches("\\p{Print}*")) throw new Miss("no keys type \"" + text + "\" (use type for such text)");
        List<KeyEvent> events = new ArrayList<>(Arrays.asList(typed));
        long now = SystemClock.uptimeMillis();
        KeyEvent enter = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0);
        events.add(enter);
        events.add(KeyEvent.changeAction(enter, KeyEvent.ACTION_UP));
        for (KeyEvent e : events) w.dispatchKeyEvent(e);
    }

    /** The screen as the display shows it: the top activity's window, then the windows over it where they stand. */
    private void shot(String file) throws Exception {
        List<View> ws = shown();
        View base = top().activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        for (View w : ws) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
            if (w != base && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (255 * lp.dimAmount), 0, 0, 0));
            }
            Rect r = new Rect();
            Gravity.apply(lp.gravity == 0 ? Gravity.TOP | Gravity.START : lp.gravity, w.getWidth(), w.getHeight(),
                    new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), lp.x, lp.y, r);
            canvas.save();
            canvas.translate(w == base ? 0 : r.left, w == base ? 0 : r.top);
            w.draw(canvas);
            canvas.restore();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
