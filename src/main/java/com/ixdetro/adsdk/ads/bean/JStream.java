/*
 * Holds the display data for one ad from any platform, wrapped around that platform's native ad
 * object of type T. Subclasses pass the native ad to the constructor, then copy title,
 * description, logo, image and the isApp flag in through the setters. handleClick splits app ads
 * from other ads. App ads first request the storage permission group, with a rationale dialog when
 * needed, and the result picks onAppDownloadPermissionGranted or onAppDownloadPermissionDined;
 * other ads go straight to onWebClick. getAdStyle and getPlatform let shared code tell subclasses
 * apart.
 */
package com.ixdetro.adsdk.ads.bean;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.ixdetro.adsdk.R;
import com.ixdetro.adsdk.utils.PermissionUtils;
import com.ixdetro.adsdk.utils.ScreenUtils;

import java.io.Serializable;
import java.util.List;

//物料信息
public abstract class JStream<T> implements Serializable {
    //标题
    private String appTitle;
    //描述
    private String appDesc;
    //应用Logo
    private String appLogo;
    //应用大图
    private String appImage;
    //是否是app推广
    private boolean isApp;
    //原生广告
    private T mNativeAd;

    public String getAppDesc() {
        return appDesc;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public String getAppImage() {
        return appImage;
    }

    public String getAppTitle() {
        return appTitle;
    }

    void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    public void setAppImage(String appImage) {
        this.appImage = appImage;
    }

    void setApp(boolean app) {
        isApp = app;
    }

    public boolean isApp() {
        return isApp;
    }

    /**
     * Non-null as long as the constructor was given a non-null ad, since the field is set only
     * there.
     */
    @NonNull
    public T getNativeAd() {
        return mNativeAd;
    }

    /**
     * Private and so not callable from subclasses, which means every subclass must use the
     * constructor that takes the ad.
     */
    private JStream() {

    }

    /**
     * Serializing the stream also writes this ad, so serialization works only when the object
     * passed here is itself Serializable.
     */
    public JStream(@NonNull T ad) {
        this.mNativeAd = ad;
    }

    /**
     * isApp defaults to false, so a subclass that never calls setApp is treated as a web ad.
     */
    public void handleClick(ViewGroup viewGroup) {
        if (isApp) {
            checkPermission(viewGroup, new OnPermissionListener() {
                @Override
                public void onGranted() {
                    onAppDownloadPermissionGranted(viewGroup);
                }

                @Override
                public void onDenied() {
                    onAppDownloadPermissionDined(viewGroup);
                }
            });
        } else {
            onWebClick(viewGroup);
        }
    }

    /**
     * 广告显示
     */
    public abstract void handleShow(ViewGroup viewGroup);

    /**
     * 需要下载的应用广告,并且具有存储权限, 点击打开下载
     */
    protected abstract void onAppDownloadPermissionGranted(ViewGroup view);

    /**
     * 需要下载的应用广告,但是缺少存储权限
     */
    protected abstract void onAppDownloadPermissionDined(ViewGroup view);

    /**
     * 非App广告
     */
    protected abstract void onWebClick(ViewGroup view);

    /**
     * 占位
     */
    protected abstract int getAdStyle();

    /**
     * 平台
     */
    @NonNull
    protected abstract String getPlatform();

    /**
     * Leaves out isApp and the native ad.
     */
    @Override
    public String toString() {
        return "JStream{" +
                "appTitle='" + appTitle + '\'' +
                ", appDesc='" + appDesc + '\'' +
                ", appLogo='" + appLogo + '\'' +
                ", appImage='" + appImage + '\'' +
                '}';
    }

    /**
     * Both PermissionUtils callbacks pass straight to the listener; onDenied fires whether the
     * permission was denied once or for good, because both lists are ignored.
     */
    private void checkPermission(@NonNull final ViewGroup view, @NonNull final OnPermissionListener permissionListener) {
        PermissionUtils.permission(Manifest.permission_group.STORAGE)
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                        showRationaleDialog(view.getContext(), shouldRequest);
                    }
                })
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        permissionListener.onGranted();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        permissionListener.onDenied();
                    }
                })
                .theme(new PermissionUtils.ThemeCallback() {
                    @Override
                    public void onActivityCreate(Activity activity) {
                        ScreenUtils.convertActivityToTranslucent(activity);
                    }
                })
                .request();
    }

    interface OnPermissionListener {
        /**
         * 权限被允许
         */
        void onGranted();

        /**
         * 权限被禁止
         */
        void onDenied();
    }

    /**
     * OK tells PermissionUtils to request again and Cancel tells it not to; setCancelable(false)
     * stops the dialog from closing without one of these answers, so shouldRequest is always
     * answered.
     */
    private void showRationaleDialog(Context context, final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
        new android.support.v7.app.AlertDialog.Builder(context)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(R.string.sdk_permission_rationale_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        shouldRequest.again(true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        shouldRequest.again(false);
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }
}
