/*
 * Serializable holder for one update offer: target version code and name, minimum version, change
 * log, download URL and size, title texts, dialog style and the direct-download flag. The version
 * checks compare these numbers with the installed app's version code, fetched on every call.
 * getFileName derives a stable apk name from the URL. The two title getters substitute built-in
 * text when the stored value is empty or unusable.
 */
package com.ixdetro.adsdk.update;

import android.text.TextUtils;

import com.ixdetro.adsdk.utils.AppUtils;
import com.ixdetro.adsdk.utils.JLog;
import com.ixdetro.adsdk.utils.JMd5Utils;
import com.ixdetro.adsdk.utils.JUtils;

import java.io.Serializable;

public class UpdateEntity implements Serializable {

    /**
     * True makes UpdateDialog request storage permission and start UpdateService; false sends the
     * user to the store page.
     */
    private boolean download;//是否下载

    private int verCode;//版本号
    private String fileSize;//大小：76.90MB
    private String verName;//版本名称
    private String verLog;//更新内容
    private String fileUrl;//下载链接
    /**
     * Installed versions below this one are forced to update; see isForce.
     */
    private int verMin;

    private String titleMsg;
    private String titleMsgForce;
    private int style;

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * 是否强制更新
     *
     * @return true 强制更新
     */
    public boolean isForce() {
        int localVer = AppUtils.getVersionCode(JUtils.getApp());
        JLog.e("localVer:" + localVer + ",minVer:" + getVerMin() + "verCode:" + getVerCode());
        // Forced only when the local version is known (not -1) and below both verCode and verMin.
        // For example, local 5 with verCode 8 and verMin 6 is forced, while verMin 5 is not.
        return localVer != -1 && getVerCode() > localVer && getVerMin() > localVer;
    }

    public String getFileName() {
        String md5Str;
        // The name is the encode16MD5 hash of the URL plus .apk, so each URL maps to its own file
        // name and a repeat download of the same URL reuses it. An empty or null URL gives
        // update.apk.
        if (!TextUtils.isEmpty(fileUrl)) {
            md5Str = JMd5Utils.encode16MD5(fileUrl);
        } else {
            md5Str = "update";
        }
        return md5Str + UpdateConst.APK_SUFFIX;
    }

    /**
     * 是否需要更新
     *
     * @return true 需要更新
     */
    public boolean isUpdate() {
        int localVer = AppUtils.getVersionCode(JUtils.getApp());
        // A local version of -1 never counts as needing an update; otherwise any verCode above the
        // local one does.
        return localVer != -1 && getVerCode() > localVer;
    }

    public int getVerMin() {
        return verMin;
    }

    /**
     * 强制更新的版本
     *
     * @param verMin 版本号
     */
    public void setVerMin(int verMin) {
        this.verMin = verMin;
    }

    public String getTitleMsg() {
        // A custom title is used only if it has a %s slot, because UpdateDialog passes it to
        // String.format with the version name; otherwise the default template is returned.
        return !TextUtils.isEmpty(titleMsg) && titleMsg.contains("%s") ? titleMsg : "哇，有新版v%s可以下载啦！";
    }

    public String getTitleMsgForce() {
        return TextUtils.isEmpty(titleMsgForce) ? "版本过低，升级到最新版本吧！" : titleMsgForce;
    }

    public void setTitleMsgForce(String titleMsgForce) {
        this.titleMsgForce = titleMsgForce;
    }

    public void setTitleMsg(String titleMsg) {
        this.titleMsg = titleMsg;
    }

    /**
     * 获取最新版本名称
     *
     * @return version name
     */
    public String getVerName() {
        return verName;
    }

    /**
     * 设置最新版本名称
     *
     * @param verName version name
     */
    public void setVerName(String verName) {
        this.verName = verName;
    }

    /**
     * 获取最新版本号
     *
     * @return version code
     */
    public int getVerCode() {
        return verCode;
    }

    /**
     * 设置最新版本号
     *
     * @param verCode version code
     */
    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    /**
     * 获取更新内容
     *
     * @return update log
     */
    public String getVerLog() {
        return verLog;
    }

    /**
     * 设置更新内容
     *
     * @param verLog update log
     */
    public void setVerLog(String verLog) {
        this.verLog = verLog;
    }

    /**
     * 获取最新版本下载地址
     *
     * @return fileUrl
     */
    public String getFileUrl() {
        return fileUrl;
    }

    /**
     * 设置最新版本下载地址
     *
     * @param fileUrl 下载地址
     */
    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
}
