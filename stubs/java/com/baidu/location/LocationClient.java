// Stand-in for the Baidu location SDK's LocationClient: reports the location that this host's Android
// LocationManager has (the newest last-known fix of its enabled providers) to the registered listeners on the
// main thread, once per requestLocation() and every scanSpan ms while started. No fix: latitude/longitude 0.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Context mContext;
    private final List<BDLocationListener> mListeners = new CopyOnWriteArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            BDLocation location = readLocation();
            for (BDLocationListener l : mListeners) {
                l.onReceiveLocation(location);
            }
        }
    };

    private final Runnable mPeriodic = new Runnable() {
        @Override
        public void run() {
            mReport.run();
            if (mStarted && mOption.scanSpan >= 1000) {
                mHandler.postDelayed(this, mOption.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        if (mOption.scanSpan >= 1000) {
            mHandler.postDelayed(mPeriodic, mOption.scanSpan);
        }
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mPeriodic);
        mHandler.removeCallbacks(mReport);
    }

    /** 0: a report is on its way; 1: the client is not started. */
    public int requestLocation() {
        if (!mStarted) {
            return 1;
        }
        mHandler.post(mReport);
        return 0;
    }

    private BDLocation readLocation() {
        Location best = null;
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            for (String provider : lm.getProviders(true)) {
                try {
                    Location l = lm.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                } catch (SecurityException e) {
                    // no location permission: this provider gives nothing
                }
            }
        }
        if (best == null) {
            return new BDLocation(0, 0);
        }
        return new BDLocation(best.getLatitude(), best.getLongitude());
    }
}
