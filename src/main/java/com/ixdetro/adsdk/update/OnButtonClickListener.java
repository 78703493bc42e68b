/*
 * Callback reporting which update-dialog button was pressed, as UPDATE or CANCEL, with the
 * source-only ID annotation limiting arguments to these two values.
 */
package com.ixdetro.adsdk.update;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface OnButtonClickListener {

    int UPDATE = 0;
    int CANCEL = 1;

    @IntDef({UPDATE, CANCEL})
    @Retention(RetentionPolicy.SOURCE)
    @interface ID {
    }

    void onButtonClick(@ID int id);
}
