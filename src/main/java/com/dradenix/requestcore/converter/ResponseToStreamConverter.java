/*
 * Hands a response to the caller as a raw InputStream without reading it. convertResponse wraps
 * the body's byte stream so that closing the stream also closes the body, and
 * parseResponseToDataEntity returns that stream as it is. The caller owns the returned stream and
 * closes it when done.
 */
package com.dradenix.requestcore.converter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.requestcore.MJException;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class ResponseToStreamConverter extends ResponseConverter<InputStream, InputStream> {
    @Override
    InputStream convertResponse(ResponseBody body) throws IOException {
        return new BodyInputStream(body.byteStream(), body);
    }

    @Nullable
    @Override
    public InputStream parseResponseToDataEntity(InputStream rawData, Class<InputStream> clazz) throws MJException {
        // The class argument is not used. The stream from convertResponse comes back unread, so
        // getResponseResult yields a live stream over the response body.
        return rawData;
    }

    /**
     * Passes every read, skip, mark and reset straight to the body's stream. Only close adds a
     * step: it releases the body after closing the stream.
     */
    private static class BodyInputStream extends InputStream {

        private InputStream stream;
        private ResponseBody body;

        BodyInputStream(InputStream stream, ResponseBody body) {
            this.stream = stream;
            this.body = body;
        }

        @Override
        public int available() throws IOException {
            return stream.available();
        }

        @Override
        public void close() throws IOException {
            stream.close();
            body.close();
        }

        @Override
        public synchronized void mark(int limit) {
            stream.mark(limit);
        }

        @Override
        public boolean markSupported() {
            return stream.markSupported();
        }

        @Override
        public int read() throws IOException {
            return stream.read();
        }

        @Override
        public synchronized void reset() throws IOException {
            stream.reset();
        }

        @Override
        public long skip(long byteCount) throws IOException {
            return stream.skip(byteCount);
        }

        @Override
        public int read(@NonNull byte[] buffer) throws IOException {
            return stream.read(buffer);
        }

        @Override
        public int read(@NonNull byte[] buffer, int offset, int length) throws IOException {
            return stream.read(buffer, offset, length);
        }
    }
}
