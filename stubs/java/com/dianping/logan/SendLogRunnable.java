// Stand-in for the Logan SDK's SendLogRunnable: the app's upload task. Logan.s hands it each day's log file
// through sendLog, on a background thread, and calls finish when all files are handed over.
package com.dianping.logan;

import java.io.File;

public abstract class SendLogRunnable implements Runnable {
    File mLogFile;

    public abstract void sendLog(File logFile);

    @Override
    public void run() {
        if (mLogFile != null) {
            sendLog(mLogFile);
        }
    }

    protected void finish() {
        mLogFile = null;
    }
}
