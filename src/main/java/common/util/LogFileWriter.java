/*
 * Each write opens the file in append mode, adds one line stamped with the local time to the
 * millisecond, and closes it again, so no stream stays open between calls.
 */
package common.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends time-stamped lines to a log file in the app's files directory (files/log/securecore.log).
 */
public class LogFileWriter {

    public final File file;

    public LogFileWriter(Context context) {
        file = new File(new File(context.getFilesDir(), "log"), "securecore.log");
    }

    /**
     * Synchronized on the instance, so lines written through one writer from several threads do
     * not interleave.
     */
    public synchronized void write(String line) throws IOException {
        File dir = file.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // Append mode keeps earlier lines, and the finally closes the file even when writing
        // throws.
        Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
        try {
            writer.write(time + " " + line + "\n");
        } finally {
            writer.close();
        }
    }
}
