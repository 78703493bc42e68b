/*
 * Keeps a thread-safe queue of ads fetched from an ad platform and hands them out one at a time.
 * It asks for a fresh batch when the queue runs dry. Subclasses supply the platform client through
 * initData and loadAd, and route that client's results into onAdReceived or onAdFailed.
 * getNativeAd calls reLoadAd before polling, so a caller gets null while a load started by that
 * same call is still running. reLoadAd starts at most one load per 200 ms, and only when the queue
 * is empty.
 */
package com.ixdetro.adsdk.ads.stream;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixdetro.adsdk.ads.config.JAdStyle;
import com.ixdetro.adsdk.ads.listener.OnNativeListener;
import com.ixdetro.adsdk.thread.ThreadPoolUtils;
import com.ixdetro.adsdk.utils.JLog;
import com.ixdetro.adsdk.utils.JUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * <p/>
 * 内容流生成器
 * 自动管理ad广告的加载与缓存
 */
public abstract class AbsNativeGenerator<T> implements OnNativeListener<T> {

    /**
     * Minimum gap in milliseconds between two load starts, checked against lastLoadTime in
     * reLoadAd.
     */
    private static final int LOAD_DELAY_TIME = 200;

    /**
     * Set in the constructor, so getCtx's fallback to the application context applies only if this
     * is null; get() yields null once the context has been collected.
     */
    @Nullable
    private WeakReference<Context> wrCtx;
    /**
     * Filled from platform callbacks and drained by getNativeAd, which may run on different
     * threads, hence a concurrent queue.
     */
    @NonNull
    private ConcurrentLinkedQueue<T> mNativeAds = new ConcurrentLinkedQueue<>();
    private String mAppKey;
    private String mSubKey;

    public AbsNativeGenerator(@NonNull Context ctx, @NonNull String appKey, @NonNull String nativeKey) {
        this.wrCtx = new WeakReference<>(ctx);
        this.mAppKey = appKey;
        this.mSubKey = nativeKey;
    }

    @NonNull
    public Context getCtx() {
        return wrCtx == null ? JUtils.getApp() : wrCtx.get();
    }

    @NonNull
    public String getNativeKey() {
        if (this.mSubKey == null) {
            return "";
        }
        return mSubKey;
    }

    @NonNull
    public String getAppKey() {
        if (this.mAppKey == null) {
            return "";
        }
        return mAppKey;
    }

    public abstract void initData();

    @Nullable
    public T getNativeAd() {
        // Checks for emptiness before polling. Example: with one ad queued, no load starts and
        // that ad is returned. The next call finds the queue empty, starts a load and returns
        // null.
        reLoadAd();
        return mNativeAds.poll();
    }

    @Override
    public void onAdReceived(List<T> list) {
        updateNatives(list);
    }

    @Override
    public void onAdFailed(int code, String msg) {
        JLog.w("logger_ad_native_" + this.getPlatform() + (getAdStyle() == JAdStyle.POS_EXPRESS ? "_express" : ""), "请求广告失败 ," + msg + ",剩余广告:" + mNativeAds.size() + "条");
        // Retries at once, subject only to reLoadAd's 200 ms gap and its empty-queue check.
        reLoadAd();
    }


    public boolean isEmpty() {
        return mNativeAds.peek() == null;
    }

    /**
     * Time of the last load start; 0 lets the first call through.
     */
    private long lastLoadTime = 0;

    public void reLoadAd() {
        // 限制两次加载之间的最小间隔，且仅在缓存为空时加载
        if (System.currentTimeMillis() - lastLoadTime < LOAD_DELAY_TIME) {
            return;
        }
        if (isEmpty()) {
            // Stamped before submitting, so other calls within 200 ms are dropped while this load
            // is in flight.
            lastLoadTime = System.currentTimeMillis();
            ThreadPoolUtils.getInstance().execute(new LoadMoreRunnable());
        }
    }

    /**
     * Runs loadAd off the caller's thread with the subclass's batch size.
     */
    private class LoadMoreRunnable implements Runnable {

        @Override
        public void run() {
            loadAd(defaultCount());
        }
    }

    /**
     * 每次请求的默认广告数量
     */
    public abstract int defaultCount();

    /**
     * 平台的类型
     */
    @NonNull
    public abstract String getPlatform();

    /**
     * 广告样式
     */
    public abstract int getAdStyle();

    public abstract void loadAd(int defaultCount);

    private void updateNatives(@Nullable List<T> list) {
        // Appends in list order; a null or empty list adds nothing but is still logged as a
        // success.
        if (list != null && !list.isEmpty()) {
            for (T ad : list) {
                mNativeAds.offer(ad);
            }
        }
        JLog.i("logger_ad_native_" + this.getPlatform() + (getAdStyle() == JAdStyle.POS_EXPRESS ? "_express" : ""), "请求广告成功,获取了" + (list == null ? "0条" : list.size() + "条") + ",剩余广告:" + mNativeAds.size() + "条");
    }

    /**
     * Drops queued ads only; lastLoadTime and the subclass's platform client are left as they are.
     */
    public void release() {
        mNativeAds.clear();
    }
}
