/*
 * Shows a native ad card. setStream fills the logo, title and description from a JStream, with the
 * logo loaded through JAdConf. Attaching the card to a window reports one show to the stream, and
 * a tap on the card goes to the stream's click handling. The click listener is set in the
 * constructor, so a tap before setStream does nothing.
 */
package com.ixdetro.adsdk.ui;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetro.adsdk.JAdConf;
import com.ixdetro.adsdk.R;
import com.ixdetro.adsdk.ads.bean.JStream;

/**
 * 原生广告卡片：图标、标题、描述；显示后上报展示，点击交给广告流处理
 */
public class NativeAdView extends FrameLayout {

    private ImageView mLogoView;
    private TextView mTitleView;
    private TextView mDescView;
    @Nullable
    private JStream<?> mStream;
    /**
     * Set once and never cleared, so attaching the card again or giving it a new stream reports no
     * further show.
     */
    private boolean mShowReported;

    public NativeAdView(@NonNull Context context) {
        this(context, R.layout.sdk_view_native);
    }

    /**
     * Lets subclasses use another layout, which must contain the logo, title and description ids.
     */
    protected NativeAdView(@NonNull Context context, @LayoutRes int layoutRes) {
        super(context);
        inflate(context, layoutRes, this);
        mLogoView = findViewById(R.id.iv_native_logo);
        mTitleView = findViewById(R.id.tv_native_title);
        mDescView = findViewById(R.id.tv_native_desc);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStream != null) {
                    mStream.handleClick(NativeAdView.this);
                }
            }
        });
    }

    public void setStream(@NonNull JStream<?> stream) {
        this.mStream = stream;
        JAdConf.get().loadImage(mLogoView, stream.getAppLogo());
        mTitleView.setText(stream.getAppTitle());
        mDescView.setText(stream.getAppDesc());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // If setStream comes after the card is attached, no show is reported until it is attached
        // again.
        reportShow();
    }

    //每个广告流只上报一次展示
    private void reportShow() {
        if (mStream != null && !mShowReported) {
            mShowReported = true;
            mStream.handleShow(this);
        }
    }
}
