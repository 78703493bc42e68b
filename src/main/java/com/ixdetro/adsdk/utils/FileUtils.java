/*
 * Resolves the SDK's working directories inside the app's own files area and makes sure they exist
 * before returning them.
 */
package com.ixdetro.adsdk.utils;

import android.content.Context;

import java.io.File;

/**
 * SDK 的文件目录
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * 应用私有目录下的子目录（优先外部存储），不存在时创建
     */
    public static File getFileDir(Context context, String dirName) {
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so internal storage
        // is the fallback.
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, dirName);
        createDirDirectory(dir.getAbsolutePath());
        return dir;
    }

    /**
     * 创建目录（包括父目录）
     */
    public static void createDirDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            JLog.w("mkdirs failed: " + path);
        }
    }
}
