/*
 * App-wide helpers: status bar tinting from a color resource, a one-second click debounce kept in
 * static state, and string lookup through the application context.
 */
package com.cylaria.qcr.utils;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;

import com.cylaria.qcr.BaseApp;

public class ResourceUtil {
    private static final long FAST_CLICK_MILLIS = 1000;
    /**
     * Starting one full window back lets the very first click pass even when elapsedRealtime is
     * still under a second after boot.
     */
    private static long lastClickTime = -FAST_CLICK_MILLIS;

    public static void setStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /** True when the previous click came less than a second ago: the click is to be ignored. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < FAST_CLICK_MILLIS;
        // Only accepted clicks move the window. For taps at 0, 600 and 1100 ms, the one at 600 is
        // ignored and the one at 1100 passes.
        if (!fast) {
            lastClickTime = now;
        }
        return fast;
    }

    public static String getString(int resId) {
        return BaseApp.appContext.getString(resId);
    }
}
