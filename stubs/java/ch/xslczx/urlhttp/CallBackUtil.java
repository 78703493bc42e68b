/*
 * A small stand-in for the urlhttp library's CallBackUtil (ch.xslczx.urlhttp), written for this
 * project from its callers. UrlHttpUtil calls onResponse and onFailure on the main thread.
 */
package ch.xslczx.urlhttp;

import java.nio.charset.Charset;

public abstract class CallBackUtil<T> {

    /**
     * Turns the body of a 2xx answer into the response; runs on the request thread.
     */
    abstract T onParseResponse(byte[] body);

    /**
     * code is the HTTP status of a non-2xx answer, or -1 when the request failed.
     */
    public abstract void onFailure(int code, String errorMessage);

    public abstract void onResponse(T response);

    public abstract static class CallBackString extends CallBackUtil<String> {

        @Override
        String onParseResponse(byte[] body) {
            return new String(body, Charset.forName("UTF-8"));
        }
    }
}
