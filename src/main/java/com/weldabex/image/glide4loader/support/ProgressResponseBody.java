/*
 * Wraps a response body so that each read through its source reports four values to the listener:
 * the URL, the running byte count, the content length and whether the end was reached.
 */
package com.weldabex.image.glide4loader.support;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * A response body that reports how much of it the caller has read, tagged with its URL.
 */
public class ProgressResponseBody extends ResponseBody {
    private final String url;
    private final ResponseBody body;
    private final ProgressManager.ProgressListener listener;
    private BufferedSource source;

    public ProgressResponseBody(String url, ResponseBody body, ProgressManager.ProgressListener listener) {
        this.url = url;
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The wrapping source is built once, so the running count carries over between calls to
        // source().
        if (source == null) {
            source = Okio.buffer(new ForwardingSource(body.source()) {
                long bytesRead = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    // The end of the stream returns -1, which must not lower the count; that final
                    // call reports done as true.
                    bytesRead += read == -1 ? 0 : read;
                    if (listener != null) {
                        // contentLength is -1 when the length is unknown and is passed through as
                        // totalBytes.
                        listener.onProgress(url, bytesRead, contentLength(), read == -1);
                    }
                    return read;
                }
            });
        }
        return source;
    }
}
