/*
 * Downloads an update APK in a background service and reports progress to a notification and to an
 * optional listener. onStartCommand reads the URL, file name, target folder, icon, listener and
 * flags back from the UpdateManager singleton, so that singleton must be configured before the
 * service starts. The download callbacks feed the service's own OnDownloadListener methods, which
 * pass each event on to notifications and to the listener. Success can trigger automatic install
 * and stops the service, while failure leaves it running.
 */
package com.ixdetro.adsdk.update;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.ixdetro.adsdk.net.DefaultHttpUtils;
import com.ixdetro.adsdk.net.HttpManager;
import com.ixdetro.adsdk.utils.AppUtils;
import com.ixdetro.adsdk.utils.FileUtils;
import com.ixdetro.adsdk.utils.JLog;

import java.io.File;

/**
 * 支持通知栏进度条更新，具有通知栏通知的功能
 */
public final class UpdateService extends Service implements OnDownloadListener {

    private String apkUrl;
    private String apkName;
    private String downloadPath;
    private int lastProgress;
    private int smallIcon;
    private boolean showNotification;
    private boolean installAuto;
    /**
     * True only between the first progress callback and the end of a download; download() uses it
     * to refuse a second concurrent start.
     */
    private boolean downloading;
    private OnDownloadListener listener;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(UpdateService.this, "正在后台下载新版本...", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The last progress value passed on to downloading(); it limits progress callbacks to steps of
     * at least one percent.
     */
    private float mProgress = 0;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system delivers a null intent when it restarts a sticky service; nothing is
        // re-initialised then.
        if (intent == null)
            return START_STICKY;

        init();
        return super.onStartCommand(intent, flags, startId);
    }

    private void init() {
        apkUrl = UpdateManager.getInstance().getUpdateEntity().getFileUrl();
        apkName = UpdateManager.getInstance().getUpdateEntity().getFileName();
        downloadPath = UpdateManager.getInstance().getDownloadPath();
        smallIcon = UpdateManager.getInstance().getSmallIcon();
        FileUtils.createDirDirectory(downloadPath);
        listener = UpdateManager.getInstance().getConfiguration().getOnDownloadListener();
        showNotification = UpdateManager.getInstance().getConfiguration().isShowNotification();
        installAuto = UpdateManager.getInstance().getConfiguration().isInstallAuto();
        JLog.i(NotificationUtil.notificationEnable(this) ? "应用的通知栏开关状态：已打开" : "应用的通知栏开关状态：已关闭");
        download();
    }

    private synchronized void download() {
        if (downloading) {
            JLog.w("download: 当前正在下载，请务重复下载！");
            return;
        }
        start();
        // Reset before each download so that limiting starts from zero again.
        mProgress = 0;
        new DefaultHttpUtils().download(apkUrl, downloadPath, apkName, new HttpManager.FileCallback() {
            @Override
            public void onProgress(float progress, long total) {
                JLog.i("downloading------>" + progress);
                downloading = true;
                // Forward only when progress has grown by at least 1 since the last forwarded
                // value: after 12.0, a value of 12.7 is dropped, and 13.1 is forwarded as 13 and
                // stored as 13.1.
                if( progress - mProgress >= 1 ){
                    downloading((int) progress);
                    mProgress = progress;
                }
            }

            @Override
            public void onError(@NonNull String error) {
                downloading = false;
                JLog.w("download fail:" + error);
                error(new Exception(error));
            }

            @Override
            public void onResponse(File response) {
                downloading = false;
                JLog.i("download success:" + response.getAbsolutePath());
                done(response);
                // Runs after done(), which has already called stopSelf(), so the install uses the
                // application context.
                if (installAuto)
                    AppUtils.installApp(getApplicationContext(), response);
            }
        });
    }


    @Override
    public void start() {
        if (showNotification) {
            // Queues the toast through the handler before the start notification is posted.
            handler.sendEmptyMessage(0);
            NotificationUtil.showNotification(this, smallIcon, "开始下载", "可稍后查看下载进度");
        }
        if (listener != null)
            listener.start();
    }

    @Override
    public void downloading(int progress) {
        if (showNotification) {
            int p = (int) (((double) progress / 100) * 100); //取整
            // Skips posting the notification again when the percentage equals the one last shown.
            if (p != lastProgress) { //不然太频繁
                lastProgress = p;
                NotificationUtil.showProgressNotification(this, smallIcon, "正在下载新版本",
                        "", 100, progress);
            }
        }
        if (listener != null)
            listener.downloading(progress);
    }

    @Override
    public void done(File apk) {
        if (showNotification) {
            NotificationUtil.showDoneNotification(this, smallIcon, "下载完成", "点击进行安装", apk);
        }
        if (listener != null)
            listener.done(apk);
        // Clears pending handler messages and stops the service; only success reaches this, and
        // error() leaves the service running.
        releaseResources();

    }

    @Override
    public void error(Exception e) {
        JLog.w("error: " + e);
        if (showNotification) {
            NotificationUtil.showErrorNotification(this, smallIcon, "下载出错", "点击继续下载");
        }
        if (listener != null)
            listener.error(e);

    }

    private void releaseResources() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        stopSelf();
    }
}
