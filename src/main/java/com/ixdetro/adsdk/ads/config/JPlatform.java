/*
 * String tags returned by getPlatform: StreamGDT returns PLATFORM_GDT and each Nova stream returns
 * PLATFORM_NOVA.
 */
package com.ixdetro.adsdk.ads.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 广告平台
 */
@Retention(RetentionPolicy.SOURCE)
public @interface JPlatform {
    String PLATFORM_NOVA = "nova";
    //AdMob
    String PLATFORM_ADMOB = "admob";
    //广点通
    String PLATFORM_GDT = "gdt";
    //科大讯飞
    String PLATFORM_IFLY = "ifly";
    String PLATFORM_WSKJ = "wskj";
    String PLATFORM_LONGYUN = "lyjh";
}
