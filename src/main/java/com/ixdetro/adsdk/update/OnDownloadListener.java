package com.ixdetro.adsdk.update;

import java.io.File;

/**
 * Download callbacks. A failed download is reported through error with its exception.
 */
public interface OnDownloadListener {

    /**
     * 下载开始
     */
    void start();

    /**
     * 下载进度
     *
     * @param progress 下载进度
     */
    void downloading(int progress);

    /**
     * 下载完成
     *
     * @param apkFile apk文件
     */
    void done(File apkFile);

    /**
     * 下载出现异常
     *
     * @param e 异常信息
     */
    void error(Exception e);
}
