/*
 * Singleton that tries splash ad platforms one after another until one handles the load or all
 * fail. init builds an ordered backup queue, once, from the platforms (gdt or nova) that have both
 * an app key and a space id in config, and creates a generator for each. loadSplash copies that
 * backup into the working queue and starts loadAdIfAble. loadAdIfAble takes one platform per call
 * and posts its load to the main thread. When the working queue runs out, the listener gets
 * onAllAdFailed. init must run before loadSplash, or the chain ends at once with onAllAdFailed.
 */
package com.ixdetro.adsdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixdetro.adsdk.JAdConf;
import com.ixdetro.adsdk.ads.config.JAdStyle;
import com.ixdetro.adsdk.ads.config.JPlatform;
import com.ixdetro.adsdk.ads.listener.OnSplashListener;
import com.ixdetro.adsdk.ads.splash.SplashGdtGenerator;
import com.ixdetro.adsdk.ads.splash.SplashNovaGenerator;
import com.ixdetro.adsdk.utils.JLog;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 开屏广告自营和gdt合并类
 */

public class SplashManager {

    private static final String tag = "logger_ad_splash";
    private static SplashManager mInstance = new SplashManager();

    public static SplashManager get(){
        return mInstance;
    }

    @Nullable
    private SplashGdtGenerator splashGdtGenerator;
    @Nullable
    private SplashNovaGenerator splashNovaGenerator;

    //开屏广告是否可用,并保存可用的平台名称
    private ConcurrentLinkedQueue<String> enableSplashSort = new ConcurrentLinkedQueue<>();
    //备份--加载广告前赋值到上面作为实际使用的队列
    private ConcurrentLinkedQueue<String> enableSplashSortCopy = new ConcurrentLinkedQueue<>();

    /**
     * 初始化开屏广告的生产工具
     */
    public void init(){
        // The body runs only while the backup queue is empty, so once a platform is queued later
        // calls change nothing; a config with no usable platform is re-read on each call.
        if(enableSplashSortCopy.isEmpty()){
            for (String sort : JAdConf.get().getSplashSort()){
                String appKey = JAdConf.get().getAppKey(sort);
                String spaceId = JAdConf.get().getSubKey(JAdStyle.POS_SPLASH, sort);
                // A platform missing either key is left out of the chain entirely.
                if(TextUtils.isEmpty(appKey) || TextUtils.isEmpty(spaceId)){
                    continue;
                }
                if(TextUtils.equals(sort, JPlatform.PLATFORM_GDT)){
                    if(splashGdtGenerator == null){
                        splashGdtGenerator = new SplashGdtGenerator(appKey, spaceId);
                    }
                    enableSplashSortCopy.offer(sort);//加入排序列表
                    JLog.i(tag, "splash init add sort :" + sort);
                }
                else if(TextUtils.equals(sort, JPlatform.PLATFORM_NOVA)){
                    if(splashNovaGenerator == null){
                        splashNovaGenerator = new SplashNovaGenerator(appKey, spaceId);
                    }
                    enableSplashSortCopy.offer(sort);//加入排序列表
                    JLog.i(tag, "splash init add sort :" + sort);
                }
            }
        }
    }

    /**
     * True once init has queued at least one usable platform.
     */
    public boolean isEnable(){
        return enableSplashSortCopy.peek() != null;
    }
    /**
     * 每次加载开屏广告时都刷新一次开屏广告是否开启的标识
     */
    public void loadSplash(@NonNull Activity activity, @NonNull ViewGroup container, @Nullable OnSplashListener onSplashListener){
        // Refilled from the backup on every load, so each new load restarts from the first
        // platform even if an earlier chain stopped partway.
        enableSplashSort.clear();
        enableSplashSort.addAll(enableSplashSortCopy);
        JLog.i(tag, "start to load splash");
        loadAdIfAble(activity, container, onSplashListener);
    }

    /**加载广告*/
    public void loadAdIfAble(@NonNull final Activity activity, @NonNull final ViewGroup viewGroup, @Nullable final OnSplashListener onSplashListener){
        // Each call takes the next platform. A failed platform reaches here again through its
        // generator's handleSplashFail, which gives a fallback chain that ends in onAllAdFailed.
        final String sort = enableSplashSort.poll();
        if(TextUtils.isEmpty(sort)){
            JLog.i(tag, "splash end to load ,no more platform");
            if(onSplashListener != null){
                onSplashListener.onAllAdFailed();
            }
        }else{
            // Posted to the main looper so generator loads run on the main thread from any calling
            // thread; even on the main thread they run after the current message.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if(TextUtils.equals(sort, JPlatform.PLATFORM_GDT) && splashGdtGenerator != null){
                        JLog.i(tag, "splash start to load ,current:" + sort);
                        splashGdtGenerator.loadSplash(activity, viewGroup, onSplashListener);
                    }else if(TextUtils.equals(sort, JPlatform.PLATFORM_NOVA) && splashNovaGenerator != null){
                        JLog.i(tag, "splash start to load ,current:" + sort);
                        splashNovaGenerator.loadSplash(activity, viewGroup, onSplashListener);
                    }else{
                        // An unknown platform, or one whose generator is missing, is skipped by
                        // moving straight on to the next in the queue.
                        loadAdIfAble(activity, viewGroup, onSplashListener);
                    }
                }
            });
        }
    }
}
