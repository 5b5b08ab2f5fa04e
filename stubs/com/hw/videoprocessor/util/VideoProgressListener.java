package com.hw.videoprocessor.util;

/**
 * Stand-in for the progress listener of the video processor library (MediaCodec re-encoding, a
 * device): told the share of the work done, from 0 to 1; exactly 1 once the output is complete.
 */
public interface VideoProgressListener {
    void onProgress(float progress);
}
