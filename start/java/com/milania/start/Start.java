// The start: runs the real app under Robolectric as a phone would and lets a person drive it with typed
// commands (standard input, or a file named on the command line), one a line:
//   type <idName> <text>        set the text of a view, by its id name
//   click <idName or text>      tap a view (list rows and dialog / popup buttons too)
//   back                        press the back key
//   push <json>                 a push message arrives (alert from its "alert" field), as the push service delivers it
//   open                        tap the latest push notification
//   show                        print the screen's visible texts: the top activity and the dialogs / popups over it
//   shot <file.png>             save a screenshot of the screen
//   wait <ms>                   let time pass
// "${port}" in a command stands for the replacement server's port. Lines starting with # are comments.
// It starts the replacement server of stubs/server, lets Robolectric create the app's MainApplication from
// the manifest, launches the launcher activity with the launcher's intent and follows the activities (and
// services) the app starts; between commands it runs the main looper so that server replies arrive.
package com.milania.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) throws Exception {
        int port = 80;
        String file = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[++i]);
            else file = args[i];
        }
        // Robolectric's own chatter (a line for every broadcast, SDK warnings, lookups of resource 0) is kept off
        // the session.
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
        // The server runs outside the sandbox, on the JDK's own clock and threads, as a real server would.
        com.milania.stubserver.ShopServer server = com.milania.stubserver.ShopServer.start(port);
        System.setProperty("start.port", String.valueOf(server.port()));
        if (file != null) System.setProperty("start.file", file);
        System.out.println("server: 127.0.0.1:" + server.port());
        Result r = new JUnitCore().run(Start.class);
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
    private final Map<String, Service> services = new HashMap<>();
    private Application app;
    private int toastsSeen;
    private int lastNotification = -1;
    private String lastScreen = "";

    @Test
    public void session() throws Exception {
        app = RuntimeEnvironment.getApplication();
        String port = System.getProperty("start.port");
        // The device is on the shop's Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The launcher's tap on the app icon.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        System.out.println("> (launcher) " + launch.getComponent().getShortClassName());
        launchActivity(launch, false);
        settle(600);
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
            try {
                boolean always = run(w[0], arg);
                print(screen(), always);
            } catch (Miss m) {
                System.out.println("  ! " + m.getMessage());
                System.setProperty("start.failed", "true");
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
                View v = viewById(p[0]);
                if (!(v instanceof TextView)) throw new Miss(p[0] + " is not a text field");
                v.requestFocus();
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
            case "push": {
                String alert = new JSONObject(arg).optString("alert", "新消息");
                lastNotification = JPushInterface.deliverMessage(app, alert, arg);
                System.out.println(lastNotification < 0 ? "  (push is not running)"
                        : "  notification " + lastNotification + ": " + alert);
                break;
            }
            case "open":
                if (!JPushInterface.openNotification(app, lastNotification)) throw new Miss("no notification to open");
                break;
            case "show":
                settle(300);
                return true;
            case "shot":
                shot(arg);
                System.out.println("  saved " + arg);
                return false;
            case "wait":
                settle(Long.parseLong(arg));
                return false;
            default:
                throw new Miss("unknown command: " + cmd + " (type, click, back, push, open, show, shot, wait)");
        }
        settle(500);
        return false;
    }

    // ---- the phone's part: looper, activities, services ----

    /** Runs the main looper for ms of real time (the clock moves with it), following what the app starts. */
    private void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (follow()) end = Math.max(end, System.currentTimeMillis() + 300);
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        toasts();
    }

    /** Starts the activities and services the app asked for and retires finished activities. */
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
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            ComponentName cn = resolveService(next);
            if (cn == null) continue;
            Service s = services.get(cn.getClassName());
            if (s == null) {
                s = Robolectric.buildService(Class.forName(cn.getClassName()).asSubclass(Service.class), next)
                        .create().get();
                services.put(cn.getClassName(), s);
            }
            s.onStartCommand(next, 0, services.size());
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
    private void retire(int i) {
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
        if (e.forResult && i > 0) {
            Activity below = stack.get(i - 1).activity;
            shadowOf(below).receiveResult(e.intent, shadowOf(e.activity).getResultCode(),
                    shadowOf(e.activity).getResultIntent());
        }
    }

    private ComponentName resolveService(Intent intent) {
        if (intent.getComponent() != null) return intent.getComponent();
        ResolveInfo ri = app.getPackageManager().resolveService(intent, 0);
        return ri == null ? null : new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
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
        return out;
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

    // ---- finding and touching views ----

    /** A shown view by id name (the app's ids, then android's), topmost window first. */
    private View viewById(String name) {
        List<View> ws = shown();
        for (String pkg : new String[] {app.getPackageName(), "android"}) {
            int id = app.getResources().getIdentifier(name, "id", pkg);
            if (id == 0) continue;
            for (int i = ws.size() - 1; i >= 0; i--) {
                View v = findShown(ws.get(i), id);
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

    private View find(String what) {
        try {
            return viewById(what);
        } catch (Miss ignored) {
        }
        List<View> ws = shown();
        for (boolean exact : new boolean[] {true, false}) {
            for (int i = ws.size() - 1; i >= 0; i--) {
                View v = findText(ws.get(i), what, exact);
                if (v != null) return v;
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

    /** A finger on the view: the first clickable view from it upwards takes the tap, or the list row it is in. */
    private void tap(View v) {
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.getParent() instanceof AdapterView && !c.isClickable()) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                return;
            }
            if (c.isClickable() || c.hasOnClickListeners()) {
                if (!c.isEnabled()) throw new Miss("it is disabled");
                c.performClick();
                return;
            }
        }
        throw new Miss("nothing there takes a tap");
    }

    /** The back key, to the top window: a dialog or popup closes, else the activity handles it. */
    private void back() {
        List<View> ws = shown();
        View w = ws.get(ws.size() - 1);
        KeyEvent down = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_BACK, 0);
        KeyEvent up = KeyEvent.changeAction(down, KeyEvent.ACTION_UP);
        if (w == top().activity.getWindow().getDecorView()) {
            Activity a = top().activity;
            if (!a.dispatchKeyEvent(down) || !a.dispatchKeyEvent(up)) a.onBackPressed();
        } else {
            w.dispatchKeyEvent(down);
            w.dispatchKeyEvent(up);
        }
    }

    /** The screen as the display shows it: the top activity, then the windows over it where they stand. */
    private void shot(String file) throws Exception {
        List<View> ws = shown();
        View base = ws.get(0);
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
