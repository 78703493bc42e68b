/*
 * Abstracts the SDK's network layer so another HTTP library can be plugged in. It covers
 * asynchronous GET and POST with text results, and file download with progress.
 */
package com.ixdetro.adsdk.net;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

/**
 * <p/>
 * 框架网络请求的抽象
 * <p>
 * 可对三方库进行扩展和实现
 */
public interface HttpManager extends Serializable {

    void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull final Callback callBack);

    void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull final Callback callBack);

    void download(@NonNull String url, @NonNull final String path, @NonNull final String fileName, @NonNull final FileCallback callback);

    /**
     * Receives the text result of asyncGet or asyncPost.
     */
    interface Callback {
        void onResponse(@NonNull String response);

        void onError(@NonNull String error);
    }

    interface FileCallback {
        /**
         * DefaultHttpUtils passes a 0 to 100 percentage here, with total always 0.
         */
        void onProgress(float progress, long total);

        void onResponse(File file);

        void onError(@NonNull String error);
    }
}
