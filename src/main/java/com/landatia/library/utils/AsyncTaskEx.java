/*
 * Runs work in three stages. execute calls onPreExecute on the calling thread, hands
 * doInBackground to a shared cached thread pool, and posts the result to the main thread for
 * onPostExecute. Tasks are not queued one after another, so several can run at once. The progress
 * helpers do not touch views: they broadcast INTENT_PROGRESS with a state, and the receiving page
 * shows or hides its indicator.
 */
package com.landatia.library.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.landatia.library.activity.BaseUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步任务: onPreExecute 在调用线程, doInBackground 在后台线程池(多个任务并行),
 * onPostExecute 回到主线程。
 */
public abstract class AsyncTaskEx<Params, Progress, Result> {

    /** 显示或隐藏加载进度的广播码, BaseFragmentActivity 按 "state" 处理 **/
    public static final int INTENT_PROGRESS = 36864;

    /**
     * Shared by every task; idle threads are reused, and new ones are created when none is free.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so posted results run on the UI thread whatever thread called
     * execute.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    @SafeVarargs
    public final void execute(final Params... params) {
        // onPreExecute finishes before any background work is submitted.
        onPreExecute();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // If doInBackground throws, the worker run ends and nothing is posted, so
                // onPostExecute is not called.
                final Result result = doInBackground(params);
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }

    protected void onPreExecute() {
    }

    @SuppressWarnings("unchecked")
    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    /** 通知当前页面显示加载进度 **/
    protected void showLoadingProgressDialog(Context context) {
        // Sent as an app broadcast, so any page whose receiver is registered handles it, not only
        // the page that started the task.
        BaseUtils.sendBroadcast(context, INTENT_PROGRESS, true);
    }

    /** 通知当前页面隐藏加载进度 **/
    protected void dismissProgressDialog(Context context) {
        BaseUtils.sendBroadcast(context, INTENT_PROGRESS, false);
    }
}
