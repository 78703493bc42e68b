package com.ixdetro.adsdk.thread;

import android.support.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * SDK 的后台线程池
 */
public class ThreadPoolUtils {

    // One worker, so tasks run in the order given: JAdConf's cached config is applied before the
    // online one, which must win.
    private static final int POOL_SIZE = 1;

    private static ThreadPoolUtils sInstance = new ThreadPoolUtils();

    private final ExecutorService mExecutor;

    private ThreadPoolUtils() {
        // Daemon threads, so idle pool threads never keep the process alive.
        mExecutor = Executors.newFixedThreadPool(POOL_SIZE, new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(@NonNull Runnable r) {
                Thread thread = new Thread(r, "adsdk-pool-" + mCount.getAndIncrement());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static ThreadPoolUtils getInstance() {
        return sInstance;
    }

    public void execute(@NonNull Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
