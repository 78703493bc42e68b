/*
 * Holds the ad configuration as a process-wide string map, filled first from a JSON response
 * cached in shared preferences and then from an online request. setUpAfterLoadServerInfo starts
 * both loads. SaveConfigRunnable parses each response on the thread pool, copies the non-empty
 * entries of its "res" object into the map and caches the raw text. Only one run is marked to call
 * back: the cached one when a cache exists, otherwise the online one. That run re-initialises the
 * splash, native and AdMob managers and then calls the listener on the main thread. The getters
 * turn map entries into key maps and sort lists through JsonUtils.
 */
package com.ixdetro.adsdk;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ixdetro.adsdk.ads.AdmobManager;
import com.ixdetro.adsdk.ads.NativeManager;
import com.ixdetro.adsdk.ads.SplashManager;
import com.ixdetro.adsdk.ads.config.JAdStyle;
import com.ixdetro.adsdk.ads.config.JConst;
import com.ixdetro.adsdk.ads.config.JDownloadPolicy;
import com.ixdetro.adsdk.net.DefaultHttpUtils;
import com.ixdetro.adsdk.net.HttpManager;
import com.ixdetro.adsdk.thread.ThreadPoolUtils;
import com.ixdetro.adsdk.utils.JLog;
import com.ixdetro.adsdk.utils.JSPUtils;
import com.ixdetro.adsdk.utils.JUtils;
import com.ixdetro.adsdk.utils.JsonUtils;
import com.ixdetro.adsdk.utils.MapUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 广告配置
 */

public class JAdConf {

    /**
     * A concurrent map because pool threads write it while other threads read it. Entries are only
     * put, never removed, so a key that is absent from a newer response keeps its older value.
     */
    private static Map<String, String> serverInfo = new ConcurrentHashMap<>();

    private static JAdConf adConf = new JAdConf();

    @NonNull
    public static JAdConf get() {
        return adConf;
    }

    private JAdConf() {

    }

    /**
     * 获取debug状态
     */
    public boolean isDebug() {
        return JAdSDK.get().isDebug();
    }

    /**
     * 获取下载策略
     */
    @NonNull
    public JDownloadPolicy getDownloadPolicy() {
        return JAdSDK.get().getDownloadPolicy();
    }

    /**
     * 获取广告配置
     */
    @NonNull
    public Map<String, String> getConfig() {
        // Returns the live map rather than a copy, so callers see entries change as responses are
        // applied.
        return serverInfo;
    }

    /**
     * 加载图片
     */
    public void loadImage(ImageView imageView, @Nullable String url) {
        JAdSDK.get().getImageLoader().loadImage(imageView, url);
    }

    /**
     * The one pending listener. A later setup call replaces it, and SaveConfigRunnable clears it
     * once it has been called.
     */
    private OnAdConfListener onAdConfListener;

    /**
     * 从服务器加载资源里配置数据
     */
    public void setUpAfterLoadServerInfo(@Nullable OnAdConfListener onAdConfListener) {
        this.onAdConfListener = onAdConfListener;
        // With a cached response, the local run carries the callback and the online result only
        // refreshes the map. Without one, the online result or its error does the callback.
        String response = JSPUtils.getInstance().getString(JConst.SP_KEY_AD_CONF_JSON_OBJ_RESULT, null);
        if (response != null) {
            JLog.i("加载本地配置--->");
            ThreadPoolUtils.getInstance().execute(new SaveConfigRunnable(response, true));
        }
        String url = MapUtils.getServerUrl(JUtils.getApp().getApplicationContext());
        JLog.i("请求在线配置--->" + url);
        new DefaultHttpUtils().asyncGet(url, new HashMap<>(), new HttpManager.Callback() {
            @Override
            public void onResponse(@NonNull String result) {
                ThreadPoolUtils.getInstance().execute(new SaveConfigRunnable(result, response == null));
            }

            @Override
            public void onError(@NonNull String error) {
                JLog.w("在线配置请求失败:" + error);
                if (onAdConfListener != null && response == null) {
                    onAdConfListener.onNext();
                }
            }
        });
    }

    /**
     * Applies one response. callback marks the single run that initialises the managers and
     * notifies the listener.
     */
    private class SaveConfigRunnable implements Runnable {

        private String mResultStr;
        private boolean callback;

        private SaveConfigRunnable(String mResultStr, boolean callback) {
            this.mResultStr = mResultStr;
            this.callback = callback;
        }

        @Override
        public void run() {
            // An empty result skips parsing. A callback run still notifies the listener on the
            // main thread, so the caller is not left waiting.
            if (TextUtils.isEmpty(mResultStr)) {
                if (onAdConfListener != null && callback)
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            onAdConfListener.onNext();
                            onAdConfListener = null;
                        }
                    });
                return;
            }

            try {
                JSONObject info = new JSONObject(mResultStr);
                JSONObject resObj = info.optJSONObject("res");
                // A response without "res" makes resObj null and throws here; the catch logs it
                // and the cache keeps its last good copy.
                Iterator<String> iterator = resObj.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = resObj.optString(key);
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        serverInfo.put(key, value);
                    }
                }
                // The raw text is cached only after the whole object is copied, so a failing
                // response leaves the old cache in place. Entries copied before the failure stay
                // in the map.
                JSPUtils.getInstance().put(JConst.SP_KEY_AD_CONF_JSON_OBJ_RESULT, mResultStr);
            } catch (Exception e) {
                JLog.w("配置设置失败:" + e.getMessage());
            }

            // A run without the callback only refreshes the map. A callback run goes on to the
            // managers and the listener even if parsing failed.
            if (!callback) {
                return;
            }
            SplashManager.get().init();
            NativeManager.get().init(JUtils.getApp());
            AdmobManager.get().init(JUtils.getApp());

            // Posted to the main looper so the listener runs on the UI thread. It is cleared
            // afterwards so it fires only once.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (onAdConfListener != null) {
                        onAdConfListener.onNext();
                        onAdConfListener = null;
                    }
                }
            });

        }

    }

    /**
     * 获取对应的合作渠道ID
     */
    @Nullable
    public String getAppKey(String name) {
        // Looks up name in the map that JsonUtils.getKeyMap builds from the AD_APP_KEY entry.
        // Map.get gives null when the name is absent.
        return JsonUtils.getKeyMap(getConfig().get(JConst.AD_APP_KEY)).get(name);
    }

    /**
     * 获取对应广告类型的合作渠道
     */
    @Nullable
    public String getSubKey(int type, String subName) {
        // Express ads reuse the native position map with an "_express" suffix, and rewarded video
        // reuses the interstitial map with "_video". For example, POS_EXPRESS with "x" looks up
        // "x_express" under AD_POSID_NATIVE. Any other type returns null.
        if (type == JAdStyle.POS_SPLASH) {
            return JsonUtils.getKeyMap(getConfig().get(JConst.AD_POSID_SPLASH)).get(subName);
        } else if (type == JAdStyle.POS_STREAM) {
            return JsonUtils.getKeyMap(getConfig().get(JConst.AD_POSID_NATIVE)).get(subName);
        } else if (type == JAdStyle.POS_INTERSTITIAL) {
            return JsonUtils.getKeyMap(getConfig().get(JConst.AD_POSID_INTERSTITIAL)).get(subName);
        } else if (type == JAdStyle.POS_EXPRESS) {
            return JsonUtils.getKeyMap(getConfig().get(JConst.AD_POSID_NATIVE)).get(subName + "_express");
        } else if (type == JAdStyle.POS_REWORD_VIDEO) {
            return JsonUtils.getKeyMap(getConfig().get(JConst.AD_POSID_INTERSTITIAL)).get(subName + "_video");
        }
        return null;
    }

    /**
     * 获取开屏广告排序渠道
     */
    @NonNull
    public List<String> getSplashSort() {
        // Parsed again from the current map on each call, so it reflects the latest applied
        // response.
        return JsonUtils.getList(getConfig().get(JConst.AD_SORT_SPLASH));
    }

    /**
     * 获取原生广告排序渠道
     */
    @NonNull
    public List<String> getNativeSort() {
        return JsonUtils.getList(getConfig().get(JConst.AD_SORT_NATIVE));
    }

    /**
     * 获取插屏广告排序渠道
     */
    @NonNull
    public List<String> getInterSort() {
        return JsonUtils.getList(getConfig().get(JConst.AD_SORT_INTERSTITIAL));
    }

    /**
     * Called once configuration setup has finished, including when the result was empty or the
     * request failed.
     */
    public interface OnAdConfListener {
        void onNext();
    }

}
