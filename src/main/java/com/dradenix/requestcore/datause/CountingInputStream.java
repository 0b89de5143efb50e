/*
 * Counts the bytes read or skipped through a wrapped input stream. When a read reports end of
 * stream, it passes the total so far to a StreamHandler. Each read path reports the end first and
 * then adds its count, which works because a -1 result adds nothing.
 */
package com.dradenix.requestcore.datause;

import androidx.annotation.NonNull;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * @description: InputStream 计数流
 */
class CountingInputStream extends FilterInputStream {

    private long                    byteCount;
    private StreamHandler handler;

    /**
     * Wraps another input stream, counting the number of bytes read.
     *
     * @param in the input stream to be wrapped
     * @param handler 处理结果的回调接口
     */
    CountingInputStream(InputStream in, StreamHandler handler) {
        super(in);
        this.handler = handler;
    }

    /**
     * Fires on every -1 result, so reading again after the end calls the handler again with the
     * same total. For example, reads of 4096, 4096 and 1000 and then -1 report 9192.
     */
    private synchronized int notifyEnd(int n) {
        if(n == -1 && handler != null) {
            handler.onStreamEnd(byteCount);
        }
        return n;
    }

    /** {@inheritDoc} */
    @Override
    public int read() throws IOException {
        int result = super.read();
        notifyEnd(result);
        if (-1 != result) {
            byteCount++;
        }
        return result;
    }

    @Override
    public synchronized void reset() throws IOException {
        // Rewinding would let bytes be read and counted twice, so reset is refused outright.
        throw new UnsupportedOperationException("reset not supported by CountingInputStream");
    }

    @Override public long skip(long n) throws IOException {
        long toSkip = super.skip(n);
        if (toSkip > 0) {
            byteCount += toSkip;
        }
        return toSkip;
    }

    @Override public int read(@NonNull byte[] buffer) throws IOException {
        int count = super.read(buffer);
        notifyEnd(count);
        if (count > 0) {
            byteCount += count;
        }
        return count;
    }

    @Override public int read(@NonNull byte[] buffer, int offset, int length) throws IOException {
        int count = super.read(buffer, offset, length);
        notifyEnd(count);
        if (count > 0) {
            byteCount += count;
        }
        return count;
    }
}
