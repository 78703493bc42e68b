/*
 * Singleton that creates AdMob interstitial and rewarded-video generators from the configured
 * interstitial sort list and forwards load and show calls to them. init must run first: until it
 * has created a generator, load calls only tell the listener the ad is not ready, and show calls
 * do nothing.
 */
package com.ixdetro.adsdk.ads;

import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.adsdk.JAdConf;
import com.ixdetro.adsdk.ads.config.JPlatform;
import com.ixdetro.adsdk.ads.intersitital.AdmobInterGenerator;
import com.ixdetro.adsdk.ads.intersitital.AdmobRewardGenerator;
import com.ixdetro.adsdk.ads.listener.OnInterstitialListener;
import com.ixdetro.adsdk.ads.listener.OnRewardListener;
import com.ixdetro.adsdk.utils.JLog;

import java.util.ArrayList;
import java.util.List;

/**
 * admob广告管理类
 */

public class AdmobManager {

    private static AdmobManager mInstance = new AdmobManager();
    public static AdmobManager get(){
        return mInstance;
    }

    private AdmobInterGenerator interGenerator;

    private AdmobRewardGenerator rewardGenerator;

    /**
     * Static and read from JAdConf only while empty, so later init calls reuse the first non-empty
     * list.
     */
    private static List<String> enableSort = new ArrayList<>();

    public void init(Context context){
        if(enableSort.isEmpty()){
            enableSort = JAdConf.get().getInterSort();
        }
        // Entries other than the AdMob platform and "admob_video" are ignored; each generator is
        // created and initialised once, so repeated init calls do not rebuild them.
        for (String sort : enableSort){
            JLog.i(sort);
            if(TextUtils.equals(sort, JPlatform.PLATFORM_ADMOB)){
                if(interGenerator == null){
                    interGenerator = new AdmobInterGenerator(context);
                    interGenerator.init();
                }
            }else if(TextUtils.equals(sort,"admob_video")){
                if(rewardGenerator == null){
                    rewardGenerator = new AdmobRewardGenerator(context);
                    rewardGenerator.init();
                }
            }
        }
    }

    /****************插屏广告处理*************************/
    //请求插屏广告
    public void loadInterAd(OnInterstitialListener onInterstitialListener){
        // With no interstitial generator, a non-null listener gets onAdNotReady at once; a null
        // listener means nothing happens.
        if(interGenerator != null){
            interGenerator.loadInterAd(onInterstitialListener);
        }else{
            if(onInterstitialListener != null){
                onInterstitialListener.onAdNotReady();
            }
        }
    }
    /**显示广告*/
    public void showInterAd(boolean showImmediately) {
        if(interGenerator != null){
            interGenerator.showInterAd(showImmediately);
        }
    }
    /***************激励广告处理************************/
    public void loadRewardVideo(OnRewardListener onRewardListener){
        if(rewardGenerator != null){
            rewardGenerator.loadRewardVideo(onRewardListener);
        }else{
            if(onRewardListener != null){
                onRewardListener.onRewardVideoNotReady();
            }
        }
    }

    /**显示广告*/
    public void showRewardVideo() {
        // A missing reward generator makes this a silent no-op, unlike loadRewardVideo, which
        // reports not-ready.
        if(rewardGenerator != null){
            rewardGenerator.showRewardVideo();
        }
    }
}
