package com.webank.normal.tools;

import android.util.Log;

/**
 * Stand-in for the WeBank SDKs' logger (com.webank.normal.tools.WLogger): writes to the Android
 * log under the given tag.
 */
public class WLogger {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
