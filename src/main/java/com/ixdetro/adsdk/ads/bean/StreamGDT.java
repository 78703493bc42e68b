/*
 * Adapts a NativeADDataRef to JStream for the stream slot. The constructor copies the ad's fields,
 * exposure and click calls are forwarded to the ad object, and a denied storage permission only
 * shows a toast.
 */
package com.ixdetro.adsdk.ads.bean;

import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixdetro.adsdk.ads.config.JAdStyle;
import com.ixdetro.adsdk.ads.config.JPlatform;
import com.qq.e.ads.nativ.NativeADDataRef;

public class StreamGDT extends JStream<NativeADDataRef> {
    private static final long serialVersionUID = -6333478447423143247L;

    public StreamGDT(@NonNull NativeADDataRef ad) {
        super(ad);
        setAppTitle(ad.getTitle());
        setAppDesc(ad.getDesc());
        setAppImage(ad.getImgUrl());
        setAppLogo(ad.getIconUrl());
        setApp(ad.isAPP());
    }

    @Override
    public void handleShow(ViewGroup view) {
        getNativeAd().onExposured(view);
    }

    /**
     * App clicks and web clicks both end in onClicked, but for app ads this happens only after
     * storage permission is granted.
     */
    @Override
    protected void onAppDownloadPermissionGranted(ViewGroup view) {
        getNativeAd().onClicked(view);
    }

    @Override
    protected void onAppDownloadPermissionDined(ViewGroup view) {
        Toast.makeText(view.getContext(), "缺少存储权限,无法下载安装", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onWebClick(ViewGroup view) {
        getNativeAd().onClicked(view);
    }

    @Override
    protected int getAdStyle() {
        return JAdStyle.POS_STREAM;
    }

    @Override
    @NonNull
    protected String getPlatform() {
        return JPlatform.PLATFORM_GDT;
    }
}
