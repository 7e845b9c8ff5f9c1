/*
 * Wraps a click listener and drops any click that arrives within slowTime milliseconds (300 by
 * default) of the last click passed on.
 */
package com.milania.hbd.listener;

import android.view.View;

public class SlowOnClickListener implements View.OnClickListener {

    private int slowTime = 300;//毫秒
    private long firstTime=0;
    private View.OnClickListener listener;

    public SlowOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public SlowOnClickListener(View.OnClickListener listener,int slowTime) {
        this.listener = listener;
        this.slowTime = slowTime;
    }
    @Override
    public void onClick(View v) {
        long curTime = System.currentTimeMillis();
        // Only clicks that pass reset firstTime: with slowTime 300, clicks at t, t+200 and t+350
        // pass the first and third, because 200 is not over 300 but 350 is.
        if (Math.abs(curTime - firstTime) > this.slowTime) {
            firstTime = curTime;
            if (listener != null)
                listener.onClick(v);
        }
    }
}
