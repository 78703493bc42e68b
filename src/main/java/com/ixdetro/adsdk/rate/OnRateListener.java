/*
 * Callback interface with one method that takes no arguments and returns nothing.
 */
package com.ixdetro.adsdk.rate;

public interface OnRateListener {
    void handleAfter();
}
