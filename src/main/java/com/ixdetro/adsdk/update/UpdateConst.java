/*
 * Fixed string values shared by the update feature; UpdateEntity.getFileName appends APK_SUFFIX to
 * build the download file name.
 */
package com.ixdetro.adsdk.update;

public final class UpdateConst {

    public static final String DEFAULT_DIR_NAME = "JDownload";
    public static final String DEFAULT_CHANNEL_ID = "appUpdate";
    public static final String DEFAULT_CHANNEL_NAME = "版本更新";
    public static final String THREAD_NAME = "app update thread";
    public static final String PROGRESS = "progress";
    public static final String APK_SUFFIX = ".apk";
}
