/*
 * Posts the download-update notifications. Each public method gets a base notification from
 * builder, which on Android O and later first registers the low-importance update channel. The
 * method then adds its own extras, such as a progress bar, a tap that opens the installer, or a
 * tap that starts UpdateService. It posts the result under the one NOTIFY_ID. Because that id is
 * shared, each call replaces whatever notification an earlier call left showing.
 */
package com.ixdetro.adsdk.update;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.ixdetro.adsdk.utils.AppUtils;

import java.io.File;

/**
 * 下载更新的通知栏提示，所有通知共用同一个 id，后一条替换前一条
 */
public final class NotificationUtil {

    private static final int NOTIFY_ID = 0x1D0F;

    private NotificationUtil() {
    }

    /**
     * 应用的通知栏开关是否打开
     */
    public static boolean notificationEnable(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    private static NotificationCompat.Builder builder(Context context, int icon, String title, String content) {
        // Channels exist only from Android O on, and there a notification whose channel is not
        // registered is not shown. Re-creating an existing channel id does not add a second
        // channel, so registering on every call does no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(UpdateConst.DEFAULT_CHANNEL_ID,
                    UpdateConst.DEFAULT_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
        // setOnlyAlertOnce stops the repeated progress updates under the same id from sounding or
        // vibrating again each time.
        return new NotificationCompat.Builder(context, UpdateConst.DEFAULT_CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(content)
                .setOnlyAlertOnce(true);
    }

    private static void notify(Context context, NotificationCompat.Builder builder) {
        NotificationManagerCompat.from(context).notify(NOTIFY_ID, builder.build());
    }

    /**
     * 开始下载
     */
    public static void showNotification(Context context, int icon, String title, String content) {
        notify(context, builder(context, icon, title, content).setAutoCancel(true));
    }

    /**
     * 下载进度
     */
    public static void showProgressNotification(Context context, int icon, String title, String content,
                                                int max, int progress) {
        // Ongoing so the user cannot swipe it away during the download; indeterminate is false, so
        // max 100 with progress 40 draws the bar 40% full.
        notify(context, builder(context, icon, title, content)
                .setProgress(max, progress, false)
                .setOngoing(true));
    }

    /**
     * 下载完成，点击安装
     */
    public static void showDoneNotification(Context context, int icon, String title, String content, File file) {
        Intent intent = AppUtils.getInstallIntent(context, file);
        // The tap opens the system installer for file, using the intent AppUtils.getInstallIntent
        // builds.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notify(context, builder(context, icon, title, content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true));
    }

    /**
     * 下载出错，点击重新下载
     */
    public static void showErrorNotification(Context context, int icon, String title, String content) {
        // The tap starts UpdateService with a plain intent that carries no extras.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                new Intent(context, UpdateService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        notify(context, builder(context, icon, title, content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true));
    }
}
