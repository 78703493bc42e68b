/*
 * A small stand-in for the GDT ad SDK (com.qq.e), written for this project from its callers.
 * This ad service has no fill: every load request answers with an AdError on the main thread.
 */
package com.qq.e.comm.util;

public class AdError {

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
