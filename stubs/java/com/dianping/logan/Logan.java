// Stand-in for the Logan SDK (com.dianping.logan.Logan): a local log store. w() queues "time\ttype\tlog"
// lines, f() appends them to the day file <path>/<yyyy-MM-dd> of the configured path, and s() hands each
// requested day's existing file to the app's SendLogRunnable on a background thread.
package com.dianping.logan;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Logan {
    private static final String TAG = "Logan";
    private static LoganConfig sConfig;
    private static boolean sDebug;
    private static final List<String> sPending = new ArrayList<>();

    public static void init(LoganConfig config) {
        sConfig = config;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void w(String log, int type) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        synchronized (sPending) {
            // Unlike the Logan SDK, which hands each entry to its own worker that writes it into a
            // memory-mapped cache, this stub keeps the line only in process memory until f() runs,
            // so lines not yet flushed are lost with the process.
            sPending.add(time + "\t" + type + "\t" + log + "\n");
        }
        if (sDebug) {
            Log.d(TAG, type + " " + log);
        }
    }

    public static void f() {
        if (sConfig == null || sConfig.mPath == null) {
            return;
        }
        synchronized (sPending) {
            if (sPending.isEmpty()) {
                return;
            }
            File dir = new File(sConfig.mPath);
            dir.mkdirs();
            File file = new File(dir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
            try (FileOutputStream out = new FileOutputStream(file, true)) {
                for (String line : sPending) {
                    out.write(line.getBytes(StandardCharsets.UTF_8));
                }
                sPending.clear();
            } catch (IOException e) {
                Log.e(TAG, "write " + file, e);
            }
        }
    }

    public static void s(final String[] dates, final SendLogRunnable runnable) {
        if (sConfig == null || runnable == null || dates == null) {
            return;
        }
        f();
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (runnable) {
                    for (String date : dates) {
                        File file = new File(sConfig.mPath, date);
                        if (file.isFile()) {
                            runnable.mLogFile = file;
                            runnable.run();
                        }
                    }
                    runnable.finish();
                }
            }
        }, "logan-send").start();
    }
}
