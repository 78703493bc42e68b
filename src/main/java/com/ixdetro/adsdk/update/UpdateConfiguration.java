/*
 * Plain holder of the update download options. Both flags read false and both listeners read null
 * until a setter assigns them.
 */
package com.ixdetro.adsdk.update;

/**
 * 下载更新的配置，setter 返回自身以便链式调用
 */
public class UpdateConfiguration {

    //是否在通知栏显示下载进度
    private boolean showNotification;
    //下载完成后是否自动安装
    private boolean installAuto;
    /**
     * Null unless setOnDownloadListener was called, so whoever reads it must check before use.
     */
    private OnDownloadListener onDownloadListener;
    private OnButtonClickListener onButtonClickListener;

    public boolean isShowNotification() {
        return showNotification;
    }

    public UpdateConfiguration setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public UpdateConfiguration setBreakpointDownload(boolean breakpointDownload) {
        return this;
    }

    public boolean isInstallAuto() {
        return installAuto;
    }

    public UpdateConfiguration setInstallAuto(boolean installAuto) {
        this.installAuto = installAuto;
        return this;
    }

    public OnDownloadListener getOnDownloadListener() {
        return onDownloadListener;
    }

    public UpdateConfiguration setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
        return this;
    }

    public OnButtonClickListener getOnButtonClickListener() {
        return onButtonClickListener;
    }
}
