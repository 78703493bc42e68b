/*
 * Runs blocking GET requests on a shared thread pool and hands each body or exception to the
 * caller's listener through a main-looper Handler. getInstance builds the single instance lazily,
 * so every caller shares one executor and one handler.
 */
package com.veldedex.voice.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * GET requests over HttpURLConnection on a background thread; the listener hears the body (or the
 * failure, a non-2xx answer included) on the main thread.
 */
public class HttpUtils {
    /**
     * In milliseconds, applied to the connect and, separately, to each read, so a slow body can
     * take longer than this in total.
     */
    private static final int TIMEOUT = 15000;
    private static HttpUtils instance;

    /**
     * A cached pool starts a new thread for each request that finds no idle thread and reuses idle
     * ones.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private HttpUtils() {
    }

    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    public void doGet(Context context, final String url, final HttpCallbackStringListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = get(url);
                    // Posted so onFinish runs on the main thread, whatever thread the pool used.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish(body);
                        }
                    });
                } catch (final Exception e) {
                    // Any failure, a non-2xx status included, is posted to onError instead.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        });
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            int code = connection.getResponseCode();
            // A status outside 200..299 fails: 404, for example, becomes an IOException that
            // reaches onError.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                // The body is decoded as UTF-8, whatever charset the response declares.
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            // Runs even when the status check throws, so the connection is released on every path.
            connection.disconnect();
        }
    }
}
