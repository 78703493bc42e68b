package com.ixdetro.adsdk.ads.config;

/**
 * 下载策略
 */
public enum JDownloadPolicy {
    //默认
    POLICY_DEFAULT,
    //总是显示
    POLICY_ALWAYS_SHOW,
    //自动下载
    POLICY_AUTO_DOWNLOAD
}
