/*
 * Wraps android.os.CountDownTimer behind chained setters. Set the duration, interval and
 * delegates, then start() builds a fresh timer, cancelling any running one first. Delegates are
 * read each time a callback fires, so changing them after start takes effect on the next tick.
 */
package com.ixdetro.adsdk.utils;

import android.os.CountDownTimer;
import android.support.annotation.Nullable;

/**
 * 倒计时工具，基于 android.os.CountDownTimer，回调在创建线程的 Looper 上执行
 */
public class CountDownTimerUtils {

    public interface TickDelegate {
        void onTick(long pMillisUntilFinished);
    }

    public interface FinishDelegate {
        void onFinish();
    }

    private long mMillisInFuture;
    /**
     * One tick per second by default; mMillisInFuture defaults to 0, and with a zero duration the
     * timer calls onFinish as soon as it starts.
     */
    private long mCountDownInterval = 1000;
    @Nullable
    private TickDelegate mTickDelegate;
    @Nullable
    private FinishDelegate mFinishDelegate;
    @Nullable
    private CountDownTimer mCountDownTimer;

    public static CountDownTimerUtils getCountDownTimer() {
        return new CountDownTimerUtils();
    }

    public CountDownTimerUtils setMillisInFuture(long pMillisInFuture) {
        this.mMillisInFuture = pMillisInFuture;
        return this;
    }

    public CountDownTimerUtils setCountDownInterval(long pCountDownInterval) {
        this.mCountDownInterval = pCountDownInterval;
        return this;
    }

    public CountDownTimerUtils setTickDelegate(@Nullable TickDelegate pTickDelegate) {
        this.mTickDelegate = pTickDelegate;
        return this;
    }

    public CountDownTimerUtils setFinishDelegate(@Nullable FinishDelegate pFinishDelegate) {
        this.mFinishDelegate = pFinishDelegate;
        return this;
    }

    public void start() {
        // Cancelling first keeps at most one timer per instance, so a second start() restarts the
        // countdown rather than running two.
        cancel();
        mCountDownTimer = new CountDownTimer(mMillisInFuture, mCountDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mTickDelegate != null) {
                    mTickDelegate.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // Cleared before the delegate runs, so a delegate that calls start() again keeps
                // the new timer it installs.
                mCountDownTimer = null;
                if (mFinishDelegate != null) {
                    mFinishDelegate.onFinish();
                }
            }
        };
        mCountDownTimer.start();
    }

    public void cancel() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }
}
