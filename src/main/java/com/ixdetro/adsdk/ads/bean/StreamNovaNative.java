/*
 * Nova ad for the stream slot: copies NovaInfo's display fields and always marks the ad as an app,
 * so clicks take the permission and download path in AbsNovaStream.
 */
package com.ixdetro.adsdk.ads.bean;

import android.support.annotation.NonNull;

import com.ixdetro.adsdk.ads.config.JAdStyle;
import com.ixdetro.adsdk.ads.config.JPlatform;

public class StreamNovaNative extends AbsNovaStream {
    private static final long serialVersionUID = 7731975594477448637L;

    public StreamNovaNative(@NonNull NovaInfo ad) {
        super(ad);
        setAppTitle(ad.getAppTitle());
        setAppDesc(ad.getAppDesc());
        setAppImage(ad.getAppImage());
        setAppLogo(ad.getAppLogo());
        setApp(true);
    }

    /**
     * Reported as NovaConst.POS_NATIVE; off Wi-Fi the user is asked before downloading unless the
     * policy is auto-download.
     */
    @Override
    protected int getAdStyle() {
        return JAdStyle.POS_STREAM;
    }

    @Override
    @NonNull
    protected String getPlatform() {
        return JPlatform.PLATFORM_NOVA;
    }
}
