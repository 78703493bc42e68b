/*
 * Shows a splash ad in splash_fr and moves on to MainActivity once the ad closes or every ad
 * source has failed; the other ad callbacks do nothing. Before loading the ad, it increments a
 * launch counter kept through SPUtils under "key_count". The counter starts from 0, so the first
 * launch stores 1. Back and Home key presses are consumed while this screen is shown.
 */
package com.veldedex.voice.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.ixdetro.adsdk.JAdSDK;
import com.ixdetro.adsdk.ads.listener.OnSplashListener;
import com.veldedex.voice.R;
import com.veldedex.voice.utils.SPUtils;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // SPUtils is initialised here, before the counter is first read.
        SPUtils.init(this);
        int count = SPUtils.getInt("key_count", 0);
        count++;
        SPUtils.putInt("key_count", count);
        ViewGroup splashContainer = findViewById(R.id.splash_fr);

        // Only onAdClosed and onAllAdFailed lead out of this screen. If neither fires, the splash
        // stays in place.
        JAdSDK.get().splashHandler().setOnSplashListener(new OnSplashListener() {
            @Override
            public void onAdWillLoad(String adPlace) {

            }

            @Override
            public void onAdDisplay(String adPlace) {

            }

            @Override
            public void onAdFailed(String adPlace, int resultCode, String errorMessage) {

            }

            @Override
            public void onAdTick(String adPlace, long millisUntilFinished) {

            }

            @Override
            public void onAdClicked(String adPlace) {

            }

            @Override
            public void onAdClosed(String adPlace) {
                launchMain();
            }

            @Override
            public void onAllAdFailed() {
                launchMain();
            }
        }).loadSplash(this, splashContainer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void launchMain() {
        // Both the closing and the failure callbacks can reach this method. The isFinishing check
        // makes any call after the first a no-op, so MainActivity is started only once.
        if (isFinishing())
            return;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * 点击back按钮不能返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes these key events, so the default back handling never runs; every
        // other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
