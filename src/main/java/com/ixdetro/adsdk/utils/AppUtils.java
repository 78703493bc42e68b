/*
 * Reads the app's version code and builds the intent that hands an apk file to the system
 * installer; installApp only starts the intent that getInstallIntent returns.
 */
package com.ixdetro.adsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 应用信息与安装
 */
public class AppUtils {

    private AppUtils() {
    }

    /**
     * 当前应用的版本号，未知时返回 -1
     */
    public static int getVersionCode(Context context) {
        try {
            // versionCode is the integer from this package's manifest; -1 reports a failed lookup
            // instead of throwing.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            JLog.e(e);
            return -1;
        }
    }

    /**
     * 打开系统安装界面安装 apk，文件通过应用的 FileProvider 共享
     */
    public static void installApp(Context context, File file) {
        context.startActivity(getInstallIntent(context, file));
    }

    public static Intent getInstallIntent(Context context, File file) {
        // The authority is the package name plus ".fileprovider", so the host app must declare a
        // FileProvider with that authority and a path covering file, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer, and the read grant lets the
        // installer open the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
