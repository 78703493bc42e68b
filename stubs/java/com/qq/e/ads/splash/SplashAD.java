/*
 * A small stand-in for the GDT ad SDK (com.qq.e), written for this project from its callers.
 * This ad service has no fill: every load request answers with an AdError on the main thread.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.NoFill;

/**
 * Creating it requests the splash ad for the container at once.
 */
public class SplashAD {

    public SplashAD(Activity activity, ViewGroup adContainer, String appId, String posId,
                    final SplashADListener listener) {
        NoFill.answer(new NoFill.Callback() {
            @Override
            public void onNoAD(AdError error) {
                listener.onNoAD(error);
            }
        });
    }
}
