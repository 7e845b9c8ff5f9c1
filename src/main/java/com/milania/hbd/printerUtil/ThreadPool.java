package com.milania.hbd.printerUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络打印机连接与发送的线程池(单例); stopThreadPool 后下次 getInstantiation 重新创建
 */
public class ThreadPool {

    private static ThreadPool threadPool;
    private final ExecutorService executor;

    private ThreadPool() {
        executor = Executors.newFixedThreadPool(4, new ThreadFactoryBuilder("ThreadPool"));
    }

    public static synchronized ThreadPool getInstantiation() {
        if (threadPool == null) {
            threadPool = new ThreadPool();
        }
        return threadPool;
    }

    public void addTask(Runnable runnable) {
        executor.execute(runnable);
    }

    public void stopThreadPool() {
        executor.shutdownNow();
        synchronized (ThreadPool.class) {
            if (threadPool == this) {
                threadPool = null;
            }
        }
    }
}
