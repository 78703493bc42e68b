/*
 * Builds a full-screen self-run splash in code: a center-cropped image and a rounded skip label in
 * the top end corner. Callers set the delegates and the stream, then call show. show loads the
 * splash image, reports the show, and starts a 5 s countdown that ticks each second, updating the
 * label and forwarding the tick. The end of the countdown or a tap on skip goes through finish,
 * which calls the finish delegate at most once; detaching the view only cancels the timer.
 */
package com.ixdetro.adsdk.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetro.adsdk.JAdConf;
import com.ixdetro.adsdk.R;
import com.ixdetro.adsdk.ads.bean.StreamNovaSplash;
import com.ixdetro.adsdk.utils.CountDownTimerUtils;
import com.ixdetro.adsdk.utils.JLog;

/**
 * 自营开屏广告：全屏图片 + 跳过倒计时
 */
public class NovaSplashView extends FrameLayout {

    private static final String tag = "logger_ad_splash_nova";
    //倒计时时长
    private static final long SPLASH_TIME = 5000;
    private static final long TICK_INTERVAL = 1000;

    private ImageView mImageView;
    private TextView mSkipView;
    @Nullable
    private StreamNovaSplash mStream;
    @Nullable
    private CountDownTimerUtils.TickDelegate mTickDelegate;
    @Nullable
    private CountDownTimerUtils.FinishDelegate mFinishDelegate;
    private CountDownTimerUtils mTimer;
    /**
     * Guards finish, so a skip tap followed by the countdown's own end calls the finish delegate
     * only once.
     */
    private boolean mFinished;

    public NovaSplashView(@NonNull Activity activity) {
        super(activity);
        mImageView = new ImageView(activity);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The skip label gets 16 dp of padding on the sides and 8 dp at the top and bottom.
        int pad = dp(8);
        mSkipView = new TextView(activity);
        mSkipView.setTextColor(Color.WHITE);
        mSkipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mSkipView.setPadding(pad * 2, pad, pad * 2, pad);
        GradientDrawable skipBg = new GradientDrawable();
        skipBg.setColor(0x99000000);
        skipBg.setCornerRadius(dp(16));
        mSkipView.setBackground(skipBg);
        LayoutParams skipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END);
        skipParams.setMargins(pad, pad * 2, pad * 2, pad);
        addView(mSkipView, skipParams);
        mSkipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                JLog.i(tag, "skip");
                finish();
            }
        });
    }

    /**
     * Either delegate may be null. The tick and finish callbacks read these fields at the moment
     * they fire, so a later call replaces the earlier delegates.
     */
    public NovaSplashView setOnTickListener(@Nullable CountDownTimerUtils.TickDelegate tickDelegate,
                                            @Nullable CountDownTimerUtils.FinishDelegate finishDelegate) {
        this.mTickDelegate = tickDelegate;
        this.mFinishDelegate = finishDelegate;
        return this;
    }

    public NovaSplashView setStream(@NonNull StreamNovaSplash stream) {
        this.mStream = stream;
        return this;
    }

    public void show() {
        // setStream must come before show, because the stream is used here without a null check.
        // The image's click listener keeps the stream that was set at this moment.
        final StreamNovaSplash stream = mStream;
        JAdConf.get().loadImage(mImageView, stream.getNativeAd().getSplashImage());
        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stream.handleClick(NovaSplashView.this);
            }
        });
        stream.handleShow(this);

        // Filled before the timer starts, so the label reads 5 at once instead of waiting for the
        // first tick.
        setSkipText(SPLASH_TIME);
        mTimer = CountDownTimerUtils.getCountDownTimer()
                .setMillisInFuture(SPLASH_TIME)
                .setCountDownInterval(TICK_INTERVAL)
                .setTickDelegate(new CountDownTimerUtils.TickDelegate() {
                    @Override
                    public void onTick(long pMillisUntilFinished) {
                        setSkipText(pMillisUntilFinished);
                        if (mTickDelegate != null) {
                            mTickDelegate.onTick(pMillisUntilFinished);
                        }
                    }
                })
                .setFinishDelegate(new CountDownTimerUtils.FinishDelegate() {
                    @Override
                    public void onFinish() {
                        finish();
                    }
                });
        mTimer.start();
    }

    private void setSkipText(long millisUntilFinished) {
        // Rounds up to whole seconds: 5000 gives 5, 4200 gives 5, 3999 gives 4 and 1 gives 1, so
        // the label shows 0 only when no time is left.
        mSkipView.setText(getContext().getString(R.string.sdk_splash_skip,
                (millisUntilFinished + TICK_INTERVAL - 1) / TICK_INTERVAL));
    }

    //倒计时结束或点击跳过，只回调一次
    private void finish() {
        if (mFinished) {
            return;
        }
        mFinished = true;
        // A skip tap can come before show, when there is no timer yet. Otherwise cancelling stops
        // the later ticks and the timer's own finish.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mFinishDelegate != null) {
            mFinishDelegate.onFinish();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 页面已销毁，不再回调
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Converts dp to pixels with the display density and truncates: at density 2, dp(8) is 16 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
