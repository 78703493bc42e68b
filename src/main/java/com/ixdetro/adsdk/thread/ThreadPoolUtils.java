package com.ixdetro.adsdk.thread;

import android.support.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK 的后台线程池
 */
public class ThreadPoolUtils {

    private static ThreadPoolUtils sInstance = new ThreadPoolUtils();

    private final ExecutorService mExecutor;

    private ThreadPoolUtils() {
        // One worker, so tasks run in the order given: JAdConf's cached config is applied before
        // the online one, which must win.
        mExecutor = Executors.newSingleThreadExecutor();
    }

    public static ThreadPoolUtils getInstance() {
        return sInstance;
    }

    public void execute(@NonNull Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
