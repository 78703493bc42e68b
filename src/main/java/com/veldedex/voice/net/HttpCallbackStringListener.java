package com.veldedex.voice.net;

import android.support.annotation.NonNull;

/**
 * The answer of an HttpUtils request, called on the main thread.
 */
public interface HttpCallbackStringListener {
    void onFinish(@NonNull String response);

    void onError(@NonNull Exception e);
}
