/*
 * A small stand-in for the urlhttp library's UrlHttpUtil (ch.xslczx.urlhttp), written for this
 * project from its callers: GET and POST over HttpURLConnection on a background thread, the
 * answer handed to the callback on the main thread.
 */
package ch.xslczx.urlhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UrlHttpUtil {

    private static final int TIMEOUT_MILLIS = 15000;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * The params go into the URL's query.
     */
    public static void get(final String url, final Map<String, String> params, final CallBackUtil<?> callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String query = encode(params);
                String fullUrl = url;
                if (!query.isEmpty()) {
                    fullUrl += (url.contains("?") ? "&" : "?") + query;
                }
                request("GET", fullUrl, null, callBack);
            }
        });
    }

    /**
     * The params go into a form body.
     */
    public static void post(final String url, final Map<String, String> params, final CallBackUtil<?> callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                request("POST", url, encode(params), callBack);
            }
        });
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                if (entry.getValue() != null) {
                    sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static <T> void request(String method, String url, String formBody, final CallBackUtil<T> callBack) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            if (formBody != null) {
                byte[] body = formBody.getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            final int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                final String message = conn.getResponseMessage();
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(code, message);
                    }
                });
                return;
            }
            final T response = callBack.onParseResponse(readAll(conn.getInputStream()));
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onResponse(response);
                }
            });
        } catch (final Exception e) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(-1, e.toString());
                }
            });
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
