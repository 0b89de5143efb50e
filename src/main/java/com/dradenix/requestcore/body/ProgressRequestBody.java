/*
 * Reports upload progress by wrapping an OkHttp request body. Length and type come from the
 * wrapped body. writeTo sends the body's bytes through a counting sink, which calls the listener
 * after each write it passes on. The counter lives in the sink that each writeTo call builds, so
 * each write of the body counts from zero.
 */
package com.dradenix.requestcore.body;

import com.dradenix.requestcore.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * desc : 上传进度监听
 */
public class ProgressRequestBody extends RequestBody {

    private final RequestBody requestBody;
    private final ProgressListener listener;
    /**
     * Created on each writeTo over the sink that call was given.
     */
    private BufferedSink bufferedSink;

    public ProgressRequestBody(RequestBody requestBody, ProgressListener listener) {
        this.requestBody = requestBody;
        this.listener = listener;
    }

    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            long written = 0L;
            long contentLength = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The total is read from the wrapped body on the first write, and read again later
                // only while it is still 0. A body that reports -1 keeps -1, so written never
                // equals it and the done flag stays false.
                if (contentLength == 0) {
                    contentLength = contentLength();
                }
                written += byteCount;
                listener.update(written, contentLength, written == contentLength);
            }
        };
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
        // Wrapped on each call, so a body written again reaches the sink it is given.
        bufferedSink = Okio.buffer(wrapSink(sink));
        requestBody.writeTo(bufferedSink);
        // Flushing pushes the bytes still held in the buffer through the counting sink. Without
        // it, the last chunk would be neither counted nor passed to the given sink before writeTo
        // returns.
        bufferedSink.flush();
    }
}
