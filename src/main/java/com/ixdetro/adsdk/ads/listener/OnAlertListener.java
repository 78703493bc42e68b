/*
 * Two-button alert callback, with one method for confirm and one for cancel.
 */
package com.ixdetro.adsdk.ads.listener;

/**
 * 提示相关回调
 */
public interface OnAlertListener {
    void onAlertOk();

    void onAlertCancel();
}
