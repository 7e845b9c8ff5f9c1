/*
 * Queues print tasks on one lazily created single-thread executor, so tasks passed to addTask run
 * one at a time in the order they were submitted. After stopThreadPool, the next getInstantiation
 * call builds a fresh pool.
 */
package com.milania.hbd.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 蓝牙打印任务线程池(单例, 单线程: 一台打印机上的小票按顺序打印); stopThreadPool 后下次 getInstantiation 重新创建
 */
public class BlueThreadPool {

    private static BlueThreadPool blueThreadPool;
    private final ExecutorService executor;

    private BlueThreadPool() {
        executor = Executors.newSingleThreadExecutor();
    }

    public static synchronized BlueThreadPool getInstantiation() {
        if (blueThreadPool == null) {
            blueThreadPool = new BlueThreadPool();
        }
        return blueThreadPool;
    }

    public void addTask(Runnable runnable) {
        executor.execute(runnable);
    }

    public void stopThreadPool() {
        executor.shutdownNow();
        synchronized (BlueThreadPool.class) {
            // The shared reference is cleared only if it still points to this pool, so stopping an
            // old pool leaves a newer one in place.
            if (blueThreadPool == this) {
                blueThreadPool = null;
            }
        }
    }
}
