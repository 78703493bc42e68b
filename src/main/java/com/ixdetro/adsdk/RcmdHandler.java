/*
 * Loads a recommendation ad through a new NovaManager on each call and shows it in a
 * RecommendDialog. It skips the ad when config disables it or the last showing was too recent. The
 * last show time lives in shared preferences and is compared on the activity's UI thread against
 * interval, read from config in seconds.
 */
package com.ixdetro.adsdk;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixdetro.adsdk.ads.NovaManager;
import com.ixdetro.adsdk.ads.bean.NovaInfo;
import com.ixdetro.adsdk.ads.bean.StreamNovaInter;
import com.ixdetro.adsdk.ads.config.JAdStyle;
import com.ixdetro.adsdk.ads.config.JConst;
import com.ixdetro.adsdk.ads.listener.OnInterRecommendListener;
import com.ixdetro.adsdk.ui.RecommendDialog;
import com.ixdetro.adsdk.utils.JLog;
import com.ixdetro.adsdk.utils.JSPUtils;

import java.util.Map;

/**
 * 推荐广告处理类
 */
public class RcmdHandler {

    private static RcmdHandler sInstance = new RcmdHandler();

    private RcmdHandler() {

    }

    protected static RcmdHandler getInstance() {
        return sInstance;
    }

    // 两次展示之间的最小间隔，单位秒
    private long interval;

    /**
     * 加载插屏推荐广告
     */
    public void loadInterRecommend(@NonNull final Activity activity,
                                   @Nullable final OnInterRecommendListener listener) {
        Map<String, String> config = JAdConf.get().getConfig();

        // Only the exact string "false" disables the ad. A missing key lets loading go ahead.
        if (TextUtils.equals(config.get(JConst.ENABLE_RCMD), String.valueOf(false))) {
            if (listener != null) {
                listener.onAdDisable();
            }
            return;
        }

        // A new manager is created per call, and its listener is attached before loadAd starts.
        NovaManager manager = new NovaManager(JAdStyle.POS_RECOMMEND);

        String intervalStr = config.get(JConst.POS_AD_INTERRECOMMEND_INTERVAL);
        try {
            if (!TextUtils.isEmpty(intervalStr))
                interval = Long.valueOf(intervalStr);
        } catch (Exception e) {
            JLog.e(e);
        }

        manager.setOnNovaListener(new NovaManager.OnNovaListener() {
            @Override
            public void onAdFailed(int code,
                                   @NonNull String message) {
                // Failure is reported on whatever thread NovaManager calls back on. Unlike the
                // received path, it is not moved to the UI thread.
                if (listener != null) {
                    listener.onAdFail();
                }
            }

            @Override
            public void onAdReceived(@Nullable final NovaInfo entity) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (entity == null) {
                            if (listener != null) {
                                listener.onAdDisable();
                            }
                        } else {
                            long lastTimeMillis = JSPUtils.getInstance().getLong(JConst.SP_KEY_AD_INTERRECOMMEND_LAST_TIME, 0);
                            long currentTimeMillis = System.currentTimeMillis();
                            // Whole seconds since the last show, by integer division. For example,
                            // 90500 ms gives 90, which is too soon when interval is 120.
                            long nowInterval
 = (currentTimeMillis - lastTimeMillis) / 1000;

                            JLog.w("lastTimeMillis:" + lastTimeMillis + ",currentTimeMillis:" + currentTimeMillis);
                            JLog.w("interval:" + interval + ",now interval:" + nowInterval);

                            // A stored time of 0 means the ad was never shown, so it is always
                            // allowed.
                            if (lastTimeMillis != 0
                                    && nowInterval < interval) {
                                JLog.w("间隔时间内，不再显示");
                                if (listener != null) {
                                    listener.onAdDisable();
                                }
                            } else {
                                // The time is stored before the dialog is shown, so the next gap
                                // counts from this attempt.
                                JSPUtils.getInstance().put(JConst.SP_KEY_AD_INTERRECOMMEND_LAST_TIME, System.currentTimeMillis());
                                new RecommendDialog(activity).setListener(listener).setBundle(new StreamNovaInter(entity)).show();
                            }
                        }
                    }
                });
            }
        });

        manager.loadAd();
    }

}
