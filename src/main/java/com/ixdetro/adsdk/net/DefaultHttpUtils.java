/*
 * Implements HttpManager by passing GET and POST to UrlHttpUtil and downloads to DownloadService.
 * It translates each library's callbacks into the framework's Callback and FileCallback. Work is
 * asynchronous, and results reach the caller only through those callbacks.
 */
package com.ixdetro.adsdk.net;

import android.support.annotation.NonNull;

import ch.xslczx.urlhttp.CallBackUtil;
import ch.xslczx.urlhttp.UrlHttpUtil;

import com.ixdetro.adsdk.service.DownloadService;
import com.ixdetro.adsdk.service.UpdateProgressListener;
import com.ixdetro.adsdk.utils.JUtils;

import java.io.File;
import java.util.Map;

/**
 * 默认的请求 最底层的网络请求
 */
public class DefaultHttpUtils implements HttpManager {

    /**
     * Needed because HttpManager extends Serializable; the class holds no instance state.
     */
    private static final long serialVersionUID = -7684442471900711337L;

    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String,String> params, @NonNull final Callback callBack) {
        UrlHttpUtil.get(url,params,new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(int code, String error) {
                // The HTTP status code is dropped; only the error text reaches the caller.
                callBack.onError(error);
            }

            @Override
            public void onResponse(String response) {
                callBack.onResponse(response);
            }
        });
    }

    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String,String> params, @NonNull final Callback callBack) {
        UrlHttpUtil.post(url,params,new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(int code, String error) {
                callBack.onError(error);
            }

            @Override
            public void onResponse(String response) {
                callBack.onResponse(response);
            }
        });
    }

    @Override
    public void download(@NonNull String url, @NonNull final String path, @NonNull final String fileName, @NonNull final FileCallback callback) {
        try{
            DownloadService.Builder.create(url)
                    .setStoreDir(path)
                    .setStoreFileName(fileName)
                    .setIsSendBroadcast(true)
                    .setUpdateProgressListener(new UpdateProgressListener() {
                        @Override
                        public void start() {
                        }

                        @Override
                        public void update(int percent) {
                            // Progress is the library's percentage on a 0 to 100 scale, and total
                            // is always 0 because the listener gives no byte count.
                            callback.onProgress(percent, 0L);
                        }

                        @Override
                        public void success() {
                            // Rebuilds the File from the same directory and name passed to
                            // setStoreDir and setStoreFileName.
                            callback.onResponse(new File(path,fileName));
                        }

                        @Override
                        public void error() {
                            // The listener's error carries no detail, so the callback gets no
                            // message text.
                            callback.onError("");
                        }
                    }).build(JUtils.getApp().getApplicationContext());
        }catch (Exception e){
            // Exceptions while building the download are only printed, and the callback is never
            // notified in that case.
            e.printStackTrace();
        }
    }
}
