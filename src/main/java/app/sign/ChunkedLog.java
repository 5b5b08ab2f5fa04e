/*
 * Writes a message to logcat in CHUNK_SIZE pieces so that no single Log call carries the whole
 * text. Full chunks are tagged with the tag plus the chunk index, and the last piece gets the bare
 * tag. After 100 full chunks the loop ends and the rest is not written.
 */
package app.sign;

import android.util.Log;

public class ChunkedLog {
    public static int CHUNK_SIZE = 2000;

    public static void logError(String tag, String msg) {
        int strLen = msg.length();
        int start = 0;
        int end = CHUNK_SIZE;
        // Example with 4500 characters: [0,2000) goes to tag0, [2000,4000) goes to tag1, and
        // [4000,4500) goes to the plain tag; an empty message logs one empty line under the plain
        // tag.
        for (int i = 0; i < 100; i++) {
            if (strLen > end) {
                Log.e(tag + i, msg.substring(start, end));
                start = end;
                end = end + CHUNK_SIZE;
            } else {
                Log.e(tag, msg.substring(start, strLen));
                break;
            }
        }
    }

    public static void logInfo(String tag, String msg) {
        int strLen = msg.length();
        int start = 0;
        int end = CHUNK_SIZE;
        for (int i = 0; i < 100; i++) {
            if (strLen > end) {
                Log.i(tag + i, msg.substring(start, end));
                start = end;
                end = end + CHUNK_SIZE;
            } else {
                Log.i(tag, msg.substring(start, strLen));
                break;
            }
        }
    }
}
