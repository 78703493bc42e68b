/*
 * Builds the config and self-ad request URLs by appending app=<package name>&version=<version
 * code> to the JConst base addresses. The version is -1 when the lookup fails, and the values are
 * appended without URL encoding.
 */
package com.ixdetro.adsdk.utils;

import android.content.Context;

import com.ixdetro.adsdk.ads.config.JConst;

/**
 * 拼接服务器请求地址
 */
public class MapUtils {

    private MapUtils() {
    }

    /**
     * 在线配置地址
     */
    public static String getServerUrl(Context context) {
        return JConst.URL_SERVER_KV + "app=" + context.getPackageName()
                + "&version=" + AppUtils.getVersionCode(context);
    }

    /**
     * 自营广告地址，position 为 splash、infolist 或 interrecommend
     */
    public static String getNovaUrl(Context context, String position) {
        return JConst.URL_SELF_AD + "app=" + context.getPackageName()
                + "&version=" + AppUtils.getVersionCode(context)
                + "&position=" + position;
    }
}
