/*
 * Shared behaviour for NovaInfo-backed ads: it turns the JAdStyle a subclass reports into a
 * NovaConst position code and sends view, click and download events to AnalysisUtils under that
 * code. A click goes through JStream.handleClick, which asks for storage permission first. Once
 * permission is granted, the download event is reported and the APK downloads either at once or
 * after the user confirms in a dialog. The finished file is handed to AppUtils.installApp. Only
 * POS_SPLASH, POS_STREAM and POS_RECOMMEND are mapped; any other style makes no analytics call.
 */
package com.ixdetro.adsdk.ads.bean;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixdetro.adsdk.JAdConf;
import com.ixdetro.adsdk.R;
import com.ixdetro.adsdk.ads.config.JAdStyle;
import com.ixdetro.adsdk.ads.config.JDownloadPolicy;
import com.ixdetro.adsdk.ads.config.NovaConst;
import com.ixdetro.adsdk.net.DefaultHttpUtils;
import com.ixdetro.adsdk.net.HttpManager;
import com.ixdetro.adsdk.service.AnalysisUtils;
import com.ixdetro.adsdk.update.UpdateConst;
import com.ixdetro.adsdk.utils.AppUtils;
import com.ixdetro.adsdk.utils.FileUtils;
import com.ixdetro.adsdk.utils.JLog;
import com.ixdetro.adsdk.utils.JUtils;
import com.ixdetro.adsdk.utils.NetworkUtils;

import java.io.File;

public abstract class AbsNovaStream extends JStream<NovaInfo> {

    public AbsNovaStream(@NonNull NovaInfo ad) {
        super(ad);
    }

    @Override
    public void handleShow(ViewGroup view) {
        // Maps JAdStyle to NovaConst: POS_SPLASH (0) to 1, POS_STREAM (1) to 2, POS_RECOMMEND (2)
        // to 3.
        if (getAdStyle() == JAdStyle.POS_SPLASH) {
            //加载
            AnalysisUtils.handleView(NovaConst.POS_SPLASH, getNativeAd());
        } else if (getAdStyle() == JAdStyle.POS_STREAM) {
            //信息流
            AnalysisUtils.handleView(NovaConst.POS_NATIVE, getNativeAd());
        } else if (getAdStyle() == JAdStyle.POS_RECOMMEND) {
            //每日推荐
            AnalysisUtils.handleView(NovaConst.POS_INTER_RECOMMEND, getNativeAd());
        }
    }

    @Override
    public void handleClick(ViewGroup view) {
        // The superclass starts the permission flow first, but the click report below does not
        // depend on whether the user grants or denies storage access.
        super.handleClick(view);
        if (getAdStyle() == JAdStyle.POS_SPLASH) {
            AnalysisUtils.handleClick(NovaConst.POS_SPLASH, getNativeAd());
        } else if (getAdStyle() == JAdStyle.POS_STREAM) {
            AnalysisUtils.handleClick(NovaConst.POS_NATIVE, getNativeAd());
        } else if (getAdStyle() == JAdStyle.POS_RECOMMEND) {
            AnalysisUtils.handleClick(NovaConst.POS_INTER_RECOMMEND, getNativeAd());
        }
    }

    /**
     * StreamNovaInter, StreamNovaNative and StreamNovaSplash all set isApp to true, so
     * JStream.handleClick never routes them here.
     */
    @Override
    protected void onWebClick(ViewGroup view) {

    }

    @Override
    protected void onAppDownloadPermissionGranted(ViewGroup view) {
        if (getAdStyle() == JAdStyle.POS_SPLASH) {
            AnalysisUtils.handleDownload(NovaConst.POS_SPLASH, getNativeAd());
        } else if (getAdStyle() == JAdStyle.POS_STREAM) {
            AnalysisUtils.handleDownload(NovaConst.POS_NATIVE, getNativeAd());
        } else if (getAdStyle() == JAdStyle.POS_RECOMMEND) {
            AnalysisUtils.handleDownload(NovaConst.POS_INTER_RECOMMEND, getNativeAd());
        }

        //如果是开屏广告、处于wifi或自动下载策略,则直接开始下载
        if (getAdStyle() == JAdStyle.POS_SPLASH
                || NetworkUtils.isWifi(view.getContext())
                || JAdConf.get().getDownloadPolicy() == JDownloadPolicy.POLICY_AUTO_DOWNLOAD) {
            // Reached for any splash ad whatever the network, or for other styles on Wi-Fi or
            // under POLICY_AUTO_DOWNLOAD; a stream ad on mobile data with POLICY_DEFAULT goes to
            // the dialog instead.
            download();
        } else {
            // Back press and outside touches cannot close this dialog, so only OK (download) or
            // Cancel (no download) ends it; the download event above has already been reported
            // either way.
            new AlertDialog.Builder(view.getContext())
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.sdk_rcmd_dialog_message_without_wifi)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            download();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
        }
    }

    @Override
    protected void onAppDownloadPermissionDined(ViewGroup view) {
    }

    /**
     * Saves the APK as the ad's id plus UpdateConst.APK_SUFFIX inside the app file directory named
     * by UpdateConst.DEFAULT_DIR_NAME, so an ad with id 42 is stored as 42 followed by that
     * suffix; errors are only logged.
     */
    private void download() {
        Toast.makeText(JUtils.getApp().getApplicationContext(), "开始下载" + getAppTitle(), Toast.LENGTH_SHORT).show();
        //开始下载
        new DefaultHttpUtils().download(getNativeAd().getTargetUrl(),
                FileUtils.getFileDir(JUtils.getApp(), UpdateConst.DEFAULT_DIR_NAME).getAbsolutePath(),
                getNativeAd().getId() + UpdateConst.APK_SUFFIX,
                new HttpManager.FileCallback() {
                    @Override
                    public void onProgress(float progress, long total) {
                        JLog.i("downloading:" + progress);
                    }

                    @Override
                    public void onError(@NonNull String errorMsg) {
                        JLog.i("download error:" + errorMsg);
                    }

                    @Override
                    public void onResponse(File response) {
                        JLog.i("download success:" + response.getAbsolutePath());
                        // Installation starts only on success; progress and errors go to the log
                        // and nothing else.
                        AppUtils.installApp(JUtils.getApp(), response);
                    }
                });
    }
}
