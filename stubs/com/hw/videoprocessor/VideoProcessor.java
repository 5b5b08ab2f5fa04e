package com.hw.videoprocessor;

import android.content.Context;

import com.hw.videoprocessor.util.VideoProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the video processor library, which re-encodes through the device's MediaCodec: the
 * same builder, but process() copies the input video to the output unchanged (the size and bit
 * rate asked for are not applied), reporting progress as it goes and 1 at the end.
 */
public class VideoProcessor {

    public static Processor processor(Context context) {
        return new Processor(context);
    }

    public static class Processor {
        private final Context context;
        private String input;
        private String output;
        private int outWidth;
        private int outHeight;
        private int bitrate;
        private VideoProgressListener listener;

        private Processor(Context context) {
            this.context = context;
        }

        public Processor input(String input) {
            this.input = input;
            return this;
        }

        public Processor output(String output) {
            this.output = output;
            return this;
        }

        public Processor outWidth(int outWidth) {
            this.outWidth = outWidth;
            return this;
        }

        public Processor outHeight(int outHeight) {
            this.outHeight = outHeight;
            return this;
        }

        public Processor bitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public Processor progressListener(VideoProgressListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Runs on the calling thread. Throws when the input is missing or the output cannot be
         * written; progress is then not completed.
         */
        public void process() throws Exception {
            if (input == null || !new File(input).isFile()) {
                throw new FileNotFoundException("input video not found: " + input);
            }
            if (output == null) {
                throw new IllegalArgumentException("no output path");
            }
            File source = new File(input);
            long total = source.length();
            long copied = 0;
            try (InputStream in = new FileInputStream(source);
                 OutputStream out = new FileOutputStream(output)) {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    copied += read;
                    // The last step is reported below, after the output is closed.
                    if (listener != null && copied < total) {
                        listener.onProgress((float) copied / total);
                    }
                }
            }
            if (listener != null) {
                listener.onProgress(1f);
            }
        }
    }
}
