/*
 * Reports download progress by wrapping an OkHttp response body. The first call to source() builds
 * one buffered source over a counting wrapper of the wrapped body's source, and later calls return
 * that same instance. The count therefore keeps running across every read of the body. Length and
 * type pass through unchanged.
 */
package com.dradenix.requestcore.body;

import com.dradenix.requestcore.ProgressListener;
import com.dradenix.tool.log.MJLogger;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final ProgressListener listener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long totalRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                // A return of -1 marks the end and adds nothing, so the listener gets the final
                // total with done set to true. For example, reads of 8192 and 2000 and then -1
                // give updates of 8192, 10192, and 10192 done.
                totalRead += read != -1 ? read : 0;
                listener.update(totalRead, responseBody.contentLength(), read == -1);
                MJLogger.i("progress", responseBody.contentLength() + " - " + totalRead + " - " + read);
                return read;
            }
        };
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

}
