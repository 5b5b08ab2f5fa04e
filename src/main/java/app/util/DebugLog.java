package app.util;

import android.util.Log;

/**
 * Logging for the version check: printLog for what is worth reading, ignoreLog for the verbose
 * trace that is normally filtered out.
 */
public class DebugLog {

    private static final String TAG = "DebugLog";

    public static void printLog(String title, String msg) {
        Log.i(TAG, title + " " + msg);
    }

    public static void ignoreLog(String msg) {
        Log.v(TAG, msg);
    }
}
