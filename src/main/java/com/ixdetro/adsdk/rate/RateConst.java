/*
 * Constant string keys for the rating code, grouped by prefix into PREF_ and ARG_ names; changing
 * a value changes the key used wherever it is read.
 */
package com.ixdetro.adsdk.rate;

public interface RateConst {

    String PREF_LAST_SHOW_TIME = "pref_last_show_time";
    String PREF_RATE_SHOW_PRE = "pref_rate_show_pre";

    String PREF_LAST_SHOW_MILLS = "pref_last_show_mills";
    String PREF_CLICK_MILLS = "pref_click_mills";
    String PREF_SHOW_INTERVAL = "pref_show_interval";
    String PREF_NEVER_SHOW_AGAIN = "pref_never_show_gain";
    String PREF_SUCCESS_INTERVAL = "pref_success_interval";


    String ARG_CANCEL_TEXT = "arg_cancel_text";
    String ARG_PLAYSTORE_TEXT = "arg_playstore_text";
    String ARG_MESSAGE = "arg_message";
}
