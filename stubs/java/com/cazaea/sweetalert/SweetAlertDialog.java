/*
 * A small stand-in for SweetAlertDialog (com.cazaea.sweetalert), written for this project from
 * its callers: a dialog with a title, a text and a progress bar (the app only uses the progress
 * type, 5). Its views are built in code.
 */
package com.cazaea.sweetalert;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog {

    private final TextView mTitleTextView;
    private final TextView mContentTextView;
    private final ProgressHelper mProgressHelper;

    /**
     * The alertType argument is ignored, so every dialog gets the same progress-bar layout,
     * whereas the library uses it to pick the dialog's look, such as an error, success or warning
     * icon or a progress wheel.
     */
    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        int padding = dp(context, 24);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        root.setMinimumWidth(dp(context, 260));

        // A horizontal bar stands in for the library's circular progress wheel.
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(ProgressHelper.MAX);
        mProgressHelper = new ProgressHelper(progressBar);

        mTitleTextView = new TextView(context);
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        mTitleTextView.setGravity(Gravity.CENTER);
        mTitleTextView.setVisibility(View.GONE);

        mContentTextView = new TextView(context);
        mContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mContentTextView.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams matchWidth = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        root.addView(progressBar, matchWidth);
        root.addView(mTitleTextView, new LinearLayout.LayoutParams(matchWidth));
        root.addView(mContentTextView, new LinearLayout.LayoutParams(matchWidth));
        setContentView(root);
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /**
     * An empty title hides the title line.
     */
    public SweetAlertDialog setTitleText(String text) {
        mTitleTextView.setText(text);
        mTitleTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        mContentTextView.setText(text);
        return this;
    }

    public ProgressHelper getProgressHelper() {
        return mProgressHelper;
    }

    public static class ProgressHelper {
        private static final int MAX = 1000;

        private final ProgressBar mProgressBar;

        ProgressHelper(ProgressBar progressBar) {
            this.mProgressBar = progressBar;
        }

        /**
         * progress is the share done, 0..1. ProgressBar takes it from any thread.
         */
        public void setInstantProgress(float progress) {
            mProgressBar.setProgress(Math.round(progress * MAX));
        }
    }
}
