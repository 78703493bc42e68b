/*
 * Decides whether to show the rating dialog, using server config values with built-in fallbacks
 * and a shown-count kept in shared preferences. handleOnRate configures the shared AppRate, then
 * either shows the dialog or calls the listener directly. checkUpdate forwards to UpdateUtils.
 */
package com.ixdetro.adsdk;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixdetro.adsdk.ads.config.JConst;
import com.ixdetro.adsdk.rate.AppRate;
import com.ixdetro.adsdk.rate.OnRateListener;
import com.ixdetro.adsdk.update.OnButtonClickListener;
import com.ixdetro.adsdk.update.UpdateUtils;
import com.ixdetro.adsdk.utils.JLog;
import com.ixdetro.adsdk.utils.JSPUtils;

import java.util.Map;

public class JAppHandler {

    private static JAppHandler sInstance = new JAppHandler();

    private JAppHandler() {

    }

    protected static JAppHandler getInstance() {
        return sInstance;
    }

    /**
     * 处理评分
     *
     * @param context       context
     * @param rateListener  根据结果来处理回调
     */
    public void handleOnRate(@NonNull Context context, @Nullable final OnRateListener rateListener) {
        Map<String, String> map = JAdConf.get().getConfig();
        String confirmText = map.get(JConst.RATE_CONFIRM_TEXT);
        String cancelText = map.get(JConst.RATE_CANCEL_TEXT);
        String message = map.get(JConst.RATE_MESSAGE);
        String enableRate = map.get(JConst.ENABLE_RATE);
        String limitTime = map.get(JConst.RATE_LIMIT_TIME);

        if (TextUtils.isEmpty(cancelText)) {
            cancelText = "下次再说";
        }
        if (TextUtils.isEmpty(confirmText)) {
            confirmText = "去评价";
        }
        if (TextUtils.isEmpty(message)) {
            message = "喜欢就去市场好评支持一下吧";
        }
        // The limit defaults to 3 when RATE_LIMIT_TIME is missing or not an integer, since
        // parseInt throws on null and on bad text. For example, "5" gives a limit of 5.
        int times = 3;
        try {
            times = Integer.parseInt(limitTime);
        } catch (Exception e) {
            JLog.e("time limit error");
        }
        int rateTimes = JSPUtils.getInstance().getInt(JConst.SP_KEY_RATE_TIMES, 0);

        // Enabled only when ENABLE_RATE is exactly "true" and the count is below the limit. For
        // example, a limit of 3 with a count of 3 disables the dialog, and a missing key disables
        // it too.
        boolean isEnable = TextUtils.equals(String.valueOf(true), enableRate) && rateTimes < times;

        AppRate appRate = AppRate.getInstance()
                .setButtonClickListener(new OnButtonClickListener() {
                    @Override
                    public void onButtonClick(int which) {
                        // The button index is ignored, so any button leads to handleAfter.
                        if (rateListener != null) {
                            rateListener.handleAfter();
                        }
                    }
                })
                .setCancelMessage(cancelText)
                .setMessage(message)
                .setPlayStoreMessage(confirmText)
                .setAppPackage(context.getPackageName())
                .setRateEnable(isEnable);

        // The counter rises only when the dialog is actually shown; the listener then runs after a
        // button of the dialog, otherwise right away, so the caller can continue.
        if (appRate.shouldShowDialog(context)) {
            appRate.showDialog(context);
            JSPUtils.getInstance().put(JConst.SP_KEY_RATE_TIMES, rateTimes + 1);
        } else {
            if (rateListener != null) {
                rateListener.handleAfter();
            }
        }
    }

    /**
     * 检查更新
     *
     * @param context 上下文
     */
    public void checkUpdate(Context context, boolean showNewerToast) {
        // Passes showNewerToast through unchanged to UpdateUtils.
        UpdateUtils.checkUpdate(context, showNewerToast);
    }

}
