/*
 * Singleton that merges self-operated nova native ads with GDT native and express ads. init reads
 * the native sort list from config and creates a generator for each platform it names. loadNative
 * then walks the same list in order and returns the first ad available, wrapped as a JStream. It
 * also creates any generator that is still missing along the way. The container methods place the
 * ad in a view and replace whatever the container holds; express ads come only from the express
 * generator. The two readiness checks follow the same order and lazy creation.
 */
package com.ixdetro.adsdk.ads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixdetro.adsdk.JAdConf;
import com.ixdetro.adsdk.ads.bean.JStream;
import com.ixdetro.adsdk.ads.bean.NovaInfo;
import com.ixdetro.adsdk.ads.bean.StreamGDT;
import com.ixdetro.adsdk.ads.bean.StreamNovaNative;
import com.ixdetro.adsdk.ads.config.JAdStyle;
import com.ixdetro.adsdk.ads.config.JPlatform;
import com.ixdetro.adsdk.ads.stream.NativeGdtExpressGenerator;
import com.ixdetro.adsdk.ads.stream.NativeGdtGenerator;
import com.ixdetro.adsdk.ui.NativeAdView;
import com.ixdetro.adsdk.ui.SmallNativeView;
import com.ixdetro.adsdk.utils.JLog;
import com.ixdetro.adsdk.utils.JUtils;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自营广告、gdt广告合并管理
 */

public class NativeManager {

    private static final String tag = "logger_ad_native";

    private static NativeManager mInstance = new NativeManager();

    public static NativeManager get() {
        return mInstance;
    }

    /**
     * The order of this list sets source priority; it is static and loaded from config only while
     * empty, so an empty config list is re-read on every init.
     */
    private static List<String> enableSort = new ArrayList<>();

    private NovaManager mNovaGenerator;
    private NativeGdtGenerator mGdtGenerator;
    private NativeGdtExpressGenerator mExpressGenerator;

    public void init(Context context) {
        if (enableSort.isEmpty()) {
            enableSort = JAdConf.get().getNativeSort();
        }
        for (String sort : enableSort) {
            if (TextUtils.equals(sort, JPlatform.PLATFORM_NOVA)) {
                initNova();
            } else if (TextUtils.equals(sort, JPlatform.PLATFORM_GDT)) {
                initGdt(context);
            } else if (TextUtils.equals(sort, "gdt_express")) {
                initGdtExpress(context);
            }
        }
    }

    /**
     * Created once and told to fetch at once; its ads arrive asynchronously, so the first
     * loadNative after this may still find none.
     */
    private void initNova() {
        if (mNovaGenerator == null) {
            mNovaGenerator = new NovaManager(JAdStyle.POS_STREAM);
            mNovaGenerator.loadAd();
        }
    }

    private void initGdt(Context context) {
        String appKey = JAdConf.get().getAppKey(JPlatform.PLATFORM_GDT);
        String subKey = JAdConf.get().getSubKey(JAdStyle.POS_STREAM, JPlatform.PLATFORM_GDT);
        //初始化gdt
        JLog.i(tag, "init native gdt--->appKey" + appKey + "subKey:" + subKey);
        // A missing app key or sub key leaves the generator null; loadNative and isNativeAdReady
        // then call this again on each pass, retrying creation.
        if (mGdtGenerator == null && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(subKey)) {
            mGdtGenerator = new NativeGdtGenerator(context, appKey, subKey);
            mGdtGenerator.initData();
        }
    }

    private void initGdtExpress(Context context) {
        String appKey = JAdConf.get().getAppKey(JPlatform.PLATFORM_GDT);
        String subKey = JAdConf.get().getSubKey(JAdStyle.POS_EXPRESS, JPlatform.PLATFORM_GDT);
        //初始化gdt
        JLog.i(tag, "init native gdtExpress--->appKey" + appKey + "subKey:" + subKey);
        if (mExpressGenerator == null && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(subKey)) {
            mExpressGenerator = new NativeGdtExpressGenerator(context, appKey, subKey);
            mExpressGenerator.initData();
        }
    }

    /**
     * 加载原生广告
     * @param adContainer
     *          原生广告的容器
     */
    public boolean loadNative(@NonNull ViewGroup adContainer) {
        // Full container width, height taken from the ad view.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        //生成原生广告
        // The stream is built with the container's context so the view belongs to the same window.
        Context context = adContainer.getContext();
        JStream stream = loadNative(context);
        if (stream == null) {
            JLog.w(tag, "get native null");
            return false;
        }
        NativeAdView nativeAdView = new NativeAdView(context);
        nativeAdView.setStream(stream); //绑定广告流对象


        //将广告添加进容器
        ViewGroup parentView = (ViewGroup) nativeAdView.getParent();
        if (parentView != null) {
            parentView.removeAllViews();
        }

        // Clearing first leaves the container holding only this ad view.
        adContainer.removeAllViews();
        adContainer.addView(nativeAdView, params);
        JLog.w(tag, "get native success");
        return true;
    }

    public boolean loadNativeExpress(@NonNull ViewGroup adContainer, int widthDp, int heightDp) {
        // The container's own layout params are modified in place, so its size changes too; the dp
        // values are converted to pixels with the screen's density.
        ViewGroup.LayoutParams params = adContainer.getLayoutParams();
        float density = adContainer.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. widthDp 320 at density
        // 2.75 gives 880.5, which is cast to 880; the params are changed even if this method then
        // returns false.
        params.width = (int) (widthDp * density + 0.5f);
        params.height = (int) (heightDp * density + 0.5f);

        //生成原生广告
        if (mExpressGenerator == null) {
            JLog.w(tag, "get native express null");
            return false;
        }

        // A null ad means the express queue had nothing to give, so the container keeps its old
        // children but has its new size.
        NativeExpressADView nativeAdView = mExpressGenerator.getNativeAd();
        if (nativeAdView == null) {
            return false;
        }
        // Rendered before attaching so the express view lays itself out with its ad content.
        nativeAdView.render();

        //将广告添加进容器
        ViewGroup parentView = (ViewGroup) nativeAdView.getParent();
        // The express view may still be attached to an earlier container, and Android's addView
        // throws if a child already has a parent, so that parent is emptied first.
        if (parentView != null) {
            parentView.removeAllViews();
        }

        adContainer.removeAllViews();
        adContainer.addView(nativeAdView, params);
        JLog.w(tag, "get native express success");
        return true;
    }

    /**
     * 加载原生广告
     * @param adContainer
     *          原生广告的容器
     */
    public boolean loadSmallNative(@NonNull ViewGroup adContainer) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        //生成原生广告
        Context context = adContainer.getContext();
        JStream stream = loadNative(context);
        if (stream == null) {
            JLog.w(tag, "get native small null");
            return false;
        }
        SmallNativeView nativeAdView = new SmallNativeView(context);
        nativeAdView.setStream(stream); //绑定广告流对象

        //将广告添加进容器
        ViewGroup parentView = (ViewGroup) nativeAdView.getParent();
        if (parentView != null) {
            parentView.removeAllViews();
        }

        adContainer.removeAllViews();
        adContainer.addView(nativeAdView, params);
        JLog.w(tag, "get native small success");
        return true;
    }

    /**
     * 生成一个原生广告流对象
     */
    public JStream loadNative(Context context){
        // Only the nova and gdt entries are consulted, and "gdt_express" is skipped. A missing
        // generator is created and the loop moves on to the next source. For example, with
        // ["nova","gdt"] and an empty nova queue, a GDT ad is returned if one is queued.
        for (String sort : enableSort) {
            if (TextUtils.equals(sort, JPlatform.PLATFORM_NOVA)) {
                //自营广告
                if (mNovaGenerator != null) {
                    NovaInfo info = mNovaGenerator.getNovaAd();
                    if (info != null) {
                        return new StreamNovaNative(info);
                    }
                } else {
                    initNova();
                }
            } else if (TextUtils.equals(sort, JPlatform.PLATFORM_GDT)) {
                if (mGdtGenerator != null) {
                    NativeADDataRef nativeADDataRef = mGdtGenerator.getNativeAd();
                    if (nativeADDataRef != null) {
                        return new StreamGDT(nativeADDataRef);
                    }
                } else {
                    initGdt(context);
                }
            }
        }
        // Null when no listed source had an ad ready, which the container methods report as false.
        return null;
    }
    public boolean isNativeAdReady(){
        for (String sort : enableSort) {
            if (TextUtils.equals(sort, JPlatform.PLATFORM_NOVA)) {
                //自营广告
                if (mNovaGenerator != null) {
                    // getNovaAd also drops used-up ads from the nova queue, so this check can
                    // shrink it.
                    NovaInfo info = mNovaGenerator.getNovaAd();
                    if (info != null) {
                        return true;
                    }
                } else {
                    initNova();
                }
            } else if (TextUtils.equals(sort, JPlatform.PLATFORM_GDT)) {
                if (mGdtGenerator != null) {
                    // An empty gdt queue moves on to the sources listed after it, as loadNative
                    // does.
                    if (!mGdtGenerator.isEmpty()) {
                        return true;
                    }
                } else {
                    // No Context is passed in here, so the application context from JUtils is used
                    // to create the generator.
                    initGdt(JUtils.getApp());
                }
            }
        }
        return false;
    }

    public boolean isNativeExpressReady(){
        for (String sort : enableSort) {
            if (TextUtils.equals(sort, "gdt_express")) {
                if (mExpressGenerator != null) {
                    // The first "gdt_express" entry with a generator decides the result; later
                    // entries are not checked.
                    return !mExpressGenerator.isEmpty();
                } else {
                    initGdtExpress(JUtils.getApp());
                }
            }
        }
        return false;
    }
}
