/*
 * Thin wrappers over android.util.Log. The untagged forms use a fixed tag; the tagged form logs a
 * single argument as is and several as a bracketed list.
 */
package com.cylaria.qcr.utils.log;

import android.util.Log;

import java.util.Arrays;

public class Logger {
    private static final String TAG = "qcr";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, Object... msgs) {
        Log.d(tag, msgs.length == 1 ? String.valueOf(msgs[0]) : Arrays.toString(msgs));
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
