package app.util;

import android.util.Log;

import common.util.LogFileWriter;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The signing log: each entry goes to the Android log and, once a writer is set
 * (SecureCoreBridge.register sets one), to the log file.
 */
public class FileLogger {

    private static final String TAG = "FileLogger";

    public static LogFileWriter writer;

    public static void log(String msg) {
        Log.i(TAG, msg);
        LogFileWriter w = writer;
        if (w != null) {
            try {
                w.write(msg);
            } catch (Exception e) {
                Log.w(TAG, "log file not written", e);
            }
        }
    }

    public static void log(Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        log(trace.toString());
    }
}
