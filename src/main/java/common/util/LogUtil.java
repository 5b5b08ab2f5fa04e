package common.util;

import android.util.Log;

/**
 * The bridge's detailed log. It echoes what the page sends (PINs included), so it is written only
 * while enabled; WebViewHelper.init turns it on for flag "1".
 */
public class LogUtil {

    private static final String TAG = "SecureCore";

    public static boolean enabled = false;

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.i(TAG, tag + " " + msg);
        }
    }

    public static void log(String msg) {
        if (enabled) {
            Log.i(TAG, msg);
        }
    }
}
