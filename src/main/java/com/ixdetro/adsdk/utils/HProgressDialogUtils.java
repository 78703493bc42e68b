/*
 * Keeps a single horizontal progress dialog in a static field. Showing a new one first dismisses
 * the old one, setProgress updates the one held, and cancel dismisses it and forgets it.
 */
package com.ixdetro.adsdk.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.Nullable;

/**
 * 水平进度条对话框，同一时间只显示一个
 */
public class HProgressDialogUtils {

    @Nullable
    private static ProgressDialog sProgressDialog;

    private HProgressDialogUtils() {
    }

    public static void showHorizontalProgressDialog(Context context, String title, boolean cancelable) {
        cancel();
        sProgressDialog = new ProgressDialog(context);
        sProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        sProgressDialog.setTitle(title);
        // A max of 100 means setProgress takes a percentage, e.g. 45 fills 45% of the bar.
        sProgressDialog.setMax(100);
        sProgressDialog.setCancelable(cancelable);
        sProgressDialog.setCanceledOnTouchOutside(false);
        sProgressDialog.show();
    }

    /**
     * Does nothing when no dialog is held, so progress that arrives after cancel is dropped.
     */
    public static void setProgress(int progress) {
        if (sProgressDialog != null) {
            sProgressDialog.setProgress(progress);
        }
    }

    public static void cancel() {
        if (sProgressDialog != null) {
            if (sProgressDialog.isShowing()) {
                sProgressDialog.dismiss();
            }
            sProgressDialog = null;
        }
    }
}
