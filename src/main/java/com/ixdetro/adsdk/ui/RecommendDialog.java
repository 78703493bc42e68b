/*
 * Shows a recommended app in a centered dialog 80% of the screen wide. setBundle fills the image,
 * title and description from a JStream. show reports the show to the stream and calls onAdLoad.
 * The get button reports a click, calls onAdClicked and dismisses the dialog. Every dismissal
 * calls onAdClosed.
 */
package com.ixdetro.adsdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixdetro.adsdk.JAdConf;
import com.ixdetro.adsdk.R;
import com.ixdetro.adsdk.ads.bean.JStream;
import com.ixdetro.adsdk.ads.listener.OnInterRecommendListener;
import com.ixdetro.adsdk.utils.ScreenUtils;

/**
 * 推荐广告弹窗：大图、标题、描述、获取按钮和关闭按钮
 */
public class RecommendDialog extends Dialog implements View.OnClickListener {

    private ViewGroup mRootView;
    @Nullable
    private OnInterRecommendListener mListener;
    @Nullable
    private JStream<?> mStream;

    public RecommendDialog(@NonNull Activity activity) {
        super(activity, R.style.UpdateDialog);
        mRootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.sdk_dialog_recommend, null);
        setContentView(mRootView);
        // Taps outside the dialog do not close it, but the back key still cancels it, which
        // dismisses it and so calls onAdClosed.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is 80% of the screen, truncated: a 1080 px screen gives 864 px.
        params.width = (int) (ScreenUtils.getScreenWidth() * 0.8f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        mRootView.findViewById(R.id.btn_rcmd_get).setOnClickListener(this);
        mRootView.findViewById(R.id.ib_rcmd_close).setOnClickListener(this);
        // 关闭按钮、返回键或点击获取后关闭，都算作广告关闭
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onAdClosed();
                }
            }
        });
    }

    public RecommendDialog setListener(@Nullable OnInterRecommendListener listener) {
        this.mListener = listener;
        return this;
    }

    public RecommendDialog setBundle(@NonNull JStream<?> stream) {
        this.mStream = stream;
        JAdConf.get().loadImage(mRootView.findViewById(R.id.iv_rcmd_image), stream.getAppImage());
        ((TextView) mRootView.findViewById(R.id.tv_rcmd_title)).setText(stream.getAppTitle());
        ((TextView) mRootView.findViewById(R.id.tv_rcmd_desc)).setText(stream.getAppDesc());
        return this;
    }

    @Override
    public void show() {
        // setBundle must come before show, because the stream is used here without a null check.
        // The dialog is shown first, and the show is reported after it.
        super.show();
        mStream.handleShow(mRootView);
        if (mListener != null) {
            mListener.onAdLoad();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_rcmd_get) {
            // The click is reported and onAdClicked is called before dismiss, so listeners get
            // onAdClicked before onAdClosed.
            mStream.handleClick(mRootView);
            if (mListener != null) {
                mListener.onAdClicked();
            }
            dismiss();
        } else if (id == R.id.ib_rcmd_close) {
            dismiss();
        }
    }
}
