package com.ixdetro.adsdk;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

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
        String confirmText = map.get("rate_confirm_text_android");
        String cancelText = map.get("rate_cancel_text_android");
        String message = map.get("rate_message_android");
        String enableRate = map.get("enable_rate_android");
        String limitTime = map.get("rate_limit_time_android");

        if (TextUtils.isEmpty(cancelText)) {
            cancelText = "下次再说";
        }
        if (TextUtils.isEmpty(confirmText)) {
            confirmText = "去评价";
        }
        if (TextUtils.isEmpty(message)) {
            message = "喜欢就去市场好评支持一下吧";
        }
        // Falls back to 3 when the limit is missing or not a number, since parseInt throws on
        // null.
        int times = 3;
        try {
            times = Integer.parseInt(limitTime);
        } catch (Exception e) {
            JLog.e("time limit error");
        }
        int rateTimes = JSPUtils.getInstance().getInt("sp_key_rate_times", 0);

        // Enabled only when the config value is exactly "true" and fewer prompts than the limit
        // have been shown, e.g. limit 3 allows counts 0, 1 and 2.
        boolean isEnable = TextUtils.equals(String.valueOf(true), enableRate) && rateTimes < times;

        AppRate mAppRate = AppRate.getInstance()
                .setButtonClickListener(new OnButtonClickListener() {
                    @Override
                    public void onButtonClick(int which) {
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
        if (mAppRate.shouldShowDialog(context)) {
            mAppRate.showDialog(context);
            JSPUtils.getInstance().put("sp_key_rate_times", rateTimes + 1);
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
    public void checkUpdate(Context context, boolean force) {
        UpdateUtils.checkUpdate(context, force);
    }

}
