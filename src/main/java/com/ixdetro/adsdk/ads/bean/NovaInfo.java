/*
 * Holds one self-run ad as a serializable bean filled through setters. Its position list decides
 * where it may appear. Its show and click caps are checked against per-ad counts kept in JSPUtils
 * under keys built from the id. The analysis methods raise those stored counts for views and
 * clicks, then fire an async GET to every tracking URL of that event with the position added.
 * isInstalled asks the PackageManager whether the promoted package is on the device.
 */
package com.ixdetro.adsdk.ads.bean;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ixdetro.adsdk.ads.config.NovaConst;
import com.ixdetro.adsdk.net.DefaultHttpUtils;
import com.ixdetro.adsdk.net.HttpManager;
import com.ixdetro.adsdk.utils.JLog;
import com.ixdetro.adsdk.utils.JSPUtils;
import com.ixdetro.adsdk.utils.JUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 自营广告
 */
public class NovaInfo implements Serializable {

    /**
     * Fixed, so serialized instances stay readable while the fields remain compatible.
     */
    private static final long serialVersionUID = 4118633431766327429L;

    private static final String tag = "logger_ad_nova_info";

    //本地记录的展示、点击次数
    private static final String SP_KEY_VIEW = "nova_view_";
    private static final String SP_KEY_CLICK = "nova_click_";

    //广告位置
    private static final String POSITION_SPLASH = "splash";
    private static final String POSITION_NATIVE = "infolist";
    private static final String POSITION_RECOMMEND = "interrecommend";

    private String id;
    private String packageName;
    private int appRank;
    private String webADUrl;
    //跳转地址，应用广告为 apk 地址
    private String targetUrl;
    private String verticalImage;
    private String splashImage;
    private String scheme;
    private String type;
    private String appTitle;
    private String appDesc;
    private String appLogo;
    private String appImage;
    private String ins;
    //展示、点击上限，0 为不限
    private int viewCount;
    private int clickCount;
    //本机已展示、点击的次数
    private int localViewCount;
    private int localClickCount;
    //统计地址
    private List<String> downloadUrl = new ArrayList<>();
    private List<String> viewUrl = new ArrayList<>();
    private List<String> clickUrl = new ArrayList<>();
    private List<String> installUrl = new ArrayList<>();
    /**
     * While this list is empty, isSplash, isNative and isRecommend all return false.
     */
    private List<String> positions = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppRank(int appRank) {
        this.appRank = appRank;
    }

    public void setWebADUrl(String webADUrl) {
        this.webADUrl = webADUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setVerticalImage(String verticalImage) {
        this.verticalImage = verticalImage;
    }

    public String getSplashImage() {
        return splashImage;
    }

    public void setSplashImage(String splashImage) {
        this.splashImage = splashImage;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    public String getAppImage() {
        return appImage;
    }

    public void setAppImage(String appImage) {
        this.appImage = appImage;
    }

    public void setIns(String ins) {
        this.ins = ins;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public void setDownloadUrl(@NonNull List<String> downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setViewUrl(@NonNull List<String> viewUrl) {
        this.viewUrl = viewUrl;
    }

    public void setClickUrl(@NonNull List<String> clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setInstallUrl(@NonNull List<String> installUrl) {
        this.installUrl = installUrl;
    }

    public void setPositions(@NonNull List<String> positions) {
        this.positions = positions;
    }

    public boolean isSplash() {
        return positions.contains(POSITION_SPLASH);
    }

    public boolean isNative() {
        return positions.contains(POSITION_NATIVE);
    }

    public boolean isRecommend() {
        return positions.contains(POSITION_RECOMMEND);
    }

    /**
     * 读取本机记录的展示、点击次数
     */
    public void setLocalViewAndClick() {
        // Stored counts default to 0 for an ad never shown or clicked. Call this before isViewOver
        // or isClickOver; until then those checks see 0 or whatever the last analysis call left.
        localViewCount = JSPUtils.getInstance().getInt(SP_KEY_VIEW + id, 0);
        localClickCount = JSPUtils.getInstance().getInt(SP_KEY_CLICK + id, 0);
    }

    /**
     * 本机展示次数已达上限
     */
    public boolean isViewOver() {
        // A cap of zero or below means no limit. With a cap of 3, the ad is over once 3 views are
        // stored.
        return viewCount > 0 && localViewCount >= viewCount;
    }

    /**
     * 本机点击次数已达上限
     */
    public boolean isClickOver() {
        return clickCount > 0 && localClickCount >= clickCount;
    }

    /**
     * 推广的应用是否已安装
     */
    public boolean isInstalled() {
        // A null or empty package name counts as not installed, without asking the PackageManager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for a package that is absent, so
            // reaching the return means it is installed.
            JUtils.getApp().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 展示统计
     *
     * @param position 广告位置，NovaConst.POS_SPLASH、POS_NATIVE 或 POS_INTER_RECOMMEND
     */
    public void analysisView(int position) {
        // Builds on the stored count rather than the field, so the count is right even if
        // setLocalViewAndClick was never called. A stored 2 becomes 3, which is saved and also
        // kept in localViewCount.
        localViewCount = JSPUtils.getInstance().getInt(SP_KEY_VIEW + id, 0) + 1;
        JSPUtils.getInstance().put(SP_KEY_VIEW + id, localViewCount);
        report(viewUrl, position);
    }

    /**
     * 点击统计
     */
    public void analysisClick(int position) {
        // Same as for views: stored count plus one, saved and kept, then reported.
        localClickCount = JSPUtils.getInstance().getInt(SP_KEY_CLICK + id, 0) + 1;
        JSPUtils.getInstance().put(SP_KEY_CLICK + id, localClickCount);
        report(clickUrl, position);
    }

    /**
     * 下载统计
     */
    public void analysisDownload(int position) {
        // Downloads and installs are only reported; no local count is kept for them.
        report(downloadUrl, position);
    }

    /**
     * 安装统计
     */
    public void analysisInstall(int position) {
        report(installUrl, position);
    }

    /**
     * GETs each tracking URL with the ad position appended; the answer is only logged.
     */
    private void report(List<String> urls, int position) {
        String positionQuery;
        // Any position other than splash or native gets the inter-recommend query.
        if (position == NovaConst.POS_SPLASH) {
            positionQuery = NovaConst.AND_POS_SPLASH;
        } else if (position == NovaConst.POS_NATIVE) {
            positionQuery = NovaConst.AND_POS_NATIVE;
        } else {
            // NovaConst.POS_INTER_RECOMMEND, the only other position
            positionQuery = NovaConst.AND_POS_INTER_RECOMMEND;
        }
        for (String url : urls) {
            // Null and empty entries are skipped; TextUtils.isEmpty treats both alike.
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // "/track" becomes "/track?" followed by the query, while "/track?k=1" gets the query
            // appended directly.
            final String fullUrl = url + (url.contains("?") ? "" : "?") + positionQuery;
            // Each URL gets its own request with no headers. The callback only logs, so a failed
            // report is not retried and the stored count stays raised.
            new DefaultHttpUtils().asyncGet(fullUrl, new HashMap<String, String>(), new HttpManager.Callback() {
                @Override
                public void onResponse(@NonNull String response) {
                    JLog.i(tag, "report ok: " + fullUrl);
                }

                @Override
                public void onError(@NonNull String error) {
                    JLog.w(tag, "report failed: " + fullUrl + " " + error);
                }
            });
        }
    }
}
