/*
 * A small stand-in for the GDT ad SDK (com.qq.e), written for this project from its callers.
 * This ad service has no fill: every load request answers with an AdError on the main thread.
 */
package com.qq.e.comm.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Answers a load request: the given callback gets the no-fill error, posted on the main thread.
 */
public final class NoFill {

    public interface Callback {
        void onNoAD(AdError error);
    }

    private static final int NO_FILL_CODE = 5004;
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private NoFill() {
    }

    public static void answer(final Callback callback) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.onNoAD(new AdError(NO_FILL_CODE, "no ad fill"));
            }
        });
    }
}
