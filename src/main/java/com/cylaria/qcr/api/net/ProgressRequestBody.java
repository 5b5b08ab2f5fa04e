/*
 * Wraps another OkHttp request body so that, while its bytes are written out, an ApiCallback's
 * onProgress hears the running byte count and the total length. Length and media type come
 * straight from the wrapped body. writeTo sends the wrapped body's output through a counting
 * ForwardingSink and then flushes it, so buffered bytes reach the real sink before the call
 * returns.
 */
package com.cylaria.qcr.api.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import com.cylaria.qcr.api.net.base.ApiCallback;

public class ProgressRequestBody extends RequestBody {
    private ApiCallback progressListener;
    private RequestBody requestBody;
    private BufferedSink bufferedSink;

    public ProgressRequestBody(RequestBody requestBody, ApiCallback progressListener) {
        this.progressListener = progressListener;
        this.requestBody = requestBody;
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The progress sink is built for each write around the sink given, so a second write (a
        // retry or an interceptor) goes to its own sink and counts from zero.
        bufferedSink = Okio.buffer(createProgressSink(sink));
        requestBody.writeTo(bufferedSink);
        bufferedSink.flush();
    }

    private Sink createProgressSink(Sink sink) {
        return new ForwardingSink(sink) {
            long bytesWritten = 0L;
            long totalLength = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Bytes are passed on before they are counted, so the listener hears only about
                // bytes the downstream sink accepted; if that write throws, no progress is
                // reported for the chunk.
                super.write(source, byteCount);
                // The total is fetched on the first chunk and kept. It is fetched again only while
                // it is still 0; an unknown length of -1 stays -1. Example: a 2048-byte body
                // written in two 1024-byte chunks reports (1024, 2048) and then (2048, 2048).
                if (totalLength == 0) {
                    totalLength = contentLength();
                }
                bytesWritten += byteCount;

                if (progressListener != null) {
                    // The target handed over may be null if the callback's target has already been
                    // collected.
                    progressListener.onProgress(progressListener.getTarget(),bytesWritten, totalLength);
                }
            }
        };
    }
}
