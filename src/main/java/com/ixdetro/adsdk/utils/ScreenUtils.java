/*
 * Screen helpers: the screen width in pixels from the application resources, and a reflective call
 * to Activity's hidden convertToTranslucent.
 */
package com.ixdetro.adsdk.utils;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * 屏幕相关
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth() {
        return JUtils.getApp().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 把 activity 转为半透明，使下面的界面可见；系统不支持时只记录日志
     */
    public static void convertActivityToTranslucent(Activity activity) {
        try {
            Class<?> listenerClass = null;
            // Finds the nested listener interface by simple name; if none matches, listenerClass
            // stays null, the method lookup below fails, and the catch logs a warning.
            for (Class<?> clazz : Activity.class.getDeclaredClasses()) {
                if ("TranslucentConversionListener".equals(clazz.getSimpleName())) {
                    listenerClass = clazz;
                }
            }
            Method method;
            // From Lollipop on, the method also takes ActivityOptions, so the one-argument form is
            // used only on older versions; both forms get null arguments.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                method = Activity.class.getDeclaredMethod("convertToTranslucent", listenerClass, ActivityOptions.class);
                method.setAccessible(true);
                method.invoke(activity, null, null);
            } else {
                method = Activity.class.getDeclaredMethod("convertToTranslucent", listenerClass);
                method.setAccessible(true);
                // new Object[]{null} passes one null argument, whereas a bare null would be taken
                // as a null argument array.
                method.invoke(activity, new Object[]{null});
            }
        } catch (Throwable t) {
            JLog.w("convertActivityToTranslucent: " + t);
        }
    }
}
