/*
 * A Handler bound to the main looper, so posted and delayed work runs on the UI thread no matter
 * which thread posts it.
 */
package com.milania.hbd.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler(非内部类, 不持有所属界面/服务), 用于延时和投递到主线程的任务
 */
public class MyHandler extends Handler {

    public MyHandler(Context context) {
        super(Looper.getMainLooper());
    }
}
