/*
 * Shows a splash from the Nova source. NovaManager fetches a NovaInfo for the splash slot; when it
 * arrives, the private loadSplash overload builds a NovaSplashView in the container on the UI
 * thread. A manager failure or a null NovaInfo reports onAdFailed and falls back through
 * handleSplashFail. The view's countdown drives onAdTick, and onAdClosed when it finishes.
 */
package com.ixdetro.adsdk.ads.splash;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.ixdetro.adsdk.ads.NovaManager;
import com.ixdetro.adsdk.ads.bean.NovaInfo;
import com.ixdetro.adsdk.ads.bean.StreamNovaSplash;
import com.ixdetro.adsdk.ads.config.JAdStyle;
import com.ixdetro.adsdk.ads.config.JPlatform;
import com.ixdetro.adsdk.ads.listener.OnSplashListener;
import com.ixdetro.adsdk.ui.NovaSplashView;
import com.ixdetro.adsdk.utils.CountDownTimerUtils;

public class SplashNovaGenerator extends AbsSplashGenerator {
    /**
     * Created once for the splash slot; each public loadSplash call replaces its listener before
     * loading.
     */
    private NovaManager novaGenerator;

    public SplashNovaGenerator(@NonNull String appKey, @NonNull String subKey) {
        super(appKey, subKey);
        this.novaGenerator = new NovaManager(JAdStyle.POS_SPLASH);
    }

    @Override
    public void loadSplash(@NonNull final Activity activity,
                           @NonNull final ViewGroup adContainer,
                           @Nullable final OnSplashListener onSplashListener) {
        if (null != onSplashListener) {
            onSplashListener.onAdWillLoad(getPlatform());
        }
        novaGenerator.setOnNovaListener(new NovaManager.OnNovaListener() {
            @Override
            public void onAdFailed(int errorCode, @NonNull String errorMessage) {
                if (null != onSplashListener) {
                    onSplashListener.onAdFailed(getPlatform(), errorCode, errorMessage);
                }
                handleSplashFail(activity, adContainer, onSplashListener);
            }

            @Override
            public void onAdReceived(@Nullable final NovaInfo novaInfo) {
                // Creating and adding views must happen on the UI thread, so the result is posted
                // there whichever thread delivers it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadSplash(activity, adContainer, onSplashListener, novaInfo);
                    }
                });
            }
        });
        novaGenerator.loadAd();
    }

    /**
     * Builds and attaches the Nova splash view for a received NovaInfo; it runs on the UI thread
     * through runOnUiThread.
     */
    private void loadSplash(@NonNull Activity activity,
                            @NonNull ViewGroup adContainer,
                            @Nullable final OnSplashListener onSplashListener,
                            @Nullable NovaInfo novaInfo) {
        // A null NovaInfo counts as no ad: it is reported with code -1 and then falls back like
        // any other failure.
        if (null == novaInfo) {
            if (null != onSplashListener) {
                onSplashListener.onAdFailed(getPlatform(), -1, "未找到可用开屏广告");
            }
            handleSplashFail(activity, adContainer, onSplashListener);
            return;
        }
        StreamNovaSplash stream = new StreamNovaSplash(novaInfo);
        NovaSplashView novaSplashView = new NovaSplashView(activity);
        // The countdown timer drives both the tick events and the close event; no separate dismiss
        // callback exists here.
        novaSplashView
                .setOnTickListener(new CountDownTimerUtils.TickDelegate() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (null != onSplashListener) {
                            onSplashListener.onAdTick(getPlatform(), millisUntilFinished);
                        }
                    }
                }, new CountDownTimerUtils.FinishDelegate() {
                    @Override
                    public void onFinish() {
                        if (null != onSplashListener) {
                            onSplashListener.onAdClosed(getPlatform());
                        }
                    }
                })
                .setStream(stream);
        ViewGroup.LayoutParams params =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup parent = (ViewGroup) novaSplashView.getParent();
        if (null != parent) {
            parent.removeAllViewsInLayout();
        }
        // Removes whatever the container held before, so the splash view fills it alone at
        // MATCH_PARENT.
        adContainer.removeAllViewsInLayout();
        adContainer.addView(novaSplashView, params);
        novaSplashView.show();
        // onAdDisplay is raised directly after show() is called, not on a later presentation
        // event.
        if (null != onSplashListener) {
            onSplashListener.onAdDisplay(getPlatform());
        }
    }

    @NonNull
    @Override
    protected String getPlatform() {
        return JPlatform.PLATFORM_NOVA;
    }
}
