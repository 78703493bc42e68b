/*
 * Starts loading the splash ad. If SplashManager is already enabled it loads right away; otherwise
 * it first runs the configuration load and loads once that load's listener fires. The listener set
 * through setOnSplashListener is read at load time.
 */
package com.ixdetro.adsdk;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.ixdetro.adsdk.ads.SplashManager;
import com.ixdetro.adsdk.ads.listener.OnSplashListener;
import com.ixdetro.adsdk.utils.JLog;

public class SplashHandler {

    private static SplashHandler instance = new SplashHandler();

    /**
     * The deferred path reads this field when onNext runs, so a listener set after loadSplash
     * still applies there.
     */
    private OnSplashListener onSplashListener;

    public static SplashHandler getInstance() {
        return instance;
    }

    /**
     * 加载开屏广告
     */
    public void loadSplash(@NonNull final Activity activity, @NonNull final ViewGroup adContainer) {
        if (SplashManager.get().isEnable()) {
            JLog.e("loadSplash--->ready normal");
            SplashManager.get().loadSplash(activity, adContainer, onSplashListener);
        } else {
            // onNext follows the cached config, the online result or a failed request. The splash
            // load therefore still goes ahead when no configuration arrives.
            JAdConf.get().setUpAfterLoadServerInfo(new JAdConf.OnAdConfListener() {
                @Override
                public void onNext() {
                    JLog.e("loadSplash--->request onNext");
                    SplashManager.get().loadSplash(activity, adContainer, onSplashListener);
                }
            });
        }
    }

    /**
     * 设置开屏的广告回调状态
     */
    public SplashHandler setOnSplashListener(@NonNull OnSplashListener onSplashListener) {
        this.onSplashListener = onSplashListener;
        return this;
    }

}
