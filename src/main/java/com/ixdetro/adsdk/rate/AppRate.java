/*
 * Holds one shared set of prompt settings that RateDialog reads when it is built: the three texts,
 * the package, the click listener and the enable flag. It also opens the Play Store page for the
 * configured package. The setters chain on the shared instance. shouldShowDialog combines the
 * enable flag with a stored never-show flag, and goToPlayStore writes that flag before it
 * navigates.
 */
package com.ixdetro.adsdk.rate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixdetro.adsdk.utils.JUtils;

/**
 * RATE管理类，放在ADSDK里方便管理。
 *
 * 使用方法 初始化设置 app_package（必要） message playstoreMessage cancelMessage
 * <p>
 * 显示使用showDialog() 跳转到PlayStore 使用goToPlayStore()
 */
public class AppRate {

    /**
     * Created lazily by getInstance; the chaining setters return this field, so they expect
     * getInstance to have run first.
     */
    private static AppRate singleton = null;
    private String message;
    private String playStoreMessage;
    private String cancelMessage;
    private String appPackage;
    private com.ixdetro.adsdk.update.OnButtonClickListener buttonClickListener;
    /**
     * Starts as false, so shouldShowDialog answers false until setRateEnable(true) is called.
     */
    private boolean rateEnable;


    public String getMessage() {
        return message;
    }

    public AppRate setMessage(String message) {
        this.message = message;
        return singleton;
    }

    public String getPlayStoreMessage() {
        return playStoreMessage;
    }

    public AppRate setPlayStoreMessage(String playStoreMessage) {
        this.playStoreMessage = playStoreMessage;
        return singleton;
    }

    public String getCancelMessage() {
        return cancelMessage;
    }

    public AppRate setCancelMessage(String cancelMessage) {
        this.cancelMessage = cancelMessage;
        return singleton;
    }

    private AppRate() {
    }


    public com.ixdetro.adsdk.update.OnButtonClickListener getButtonClickListener() {
        return buttonClickListener;
    }

    public AppRate setButtonClickListener(com.ixdetro.adsdk.update.OnButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
        return singleton;
    }

    /**
     * The null check is repeated inside the class lock so two threads that both see null on the
     * first call do not each create an instance.
     */
    public static AppRate getInstance() {
        if (singleton == null) {
            synchronized (AppRate.class) {
                if (singleton == null) {
                    singleton = new AppRate();
                }
            }
        }
        return singleton;
    }

    /**
     * 必须设置
     */
    public AppRate setAppPackage(String appPackage) {
        this.appPackage = appPackage;
        return this;
    }

    /**
     * 控制是否可以显示
     */
    public AppRate setRateEnable(boolean rateEnable) {
        this.rateEnable = rateEnable;
        return this;
    }

    /**
     * 是否需要显示
     */
    public boolean shouldShowDialog(Context context) {
        // A stored true from PreferencesHelper wins over rateEnable; goToPlayStore writes this
        // same flag through saveNeverShowAgain.
        if (PreferencesHelper.getNeverShowAgain(context)) {
            return false;
        } else {
            return rateEnable;
        }
    }

    /**
     * Builds a new dialog on every call, so it uses the texts and listener set at that moment.
     */
    public void showDialog(Context context) {
        new RateDialog(context).show();
    }

    public void goToPlayStore(Context context) {
        // The flag is saved before the launch attempt, so it is recorded even if neither intent
        // can be started.
        PreferencesHelper.saveNeverShowAgain(JUtils.getApp(), true);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                    + singleton.appPackage));
            // NEW_TASK lets the activity start from a context that is not an Activity, such as the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + singleton.appPackage));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
