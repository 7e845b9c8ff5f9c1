// Stand-in for the JPush SDK's JPushInterface: the local end of the push service. init() hands out a
// registration id and keeps it (shared preferences); deliverMessage() is how the host delivers a push as
// the service would: a status-bar notification in the app's notification style plus the broadcast
// ACTION_NOTIFICATION_RECEIVED carrying the extra "message" (the JSON payload the app's receivers read);
// openNotification() is the tap on it, the broadcast ACTION_NOTIFICATION_OPENED with the same extras.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_MESSAGE = "message";
    private static final String PREFS = "jpush_service";
    private static final String CHANNEL = "jpush";

    private static boolean sInited;
    private static boolean sStopped;
    private static int sNextId = 1;
    private static final Map<Integer, CustomPushNotificationBuilder> sBuilders = new HashMap<>();
    private static final Map<Integer, Intent> sShown = new LinkedHashMap<>();

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (sp.getString("registration_id", "").isEmpty()) {
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            sp.edit().putString("registration_id", id).apply();
        }
        sInited = true;
    }

    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("registration_id", "");
    }

    public static void resumePush(Context context) {
        sStopped = false;
    }

    public static void setDefaultPushNotificationBuilder(CustomPushNotificationBuilder builder) {
        sBuilders.put(0, builder);
    }

    public static void setPushNotificationBuilder(Integer id, CustomPushNotificationBuilder builder) {
        sBuilders.put(id, builder);
    }

    public static void clearAllNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        synchronized (sShown) {
            for (Integer id : sShown.keySet()) {
                nm.cancel(id);
            }
            sShown.clear();
        }
    }

    /** Delivers a push; returns its notification id, or -1 when push is not initialised or stopped. */
    public static int deliverMessage(Context context, String alert, String message) {
        if (!sInited || sStopped) {
            return -1;
        }
        Context app = context.getApplicationContext();
        String title = app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
        int id;
        synchronized (sShown) {
            id = sNextId++;
        }
        Intent intent = new Intent(ACTION_NOTIFICATION_RECEIVED).setPackage(app.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, message);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel(CHANNEL, "推送通知", NotificationManager.IMPORTANCE_DEFAULT));
        Intent open = new Intent(intent).setAction(ACTION_NOTIFICATION_OPENED);
        Notification.Builder nb = new Notification.Builder(app, CHANNEL)
                .setContentTitle(title)
                .setContentText(alert)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(app, id, open,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        CustomPushNotificationBuilder b = sBuilders.get(0);
        if (b != null) {
            RemoteViews views = new RemoteViews(app.getPackageName(), b.layoutId);
            views.setImageViewResource(b.iconViewId, b.layoutIconDrawable);
            views.setTextViewText(b.titleViewId, title);
            views.setTextViewText(b.textViewId, alert);
            nb.setSmallIcon(b.statusBarDrawable).setCustomContentView(views);
        } else {
            nb.setSmallIcon(app.getApplicationInfo().icon);
        }
        nm.notify(id, nb.build());
        synchronized (sShown) {
            sShown.put(id, open);
        }
        app.sendBroadcast(intent);
        return id;
    }

    /** The user taps the notification: it goes away and ACTION_NOTIFICATION_OPENED reaches the app. */
    public static boolean openNotification(Context context, int id) {
        Intent open;
        synchronized (sShown) {
            open = sShown.remove(id);
        }
        if (open == null) {
            return false;
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
        context.getApplicationContext().sendBroadcast(open);
        return true;
    }
}
