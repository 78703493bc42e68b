/*
 * Callback for the rating prompt's buttons; IntDef limits the argument, for lint checks only, to
 * the RATE and CANCEL codes.
 */
package com.ixdetro.adsdk.rate;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface OnButtonClickListener {
    public static final int RATE = 0;
    public static final int CANCEL = 1;

    @IntDef({RATE, CANCEL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ID {
    }

    void onButtonClick(@ID int id);
}
