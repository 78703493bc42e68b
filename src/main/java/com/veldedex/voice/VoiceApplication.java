/*
 * Sets up, once per process, what the screens expect to be ready before use: the ad SDK (with
 * Picasso as its image loader; building it loads the cached and the online config), the
 * downloader, the database and the recorder.
 */
package com.veldedex.voice;

import android.app.Application;

import com.ixdetro.adsdk.JAdSDK;
import com.liulishuo.filedownloader.FileDownloader;
import com.veldedex.voice.greendao.DaoUtils;
import com.veldedex.voice.ui.PicassoLoader;

import tech.oom.idealrecorder.IdealRecorder;

public class VoiceApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        JAdSDK.get().setLoader(new PicassoLoader()).build(this);
        FileDownloader.setupOnApplicationOnCreate(this).commit();
        DaoUtils.init(this);
        IdealRecorder.getInstance().init(this);
    }
}
