/*
 * Nova ad for the recommend slot: copies NovaInfo's display fields and always marks the ad as an
 * app, so clicks take the permission and download path in AbsNovaStream.
 */
package com.ixdetro.adsdk.ads.bean;

import android.support.annotation.NonNull;

import com.ixdetro.adsdk.ads.config.JAdStyle;
import com.ixdetro.adsdk.ads.config.JPlatform;

public class StreamNovaInter extends AbsNovaStream {
    private static final long serialVersionUID = -8269294500996200872L;

    public StreamNovaInter(@NonNull NovaInfo ad) {
        super(ad);
        setAppTitle(ad.getAppTitle());
        setAppDesc(ad.getAppDesc());
        setAppImage(ad.getAppImage());
        setAppLogo(ad.getAppLogo());
        setApp(true);
    }

    /**
     * Reported as NovaConst.POS_INTER_RECOMMEND; off Wi-Fi the user is asked before downloading
     * unless the policy is auto-download.
     */
    @Override
    protected int getAdStyle() {
        return JAdStyle.POS_RECOMMEND;
    }

    @Override
    @NonNull
    protected String getPlatform() {
        return JPlatform.PLATFORM_NOVA;
    }
}
