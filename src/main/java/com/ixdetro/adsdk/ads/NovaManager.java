/*
 * Fetches the self-operated ad list over HTTP for one ad position and keeps the usable ads in a
 * queue that callers poll. loadAd builds the request URL from the position that adStyle maps to.
 * It hands the response to ParseAdListRunnable on the thread pool. The runnable parses each entry
 * into a NovaInfo and keeps only those matching this manager's adStyle. It then swaps a fresh
 * queue in and reports the first usable ad to the optional listener. getNovaAd serves ads from the
 * head of that queue and discards the ones that are used up as it goes.
 */
package com.ixdetro.adsdk.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixdetro.adsdk.ads.bean.NovaInfo;
import com.ixdetro.adsdk.ads.config.JAdStyle;
import com.ixdetro.adsdk.ads.config.JConst;
import com.ixdetro.adsdk.net.DefaultHttpUtils;
import com.ixdetro.adsdk.net.HttpManager;
import com.ixdetro.adsdk.thread.ThreadPoolUtils;
import com.ixdetro.adsdk.utils.JLog;
import com.ixdetro.adsdk.utils.JSPUtils;
import com.ixdetro.adsdk.utils.JUtils;
import com.ixdetro.adsdk.utils.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class NovaManager {

    private static final String tag = "logger_ad_native_nova";

    /**
     * Concurrent queue, because UI callers poll it; a refill on a pool thread builds a new queue
     * and swaps it in whole.
     */
    private volatile ConcurrentLinkedQueue<NovaInfo> mAdList = new ConcurrentLinkedQueue<>();

    /**
     * Optional; onAdReceived is called from the pool thread that parsed the list, so a listener
     * touching views must switch threads itself.
     */
    private OnNovaListener onNovaListener;

    //广告类型
    private int adStyle;

    public interface OnNovaListener {
        void onAdReceived(@Nullable NovaInfo novaInfo);
        void onAdFailed(int errorCode, @NonNull String msg);
    }

    public NovaManager(int adStyle) {
        this.adStyle = adStyle;
    }

    //广告类型--0开屏广告，1信息流广告，2推荐页广告
    public int getAdStyle() {
        return adStyle;
    }

    public void setOnNovaListener(@Nullable OnNovaListener onNovaListener) {
        this.onNovaListener = onNovaListener;
    }

    /**
     * 获取可用的自营广告，丢弃已点满、展示满或已安装的广告
     * @return
     *          广告对象
     */
    @Nullable
    public NovaInfo getNovaAd() {
        // Used-up ads are polled off the head until a usable one is reached, and that one is
        // returned without being removed. For example, with a queue of [A click-over, B usable], A
        // is polled and B is returned, and B keeps being returned until it too is used up.
        for (NovaInfo ad : mAdList) {
            if (!ad.isClickOver() && !ad.isViewOver() && !ad.isInstalled()) {
                return mAdList.peek();
            } else {
                mAdList.poll();
            }
        }
        JLog.i(tag, "无可用的自营广告");
        return null;
    }

    public void loadAd() {
        final String position;
        // POS_SPLASH maps to "splash", POS_RECOMMEND and POS_STREAM both map to "interrecommend",
        // and any other style falls back to "splash".
        if (getAdStyle() == JAdStyle.POS_SPLASH) {
            position = "splash";
        } else if (getAdStyle() == JAdStyle.POS_RECOMMEND) {
            position = "interrecommend";
        } else if (getAdStyle() == JAdStyle.POS_STREAM) {
            position = "interrecommend";
        } else {
            position = "splash";
        }


        String url = MapUtils.getNovaUrl(JUtils.getApp().getApplicationContext(), position);
        JLog.i(tag, "请求自营广告--->" + url);
        // The response is parsed on the thread pool rather than in the callback.
        new DefaultHttpUtils().asyncGet(url, new HashMap<String, String>(), new HttpManager.Callback() {
            @Override
            public void onResponse(@NonNull String resultStr) {
                //解析自营广告列表
                ThreadPoolUtils.getInstance().execute(new ParseAdListRunnable(resultStr));
            }
            @Override
            public void onError(@NonNull String error) {
                JLog.i(tag, "自营广告拉取失败：" + error);
                if (onNovaListener != null) {
                    // Network failures are reported with the fixed code -1 and the error text.
                    onNovaListener.onAdFailed(-1, error);
                }
            }
        });
    }

    private class ParseAdListRunnable implements Runnable {

        private String mResultStr;

        private ParseAdListRunnable(String resultStr) {
            this.mResultStr = resultStr;
        }

        @Override
        public void run() {

            // The fresh response wins; the JSON stored under the shared-preferences key is used
            // only when the response is empty. If both are empty, the method returns without
            // calling the listener.
            String resultStr = JSPUtils.getInstance().getString(JConst.SP_KEY_AD_NOVA_JSON_OBJ_RESULT, "");
            if (!TextUtils.isEmpty(mResultStr)) {
                resultStr = mResultStr;
            }
            //解析自营广告列表
            if (TextUtils.isEmpty(resultStr)) {
                JLog.e(tag, "自营广告null");
                return;
            }
            ConcurrentLinkedQueue<NovaInfo> adList = null;
            try {
                JSONObject resultJson = new JSONObject(resultStr);
                // optInt yields 0 when "code" is absent, so a body without a code is parsed as a
                // success.
                int code = resultJson.optInt("code");
                if (code == 0) {
                    JSONArray ads = resultJson.optJSONArray("res");
                    if (ads != null && ads.length() > 0) {
                        // The old list is replaced only when a non-empty "res" array arrives, so a
                        // failed or empty response keeps the previous ads.
                        adList = new ConcurrentLinkedQueue<>();
                        for (int i = 0; i < ads.length(); i++) {
                            JSONObject adObj = ads.optJSONObject(i);
                            // Non-object entries in "res" are skipped rather than failing the
                            // parse.
                            if (adObj == null) {
                                continue;
                            }
                            NovaInfo adInfo = new NovaInfo();
                            // optString gives an empty string for any missing field, so absent
                            // text fields become "" rather than null.
                            adInfo.setPackageName(adObj.optString("package")); //包名
                            adInfo.setAppRank(adObj.optInt("rank"));
                            adInfo.setId(adObj.optString("_id"));//id
                            adInfo.setWebADUrl(adObj.optString("webadurl"));//广告地址
                            adInfo.setTargetUrl(adObj.optString("target"));//跳转地址
                            adInfo.setVerticalImage(adObj.optString("verticalimage"));
                            adInfo.setSplashImage(adObj.optString("splashimage"));
                            adInfo.setScheme(adObj.optString("scheme"));
                            adInfo.setType(adObj.optString("type"));
                            adInfo.setAppTitle(adObj.optString("title"));
                            adInfo.setAppDesc(adObj.optString("desc"));
                            adInfo.setAppLogo(adObj.optString("icon"));
                            adInfo.setAppImage(adObj.optString("horizontalimage"));
                            // If "cnt" is absent, cntObj is null and the exception aborts parsing
                            // of the rest; ads already offered make up the new list.
                            JSONObject cntObj = adObj.optJSONObject("cnt");
                            adInfo.setIns(cntObj.optString("ins"));
                            adInfo.setViewCount(cntObj.optInt("view"));
                            adInfo.setClickCount(cntObj.optInt("clk"));
                            JSONArray downloadJson = adObj.optJSONArray("downloadurl");
                            // Each URL list is always set, and is left empty when its array is
                            // missing or empty.
                            ArrayList<String> downloadUrls = new ArrayList<>();
                            if (downloadJson != null && downloadJson.length() > 0) {
                                for (int j = 0; j < downloadJson.length(); j++) {
                                    downloadUrls.add(downloadJson.optString(j));
                                }
                            }
                            adInfo.setDownloadUrl(downloadUrls);
                            JSONArray viewUrlJson = adObj.optJSONArray("viewurl");
                            ArrayList<String> viewUrls = new ArrayList<>();
                            if (viewUrlJson != null && viewUrlJson.length() > 0) {
                                for (int j = 0; j < viewUrlJson.length(); j++) {
                                    viewUrls.add(viewUrlJson.optString(j));
                                }
                            }
                            adInfo.setViewUrl(viewUrls);
                            JSONArray clickUrlJson = adObj.optJSONArray("clickurl");
                            ArrayList<String> clickUrls = new ArrayList<>();
                            if (clickUrlJson != null && clickUrlJson.length() > 0) {
                                for (int j = 0; j < clickUrlJson.length(); j++) {
                                    clickUrls.add(clickUrlJson.optString(j));
                                }
                            }
                            adInfo.setClickUrl(clickUrls);
                            JSONArray installUrlJson = adObj.optJSONArray("installurl");
                            ArrayList<String> installUrls = new ArrayList<>();
                            if (installUrlJson != null && installUrlJson.length() > 0) {
                                for (int j = 0; j < installUrlJson.length(); j++) {
                                    installUrls.add(installUrlJson.optString(j));
                                }
                            }
                            adInfo.setInstallUrl(installUrls);
                            JSONArray positionJson = adObj.optJSONArray("position");
                            ArrayList<String> positions = new ArrayList<>();
                            if (positionJson != null && positionJson.length() > 0) {
                                for (int j = 0; j < positionJson.length(); j++) {
                                    positions.add(positionJson.optString(j));
                                }
                            }
                            adInfo.setPositions(positions);
                            adInfo.setLocalViewAndClick(); //设置本地记录的展示及点击量
                            // Each ad is parsed in full but enters the queue only when its own
                            // type check matches this manager's adStyle; others are dropped.
                            if (getAdStyle() == JAdStyle.POS_SPLASH && adInfo.isSplash()) {
                                JLog.i(tag, "splash add--->" + adInfo.getId());
                                adList.offer(adInfo);
                            }
                            if (getAdStyle() == JAdStyle.POS_STREAM && adInfo.isNative()) {
                                JLog.i(tag, "stream add--->" + adInfo.getId());
                                adList.offer(adInfo);
                            }
                            if (getAdStyle() == JAdStyle.POS_RECOMMEND && adInfo.isRecommend()) {
                                JLog.i(tag, "recommend add--->" + adInfo.getId());
                                adList.offer(adInfo);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any parse failure is only logged, and whatever adList holds by then still
                // replaces the old queue below.
                JLog.e(tag, "自营广告 error:" + e.getMessage());
            }
            // adList stays null when the code is not 0, "res" is missing or empty, or the JSON
            // text cannot be parsed, and the previous ads are then kept.
            if (adList != null) {
                mAdList = adList;
            }

            if (onNovaListener != null) {
                // The listener gets the first usable ad or null, and this call also prunes used-up
                // ads from the new queue.
                onNovaListener.onAdReceived(getNovaAd());
            }


        }

    }

}
