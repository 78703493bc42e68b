/*
 * Singleton entry point for configuring and starting the SDK. The setters for debug mode, download
 * policy and image loader return this, so calls can be chained. build initialises logging and
 * utilities, resets the rating counter and starts the configuration load. JAdConf reads the
 * settings back through the protected getters, and the accessor methods hand out the handler
 * singletons.
 */
package com.ixdetro.adsdk;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import com.ixdetro.adsdk.ads.config.JConst;
import com.ixdetro.adsdk.ads.config.JDownloadPolicy;
import com.ixdetro.adsdk.loader.ILoaderProxy;
import com.ixdetro.adsdk.utils.JLog;
import com.ixdetro.adsdk.utils.JSPUtils;
import com.ixdetro.adsdk.utils.JUtils;

public class JAdSDK {

    private static JAdSDK instance = new JAdSDK();

    /**
     * Read by build for JLog.init, so it must be set before build to affect logging.
     */
    private boolean isDebug = true;

    private JDownloadPolicy downloadPolicy = JDownloadPolicy.POLICY_DEFAULT;

    private JAdSDK() {

    }

    public static JAdSDK get() {
        return instance;
    }

    /**
     * 是否在debug模式下
     *
     * @return true 为debug env. false 为release env. default is true
     */
    protected boolean isDebug() {
        return isDebug;
    }

    /**
     * 获取下载策略
     */
    protected JDownloadPolicy getDownloadPolicy() {
        return downloadPolicy;
    }

    /**
     * 设置下载策略
     *
     * @param downloadPolicy 设置下载策略
     */
    public JAdSDK setDownloadPolicy(JDownloadPolicy downloadPolicy) {
        // A null policy is ignored and the previous one is kept.
        if (downloadPolicy != null) {
            this.downloadPolicy = downloadPolicy;
        }
        return this;
    }

    private ILoaderProxy imageLoader;

    protected ILoaderProxy getImageLoader() {
        return imageLoader;
    }

    /**
     * 是否打开debug模式
     *
     * @param isDebug true is debug. false is not
     */
    public JAdSDK setDebugMode(boolean isDebug) {
        this.isDebug = isDebug;
        return this;
    }

    /**
     * 设置图片加载器
     *
     * @param imageLoader 图片加载器
     */
    public JAdSDK setLoader(@NonNull ILoaderProxy imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /**
     * 构造当前实例
     *
     * @param application application注入
     */
    public void build(Application application) {
        Context context = application.getApplicationContext();
        JLog.init(isDebug, "logger");
        JUtils.init(context);
        // Resets the rating counter on every build, so the limit in JAppHandler counts dialogs
        // shown since the last build.
        JSPUtils.getInstance().put(JConst.SP_KEY_RATE_TIMES, 0);

        // This check runs after logging, utilities and the counter are already set up, so those
        // steps happen even when it throws. The configuration load starts only once a loader is
        // present.
        if (imageLoader == null) {
            throw new IllegalStateException("please setLoader first");
        }

        // With a null listener, the response still fills the config and initialises the managers,
        // but nobody is notified.
        JAdConf.get().setUpAfterLoadServerInfo(null);
    }

    /**
     * 推荐广告
     */
    @NonNull
    public RcmdHandler rcmdHandler() {
        return RcmdHandler.getInstance();
    }

    /**
     * 管理Admob插屏和激励视频
     */
    @NonNull
    public InterHandler interHandler() {
        return InterHandler.getInstance();
    }

    /**
     * 获取开屏广告的handler
     */
    @NonNull
    public SplashHandler splashHandler() {
        return SplashHandler.getInstance();
    }

    /**
     * 获取列表原生广告的handler
     */
    @NonNull
    public NativeHandler nativeHandler() {
        return NativeHandler.getInstance();
    }

    /**
     * 获取应用状态控制hanlder
     */
    @NonNull
    public JAppHandler appHandler() {
        return JAppHandler.getInstance();
    }
}
