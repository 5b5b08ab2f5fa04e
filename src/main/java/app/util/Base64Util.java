package app.util;

import android.util.Base64;

/**
 * Base64 for the data the page and the secure module exchange.
 */
public class Base64Util {

    // Set by the page through the bridge's tellMain: true when the page says it is the main page.
    public static boolean mainFlag = false;

    /**
     * Decodes Base64 text; line breaks and other whitespace are skipped.
     */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    /**
     * Encodes to Base64 text on one line.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
