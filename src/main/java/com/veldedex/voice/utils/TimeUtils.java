package com.veldedex.voice.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * Seconds as "HH:mm:ss", e.g. 75 gives "00:01:15".
     */
    public static String getTimeStrBySecond(long second) {
        return String.format(Locale.US, "%02d:%02d:%02d", second / 3600, second % 3600 / 60, second % 60);
    }

    /**
     * A time in milliseconds as the local date and time, "yyyy-MM-dd HH:mm:ss".
     */
    public static String getTimeStrFromMillis(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }
}
